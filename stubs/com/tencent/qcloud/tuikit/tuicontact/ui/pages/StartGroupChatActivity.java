// Stand-in for TUIKit tuicontact's new group page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.StartGroupChatActivity):
// the user ticks friends and "创建" makes a work group of them (the app asks only for type 0), named after
// them, then opens its chat.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StartGroupChatActivity extends BaseLightActivity {
    /** Ticked friends' ids to their shown names. */
    private final LinkedHashMap<String, String> picked = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage("发起群聊");
        addButton("创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                for (V2TIMFriendInfo friend : friends) {
                    addChoice(friend.getUserID(), friendName(friend));
                }
            }

            @Override
            public void onError(int code, String desc) {
                addLine("加载失败: " + desc);
            }
        });
    }

    /** A row that toggles whether the friend is picked. */
    private void addChoice(final String id, final String name) {
        final TextView[] row = new TextView[1];
        row[0] = addListItem("○ " + name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean pick = picked.remove(id) == null;
                if (pick) {
                    picked.put(id, name);
                }
                row[0].setText((pick ? "● " : "○ ") + name);
            }
        });
    }

    private void create() {
        if (picked.isEmpty()) {
            toast("请选择联系人");
            return;
        }
        final String name = TextUtils.join("、", picked.values());
        // The group type is fixed to Work and no type is read from the Intent, unlike TUIKit's
        // page, which creates the group type it was started with.
        V2TIMManager.getInstance().createGroup("Work", null, name, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(final String groupID) {
                V2TIMManager.getGroupManager().inviteUserToGroup(groupID, new ArrayList<>(picked.keySet()),
                        new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMGroupMemberOperationResult> results) {
                                startActivity(new Intent(StartGroupChatActivity.this, TUIGroupChatActivity.class)
                                        .putExtra("chatId", groupID).putExtra("chatName", name)
                                        .putExtra("chatType", V2TIMConversation.V2TIM_GROUP));
                                finish();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                toast(desc);
                            }
                        });
            }

            @Override
            public void onError(int code, String desc) {
                toast(desc);
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
