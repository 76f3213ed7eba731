/*
 * Lists the gifts received in the user's chat room as a paged list with pull-to-refresh and
 * load-more. onCreate builds the adapter, then doRefresh loads the first page and wires the two
 * gestures. Every load goes through getListData, which asks the server for the adapter's current
 * page and row count, appends the returned rows and passes the total to the adapter's no-more
 * footer. Refresh calls initData on the adapter before loading and load-more does not, so the
 * adapter's own paging state decides which page is requested next.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdReceivedGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * 聊天室详情：我的聊天室里收到的礼物，分页列出
 */
public class DdMeChatRoomDetailListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // smart_recycler_nav supplies the title, recyclerview, smartrefresh and no_more_box ids
        // used below.
        setContentView(R.layout.smart_recycler_nav);

        initDo();
        // The adapter must exist before doRefresh, because getListData reads page and rows from
        // it.
        doAdapter();
        doRefresh();
    }

    private void initDo() {
        TextView title = findViewById(R.id.title);
        title.setText("聊天室详情");
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
    }

    private void doAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        myAdapter = new RCommonAdapter<DdReceivedGift>(this, R.layout.me_chat_room_detail_item) {
            @Override
            public void convert(RCommonViewHolder holder, DdReceivedGift item) {
                // A missing nickname falls back to 点点用户; for a gift title 玫瑰 and a quantity of 3
                // the description reads 送了玫瑰 3个.
                holder.setText(R.id.nickname, item.getNickname() != null ? item.getNickname() : "点点用户")
                        .setText(R.id.des, "送了" + item.getGiftTitle() + " " + item.getQuantity() + "个");
                // Only the first gift image is shown, and only when the list has an entry and that
                // entry is non-empty; otherwise no image is set for the row.
                if (item.getGiftImages() != null && item.getGiftImages().size() > 0
                        && !DdStringUtils.isEmpty(item.getGiftImages().get(0))) {
                    holder.setImageUrl(getApplicationContext(), R.id.img, item.getGiftImages().get(0));
                }
            }
        };
        recyclerView.setAdapter(myAdapter);
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);

        // The first load passes no DoAction because no refresh or load-more animation is running
        // yet.
        getListData(null);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        // The spinner is closed for both outcomes; getListData calls isDo with
                        // true or false on each path, and the value is ignored here.
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getMyChatroomDetailList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult data = (EUDataGridResult) ddResult.getData();
                            if (data != null) {
                                // The grid rows arrive untyped, so they are written back to JSON
                                // and parsed into DdReceivedGift objects.
                                List<DdReceivedGift> list = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdReceivedGift.class);
                                myAdapter.appendDataSource(list);
                            }
                            // When the grid is null the total passed is 0.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), data != null ? data.getTotal() : 0, R.id.no_more_box);
                        }
                        // This runs after every success callback, even one with a non-200 status,
                        // so the gesture animation always ends.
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
