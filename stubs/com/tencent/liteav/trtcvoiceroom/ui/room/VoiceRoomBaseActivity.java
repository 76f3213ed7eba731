// Stand-in for TUIKit voice room's base screen (com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity):
// shows the room it was started for (extras VOICEROOM_ROOM_ID, VOICEROOM_ROOM_NAME, VOICEROOM_USER_ID),
// its members, inviting friends (through the app's friend picker), the gift ranking, gifts to the anchor, the
// floating window and leaving. The room is the IM group with the room id; no sound is carried on this machine.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.daldania.app.common.common.pojo.TypeEnum;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.utils.DdRoomUtil;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;
import com.tencent.liteav.trtcvoiceroom.ui.widget.GiftRankingActionDialog;
import com.tencent.liteav.trtcvoiceroom.ui.widget.msg.AudienceEntity;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class VoiceRoomBaseActivity extends BaseLightActivity {
    public static final String VOICEROOM_ROOM_ID = "room_id";
    public static final String VOICEROOM_ROOM_NAME = "room_name";
    public static final String VOICEROOM_USER_ID = "user_id";
    public static final String VOICEROOM_AUDIO_QUALITY = "audio_quality";

    protected int mRoomId;
    protected String mSelfUserId;
    protected String mRoomName;
    private boolean hasBind;

    private final ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DdRoomUtil.getInstance().setThisActivity(this);
        DdRoomUtil.getInstance().toCurrentType = currentType();
        mRoomId = getIntent().getIntExtra(VOICEROOM_ROOM_ID, 0);
        mRoomName = getIntent().getStringExtra(VOICEROOM_ROOM_NAME);
        mSelfUserId = getIntent().getStringExtra(VOICEROOM_USER_ID);
        if (TextUtils.isEmpty(mSelfUserId)) {
            mSelfUserId = V2TIMManager.getInstance().getLoginUser();
        }
        setupPage("语音房 " + (TextUtils.isEmpty(mRoomName) ? String.valueOf(mRoomId) : mRoomName));
        addLine("房间号: " + mRoomId);
        addLine(roleName());
        addLine("本机不传输声音");
        addButton("成员", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMembers();
            }
        });
        addButton("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's main screen opens the friend picker for the room (type 2: voice room).
                sendBroadcast(new Intent("DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM").putExtra("roomId", getGroupId()).putExtra("type", 2));
            }
        });
        addButton("礼物榜", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftRanking();
            }
        });
        addGiftButton(TypeEnum.GiftType.CHATROOM.getIndex(), getGroupId(), mSelfUserId);
        addButton("悬浮窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFloatWin();
            }
        });
        addButton("离开房间", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });
        enterRoom(getGroupId());
    }

    /** DdRoomUtil.toCurrentType of this screen: 1 anchor, 2 audience. */
    protected abstract int currentType();

    protected abstract String roleName();

    protected abstract void enterRoom(String groupId);

    protected abstract void leaveRoom(String groupId, V2TIMCallback callback);

    protected String getGroupId() {
        return String.valueOf(mRoomId);
    }

    /** Asks the app to open the user's home page. */
    public void sendToHome(Long userId) {
        Intent intent = new Intent("DD_RECEIVER_TO_HOME");
        intent.putExtra("homeUserid", userId.longValue());
        sendBroadcast(intent);
    }

    private void showMembers() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        DdRoomUserListView listView = new DdRoomUserListView(this);
        AudienceListAdapter adapter = new AudienceListAdapter(this, new LinkedList<AudienceEntity>());
        adapter.isUmd = true;
        listView.recycler.setLayoutManager(new LinearLayoutManager(this));
        listView.recycler.setAdapter(adapter);
        listView.toClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
        loadMembers(adapter, 0);
    }

    private void loadMembers(final AudienceListAdapter adapter, long nextSeq) {
        V2TIMManager.getGroupManager().getGroupMemberList(getGroupId(), 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<AudienceEntity> entities = new ArrayList<>();
                for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                    AudienceEntity entity = new AudienceEntity();
                    entity.userId = member.getUserID();
                    entity.userAvatar = member.getFaceUrl();
                    entity.nickname = member.getNickName();
                    entities.add(entity);
                }
                adapter.addMembers(entities);
                if (result.getNextSeq() != 0) {
                    loadMembers(adapter, result.getNextSeq());
                }
            }

            @Override
            public void onError(int code, String desc) {
                Toast.makeText(VoiceRoomBaseActivity.this, desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The ranking is the one of the room's owner, the anchor. */
    private void showGiftRanking() {
        VoiceRoomManager.getInstance().getGroupInfo(getGroupId(), new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult result) {
                if (result.getResultCode() != 0) {
                    Toast.makeText(VoiceRoomBaseActivity.this, "当前房间不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                GiftRankingActionDialog dialog = new GiftRankingActionDialog(VoiceRoomBaseActivity.this);
                dialog.anchorId = Long.valueOf(result.getGroupInfo().getOwner());
                dialog.doAction();
                dialog.show();
            }

            @Override
            public void onFailed(int code, String msg) {
                Toast.makeText(VoiceRoomBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Moves the room to the floating window; needs the overlay permission. */
    private void doFloatWin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "您当前还未开启悬浮权限！", Toast.LENGTH_SHORT).show();
            return;
        }
        moveTaskToBack(true);
        hasBind = bindService(new Intent(this, DdRoomFloatWinfowServices.class), floatConnection, BIND_AUTO_CREATE);
    }

    private void confirmLeave() {
        final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setMessage("确定离开房间？");
        dialog.setPositiveClickListener(new ConfirmDialogFragment.PositiveClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                leaveRoom(getGroupId(), new V2TIMCallback() {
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
    protected void onRestart() {
        super.onRestart();
        if (hasBind) {
            unbindService(floatConnection);
            hasBind = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasBind) {
            unbindService(floatConnection);
            hasBind = false;
        }
        if (DdRoomUtil.getInstance().getThisActivity() == this) {
            DdRoomUtil.getInstance().setThisActivity(null);
        }
    }
}
