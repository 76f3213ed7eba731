// Stand-in for TUIKit tuicore's BaseLightActivity (com.tencent.qcloud.tuicore.component.activities.BaseLightActivity):
// the plain page the stand-in screens are built on, a title, text lines, inputs, buttons and a list; rooms
// and chats add a gift button.
package com.tencent.qcloud.tuicore.component.activities;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldania.app.common.R;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.daldania.app.common.common.util.JsonUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageViewHolderFactory;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class BaseLightActivity extends AppCompatActivity {
    protected LinearLayout pageLayout;
    protected LinearLayout listLayout;
    protected TextView titleView;
    private V2TIMAdvancedMsgListener giftListener;

    /** Builds the page and makes it the content view; call once from onCreate. */
    protected void setupPage(String title) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        pageLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(pageLayout);
        titleView = addLine(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(listLayout);
        setContentView(scrollView);
    }

    /** A text line above the list. */
    protected TextView addLine(String text) {
        TextView line = newText(text);
        pageLayout.addView(line, listLayout == null ? pageLayout.getChildCount() : pageLayout.indexOfChild(listLayout));
        return line;
    }

    /** A text input above the list. */
    protected EditText addInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        pageLayout.addView(input, pageLayout.indexOfChild(listLayout));
        return input;
    }

    /** A button above the list. */
    protected Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        pageLayout.addView(button, pageLayout.indexOfChild(listLayout));
        return button;
    }

    /** A row of the list; clickable when listener is not null. */
    protected TextView addListItem(String text, View.OnClickListener listener) {
        TextView item = newText(text);
        item.setPadding(0, dp(12), 0, dp(12));
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        listLayout.addView(item);
        return item;
    }

    /**
     * A gift button for the room whose IM group is groupId: it opens the app's gift box of giftType (as
     * TypeEnum.GiftType) for the group's owner. The page holds the gift player; a sent gift is told to the
     * room, whose other members' pages (of users other than selfUserId) play it.
     */
    protected void addGiftButton(final int giftType, final String groupId, final String selfUserId) {
        addGiftButton(giftType, groupId, null, selfUserId, null);
    }

    /**
     * The gift button of a room as above, or of a chat (giftType TypeEnum.GiftType.CHAT): there the gift goes to
     * userId one-to-one, or in the group groupId to the member the sender picks, and its message stays in the
     * conversation (sent is told).
     */
    protected void addGiftButton(final int giftType, final String groupId, final String userId, final String selfUserId,
                                 final V2TIMSendCallback<V2TIMMessage> sent) {
        final boolean chat = giftType == TypeEnum.GiftType.CHAT.getIndex();
        SVGAImageView player = new SVGAImageView(this);
        player.setId(R.id.svgaImage);
        pageLayout.addView(player, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(160)));
        DdListenerGiftHandler.getInstance().startChatHandlerByRoom(this, R.id.svgaImage);
        final GiftMediaPop giftPop = new GiftMediaPop(this, R.id.svgaImage) {
            @Override
            public void closeDismiss(DdGift gift) {
            }

            @Override
            public void successReward(DdSendGiftMsg giftMsg, Long targetId) {
                CustomHelloMessage body = new CustomHelloMessage();
                body.businessID = MessageViewHolderFactory.BUSINESS_ID_GIFT;
                body.item = giftMsg;
                V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                        JsonUtils.objectToJson(body).getBytes(StandardCharsets.UTF_8), giftMsg.getGift().getTitle(), null);
                V2TIMManager.getMessageManager().sendMessage(message, userId, groupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, !chat, null, sent);
            }
        };
        // A chat's message holder plays its gifts; a room's members play the gifts told to the room.
        if (!chat) {
            giftListener = new V2TIMAdvancedMsgListener() {
                @Override
                public void onRecvNewMessage(V2TIMMessage msg) {
                    if (!groupId.equals(msg.getGroupID()) || TextUtils.equals(selfUserId, msg.getSender()) || msg.getCustomElem() == null) {
                        return;
                    }
                    CustomHelloMessage body = JsonUtils.jsonToPojo(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), CustomHelloMessage.class);
                    if (body != null && MessageViewHolderFactory.BUSINESS_ID_GIFT.equals(body.businessID)) {
                        DdListenerGiftHandler.getInstance().startChatHandlerByRoom(BaseLightActivity.this, R.id.svgaImage);
                        DdListenerGiftHandler.getInstance().doMGiftMsg(JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.item), DdSendGiftMsg.class));
                    }
                }
            };
            V2TIMManager.getMessageManager().addAdvancedMsgListener(giftListener);
        }
        addButton("礼物", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (chat) {
                    giftPop.showPop(v, null, giftType, null, userId == null ? null : Long.valueOf(userId));
                    if (userId == null) {
                        giftPop.doAddGroupUser(groupId);
                    }
                    return;
                }
                V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfoResult> results) {
                        if (results.get(0).getResultCode() == 0) {
                            Long owner = Long.valueOf(results.get(0).getGroupInfo().getOwner());
                            giftPop.showPop(v, null, giftType, owner, owner);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(BaseLightActivity.this, desc, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (giftListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(giftListener);
        }
    }

    /** The friend's remark, else nickname, else id. */
    protected static String friendName(V2TIMFriendInfo friend) {
        return !TextUtils.isEmpty(friend.getFriendRemark()) ? friend.getFriendRemark()
                : !TextUtils.isEmpty(friend.getUserProfile().getNickName()) ? friend.getUserProfile().getNickName()
                : friend.getUserID();
    }

    protected void clearList() {
        listLayout.removeAllViews();
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView newText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(0, dp(6), 0, dp(6));
        return view;
    }
}
