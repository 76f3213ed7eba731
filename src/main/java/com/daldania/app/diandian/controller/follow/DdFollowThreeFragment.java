/*
 * Shows a paged list of questions from followed users through a DdMediumQuestion helper that uses
 * the common play type. initDo builds the helper, takes its adapter and registers it. doData,
 * onRefresh and onLoadmore all fetch through getListData, which sends the adapter's current page
 * and row count and appends the typed results. Refresh resets the adapter and clears the shared
 * player, while load-more only appends. When no user is logged in, getListData reports failure to
 * its callback instead of staying silent.
 */
package com.daldania.app.diandian.controller.follow;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumQuestion;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.common.common.util.UserHolder;

import java.util.List;

public class DdFollowThreeFragment extends DdBaseCFragment {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doData() {
        myAdapter.initData();
        getListData(null);
    }

    private void initDo() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        // The fillConvert hook is left empty, so this fragment adds no per-row binding of its own.
        ddQuestionItemUtil = new DdMediumQuestion(getActivity(), recyclerView, R.layout.media_question_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, final DdQuestion item) {

            }
        };

        // Only the play type is set here; unlike the notice tab, isDefaultPlay is left at the
        // helper's own value.
        ddQuestionItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();

        myAdapter = ddQuestionItemUtil.doAdapter();
        addMediumItem(ddQuestionItemUtil);

        // This lookup uses the same fragment view as the list. The refresh callbacks below act on
        // the RefreshLayout passed to them, not on this field.
        mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.smartrefresh);
    }

    @Override
    public void scrollToTop(){
        super.scrollToTop();
        // After the inherited behaviour runs, the list jumps straight to its first item.
        recyclerView.scrollToPosition(0);
    }
    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        myAdapter.initData();
        // The shared player is cleared along with the adapter before the first page is fetched
        // again.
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

    private void getListData(final DdResult.DoAction doAction) {
        // Without a logged-in user there is no token, so no request is made.
        if (UserHolder.getInstance().getUser() == null) {
            // Reporting false lets a pending refresh or load-more indicator be finished even
            // though no request is made.
            if (doAction != null) {
                doAction.isDo(false);
            }
            return;
        }
        // The two zero arguments are passed unchanged. Page and rows come from the adapter, so
        // repeated load-more calls fetch whatever slice the adapter's paging state points to.
        YzServiceImpl.getInstance().getMyFollowQuestionList(this.getActivity(), UserHolder.getInstance().getUser().getToken(), 0, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult status) {
                // Results are applied only for a 200 status while the fragment still has a view.
                // Otherwise nothing is appended, but doAction still gets true below.
                if (status != null && status.getStatus() == 200 && DdFollowThreeFragment.this.getView() != null) {
                    EUDataGridResult result = (EUDataGridResult) status.getData();
                    if (result != null) {
                        // The untyped rows are serialised to JSON and parsed back as a list of
                        // DdQuestion.
                        List<DdQuestion> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getRows()), DdQuestion.class);
                        myAdapter.appendDataSource(list);
                    }
                    // When the result is null, a total of 0 is used to decide whether no_more_box
                    // is shown.
                    myAdapter.isDisplayNoMore(DdFollowThreeFragment.this.getView(),result!=null?result.getTotal():0, R.id.no_more_box);
                }
                // true here means the server answered, not that items were added; only failed
                // passes false.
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

    private DdMediumQuestion ddQuestionItemUtil;
    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }
}
