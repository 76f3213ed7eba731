/*
 * Shows one of seven gift-related lists, chosen by the integer "type" extra, with pull-to-refresh
 * and paged load-more. On creation it reads the extras, picks a row layout and a typed adapter,
 * then sends the first request. Every later refresh, load-more or tab click goes back through
 * getListData, which calls the one service method that matches type. The monthly lists (types 1,
 * 3, 5) reopen this same activity with type 2, 4 or 6 and a month's date range, and the settlement
 * list (type 6) reopens it with type 7 and a settlement id. Each reply's rows are converted to the
 * type's row class and appended to the shared adapter, whose page and row count are read for each
 * paged request.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.daldania.app.common.common.pojo.DdGiftList;
import com.daldania.app.common.common.pojo.DdGiftMonth;
import com.daldania.app.common.common.pojo.DdGiftSettlement;
import com.daldania.app.common.common.pojo.DdGiftSettlementDetail;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

// 分页加载-下拉刷新（智能刷新）
public class DdMeGiftListActivity extends DdBaseActivity {

    private RefreshLayout mRefreshLayout; // 智能刷新控件
    /**
     * Gets a LinearLayoutManager, a DefaultItemAnimator and the typed adapter in doAdapter.
     */
    private RecyclerView recyclerView;
    /**
     * Raw-typed so this one field can hold whichever item type doAdapter picked. The fetch methods
     * read its page and row count for each request and append parsed rows to it. Refresh and tab
     * clicks reset it through initData.
     */
    private RCommonAdapter myAdapter;
    /**
     * Set in initDo from type: one month layout is shared by types 1, 3 and 5, one gift layout by
     * types 2 and 4, and types 6 and 7 each have their own.
     */
    private int layoutItemId; // 布局文件

    /**
     * Read from the "type" extra, defaulting to 0. The values 1 to 7 each select a title, a row
     * layout, an adapter and a service call, and row clicks pass 2, 4, 6 or 7 to the next screen.
     */
    private Integer type; // 种类
    /**
     * Used only by type 7, which sends it as its sole query parameter besides the token. It comes
     * from the clicked settlement row's id and is 0 when the extra is absent.
     */
    private Long giftSettlementDetailId;
    /**
     * Index of the selected filter tab for type 4, sent as the reward type of the received-list
     * query. It starts at 0, the first tab, and only a tab click changes it.
     */
    private int rewardType; // 打赏种类
    /**
     * Passed to the type 2, 4 and 6 queries. A monthly row sets it to the first day of that month,
     * with " 00:00:00" appended except when the row comes from the settlement months.
     */
    private String startTime;
    /**
     * Pairs with startTime: the month's last day, followed by " 23:59:59" except when launched
     * from the settlement months (type 5).
     */
    private String endTime;

    private LinearLayout linear; // 横向滚动
    private List<String> attrList; // 选项数组
    /**
     * One tab_box view per attrList entry, in the same order, kept so setTabViewBg can reset every
     * tab before highlighting the clicked one.
     */
    private List<View> tabViewList; // 选项视图对象

    // 页面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_choose_nav); // 布局文件
        // Must run first, because doAdapter and doRefresh branch on the type and layout it sets.
        // The first request in doRefresh reads page and row counts from the adapter that doAdapter
        // creates.
        initDo(); // 初始化数据
        doAdapter(); // 渲染配置
        doRefresh(); // 数据加载与刷新
    }

    // 初始化数据
    private void initDo() {
        // The text size set here applies to every type; the text itself is chosen below from type.
        TextView title = findViewById(R.id.title);
        title.setTextSize(16F);
        Intent intent = getIntent();
        // Stored in an Integer field, so each later type == n comparison unboxes it. The default 0
        // matches none of the seven branches.
        type = intent.getIntExtra("type", 0);
        giftSettlementDetailId = intent.getLongExtra("giftSettlementDetailId", 0);
        // Both are null when the extras are absent. Types 2, 4 and 6 forward them unchanged to
        // their service calls.
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");

        // Only one title branch can match, since type does not change for the life of the
        // activity.
        if(type == 1) {
            title.setText("我打赏的礼物分月列表");
        }
        if(type == 2) {
            title.setText("我打赏出去的列表");
        }
        if(type == 3) {
            title.setText("我收到的礼物分月列表");
        }
        if(type == 4) {
            title.setText("我收到的礼物列表");
        }
        if(type == 5) {
            title.setText("我的礼物结算分月列表");
        }
        if(type == 6) {
            title.setText("我的礼物结算列表");
        }
        if(type == 7) {
            title.setText("我的礼物结算明细列表");
        }

        // Both views come from smart_recycler_choose_nav, so that layout must provide these ids
        // for every type.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);

        // Each row layout must contain the view ids read by the matching convert method in
        // doAdapter, so a layout change here needs the same change there.
        if(type == 1 || type == 3 || type == 5)
            layoutItemId = R.layout.me_gift_month;
        if(type == 6)
            layoutItemId = R.layout.me_gift_settlement;
        if(type == 7)
            layoutItemId = R.layout.me_gift_settlement_detail;
        if(type == 2 || type == 4) {
            // Only the received list (type 4) gets the horizontal filter tabs. Type 2 shares the
            // row layout but has no filter and always queries with reward type 0.
            if(type == 4) {
                attrList = new ArrayList<>();
                attrList.add("全部");
                attrList.add("用户");
                attrList.add("动态");
                attrList.add("提问");
                attrList.add("答案");
                attrList.add("聊天时长");
                attrList.add("普通聊天");
                attrList.add("语音聊天");
                attrList.add("视频聊天");

                // linear must be found before createChildLinearLayout runs, because that method
                // clears it and adds one child per attrList entry.
                linear = findViewById(R.id.linear);
                findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                createChildLinearLayout();
            }
            layoutItemId = R.layout.me_gift_list;
        }
    }

    /**
     * Builds the adapter for the current type, each branch binding its own row class to
     * layoutItemId. Each fetch method parses rows into the same class, so a branch and its fetch
     * method must change together.
     */
    private void doAdapter() {
        // 我打赏的礼物分月列表
        // 我收到的礼物分月列表
        // 我的礼物结算分月列表
        if(type == 1 || type == 3 || type == 5) {
            // 定义适配器
            try {
                // Every branch sets up the list the same way: a vertical linear layout with
                // default change animations, then the adapter is attached.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                myAdapter = new RCommonAdapter<DdGiftMonth>(this, layoutItemId) {
                    @Override
                    public void convert(RCommonViewHolder holder, final DdGiftMonth ddGiftMonth) {
                        // The month string is shown as it is and reused below as the prefix of a
                        // day-level date. Coin amounts in every row type go through getCoinToCnum
                        // rather than being shown raw.
                        holder.setText(R.id.month, ddGiftMonth.getMonth())
                                .setText(R.id.coin, DdStringUtils.getCoinToCnum(ddGiftMonth.getCoin()));
                        holder.getView(R.id.box).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reopens this same activity one level deeper: given months (1)
                                // lead to given items (2), received months (3) to received items
                                // (4), and settlement months (5) to settlements (6).
                                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                                if(type == 1)
                                    intent.putExtra("type", 2);
                                if(type == 3)
                                    intent.putExtra("type", 4);
                                if(type == 5)
                                    intent.putExtra("type", 6);

                                // Settlement months pass date-only bounds, while the other two
                                // pass full timestamps; in both branches getMonthLastDay receives
                                // the first day plus " 00:00:00". For a 30-day month, type 5
                                // yields "<month>-01" to "<month>-30", and types 1 and 3 yield
                                // "<month>-01 00:00:00" to "<month>-30 23:59:59".
                                if(type == 5) {
                                    String startTime = ddGiftMonth.getMonth() + "-01";
                                    intent.putExtra("startTime", startTime);
                                    int monthLastDay = DateUtils.getMonthLastDay(startTime + " 00:00:00");
                                    intent.putExtra("endTime", ddGiftMonth.getMonth() + "-" + monthLastDay);
                                }
                                else {
                                    String startTime = ddGiftMonth.getMonth() + "-01 00:00:00";
                                    intent.putExtra("startTime", startTime);
                                    int monthLastDay = DateUtils.getMonthLastDay(startTime);
                                    intent.putExtra("endTime", ddGiftMonth.getMonth() + "-" + monthLastDay + " 23:59:59");
                                }
                                startActivity(intent);
                            }
                        });
                    }
                };
                recyclerView.setAdapter(myAdapter);
            } catch (Exception e) {
                Log.e("TAG", "400");
            }
        }
        // 我的礼物结算列表
        if(type == 6) {
            // 定义适配器
            try {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                myAdapter = new RCommonAdapter<DdGiftSettlement>(this, layoutItemId) {
                    @Override
                    public void convert(RCommonViewHolder holder, final DdGiftSettlement ddGiftSettlement) {
                        // The settlement id shown here is the same value passed to the type 7
                        // screen as giftSettlementDetailId.
                        holder.setText(R.id.id, ddGiftSettlement.getId().toString())
                                .setText(R.id.coin, DdStringUtils.getCoinToCnum(ddGiftSettlement.getCoin()))
                                .setText(R.id.date, ddGiftSettlement.getDate());
                        holder.getView(R.id.box).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the detail list for this settlement with no date range,
                                // because type 7 queries by id only.
                                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                                intent.putExtra("type", 7);
                                intent.putExtra("giftSettlementDetailId", ddGiftSettlement.getId());
                                startActivity(intent);
                            }
                        });
                    }
                };
                recyclerView.setAdapter(myAdapter);
            } catch (Exception e) {
                Log.e("TAG", "400");
            }
        }

        // 我的礼物结算明细列表
        if(type == 7) {
            // 定义适配器
            try {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // The detail adapter sets no click handler, so type 7 is the deepest level of this
                // screen.
                myAdapter = new RCommonAdapter<DdGiftSettlementDetail>(this, layoutItemId) {
                    @Override
                    public void convert(RCommonViewHolder holder, final DdGiftSettlementDetail ddGiftSettlementDetail) {
                        // The remark is turned into a display name through the settlement type
                        // enum rather than shown raw.
                        holder.setText(R.id.coin, DdStringUtils.getCoinToCnum(ddGiftSettlementDetail.getCoin()))
                                .setText(R.id.remark, TypeEnum.SettlementType.USER.getName(ddGiftSettlementDetail.getRemark()));
                    }
                };
                recyclerView.setAdapter(myAdapter);
            } catch (Exception e) {
                Log.e("TAG", "400");
            }
        }

        // 我打赏出去的列表
        // 我收到的礼物列表
        if(type == 2 || type == 4) {
            // This enum value serves only as a lookup: its getName turns each row's numeric gift
            // type into a label. It is a local so the anonymous adapter can capture it.
            TypeEnum.GiftType giftType = TypeEnum.GiftType.NOTICE;

            // 定义适配器
            try {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                myAdapter = new RCommonAdapter<DdGiftList>(this, layoutItemId) {
                    @Override
                    public void convert(RCommonViewHolder holder, DdGiftList ddGiftList) {
                        // Sender and target ids are checked with DdStringUtils.isEmpty and shown
                        // as blank strings when empty. The other fields are converted directly,
                        // and the create time is formatted by DateUtils.getTime.
                        holder.setText(R.id.id, ddGiftList.getId().toString())
                                .setText(R.id.from_userid,
                                        DdStringUtils.isEmpty(ddGiftList.getFromUserid()) ? "" : ddGiftList.getFromUserid().toString())
                                .setText(R.id.target_userid,
                                        DdStringUtils.isEmpty(ddGiftList.getTargetUserid()) ? "" : ddGiftList.getTargetUserid().toString())
                                .setText(R.id.nickname, ddGiftList.getNickname())
                                .setText(R.id.type, giftType.getName(ddGiftList.getType()))
                                .setText(R.id.giftId, ddGiftList.getGiftId().toString())
                                .setText(R.id.gift_title, ddGiftList.getGiftTitle())
                                .setText(R.id.quantity, ddGiftList.getQuantity().toString())
                                .setText(R.id.coin, DdStringUtils.getCoinToCnum(ddGiftList.getCoin()))
                                .setText(R.id.create_time, DateUtils.getTime(ddGiftList.getCreateTime()));

                        // A present sender or target id switches its view to visible.
                        if(!DdStringUtils.isEmpty(ddGiftList.getFromUserid()))
                            holder.getView(R.id.from_userid).setVisibility(View.VISIBLE);
                        if(!DdStringUtils.isEmpty(ddGiftList.getTargetUserid()))
                            holder.getView(R.id.target_userid).setVisibility(View.VISIBLE);
                    }
                };
                recyclerView.setAdapter(myAdapter);
            } catch (Exception e) {
                Log.e("TAG", "400");
            }
        }
    }

    /**
     * The first load passes null to getListData because no refresh or load-more indicator needs
     * finishing. The listeners are attached after that first request is sent.
     */
    private void doRefresh() {
        // Refresh is enabled, load-more is enabled for every type except the unpaged detail list
        // (type 7), and any pending animation is stopped before the first load.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(type != 7);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // 加载数据
        getListData(null);

        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 清除原先数据
                myAdapter.initData();
                // Refresh clears the adapter through initData first, so the request is built from
                // the adapter state after the reset. The callback ends the refresh animation
                // whether the call succeeded or failed.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean success) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        // 上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more does not reset the adapter, so the request uses whatever page the
                // adapter reports now, and the reply's rows are appended after the existing ones.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean success) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * Calls exactly one fetch method, chosen by type. doAction is null for the first load and for
     * tab clicks; otherwise it finishes the refresh or load-more indicator.
     */
    private void getListData(DdResult.DoAction doAction) {
        // 我打赏的礼物分月列表
        if(type == 1)
            getMyRewardMonthlyList(doAction);
        // 我打赏出去的列表
        if(type == 2)
            getMyRewardList(doAction);
        // 我收到的礼物分月列表
        if(type == 3)
            getMyReceivedMonthlyList(doAction);
        // 我收到的礼物列表
        if(type == 4)
            getMyReceivedList(doAction);
        // 我的礼物结算分月列表
        if(type == 5)
            getMyGiftSettlementMonthlyList(doAction);
        // 我的礼物结算列表
        if(type == 6)
            getMyGiftSettlementList(doAction);
        // 我的礼物结算明细列表
        if(type == 7)
            getMyGiftSettlementDetail(doAction);
    }

    private void getMyRewardMonthlyList(DdResult.DoAction doAction) {
        // Each paged fetch method follows the same steps. It sends the user's token with the
        // adapter's page and row count. On a 200 status it writes the untyped rows back to JSON
        // and parses them as the row class, appends them, and lets isDisplayNoMore compare against
        // the total.
        YzServiceImpl.getInstance().getMyRewardMonthlyList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // doAction still gets true when the status is not 200, so the indicator
                        // stops, but nothing is appended and the no-more state is not updated.
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftMonth> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftMonth.class);
                                myAdapter.appendDataSource(list);
                            }
                            // isDisplayNoMore gets the decor view so it can find no_more_box, and
                            // gets 0 as the total when the reply carried no data.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    private void getMyRewardList(DdResult.DoAction doAction) {
        // The reward type argument is fixed at 0 here, unlike the received list, which sends the
        // selected tab index.
        YzServiceImpl.getInstance().getMyRewardList(this, UserHolder.getInstance().getUser().getToken(),
                0, startTime, endTime, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftList> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftList.class);
                                myAdapter.appendDataSource(list);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    /**
     * Same flow as the given monthly list; only the service call differs.
     */
    private void getMyReceivedMonthlyList(DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getMyReceivedMonthlyList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftMonth> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftMonth.class);
                                myAdapter.appendDataSource(list);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    private void getMyReceivedList(DdResult.DoAction doAction) {
        // Reads the adapter's init count before the request. The reply is appended only if the
        // count is still the same when it arrives, so rows from a request made before a later
        // reset, such as a quick second tab click, are dropped whenever that reset changed the
        // count.
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getMyReceivedList(this, UserHolder.getInstance().getUser().getToken(),
                rewardType, startTime, endTime, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // A dropped reply still calls doAction with true, so a pending refresh
                        // indicator is finished.
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftList> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftList.class);
                                myAdapter.appendDataSource(list);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    /**
     * Same flow as the other monthly lists, using the settlement-month service.
     */
    private void getMyGiftSettlementMonthlyList(DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getMyGiftSettlementMonthlyList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftMonth> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftMonth.class);
                                myAdapter.appendDataSource(list);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    private void getMyGiftSettlementList(DdResult.DoAction doAction) {
        // Sends the month bounds as received; when opened from type 5 they are date-only strings.
        YzServiceImpl.getInstance().getMyGiftSettlementList(this, UserHolder.getInstance().getUser().getToken(),
                startTime, endTime, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftSettlement> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftSettlement.class);
                                myAdapter.appendDataSource(list);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    /**
     * Replies are handled as in the paged lists, and isDisplayNoMore still receives the reply's
     * total.
     */
    private void getMyGiftSettlementDetail(DdResult.DoAction doAction) {
        // The detail request sends only the settlement id and no page or row counts. Load-more is
        // therefore turned off for this type in doRefresh.
        YzServiceImpl.getInstance().getMyGiftSettlementDetail(this, UserHolder.getInstance().getUser().getToken(),
                giftSettlementDetailId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if (result != null) {
                                List<DdGiftSettlementDetail> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdGiftSettlementDetail.class);
                                myAdapter.appendDataSource(list);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }
                        if(doAction != null)
                            doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null)
                            doAction.isDo(false);
                    }
                });
    }

    // 创建信息组栏
    private void createChildLinearLayout() {
        // 控件依据数组长度进行填充
        linear.removeAllViews();

        // Rebuilt on each call so it holds exactly the tabs now in linear, in the same order as
        // attrList.
        tabViewList = new ArrayList<>();
        // i is the position in attrList and becomes rewardType on click, so the first tab sends
        // the same value as rewardType's default of 0.
        int i = 0;
        for (final String attr : attrList) {
            // 加载布局管理器
            View childView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item, null);
            // 视图绑定
            final View tabView = childView.findViewById(R.id.tab_box);
            tabViewList.add(tabView);
            final TextView tab = (TextView) childView.findViewById(R.id.tab);

            // 视图赋值
            tab.setText(attr);
            tab.setTextSize(14F);
            // Copied into a final local because the anonymous listener cannot capture the loop
            // counter, which keeps changing.
            final int finalI = i;
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // rewardType is set before the reset and reload so the new request carries the
                    // chosen filter. initData clears the old rows before the new reply arrives, so
                    // the two filters' rows are not mixed.
                    rewardType = finalI;
                    myAdapter.initData();
                    getListData(null);
                    // 重置视图状态
                    setTabViewBg(tabView);
                }
            });

            // 创建子布局
            linear.addView(childView);
            i++;
        }
    }

    /**
     * Resets every tab to the unselected background, then gives the clicked one the selected
     * background, so exactly one tab is highlighted after any click.
     */
    private void setTabViewBg(View tabView) {
        for(View tView : tabViewList) {
            tView.setBackgroundResource(R.drawable.white_radius_30_1);
        }
        tabView.setBackgroundResource(R.drawable.white_radius_30_2);
    }
}
