/*
 * Lists the profile owner's questions, with a row of category tabs above the list. initDo reads
 * homeUserid from the host activity, then builds the question adapter and the tabs. Every load
 * goes through getListData, which requests the adapter's current page and row count for the
 * selected questionType. Pull-to-refresh, resume and tab taps reset the adapter before loading,
 * while load-more appends the next page.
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

import java.util.ArrayList;
import java.util.List;

public class DdHomeFourFragment extends DdBaseCFragment {

    private Long homeUserid;

    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;

    private DdMediumQuestion ddQuestionItemUtil;

    private LinearLayout linear;

    private List<View> tabViewList;
    private List<String> attrList;

    /**
     * Index of the selected tab in attrList, sent as the category filter. It is 0 (the first tab)
     * until a tab is tapped.
     */
    private int questionType;

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doResumeRefreshData() {
        // Each time this resume hook runs, it resets the adapter and reloads from the start.
        super.doResumeRefreshData();
        myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) { //下拉刷新
        myAdapter.initData();
        // Clears the shared video player before the list is rebuilt.
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) { //上拉加载更多
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo() {
        // Reads the same "homeUserid" extra as the activity, defaulting to 0.
        homeUserid = getActivity().getIntent().getLongExtra("homeUserid", 0);

        linear = mainView.findViewById(R.id.linear);
        attrList = new ArrayList<String>();
        attrList.add("全部");
        attrList.add("教育问答");
        attrList.add("主播问答");
        attrList.add("生活百科");

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        ddQuestionItemUtil = new DdMediumQuestion(getActivity(), recyclerView, R.layout.media_question_item, false, true) {

            @Override
            public void fillConvert(RCommonViewHolder holder, DdQuestion questions) {
            }
        };
        ddQuestionItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
        myAdapter = ddQuestionItemUtil.doAdapter();

        addMediumItem(ddQuestionItemUtil);

        createChildLinearLayout();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        recyclerView.scrollToPosition(0);
    }

    /**
     * seq records the adapter's init count when the request is sent, and rows are appended only if
     * the count still matches when the reply arrives. initData runs before every fresh load, so
     * this check keeps a reply to an older query out of the current list. doFlag is still called
     * with true, so the refresh or load-more spinner stops.
     */
    private void getListData(DdResult.DoAction doFlag) {
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getUserQuestionList(getActivity(), homeUserid, questionType, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if(seq == myAdapter.getInitCount() && ddResult != null) {
                    // A null getView() means the fragment's view is gone, so nothing is drawn.
                    if(ddResult.getStatus().intValue() == 200 && getView() != null) {
                        EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                        if(result != null) { //显示内容
                            List<DdQuestion> questionsList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getRows()), DdQuestion.class);
                            myAdapter.appendDataSource(questionsList);
                        }
                        // A null result counts as a total of 0 for the no-more footer.
                        myAdapter.isDisplayNoMore(getView(), result != null ? result.getTotal() : 0L, R.id.no_more_box);
                    }
                }
                if(doFlag != null)
                    doFlag.isDo(true);
            }

            @Override
            public void failed(DdResult ddResult) {
                if(doFlag != null)
                    doFlag.isDo(false);
            }
        });
    }


    @Override
    protected int doLayout() {
        return R.layout.list_recycler_choose;
    }


    /**
     * Builds one tab per attrList entry. A tap stores the tab's index as questionType, resets the
     * adapter, reloads and highlights that tab. No tab is highlighted before the first tap, even
     * though type 0 is what loads first.
     */
    private void createChildLinearLayout() {
        linear.removeAllViews();
        tabViewList = new ArrayList<>();
        int i = 0;
        for(String attr : attrList) {

            View grandfatherItem = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
            View tab_box = grandfatherItem.findViewById(R.id.tab_box);
            tabViewList.add(tab_box);
            TextView tab = (TextView)grandfatherItem.findViewById(R.id.tab);
            tab.setText(attr);

            // The listener needs a final copy, because i keeps changing as the loop runs.
            final int finalI = i;
            grandfatherItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionType = finalI;
                    myAdapter.initData();
                    getListData(null);
                    setTabViewBg(tab_box);
                }
            });

            linear.addView(grandfatherItem);
            i++;
        }
    }

    /**
     * Resets every tab to the plain background, then marks the tapped one.
     */
    private void setTabViewBg(View ev) {
        for(View item : tabViewList) {
            item.setBackgroundResource(R.drawable.white_radius_30_1);
        }
        ev.setBackgroundResource(R.drawable.white_radius_30_2);
    }


}
