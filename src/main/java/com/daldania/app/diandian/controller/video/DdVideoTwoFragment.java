/*
 * Builds a vertical RecyclerView that snaps to one item per swipe, fills it with 50 placeholder
 * strings through DdVideoRecyclerViewAdapter, and wraps it in a SwipeRefreshLayout. initView does
 * all of the setup from onCreateView, and it needs mainView to be inflated already. Pulling to
 * refresh loads nothing: it stops the spinner after 100 ms and shows a toast.
 */
package com.daldania.app.diandian.controller.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdVideoTwoFragment extends Fragment {
    private View mainView;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DdVideoRecyclerViewAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView= inflater.inflate(R.layout.recycler, container,false);

        initView();

        return mainView;
    }

    private void initView(){
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);

        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);

        // 解决滚动嵌套问题
        mRecyclerView.setNestedScrollingEnabled(false);

        // 每次滑动一页
        SnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mRecyclerView);

        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);

        List<String> mDataset = new ArrayList<String>();
        // The strings run from 列表项0 to 列表项49.
        for(int i = 0; i < 50; i++){
            mDataset.add("列表项"+i);
        }

        // 设置Adapter数据
        mAdapter = new DdVideoRecyclerViewAdapter(getActivity(), mDataset);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*
                 * 刷新操作
                 * */
                new Handler().postDelayed(new Runnable() {
                    // Runs on the main thread after 100 ms; setRefreshing(false) hides the
                    // indicator that the swipe started.
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(),"刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 100);
            }
        });
    }
}
