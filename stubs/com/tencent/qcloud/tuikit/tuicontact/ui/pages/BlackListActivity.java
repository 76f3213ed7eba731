// Stand-in for TUIKit tuicontact's block list page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.BlackListActivity):
// the IM stand-in blocks nobody, so the list is empty.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class BlackListActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage("黑名单");
        addLine("暂无黑名单");
    }
}
