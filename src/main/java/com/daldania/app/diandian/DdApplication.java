/*
 * Holds one instance, set when the process starts, which screens reach through instance() to share
 * plain public fields. Nothing here resets the flags, so a value stays until some screen changes
 * it. logout() raises isToRefreshData, which DdBaseCFragment.doResumeRefreshData reads when an
 * already-loaded, already-shown page comes back.
 */
package com.daldania.app.diandian;

import android.app.Application;

import com.daldania.app.common.common.pojo.DdBrowserItem;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.Map;

/**
 * The application: opens the app's storage at start-up and holds the flags that screens hand each
 * other (which tab to open next, the browser link being followed, the share target, ...).
 */
public class DdApplication extends Application {

    /**
     * Set in onCreate. instance() returns null before the framework has created the Application.
     */
    private static DdApplication instance;

    // 分享目标 (targetId, targetType)
    public Map<String, Object> shareMap;
    // 浏览器链接带入的跳转参数
    public DdBrowserItem browserItem;
    // 推荐人id，注册时带上
    public Long remReferralId;
    // 发起微信授权的来源
    public String thisWxNoticeFrom;

    /**
     * Public, mutable routing flags that screens set and read. The only one read in this document
     * is isToRefreshData.
     */
    public boolean isToIndex = false;
    public boolean isToNotice = false;
    public boolean isToQa = false;
    public boolean isToOrder = false;
    public boolean isToPointsOrder = false;
    public boolean isToSysMsg = false;
    public boolean isToRefreshData = false;
    public boolean isToAutoLogin = false;
    public boolean isLifecycleCallback = false;

    public static DdApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Storage is opened here, before any screen starts, because screens such as
        // DdEmpowerActivity call StorageUtils.getInstance() directly.
        StorageUtils.init(this);
    }

    /**
     * 退出登录：清除用户信息，并退出聊天服务
     */
    public void logout() {
        UserHolder.getInstance().clear();
        // The chat logout passes a null callback, so its result is not observed here.
        V2TIMManager.getInstance().logout(null);
        // Any DdBaseCFragment that has loaded data and been shown reloads on its next onResume
        // while this stays true.
        isToRefreshData = true;
    }
}
