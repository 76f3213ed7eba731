/*
 * Shows a paged list of make-friends notices in a RecyclerView with pull-to-refresh and load-more.
 * doAction builds the list through a DdMediumNotice helper, which supplies the adapter. doData,
 * onRefresh and onLoadmore all use that adapter, so doAction must run before any of them. Refresh
 * resets the adapter and clears the shared video player before reloading, while load-more appends
 * the next page. Every load goes through getListData, which asks the adapter for its page and row
 * count and appends the parsed notices.
 */
package com.daldania.app.diandian.controller.makefriends;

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

public class DdMakeFriendsOneFragment extends DdBaseCFragment {
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;

    private DdMediumNotice ddNoticeItemUtil;
    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doData() {
        super.doData();
        // Resets the adapter before the first request, so loading starts from its reset paging
        // state.
        myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        myAdapter.initData();
         // Clears the shared DdTXVodPlayer before reloading, so playback state does not carry over
         // into the refreshed list.
         DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean result) {
                // getListData calls isDo on both success and failure, so the refresh indicator
                // stops whenever the service calls back.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean result) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo() {
        recyclerView = (RecyclerView)getView().findViewById(R.id.recyclerview);
        // Both hooks are left empty, so this fragment adds no binding or scroll handling beyond
        // what DdMediumNotice does itself.
        ddNoticeItemUtil = new DdMediumNotice(getActivity(),recyclerView,R.layout.media_item,false,true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem item) {

            }

            @Override
            public void scrollStateChangedAction() {

            }
        };
        // The play type is set before doAdapter builds the adapter from the helper.
        ddNoticeItemUtil.playType=TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
         myAdapter = ddNoticeItemUtil.doAdapter();
        // Registers the helper with the base fragment.
        addMediumItem(ddNoticeItemUtil);
        mRefreshLayout= (RefreshLayout)getView().findViewById(R.id.smartrefresh);
    }
    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }
    @Override
    public void scrollToTop() {
        super.scrollToTop();
        recyclerView.scrollToPosition(0);
    }
    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().noticeGetTopNoticeList(getActivity(), null,0, TypeEnum.NoticeType.MAKE_FRIENDS.getIndex(),0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                // getView() can be null if the fragment's view is gone when the response arrives;
                // the data is then dropped, but doAction still runs.
                if(data!=null && data.getStatus()==200 && getView()!=null){
                    EUDataGridResult page = (EUDataGridResult)data.getData();
                    if(page!=null) {
                        // Converts the generic rows into typed DdNoticeItem objects by writing
                        // them to JSON and parsing the result back.
                        List<DdNoticeItem> list = JsonUtils.jsonToList(JsonUtils.objectToJson(page.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);
                    }
                    // Passes the total from the page, or 0 when there is no page, so the adapter
                    // can decide whether to show the no_more_box view.
                    myAdapter.isDisplayNoMore(getView(),page!=null? page.getTotal():0,R.id.no_more_box);
                }
                // This runs after any success callback, even one with a non-200 status, so refresh
                // and load-more indicators always stop.
                if(doAction!=null){doAction.isDo(true);}
            }
            @Override
            public void failed(DdResult data) {
                if(doAction!=null){doAction.isDo(false);}
            }
        });
    }
}
