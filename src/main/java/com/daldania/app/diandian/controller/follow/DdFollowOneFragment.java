/*
 * Shows a paged list of notices from followed users, rendered and played through a DdMediumNotice
 * helper. initDo builds the helper, takes its adapter and registers it with addMediumItem. doData,
 * onRefresh and onLoadmore all go through getListData, which requests the page and row count the
 * adapter currently reports and appends the parsed items. Refresh resets the adapter and clears
 * the shared video player first, while load-more keeps the existing items so the next page is
 * appended to them.
 */
package com.daldania.app.diandian.controller.follow;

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

import java.util.List;

public class DdFollowOneFragment extends DdBaseCFragment {

    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doData() {
        super.doData();
        // The same adapter reset that onRefresh uses runs before the first request, so loading
        // starts from the adapter's initial paging state.
        myAdapter.initData();
        getListData(null);
    }
    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        myAdapter.initData();
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean is) {
                refreshlayout.finishRefresh();
            }
        });

    }
    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean is) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo() {

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);

        // The fillConvert hook adds nothing per row here. The helper is kept in ddNoticeItemUtil
        // and supplies the adapter below.
        ddNoticeItemUtil = new DdMediumNotice(getActivity(), recyclerView, R.layout.media_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, final DdNoticeItem item) {

            }
            @Override
            public void scrollStateChangedAction() { }
        };

        // Both settings are made before doAdapter and addMediumItem, so the helper already holds
        // them when it produces the adapter and is registered.
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
        ddNoticeItemUtil.isDefaultPlay = true;

        myAdapter = ddNoticeItemUtil.doAdapter();
        addMediumItem(ddNoticeItemUtil);
    }
    private void getListData(final DdResult.DoAction doAction) {
        // Without a logged-in user there is no token, so the method returns before any request and
        // doAction is not called on this path.
        if (UserHolder.getInstance().getUser() == null) {
            return;
        }
        // The three zero arguments are passed unchanged. Page and rows come from the adapter, so
        // its paging state decides which slice is fetched.
        YzServiceImpl.getInstance().getMyFollowNoticeList(this.getActivity(), UserHolder.getInstance().getUser().getToken(),0, 0, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult status) {
                // The view check drops results that arrive after the fragment's view is gone.
                // doAction below still runs with true when this block is skipped, for example on a
                // non-200 status.
                if (status != null && status.getStatus() == 200 && DdFollowOneFragment.this.getView() != null) {
                    EUDataGridResult result = (EUDataGridResult) status.getData();
                    if (result != null) {
                        // The rows arrive untyped, so they are serialised to JSON and read back as
                        // a list of DdNoticeItem.
                        List<DdNoticeItem> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);
                    }
                    // A null result counts as a total of 0 when deciding whether to show the
                    // no_more_box view.
                    myAdapter.isDisplayNoMore(DdFollowOneFragment.this.getView(),result!=null?result.getTotal():0, R.id.no_more_box);
                }
                if(doAction!=null){
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult status) {
                if(doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * myAdapter is taken from this helper in initDo, so initDo must run before doData, onRefresh
     * or onLoadmore use myAdapter.
     */
    private DdMediumNotice ddNoticeItemUtil;
    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }
}
