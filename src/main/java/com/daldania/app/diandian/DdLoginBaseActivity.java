/*
 * Turns a login token into a signed-in session for subclasses. toSetLogin fetches the user's
 * center info and, depending on whether the phone number passes MobileUtils.isMobileNO, either
 * logs in at once or first requests an extra token from autoKLM. doLoginAction then starts the IM
 * login, whose success triggers room and meeting login and an IM profile fill-in. It also
 * registers the user for UGSV, stores the session in UserHolder and restarts the task at
 * DdMainActivity. The nickname and head portrait kept in fields let the later IM callback in
 * doImMsg fill gaps in the IM profile.
 */
package com.daldania.app.diandian;

import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.ugckit.module.upload.TCUserMgr;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.MobileUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.common.util.DdAccountUtil;
import com.daldania.app.diandian.common.util.DdImUtil;
import com.daldania.app.diandian.union.im.bean.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DdLoginBaseActivity extends DdBaseActivity {

    /**
     * Copied from the center info by doLoginAction and read later by doImMsg when the IM profile
     * arrives.
     */
    private String initNickName;
    private String initHp;

    /**
     * doAction gets true only after doLoginAction runs, and false when a request fails. A non-200
     * status or null data in the first step, or a failed check in the second, never calls it.
     */
    public void toSetLogin(String token, final DdResult.DoAction doAction) {
        // The dialog is hidden on every path below, including the silent ones that never call
        // doAction.
        showLoadDialog("登录中...");
        YzServiceImpl.getInstance().getMyCenterInfo(this, token, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result.getStatus() == 200) {
                    final DdUserCenterInfo infoRight = (DdUserCenterInfo) result.getData();
                    if (infoRight != null) {

                        // A phone that fails the mobile check logs in directly with a null extra
                        // token; a valid mobile number goes through autoKLM first.
                        if (!MobileUtils.isMobileNO(infoRight.getTel())) {
                            doLoginAction(infoRight, token, null);
                            hideLoadDialog();
                            doAction.isDo(true);
                        } else {
                            // 执行可录流程
                            YzServiceImpl.getInstance().autoKLM(DdLoginBaseActivity.this, token, new DdResult.Callback() {
                                @Override
                                public void success(DdResult result) {
                                    if (result != null && result.getStatus() == 200) {
                                        // The data of a 200 result becomes the extra token stored
                                        // in DdTokenUser.
                                        String klmToken = String.valueOf(result.getData());
                                        doLoginAction(infoRight, token, klmToken);
                                        doAction.isDo(true);
                                    } else {
                                        showToast("校验失败！[10000]");
                                    }
                                    // Runs after both branches, so the dialog also closes when the
                                    // check fails and only a toast is shown.
                                    hideLoadDialog();
                                }

                                @Override
                                public void failed(DdResult result) {
                                    hideLoadDialog();
                                    doAction.isDo(false);
                                }
                            });
                        }
                    } else {
                        hideLoadDialog();
                    }
                } else {
                    hideLoadDialog();
                }
            }

            @Override
            public void failed(DdResult result) {
                System.out.println("getMyCenterInfo 获取失败");
                hideLoadDialog();
                doAction.isDo(false);
            }
        });
    }

    private void doLoginAction(final DdUserCenterInfo infoRight, String token, String klmToken) {

        final String userId = String.valueOf(infoRight.getUserid());
        // Kept in fields because doImMsg runs asynchronously, after the IM login callback, and
        // needs these values then.
        initNickName = infoRight.getNickname();
        initHp = infoRight.getHeadPortrait();
        // IM login is asynchronous and the code below continues at once, so the main activity may
        // start before the room, meeting and profile steps have run.
        DdAccountUtil.getInstance().imToLogin(DdLoginBaseActivity.this, userId, token, new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                if (isDo) {
                    // Room login needs the user signature, which is read only after IM login has
                    // succeeded.
                    DdAccountUtil.getInstance().doRoomLogin(infoRight, IMUserInfo.getInstance().getUserSig());
                    DdAccountUtil.getInstance().doMeetingLogin();
                    doImMsg(userId);
                }
            }
        });

        loginUGSV(userId);

        DdTokenUser _user = new DdTokenUser();
        _user.setToken(token);
        _user.setKlmToken(klmToken);
        _user.setNickname(infoRight.getNickname());
        _user.setUserid(infoRight.getUserid());
        _user.setOpenid(infoRight.getOpenid());
        // The session is stored before DdMainActivity starts, so that screen can read it.
        UserHolder.getInstance().setUser(_user);
        // 登录成功后，情况推荐ID
        DdApplication.instance().remReferralId = null;

        Intent intent = new Intent(getBaseContext(), DdMainActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes the existing activities in the task, so
        // pressing back from the main screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void doImMsg(final String userId) {
        ArrayList<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        V2TIMManager.getInstance().getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // Only a response with exactly one profile is used; null, empty or multiple
                // results are ignored, and so are errors.
                if (v2TIMUserFullInfos != null) {
                    if (v2TIMUserFullInfos.size() == 1) {
                        boolean isUpdate = false;
                        V2TIMUserFullInfo userResult = v2TIMUserFullInfos.get(0);
                        // Fills only the IM fields that are missing, from the server values. For
                        // example, a profile with a nickname but no face URL and a non-empty
                        // initHp gets only its face set and one update.
                        if (StringUtils.isEmpty(userResult.getNickName()) && !StringUtils.isEmpty(initNickName)) {
                            userResult.setNickname(initNickName);
                            isUpdate = true;
                        }
                        if (StringUtils.isEmpty(userResult.getFaceUrl()) && !StringUtils.isEmpty(initHp)) {
                            userResult.setFaceUrl(initHp);
                            isUpdate = true;
                        }

                        // updateInfo is skipped when nothing was filled, so an unchanged profile
                        // is not written back.
                        if (isUpdate) {
                            DdImUtil.getInstance().updateInfo(DdLoginBaseActivity.this, userResult);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }

        });
    }

    private void loginUGSV(String userId) {
        TCUserMgr.getInstance().setUgsvUser(userId);
    }
}
