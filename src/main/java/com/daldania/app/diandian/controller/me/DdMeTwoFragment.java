/*
 * Shows the signed-in user's buy orders as a paged, searchable RecyclerView list, with per-row
 * buttons to pay, cancel, request after-sale or confirm receipt. doAction builds the views and the
 * adapter once. The initial load, search submit, the clear button and pull-to-refresh each reset
 * the adapter's paging with initData and then call getListData, which appends one page. Load-more
 * calls getListData without a reset, so the adapter's own page and rows values decide what is
 * fetched. All of these share myAdapter and the search term wd, so doAdapter must have run before
 * any of them.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.SearchViewUtil;
import com.daldania.app.diandian.controller.order.DdBuyAfterSaleActivity;
import com.daldania.app.diandian.controller.order.DdBuyOrderDetailActivity;
import com.daldania.app.diandian.controller.trade.DdCashierActivity;

import java.util.List;

public class DdMeTwoFragment extends DdBaseCFragment {

    @Override
    protected void doAction() {
        // initDo must come first because it sets recyclerView and layoutItemId, and doAdapter
        // reads both to build the adapter.
        initDo();
        doAdapter();
    }

    @Override
    public void doData() {
        super.doData();
        this.isDoData = true;
        // The adapter's paging is reset before the first request; passing null means no completion
        // callback is run.
        this.myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is cleared on every resume, for example when returning from the detail or cashier
        // screen, so the search field is not left focused.
        if (this.searchView != null) {
            this.searchView.clearFocus();
        }
    }

    //业务处理
    private RecyclerView recyclerView;
    private int layoutItemId;
    /**
     * Current search term sent with every list request. It is updated on each keystroke, so a
     * refresh or load-more after typing, without submitting, already uses the typed text.
     */
    private String wd;
    private SearchView searchView;

    private void initDo() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        this.layoutItemId = R.layout.buy_order_item;
        // toBtn works as the clear-search button. It becomes visible on any text change and is
        // hidden again after clearing.
        final TextView toBtn = (TextView) this.mainView.findViewById(R.id.to_btn);
        this.searchView = (SearchView) this.mainView.findViewById(R.id.search_wd);
        SearchViewUtil.setSearchView(this.getContext(), this.searchView,
                R.mipmap.souicon1, "搜标题 订单 收货人 电话 地址", R.color.DdTitleGrayColor, 16);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting clears focus, stores the query, resets paging and reloads from the
                // start. Returning false leaves SearchView's default submit handling in place.
                DdMeTwoFragment.this.searchView.clearFocus();
                DdMeTwoFragment.this.wd = query;
                DdMeTwoFragment.this.myAdapter.initData();
                DdMeTwoFragment.this.getListData(null);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A text change only records the term and shows the clear button. No request is
                // sent until submit, refresh or load-more.
                DdMeTwoFragment.this.wd = newText;
                toBtn.setVisibility(View.VISIBLE);
                return false;
            }
        });
        toBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdMeTwoFragment.this.searchView.clearFocus();
                // setQuery with submit false empties the field without submitting. SearchView
                // still reports this as a text change, which runs onQueryTextChange and makes
                // toBtn visible, so hiding toBtn has to stay last in this handler.
                DdMeTwoFragment.this.searchView.setQuery("", false);
                DdMeTwoFragment.this.wd = "";
                DdMeTwoFragment.this.myAdapter.initData();
                DdMeTwoFragment.this.getListData(null);
                toBtn.setVisibility(View.GONE);
            }
        });
    }

    //适配器
    private RCommonAdapter myAdapter;
    private void doAdapter() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            // convert binds one DdStallOrder to a recycled row. It sets the texts, then decides
            // which action buttons to show from the order's status.
            this.myAdapter = new RCommonAdapter<DdStallOrder>(this.getContext(), this.layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdStallOrder item) {
                    StatusEnum statusEnum = new StatusEnum();
                    String statusName = "";
                    // A delivering order that already has a delivery time shows "已发货". Every other
                    // order shows the name that the status enum gives for its status index,
                    // including a delivering order whose delivery time is empty.
                    if (StatusEnum.OrderStatus.ORDER_DELIVERING.getIndex() == item.getStatus() &&
                            !DdStringUtils.isEmpty(item.getDeliveryTime())) {
                        statusName = "已发货";
                    } else {
                        statusName = statusEnum.getOrderStatus().getName(item.getStatus());
                    }

                    // The image uses the first goods image, or an empty string when the image list
                    // is empty. Prices are formatted by getTwoMath, and the other fields get fixed
                    // Chinese labels.
                    holder.setText(R.id.title, item.getGoodsTitle())
                            .setText(R.id.original_price, "开团单价 "+
                                    DdStringUtils.getTwoMath(item.getOriginalPrice()))
                            .setImageUrl(DdMeTwoFragment.this.getContext(), R.id.image,
                                    item.getGoodsImages().size() > 0 ? item.getGoodsImages().get(0) : "")
                            .setText(R.id.payment_amount, "支付金额 "+
                                    DdStringUtils.getTwoMath(item.getPaymentAmount()))
                            .setText(R.id.quantity, "数量 "+item.getQuantity())
                            .setText(R.id.consignee, "收货人 "+item.getConsignee())
                            .setText(R.id.status, statusName)
                            .setText(R.id.id, "单号 "+item.getId());

                    //点击进入详情
                    holder.getView(R.id.this_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DdMeTwoFragment.this.toOrderDetail(item);
                        }
                    });

                    holder.getView(R.id.top_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DdMeTwoFragment.this.toOrderDetail(item);
                        }
                    });

                    //先隐藏所有操作按钮
                    holder.getView(R.id.to_pay).setVisibility(View.GONE);
                    // Hiding every button on each bind matters because rows are reused. A holder
                    // that showed to_pay for an earlier order would otherwise keep showing it for
                    // a paid or delivering one. Old listeners stay attached, but hidden buttons
                    // cannot be tapped.
                    holder.getView(R.id.to_after_sale).setVisibility(View.GONE);
                    holder.getView(R.id.enter_received).setVisibility(View.GONE);
                    holder.getView(R.id.to_cancel).setVisibility(View.GONE);
                    // Only a pay-wait order gets the pay button. It opens the cashier with the
                    // order's payOrderId and isItemBuyOrder set to true.
                    if (StatusEnum.OrderStatus.ORDER_PAY_WAIT.getIndex() == item.getStatus()) {
                        holder.getView(R.id.to_pay).setVisibility(View.VISIBLE);
                        holder.getView(R.id.to_pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 支付订单
                                Intent intent = new Intent(DdMeTwoFragment.this.getContext(), DdCashierActivity.class);
                                intent.putExtra("payOrderId", item.getPayOrderId());
                                intent.putExtra("isItemBuyOrder", true);
                                DdMeTwoFragment.this.startActivity(intent);
                            }
                        });
                    }
                    // Paid orders get only the cancel button. Delivering orders always get
                    // after-sale, and also confirm-receipt when the delivery time is non-empty.
                    // Any other status shows no buttons.
                    if (StatusEnum.OrderStatus.ORDER_PAYED.getIndex() == item.getStatus()) {
                        // 已支付可以取消订单
                        holder.getView(R.id.to_cancel).setVisibility(View.VISIBLE);
                        holder.getView(R.id.to_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                System.out.println("已支付取消订单");
                                // The cancel request is sent only if the user taps the positive
                                // button. The tapped cancel button and the row's status view are
                                // passed in so they can be updated in place on success.
                                DdMeTwoFragment.this.isDoEnter("确定取消该订单？", new DdResult.DoAction() {
                                    @Override
                                    public void isDo(boolean isDo) {
                                        if (isDo) {
                                            DdMeTwoFragment.this.cancelStallOrder(item, view,
                                                    (TextView)holder.getView(R.id.status));
                                        }
                                    }
                                });
                            }
                        });
                    } else if (StatusEnum.OrderStatus.ORDER_DELIVERING.getIndex() == item.getStatus()) {
                        // 可以售后
                        holder.getView(R.id.to_after_sale).setVisibility(View.VISIBLE);
                        holder.getView(R.id.to_after_sale).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DdMeTwoFragment.this.getContext(), DdBuyAfterSaleActivity.class);
                                intent.putExtra("stallOrderId", item.getId());
                                DdMeTwoFragment.this.startActivity(intent);
                            }
                        });
                        if (!DdStringUtils.isEmpty(item.getDeliveryTime())) {
                            holder.getView(R.id.enter_received).setVisibility(View.VISIBLE);
                            holder.getView(R.id.enter_received).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DdMeTwoFragment.this.isDoEnter("确定该订单已收货？", new DdResult.DoAction() {
                                        @Override
                                        public void isDo(boolean isDo) {
                                            if (isDo) {
                                                // The after-sale button is passed as well, because a
                                                // received order should no longer offer after-sale.
                                                DdMeTwoFragment.this.finishStallOrder(item, view,
                                                    (TextView)holder.getView(R.id.status), holder.getView(R.id.to_after_sale));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }

                }
            };
            this.recyclerView.setAdapter(this.myAdapter);
        } catch (Exception e) {
            // Any exception while setting up the list is caught and only logged with a fixed tag
            // and message.
            Log.e("TAG", "400");
        }

    }

    //前往详情
    private void toOrderDetail(DdStallOrder ddStallOrder) {
        Intent intent = new Intent(this.getContext(), DdBuyOrderDetailActivity.class);
        // The whole order goes to the detail screen as a JSON string under "stallOrderItem", so
        // that screen has to parse it back into an order.
        intent.putExtra("stallOrderItem", JsonUtils.objectToJson(ddStallOrder));
        this.startActivity(intent);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // Refresh starts again from the first page. finishRefresh runs whether the request
        // succeeds or fails, because getListData calls the action in both cases.
        this.myAdapter.initData();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishRefresh();
            }
        });
    }
    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // Load-more does not reset paging, so the rows returned are appended after the existing
        // ones.
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Without a logged-in user the method returns at once and never calls doAction. A refresh
        // or load-more started here is then not finished by this method.
        if (UserHolder.getInstance().getUser() == null) {return;} // 未登录不触发数据请求

        // The token, the search term and the adapter's current page and rows are sent, followed by
        // the result callback.
        YzServiceImpl.getInstance().getMyStallOrderList(this.getActivity(),
                UserHolder.getInstance().getUser().getToken(), this.wd, null, null, 0, 0,
                this.myAdapter.getPage(), this.myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        // Rows are appended only for status 200 while the fragment still has a
                        // view, since the view may have been destroyed before the response
                        // arrives. The completion action still runs in every success case.
                        if (data != null && data.getStatus() == 200 && DdMeTwoFragment.this.getView() != null) {
                            EUDataGridResult result = (EUDataGridResult) data.getData();
                            if (result != null) {
                                // The rows are serialized to JSON and parsed back to get a typed
                                // list of DdStallOrder from the untyped rows.
                                List<DdStallOrder> resultList = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(result.getRows()), DdStallOrder.class);
                                DdMeTwoFragment.this.myAdapter.appendDataSource(resultList);
                            }
                            // The adapter gets the server's total, or 0 when there is no result,
                            // and uses it to decide whether to show the no_more_box view.
                            DdMeTwoFragment.this.myAdapter.isDisplayNoMore(DdMeTwoFragment.this.getView(),
                                    result != null ? result.getTotal() : 0L, R.id.no_more_box);
                        }
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult data) {
                        // On failure the list is left unchanged, and only the completion action is
                        // told false.
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });

    }

    /********************取消订单*******************/
    private void cancelStallOrder(final DdStallOrder item, final View view, final TextView statusView) {
        YzServiceImpl.getInstance().cancelStallOrder(getActivity(),
                UserHolder.getInstance().getUser().getToken(), item.getId(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        // On success the row is updated without reloading: the cancel button is
                        // hidden, the status text is set to the refund state, and the item's
                        // status is changed so a later rebind after scrolling shows the same
                        // state.
                        if (data != null && data.getStatus() == 200) {
                            DdMeTwoFragment.this.showToast("取消成功");
                            view.setVisibility(View.GONE);
                            statusView.setText(StatusEnum.OrderStatus.ORDER_PAYED_TO_REFUND.getName());
                            item.setStatus(StatusEnum.OrderStatus.ORDER_PAYED_TO_REFUND.getIndex());
                        } else {
                            // Reached when data is null as well as when the status is not 200, so
                            // a null result shows "系统繁忙".
                            DdMeTwoFragment.this.showToast(data != null ? data.getMsg() : "系统繁忙");
                        }
                    }

                    // Request failures show nothing, and the row stays as it was.
                    @Override
                    public void failed(DdResult data) {

                    }
                });
    }

    /*********************确认对话框************************/
    private void isDoEnter(String title, final DdResult.DoAction doAction) {
        // Each button passes its choice to doAction. Closing the dialog another way, such as the
        // back key, calls neither handler.
        new AlertDialog.Builder(getActivity(), R.style.myCorDialog)
                .setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doAction.isDo(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doAction.isDo(false);
                    }
                })
                .show();
    }

    /**********************确定收货**********************/
    private void finishStallOrder(final DdStallOrder item, final View view,
                                  final TextView statusView, final View afterSaleView) {
        YzServiceImpl.getInstance().finishStallOrder(getActivity(),
                UserHolder.getInstance().getUser().getToken(), item.getId(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        // Works like cancel: on success the confirm-receipt and after-sale buttons
                        // are hidden, and the status text and item status are set to received, so
                        // rebinding keeps the row consistent.
                        if (data != null && data.getStatus() == 200) {
                            DdMeTwoFragment.this.showToast("操作成功");
                            view.setVisibility(View.GONE);
                            afterSaleView.setVisibility(View.GONE);
                            statusView.setText(StatusEnum.OrderStatus.ORDER_RECEIVED.getName());
                            item.setStatus(StatusEnum.OrderStatus.ORDER_RECEIVED.getIndex());
                        } else {
                            // As in cancel, a null data also lands here and shows "系统繁忙".
                            DdMeTwoFragment.this.showToast(data != null ? data.getMsg() : "系统繁忙");
                        }
                    }

                    // Request failures are ignored here as well.
                    @Override
                    public void failed(DdResult data) {

                    }
                });
    }



    @Override
    protected int doLayout() {
        // The layout must contain the recycler, search and clear-button views that initDo looks
        // up.
        return R.layout.list_recycler_wd;
    }
}
