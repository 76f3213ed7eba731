/*
 * Renders a custom chat message that carries a gift. The message's custom data is parsed as JSON
 * into CustomHelloMessage, and its item is turned into a DdSendGiftMsg. The row then shows the
 * element's description and picks a background from the peer-read state. For incoming messages,
 * the gift is played through DdListenerGiftHandler once per newer timestamp, and again on every
 * tap.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.StorageUtils;

public class CustomGiftMessageHolder extends MessageContentHolder {
    public static final String TAG = CustomGiftMessageHolder.class.getSimpleName();
    public CustomGiftMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_message_gift;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position)  {
        TextView title = itemView.findViewById(R.id.title);

        //读取数据，转成CustomHelloMessage
        CustomHelloMessage data = JsonUtils.jsonToPojo(new String(msg.getV2TIMMessage().getCustomElem().getData()), CustomHelloMessage.class);
        if (data == null) {
            return;
        }

        // The item is re-serialized and parsed again to get a typed DdSendGiftMsg; if either parse
        // yields null, binding stops and the row keeps whatever its views last showed.
        final DdSendGiftMsg sendGiftMsg = JsonUtils.jsonToPojo(JsonUtils.objectToJson(data.item), DdSendGiftMsg.class);
        if (sendGiftMsg == null) {
            return;
        }

        title.setText(msg.getV2TIMMessage().getCustomElem().getDescription());

        LinearLayout msgBox = itemView.findViewById(R.id.msg_box);

        if (msg.isPeerRead()) {
            msgBox.setBackgroundResource(R.drawable.btn_radius_6_0);
        } else{
            msgBox.setBackgroundResource(R.drawable.btn_radius_6);
        }

        // 展示，未展示过的，且非本人发出
        String TIME_KEY  = "DD_KEY_GIFT_USER_SHOW_TIME" + sendGiftMsg.getSendUserId() + ":" + sendGiftMsg.getToUserid();
        if (!msg.isSelf() && sendGiftMsg.getToTime() > (long)StorageUtils.getInstance().get(TIME_KEY, 0L)) {
            // The timestamp is saved before playback starts, so a rebind during the delayed path
            // below won't queue a second play.
            StorageUtils.getInstance().put(TIME_KEY, sendGiftMsg.getToTime());
            if (DdListenerGiftHandler.getInstance().isSvgaLoadedByIm()) {
                DdListenerGiftHandler.getInstance().doMGiftMsg(sendGiftMsg);
            } else {
                // If the handler reports its assets aren't loaded by IM yet, playback is posted
                // 1500 ms later on this thread's looper; the flag isn't checked again when it
                // runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DdListenerGiftHandler.getInstance().doMGiftMsg(sendGiftMsg);
                    }
                },1500);
            }
        }
        // A tap replays the gift whether or not it was played before, and for the user's own
        // messages too.
        msgContentFrame.setClickable(true);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DdListenerGiftHandler.getInstance().doMGiftMsg(sendGiftMsg);
            }
        });
    }
}
