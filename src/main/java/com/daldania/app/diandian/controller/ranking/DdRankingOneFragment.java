/*
 * Shows a vertical list of 50 fixed text rows inside a pull-to-refresh container. onCreateView
 * inflates the shared recycler layout and calls initView, which builds the rows, attaches a
 * LinearLayoutManager and DdRankingRecyclerViewAdapter, and registers the refresh listener. A pull
 * hides the spinner after 100 ms and shows a toast, and the rows stay as they are.
 */
package com.daldania.app.diandian.controller.ranking;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdRankingOneFragment extends Fragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mainView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DdRankingRecyclerViewAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; initView reads mainView, so it must be assigned first.
        mainView = inflater.inflate(R.layout.recycler, container, false);
        initView();
        return mainView;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        List<String> list = new ArrayList<String>();
        // Rows are suffixed 0 through 49 and are rebuilt each time the view is created.
        for (int i = 0; i < 50; i++) {
            list.add("列表项" + i);
        }
        mAdapter = new DdRankingRecyclerViewAdapter(getActivity(), list);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        //下拉刷新数据，重新获取数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The no-argument Handler posts to the looper of the thread that delivers
                // onRefresh, which is the UI thread, so the runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing else ends the refresh, so without this call the spinner keeps
                        // running.
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 100);
            }
        });
    }
}
