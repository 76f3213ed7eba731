/*
 * Keeps the chat user id and its signature in one process-wide instance, created eagerly when the
 * class loads so getInstance needs no lock. Nothing is persisted: both fields read null after each
 * launch until they are set again.
 */
package com.daldania.app.diandian.union.im.bean;

/**
 * The user signed in to the chat service: the user id and the signature the server issued for it
 * (getIMUserSign). Held in memory for the rooms and meetings that sign in after the chat login.
 */
public class IMUserInfo {

    private static final IMUserInfo instance = new IMUserInfo();

    private String userId;
    private String userSig;

    public static IMUserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
