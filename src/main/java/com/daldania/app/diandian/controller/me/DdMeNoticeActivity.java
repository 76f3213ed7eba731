/*
 * Shows the signed-in user's own notices in a list with pull-to-refresh and load-more, and lets
 * each notice be edited or deleted. onCreate binds the views and builds a DdMediumNotice-backed
 * adapter whose rows get delete and edit buttons. It then wires refresh and load-more to
 * getListData, which asks YzServiceImpl for a page of notices and appends the parsed items to
 * myAdapter. Deleting goes through a confirmation dialog to removeNotice, which drops the row only
 * after the server answers with status 200. myAdapter holds all list state shared by loading and
 * deleting.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;

import java.util.List;

public class DdMeNoticeActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private RefreshLayout mRefreshLayout;

    private DdMediumNotice ddNoticeItemUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_recycler_nav);
        // The order matters: doAdapter needs recyclerView from initView, and the first getListData
        // in doRefresh reads paging from myAdapter, which exists only after doAdapter.
        initView();
        initAction();
        doAdapter();
        doRefresh();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的动态");

        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
    }

    private void initAction() {

    }

    private void doAdapter(){
        // fillConvert runs for each bound row and adds this screen's row actions on top of what
        // the helper renders.
        ddNoticeItemUtil = new DdMediumNotice(this, recyclerView, R.layout.media_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem item) {

                holder.getView(R.id.todel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is tapped, not when the row was
                        // bound, and is carried through the dialog to removeNotice, which removes
                        // that adapter index once the server confirms.
                        delAlertDialog(item.getId(), holder.getAdapterPosition());
                    }
                });
                holder.getView(R.id.todel).setVisibility(View.VISIBLE);

                holder.getView(R.id.to_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DdMeNoticeActivity.this, DdAddNoticeActivity.class);
                        // The item travels as a JSON string under UP_NOTICEITEM, so
                        // DdAddNoticeActivity gets a serialized copy rather than this list's
                        // object.
                        intent.putExtra("UP_NOTICEITEM", JsonUtils.objectToJson(item));
                        DdMeNoticeActivity.this.startActivity(intent);
                    }
                });
                holder.getView(R.id.to_up).setVisibility(View.VISIBLE);

            }

            @Override
            public void scrollStateChangedAction() {
            }
        };
        // The play type is set on the helper before doAdapter builds the adapter from it.
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();
        myAdapter = ddNoticeItemUtil.doAdapter();
        addMediumItem(ddNoticeItemUtil);
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Any refresh or load-more animation still running is closed before the first load, which
        // passes null because nothing waits on its result.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        getListData(null);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The adapter is reset before the request, so getPage and getRows are read after
                // that reset; load-more below skips the reset and appends to the current data.
                myAdapter.initData();
                //销毁所有视频
                DdTXVodPlayer.getInstance(DdMeNoticeActivity.this).clear();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // No reset here: the next request uses the adapter's current paging and its rows
                // are appended.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Without a signed-in user nothing is requested and doAction is not invoked.
        if(UserHolder.getInstance().getUser() == null){
            return;
        }

        // The five zero arguments are passed as they are; page and rows come from myAdapter, so
        // paging follows the adapter's state.
        YzServiceImpl.getInstance().getMyNoticeList(this, UserHolder.getInstance().getUser().getToken(), 0,0,0,0,0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult datas = (EUDataGridResult) result.getData();//如果需要可以转成子类实体类
                    if (datas != null) {
                        // The rows are round-tripped through JSON to turn them into typed
                        // DdNoticeItem objects, whatever element type getRows returns.
                        List<DdNoticeItem> lst = JsonUtils.jsonToList(JsonUtils.objectToJson(datas.getRows()), DdNoticeItem.class);//或者其它实体
                        myAdapter.appendDataSource(lst);
                    }
                    // A null data grid counts as a total of 0; isDisplayNoMore gets that total
                    // with the no_more_box id to decide that view's display.
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(), datas != null ? datas.getTotal() : 0, R.id.no_more_box);
                }

                // isDo(true) follows every success callback, even one whose status is not 200, so
                // the caller's indicator is finished; only failed reports false.
                if (doAction != null) doAction.isDo(true);
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) doAction.isDo(false);
            }
        });
    }

    /**遮盖提示层**/
    public void delAlertDialog(final Long id, final int adapterPosition){
        // Only the positive button deletes; the negative button's empty handler just lets the
        // dialog close.
        new AlertDialog.Builder(this, R.style.myCorDialog).setTitle( "确认要删除该项？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeNotice(id, adapterPosition);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    private void removeNotice(final Long id, final int adapterPosition) {
        YzServiceImpl.getInstance().removeNotice(this, UserHolder.getInstance().getUser().getToken(), id, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    // The row is removed by the position captured at tap time, then the whole list
                    // is redrawn and checkDataSourceDisplay updates no_more_box against the
                    // smaller data source.
                    myAdapter.removeData(adapterPosition);
                    Toast.makeText(DdMeNoticeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    myAdapter.notifyDataSetChanged();
                    myAdapter.checkDataSourceDisplay(getWindow().getDecorView(), R.id.no_more_box);
                }else {
                    Toast.makeText(DdMeNoticeActivity.this, "删除失败 ", Toast.LENGTH_SHORT).show();
                }

            }

            // A transport failure shows nothing; only a success response with a non-200 status
            // gets the failure toast.
            @Override
            public void failed(DdResult result) {

            }
        });

    }
}
