// Stand-in for TUIKit calling's TUICalling (com.tencent.liteav.trtccalling.model.TUICalling): the roles a
// call screen is started with.
package com.tencent.liteav.trtccalling.model;

public interface TUICalling {

    enum Role {
        /** This side places the call. */
        CALL,
        /** This side is called. */
        CALLED
    }
}
