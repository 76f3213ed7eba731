/*
 * Fetches the current user's chat room once on creation. It writes the room number, online count,
 * follow count, recommendation, heat, remark and status into fixed labels. If the call fails or
 * returns a status other than 200, nothing is written.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeChatRoomInfoActivity extends DdBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_room_info);

        initView();

        initAction();

        getMyChatroom();
    }
    /**
     * 获取用户聊天室信息
     */
    private void getMyChatroom() {
        // Uses the stored user's token. The labels keep their layout text until the reply arrives.
        YzServiceImpl.getInstance().getMyChatroom(DdMeChatRoomInfoActivity.this, UserHolder.getInstance().getUser().getToken()
                , new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // Only a 200 status fills the labels. Each label is a fixed prefix
                        // followed by the value.
                        if (ddResult.getStatus() == 200) {
                            DdChatRoom ddChatRoom = (DdChatRoom) ddResult.getData();
                            // A null room leaves every label untouched. An empty remark shows only
                            // the prefix.
                            if (ddChatRoom != null) {
                                ((TextView)findViewById(R.id.text5)).setText("聊天室号 "+ddChatRoom.getRoomId());
                                ((TextView)findViewById(R.id.text6)).setText("在线人数 "+ddChatRoom.getOnlineCount());
                                ((TextView)findViewById(R.id.text0)).setText("关注数量 "+ddChatRoom.getFollowCount());
                                ((TextView)findViewById(R.id.text1)).setText("推荐指数 "+ddChatRoom.getRecommend());
                                ((TextView)findViewById(R.id.text2)).setText("热度统计 "+ddChatRoom.getHeat());
                                ((TextView)findViewById(R.id.text3)).setText("备注    "+(!DdStringUtils.isEmpty(ddChatRoom.getRemark())?ddChatRoom.getRemark():""));
                                ((TextView)findViewById(R.id.text4)).setText("当前状态 "+getStatusName(ddChatRoom.getStatus()));
                            }
                        }
                    }

                    // Failures are ignored, so the screen stays as laid out.
                    @Override
                    public void failed(DdResult ddResult) {

                    }
                });
    }

    /**
     * Maps the room status code to a label: 1 is resting, 2 is in progress, 3 is frozen. Any other
     * value, including 0, gives the generic other label.
     */
    private String getStatusName(int status) {
        if (status == 1) {
             return "休息中";
        } else if (status == 2) {
            return "进行中";
        } else if (status == 3) {
            return "冻结";
        } else {
            return "其他";
        }
    }

    private void initAction() {
    }

    private void initView() {

    }




}
