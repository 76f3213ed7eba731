// Stand-in for the IM SDK v2 callback with a value (com.tencent.imsdk.v2.V2TIMValueCallback).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
