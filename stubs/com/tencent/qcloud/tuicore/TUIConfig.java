// Stand-in for TUIKit tuicore's TUIConfig (com.tencent.qcloud.tuicore.TUIConfig): gives the modules the
// application context.
package com.tencent.qcloud.tuicore;

import android.app.ActivityThread;
import android.content.Context;

public class TUIConfig {

    /** The running application; the modules read it where they have no context of their own. */
    public static Context getAppContext() {
        // This stub reads the running application through ActivityThread on every call, so it
        // needs no setup; TUIKit's own TUIConfig instead returns the context that was stored when
        // TUIKit was set up.
        return ActivityThread.currentApplication();
    }
}
