// Stand-in for TUIKit room's settings page base (com.tencent.liteav.tuiroom.ui.widget.base.BaseSettingFragment).
package com.tencent.liteav.tuiroom.ui.widget.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.liteav.tuiroom.model.TUIRoomCore;

public abstract class BaseSettingFragment extends Fragment {
    protected TUIRoomCore mTUIRoomCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTUIRoomCore = TUIRoomCore.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    protected abstract void initView(View rootView);

    protected abstract int getLayoutId();
}
