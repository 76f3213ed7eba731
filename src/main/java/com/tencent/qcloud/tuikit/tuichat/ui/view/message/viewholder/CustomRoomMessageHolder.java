/*
 * Renders a custom room-invite message whose item holds the room id and room type joined by "@@".
 * The row shows the custom element's description and picks a background from the peer-read state.
 * Tapping it parses the item and broadcasts a join-room intent carrying the room id, the type and
 * the message's preset.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;

/**
 * 房间消息
 */
public class CustomRoomMessageHolder extends MessageContentHolder {
    public static final String TAG = CustomRoomMessageHolder.class.getSimpleName();
    public CustomRoomMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_message_meeting;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position)  {
        TextView title = itemView.findViewById(R.id.title);

        //读取数据，转成CustomHelloMessage
        CustomHelloMessage data = JsonUtils.jsonToPojo(new String(msg.getV2TIMMessage().getCustomElem().getData()), CustomHelloMessage.class);
        if (data == null) {
            return;
        }

        // The item is captured as text here, so the click listener parses it only when tapped.
        final String item = String.valueOf(data.item);
        if (DdStringUtils.isEmpty(item)) {
            return;
        }
        title.setText(msg.getV2TIMMessage().getCustomElem().getDescription());

        LinearLayout msgBox = itemView.findViewById(R.id.msg_box);

        if (msg.isPeerRead()) {
            msgBox.setBackgroundResource(R.drawable.core_positive_btn_pressed_bg);
        } else{
            msgBox.setBackgroundResource(R.drawable.core_positive_btn_pressed_bg_0);
        }

        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "abc@@2" gives room "abc" and type 2; extra parts are ignored, and
                // fewer than two parts or a non-numeric type makes the tap do nothing.
                String[] parts = item.split("@@");
                if (parts.length < 2) {
                    return;
                }
                int roomType;
                try {
                    roomType = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    return;
                }
                doToJoinRoom(v, parts[0], roomType, data.preset);
            }
        });
    }

    /**
     * Sends the broadcast instead of opening a screen, so the join is done by whatever receiver
     * handles this action; the extra keys "roomId", "type" and "preset" must match what that
     * receiver reads.
     */
    private void doToJoinRoom(View v, String roomId, int roomType, String preset) {
        Context context = v.getContext();
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", roomType);
        intent.putExtra("preset", preset);
        intent.setAction("DD_RECEIVER_TO_JOIN_ROOM");
        context.sendBroadcast(intent);
    }
}
