/*
 * Reads the device brand and manufacturer from android.os.Build to choose a push channel. Each
 * check is a case-insensitive match, so "HUAWEI" and "huawei" both count, and the Huawei check
 * also accepts a brand of honor. isGoogleServiceSupport instead checks whether the Google Play
 * services package is installed.
 */
package com.daldania.app.diandian.union.im.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.daldania.app.diandian.DdApplication;

/**
 * 手机品牌判断：决定走哪家厂商的推送通道
 */
public class BrandUtil {

    public static boolean isBrandXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Google 推送需要设备装有 Google Play 服务
     */
    public static boolean isGoogleServiceSupport() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing, which turns
            // into false; flags 0 request no extra details.
            DdApplication.instance().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
