/*
 * A single static slot, shared by the whole process, that holds a pending incoming call until the
 * home screen can open it.
 */
package com.daldania.app.common.common.util;

import android.os.Bundle;

/**
 * 待打开的来电：来电时若通话界面暂不能打开，先把通话界面的参数（role、userIDs、sponsorID、
 * groupId、isFromGroup）存在这里，再发 DD_RECEIVER_TO_CHECKCALLINGMD；主页的 checkCallingMd()
 * 用这些参数打开语音通话界面并清空
 */
public class CallingMdUtil {

    /**
     * Null means no call is pending. Storing a new Bundle before the old one is read replaces it.
     */
    public static Bundle callingMd;
}
