// Stand-in for the result callback of the OPPO (HeyTap) push SDK (com.heytap.msp.push.callback).
package com.heytap.msp.push.callback;

/**
 * Told the outcome of HeytapPushManager.register on the main thread.
 */
public interface ICallBackResultService {
    /** responseCode 0 means success and registerID is the device's push id. */
    void onRegister(int responseCode, String registerID);
}
