// Stand-in for TUIKit tuicontact's service (com.tencent.qcloud.tuikit.tuicontact.TUIContactService).
package com.tencent.qcloud.tuikit.tuicontact;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUIConfig;

public class TUIContactService {

    public static Context getAppContext() {
        return TUIConfig.getAppContext();
    }
}
