/*
 * Shows another user's profile page, chosen by the "homeUserid" intent extra, with four swipeable
 * tabs and follow, friend, chat and gift actions. onCreate builds the pager data, binds the views
 * and wires the click handlers. It then loads the profile from YzServiceImpl and the friend state
 * from the IM friendship manager, and the base-class refresh hook repeats those two loads. The
 * fields isFollowed, isFriend and nickname are shared state: server responses write them, and the
 * click handlers read them to choose between follow and unfollow, to choose between adding a
 * friend and showing a notice, and to title the chat.
 */
package com.daldania.app.diandian.controller.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.ActivityControllerUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdImgUitl;
import com.daldania.app.diandian.controller.fans.DdFansActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DdHomeActivity extends DdBaseActivity {

    /**
     * Gift picker bound to the svgaImage view. Both callbacks are empty, so this screen does
     * nothing extra after the gift dialog closes or a gift is sent.
     */
    private GiftMediaPop giftMd;

    /**
     * Profile owner's id from the launching intent. It is 0 when the extra is absent, and "0" is
     * then the id compared and sent.
     */
    private Long homeUserid;

    private ImageView toFollow;
    private ImageView toFriend;

    /**
     * Mirrors the server's follow flag from the last profile load. It decides whether a tap
     * follows at once or asks before unfollowing.
     */
    private boolean isFollowed;

    /**
     * Raw nickname from the profile, used as the chat title. It stays null until the first
     * successful profile response.
     */
    private String nickname;

    /**
     * Set true when the friend list contains homeUserid or when addFriend reports true. Only the
     * logged-out branch of getFriendList sets it back to false.
     */
    private boolean isFriend;

    /**
     * Parallel lists: position i pairs titleList[i] with fragmentList[i]. The adapter's page count
     * comes from titleList, so both lists must stay the same length.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter mPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main);

        // initData must run first, because initView installs mPageAdapter and reads fragmentList's
        // size.
        initData();
        initView();
        initAction();
        // Registers this activity so that the back button's closeAll reaches it too.
        ActivityControllerUtil.getInstance().add(this);

        doRefresh(fragmentList, viewPager);

        // Both loads run whether or not a user is logged in; each handles the logged-out case
        // itself.
        getUserCenterInfo();

        getFriendList();
    }

    @Override
    public void onRefreshActionBefore() {
        // Refresh hook from the base activity. It reloads the profile and friend state so the
        // counts and icons reflect changes made elsewhere.
        super.onRefreshActionBefore();

        getUserCenterInfo();

        getFriendList();
    }

    private void initData() {

        giftMd = new GiftMediaPop(this, R.id.svgaImage) {

            @Override
            public void closeDismiss(DdGift ddGift) {

            }

            @Override
            public void successReward(DdSendGiftMsg ddSendGiftMsg, Long questionId) {

            }
        };

        Intent intent = getIntent();

        // The fragments read this same extra from the activity's intent, so both sides depend on
        // the key "homeUserid".
        homeUserid = intent.getLongExtra("homeUserid", 0);

        titleList.clear();
        titleList.add("视频");
        titleList.add("动态");
        titleList.add("问答");
        titleList.add("资料");
        fragmentList.clear();
        // The tab order is video, posts, Q&A, profile, so the fragment class numbers do not follow
        // the tab positions. DdHomeFourFragment, the question list, sits at position 2.
        fragmentList.add(new DdHomeTwoFragment());
        fragmentList.add(new DdHomeOneFragment());
        fragmentList.add(new DdHomeFourFragment());
        fragmentList.add(new DdHomeThreeFragment());
        mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the preallocated fragment instances instead of creating new ones on each
                // call.
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int pos) {
                return titleList.get(pos);
            }

            @Override
            public int getCount() {
                return titleList.size();
            }
        };
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(mPageAdapter);
        // With four pages the limit is 3, so every tab stays alive once created and is not rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAction() {
        Button backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity registered with ActivityControllerUtil, then this one.
                ActivityControllerUtil.getInstance().closeAll();
                finish();
            }
        });

        TextView toOrderSet = findViewById(R.id.to_home_set);
        toOrderSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myInt = new Intent(DdHomeActivity.this, DdHomeSetActivity.class);
                startActivity(myInt);
            }
        });

        ImageView chat = findViewById(R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat requires a logged-in user; otherwise a login broadcast is sent and nothing
                // else happens.
                if(UserHolder.getInstance().getUser() == null) {
                    sendLoginBroad();
                    return;
                }
                List<String> useridList = new ArrayList<>();
                useridList.add(String.valueOf(homeUserid));
                // The friend-info result is not inspected: any successful lookup opens a C2C chat,
                // and an error leaves the tap without effect.
                V2TIMManager.getFriendshipManager().getFriendsInfo(useridList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                        // nickname can still be null here if the profile has not loaded yet.
                        TUIUtils.startChat(String.valueOf(homeUserid), nickname, V2TIMConversation.V2TIM_C2C);
                            // 延迟提示
                            Handler handler = new Handler();
                        // The hint toast appears 600 ms after startChat is called.
                        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DdHomeActivity.this,"点击右下角加号可以愉快聊天啦",Toast.LENGTH_LONG).show();
                                }
                            },600);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        });

        toFollow = findViewById(R.id.toFollow);
        toFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following goes straight through, while unfollowing asks for confirmation first.
                if(!isFollowed) {
                    addUserToFollow(new DdResult.DoAction() {
                        @Override
                        public void isDo(boolean flag) {
                            if(flag) {
                                // The flag flips at once, but the follow icon is redrawn only by
                                // getUserCenterInfo, which also rewrites isFollowed from the
                                // server.
                                isFollowed = true;
                                showToast("关注成功");
                                getUserCenterInfo();
                            }
                        }
                    });
                }else {

                    new AlertDialog.Builder(DdHomeActivity.this, R.style.myCorDialog).setTitle("确认取消关注？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unfollowUser(new DdResult.DoAction() {
                                @Override
                                public void isDo(boolean flag) {
                                    if(flag) {
                                        isFollowed = false;
                                        showToast("取消成功");
                                        getUserCenterInfo();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            }
        });

        toFriend = findViewById(R.id.toFriend);
        toFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserHolder.getInstance().getUser() == null) {
                    sendLoginBroad();
                    return;
                }
                // Only a non-friend triggers addFriend. The icon changes here only when addFriend
                // reports true, which includes the case where the other user is already a friend.
                if(!isFriend) {
                    addFriend(String.valueOf(homeUserid), null, new DdResult.DoAction() {
                        @Override
                        public void isDo(boolean flag) {
                            if(flag) {
                                toFriend.setImageResource(R.mipmap.add_hy_1);
                                isFriend = true;
                            }
                        }
                    });
                }else {
                    showToast("已添加好友");
                }
            }
        });
    }


    /**
     * Sends the follow request with the logged-in user's token. doAction gets true on status 200
     * and false on a failed call. Any other status only shows the server message, and doAction is
     * not called.
     */
    private void addUserToFollow(DdResult.DoAction doAction) {

        if(UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }

        YzServiceImpl.getInstance().addUserToFollow(DdHomeActivity.this, UserHolder.getInstance().getUser().getToken(), homeUserid, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // If ddResult is null, the else branch shows "系统繁忙".
                if(ddResult != null && ddResult.getStatus().intValue() == 200) {
                    doAction.isDo(true);
                }else {
                    showToast(String.valueOf(ddResult != null ? ddResult.getMsg() : "系统繁忙"));
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                doAction.isDo(false);
            }
        });

    }

    /**
     * Same contract as addUserToFollow, but for the unfollow request.
     */
    private void unfollowUser(DdResult.DoAction doAction) {

        if(UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }

        YzServiceImpl.getInstance().unfollowUser(DdHomeActivity.this, UserHolder.getInstance().getUser().getToken(), homeUserid, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if(ddResult != null && ddResult.getStatus().intValue() == 200) {
                    doAction.isDo(true);
                }else {
                    showToast(String.valueOf(ddResult != null ? ddResult.getMsg() : "系统繁忙"));
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                doAction.isDo(false);
            }
        });

    }

    /**
     * Loads homeUserid's profile, passing a null token when logged out. On status 200 it fills the
     * header: avatar with an image viewer, gift box, nickname, counts, fans link and follow icon.
     * It also refreshes the nickname and isFollowed fields that the other handlers read.
     */
    public void getUserCenterInfo() {
        String token = null;
        if(UserHolder.getInstance().getUser() != null) {
            token = UserHolder.getInstance().getUser().getToken();
        }

        YzServiceImpl.getInstance().getUserCenterInfo(DdHomeActivity.this, token, homeUserid, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if(ddResult.getStatus().intValue() == 200) {
                    DdUserCenterInfo centerInfo = (DdUserCenterInfo)ddResult.getData();
                    if(centerInfo != null) {
                        // With no avatar URL, no image is loaded and the avatar gets no tap
                        // action.
                        if(!StringUtils.isEmpty(centerInfo.getHeadPortrait())) {
                            ImageView userhp = (ImageView)findViewById(R.id.userhp);
                            Glide.with(getApplicationContext()).load(centerInfo.getHeadPortrait()).into(userhp);

                            userhp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> imgList = new ArrayList<String>();
                                    imgList.add(centerInfo.getHeadPortrait());
                                    DdImgUitl.toShowImages(DdHomeActivity.this, 0, imgList);
                                }
                            });
                        }

                        LinearLayout giftBox = (LinearLayout)findViewById(R.id.gift_box);
                        if(null != giftBox) {
                            giftBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the gift dialog with the avatar URL, the USER gift
                                    // type and homeUserid.
                                    giftMd.showPop(v, centerInfo.getHeadPortrait(), TypeEnum.GiftType.USER.getIndex(), null, homeUserid);
                                }
                            });
                        }

                        ((TextView)findViewById(R.id.nickname)).setText(!StringUtils.isEmpty(centerInfo.getNickname()) ? centerInfo.getNickname() : "点点用户");
                        // The display falls back to a default name when the nickname is empty, but
                        // the field keeps the raw value, whether empty or null.
                        nickname = centerInfo.getNickname();

                        ((TextView)findViewById(R.id.praiseCount)).setText(DdStringUtils.formatNum(centerInfo.getPraiseCount()));
                        ((TextView)findViewById(R.id.fans_count)).setText(DdStringUtils.formatNum(centerInfo.getFansCount()));
                        ((LinearLayout)findViewById(R.id.fans_box)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent myInt = new Intent(DdHomeActivity.this, DdFansActivity.class);
                                // The fans page gets the userid from the profile response, not
                                // homeUserid.
                                myInt.putExtra("toUserid", centerInfo.getUserid());
                                startActivity(myInt);
                            }
                        });
                        ((TextView)findViewById(R.id.charmCount)).setText(DdStringUtils.formatNum(centerInfo.getCharmCount()));
                        ((TextView)findViewById(R.id.richCount)).setText(DdStringUtils.formatNum(centerInfo.getRichCount()));
                        System.out.println("centerInfo.getFollowed() " + centerInfo.getIsFollowed());
                        // Taking the flag from the server keeps the next tap on the follow button
                        // in step with the stored state.
                        isFollowed = centerInfo.getIsFollowed();
                        toFollow.setImageResource(isFollowed ? R.mipmap.add_gz_1 : R.mipmap.add_gz_0);

                    }
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                System.out.println("getMyCenterInfo 获取失败");
            }
        });

    }

