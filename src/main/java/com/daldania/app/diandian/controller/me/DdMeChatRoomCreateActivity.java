/*
 * Shows the signed-in user's own chat room and lets them open it, close it or go edit it. Every
 * time the screen shows, onResume calls getMyChatroom, which stores the room in the chatRoom field
 * and redraws title, status and cover. The open button reads that field, so it only opens a room
 * once a load has returned one with a room id. Opening calls the server first and, only on status
 * 200, starts VoiceRoomAnchorActivity with the room id, title and user id. Closing asks for
 * confirmation, calls the server, then reloads the room to show its new state.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity;
import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 我的聊天室：主播在此开播（开启聊天室并以主播身份进入语音房）、关闭聊天室，或去设置名称、封面与话题
 */
public class DdMeChatRoomCreateActivity extends DdBaseActivity {

    private ImageView imageView;
    private TextView titleView;
    private TextView statusView;

    // 我的聊天室，未设置过时为空
    private DdChatRoom chatRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_room_create);
        // Views are bound here, before onResume triggers the first getMyChatroom, because that
        // method's callback writes into them.
        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置页返回时重新读取
        getMyChatroom();
    }

    private void initView() {
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        statusView = findViewById(R.id.status);
    }

    private void initAction() {
        LinearLayout toSet = findViewById(R.id.to_set);
        toSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both routes to the settings screen come back through onResume, which reloads the
                // room with whatever was saved there.
                startActivity(new Intent(DdMeChatRoomCreateActivity.this, DdMeChatRoomSetActivity.class));
            }
        });

        Button toOpen = findViewById(R.id.to_open);
        toOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未设置过的聊天室没有房间号，先去设置
                if (chatRoom == null || chatRoom.getRoomId() == null) {
                    showToast("请先设置聊天室");
                    startActivity(new Intent(DdMeChatRoomCreateActivity.this, DdMeChatRoomSetActivity.class));
                    return;
                }
                openChatroom();
            }
        });

        Button toClose = findViewById(R.id.to_close);
        toClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoEnter shows the question and reports the answer through DoAction; only a
                // true answer closes the room, and cancelling does nothing.
                isDoEnter("确定关闭聊天室？", new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        if (isDo) {
                            closeChatroom();
                        }
                    }
                });
            }
        });
    }

    private void getMyChatroom() {
        YzServiceImpl.getInstance().getMyChatroom(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // Only status 200 updates the screen; a non-200 answer or a failed call leaves the
                // previous title, status and chatRoom untouched.
                if (ddResult != null && ddResult.getStatus() == 200) {
                    // A 200 answer with null data means the user has no room yet; chatRoom becomes
                    // null, so the open button sends them to settings instead.
                    chatRoom = (DdChatRoom) ddResult.getData();
                    if (chatRoom != null) {
                        titleView.setText(chatRoom.getTitle());
                        statusView.setText(getStatusName(chatRoom.getStatus()));
                        // The cover is only loaded when an image URL is present; otherwise the
                        // ImageView keeps the picture it already shows.
                        if (!DdStringUtils.isEmpty(chatRoom.getImage())) {
                            Glide.with(getApplicationContext()).load(chatRoom.getImage()).into(imageView);
                        }
                    } else {
                        titleView.setText("聊天室未设置");
                        statusView.setText("");
                    }
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

    /**
     * 开启聊天室，成功后以主播身份进入
     */
    private void openChatroom() {
        YzServiceImpl.getInstance().openChatroom(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if (ddResult != null && ddResult.getStatus() == 200) {
                    // The label is set locally to status 2 (进行中) once the server accepts the open,
                    // without reloading the room.
                    statusView.setText(getStatusName(2));
                    Intent intent = new Intent(DdMeChatRoomCreateActivity.this, VoiceRoomAnchorActivity.class);
                    // Room id, room name and user id go under the extra keys defined by
                    // VoiceRoomBaseActivity; the room id is narrowed to int and the user id is
                    // turned into a string.
                    intent.putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, chatRoom.getRoomId().intValue());
                    intent.putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_NAME, chatRoom.getTitle());
                    intent.putExtra(VoiceRoomBaseActivity.VOICEROOM_USER_ID, String.valueOf(UserHolder.getInstance().getUser().getUserid()));
                    startActivity(intent);
                } else if (ddResult != null) {
                    showToast(ddResult.getMsg());
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

    private void closeChatroom() {
        YzServiceImpl.getInstance().closeChatroom(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if (ddResult != null && ddResult.getStatus() == 200) {
                    showToast("聊天室已关闭");
                    // After a successful close the room is reloaded, so status and title come from
                    // the server rather than being set by hand as openChatroom does.
                    getMyChatroom();
                } else if (ddResult != null) {
                    showToast(ddResult.getMsg());
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

    /**
     * 1 休息中，2 进行中，3 冻结
     */
    private String getStatusName(Integer status) {
        // Null, and any code other than 1, 2 or 3, gives an empty label; for example 2 gives 进行中
        // and 5 gives an empty string.
        if (status == null) {
            return "";
        } else if (status == 1) {
            return "休息中";
        } else if (status == 2) {
            return "进行中";
        } else if (status == 3) {
            return "冻结";
        }
        return "";
    }
}
