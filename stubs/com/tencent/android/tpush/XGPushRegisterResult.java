// Stand-in for the registration result of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * The device token a registration produced; read from the push intent.
 */
public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
