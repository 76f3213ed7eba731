/*
 * Chains server calls and chat SDK logins for the signed-in user kept by UserHolder. At start-up
 * it checks the stored token by fetching the user center info. imToLogin then gets a user
 * signature from the server, logs in through V2TIMManager and stores the id and signature in
 * IMUserInfo. Only after that are the room and meeting user models set, since doRoomLogin reads
 * that stored signature. Each outcome is reported once through a DoAction flag, and autoKlm
 * separately replaces the klm token saved on the stored user.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;
import com.tencent.qcloud.ugckit.module.upload.TCUserMgr;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.union.im.bean.IMUserInfo;

/**
 * Account sessions around the stored token user: signs in to the chat service with the signature
 * the server issues, hands the user to the voice rooms and meetings, renews the klm token, and on
 * start-up checks the stored user and signs it in again.
 */
public class DdAccountUtil {

    /**
     * Created eagerly; the class keeps no state of its own.
     */
    private static final DdAccountUtil instance = new DdAccountUtil();

    public static DdAccountUtil getInstance() {
        return instance;
    }

    /**
     * 启动时自动登录：有已保存的用户时校验token并重新登录聊天服务。
     * doAction gets true once the stored user is signed in again, false when there is no user,
     * the token is refused (the user is then cleared) or the call fails.
     */
    public void initAndCheckAuto(final Activity activity, final DdResult.DoAction doAction) {
        final DdTokenUser user = UserHolder.getInstance().getUser();
        if (user == null) {
            doAction.isDo(false);
            return;
        }
        // The stored token is sent with the center-info request; a valid answer shows it still
        // works.
        YzServiceImpl.getInstance().getMyCenterInfo(activity, user.getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Any answer other than status 200 with data counts as a refused token, so the
                // stored user is cleared.
                if (result == null || result.getStatus() != 200 || result.getData() == null) {
                    UserHolder.getInstance().clear();
                    doAction.isDo(false);
                    return;
                }
                final DdUserCenterInfo info = (DdUserCenterInfo) result.getData();
                final String userId = String.valueOf(info.getUserid());
                // Registers the user id with TCUserMgr before the chat login starts.
                TCUserMgr.getInstance().setUgsvUser(userId);
                imToLogin(activity, userId, user.getToken(), new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        if (isDo) {
                            // The room model goes first, so doMeetingLogin finds a user model
                            // whose id is already set.
                            doRoomLogin(info, IMUserInfo.getInstance().getUserSig());
                            doMeetingLogin();
                        }
                        doAction.isDo(isDo);
                    }
                });
            }

            @Override
            public void failed(DdResult result) {
                // A failed request reports false but keeps the stored user, unlike a refused
                // token.
                doAction.isDo(false);
            }
        });
    }

    /**
     * 登录聊天服务：先向服务器取用户签名，再用签名登录。
     */
    public void imToLogin(Activity activity, final String userId, String token, final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getIMUserSign(activity, token, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result == null || result.getStatus() != 200 || result.getData() == null) {
                    doAction.isDo(false);
                    return;
                }
                // The signature is whatever the server put in data, turned into text.
                final String userSig = String.valueOf(result.getData());
                V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Id and signature are stored only once the login succeeds.
                        IMUserInfo.getInstance().setUserId(userId);
                        IMUserInfo.getInstance().setUserSig(userSig);
                        doAction.isDo(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        System.out.println("IM login failed " + code + " " + desc);
                        doAction.isDo(false);
                    }
                });
            }

            @Override
            public void failed(DdResult result) {
                doAction.isDo(false);
            }
        });
    }

    /**
     * 语音房用户：语音房与会议从 UserModelManager 读取当前用户。
     */
    public void doRoomLogin(DdUserCenterInfo info, String userSig) {
        // Builds a new model each time, replacing whatever UserModelManager held.
        UserModel userModel = new UserModel();
        userModel.userId = String.valueOf(info.getUserid());
        userModel.userName = info.getNickname();
        userModel.userAvatar = info.getHeadPortrait();
        userModel.userSig = userSig;
        UserModelManager.getInstance().setUserModel(userModel);
    }

    /**
     * 会议用户：会议使用聊天服务的登录，未有房间用户时以聊天登录的用户补上。
     */
    public void doMeetingLogin() {
        UserModel userModel = UserModelManager.getInstance().getUserModel();
        // Only fills in a missing id, and needs UserModelManager to already hold a model.
        if (userModel.userId == null && IMUserInfo.getInstance().getUserId() != null) {
            userModel.userId = IMUserInfo.getInstance().getUserId();
            UserModelManager.getInstance().setUserModel(userModel);
        }
    }

    /**
     * 手机号变更后重新获取可录token并保存到当前用户。
     */
    public void autoKlm(Activity activity) {
        final DdTokenUser user = UserHolder.getInstance().getUser();
        if (user == null) {
            return;
        }
        YzServiceImpl.getInstance().autoKLM(activity, user.getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200 && result.getData() != null) {
                    // The new token is written onto the same user object and saved back through
                    // setUser.
                    user.setKlmToken(String.valueOf(result.getData()));
                    UserHolder.getInstance().setUser(user);
                }
            }

            // On failure, the stored klm token stays as it was.
            @Override
            public void failed(DdResult result) {
            }
        });
    }
}
