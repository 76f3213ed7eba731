/*
 * Shows one user's notices in a paged, refreshable list that a row of category tabs filters.
 * initDo reads the target user id from the launching intent and builds the tab row and a
 * DdMediumNotice-backed list. Every load goes through getListData, which asks YzServiceImpl for
 * the page and row count the adapter currently reports and appends the reply. Resume,
 * pull-to-refresh and tab clicks call myAdapter.initData before loading, while load-more calls
 * getListData alone, which is what lets paging advance. noticeType is shared state that the tabs
 * write and each request reads.
 */
package com.daldania.app.diandian.controller.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

public class DdHomeOneFragment extends DdBaseCFragment {

    private LinearLayout linear;
    /**
     * Tab labels in display order; a label's position becomes noticeType, so the first label sends
     * 0 and the eighth sends 7.
     */
    private List<String> attrList;
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private Long homeUserid;
    private RefreshLayout mRefreshLayout;
    private DdMediumNotice ddNoticeItemUtil;
    /**
     * Category filter sent with every list request; it stays 0 until a tab is clicked, since int
     * fields start at 0.
     */
    private int noticeType;
    /**
     * Background view of each tab, kept so setTabViewBg can reset all of them before highlighting
     * one.
     */
    private List<View> tabViewList;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler_choose;
    }

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();
        // initData runs before the load here, as in onRefresh and on tab clicks; only onLoadmore
        // skips it.
        myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        myAdapter.initData();
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDone) {
                // The spinner ends whether or not the reply was applied, because getListData runs
                // this callback on every successful reply.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDone) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo() {
        // Falls back to 0L when the launching intent carries no homeUserid extra.
        homeUserid = getActivity().getIntent().getLongExtra("homeUserid", 0L);
        // 分类
        linear = (LinearLayout) mainView.findViewById(R.id.linear);
        // The labels must be filled before createChildLinearLayout runs at the end of this method,
        // since it builds one tab per label.
        attrList = new ArrayList<>();
        attrList.add("全部");
        attrList.add("此刻想法");
        attrList.add("行程");
        attrList.add("活动");
        attrList.add("带货");
        attrList.add("思考");
        attrList.add("相亲");
        attrList.add("约玩");
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        // 列表相关
        ddNoticeItemUtil = new DdMediumNotice(getActivity(), recyclerView, R.layout.media_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem ddNoticeItem) {

            }

            @Override
            public void scrollStateChangedAction() {

            }
        };
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
        ddNoticeItemUtil.isDefaultPlay = true;
        myAdapter = ddNoticeItemUtil.doAdapter();
        addMediumItem(ddNoticeItemUtil);// 加入列表
        // 刷新布局
        mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.smartrefresh);
        // 添加子布局
        createChildLinearLayout();
    }

    private void getListData(DdResult.DoAction doAction) {
        // Snapshot of the adapter's init count; the callback applies a reply only if the count is
        // still the same, so a reply that arrives after the count has moved on is dropped rather
        // than appended.
        final int seq = myAdapter.getInitCount();
        // Requests the adapter's current page and rows for homeUserid, filtered by noticeType.
        YzServiceImpl.getInstance().getUserNoticeList(getActivity(), this.homeUserid, 0, noticeType, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if(seq == myAdapter.getInitCount() && ddResult != null) {
                    // A null getView() means the fragment's view is gone, so no view or adapter
                    // state is touched.
                    if(ddResult.getStatus() == 200 && getView() != null) {
                        EUDataGridResult eUDataGridResult = (EUDataGridResult) ddResult.getData();
                        if(eUDataGridResult != null) {
                            // Round-trips the rows through JSON to turn whatever objects getRows
                            // holds into typed DdNoticeItem entries.
                            List<DdNoticeItem> ddNoticeItem = JsonUtils.jsonToList(JsonUtils.objectToJson(eUDataGridResult.getRows()), DdNoticeItem.class);
                            myAdapter.appendDataSource(ddNoticeItem);
                        }
                        // A null grid result is treated as a total of 0 when deciding on the
                        // no-more footer.
                        myAdapter.isDisplayNoMore(getView(), eUDataGridResult != null ? eUDataGridResult.getTotal() : 0L, R.id.no_more_box);
                    }
                }
                if(doAction != null) {
                    // Runs even for stale, null or non-200 replies, so the refresh or load-more
                    // indicator finishes; failed replies pass false instead.
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                if(doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }


    /*********************
     * 创建text
     *************************/
    private void createChildLinearLayout() {
        // Removes earlier tabs so a second call does not add a duplicate row.
        linear.removeAllViews();
        tabViewList = new ArrayList<>();
        int i = 0;
        for (final String lab : attrList) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item,null);
            final View tabBox = view.findViewById(R.id.tab_box);
            tabViewList.add(tabBox);
            final TextView tab = view.findViewById(R.id.tab);
            tab.setText(lab);
            // The loop counter is changed by i++, so the listener captures this fixed copy of the
            // tab's index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click switches the filter, calls initData and requests again from the
                    // adapter's state after that call.
                    noticeType = finalI;
                    myAdapter.initData();
                    getListData(null);
                    setTabViewBg(tabBox);
                }
            });
            linear.addView(view);
            i++;
        }
    }

    private void setTabViewBg(View tabBox) {
        // Every tab is reset first and the clicked one is highlighted last; in the other order the
        // reset would overwrite the highlight.
        for(View view : tabViewList) {
            view.setBackgroundResource(R.drawable.white_radius_30_1);
        }
        tabBox.setBackgroundResource(R.drawable.white_radius_30_2);
    }

}
