// Stand-in for TUIKit tuicontact's group list page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.GroupListActivity):
// the groups the signed-in user has joined.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

import java.util.List;

public class GroupListActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage("群聊");
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                if (groups.isEmpty()) {
                    addLine("暂无群聊");
                }
                for (V2TIMGroupInfo group : groups) {
                    String name = TextUtils.isEmpty(group.getGroupName()) ? group.getGroupID() : group.getGroupName();
                    // Rows get no click listener here, so tapping a group does nothing, while
                    // TUIKit's group list opens that group's chat.
                    addListItem(name + " (" + group.getMemberCount() + "人)", null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                addLine("加载失败: " + desc);
            }
        });
    }
}
