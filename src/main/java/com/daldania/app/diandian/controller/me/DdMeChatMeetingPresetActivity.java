/*
 * Sets up a meeting invitation: the user picks a start time within one year from now and a length,
 * then shares it through one of two broadcast actions. Each sent invitation, as "start@length", is
 * put first in a per-user JSON list in storage. getLastPreset reloads that list, shows up to three
 * presets whose end time has not passed, and deletes every other entry from storage. The personal
 * room number is fetched asynchronously at start, and sharing or entering a meeting is refused
 * until it arrives. initAction must run before getLastPreset, because getLastPreset uses the
 * containers that initAction looks up.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.tuiroom.ui.RoomMainActivity;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.ShareInvitationPop;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DatePickerCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 会议预设
 */
public class DdMeChatMeetingPresetActivity extends DdLoginBaseActivity {

    //缓存数据
    private String roomId;
    /**
     * The picked start time. It starts at the current time so the picker opens there, even though
     * the label still shows the placeholder.
     */
    private String openTimeVal;
    /**
     * The placeholder text for the start time. It also acts as a sentinel: while the label still
     * equals it, no start time has been chosen and sharing is blocked.
     */
    private String openTimeMsg = "请选择日期";
    /**
     * The meeting length, stored as a date-time string whose hour:minute part is the length. For
     * example, a time part of 00:30 means 30 minutes.
     */
    private String lengthTimeVal;
    /**
     * Previous presets, newest first, each in the form "start@length".
     */
    private List<String> lastPresetList;
    //控件
    private TextView openTime;
    private TextView lengthTime;
    private LinearLayout presetBoxMd;
    private LinearLayout presetBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is started before the layout exists. Its callback only writes the roomId
        // field, so it does not depend on the views.
        this.getMyMeetingroomId();
        this.setContentView(R.layout.me_chat_meeting_preset);
        this.initAction();
        // This must follow initAction, since it clears and fills presetBox and toggles
        // presetBoxMd.
        this.getLastPreset();
    }

    /**
     * 业务逻辑处理
     */
    private void initAction() {
        this.presetBoxMd = this.findViewById(R.id.preset_box_md);
        this.presetBox = this.findViewById(R.id.preset_box);
        /**
         * 日期选择
         */
        LinearLayout openTimeBox = this.findViewById(R.id.open_time_box);
        this.openTime = this.findViewById(R.id.open_time);
        //可选范围：当前时间起一年内
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        // The selectable range runs from the current minute to the same minute one year later,
        // both formatted as yyyy-MM-dd HH:mm.
        String beginTime = sdf.format(date);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        gc.add(Calendar.YEAR, 1);
        String endTime = sdf.format(gc.getTime());
        this.openTime.setText(this.openTimeMsg);
        this.openTimeVal = beginTime;
        final DatePickerCustom nPickerCustom = new DatePickerCustom(this, new DatePickerCustom.ResultHandler() {
            @Override
            public void handle(String time) {
                openTimeVal = time;
                openTime.setText(time);
            }
        }, beginTime, endTime);
        nPickerCustom.setIsLoop(false);
        openTimeBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                nPickerCustom.show(openTimeVal);
            }
        });
        /**
         * 时长选择
         */
        LinearLayout lengthTimeBox = this.findViewById(R.id.length_time_box);
        this.lengthTime = this.findViewById(R.id.length_time);
        this.lengthTime.setText("30分钟");
        // This default's time part, 00:30, matches the "30分钟" label set just above.
        this.lengthTimeVal = "2022-01-01 00:30";
        final DatePickerCustom mPickerCustom = new DatePickerCustom(this, new DatePickerCustom.ResultHandler() {
            @Override
            public void handle(String time) {
                lengthTimeVal = time;
                // Takes hour and minute from the time part. Example: a time part of 01:15 gives
                // "01小时15分钟", and 00:45 gives "45分钟". getLastPreset later parses these labels back
                // into milliseconds.
                String hour = lengthTimeVal.split(" ")[1].split(":")[0];
                String minute = lengthTimeVal.split(" ")[1].split(":")[1];
                String time_msg;
                if("00".equals(hour)){
                    time_msg = minute + "分钟";
                }else{
                    time_msg = hour + "小时" + minute + "分钟";
                }
                lengthTime.setText(time_msg);
            }
        }, "2022-01-01 00:00", "2022-01-02 00:00");
        mPickerCustom.showHMinuteTime();
        mPickerCustom.setIsLoop(false);
        lengthTimeBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mPickerCustom.show(lengthTimeVal);
            }
        });

        /**
         * 分享邀请
         */
        Button toDo = this.findViewById(R.id.to_do);
        final ShareInvitationPop shareMd = new ShareInvitationPop(this, this){
            @Override
            public void toShare(int type) {
                // Share types 0 and 1 map to two different broadcast actions, and both send type
                // 1. Any other type sends nothing.
                if(type == 0){
                    sendToInvitation(1, "DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM");
                }
                if(type == 1){
                    sendToInvitation(1, "DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_WX");
                }
            }
        };
        toDo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // roomId comes from the asynchronous request, so a tap before it arrives only
                // shows a toast.
                if(DdStringUtils.isEmpty(roomId)){
                    showToast("数据加载中，请稍后重试！");
                } else if(openTimeMsg.equals(DdMeChatMeetingPresetActivity.this.openTime.getText().toString())){
                    showToast("请选择会议开始时间！");
                }else{
                    shareMd.showPop(v);
                }
            }
        });
    }

    /**
     * 发送邀请广播
     * @param type 类型
     * @param action 广播动作
     */
    private void sendToInvitation(int type, String action){
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", type);
        // The preset is stored as "start label@length label". getLastPreset splits it on "@", so
        // the two halves must stay in this order.
        String msg = this.openTime.getText().toString() + "@" + this.lengthTime.getText().toString();
        intent.putExtra("preset", msg);
        intent.setAction(action);
        sendBroadcast(intent);
        // The preset is recorded only after the broadcast is sent, which also rebuilds the visible
        // list.
        this.setLastPreset(msg);
    }

    /**
     * 设置上次设定
     * @param preset 上次设定
     */
    private void setLastPreset(String preset){
        if(this.lastPresetList == null){
            this.lastPresetList = new ArrayList<>();
        }
        // Inserting at index 0 keeps the newest preset first. The list is then saved and reloaded
        // from storage by getLastPreset.
        this.lastPresetList.add(0, preset);
        StorageUtils.getInstance().put("DD_KEY_LAST_MEETING_PRESET" + UserHolder.getInstance().getUser().getUserid(),
                JsonUtils.objectToJson(this.lastPresetList));
        this.getLastPreset();
    }

    /**
     * 获取上次设定
     */
    private void getLastPreset(){
        // Old rows are cleared first so that a reload after adding a preset does not show
        // duplicates.
        this.presetBox.removeAllViews();
        // The field is replaced with the stored copy, so edits are kept only if they were saved
        // under this per-user key.
        this.lastPresetList = JsonUtils.jsonToList((String) StorageUtils.getInstance()
                .get("DD_KEY_LAST_MEETING_PRESET" + UserHolder.getInstance().getUser().getUserid(), ""), String.class);
        if(this.lastPresetList != null && this.lastPresetList.size() > 0){
            boolean isAdd = false;
            int index = 0;
            int shownCount = 0;
            //要删除的打印位置
            List<Integer> expiredIndexes = null;
            for(final String preset : this.lastPresetList){
                String openTime = preset.split("@")[0];
                String lengthTime = preset.split("@")[1];
                long lTime = 0;
                // The length is converted back from its label. Example: "1小时30分钟" gives 1*3600000
                // + 30*60000 = 5,400,000 ms, and "30分钟" gives 1,800,000 ms; a zero-padded "01"
                // parses as 1.
                if(lengthTime.contains("小时")){
                    lTime += Integer.valueOf(lengthTime.split("小时")[0]) * 60 * 60 * 1000;
                    lengthTime = lengthTime.split("小时")[1];
                    lTime += Integer.valueOf(lengthTime.replace("分钟", "")) * 60 * 1000;
                }else {
                    lengthTime = lengthTime.replace("分钟", "");
                    lTime += Integer.valueOf(lengthTime) * 60 * 1000;
                }
                //开始时间+时间长度段大于当前时间
                long comTime = DateUtils.getDataMTime(openTime).getTime() + lTime;
                // Presets that have ended go to the else branch, and so do presets still running
                // or upcoming once three are already shown. Both kinds are then deleted from
                // storage.
                if(comTime >= System.currentTimeMillis() && shownCount < 3){
                    isAdd = true;
                    //打印
                    final View thisView = LayoutInflater.from(this).inflate(R.layout.me_chat_meeting_preset_item, null);
                    TextView toDoView = thisView.findViewById(R.id.to_do);
                    toDoView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if(DdStringUtils.isEmpty(roomId)){
                                showToast("数据加载中，请稍后重试！");
                            }else{
                                // roomId is kept as a string and is parsed here each time a row is
                                // tapped.
                                RoomMainActivity.doToMeeting(DdMeChatMeetingPresetActivity.this, Integer.parseInt(roomId), true);
                            }
                        }
                    });
                    LinearLayout toRemoveView = thisView.findViewById(R.id.to_remove);
                    toRemoveView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            DdMeChatMeetingPresetActivity.this.isDoEnter("确定删除该项？", new DdResult.DoAction(){
                                @Override
                                public void isDo(boolean isDo) {
                                    if(isDo){
                                        // remove(Object) drops the first entry equal to this text.
                                        // The list is saved right away so a reload does not bring
                                        // the row back.
                                        DdMeChatMeetingPresetActivity.this.lastPresetList.remove(preset);
                                        presetBox.removeView(thisView);
                                        StorageUtils.getInstance().put("DD_KEY_LAST_MEETING_PRESET" + UserHolder.getInstance().getUser().getUserid(),
                                                JsonUtils.objectToJson(DdMeChatMeetingPresetActivity.this.lastPresetList));
                                        // After pruning, the list holds only the shown rows, so an
                                        // empty list means nothing is left to show.
                                        if(DdMeChatMeetingPresetActivity.this.lastPresetList.size() == 0){
                                            presetBoxMd.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    ((TextView)thisView.findViewById(R.id.p_title)).setText(shownCount + " 预设会议");
                    ((TextView)thisView.findViewById(R.id.p_open_time)).setText(preset.split("@")[0]);
                    ((TextView)thisView.findViewById(R.id.p_length_time)).setText(preset.split("@")[1]);
                    presetBox.addView(thisView);
                    shownCount += 1;
                }else{
                    if(expiredIndexes == null){
                        expiredIndexes = new ArrayList<>();
                    }
                    // index follows this preset's position in lastPresetList for the deletion pass
                    // below.
                    expiredIndexes.add(index);
                }
                index += 1;
            }
            //判断
            if(expiredIndexes != null && expiredIndexes.size() > 0){
                //倒序删除，避免下标错位
                for(int i=expiredIndexes.size()-1;i>=0;i--){
                    // The int cast selects remove(int index) rather than remove(Object). Example:
                    // for indexes [1, 3], index 3 is removed before index 1.
                    this.lastPresetList.remove((int) expiredIndexes.get(i));
                }
                // Storage is rewritten only when at least one entry was dropped.
                StorageUtils.getInstance().put("DD_KEY_LAST_MEETING_PRESET" + UserHolder.getInstance().getUser().getUserid(),
                        JsonUtils.objectToJson(this.lastPresetList));
            }
            //判断是否存在
            if(isAdd){
                // When the stored list is null or empty, neither branch runs and presetBoxMd keeps
                // its current visibility.
                presetBoxMd.setVisibility(View.VISIBLE);
            }else{
                presetBoxMd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取个人会议室号
     */
    private void getMyMeetingroomId(){
        YzServiceImpl.getInstance().getMyMeetingroomId(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback(){
            @Override
            public void success(DdResult ddResult) {
                if(ddResult != null && ddResult.getStatus() == 200
                        && !DdStringUtils.isEmpty(ddResult.getData())) {
                    // The room number is kept as text. On failure nothing is set, so roomId stays
                    // null and both actions keep showing the loading toast.
                    DdMeChatMeetingPresetActivity.this.roomId = ddResult.getData().toString();
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

}
