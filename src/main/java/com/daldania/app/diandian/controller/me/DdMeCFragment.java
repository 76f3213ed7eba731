/*
 * Builds the "me" screen, filling it with the signed-in user's profile data and routing taps to
 * other screens. On each resume it requests the center info and role for the user's token, loads a
 * theme background, and checks four application-wide flags that can ask for an automatic jump to
 * another screen. The center-info callback fills the counters and avoids opening the platform-bind
 * prompt, which doPBindBox shows or hides from the server's bind flag and a locally stored
 * dismissal record. The close button on that prompt writes the dismissal record, and logout
 * removes it. Logout runs only after a confirmation dialog and a successful server call.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdRole;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.DdCornerMarkUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.fans.DdFansActivity;
import com.daldania.app.diandian.controller.home.DdHomeActivity;
import com.daldania.app.diandian.controller.points.DdPointsExchangeActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Most views are looked up from mainView, which the base class supplies. Most listeners are
 * attached once in initAction. Views whose behaviour depends on server data are bound again in the
 * network callbacks.
 */
public class DdMeCFragment extends DdBaseCFragment {

    /**
     * Assigned in initAction and read later in the getMyCenterInfo callback. The portrait can only
     * load if initAction has already run.
     */
    private ImageView userHeadPortrait;
    /**
     * Set the first time the platform-bind box is shown and never cleared here, so the shake plays
     * at most once for each fragment instance, however many refreshes follow.
     */
    private boolean isPBAnimationed;

    @Override
    protected int doLayout() {
        return R.layout.me_cmain;
    }

    /**
     * Runs the setup steps in order: the refresh layout first, then the click wiring. initData and
     * initView have empty bodies.
     */
    @Override
    protected void doAction() {
        initData();
        initView();
        doRefresh();
        initAction();
    }

    /**
     * Every resume requests the center info and the role again and reloads the theme background,
     * so changes made on other screens show up when the user comes back.
     */
    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();

        getMyCenterInfo();
        getMyRole();
        getThemeBg();

