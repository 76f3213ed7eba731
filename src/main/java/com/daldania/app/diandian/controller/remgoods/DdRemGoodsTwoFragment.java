/*
 * Shows the top notice list of the REM_GOODS type, which is the first page of the goods pager. A
 * DdMediumNotice helper builds the adapter for the media_item layout and is registered with the
 * base fragment's medium list. doData, pull-to-refresh and load-more all fetch a page through
 * noticeGetTopNoticeList and append the rows.
 */
package com.daldania.app.diandian.controller.remgoods;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.List;

public class DdRemGoodsTwoFragment extends DdBaseCFragment {

    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    protected void doAction() {
        // This is the only setup step; recyclerView and myAdapter are set here.
        this.initDo();
    }

    @Override
    public void doData() {
        // Needs initDo to have built myAdapter; there is no null check here.
        super.doData();
        this.myAdapter.initData();
        this.getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout){
        this.myAdapter.initData();
        // Clears the shared video player instance before the list is reloaded.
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

    private DdMediumNotice ddNoticeItemUtil;

    private void initDo(){
        this.recyclerView = this.getView().findViewById(R.id.recyclerview);
        // The two row-specific hooks are empty, so row binding and scroll handling come from
        // DdMediumNotice itself.
        this.ddNoticeItemUtil = new DdMediumNotice(this.getActivity(), this.recyclerView, R.layout.media_item, false, true){
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem mt){}
            @Override
            public void scrollStateChangedAction(){}
        };
        this.ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();//打开窗口看视频
        // The helper creates the adapter, and that adapter also supplies the page and row count
        // for requests.
        this.myAdapter = this.ddNoticeItemUtil.doAdapter();
        // Registers the helper with the base fragment.
        this.addMediumItem(this.ddNoticeItemUtil);//加入多媒体类里
    }

    @Override
    public void scrollToTop(){
        super.scrollToTop();
        // After the base class has finished its own work, the list jumps to the first row.
        this.recyclerView.scrollToPosition(0);
    }

    /**
     * 热门
     */
    private void getListData(DdResult.DoAction doAction){
        // Requests the REM_GOODS notice type at the adapter's current page and row count. It
        // dereferences myAdapter, so initDo must have run first.
        YzServiceImpl.getInstance().noticeGetTopNoticeList(this.getActivity(), null, 0, TypeEnum.NoticeType.REM_GOODS.getIndex(), 0, this.myAdapter.getPage(), this.myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult){
                EUDataGridResult myData;
                // Rows are appended only for status 200 while the view still exists, so late
                // replies after the view is gone are dropped.
                if(ddResult!=null && ddResult.getStatus()==200 && getView()!=null) {
                    myData = (EUDataGridResult) ddResult.getData();
                    if(myData!=null) {
                        // The rows are converted to JSON and parsed back into DdNoticeItem
                        // objects.
                        List<DdNoticeItem> mDatas = JsonUtils.jsonToList(JsonUtils.objectToJson(myData.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(mDatas);
                    };
                    // The no-more footer gets the server total, or 0 when the data grid is null.
                    myAdapter.isDisplayNoMore(getView(), myData!=null?myData.getTotal():0, R.id.no_more_box);
                }
                // Any reply that reaches success reports true to doAction, whatever its status;
                // failed reports false.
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
