/*
 * Builds the user's settings screen. Most rows open another screen. The recommend-code row opens
 * only for platform-bound users, and logout asks for confirmation first. initAction wires every
 * listener in onCreate and stores the nickname and hp views that the fetch callbacks later fill.
 * Each onResume reloads the center info and the roles. The center info sets the displayed profile,
 * nicknameVal and isPlatformBind; the roles can reveal the certification task and chat room
 * entries. Logout asks the server and, only after a 200 reply, clears local state through toLogout
 * and closes the screen.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdRole;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.MobileUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

/**
 * 点点用户设置界面
 */
public class DdMeSetActivity extends DdBaseActivity {

    /**
     * Assigned in initAction and filled by the center info callback, so initAction must run before
     * that callback arrives.
     */
    private TextView nickname;
    /**
     * Latest nickname from the server. Both nickname entries pass it to the edit screen; it is
     * still null if no info has loaded yet.
     */
    private String nicknameVal;
    /**
     * Target of the Glide load in getMyCenterInfo; tapping it opens the head portrait change
     * screen.
     */
    private ImageView hp;
    private TextView myHome;

    /**
     * Stays null until a center info reply with data arrives. While it is null, the recommend-code
     * row only shows a toast.
     */
    private Integer isPlatformBind; // 是否绑定平台

    /**
     * initView does nothing, so all view lookups and listeners come from initAction. The data
     * itself is loaded later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_set);
        initView();
        initAction();
    }

    /**
     * Runs each time the screen returns to the front, so changes made in the nickname or head
     * portrait screens show up again on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 重新拉取个人信息
        getMyCenterInfo();
        // 获取我的角色 - 如果有 "认证审核人员" 角色，则出现 "认证审核列表"
        getMyRole();
    }

    private void initAction() {
        // 点击退出登录
        Button logout = findViewById(R.id.dd_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button starts the server logout. The negative button's handler is
                // empty, so it only closes the dialog.
                new AlertDialog.Builder(DdMeSetActivity.this, R.style.myCorDialog).setTitle("确认退出登录？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击退出后
                                logout(new DdResult.DoAction() {
                                    @Override
                                    public void isDo(boolean isDo) {
                                        // isDo is true only when the server answered with status
                                        // 200. Otherwise the user stays logged in and sees a
                                        // toast.
                                        if (isDo) toLogout();
                                        else showToast("退出失败");
                                    }
                                });
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击返回
                    }
                }).show();
            }
        });
        // 点击我的主页
        myHome = findViewById(R.id.my_home);
        myHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户的主页
                Intent intent = new Intent(DdMeSetActivity.this, DdHomeActivity.class);
                // Opens the home screen for the logged-in user's own id.
                intent.putExtra("homeUserid", UserHolder.getInstance().getUser().getUserid());
                startActivity(intent);
            }
        });
        // 点击我推荐的码
        TextView myRCode = findViewById(R.id.to_my_code);
        myRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户的推荐码
                if (!DdStringUtils.isEmpty(isPlatformBind) && isPlatformBind == 1) {
                    Intent intent = new Intent(getApplicationContext(), DdMeCodeActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    showToast("您当前还未绑定平台！");
                }
            }
        });
        // 点击昵称
        nickname = findViewById(R.id.nickname);
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到昵称修改页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMeNicknameActivity.class);
                // May pass null if the center info has not loaded yet.
                intent.putExtra("nicknameVal", nicknameVal);
                startActivity(intent);
            }
        });
        // 点击更改昵称
        TextView changeNick = findViewById(R.id.change_nickname);
        changeNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到昵称修改页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMeNicknameActivity.class);
                // Same behaviour as the nickname click above, including a possible null value.
                intent.putExtra("nicknameVal", nicknameVal);
                startActivity(intent);
            }
        });
        // 点击绑定平台
        TextView bindPf = findViewById(R.id.bind_platform);
        bindPf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到绑定平台页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMeBindPlatformActivity.class);
                startActivity(intent);
            }
        });
        // 点击我推荐的人
        TextView ref = findViewById(R.id.to_referral);
        ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到我推荐的人页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMeReferralActivity.class);
                startActivity(intent);
            }
        });
        // 点击绑定国家码
        TextView bindDc = findViewById(R.id.bind_district_code);
        bindDc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到国家码绑定页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMeDistrictCodeActivity.class);
                startActivity(intent);
            }
        });
        // 点击绑定第三方
        TextView bind = findViewById(R.id.bind_action);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 第三方绑定页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMeBindThirdPartyActivity.class);
                startActivity(intent);
            }
        });
        // 点击我的钱包
        TextView toPocket = findViewById(R.id.to_pocket);
        toPocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到钱包页面
                Intent intent = new Intent(DdMeSetActivity.this, DdMePocketActivity.class);
                startActivity(intent);
            }
        });
        // 点击头像
        hp = findViewById(R.id.hp);
        hp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeChangeHpActivity.class);
                startActivity(intent);
            }
        });
        // 点击关于
        TextView about = findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdAboutActivity.class);
                startActivity(intent);
            }
        });
        // 点击认证
        TextView certification = findViewById(R.id.certification);
        certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeCertificationActivity.class);
                startActivity(intent);
            }
        });
        // 点击我的举报
        TextView toMyReport = findViewById(R.id.to_my_report);
        toMyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeReportListActivity.class);
                startActivity(intent);
            }
        });
        // 点击联系点点
        TextView contact = findViewById(R.id.contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeContactActivity.class);
                startActivity(intent);
            }
        });
        // 点击我的礼物
        TextView gift = findViewById(R.id.to_gift);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeGiftDetailActivity.class);
                startActivity(intent);
            }
        });
        // 点击我的问答
        TextView qa = findViewById(R.id.to_qa);
        qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeQaListActivity.class);
                startActivity(intent);
            }
        });
        // 点击我的积分
        TextView points = findViewById(R.id.to_points);
        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMePointsListActivity.class);
                startActivity(intent);
            }
        });
        // 点击聊天福利卡
        TextView timeGift = findViewById(R.id.to_chat_time_gift);
        timeGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeChatTimeGiftActivity.class);
                startActivity(intent);
            }
        });
        // 账户安全
        TextView toA = findViewById(R.id.to_account);
        toA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeAccountActivity.class);
                startActivity(intent);
            }
        });
        // 我的虚拟币
        TextView toD = findViewById(R.id.to_diamond);
        toD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSetActivity.this, DdMeDiamondActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Marks the app to return to the index screen and removes the platform-bind prompt key from
     * storage. Only then does it call the application logout and close this screen.
     */
    private void toLogout() {
        // 退出后回到首页
        DdApplication.instance().isToIndex = true;
        // 清除绑定平台/分区后的提示
        StorageUtils.getInstance().remove("DD_KEY_SHOW_PLATFORM_BIND_BOX"); // 是否显示平台
        // 清除用户信息等
        DdApplication.instance().logout();
        finish();
    }

