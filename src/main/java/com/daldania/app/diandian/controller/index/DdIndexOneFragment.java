/*
 * Shows the first feed page: a refreshable list of items loaded from the top-notice service using
 * the current sort value. Row binding and the adapter come from a DdMediumNotice helper built in
 * initDo. initDo must run before any load, because every load reads the page and row count from
 * myAdapter. doData resets the sort to 0 and setNoticeSort applies a filter value; both reset the
 * adapter and load again, as pull-to-refresh does, while load-more only appends the next result.
 */
package com.daldania.app.diandian.controller.index;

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
import com.daldania.app.common.common.util.UserHolder;

import java.util.List;

public class DdIndexOneFragment extends DdBaseCFragment {
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Allows a single retry after a status 2 response, so a repeated status 2 cannot keep
     * triggering new requests.
     */
    private boolean isReLoaded;//是否已重新加载
    private RCommonAdapter myAdapter; //列表适配器
    private DdMediumNotice ddNoticeItemUtil;
    /**
     * Sort value sent with each request: 0 after doData, otherwise the value passed from the
     * filter popup.
     */
    private int noticeSort;
    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }
    protected void doAction() {
        initDo();
    }
    public void doData(){
        super.doData();
        noticeSort=0;
        myAdapter.initData();
        getListData(null);
    }
    public void setNoticeSort(Integer certificationType) {
        noticeSort=certificationType;
        myAdapter.initData();
        getListData(null);
    }
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        myAdapter.initData();
        //清理播放器
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isSuccess) {
                // The callback is invoked on success and on failure, so the refresh indicator is
                // finished either way.
                refreshlayout.finishRefresh();
            }
        });
    }
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isSuccess) {
                refreshlayout.finishLoadmore();
            }
        });
    }
    private void initDo(){
        // recyclerview
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);

        // 视频列表事件
        ddNoticeItemUtil =new DdMediumNotice(getActivity(), recyclerView, R.layout.media_item,false,true) {
            // 自定义动态数据与视图布局的绑定
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem ddNoticeItem) {
                // A null nickname is replaced by a fixed display name; getAuthor itself must not
                // return null here.
                holder.setText(R.id.nickname,ddNoticeItem.getAuthor().getNickname()!=null?ddNoticeItem.getAuthor().getNickname():"点点用户");
            }
            @Override
            public void scrollStateChangedAction() {

            }
        };
        // playType is set before doAdapter builds the adapter.
        ddNoticeItemUtil.playType=TypeEnum.MediaPlayType.OPEN_WIN.getIndex();//open_win

        myAdapter = ddNoticeItemUtil.doAdapter();
        this.addMediumItem(ddNoticeItemUtil);
        // smartrefresh
        mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.smartrefresh);
    }
    /**
     * 获取动态列表
     */
    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().noticeGetTopNoticeList(getActivity(),null, 0,0,noticeSort,myAdapter.getPage(),myAdapter.getRows(),new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // The getView check skips a response that arrives after the view is gone, so
                // nothing is appended to a destroyed screen.
                if(ddResult!=null && ddResult.getStatus()==200 && getView()!=null){
                    long total=0;
                    EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                    if(null!=result) {
                        // Rows are round-tripped through JSON to turn the generic row objects into
                        // DdNoticeItem instances; when the data is null, total stays 0 for
                        // isDisplayNoMore.
                        List<DdNoticeItem> dataList = JsonUtils.jsonToList(
                                JsonUtils.objectToJson(result.getRows()),DdNoticeItem.class);
                        myAdapter.appendDataSource(dataList);total=result.getTotal();
                    }
                    myAdapter.isDisplayNoMore(getView(),total,R.id.no_more_box);
                }else if(ddResult!=null && ddResult.getStatus()==2&&!isReLoaded){
                       isReLoaded=true;
                       UserHolder.getInstance().clear();
                       getListData(null);
                }
                // Reports true for any response that reaches success, including a status other
                // than 200.
                if(null!=doAction) doAction.isDo(true);
            }
            @Override
            public void failed(DdResult result) {
                if(null!=doAction) doAction.isDo(false);
            }
        });
    }

    public void scrollToTop() {
        super.scrollToTop();
        recyclerView.scrollToPosition(0);
    }
    @Override
    public void onStop() {
        super.onStop();
    }


}
