/*
 * Shows the logged-in user's purchase orders in a paged list with pull-to-refresh and load-more,
 * and a title bar that can switch into a search box. onCreate looks up the views, wires the search
 * toggle, builds the adapter and then sets up the refresh layout, whose setup makes the first
 * fetch. Every fetch goes through getListData, which reads the page and row count from the adapter
 * and appends the parsed orders to it. Each row's action buttons depend on the order's status. The
 * cancel and confirm-receipt actions call the service and then update that row's views and order
 * object in place instead of reloading the list. The search text in wd is kept between fetches, so
 * refresh and load-more stay filtered after a search.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallOrder;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.common.util.SearchViewUtil;
import com.daldania.app.diandian.controller.order.DdBuyAfterSaleActivity;
import com.daldania.app.diandian.controller.order.DdBuyOrderDetailActivity;
import com.daldania.app.diandian.controller.trade.DdCashierActivity;

import java.util.List;

/**
 * 我的订单
 */
public class DdMeOrderActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    /**
     * Keyword sent with every list request. It stays null until a query is submitted, and leaving
     * search mode does not clear it, so later fetches keep the last filter.
     */
    private String wd; // 搜索内容
    private int layoutItemId; //adapter布局

    private TextView title;
    private SearchView searchView;
    private Button back;
    private TextView save;
    /**
     * True while the search box replaces the title and back button; it flips on each tap of the
     * save button.
     */
    private boolean isDoSo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav_wd);
        // doAdapter must run before doRefresh, because doRefresh makes the first getListData call,
        // which reads the page and row count from myAdapter.
        initView();
        initAction();
        doAdapter();
        doRefresh();
    }

    private void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.buy_order_item;

        title = ((TextView)findViewById(R.id.title));
        title.setText("我的订单");

        searchView = findViewById(R.id.search);
        // The hint lists the fields the search is meant to cover: title, order number, consignee,
        // phone and address.
        SearchViewUtil.setSearchView(
                DdMeOrderActivity.this,
                searchView,
                R.mipmap.souicon,
                "搜标题 订单 收货人 电话 地址");

        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
    }


    private void initAction() {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button enters search mode (title and back hidden, label set to cancel)
                // or leaves it (label set back to search). isDoSo is flipped after the views
                // change, so it then matches the mode now on screen.
                if (!isDoSo) {
                    title.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                    save.setText("取消");
                } else {
                    title.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    save.setText("搜索");
                }
                isDoSo = !isDoSo;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // initData is called before getListData reads the adapter's page and rows, so the
                // new search starts from whatever paging state initData leaves. No doAction is
                // passed because no refresh animation is running.
                wd = query;
                myAdapter.initData();
                getListData(null);

                // Returning false also lets the SearchView carry out its default submit handling,
                // as the platform listener contract defines.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void doAdapter(){
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdStallOrder>(this, layoutItemId) {

                @Override
                public void convert(RCommonViewHolder holder, DdStallOrder item) {
                    StatusEnum statusEnum = new StatusEnum();
                    String status;
                    // A delivering order with a non-empty delivery time shows the shipped label.
                    // Every other case, including a delivering order with no delivery time yet,
                    // uses the name StatusEnum gives for the status index.
                    if (StatusEnum.OrderStatus.ORDER_DELIVERING.getIndex() == item.getStatus() && !DdStringUtils.isEmpty(item.getDeliveryTime())) {
                        status = "已发货";
                    } else {
                        status = statusEnum.getOrderStatus().getName(item.getStatus());
                    }

                    // The image falls back to an empty URL when the order has no images;
                    // getGoodsImages must not return null, since size() is called on it.
                    holder
                            .setText(R.id.title, item.getGoodsTitle()) // 标题
                            .setText(R.id.original_price, "开团单价 " + DdStringUtils.getTwoMath(item.getOriginalPrice())) //开团单价
                            .setImageUrl(DdMeOrderActivity.this, R.id.image, item.getGoodsImages().size() > 0 ? item.getGoodsImages().get(0) : "")
                            .setText(R.id.payment_amount, "支付金额 " + DdStringUtils.getTwoMath(item.getPaymentAmount()))
                            .setText(R.id.quantity, "数量 " + item.getQuantity())
                            .setText(R.id.consignee, "收货人 " + item.getConsignee())
                            .setText(R.id.status, status)
                            .setText(R.id.id, "单号 " + item.getId())
                    ;

                    // 跳转订单详情
                    holder.getView(R.id.this_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toOrderDetail(item);
                        }
                    });
                    // Both the row body and its top area open the same detail page, so either one
                    // works as a tap target.
                    holder.getView(R.id.top_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toOrderDetail(item);
                        }
                    });

                    // Rows are recycled, so all four action buttons are hidden first. Otherwise a
                    // button shown for one order's status would stay visible when the view is
                    // rebound to an order with another status.
                    holder.getView(R.id.to_pay).setVisibility(View.GONE);
                    holder.getView(R.id.to_after_sale).setVisibility(View.GONE);
                    holder.getView(R.id.enter_received).setVisibility(View.GONE);
                    holder.getView(R.id.to_cancel).setVisibility(View.GONE);
                    // 操作按钮
                    if (StatusEnum.OrderStatus.ORDER_PAY_WAIT /*待支付*/.getIndex() == item.getStatus()) {
                        // An unpaid order gets a pay button that opens the cashier with the
                        // order's pay-order id, with isItemBuyOrder passed as true.
                        holder.getView(R.id.to_pay).setVisibility(View.VISIBLE);
                        holder.getView(R.id.to_pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DdMeOrderActivity.this, DdCashierActivity.class);
                                intent.putExtra("payOrderId", item.getPayOrderId());
                                intent.putExtra("isItemBuyOrder", true);
                                startActivity(intent);
                            }
                        });
                    }

                    // Cancel is offered only for paid orders. The delivering branch is an else-if,
                    // so a row never shows cancel together with after-sale or confirm-receipt.
                    if (StatusEnum.OrderStatus.ORDER_PAYED /*已支付*/.getIndex() == item.getStatus()) {
                        holder.getView(R.id.to_cancel).setVisibility(View.VISIBLE);
                        holder.getView(R.id.to_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.out.println("已支付取消订单");
                                // The cancel request is sent only when the confirmation callback
                                // reports true. The clicked button and this row's status TextView
                                // are passed along so the result can be shown without reloading
                                // the list.
                                isDoEnter("确定取消该订单？", new DdResult.DoAction() {
                                    @Override
                                    public void isDo(boolean confirmed) {
                                        if (confirmed){
                                            cancelStallOrder(item, v, (TextView)holder.getView(R.id.status));
                                        }
                                    }
                                });

                            }
                        });
                    } else if (StatusEnum.OrderStatus.ORDER_DELIVERING /*已发货*/.getIndex() == item.getStatus()) {
                        // Every delivering order gets the after-sale button, which opens the
                        // after-sale page keyed by the stall order id.
                        holder.getView(R.id.to_after_sale).setVisibility(View.VISIBLE);
                        holder.getView(R.id.to_after_sale).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DdMeOrderActivity.this, DdBuyAfterSaleActivity.class);
                                intent.putExtra("stallOrderId", item.getId());
                                startActivity(intent);
                            }
                        });

                        // Confirm-receipt appears only once a delivery time is set, the same
                        // condition that shows the shipped label above. For example, a delivering
                        // order with an empty delivery time shows the after-sale button alone.
                        if (!DdStringUtils.isEmpty(item.getDeliveryTime())) {
                            holder.getView(R.id.enter_received).setVisibility(View.VISIBLE);
                            holder.getView(R.id.enter_received).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isDoEnter("确定该订单已收货？", new DdResult.DoAction() {
                                        @Override
                                        public void isDo(boolean confirmed) {
                                            if (confirmed){
                                                // The after-sale button is passed along too, because
                                                // a received order hides both it and
                                                // confirm-receipt.
                                                finishStallOrder(item, v, (TextView)holder.getView(R.id.status), holder.getView(R.id.to_after_sale));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }


    }


    private void doRefresh(){
        // Both gestures are enabled, and any refresh or load animation is ended before the first
        // fetch. That fetch passes no callback, since no gesture started it.
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能

        mRefreshLayout.finishRefresh();//结束刷新
        mRefreshLayout.finishLoadmore();//结束加载

        //刷新页面
        getListData(null);

        //设置刷新触发监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新执行方法
                myAdapter.initData();
                // A pull-to-refresh also clears the shared video player instance, and initData
                // runs before getListData reads the adapter's paging.
                DdTXVodPlayer.getInstance(DdMeOrderActivity.this).clear();
                // finishRefresh runs from the callback whatever the outcome, so the spinner stops
                // on success and on failure alike.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean actionSuccess) {
                        //结束刷新
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        //设置加载更多触发监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            // Load-more calls getListData without initData, so the request uses the adapter's
            // current page and its results are appended after the rows already shown.
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载执行方法
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean actionSuccess) {
                        //结束加载
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * 跳转订单详情页
     */
    private void toOrderDetail(DdStallOrder stallOrder) {
        // The whole order is serialized to JSON under stallOrderItem. The detail page therefore
        // gets the row's current fields, including a status changed locally by cancel or
        // confirm-receipt.
        Intent intent = new Intent(DdMeOrderActivity.this, DdBuyOrderDetailActivity.class);
        intent.putExtra("stallOrderItem", JsonUtils.objectToJson(stallOrder));
        startActivity(intent);
    }

    /**
     * 获取列表数据
     */
    private void  getListData(DdResult.DoAction doAction){
        // Without a logged-in user nothing is requested and doAction is not called.
        if (UserHolder.getInstance().getUser() == null) {
            return;
        }
        // Sends the token, the search keyword (null if none was submitted), two nulls, two zeros,
        // and the adapter's current page and row count.
        YzServiceImpl.getInstance().getMyStallOrderList(
                DdMeOrderActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                wd,
                null,
                null,
                0, 0,
                myAdapter.getPage(),
                myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        if (data != null) {
                            // Rows are read only for status 200. They go through JSON and back to
                            // turn the generic rows into a typed DdStallOrder list before being
                            // appended. A null grid passes a total of 0 to isDisplayNoMore.
                            if (data.getStatus() == 200) {
                                EUDataGridResult dataGridResult = (EUDataGridResult)data.getData();
                                if (dataGridResult != null) {
                                    List<DdStallOrder> ddStallOrderList = JsonUtils.jsonToList(
                                            JsonUtils.objectToJson(dataGridResult.getRows()),
                                            DdStallOrder.class);
                                    myAdapter.appendDataSource(ddStallOrderList);
                                }
                                // 判断没有数据时，显示无更多提示
                                myAdapter.isDisplayNoMore(
                                        getWindow().getDecorView(),
                                        dataGridResult != null ? dataGridResult.getTotal() : 0L,
                                        R.id.no_more_box);
                            }
                        }

                        // success always reports true to doAction, even for a non-200 status, so
                        // the caller's animation stops whenever the service answers.
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult data) {
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelStallOrder(DdStallOrder stallOrder, View v, TextView status) {
        YzServiceImpl.getInstance().cancelStallOrder(
                DdMeOrderActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                stallOrder.getId(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        if (data != null) {
                            // On status 200 the cancel button is hidden and the row's status text
                            // becomes the paid-to-refund name. The order object gets the same
                            // index, so a later tap on the row sends the new status to the detail
                            // page. Any other status shows the server's message instead.
                            if (data.getStatus() == 200) {
                                showToast("取消成功");
                                v.setVisibility(View.GONE);
                                status.setText(StatusEnum.OrderStatus.ORDER_PAYED_TO_REFUND.getName());
                                stallOrder.setStatus(StatusEnum.OrderStatus.ORDER_PAYED_TO_REFUND.getIndex());
                            } else {
                                showToast(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failed(DdResult data) {

                    }
                }
        );
    }

    /**
     * 完成订单
     */
    private void finishStallOrder(DdStallOrder stallOrder, View v, TextView status, View afterSale) {
        YzServiceImpl.getInstance().finishStallOrder(
                DdMeOrderActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                stallOrder.getId(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        if (data != null) {
                            // On status 200 both confirm-receipt and after-sale are hidden, and
                            // the row text and order object are marked as received. A non-200
                            // answer only shows the server's message and leaves the row as it was.
                            if (data.getStatus() == 200) {
                                showToast("操作成功");
                                v.setVisibility(View.GONE);
                                afterSale.setVisibility(View.GONE);
                                status.setText(StatusEnum.OrderStatus.ORDER_RECEIVED.getName());
                                stallOrder.setStatus(StatusEnum.OrderStatus.ORDER_RECEIVED.getIndex());
                            } else {
                                showToast(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failed(DdResult data) {

                    }
                }
        );
    }

}
