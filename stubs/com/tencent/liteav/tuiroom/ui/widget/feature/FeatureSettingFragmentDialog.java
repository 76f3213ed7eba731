// Stand-in for TUIKit room's settings dialog (com.tencent.liteav.tuiroom.ui.widget.feature.FeatureSettingFragmentDialog):
// holds this app's invitation page.
package com.tencent.liteav.tuiroom.ui.widget.feature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

public class FeatureSettingFragmentDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        root.setBackgroundColor(0xFFFFFFFF);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InvitationFragment invitationFragment = new InvitationFragment();
        invitationFragment.fragmentDialog = this;
        getChildFragmentManager().beginTransaction().replace(view.getId(), invitationFragment).commit();
    }
}
