// Stand-in for TUIKit room's meeting screen (com.tencent.liteav.tuiroom.ui.RoomMainActivity): opens
// (isCreate) or joins the meeting with the number it was started for, offers the invitation page, gifts to
// the host and leaving. No picture or sound is carried on this machine.
package com.tencent.liteav.tuiroom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.TypeEnum;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.tuiroom.model.TUIRoomCore;
import com.tencent.liteav.tuiroom.ui.utils.DdMeetingUtil;
import com.tencent.liteav.tuiroom.ui.widget.base.ConfirmDialogFragment;
import com.tencent.liteav.tuiroom.ui.widget.feature.FeatureSettingFragmentDialog;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class RoomMainActivity extends BaseLightActivity {
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_IS_CREATE = "isCreate";

    private TextView mStatusView;

    public static void doToMeeting(Context context, int roomId, boolean isCreate) {
        Intent intent = new Intent(context, RoomMainActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_IS_CREATE, isCreate);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DdMeetingUtil.getInstance().setThisActivity(this);
        int roomId = getIntent().getIntExtra(KEY_ROOM_ID, 0);
        boolean isCreate = getIntent().getBooleanExtra(KEY_IS_CREATE, false);
        setupPage("会议室 " + roomId);
        addLine(isCreate ? "主持人" : "参会者");
        addLine("本机不传输画面和声音");
        mStatusView = addLine("正在进入会议");
        addButton("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FeatureSettingFragmentDialog().show(getSupportFragmentManager(), "feature_setting");
            }
        });
        String groupId = "Room_" + roomId;
        addGiftButton(TypeEnum.GiftType.MEETING.getIndex(), groupId, V2TIMManager.getInstance().getLoginUser());
        addButton("离开会议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });
        V2TIMCallback entered = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mStatusView.setText("会议进行中");
            }

            @Override
            public void onError(int code, String desc) {
                mStatusView.setText("进入会议失败: " + desc);
            }
        };
        if (isCreate) {
            TUIRoomCore.getInstance(this).createRoom(groupId, entered);
        } else {
            TUIRoomCore.getInstance(this).enterRoom(groupId, entered);
        }
    }

    private void confirmLeave() {
        final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setMessage("确定离开会议？");
        dialog.setPositiveText("离开");
        dialog.setNegativeText("取消");
        dialog.setPositiveClickListener(new ConfirmDialogFragment.PositiveClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                TUIRoomCore.getInstance(RoomMainActivity.this).leaveRoom(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        finish();
                    }
                });
            }
        });
        dialog.setNegativeClickListener(new ConfirmDialogFragment.NegativeClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "confirm_leave");
    }

    @Override
    public void onBackPressed() {
        confirmLeave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DdMeetingUtil.getInstance().getThisActivity() == this) {
            DdMeetingUtil.getInstance().setThisActivity(null);
        }
    }
}
