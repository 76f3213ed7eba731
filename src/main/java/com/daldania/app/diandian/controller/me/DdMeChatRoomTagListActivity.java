/*
 * Shows the chat room tags from the service in a pull-to-refresh list and returns the tapped tag
 * to the screen that started it. The adapter is built once in onCreate. Each onResume and each
 * pull-down clears it with initData and refetches, and getListData appends the rows. Tapping a row
 * puts that tag, serialized to JSON, under "item", sets the result code the room settings screen
 * expects, and finishes.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdChatRoomTag;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class DdMeChatRoomTagListActivity extends DdBaseActivity {
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    /**
     * Row layout id; initDo sets it before doAdapter passes it to the adapter.
     */
    private int layoutItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);

        // initDo must run first: doAdapter needs recyclerView and layoutItemId, and doRefresh
        // needs mRefreshLayout.
        initDo();
        doAdapter();
        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getListData only appends, so the adapter is cleared first or rows would repeat each time
        // the screen resumes; null is passed because no refresh indicator needs closing.
        myAdapter.initData();
        getListData(null);
    }

    private void initDo() {
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.text_item;
        TextView titleView = findViewById(R.id.title);
        titleView.setText("请选择话题");
    }

    private void doAdapter() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Each row shows the tag name, and its box view returns that tag when clicked.
            RCommonAdapter adapter = new RCommonAdapter<DdChatRoomTag>(DdMeChatRoomTagListActivity.this, layoutItemId) {

                @Override
                public void convert(RCommonViewHolder holder, final DdChatRoomTag item) {
                    holder.setText(R.id.name, item.getTagName());
                    holder.getView(R.id.box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The room settings screen turns this JSON back into a DdChatRoomTag.
                            intent.putExtra("item", JsonUtils.objectToJson(item));
                            // The result code is the request-code constant because the caller
                            // compares both requestCode and resultCode against it.
                            setResult(DdResources.DD_REQUESTCODE_CHAT_TAG, intent);
                            finish();
                        }
                    });
                }
            };
            myAdapter = adapter;
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            // An exception while setting up the list is only logged, and no adapter is assigned.
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears and refetches; the callback closes the spinner whether the
                // request succeeded or failed.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more is enabled but only closes its indicator; getListData takes no page
                // argument, so nothing more is fetched.
                refreshLayout.finishLoadmore();
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl service = YzServiceImpl.getInstance();
        service.getChatroomTagList(this, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // A null result or a non-200 status adds nothing, but doAction below still
                // receives true.
                if ((ddResult != null) && (ddResult.getStatus() == 200)) {
                    EUDataGridResult dataGridResult = (EUDataGridResult) ddResult.getData();
                    if (dataGridResult != null) {
                        // The rows are written to JSON and read back so that every element becomes
                        // a typed DdChatRoomTag.
                        List<DdChatRoomTag> list = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdChatRoomTag.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                // doAction gets true whenever success fires, whatever the status; false comes only
                // from failed().
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }
}
