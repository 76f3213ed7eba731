// Stand-in for the operation callback of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * Result of an XGPushManager call, delivered on the main thread.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
