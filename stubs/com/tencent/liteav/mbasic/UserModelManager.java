// Stand-in for the LiteAV demo's UserModelManager (com.tencent.liteav.mbasic.UserModelManager): holds the
// signed-in user in memory.
package com.tencent.liteav.mbasic;

public class UserModelManager {
    private static final UserModelManager INSTANCE = new UserModelManager();

    private UserModel userModel;

    public static UserModelManager getInstance() {
        return INSTANCE;
    }

    /** The stored model, or an empty one when none was set. */
    public synchronized UserModel getUserModel() {
        return userModel == null ? new UserModel() : userModel;
    }

    public synchronized void setUserModel(UserModel model) {
        this.userModel = model;
    }
}
