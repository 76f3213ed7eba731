/*
 * Shows a paged, pull-to-refresh list of notice items from the service's top-notice query,
 * rendered through a DdMediumNotice helper that supplies the adapter and media handling. doAction
 * builds the helper, adapter and view references in initDo. doData, setNoticeSort and onRefresh
 * call initData on the adapter before getListData, while onLoadmore calls getListData without it,
 * so the adapter's next page is appended. getListData sends noticeSort with the adapter's page and
 * rows, appends parsed rows on status 200, and on status 2 clears UserHolder and retries once.
 * myAdapter only exists after initDo, so doData and setNoticeSort must not run before doAction.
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

public class DdIndexTwoFragment extends DdBaseCFragment {

    private DdMediumNotice ddNoticeItemUtil;
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Set by the first status-2 response so the cleared-user retry in getListData happens at most
     * once per fragment instance; nothing resets it.
     */
    private boolean isReLoaded;
    /**
     * Sort key passed as the fifth argument to noticeGetTopNoticeList.
     */
    private int noticeSort;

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
        // doData forces the key back to 8, so a value set earlier through setNoticeSort is
        // overwritten if doData runs afterwards.
        noticeSort = 8;
        myAdapter.initData();
        getListData(null);
    }

    /**
     * Replaces the sort key and requests the list again after initData; needs initDo to have
     * created myAdapter.
     */
    public void setNoticeSort(Integer n){
        this.noticeSort = n;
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
                // isDo is reached from both success and failure, so the refresh indicator is
                // always finished once a response or failure comes back.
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
                // Uses a fixed display name when the nickname is null; getAuthor() itself is not
                // null-checked.
                holder.setText(R.id.nickname, ddNoticeItem.getAuthor().getNickname() != null
                        ? ddNoticeItem.getAuthor().getNickname() : "点点用户");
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
        mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.smartrefresh);
    }

    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().noticeGetTopNoticeList(getActivity(), null, 0,
                0, noticeSort, myAdapter.getPage(), myAdapter.getRows(),
                new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // The getView check drops the response when the fragment's view is already gone by
                // the time the callback runs.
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
                } else if (null != ddResult && 2 == ddResult.getStatus() && !isReLoaded) {
                    isReLoaded = true;
                    UserHolder.getInstance().clear();
                    getListData(null);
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

    public void scrollToTop() {
        super.scrollToTop();
        // After the base class behaviour, the list jumps to its first item; recyclerView is null
        // until doAction has run.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