/**
 * When logged out, isFriend is forced false and the icon is left unchanged. When logged in, the
 * whole friend list is fetched and scanned for homeUserid in string form; a match sets isFriend,
 * and the icon is then drawn from isFriend. With no match isFriend keeps its previous value, and
 * an IM error changes nothing.
 */
private void getFriendList() {
    if (UserHolder.getInstance().getUser() == null) {
        isFriend = false;
    } else {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfoResults) {
                if (friendInfoResults != null && friendInfoResults.size() > 0) {
                    for(V2TIMFriendInfo infoResult : friendInfoResults) {
                        if(TextUtils.equals(infoResult.getUserID(), String.valueOf(homeUserid))) {
                            isFriend = true;
                            break;
                        }
                    }
                }
                toFriend.setImageResource(isFriend ? R.mipmap.add_hy_1 : R.mipmap.add_hy_0);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }
}

    /**
     * Sends a friend request for addUserIds with the given wording, source "android" and no group
     * or remark, then maps the IM result code to a toast and to doFlag. doFlag is true only for
     * code 0, and for 30001 when the result info names an existing friendship. A pending request
     * (30539) and unlisted codes give false, and onError leaves doFlag uncalled.
     */
    public void  addFriend(String addUserIds, String addWording, DdResult.DoAction doFlag) {
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(addUserIds);
        application.setAddWording(addWording);
        application.setAddSource("android");
        application.setFriendGroup(null);
        application.setFriendRemark(null);
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                boolean flag = true;
                switch (result.getResultCode()) {
                    case 0:
                        ToastUtil.toastShortMessage("添加成功");
                        break;
                    case 30001:
                        // Code 30001 covers two cases, told apart by the result info string: an
                        // existing friendship counts as success, and anything else is reported as
                        // the user's own friend limit.
                        if (TextUtils.equals(result.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtil.toastShortMessage("对方已是您的好友");
                        } else {
                            ToastUtil.toastShortMessage("您的好友数已达系统上限");
                            flag = false;
                        }
                        break;
                    case 30010:
                        ToastUtil.toastShortMessage("您的好友数已达系统上限");
                        flag = false;
                        break;
                    case 30014:
                        ToastUtil.toastShortMessage("对方的好友数已达系统上限");
                        flag = false;
                        break;
                    case 30515:
                        ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                        flag = false;
                        break;
                    case 30516:
                        ToastUtil.toastShortMessage("对方已禁止加好友");
                        flag = false;
                        break;
                    case 30525:
                        ToastUtil.toastShortMessage("您当前无法添加对方为好友");
                        flag = false;
                        break;
                    case 30539:
                        ToastUtil.toastShortMessage("消息已发送，等待好友审核同意");
                        flag = false;
                        break;
                    default:
                        flag = false;
                        break;
                }
                doFlag.isDo(flag);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }



}
