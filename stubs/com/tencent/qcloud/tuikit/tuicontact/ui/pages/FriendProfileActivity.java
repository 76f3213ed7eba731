// Stand-in for TUIKit tuicontact's profile page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity):
// shows the user passed as "content" (a ContactItemBean) or "chatId" and whether that user is a friend.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;

import java.util.Collections;
import java.util.List;

public class FriendProfileActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage("详细资料");
        String userID = getIntent().getStringExtra("chatId");
        Object content = getIntent().getSerializableExtra("content");
        if (content instanceof ContactItemBean) {
            userID = ((ContactItemBean) content).getId();
        }
        if (TextUtils.isEmpty(userID)) {
            addLine("没有用户");
            return;
        }
        // Only shows lines of text. Unlike TUIKit's profile page, it offers no actions to send a
        // message to the user or to add, delete or block them.
        addLine("ID: " + userID);
        V2TIMManager.getFriendshipManager().getFriendsInfo(Collections.singletonList(userID), new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> results) {
                V2TIMFriendInfoResult result = results.get(0);
                String nickName = result.getFriendInfo().getUserProfile().getNickName();
                addLine("昵称: " + (TextUtils.isEmpty(nickName) ? "" : nickName));
                if (!TextUtils.isEmpty(result.getFriendInfo().getFriendRemark())) {
                    addLine("备注: " + result.getFriendInfo().getFriendRemark());
                }
                boolean isFriend = result.getRelation() == V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST
                        || result.getRelation() == V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY;
                addLine(isFriend ? "好友" : "非好友");
            }

            @Override
            public void onError(int code, String desc) {
                addLine("加载失败: " + desc);
            }
        });
    }
}
