package com.daldania.app.diandian.controller.item;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain fragment that shows 50 generated rows with a swipe-refresh gesture that only shows a
 * toast.
 */
public class DdItemTwoFragment extends Fragment {
    private View mainView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DdItemRecyclerViewAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.recycler, container, false);
        initView();
        return mainView;
    }

    //Respond to and display data
    private void initView() {
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);

        // LinearLayoutManager is used here, which is a linear layout,
        // you can set the orientation, the last parameter can reverse the layout, false by default
        mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        // Simulated data
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < 50; i++){
            mList.add("列表项" + i);
        }

        // Create an adapter and set the data source
        mAdapter = new DdItemRecyclerViewAdapter(getActivity(), mList);
        // Bind the layout manager to RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Bind the adapter to the RecyclerView
        mRecyclerView.setAdapter(mAdapter);

        // Set the functions for pull-down refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                // After 100 ms the spinner stops and a toast appears; no data is reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 100);
            }
        });
    }
}
