// Stand-in for the LiteAV demo's signed-in user (com.tencent.liteav.mbasic.UserModel).
package com.tencent.liteav.mbasic;

public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
    public String userSig;
}
