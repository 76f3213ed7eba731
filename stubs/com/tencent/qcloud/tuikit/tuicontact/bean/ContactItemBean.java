// Stand-in for TUIKit tuicontact's contact entry (com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean).
package com.tencent.qcloud.tuikit.tuicontact.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactItemBean implements Serializable {
    private String id;
    private String remark;
    private String nickName;
    private String avatarUrl;
    private boolean isGroup;

    public ContactItemBean() {
    }

    public ContactItemBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    /** Remark, else nickname, else id. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return id;
    }
}
