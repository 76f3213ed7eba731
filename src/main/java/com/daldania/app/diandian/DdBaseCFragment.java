/*
 * Lazy loading rests on two flags. isDoData records that the current view has loaded, and isShown
 * records that onResume has run at least once. A page loads from onViewCreated when it is already
 * visible, or from setUserVisibleHint when a pager shows it after its view exists. Either way the
 * first load is never left to doResumeRefreshData. Subclasses override doData and must keep
 * isDoData true, by calling super or setting it, or every later visibility change loads again.
 * bindRefresh lets a host activity or fragment forward its own refresh layout to the tab the
 * ViewPager is showing.
 */
package com.daldania.app.diandian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.diandian.common.util.DdMediumItem;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: inflates doLayout() into mainView, runs doView() and doAction()
 * once the view exists, loads its data (doData) the first time each new view is shown, and refreshes on
 * coming back to it (doResumeRefreshData). Its own R.id.smartrefresh, if any, refreshes and loads more
 * through onRefresh and onLoadmore.
 */
public abstract class DdBaseCFragment extends Fragment implements OnRefreshListener, OnLoadmoreListener {

    /**
     * Set by onCreateView and again in onViewCreated, so subclasses that build their own view
     * still get it. It is null before the first view is created.
     */
    protected View mainView;
    // 数据是否已加载过
    public boolean isDoData = false;
    // 是否已显示过：首次显示时页面自己加载，回到本页时才刷新
    private boolean isShown = false;
    /**
     * These items are released on each onPause and destroyed in onDestroy, not in onDestroyView.
     */
    private final List<DdMediumItem> mediumItems = new ArrayList<>();

    /**
     * 页面布局；自己建视图（重写 onCreateView）的页面不用
     */
    protected int doLayout() {
        // Default layout. doView then finds R.id.smartrefresh in it if the layout has one.
        return R.layout.recycler;
    }

    /**
     * 视图建好后执行，子类按需重写
     */
    protected void doAction() {
    }

    /**
     * 每次回到本页时执行，子类按需重写
     */
    protected void doResume() {
    }

    protected void doView() {
        // Layouts without R.id.smartrefresh skip the wiring. For layouts that have one, the
        // configuration is applied before this fragment registers as both listeners.
        RefreshLayout refreshLayout = (RefreshLayout) mainView.findViewById(R.id.smartrefresh);
        if (refreshLayout != null) {
            onRefreshConf(refreshLayout);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadmoreListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(doLayout(), container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view;
        doView();
        doAction();
        // This covers a page already visible when its view is created, because setUserVisibleHint
        // can arrive before the view exists and skip the load.
        if (getUserVisibleHint() && !isDoData) doData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes a re-created view load again, for example after a pager drops
        // and rebuilds this page.
        isDoData = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getView() guard skips the load when the hint arrives before onCreateView.
        // onViewCreated then loads instead.
        if (isVisibleToUser && getView() != null && !isDoData) doData();
    }

    @Override
    public void onResume() {
        super.onResume();
        doResume();
        doResumeRefreshData();
        // Set after doResumeRefreshData, so the first resume never reloads. Only later resumes
        // can.
        isShown = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        for (DdMediumItem item : mediumItems) item.doRelease();
    }

    @Override
    public void onDestroy() {
        for (DdMediumItem item : mediumItems) item.onDestroy();
        super.onDestroy();
    }

    /**
     * 加载数据，标记为已加载
     */
    public void doData() {
        isDoData = true;
    }

    /**
     * 返回本页时刷新
     */
    public void doResumeRefreshData() {
        // All three must hold. For example, a page shown once, loaded, and resumed after logout()
        // reloads, while a page never loaded waits for its first visibility.
        if (isShown && isDoData && DdApplication.instance().isToRefreshData) doData();
    }

    public void onRefreshActionBefore() {
        // Clearing the flag lets a refresh load again even though data was loaded before.
        isDoData = false;
    }

    public void onRefreshConf(RefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onRefreshActionBefore();
        // doData is called directly, and finishRefresh follows as soon as it returns.
        doData();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The base class has nothing more to load and only stops the load-more indicator.
        refreshLayout.finishLoadmore();
    }

    public void scrollToTop() {
        // Does nothing before a view exists, or when R.id.recyclerview is missing or is not a
        // RecyclerView.
        if (mainView == null) return;
        View list = mainView.findViewById(R.id.recyclerview);
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(0);
    }

    public void addMediumItem(DdMediumItem item) {
        mediumItems.add(item);
        item.doPlayType();
    }

    public void showToast(final String msg) {
        // Skipped once the fragment is detached and has no activity to post to.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The host activity must be a DdBaseActivity, or the cast fails.
     */
    public void sendLoginBroad() {
        ((DdBaseActivity) requireActivity()).sendLoginBroad();
    }

    /**
     * 下拉刷新只在顶部栏完全展开时可用
     */
    public void setAppBarOffsetAction() {
        // mainView must already exist, so this is called after onCreateView. Without both views it
        // does nothing.
        final RefreshLayout refreshLayout = (RefreshLayout) mainView.findViewById(R.id.smartrefresh);
        AppBarLayout appBarLayout = (AppBarLayout) mainView.findViewById(R.id.appBarLayout);
        if (refreshLayout == null || appBarLayout == null) return;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and negative as it collapses. For
                // example, -120 turns refresh off, and returning to 0 turns it back on.
                refreshLayout.setEnableRefresh(verticalOffset >= 0);
            }
        });
    }

    public void doRefresh(final ArrayList<DdBaseCFragment> fragmentList, final ViewPager viewPager) {
        // Here the host is this fragment. A refresh first clears this fragment's isDoData, then
        // refreshes the tab being shown.
        bindRefresh((RefreshLayout) mainView.findViewById(R.id.smartrefresh), fragmentList, viewPager, new RefreshHost() {
            @Override
            public void onRefreshActionBefore() {
                DdBaseCFragment.this.onRefreshActionBefore();
            }

            @Override
            public void onRefreshConf(RefreshLayout refreshLayout) {
                DdBaseCFragment.this.onRefreshConf(refreshLayout);
            }
        });
    }

    /**
     * Hooks from the object that owns the refresh layout: a DdBaseActivity or an outer
     * DdBaseCFragment.
     */
    interface RefreshHost {
        void onRefreshActionBefore();

        void onRefreshConf(RefreshLayout refreshLayout);
    }

    /**
     * The host's refresh layout refreshes and loads more in the tab shown. A tab loads its data
     * the first time it is shown through setUserVisibleHint.
     */
    static void bindRefresh(RefreshLayout refreshLayout, final ArrayList<DdBaseCFragment> fragmentList,
                            final ViewPager viewPager, final RefreshHost host) {
        // With a null layout nothing is configured and no listener is attached.
        if (refreshLayout != null) {
            host.onRefreshConf(refreshLayout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // The host's hook runs before the tab's own onRefresh, which then clears that
                    // tab's isDoData and reloads it.
                    host.onRefreshActionBefore();
                    // fragmentList must follow pager order. With the pager on item 1,
                    // fragmentList.get(1) refreshes.
                    fragmentList.get(viewPager.getCurrentItem()).onRefresh(layout);
                }
            });
            refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout layout) {
                    // Load-more skips the host hook and goes straight to the shown tab.
                    fragmentList.get(viewPager.getCurrentItem()).onLoadmore(layout);
                }
            });
        }
    }
}
