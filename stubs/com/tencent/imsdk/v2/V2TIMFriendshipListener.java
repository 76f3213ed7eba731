// Stand-in for the IM SDK v2 friendship listener (com.tencent.imsdk.v2.V2TIMFriendshipListener).
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMFriendshipListener {
    public void onFriendListAdded(List<V2TIMFriendInfo> users) {
    }
}
