// Stand-in for TUIKit tuicore's ScreenUtil (com.tencent.qcloud.tuicore.util.ScreenUtil).
package com.tencent.qcloud.tuicore.util;

import com.tencent.qcloud.tuicore.TUIConfig;

public class ScreenUtil {

    public static int dip2px(float dpValue) {
        float scale = TUIConfig.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
