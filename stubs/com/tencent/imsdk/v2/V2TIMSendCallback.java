// Stand-in for the IM SDK v2 send callback (com.tencent.imsdk.v2.V2TIMSendCallback).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
