// Stand-in for TUIKit tuichat's message wrapper (com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean).
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TUIMessageBean {
    private final V2TIMMessage v2TIMMessage;

    public TUIMessageBean(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    public boolean isSelf() {
        return v2TIMMessage.isSelf();
    }

    public boolean isPeerRead() {
        return v2TIMMessage.isPeerRead();
    }
}
