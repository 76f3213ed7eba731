// Stand-in for TUIKit tuicontact's friend request page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.NewFriendActivity):
// requests are accepted at once by the IM stand-in, so none is ever pending.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class NewFriendActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage("新的联系人");
        // TUIKit's page lists friend applications; none is loaded here.
        addLine("暂无好友申请");
    }
}