    /**
     * Calls doAction exactly once: true for a 200 reply, false for any other status, a null reply
     * or a request failure.
     */
    private void logout(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().logout(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult res) {
                if (res != null && res.getStatus() == 200) {
                    // 退出成功
                    doAction.isDo(true);
                } else {
                    doAction.isDo(false);
                }
            }
            @Override
            public void failed(DdResult res) {
                doAction.isDo(false);
            }
        });
    }
    private void getMyCenterInfo() {
        // Without a stored user the screen closes and no request is sent.
        if (UserHolder.getInstance().getUser() == null) {
            finish();
        } else {
            YzServiceImpl.getInstance().getMyCenterInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
                @Override
                public void success(DdResult res) {
                    // A non-200 reply clears the stored user and closes the screen. A network
                    // failure is ignored and the current display stays.
                    if (res.getStatus() == 200) {
                        DdUserCenterInfo data = (DdUserCenterInfo) res.getData();
                        if (data != null) {
                            // 显示昵称
                            nickname.setText(data.getNickname());
                            nicknameVal = data.getNickname(); // 昵称赋值
                            // 显示头像
                            if (!DdStringUtils.isEmpty(data.getHeadPortrait())) {
                                // The image is loaded only for a non-empty URL, so an empty value
                                // leaves the current picture unchanged.
                                Glide.with(getApplicationContext()).load(data.getHeadPortrait()).into(hp);
                            }
                            // 是否拉取到了手机号
                            TextView tel = findViewById(R.id.tel);
                            // The phone number is shown only when isMobileNO accepts it; otherwise
                            // the row is hidden.
                            if (!MobileUtils.isMobileNO(data.getTel())) {
                                tel.setVisibility(View.GONE);
                            } else {
                                // 显示手机号
                                tel.setText(data.getTel());
                                tel.setVisibility(View.VISIBLE);
                            }
                            // 是否展示已认证
                            TextView isVer = findViewById(R.id.is_verification);
                            // The verification badge shows only for value 1. The same reply also
                            // sets isPlatformBind, which the recommend-code row checks.
                            if (data.getIsVerification() == 1) {
                                isVer.setVisibility(View.VISIBLE);
                            } else {
                                isVer.setVisibility(View.GONE);
                            }
                            // 是否绑定平台
                            isPlatformBind = data.getIsPlatformBind();
                        }
                    } else {
                        // 请求失败，清除用户信息
                        UserHolder.getInstance().clear();
                        finish();
                    }
                }
                @Override
                public void failed(DdResult res) {
                }
            });
        }
    }

    /**
     * 获取我的角色
     */
    private void getMyRole() {
        // Returns silently without a user; unlike getMyCenterInfo, it does not close the screen.
        if (UserHolder.getInstance().getUser() == null) return;
        YzServiceImpl.getInstance().getMyRole(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult res) {
                if (res.getStatus() == 200) {
                    DdRole data = (DdRole) res.getData();
                    if (data != null) {
                        // The two role checks are independent, so one user can get both the
                        // certification task and chat room entries. Each later onResume sets the
                        // listeners again, replacing the old ones. Nothing here sets these entries
                        // back to hidden.
                        if (data.getCertificationOfficer() == 1) { // 有认证审核人员的权限
                            TextView certification_task_line = findViewById(R.id.certification_task_line);
                            final TextView certification_task = findViewById(R.id.certification_task);
                            certification_task.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DdMeSetActivity.this, DdMeCertificationTaskActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // 显示按钮
                            certification_task_line.setVisibility(View.VISIBLE);
                            certification_task.setVisibility(View.VISIBLE);
                        } if (data.getAnchor() == 1) { // 有主播权限
                            TextView to_chat_room_line = findViewById(R.id.to_chat_room_line);
                            final TextView to_chat_room = findViewById(R.id.to_chat_room);
                            to_chat_room.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DdMeSetActivity.this, DdMeChatRoomMainActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // 显示按钮
                            to_chat_room_line.setVisibility(View.VISIBLE);
                            to_chat_room.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            @Override
            public void failed(DdResult res) {
                // 错误消息不展示，静默处理
            }
        });
    }

    /**
     * Intentionally empty. Views are found in initAction and in the fetch callbacks instead.
     */
    private void initView() {
    }
}
