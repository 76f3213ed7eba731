/*
 * Keeps the logged-in user in memory and mirrors it as JSON in StorageUtils under a single key, so
 * getUser can restore it when the memory copy is empty. The single-field setters read the user,
 * change it and write it back through setUser, keeping both copies in step.
 */
package com.daldania.app.common.common.util;

import android.text.TextUtils;

import com.daldania.app.common.common.pojo.DdTokenUser;

public class UserHolder {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static UserHolder mInstance = new UserHolder();

    private static final String KEY_USER = "KEY_USER";

    private DdTokenUser user;

    public static UserHolder getInstance(){
        return mInstance;
    }

    public void setUser(DdTokenUser user) {
        this.user = user;
        // A null user clears only the memory copy; the stored JSON stays, and a later getUser
        // reloads it. clear removes both copies.
        if (user!=null) StorageUtils.getInstance().put(KEY_USER, JsonUtils.objectToJson(user));
    }

    public void clear(){
        user = null;
        StorageUtils.getInstance().remove(KEY_USER);
    }

    public DdTokenUser getUser(){
        if (user == null){
            // The empty default means nothing is stored. A parsed user is kept in memory for later
            // calls.
            String json = (String) StorageUtils.getInstance().get(KEY_USER, "");
            if (!TextUtils.isEmpty(json)) user = JsonUtils.jsonToPojo(json, DdTokenUser.class);
        }
        return user;
    }

    public void setOpenid(String openid){
        // Needs a user in memory or in storage, because getUser returns null when both are empty.
        DdTokenUser user = UserHolder.getInstance().getUser();
        user.setOpenid(openid);
        UserHolder.getInstance().setUser(user);
    }
    public void setNickname(String nickname){
        DdTokenUser user = UserHolder.getInstance().getUser();
        user.setNickname(nickname);
        UserHolder.getInstance().setUser(user);
    }
}
