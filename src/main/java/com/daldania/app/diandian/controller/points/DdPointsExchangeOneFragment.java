/*
 * Shows the points-goods list with a header that holds the user's total points and links to the
 * points history, points orders and sign-in screens. The base fragment's hooks drive it: doAction
 * builds the views, doData and onRefresh reset the adapter and load from the start, and onLoadmore
 * appends the next page. doResumeRefreshData reloads the total. getListData reads page and row
 * count from the adapter at call time, so the paging state lives in the adapter. Tapping a good
 * opens DdPointsItemActivity with its id.
 */
package com.daldania.app.diandian.controller.points;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdMyPointsInfo;
import com.daldania.app.common.common.pojo.DdPointsGoodsItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.controller.me.DdMePointsListActivity;
import com.daldania.app.diandian.controller.me.DdMePointsOrderActivity;
import com.daldania.app.diandian.controller.me.DdMeSignInActivity;

import java.util.List;

public class DdPointsExchangeOneFragment extends DdBaseCFragment {

    private RecyclerView recyclerView;
    private int layoutItemId;
    private RCommonAdapter myAdapter;
    private TextView totalPoints;
    private TextView detail;
    private TextView order;
    private TextView doPoints;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler_bm;
    }

    @Override
    protected void doAction() {
        // initView must run after doAdapter, because it adds the header to myAdapter.
        initDo();
        doAdapter();
        initView();
    }

    private void initView() {
        // Inflated with no parent, so it is attached to the list only through addHeaderView below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.points_exchange, null);
        totalPoints = headerView.findViewById(R.id.total_points);
        detail = headerView.findViewById(R.id.detail);
        order = headerView.findViewById(R.id.order);
        doPoints = headerView.findViewById(R.id.do_points);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMePointsListActivity.class);
                startActivity(intent);
            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMePointsOrderActivity.class);
                startActivity(intent);
            }
        });

        doPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMeSignInActivity.class);
                startActivity(intent);
            }
        });

        // The header belongs to the adapter, so it scrolls with the goods rows.
        myAdapter.addHeaderView(headerView);
    }

    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();
        // Only the points total is reloaded on resume; the goods list reloads through doData and
        // refresh.
        getMyPointsInfo(null);
    }

    @Override
    public void doData() {
        super.doData();
        // Resets the adapter before the first request so the appended page starts empty.
        myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        myAdapter.initData();
        // A pull-to-refresh also calls clear on the shared DdTXVodPlayer instance, which doData
        // does not.
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Unlike onRefresh, the adapter is not reset here, so the request uses the adapter's
        // current page and the rows are appended after the existing ones.
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        layoutItemId = R.layout.points_goods_item;
    }

    private void doAdapter() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());   //设置默认动画
            myAdapter = new RCommonAdapter<DdPointsGoodsItem>(getContext(), layoutItemId) {

                @Override
                public void convert(RCommonViewHolder holder, final DdPointsGoodsItem item) {
                    // A good with a null or empty image list binds an empty URL, and the
                    // placeholder icon is shown in the image view.
                    String image = "";
                    if(item.getImages() != null && item.getImages().size() > 0) {
                       image = item.getImages().get(0);
                    }

                    // Price gets the points suffix. A stock of exactly 0 shows the sold-out label;
                    // any other value, including a negative one, shows the stock label followed by
                    // the number.
                    holder
                            .setPlaceholderImageUrl(getContext(), R.mipmap.img_icon1, R.id.image, image)
                            .setText(R.id.title, item.getTitle())
                            .setText(R.id.price, item.getPrice() + "积分")
                            .setText(R.id.stock, item.getStock() == 0 ? "已抢光" : "库存" + item.getStock())
                            .setPlaceholderImageUrl(getContext(), R.mipmap.img_icon1, R.id.image, image);

                    holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), DdPointsItemActivity.class);
                            // Only the id is passed, so the detail screen loads the good by
                            // itself.
                            intent.putExtra("goodsId", item.getId());
                            startActivity(intent);
                        }
                    });

                }

            };
            recyclerView.setAdapter(myAdapter);//将适配器关联起来
        } catch (Exception ex) {
            Log.e("TAG", "400");
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        recyclerView.scrollToPosition(0);
    }


    private void getListData(final DdResult.DoAction doAction) {
        // The page and rows values are read from myAdapter when the request is made.
        YzServiceImpl.getInstance().getPointsGoodsList(getActivity(),
                null,
                1,
                myAdapter.getPage(),
                myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // If the fragment's view is gone by the time the reply arrives, the result
                        // is dropped, since isDisplayNoMore needs getView().
                        if(ddResult != null && ddResult.getStatus() == 200 && getView() != null) {
                            EUDataGridResult eUDataGridResult = (EUDataGridResult) ddResult.getData();
                            if(eUDataGridResult != null) {
                                List<DdPointsGoodsItem> list = JsonUtils.jsonToList(JsonUtils.objectToJson(eUDataGridResult.getRows()), DdPointsGoodsItem.class);
                                myAdapter.appendDataSource(list);
                            }
                            // The no-more box is judged from the server's total, which is 0 when
                            // there is no data.
                            myAdapter.isDisplayNoMore(getView(), (eUDataGridResult != null ? eUDataGridResult.getTotal() : 0), R.id.no_more_box);
                        }
                        // Called on any success callback, so the refresh or load-more indicator
                        // always ends.
                        if(doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                }
        );
    }

    private void getMyPointsInfo(final DdResult.DoAction doAction) {
        // With no logged-in user, nothing is requested and doAction gets false.
        if(UserHolder.getInstance().getUser() == null) {
            if(doAction != null) {
                doAction.isDo(false);
            }
            return;
        }
        YzServiceImpl.getInstance().getMyPointsInfo(getActivity(),
                UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if(ddResult != null && ddResult.getStatus() == 200) {
                            DdMyPointsInfo info = (DdMyPointsInfo) ddResult.getData();
                            // Unlike getListData, this does not check getView() or null data
                            // before writing to the header.
                            totalPoints.setText(DdStringUtils.getFormatTwoMath(info.getTotalPoints()));
                        }
                        if(doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                }
        );
    }

}
