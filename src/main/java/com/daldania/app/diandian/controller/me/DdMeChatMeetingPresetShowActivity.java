/*
 * Shows a preset meeting room's scheduled start time and duration, both taken from a "preset"
 * extra shaped as "start@duration", and decides whether the room can be entered. On create and on
 * each pull-to-refresh it tries to join the IM group "Room_" plus the room id. A successful join,
 * or the already-member error, enables the enter button; any other error produces a not-started,
 * ended or not-live label from the preset times. A share popup broadcasts an invitation intent
 * carrying the room id and preset, and the enter button opens the meeting screen with the id
 * parsed as an int.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.ShareInvitationPop;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeChatMeetingPresetShowActivity extends DdLoginBaseActivity {

    /**
     * Pull-to-refresh container; only refresh is used, and load-more is switched off.
     */
    private RefreshLayout mRefreshLayout;
    /**
     * Room id and preset both come from the launching intent; the invitation broadcast, the group
     * join and the state calculation all read them.
     */
    private String roomId;
    private String preset;

    private TextView toMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_meeting_preset_show);
        initAction();
        doRefresh();
    }

    private void initAction() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        preset = intent.getStringExtra("preset");

        ((TextView)findViewById(R.id.open_time)).setText(preset.split("@")[0]);
        ((TextView)findViewById(R.id.length_time)).setText(preset.split("@")[1]);

        Button toDo = findViewById(R.id.to_do);
        // The popup maps positions 0 and 1 to two different broadcast actions; any other position
        // sends nothing.
        final ShareInvitationPop shareMd = new ShareInvitationPop(DdMeChatMeetingPresetShowActivity.this, this) {
            @Override
            public void toShare(int position) {
                if (position == 0) {
                    sendToInvitation(1, "DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM");
                }
                if (position == 1) {
                    sendToInvitation(1, "DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_WX");
                }
            }
        };
        toDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                shareMd.showPop(view);
            }
        });

        // toMeeting serves as both the status label and the enter button; doCheckRoom rewrites its
        // text and enabled state after each group check.
        toMeeting = findViewById(R.id.to_meeting);
        toMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomId must parse as an int; a non-numeric id is ignored.
                int roomIdentity;
                try {
                    roomIdentity = Integer.parseInt(roomId);
                } catch (NumberFormatException e) {
                    return;
                }
                RoomMainActivity.doToMeeting(DdMeChatMeetingPresetShowActivity.this, roomIdentity, false);
            }
        });
    }

    /**
     * Receivers get roomId, type and preset as extras; every call shown passes type 1, so only the
     * action string differs.
     */
    private void sendToInvitation(int type, String action) {
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", type);
        intent.putExtra("preset", preset);
        intent.setAction(action);
        sendBroadcast(intent);
    }

    private void doRefresh() {
        mRefreshLayout = findViewById(R.id.smartrefresh);
        mRefreshLayout.setEnableRefresh(true);//启用刷新
        mRefreshLayout.setEnableLoadmore(false);//禁用加载更多
        // Ends any refresh or load-more animation before the first check runs.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // The first room check runs immediately, before the refresh listener is attached.
        doCheckRoom();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doCheckRoom();
                // The refresh indicator closes right away without waiting for the asynchronous
                // join result, which updates toMeeting later on its own.
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
            }
        });
    }

    private void doCheckRoom() {
        try {
            // The group id is "Room_" followed by the room id, so room id 123 gives "Room_123".
            String groupID = "Room_" + roomId;
            V2TIMManager.getInstance().joinGroup(groupID, "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    toMeeting.setEnabled(true);
                    toMeeting.setText("房间状态: 进行中！ 进入会议室->");
                }
                @Override
                public void onError(int code, String desc) {
                    //10013：已在群组中，按进行中处理
                    if (code == 10013) {
                        // Reuses the success path, so the button is enabled and shows the
                        // in-progress text.
                        onSuccess();
                    } else {
                        String openTime = preset.split("@")[0];
                        String lengthTime = preset.split("@")[1];

                        // The duration text is either "H小时M分钟" or "M分钟". For "1小时30分钟" this gives
                        // 1*3,600,000 + 30*60,000 = 5,400,000 ms, and for "45分钟" it gives
                        // 45*60,000 = 2,700,000 ms.
                        long lengthTimeMills = 0;
                        if(lengthTime.contains("小时")) {
                            int hour = Integer.valueOf(lengthTime.split("小时")[0]);
                            int minute = Integer.valueOf(lengthTime.split("小时")[1].replace("分钟", ""));
                            lengthTimeMills = hour*60*60*1000 + minute*60*1000;
                        } else {
                            lengthTimeMills = Integer.valueOf(lengthTime.replace("分钟", ""))*60*1000;
                        }

                        String state;
                        // A start time in the future means not started, and a start plus duration
                        // already past means ended; otherwise the slot is running even though the
                        // join failed.
                        if(DateUtils.getDataMTime(openTime).getTime() > System.currentTimeMillis()) {
                            state = "未开始";
                        } else if(DateUtils.getDataMTime(openTime).getTime()+lengthTimeMills < System.currentTimeMillis()) {
                            state = "已结束";
                        } else {
                            state = "未开播"; //异常，房间未创建，但开播时间已到
                        }
                        toMeeting.setText("房间状态：" + state);
                        // Any error other than 10013 disables the button, so the meeting screen
                        // cannot be opened from this state.
                        toMeeting.setEnabled(false);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
