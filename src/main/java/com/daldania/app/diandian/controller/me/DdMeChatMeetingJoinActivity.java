/*
 * Reads a meeting number typed by the user and opens the meeting screen with it, passing false as
 * the third argument. An empty field gets a prompt. Input that is not all digits or that is above
 * the int range gets an error toast, and only a number that passes both checks is parsed and used.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.liteav.tuiroom.ui.RoomMainActivity;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 会议室加入
 */
public class DdMeChatMeetingJoinActivity extends DdLoginBaseActivity {

    //控件
    private EditText roomIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me_chat_meeting_join);
        this.initView();
        this.initAction();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        // The field is cached so that the click handler can read the current text each time it is
        // tapped.
        this.roomIdView = (EditText) this.findViewById(R.id.room_id);
    }

    /**
     * 业务逻辑处理
     */
    private void initAction() {
        /**
         * 确认加入
         */
        Button joinButton = this.findViewById(R.id.join);
        joinButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String tmp_roomId = DdMeChatMeetingJoinActivity.this.roomIdView.getText().toString();
                if(DdStringUtils.isEmpty(tmp_roomId)){
                    showToast("请输入会议号！");
                } else if(!tmp_roomId.matches("0*\\d{1,10}") || Long.parseLong(tmp_roomId) > Integer.MAX_VALUE) {
                    showToast("会议号错误！");
                }else{
                    // Both checks above have passed, so Integer.parseInt cannot throw here.
                    RoomMainActivity.doToMeeting(DdMeChatMeetingJoinActivity.this, Integer.parseInt(tmp_roomId), false);
                }
            }
        });
    }
}
