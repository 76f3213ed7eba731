// Stand-in for UGCKit's user manager (com.tencent.qcloud.ugckit.module.upload.TCUserMgr): remembers the
// user that short-video uploads are made for.
package com.tencent.qcloud.ugckit.module.upload;

public class TCUserMgr {
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    private String userId;

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void setUgsvUser(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }
}
