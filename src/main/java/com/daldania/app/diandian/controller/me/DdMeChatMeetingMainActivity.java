/*
 * Hub screen for meetings with three entries: start your own meeting, join one by number, or open
 * the preset screen. On creation it asks the service for the user's personal room number and for a
 * reminder text. The room number response sets roomId and shows meeting_box only when a number
 * came back. The create button's click listener is attached only after that request reports back,
 * whether it succeeded or failed. A reminder of the form "label|userid" shows a label and a chat
 * link, and both open a one-to-one chat with that user id.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.im.utils.TUIUtils;

/**
 * 会议聊天
 */
public class DdMeChatMeetingMainActivity extends DdBaseActivity {

    //缓存信息
    private Integer roomId;                      //房间号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me_chat_meeting_main);
        this.initAction();
        // No follow-up action is passed, so neither the success path nor the failure path runs a
        // callback after the reminder loads.
        this.getReminder(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 业务逻辑处理
     */
    private void initAction() {
        /**
         * 发起会议室获取
         */
        LinearLayout createMeeting = this.findViewById(R.id.create_meeting);
        // success calls isDo(true) and failed calls isDo(false), but this callback ignores the
        // flag and attaches the listener in both cases. Until the request reports back, taps on
        // createMeeting do nothing.
        this.getMyMeetingroomId(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                createMeeting.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // roomId is only set when the response carried data, so a failed or empty
                        // response makes the tap show the busy toast instead of opening a meeting.
                        if(!DdStringUtils.isEmpty(roomId)){
                            RoomMainActivity.doToMeeting(DdMeChatMeetingMainActivity.this, roomId, true);
                        }else{
                            showToast("系统繁忙，请稍后再试");
                        }
                    }
                });
            }
        });
        /**
         * 加入会议室
         */
        LinearLayout joinMeetingButton = this.findViewById(R.id.join_meeting);
        joinMeetingButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeChatMeetingMainActivity.this, DdMeChatMeetingJoinActivity.class);
                //进入
                DdMeChatMeetingMainActivity.this.startActivity(intent);
            }
        });
        /**
         * 预设会议
         */
        LinearLayout presetMeetingButton = this.findViewById(R.id.preset_meeting);
        presetMeetingButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeChatMeetingMainActivity.this, DdMeChatMeetingPresetActivity.class);
                //进入
                DdMeChatMeetingMainActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * 获取提醒信息
     */
    private void getReminder(final DdResult.DoAction doAction){
        // The reminder is requested with the good-number reminder type and this activity as
        // context.
        YzServiceImpl.getInstance().getReminder(this, DdResources.DD_REMINDER_TYPE_GOOD_NUMBER, new DdResult.Callback(){
            @Override
            public void success(DdResult ddResult) {
                if(ddResult != null && ddResult.getStatus() == 200
                        && !DdStringUtils.isEmpty(ddResult.getData())){
                    String reminder = String.valueOf(ddResult.getData());
                    // Only text containing "|" is used. Example: "8888|u100" puts "8888" in the
                    // label and uses "u100" (trimmed) as the chat target.
                    if(reminder.contains("|")){
                        //获取控件
                        final TextView goodNumberView = DdMeChatMeetingMainActivity.this.findViewById(R.id.good_number);
                        final TextView toChatView  = DdMeChatMeetingMainActivity.this.findViewById(R.id.to_chat);
                        // The same split is done twice, once for the label part and once for the
                        // user-id part.
                        goodNumberView.setText(reminder.split("\\|")[0]);
                        final String toUserid = reminder.split("\\|")[1].trim();
                        goodNumberView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TUIUtils.startChat(toUserid, "联系客服", V2TIMConversation.V2TIM_C2C);
                            }
                        });
                        toChatView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TUIUtils.startChat(toUserid, "联系客服", V2TIMConversation.V2TIM_C2C);
                            }
                        });
                        // The views are made visible only after both click handlers are set, so
                        // they never appear without an action.
                        goodNumberView.setVisibility(View.VISIBLE);
                        toChatView.setVisibility(View.VISIBLE);
                    }
                }
                // The optional action runs after any success response, even one without usable
                // reminder text.
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * 获取个人会议室号
     */
    private void getMyMeetingroomId(final DdResult.DoAction doAction){
        YzServiceImpl.getInstance().getMyMeetingroomId(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback(){

            @Override
            public void success(DdResult ddResult) {
                if(ddResult != null && ddResult.getStatus() == 200
                        && !DdStringUtils.isEmpty(ddResult.getData())) {
                    // The response data is parsed from its string form to an Integer. Without
                    // data, roomId keeps its earlier value, which is null on first load.
                    DdMeChatMeetingMainActivity.this.roomId = Integer.valueOf(ddResult.getData().toString());
                }
                //执行
                LinearLayout mBox = DdMeChatMeetingMainActivity.this.findViewById(R.id.meeting_box);
                // The meeting box is shown only when a room number is known; this is checked on
                // every successful response.
                if(!DdStringUtils.isEmpty(DdMeChatMeetingMainActivity.this.roomId)){
                    mBox.setVisibility(View.VISIBLE);
                }else{
                    mBox.setVisibility(View.GONE);
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });
    }
}
