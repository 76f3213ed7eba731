/*
 * Builds custom IM messages from CustomHelloMessage bodies serialized to JSON and renders each
 * through MessageViewHolderFactory into a holder. The gift test registers a plain SVGAImageView
 * with DdListenerGiftHandler as the chat's player. It checks that the gift plays once when first
 * shown, stops on its own, is not replayed when the same message is bound again, and plays again
 * on tap. The invitation test taps the holder and checks that the join-room broadcast carries the
 * room id, type and preset taken from the body.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.JsonUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The app's custom chat messages: a gift plays on the chat's SVGA player, a room invitation asks to join. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageHolderTest {

    /** A message sent by from, as the viewer (logged in afterwards) gets it. */
    private static TUIMessageBean message(String from, String viewer, CustomHelloMessage body, String description) {
        // Logging in as from while the message is created makes from its sender; logging in as
        // viewer afterwards makes the bean see it as received.
        V2TIMManager.getInstance().login(from, "", null);
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(
                JsonUtils.objectToJson(body).getBytes(StandardCharsets.UTF_8), description, null);
        V2TIMManager.getInstance().login(viewer, "", null);
        return new TUIMessageBean(msg);
    }

    @Test
    public void aGiftFromSomeoneElsePlaysOnceByItselfAndAgainWhenTapped() throws Exception {
        // The gift's file URL is set to this local temporary file.
        File animation = File.createTempFile("rose", ".svga");
        Files.write(animation.toPath(), "svga".getBytes(StandardCharsets.UTF_8));
        DdGift gift = new DdGift();
        gift.setId(1L);
        gift.setTitle("玫瑰");
        gift.setImages(Collections.singletonList("https://media.example/rose.png"));
        gift.setFileUrl(animation.getPath());
        DdSendGiftMsg sent = new DdSendGiftMsg();
        sent.setGift(gift);
        sent.setNum(1);
        // Sender 801 and receiver 802 are the same ids passed to message() below, so the viewer
        // 802 is the gift's receiver.
        sent.setSendUserId(801L);
        sent.setToUserid(802L);
        sent.setToTime(System.currentTimeMillis());
        CustomHelloMessage body = new CustomHelloMessage();
        body.businessID = MessageViewHolderFactory.BUSINESS_ID_GIFT;
        body.item = sent;
        TUIMessageBean msg = message("801", "802", body, "送你一朵玫瑰");

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        SVGAImageView player = new SVGAImageView(chat);
        player.setId(View.generateViewId());
        chat.setContentView(player);
        // The player is registered by its view id with the chat activity, so the gift shown in the
        // chat plays on it.
        DdListenerGiftHandler.getInstance().startChatHandlerByIm(chat, player.getId());

        // Creating the holder binds the message at position 0, and that first binding starts the
        // gift playing.
        MessageContentHolder holder = MessageViewHolderFactory.getInstance(new FrameLayout(chat), msg, 0);
        // The title shows the message's description, not the gift's title.
        assertEquals("送你一朵玫瑰", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        idleUntil("the gift playing", player::isAnimating);
        // Three seconds of looper time pass; the animation must have stopped by then, so it does
        // not loop until stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isAnimating());

        // Binding the same message again, as a list does when it redraws a row, must not start the
        // animation again.
        holder.layoutViews(msg, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a gift already shown is not played again", player.isAnimating());
        // A tap on the row replays the gift.
        holder.itemView.performClick();
        idleUntil("the gift playing again", player::isAnimating);
    }

    @Test
    public void aRoomInvitationAsksTheAppToJoinItsRoom() {
        CustomHelloMessage body = new CustomHelloMessage();
        body.businessID = MessageViewHolderFactory.BUSINESS_ID_ROOM;
        // "555@@2" gives roomId "555" and type 2 in the broadcast, as the asserts below trace.
        body.item = "555@@2";
        // The preset is passed on unchanged.
        body.preset = "2030-01-01 10:00@30分钟";
        TUIMessageBean msg = message("803", "804", body, "邀请你参加会议");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        MessageContentHolder holder = MessageViewHolderFactory.getInstance(new FrameLayout(chat), msg, 0);
        assertEquals("邀请你参加会议", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        // The broadcast is read right after the click with no idling, so it is sent during the
        // click itself.
        holder.itemView.performClick();
        List<Intent> sent = shadowOf(chat.getApplication()).getBroadcastIntents();
        Intent join = sent.get(sent.size() - 1);
        assertEquals("DD_RECEIVER_TO_JOIN_ROOM", join.getAction());
        assertEquals("555", join.getStringExtra("roomId"));
        assertEquals(2, join.getIntExtra("type", 0));
        assertEquals("2030-01-01 10:00@30分钟", join.getStringExtra("preset"));
    }
}
