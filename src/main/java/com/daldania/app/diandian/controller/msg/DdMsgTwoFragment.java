/*
 * Hosts the TUIKit contact list inside the app's fragment base and routes taps on it. onCreateView
 * inflates the layout, and initViews creates a ContactPresenter, hands it to the ContactLayout and
 * loads the default contents. The first three list positions open fixed pages, and every later
 * position opens the tapped friend's profile. Pull-to-refresh reloads the list through refreshData
 * unless the IM login status is 3, while load-more only closes its indicator.
 */
package com.daldania.app.diandian.controller.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.BlackListActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.GroupListActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.NewFriendActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.TUIContactFragment;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactLayout;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

public class DdMsgTwoFragment extends DdBaseCFragment {

    /**
     * The tag takes TUIContactFragment's simple name, not this class's.
     */
    private static final String TAG = TUIContactFragment.class.getSimpleName();
    private ContactLayout mContactLayout;
    private ContactPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mContactLayout = view.findViewById(R.id.contact_layout);
        presenter = new ContactPresenter();
        presenter.setFriendListListener();
        mContactLayout.setPresenter(presenter);
        // The presenter is configured and attached before initDefault, which fills the layout.
        mContactLayout.initDefault();
        mContactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contactBean) {
                // Positions 0 to 2 are fixed entries. For example, position 3 opens
                // FriendProfileActivity with that row's ContactItemBean under "content".
                if (position == 0) {
                    // The launch uses the application context rather than an activity, and Android
                    // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
                    // context.
                    Intent intent = new Intent(TUIContactService.getAppContext(), NewFriendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIContactService.getAppContext().startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(TUIContactService.getAppContext(), GroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIContactService.getAppContext().startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(TUIContactService.getAppContext(), BlackListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIContactService.getAppContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(TUIContactService.getAppContext(), FriendProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", contactBean);
                    TUIContactService.getAppContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshData();
        // The refresh indicator is finished right away, without waiting for initDefault's loading
        // to complete.
        refreshlayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The list has no paging here, so load-more only closes its indicator.
        refreshlayout.finishLoadmore();
    }

    public void refreshData() {
        // 3: 已登出
        if (3 == V2TIMManager.getInstance().getLoginStatus()) {
            // While logged out, a toast asks the user to log in again and the current list is left
            // unchanged.
            showToast("当前加载失败，请重新登录后再试！");
            return;
        }
        mContactLayout.initDefault();
    }
}
