/*
 * Lists stall goods for either on-shelf (status 1) or off-shelf (status 2) stalls, with two tab
 * labels to switch between them. The base fragment's hooks drive it. doAction finds the tab views,
 * then the RecyclerView, then builds the adapter. doData, the tab clicks, pull-to-refresh and
 * load-more all go through getListData, which requests a page from YzServiceImpl and appends the
 * rows. stallStatus is shared state: it is sent with each request, it chooses how each row is
 * bound, and it decides whether toItem limits the detail screen.
 */
package com.daldania.app.diandian.controller.remgoods;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.controller.item.DdItemActivity;

import java.util.List;

public class DdRemGoodsOneFragment extends DdBaseCFragment {

    /**
     * Read at bind time by convert, so changing it affects rows bound afterwards; the tab handlers
     * reset the adapter right after changing it.
     */
    private Integer stallStatus = 1;//状态：1上架，2下架
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    /**
     * Row layout id; initDo sets it, and it must run before doAdapter reads it.
     */
    private int layoutItemId;
    private TextView saleing;
    private TextView saled;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler_tab;
    }

    @Override
    protected void doView(){
        super.doView();
        this.getView().setBackgroundColor(this.getResources().getColor(R.color.DdBgColor));
    }

    @Override
    protected void doAction() {
        // Order matters: initDo sets recyclerView and layoutItemId, which doAdapter uses;
        // initAction only registers listeners, and they read myAdapter at click time.
        this.initAction();
        this.initDo();
        this.doAdapter();
    }

    @Override
    public void doData() {
        super.doData();
        // Needs initAction to have found the tab views and doAdapter to have built myAdapter, or
        // these calls throw on null.
        this.saleing.setBackgroundColor(this.getResources().getColor(R.color.DdBgColor));
        this.saled.setBackgroundColor(this.getResources().getColor(R.color.DdWhiteColor));
        // A fresh data load always returns to the on-shelf tab and its highlight.
        stallStatus = 1;
        this.myAdapter.initData();
        this.getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout){
        // The adapter is reset before fetching, so the request goes out with the adapter's page
        // after initData; load-more skips this and asks for its current page.
        this.myAdapter.initData();
        // Clears the shared video player instance before reloading.
        DdTXVodPlayer.getInstance(this.getContext()).clear();
        this.getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                // The refresh indicator is stopped on both success and failure; the flag is
                // ignored.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        this.getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initAction(){
        this.saleing = this.getView().findViewById(R.id.saleing);
        this.saled = this.getView().findViewById(R.id.saled);
        // Each tab gives itself DdBgColor and the other tab white, sets the status, resets the
        // adapter and reloads without a refresh callback.
        this.saleing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleing.setBackgroundColor(getResources().getColor(R.color.DdBgColor));
                saled.setBackgroundColor(getResources().getColor(R.color.DdWhiteColor));
                stallStatus = 1;
                myAdapter.initData();
                getListData(null);
            }
        });
        this.saled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleing.setBackgroundColor(getResources().getColor(R.color.DdWhiteColor));
                saled.setBackgroundColor(getResources().getColor(R.color.DdBgColor));
                stallStatus = 2;
                myAdapter.initData();
                getListData(null);
            }
        });
    }

    private void initDo(){
        this.recyclerView = this.getView().findViewById(R.id.recyclerview);
        this.layoutItemId = R.layout.rem_goods_item;
    }

    private void doAdapter(){
        // If building the adapter throws, only a log line is written and myAdapter stays null, so
        // getListData then returns without requesting.
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.myAdapter = new RCommonAdapter<DdGoodsItem>(getContext(), this.layoutItemId){
                @Override
                public void convert(RCommonViewHolder holder, DdGoodsItem t) {
                    // Uses the first goods image, or an empty string when the list is null or
                    // empty; the mipmap icon is passed as the image placeholder.
                    String imgsrc = t.getGoodsImages()!=null && t.getGoodsImages().size()>0?t.getGoodsImages().get(0):"";
                    // Every '|' is removed from the title, for example "A|B" is shown as "AB".
                    holder.setText(R.id.title, t.getGoodsTitle().replace("|", ""))
                            .setPlaceholderImageUrl(DdRemGoodsOneFragment.this.getContext(), R.mipmap.img_icon1, R.id.image, imgsrc);
                    // A tap on the row and a tap on its button both open the same detail screen.
                    holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toItem(t.getGoodsId(), t.getStallId(), t.getServiceUserid());
                        }
                    });
                    Button stallBtn = (Button)holder.getView(R.id.to_item_btn);
                    TextView endTime = (TextView)holder.getView(R.id.end_time);
                    if(stallStatus==1) {
                        stallBtn.setBackground(getResources().getDrawable(R.drawable.btn_radius_30));
                        stallBtn.setText("我要拼团");
                        // Before the start time the label counts down to the start; once the start
                        // time is reached it counts down to the end.
                        boolean isStart = System.currentTimeMillis()>=t.getStartTime().getTime();
                        if(isStart){
                            endTime.setText("距结束-" + DateUtils.fromDeadline(t.getEndTime()));
                        }else{
                            endTime.setText("距开始-" + DateUtils.fromDeadline(t.getStartTime()));
                        }
                    }else if(stallStatus==2) {
                        holder.getView(R.id.to_item_btn).setBackground(getResources().getDrawable(R.drawable.bg_radius_30_0));
                        stallBtn.setText("查看详情");
                        endTime.setText("已结束");
                    }

                    holder.getView(R.id.to_item_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toItem(t.getGoodsId(), t.getStallId(), t.getServiceUserid());
                        }
                    });
                }
            };
            this.recyclerView.setAdapter(this.myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    private void toItem(Long goodsId, Long stallId, Long sellUserid){
        Intent intent = new Intent(this.getActivity(), DdItemActivity.class);
        // Writes the three ids to standard output.
        System.out.println("toItem====================>goodsId:"+goodsId+" stallId:"+stallId+" sellUserid:"+sellUserid);
        // The ids are put as Long extras, so the receiver has to read them as longs.
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("stallId", stallId);
        intent.putExtra("sellUserid", sellUserid);
        // isFindOnSale is only added for status 2; on-shelf requests carry no such extra.
        if(stallStatus==2) {//不是上架的，就不显示部分内容
            intent.putExtra("isFindOnSale", false);
        }
        this.getActivity().startActivity(intent);
    }

    private void getListData(DdResult.DoAction doAction){
        // Returns before making a request, so doAction is not called in this case.
        if(this.myAdapter == null){
            return;
        }
        // Sends the current stallStatus and the adapter's page and row count; the first argument
        // is passed as null.
        YzServiceImpl.getInstance().getStallGoodsList(this.getActivity(), null, this.stallStatus, this.myAdapter.getPage(), this.myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult){
                EUDataGridResult myData;
                // Rows are appended only for status 200 while the fragment still has a view, so a
                // reply that arrives after the view is gone changes nothing.
                if(ddResult!=null && ddResult.getStatus()==200 && getView()!=null) {
                    myData = (EUDataGridResult) ddResult.getData();
                    if(myData!=null) {
                        // The rows are converted to JSON and parsed back into DdGoodsItem objects,
                        // because they are not typed objects yet.
                        List<DdGoodsItem> mDatas = JsonUtils.jsonToList(JsonUtils.objectToJson(myData.getRows()), DdGoodsItem.class);
                        myAdapter.appendDataSource(mDatas);
                    };
                    // The no-more footer gets the server total, or 0 when the data grid is null.
                    myAdapter.isDisplayNoMore(getView(), myData!=null?myData.getTotal():0, R.id.no_more_box);
                }
                // Any reply that reaches success reports true, even when the status is not 200.
                if(doAction!=null) {
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult ddResult){
                if(doAction!=null) {
                    doAction.isDo(false);
                }
            }
         });
    }

}
