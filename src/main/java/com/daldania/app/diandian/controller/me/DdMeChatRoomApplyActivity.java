/*
 * Lets the current user apply for a chat room and shows the state of their existing application.
 * On create it binds the views and wires the apply button. It then asks the service for the user's
 * application info using the user's token, and the reply decides whether the details box and the
 * apply button are shown. Pressing apply asks for confirmation; if confirmed, it submits the
 * request and switches the screen to the pending state.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdChatroomApplyInfo;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeChatRoomApplyActivity extends DdBaseActivity {

    private LinearLayout mdBox;
    private TextView status;
    private TextView remark;
    private TextView updateTime;
    private LinearLayout toDo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_room_apply);
        initView();
        initAction();
        getMyChatroomApplyInfo();
    }

    private void initView() {
        mdBox = (LinearLayout) findViewById(R.id.md_box);
        status = (TextView) findViewById(R.id.status);
        remark = (TextView) findViewById(R.id.remark);
        updateTime = (TextView) findViewById(R.id.update_time);
        toDo = (LinearLayout) findViewById(R.id.to_do);
    }

    private void initAction() {
        toDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submission goes ahead only when the confirmation dialog reports a confirmed
                // choice.
                isDoEnter("确定申请开通聊天室？", new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean confirmed) {
                        if(confirmed) {
                            chatroomApply();
                        }
                    }
                });
            }
        });
    }

    //提交申请
    private void chatroomApply() {
        YzServiceImpl.getInstance().chatroomApply(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A status of 200 counts as success; any other status shows the server message,
                // and a null result shows "系统繁忙".
                if(result != null && result.getStatus() == 200) {
                    DdMeChatRoomApplyActivity.this.showToast("提交成功，正在审核中");
                    status.setText("提交成功，正在审核中");
                    mdBox.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the button but keeps its space in the layout, and the hidden
                    // button takes no further taps after a successful submission.
                    toDo.setVisibility(View.INVISIBLE);
                } else {
                    DdMeChatRoomApplyActivity.this.showToast(result != null ? result.getMsg() : "系统繁忙");
                }
            }
            @Override
            public void failed(DdResult result) { }
        });
    }


    //获取申请信息
    private void getMyChatroomApplyInfo() {
        YzServiceImpl.getInstance().getMyChatroomApplyInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A status-200 reply with info fills the box, and a status-200 reply with null
                // info leaves the screen unchanged. Any other reply, or a null one, only reveals
                // the apply button.
                if(result != null && result.getStatus() == 200) {
                    DdChatroomApplyInfo info = (DdChatroomApplyInfo)result.getData();
                    if(info != null) {
                        status.setText(getStatus(info.getStatus()));
                        remark.setText(info.getRemark());
                        updateTime.setText(DateUtils.getTime(info.getUpdateTime()));
                        mdBox.setVisibility(View.VISIBLE);
                        // Status 3 is the rejected state in getStatus, so the user may apply
                        // again; for the other statuses the button keeps its layout visibility.
                        if(info.getStatus() == 3) {
                            toDo.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    toDo.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void failed(DdResult result) {}
        });
    }

    /**
     * Maps 1, 2 and 3 to under review, approved and rejected, and any other value to an empty
     * string; for example, 2 returns "审核通过".
     */
    private String getStatus(Integer status) {
        return status==1 ? "审核中" : (status==2 ? "审核通过" : (status==3 ? "审核驳回" : ""));
    }

}
