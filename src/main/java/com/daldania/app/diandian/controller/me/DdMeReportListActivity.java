/*
 * Shows the signed-in user's own reports as a paged list with pull-to-refresh and load-more, plus
 * a button that opens the add-report screen with reportType 1. Each visit to the screen (onResume)
 * resets the adapter's data and loads the first batch. Later batches come from the load-more
 * listener, using the page and row count the adapter keeps. Deleting asks for confirmation, calls
 * the server, and only removes the row locally after a 200 status.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdReport;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseImgActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.msg.DdMsgAddReportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no list state of its own; paging state and rows live in myAdapter, which getListData reads
 * and the refresh listeners reset.
 */
public class DdMeReportListActivity extends DdBaseImgActivity {
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private int layoutItemId;
    private RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        // initDo must come first because it sets recyclerView and layoutItemId, which doAdapter
        // uses to build the adapter that doRefresh's listeners later call.
        initDo();
        doAdapter();
        doRefresh();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before loading stops rows from piling up when the user returns from the
        // add-report screen, since onResume runs on every return.
        myAdapter.initData();
        getListData(null);
    }

    private void initDo(){
        TextView title = findViewById(R.id.title);
        title.setText("我的举报");

        Button save = findViewById(R.id.save);
        save.setText("举报");
        save.setVisibility(View.VISIBLE);
        save.setBackgroundColor(Color.WHITE);
        save.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeReportListActivity.this,DdMsgAddReportActivity.class);
                // reportType is passed to the add-report screen; this screen sends 1.
                intent.putExtra("reportType",1);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.me_report_item;
    }
    private void doAdapter(){
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdReport>(this,layoutItemId){
                @Override
                public void convert(RCommonViewHolder holder, DdReport data) {
                    // Fills one row from a DdReport; status goes through statusMsg and createTime
                    // through DateUtils.getFormatTime.
                    holder.setText(R.id.to_userid,String.valueOf(data.getToUserid()))
                            .setText(R.id.status,statusMsg(data.getStatus()))
                            .setText(R.id.title,data.getTitle())
                            .setText(R.id.content,data.getContent())
                            .setText(R.id.create_time, DateUtils.getFormatTime(data.getCreateTime()));

                    // Hidden first and shown only when a target user id exists, so a recycled row
                    // never keeps the box from an earlier item.
                    holder.getView(R.id.to_userbox).setVisibility(View.GONE);
                    if(!DdStringUtils.isEmpty(data.getToUserid())){
                        holder.getView(R.id.to_userbox).setVisibility(View.VISIBLE);
                    }
                    holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the delete button is tapped rather than
                            // when the row is bound, because rows above may have moved since
                            // binding.
                            final int position = holder.getAdapterPosition();
                            delAlertDialog(data.getId(),position);
                        }
                    });
                    // Reset for the same recycling reason as to_userbox; images is a
                    // comma-separated string, e.g. "a.jpg,b.jpg" gives two entries in the nested
                    // list.
                    holder.getView(R.id.imagesRecycler).setVisibility(View.GONE);
                    if(!DdStringUtils.isEmpty(data.getImages())){
                        ArrayList<String> imgArr = DdStringUtils.getArrayToArrayList(data.getImages().split(","));
                        if(imgArr.size()>0){
                            RecyclerView imgRecycler = (RecyclerView) holder.getView(R.id.imagesRecycler);
                            doImagesAdapter(imgArr,imgRecycler);
                            imgRecycler.setVisibility(View.VISIBLE);//显示图片列表
                        }
                    }
                }
            };
            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){
            // Any exception while building the adapter is only logged, so the list stays empty.
            Log.e("TAG","400");
        }
    }
    /**
     * Maps the status code to a label: null gives "", 1 gives the unhandled label, and any other
     * value, such as 0 or 2, gives the handled label.
     */
    private String statusMsg(Integer status){
        String result="";
        if(status!=null){
            if(status==1){
                result="未处理";
            } else {
                result="已处理";
            }
        }
        return result;
    }

    /**
     * Shows a confirm dialog; on confirm, sends the report id and the user's token to
     * removeReport. id is the server key and position is the row index at tap time.
     */
    public void delAlertDialog(Long id,int position){
        new AlertDialog.Builder(this,R.style.myCorDialog).setTitle("确认要删除该项？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        YzServiceImpl.getInstance().removeReport(DdMeReportListActivity.this, UserHolder.getInstance().getUser().getToken(), id, new DdResult.Callback() {
                            @Override
                            public void success(DdResult ddResult) {
                                if(ddResult!=null&&ddResult.getStatus()==200){
                                    // The local row is removed only after the server answers 200,
                                    // so a refused delete leaves the list unchanged and shows the
                                    // failure toast instead.
                                    myAdapter.removeData(position);
                                    Toast.makeText(DdMeReportListActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                    myAdapter.notifyDataSetChanged();
                                    // Checks whether the list is now empty so the no_more_box view
                                    // can be updated after the last row is deleted.
                                    myAdapter.checkDataSourceDisplay(getWindow().getDecorView(),R.id.no_more_box);//判断是否没有数据
                                 } else {
                                    Toast.makeText(DdMeReportListActivity.this,"删除失败 ",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failed(DdResult ddResult) {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
    //上下拉，自动刷新一体化
    private void doRefresh(){
        mRefreshLayout.setEnableRefresh(true);//启用刷新
        mRefreshLayout.setEnableLoadmore(true);//启用加载更多
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Pull-down resets the adapter's paging before loading, so the first page replaces
                // the list; load-more below skips this and continues from the adapter's current
                // page.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean bool) {
                        // Called whether the load succeeded or failed, so the refresh spinner
                        // always stops.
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
                    public void isDo(boolean bool) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }
    //加载列表数据
    private void getListData(final DdResult.DoAction doAction){
        YzServiceImpl.getInstance().getMyReportList(DdMeReportListActivity.this, UserHolder.getInstance().getUser().getToken(), 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if(ddResult!=null&&ddResult.getStatus()==200){
                    EUDataGridResult eUDataGridResult = (EUDataGridResult) ddResult.getData();
                    if(eUDataGridResult!=null){
                        List<DdReport> list =
                                JsonUtils.jsonToList(JsonUtils.objectToJson(eUDataGridResult.getRows()), DdReport.class);
                        myAdapter.appendDataSource(list);
                    }
                    // A missing grid result counts as a total of 0, so isDisplayNoMore still runs
                    // and can show no_more_box.
                    Long total = eUDataGridResult!= null ? eUDataGridResult.getTotal() : 0L;
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(),total,R.id.no_more_box);
                }
                if(doAction!=null){
                    // doAction gets true whenever the server answered at all, even with a non-200
                    // status. Only the failed path below passes false.
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                if(doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }
}
