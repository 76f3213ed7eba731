/*
 * Fragment form of the my-notices list: doLayout supplies the layout, doAction builds the adapter,
 * doData resets and loads, and onRefresh and onLoadmore serve the refresh layout. Each row gets
 * delete and edit buttons; delete asks for confirmation and removes the row once the server
 * returns status 200, while edit opens DdAddNoticeActivity with the item as JSON. getListData
 * fetches pages into myAdapter, which holds all list state.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;

import java.util.List;

public class DdMeOneFragment extends DdBaseCFragment {

    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;

    private DdMediumNotice ddNoticeItemUtil;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    protected void doAction() {

        // doData, getListData and the refresh handlers all use myAdapter, so initDo must have run
        // before any of them is called.
        initDo();
    }

    @Override
    public void doData() {
        super.doData();
        // The base fragment's isDoData flag is set, and the adapter is reset before the request so
        // paging is read after that reset.
        isDoData = true;
        myAdapter.initData();
        getListData(null);
    }

    private void initDo(){
        // getView() is non-null only once the fragment's view from doLayout exists, so this lookup
        // depends on that view being created.
        recyclerView = getView().findViewById(R.id.recyclerview);
        ddNoticeItemUtil = new DdMediumNotice(getActivity(), recyclerView, R.layout.media_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem item) {

                holder.getView(R.id.todel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is taken at tap time and passed through the dialog to
                        // removeNotice, which removes that index after the server confirms.
                        delAlertDialog(item.getId(), holder.getAdapterPosition());
                    }
                });
                holder.getView(R.id.todel).setVisibility(View.VISIBLE);
                holder.getView(R.id.to_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DdAddNoticeActivity.class);
                        // The item goes as a JSON string under UP_NOTICEITEM, so the edit screen
                        // gets a serialized copy.
                        intent.putExtra("UP_NOTICEITEM", JsonUtils.objectToJson(item));
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.to_up).setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollStateChangedAction() {
            }
        };
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();
        myAdapter = ddNoticeItemUtil.doAdapter();
        addMediumItem(ddNoticeItemUtil);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // Resetting the adapter before the request makes the fetch read paging after the reset;
        // load-more below skips it and appends.
        myAdapter.initData();
        //销毁所有视频
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // Paging comes from the adapter's current state and the result is appended by getListData.
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        if(UserHolder.getInstance().getUser() == null){
            return;
        }

        YzServiceImpl.getInstance().getMyNoticeList(getActivity(), UserHolder.getInstance().getUser().getToken(), 0,0,0,0,0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // The getView() check skips updating the list if the fragment has lost its view
                // before the response arrives; isDisplayNoMore below needs that view.
                if (result != null && result.getStatus() == 200 && getView() != null) {
                    EUDataGridResult datas = (EUDataGridResult) result.getData();//如果需要可以转成子类实体类
                    if (datas != null) {
                        List<DdNoticeItem> lst = JsonUtils.jsonToList(JsonUtils.objectToJson(datas.getRows()), DdNoticeItem.class);//或者其它实体
                        myAdapter.appendDataSource(lst);
                    }
                    myAdapter.isDisplayNoMore(getView(), datas != null ? datas.getTotal() : 0, R.id.no_more_box);
                }

                // The callback still fires with true when the status is not 200 or the view is
                // gone, so the refresh or load-more indicator is finished.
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
        // Only the positive button leads to removeNotice; the negative handler does nothing beyond
        // closing.
        new AlertDialog.Builder(getActivity(), R.style.myCorDialog).setTitle( "确认要删除该项？")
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
        YzServiceImpl.getInstance().removeNotice(getActivity(), UserHolder.getInstance().getUser().getToken(), id, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    // Removal uses the tap-time position, then the list is redrawn and no_more_box
                    // is rechecked against the fragment's view.
                    myAdapter.removeData(adapterPosition);
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    myAdapter.notifyDataSetChanged();
                    myAdapter.checkDataSourceDisplay(getView(), R.id.no_more_box);
                }else {
                    Toast.makeText(getActivity(), "删除失败 ", Toast.LENGTH_SHORT).show();
                }

            }

            // A transport failure gives no message; only a non-200 success response shows the
            // failure toast.
            @Override
            public void failed(DdResult result) {

            }
        });
    }
}
