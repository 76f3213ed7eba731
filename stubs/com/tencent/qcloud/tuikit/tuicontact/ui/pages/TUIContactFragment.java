// Stand-in for TUIKit tuicontact's contact page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.TUIContactFragment).
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactLayout;

public class TUIContactFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContactLayout contactLayout = new ContactLayout(inflater.getContext());
        ContactPresenter presenter = new ContactPresenter();
        presenter.setFriendListListener();
        contactLayout.setPresenter(presenter);
        contactLayout.initDefault();
        return contactLayout;
    }
}
