/*
 * Shows a paged, refreshable list of notices of the GO_AND_PLAY type, through a DdMediumNotice
 * helper that supplies the adapter and media handling. doAction creates the helper and adapter in
 * initDo. doData and onRefresh call initData before getListData, while onLoadmore calls
 * getListData directly so the adapter's next page is appended. Each callback path ends by calling
 * the optional DoAction, which stops the refresh or load-more indicator.
 */
package com.daldania.app.diandian.controller.invitation;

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

public class DdInvitationOneFragment extends DdBaseCFragment {

    private DdMediumNotice ddNoticeItemUtil;
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doData() {
        super.doData();
        // myAdapter is created in initDo, so doData must run after doAction.
        myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        myAdapter.initData();
        // The shared DdTXVodPlayer instance is cleared before the list is requested again.
        DdTXVodPlayer.getInstance(getContext()).clear();
        this.getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isSucc) {
                // Runs for both success and failure, so the indicator always stops once the
                // request finishes.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        this.getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isSucc) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo(){
        recyclerView = (RecyclerView)getView().findViewById(R.id.recyclerview);
        ddNoticeItemUtil = new DdMediumNotice(getActivity(), recyclerView, R.layout.media_item,
                false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem ddNoticeItem){

            }
            @Override
            public void scrollStateChangedAction() {

            }
        };
        // The play type is set on the helper before its adapter is taken and the helper is
        // registered with addMediumItem.
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
        myAdapter = ddNoticeItemUtil.doAdapter();
        this.addMediumItem(ddNoticeItemUtil);
    }

    public void scrollToTop() {
        super.scrollToTop();
        // recyclerView is only assigned in initDo, so this needs doAction to have run.
        recyclerView.scrollToPosition(0);
    }

    private void getListData(final DdResult.DoAction doAction) {
        // The notice type index goes in the fourth argument and the sort argument is fixed at 0,
        // with the adapter's current page and row count.
        YzServiceImpl.getInstance().noticeGetTopNoticeList(getActivity(), null, 0,
                TypeEnum.NoticeType.GO_AND_PLAY.getIndex(), 0, myAdapter.getPage(), myAdapter.getRows(),
                new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // Any status other than 200 is ignored here, with no retry; doAction is still
                // called below, so a refresh stops spinning.
                if (null != ddResult && 200 == ddResult.getStatus() && null != getView()) {
                    EUDataGridResult result = (EUDataGridResult)ddResult.getData();
                    List<DdNoticeItem> list = null;
                    if (null != result) {
                        // Rows are serialised to JSON and parsed back to turn the generic row
                        // objects into DdNoticeItem instances.
                        list =  JsonUtils.jsonToList(JsonUtils.objectToJson(result.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);
                    }
                    // A null result reports a total of 0 to isDisplayNoMore.
                    myAdapter.isDisplayNoMore(getView(), null != result ? result.getTotal() : 0, R.id.no_more_box);
                }
                if (null != doAction) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                if (null != doAction) {
                    doAction.isDo(false);
                }
            }
        });
    }
}