        // Each flag that is set posts its own delayed jump. The first run to execute handles every
        // flag still set and clears it, so any later run finds the flags false and opens nothing
        // more.
        if (DdApplication.instance().isToNotice) {
            toJumpAndResetVal();
        }
        if (DdApplication.instance().isToOrder) {
            toJumpAndResetVal();
        }
        if (DdApplication.instance().isToPointsOrder) {
            toJumpAndResetVal();
        }
        if (DdApplication.instance().isToQa) {
            toJumpAndResetVal();
        }
    }

    private void initData() {

    }

    private void initView() {

    }

    /**
     * Enables pull-to-refresh and disables load-more. Any in-progress refresh or load-more state
     * is ended before the listeners are attached.
     */
    private void doRefresh() {
        RefreshLayout refreshLayout = (RefreshLayout)getView().findViewById(R.id.smartrefresh);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();

        // The base-class configuration is applied to the layout before the listeners below replace
        // any it may set.
        onRefreshConf(refreshLayout);

        // A pull reloads only the center info, not the role or theme. finishRefresh is called
        // right after the request starts, not in its callback.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMyCenterInfo();
                refreshLayout.finishRefresh();
            }
        });

        // Load-more is disabled above, and this listener only ends the load-more state if it ever
        // fires.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Attaches the listeners that do not depend on server data. Most of them just start an
     * activity. The exceptions check for a logged-in user or store state first.
     */
    private void initAction() {
        ImageView receivedComment = (ImageView) mainView.findViewById(R.id.received_comment);
        receivedComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeReceivedCommentActivity.class);
                startActivity(intent);
            }
        });

        TextView toTheme = (TextView)mainView.findViewById(R.id.to_theme);
        toTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeChangeThemeActivity.class);
                startActivity(intent);
            }
        });

        // The portrait and the my_home row both open DdHomeActivity, passing the current user's id
        // as the "homeUserid" extra.
        userHeadPortrait = (ImageView) mainView.findViewById(R.id.userhp);
        userHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user the tap does nothing, because there is no userid to pass.
                if (UserHolder.getInstance().getUser() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), DdHomeActivity.class);
                intent.putExtra("homeUserid", UserHolder.getInstance().getUser().getUserid());
                startActivity(intent);
            }
        });

        LinearLayout praiseBox = (LinearLayout)mainView.findViewById(R.id.praise_box);
        praiseBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMePraiseActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout toNotice = (LinearLayout)mainView.findViewById(R.id.to_notice);
        toNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDoNotice();
            }
        });

        LinearLayout toOrder = (LinearLayout)mainView.findViewById(R.id.to_order);
        toOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDoOrder();
            }
        });

        LinearLayout toExchangeOrder = (LinearLayout)mainView.findViewById(R.id.to_pocket);
        toExchangeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMePocketActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout toGift = (LinearLayout)mainView.findViewById(R.id.to_gift);
        toGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeGiftMainActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout toQa = (LinearLayout)mainView.findViewById(R.id.to_qa);
        toQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDoQa();
            }
        });

        LinearLayout toRem = (LinearLayout)mainView.findViewById(R.id.to_rem);
        toRem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeRemMainActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout toMyHome = (LinearLayout)mainView.findViewById(R.id.my_home);
        toMyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHolder.getInstance().getUser() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), DdHomeActivity.class);
                intent.putExtra("homeUserid", UserHolder.getInstance().getUser().getUserid());
                startActivity(intent);
            }
        });

        LinearLayout toPoints = (LinearLayout)mainView.findViewById(R.id.to_points);
        toPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdPointsExchangeActivity.class);
                startActivity(intent);
            }
        });

        // Dismissing the bind prompt stores "userid,0,currentMillis" under
        // DD_KEY_SHOW_PLATFORM_BIND_BOX. For example, user 42 gives "42,0,<now>". doPBindBox later
        // reads this to keep the box hidden for that user, and the box is hidden right away here
        // as well.
        ImageView toPBBoxClose = (ImageView)mainView.findViewById(R.id.platform_bind_close);
        toPBBoxClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHolder.getInstance().getUser() == null) {
                    return;
                }
                StorageUtils.getInstance().put("DD_KEY_SHOW_PLATFORM_BIND_BOX",
                        UserHolder.getInstance().getUser().getUserid() + ",0," + System.currentTimeMillis());
                mainView.findViewById(R.id.to_platform_bind_box).setVisibility(View.GONE);
            }
        });
        ImageView toPB = (ImageView) mainView.findViewById(R.id.to_platform_bind);
        toPB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeBindPlatformActivity.class);
                startActivity(intent);
            }
        });

        TextView meInfo = (TextView) mainView.findViewById(R.id.me_info);
        meInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeInfoMainActivity.class);
                startActivity(intent);
            }
        });

        TextView bindAction = (TextView) mainView.findViewById(R.id.bind_action);
        bindAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeBindThirdPartyActivity.class);
                startActivity(intent);
            }
        });

        TextView toAccount = (TextView) mainView.findViewById(R.id.to_account);
        toAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeAccountActivity.class);
                startActivity(intent);
            }
        });

        TextView bindDC = (TextView) mainView.findViewById(R.id.bind_district_code);
        bindDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeDistrictCodeActivity.class);
                startActivity(intent);
            }
        });

        TextView toSS = (TextView) mainView.findViewById(R.id.to_securities);
        toSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeSecuritiesMainActivity.class);
                startActivity(intent);
            }
        });

        TextView bindPlatform = (TextView) mainView.findViewById(R.id.bind_platform);
        bindPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeBindPlatformActivity.class);
                startActivity(intent);
            }
        });

        TextView certification = (TextView) mainView.findViewById(R.id.certification);
        certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeCertificationActivity.class);
                startActivity(intent);
            }
        });

        TextView toDiamond = (TextView) mainView.findViewById(R.id.to_diamond);
        toDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeDiamondActivity.class);
                startActivity(intent);
            }
        });

        TextView myReport = (TextView) mainView.findViewById(R.id.to_my_report);
        myReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeReportListActivity.class);
                startActivity(intent);
            }
        });

        TextView toAd = (TextView) mainView.findViewById(R.id.to_ad);
        toAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeAdMainActivity.class);
                startActivity(intent);
            }
        });

        TextView toContact = (TextView) mainView.findViewById(R.id.contact);
        toContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeContactActivity.class);
                startActivity(intent);
            }
        });

        TextView toAbout = (TextView) mainView.findViewById(R.id.about);
        toAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdAboutActivity.class);
                startActivity(intent);
            }
        });

        // Logout needs two steps: confirming the dialog, then a successful server logout. The
        // negative button has an empty listener, so it only closes the dialog.
        Button toLogout = (Button) mainView.findViewById(R.id.dd_logout);
        toLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext(), R.style.myCorDialog)
                        .setTitle("确认退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A true result clears local state through toLogout. A false
                                // result, from a failed call or any status other than 200, leaves
                                // the user signed in and shows a toast.
                                logout(new DdResult.DoAction() {
                                    @Override
                                    public void isDo(boolean b) {
                                        if (b) {
                                            toLogout();
                                        } else {
                                            showToast("退出失败");
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    /**
     * The four helpers below each start one target activity. They serve both the row taps and the
     * delayed jumps in toJumpAndResetVal.
     */
    private void toDoNotice() {
        Intent intent = new Intent(getContext(), DdMeNoticeActivity.class);
        startActivity(intent);
    }

    private void toDoOrder() {
        Intent intent = new Intent(getContext(), DdMeOrderActivity.class);
        startActivity(intent);
    }

    private void toDoPointsOrder() {
        Intent intent = new Intent(getContext(), DdMePointsOrderActivity.class);
        startActivity(intent);
    }

    private void toDoQa() {
        Intent intent = new Intent(getContext(), DdMeQaListActivity.class);
        startActivity(intent);
    }

    /**
     * Chooses the background in this order: a per-user stored value under "DD_KEY_THEME_BG" plus
     * the userid, or the built-in default when there is no user or the stored value is empty.
     */
    private void getThemeBg() {
        String initUrl = "https://theme-assets.example/common/tm03.jpg";
        try {
            if (UserHolder.getInstance().getUser() != null) {
                // The stored object goes through String.valueOf before the emptiness check, so any
                // stored type is turned into a string first.
                String bg = String.valueOf(StorageUtils.getInstance().get("DD_KEY_THEME_BG" + UserHolder.getInstance().getUser().getUserid(), ""));
                if (!DdStringUtils.isEmpty(bg)) {
                    initUrl = bg;
                }
            }
        } catch (Exception e) {
            // Any exception while reading storage is only logged. initUrl keeps whatever it held,
            // so the default is still loaded unless the stored value had already been assigned.
            e.printStackTrace();
        }
        ImageView themeBg = (ImageView)mainView.findViewById(R.id.theme_bg);
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this).load(initUrl).into(themeBg);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it fetches the center info for the user's
     * token and writes it into the header views in the callback.
     */
    public void getMyCenterInfo() {
        if(UserHolder.getInstance().getUser() == null) {
            return;
        }
        YzServiceImpl.getInstance().getMyCenterInfo(getActivity(), UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Only status 200 updates the views. Any other status that arrives through success
                // clears the held user. A transport failure only logs, so the user is kept.
                if (result.getStatus() == 200) {
                    DdUserCenterInfo centerInfo = (DdUserCenterInfo) result.getData();
                    if (centerInfo != null) {
                        // The portrait is loaded only for a non-empty URL while the fragment is
                        // still attached to an activity, because Glide.with needs a live activity
                        // here.
                        if (!StringUtils.isEmpty(centerInfo.getHeadPortrait()) && getActivity() != null) {
                            Glide.with(getActivity()).load(centerInfo.getHeadPortrait()).into(userHeadPortrait);
                        }
                        TextView nickname = (TextView) mainView.findViewById(R.id.nickname);
                        nickname.setText(centerInfo.getNickname());

                        TextView praiseNum = (TextView)mainView.findViewById(R.id.praiseCount);
                        // The praise, fans, charm and rich counters all pass through
                        // DdStringUtils.formatNum before they are shown.
                        praiseNum.setText(DdStringUtils.formatNum(centerInfo.getPraiseCount()));

                        TextView fansNum = (TextView)mainView.findViewById(R.id.fans_count);
                        fansNum.setText(DdStringUtils.formatNum(centerInfo.getFansCount()));
                        LinearLayout fansBox = (LinearLayout)mainView.findViewById(R.id.fans_box);
                        // The click listener is reset on every refresh. It captures this
                        // response's centerInfo, so the fans screen opens for the most recent
                        // userid.
                        fansBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), DdFansActivity.class);
                                intent.putExtra("toUserid", centerInfo.getUserid());
                                startActivity(intent);
                            }
                        });

                        TextView charmNum = (TextView)mainView.findViewById(R.id.charmCount);
                        charmNum.setText(DdStringUtils.formatNum(centerInfo.getCharmCount()));

                        TextView richNum = (TextView)mainView.findViewById(R.id.richCount);
                        richNum.setText(DdStringUtils.formatNum(centerInfo.getRichCount()));

                        // The corner mark is toggled only when an unread value is present. An
                        // empty value leaves the mark as it was.
                        if (!DdStringUtils.isEmpty(centerInfo.getMsgUnread())) {
                            DdCornerMarkUtil.getInstance().doCornerMarkToggle(centerInfo.getMsgUnread());
                        }

                        // The bind prompt is judged on every successful refresh, so binding on
                        // another screen hides it on the next resume.
                        doPBindBox(centerInfo.getIsPlatformBind());
                    }
                } else {
                    UserHolder.getInstance().clear();
                }
            }
            @Override
            public void failed(DdResult result) {
                System.out.println("getMyCenterInfo 获取失败");
            }
        });
    }

    /**
     * Does nothing when no user is logged in. The role response can reveal two extra entries, the
     * certification task and the chat room, each shown together with its divider line.
     */
    private void getMyRole() {
        if(UserHolder.getInstance().getUser() == null) {
            return;
        }
        YzServiceImpl.getInstance().getMyRole(getActivity(), UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result.getStatus() == 200) {
                    DdRole role = (DdRole) result.getData();
                    if (role != null) {
                        // Entries are only ever made visible here, never hidden. Their state for
                        // any other role value is whatever the layout or an earlier response left.
                        if (role.getCertificationOfficer() == 1) {
                            TextView certificationTaskLine = (TextView) mainView.findViewById(R.id.certification_task_line);
                            TextView certificationTask = (TextView) mainView.findViewById(R.id.certification_task);
                            certificationTask.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), DdMeCertificationTaskActivity.class);
                                    startActivity(intent);
                                }
                            });
                            certificationTaskLine.setVisibility(View.VISIBLE);
                            certificationTask.setVisibility(View.VISIBLE);
                        }
                        // The chat room entry follows the same pattern, with anchor == 1 as the
                        // trigger.
                        if (role.getAnchor() == 1) {
                            TextView chatRoomLine = (TextView) mainView.findViewById(R.id.to_chat_room_line);
                            TextView chatRoom = (TextView) mainView.findViewById(R.id.to_chat_room);
                            chatRoom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), DdMeChatRoomMainActivity.class);
                                    startActivity(intent);
                                }
                            });
                            chatRoomLine.setVisibility(View.VISIBLE);
                            chatRoom.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            @Override
            public void failed(DdResult result) {
            }
        });
    }

    /**
     * Runs the jumps from a delayed post instead of directly during resume. Each flag is cleared
     * right after its screen starts, so the jump happens only once.
     */
    private void toJumpAndResetVal() {
        // The new Handler is tied to the thread calling it, here the resume path. The 500 ms delay
        // schedules the jump after the current resume work.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DdApplication.instance().isToNotice) {
                    toDoNotice();
                    DdApplication.instance().isToNotice = false;
                }
                if (DdApplication.instance().isToOrder) {
                    toDoOrder();
                    DdApplication.instance().isToOrder = false;
                }
                if (DdApplication.instance().isToPointsOrder) {
                    toDoPointsOrder();
                    DdApplication.instance().isToPointsOrder = false;
                }
                if (DdApplication.instance().isToQa) {
                    toDoQa();
                    DdApplication.instance().isToQa = false;
                }
            }
        }, 500L);
    }

    /**
     * Decides whether to show the platform-bind prompt. If the server reports a bind value of 1,
     * the box is hidden with no further checks. Otherwise a matching local dismissal record can
     * hide it.
     */
    private void doPBindBox(Integer isPlatformBind) {
        LinearLayout toPBBox = (LinearLayout)mainView.findViewById(R.id.to_platform_bind_box);

        // The null or empty check runs before the comparison, so a missing value never reaches the
        // unboxing in isPlatformBind == 1.
        if (!DdStringUtils.isEmpty(isPlatformBind) && isPlatformBind == 1) {
            toPBBox.setVisibility(View.GONE);
            return;
        }

        // 本地保留格式：userid,0/1,时间戳
        boolean isShowPBBox = true;
        // The record is read from a key shared by every user, so the userid stored inside it
        // decides whether it applies.
        String showPBBox = (String) StorageUtils.getInstance().get("DD_KEY_SHOW_PLATFORM_BIND_BOX", "");
        if (showPBBox != null && showPBBox.contains(",")) {
            String[] split = showPBBox.split(",");
            // Only a three-part record counts. A value such as "42,0" has two parts, so the box
            // stays visible.
            if (split.length == 3) {
                // Long.valueOf throws NumberFormatException if the id or time part is not numeric.
                // No exception is caught in this method.
                Long userid = Long.valueOf(split[0]);
                Long time = Long.valueOf(split[2]);
                Long currTime = System.currentTimeMillis();
                // The record hides the box only when its userid matches the current user, its flag
                // is "0", and its age in milliseconds is below 889032704. For example, "42,0,T"
                // read at time T+1000 by user 42 has an age of 1000 and hides the box. The same
                // record read by user 7 shows it.
                if (UserHolder.getInstance().getUser().getUserid().equals(userid)) {
                    //0隐藏
                    if ("0".equals(split[1]) && currTime - time < 889032704L) {
                        isShowPBBox = false;
                    }
                }
            }
        }

        // A visible box gets the shake only on the first showing, guarded by isPBAnimationed.
        if (isShowPBBox) {
            toPBBox.setVisibility(View.VISIBLE);
            if (!isPBAnimationed) {
                toPBBox.setAnimation(shakeAnimation(6));
                isPBAnimationed = true;
            }
        } else {
            toPBBox.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the shake for the bind box. The target moves only on the Y axis, and counts sets how
     * many oscillations fit into the run.
     */
    public Animation shakeAnimation(int counts){
        // X stays at 0, and Y runs from 0 to 5 pixels. The interpolator below turns that range
        // into a back-and-forth swing.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 5);
        // CycleInterpolator outputs a sine over -1..1, so the Y offset swings between -5 and +5
        // pixels, counts times per run.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(0);
        // With counts = 6, a 3000 ms run gives 500 ms for each oscillation. A repeat count of 0
        // plays it once.
        translateAnimation.setDuration(3000);
        return translateAnimation;
    }

    /**
     * Called only after the server confirms logout. It flags the application to return to the
     * index and removes the shared bind-prompt record, so the next user starts without a
     * dismissal, before the application-level logout runs.
     */
    private void toLogout() {
        DdApplication.instance().isToIndex = true;
        StorageUtils.getInstance().remove("DD_KEY_SHOW_PLATFORM_BIND_BOX");
        DdApplication.instance().logout();
    }

    /**
     * Reports the server logout result through doAction. With no logged-in user it returns without
     * calling doAction at all, so neither toLogout nor the failure toast happens.
     */
    private void logout(DdResult.DoAction doAction) {
        if(UserHolder.getInstance().getUser() == null) {
            return;
        }
        YzServiceImpl.getInstance().logout(getActivity(), UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A null result is treated like a status other than 200: both report false.
                if (result != null && result.getStatus() == 200) {
                    doAction.isDo(true);
                } else {
                    doAction.isDo(false);
                }
            }
            @Override
            public void failed(DdResult result) {
                doAction.isDo(false);
            }
        });
    }
}
