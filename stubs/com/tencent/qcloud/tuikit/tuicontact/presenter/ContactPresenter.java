// Stand-in for TUIKit tuicontact's ContactPresenter (com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter):
// loads the IM stand-in's friends into the contact list.
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;

import java.util.ArrayList;
import java.util.List;

public class ContactPresenter {
    private ContactListView contactListView;
    private V2TIMFriendshipListener friendListener;

    public void setContactListView(ContactListView contactListView) {
        this.contactListView = contactListView;
    }

    /** From now on the list is loaded again whenever a friend is added. */
    public void setFriendListListener() {
        if (friendListener != null) {
            return;
        }
        // Only friends being added reload the list. A friend who is deleted or changed stays shown
        // until the next load, while TUIKit's contact list also follows deletions and changes.
        friendListener = new V2TIMFriendshipListener() {
            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> users) {
                loadContactListData();
            }
        };
        V2TIMManager.getFriendshipManager().addFriendListener(friendListener);
    }

    /** Shows the friend list; an IM error (e.g. not logged in) shows no friends. */
    public void loadContactListData() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfos) {
                List<ContactItemBean> beans = new ArrayList<>();
                for (V2TIMFriendInfo friendInfo : friendInfos) {
                    ContactItemBean bean = new ContactItemBean(friendInfo.getUserID());
                    bean.setRemark(friendInfo.getFriendRemark());
                    V2TIMUserFullInfo profile = friendInfo.getUserProfile();
                    if (profile != null) {
                        bean.setNickName(profile.getNickName());
                        bean.setAvatarUrl(profile.getFaceUrl());
                    }
                    beans.add(bean);
                }
                showContacts(beans);
            }

            @Override
            public void onError(int code, String desc) {
                showContacts(new ArrayList<ContactItemBean>());
            }
        });
    }

    private void showContacts(List<ContactItemBean> beans) {
        if (contactListView != null) {
            contactListView.setDataSource(beans);
        }
    }
}
