// Stand-in for TUIKit tuiconversation's forward target picker (com.tencent.qcloud.tuikit.tuiconversation.ui.page.TUIForwardSelectActivity):
// the user picks friends and joined groups to invite into the room given by the extras "roomId", "type"
// and "preset"; "发送" broadcasts DD_RECEIVER_TO_INVITATION_RESULT with those extras and
// "conversationMap" (conversation id to whether it is a group).
package com.tencent.qcloud.tuikit.tuiconversation.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

import java.util.HashMap;
import java.util.List;

public class TUIForwardSelectActivity extends BaseLightActivity {
    private final HashMap<String, Boolean> conversationMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent source = getIntent();
        setupPage("选择联系人");
        int type = source.getIntExtra("type", -1);
        String roomKind = type == 1 ? "会议室" : type == 2 ? "语音房" : type == 3 ? "群聊" : "房间";
        addLine("邀请加入" + roomKind + ": " + source.getStringExtra("roomId"));
        addButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationMap.isEmpty()) {
                    Toast.makeText(TUIForwardSelectActivity.this, "请选择联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent("DD_RECEIVER_TO_INVITATION_RESULT");
                result.putExtra("conversationMap", conversationMap);
                result.putExtra("roomId", source.getStringExtra("roomId"));
                result.putExtra("type", source.getIntExtra("type", -1));
                result.putExtra("preset", source.getStringExtra("preset"));
                sendBroadcast(result);
                finish();
            }
        });
        // The choices here are friends and joined groups, while TUIKit's forward picker lists the
        // recent conversations.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                for (V2TIMFriendInfo friend : friends) {
                    addChoice(friend.getUserID(), friendName(friend), false);
                }
            }

            @Override
            public void onError(int code, String desc) {
                addLine("加载失败: " + desc);
            }
        });
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                for (V2TIMGroupInfo group : groups) {
                    addChoice(group.getGroupID(), TextUtils.isEmpty(group.getGroupName()) ? group.getGroupID() : group.getGroupName(), true);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** A row that toggles whether the conversation is picked. */
    private void addChoice(final String id, final String name, final boolean isGroup) {
        final TextView[] row = new TextView[1];
        row[0] = addListItem("○ " + name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationMap.containsKey(id)) {
                    conversationMap.remove(id);
                    row[0].setText("○ " + name);
                } else {
                    conversationMap.put(id, isGroup);
                    row[0].setText("● " + name);
                }
            }
        });
    }
}
