/*
 * Reads the installed app's own PackageInfo and returns its version fields. If the lookup fails,
 * they come back as 0 and "" rather than as an error.
 */
package com.daldania.app.common.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version code and name.
 */
public class ApkInfoUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for no extra data. The package looked up is the caller's own, which is
            // normally always installed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
