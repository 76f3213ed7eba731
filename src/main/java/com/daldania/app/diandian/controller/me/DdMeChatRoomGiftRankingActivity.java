/*
 * Shows the signed-in user's chat-room gift ranking as a paged list with three tabs: daily, weekly
 * and all-time. Tapping a tab stores its index in thisType, clears the adapter and reloads.
 * getListData uses thisType to pick one of three service calls, and each call appends typed rows
 * to myAdapter and updates the no-more footer. Pull-to-refresh clears and reloads the current tab,
 * and load-more appends the next page. The adapter's init count is read when a request starts and
 * checked again on reply, so a reply that arrives after the count has changed is not appended.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGiftRanking;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DdMeChatRoomGiftRankingActivity extends DdBaseActivity {

    /**
     * Container that gets one inflated tab view for each label in attrList.
     */
    private LinearLayout linear;
    /**
     * The tab_box background views in tab order, kept so setTabViewBg can reset every one before
     * it highlights the chosen tab.
     */
    private List<View> tabViewList;
    /**
     * Tab labels. A label's index becomes thisType, so their order must match the 0 day, 1 week, 2
     * total dispatch in getListData.
     */
    private List<String> attrList;
    /**
     * Badge drawables for ranks one to three, indexed by adapter positions 0 to 2.
     */
    private List<Integer> topList;
    /**
     * Selected tab index. It starts at the int default 0, so the first load fetches the daily
     * list.
     */
    private int thisType;

    private int layoutItemId;

    // 滚动列表
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_choose_nav);

        // initDo must run first because it looks up recyclerView and mRefreshLayout, which
        // doAdapter and doRefresh use. doAdapter must run before doRefresh because the first load
        // reads its paging values from myAdapter.
        initDo();

        doAdapter();

        doRefresh();
    }
    private void initDo() {
        attrList = new ArrayList<>();
        attrList.add("日榜");
        attrList.add("周榜");
        attrList.add("总榜");

        topList = new ArrayList<>();
        topList.add(R.drawable.mtop01);
        topList.add(R.drawable.mtop02);
        topList.add(R.drawable.mtop03);

        linear = findViewById(R.id.linear);

        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);

        // 创建子布局
        createChildLinearLayout();

        TextView title = findViewById(R.id.title);
        title.setText("我的礼物排行榜");

        // 滚动列表
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);

        // Row layout handed to the adapter in doAdapter.
        layoutItemId = R.layout.tv_user_ranking_item;

    }

    private void doAdapter() {
        try {
            // 适配器 Adapter
            // 管理器布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Binds each DdGiftRanking to a row. The rank shown comes from the holder's adapter
            // position, not from any field of the item.
            myAdapter = new RCommonAdapter<DdGiftRanking>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdGiftRanking item) {
                    int position = holder.getAdapterPosition();

                    LinearLayout topImgBox = (LinearLayout) holder.getView(R.id.top_img_box);
                    TextView number = (TextView) holder.getView(R.id.number);

                    ImageView mtop = (ImageView) holder.getView(R.id.mtop);
                    // Positions 0 to 2 show the badge image and hide the number. Later rows show a
                    // rank of at least two digits: position 3 gives "04", and position 99 gives
                    // "100" because the "00" pattern only sets a minimum of two digits.
                    if (position < 3) {
                        mtop.setImageResource(topList.get(position));
                        number.setVisibility(View.GONE);
                        topImgBox.setVisibility(View.VISIBLE);
                    } else {
                        DecimalFormat df = new DecimalFormat("00");
                        number.setText(df.format(position + 1));
                        number.setVisibility(View.VISIBLE);
                        topImgBox.setVisibility(View.GONE);
                    }

                    // A null nickname falls back to a fixed default label. The coin amount is
                    // formatted by getCoinToCnum and followed by the coin unit word.
                    String nickname = item.getNickname() != null ? item.getNickname() : "点点用户";
                    holder.setText(R.id.nickname, nickname)
                            .setText(R.id.des, DdStringUtils.getCoinToCnum(item.getCoin()) + "点金");

                    String headPortrait = item.getHeadPortrait();
                    // An empty portrait URL shows the bundled default avatar instead of loading a
                    // remote image.
                    if (!DdStringUtils.isEmpty(headPortrait)) {
                        holder.setImageUrl(getApplicationContext(), R.id.usericon, item.getHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    //事件监听
                    holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DdMeChatRoomGiftRankingActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getFromUserid());
                            DdMeChatRoomGiftRankingActivity.this.startActivity(intent);
                        }
                    });

                }
            };

            recyclerView.setAdapter(myAdapter);

        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    /**
     * 上拉下拉的事件监听
     */
    private void doRefresh() {
        // Both gestures are enabled and any running indicators are closed. Then the first page of
        // the current tab is loaded with no callback, since no gesture is in progress, and only
        // after that are the listeners attached.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        mRefreshLayout.finishRefresh();//全部加载结束
        mRefreshLayout.finishLoadmore();

        // 初始加载数据
        getListData(null);

        /*
         * 上拉刷新与下拉加载
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh clears the adapter before fetching, so the reply replaces the list
                // instead of extending it. finishRefresh runs on both success and failure through
                // the DoAction.
                myAdapter.initData();

                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });
        // Load-more does not clear the adapter, so the page requested through getPage is appended.
        // The indicator closes whether the call succeeds or fails.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {

                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isBoo) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * Routes to the endpoint for thisType. Any value other than 0, 1 or 2 sends no request and
     * never calls doAction.
     */
    private void getListData(DdResult.DoAction doAction) {
        // 选择的动态分类
        // 格式 0:日，1:周，2:全部
        if (thisType == 0) {
            // 点点用户收到的礼物-日榜 getMyChatroomDateGiftList
            getMyChatroomDateGiftList(doAction);
        }
        if (thisType == 1) {
            // 点点用户收到的礼物-周榜 getMyChatroomWeekGiftList
            getMyChatroomWeekGiftList(doAction);
        }
        if (thisType == 2) {
            // 点点用户收到的礼物-总榜 getMyChatroomTotalGiftList
            getMyChatroomTotalGiftList(doAction);
        }

    }

    /**
     * 点点用户收到的礼物-日榜
     */
    private void getMyChatroomDateGiftList(DdResult.DoAction doAction) {
        // Snapshot of the adapter's init count. It is compared again on reply, so data from a
        // request made before the count changed is dropped.
        final int seq = myAdapter.getInitCount();
        // Sends the current user's token with the page and page size held by the adapter.
        YzServiceImpl.getInstance().getMyChatroomDateGiftList(DdMeChatRoomGiftRankingActivity.this, UserHolder.getInstance().getUser().getToken()
                , myAdapter.getPage(), myAdapter.getRows()
                , new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // Rows are applied only when the count still matches and the server status
                        // is 200. Otherwise the reply is ignored, but doAction is still told true.
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult dataGridResult = ((EUDataGridResult) ddResult.getData());
                            if (dataGridResult != null) {
                                // 转换
                                List<DdGiftRanking> ddGiftRankingList = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdGiftRanking.class);

                                // adapter里添加
                                myAdapter.appendDataSource(ddGiftRankingList);
                            }

                            // Passes the server's total, or 0 when no grid came back, so the
                            // adapter can decide whether to show the no_more_box footer found in
                            // the window's views.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), dataGridResult!=null?dataGridResult.getTotal():0, R.id.no_more_box);
                        }
                        // Signals completion to the refresh or load-more gesture. doAction is null
                        // when the call comes from the first load or a tab click.
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        // On failure the gesture is told false and the list is left unchanged.
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }

    /**
     * 点点用户收到的礼物-周榜
     */
    private void getMyChatroomWeekGiftList(DdResult.DoAction doAction) {
        // Same flow as the daily list, including the stale-reply check, but requests the weekly
        // ranking.
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getMyChatroomWeekGiftList(DdMeChatRoomGiftRankingActivity.this, UserHolder.getInstance().getUser().getToken()
                , myAdapter.getPage(), myAdapter.getRows()
                , new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult dataGridResult = ((EUDataGridResult) ddResult.getData());
                            if (dataGridResult != null) {
                                // 转换
                                List<DdGiftRanking> ddGiftRankingList = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdGiftRanking.class);

                                // adapter里添加
                                myAdapter.appendDataSource(ddGiftRankingList);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), dataGridResult!=null?dataGridResult.getTotal():0, R.id.no_more_box);
                        }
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

    /**
     * 点点用户收到的礼物-总榜
     */
    private void getMyChatroomTotalGiftList(DdResult.DoAction doAction) {
        // Same flow as the daily list, including the stale-reply check, but requests the all-time
        // ranking.
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getMyChatroomTotalGiftList(DdMeChatRoomGiftRankingActivity.this, UserHolder.getInstance().getUser().getToken()
                , myAdapter.getPage(), myAdapter.getRows()
                , new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult dataGridResult = ((EUDataGridResult) ddResult.getData());
                            if (dataGridResult != null) {
                                // 转换
                                List<DdGiftRanking> ddGiftRankingList = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdGiftRanking.class);

                                // adapter里添加
                                myAdapter.appendDataSource(ddGiftRankingList);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), dataGridResult!=null?dataGridResult.getTotal():0, R.id.no_more_box);
                        }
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

    // 创建子布局
    private void createChildLinearLayout() {
        // Clears the container first, so a second call does not duplicate tabs, and tabViewList is
        // rebuilt to match.
        linear.removeAllViews();

        tabViewList = new ArrayList<>();
        // Counter copied into a final index for each listener, so the first label maps to 0, the
        // second to 1 and the third to 2.
        int i = 0;
        for (final String attrName : attrList) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);

            final View tabBox = view.findViewById(R.id.tab_box);
            tabViewList.add(tabBox);

            final TextView tab = (TextView) view.findViewById(R.id.tab);
            tab.setTextSize(14);
            tab.setText(attrName);

            // 点击
            final int index = i;
            // thisType must be set before getListData, which dispatches on it. Clearing the
            // adapter first makes the new tab's rows replace the old ones.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择
                    thisType = index;
                    // del
                    myAdapter.initData();
                    // query
                    getListData(null);
                    setTabViewBg(tabBox);
                }
            });

            linear.addView(view);

            i++;
        }
    }

    /**
     * Resets every tab to the plain background, then gives the tapped one the selected background,
     * so exactly one tab is highlighted after any click.
     */
    private void setTabViewBg(View tabBox) {
        for (View v : tabViewList) {
            v.setBackgroundResource(R.drawable.white_radius_30_1);
        }
        tabBox.setBackgroundResource(R.drawable.white_radius_30_2);

    }


}
