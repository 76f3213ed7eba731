/*
 * Shows a searchable, paged list of questions, filtered by a row of category tabs. initDo builds
 * the item helper, its adapter and the tab row. doData, onRefresh, setWd and each tab click reset
 * the adapter and fetch, while onLoadmore fetches without a reset. getListData sends the current
 * keyword, questionType and the adapter's page and rows to searchQuestionList, then hands the
 * typed rows to the adapter. doData and setWd use myAdapter, so initDo must have run first.
 */
package com.daldania.app.diandian.controller.answer;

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

public class DdAnswerOneFragment extends DdBaseCFragment {

    /**
     * Null until setWd sets it. From then on it applies to every later fetch, including refreshes,
     * load-more and tab switches.
     */
    private String keyword; //搜索词
    private DdMediumQuestion ddQuestionItemUtil;
    private RCommonAdapter myAdapter;
    /**
     * Index of the tapped tab in attrList, sent as the type filter. It starts at 0, the index of
     * the first tab.
     */
    private int questionType;

    private LinearLayout linear;
    /**
     * Tab labels in display order. A label's position in this list becomes questionType when its
     * tab is tapped.
     */
    private List<String> attrList;
    private RecyclerView recyclerView;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler_choose;
    }

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doData() {
        super.doData();
        myAdapter.initData();
        getListData(null);
    }

    @Override //顶部刷新
    public void onRefresh(RefreshLayout mRefreshLayout) {
        myAdapter.initData();
        DdTXVodPlayer.getInstance(getContext()).clear();//将播放器置于初始化，把视频禁用
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                mRefreshLayout.finishRefresh();//完成刷新
            }
        });
    }
    @Override //底部加载
    public void onLoadmore(RefreshLayout mRefreshLayout) {
        // Unlike onRefresh there is no initData call here, so the adapter's current page state
        // decides what is requested.
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                mRefreshLayout.finishLoadmore();//完成加载更多
            }
        });
    }

    /**
     * Replaces the search term and reloads from a reset adapter. The tab filter in questionType is
     * kept.
     */
    public void setWd(String keyword) {
        this.keyword = keyword;
        myAdapter.initData();
        getListData(null);
    }

    private void initDo() {
        linear = (LinearLayout)mainView.findViewById(R.id.linear);

        attrList = new ArrayList<>();
        attrList.add("全部"); attrList.add("教育问答"); attrList.add("主播问答"); attrList.add("生活百科");

        recyclerView = (RecyclerView)getView().findViewById(R.id.recyclerview);
        //item工具
        ddQuestionItemUtil = new DdMediumQuestion(getActivity(), recyclerView, R.layout.media_question_item, false,true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdQuestion item) { }
        };
        ddQuestionItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
        //item适配器
        myAdapter = ddQuestionItemUtil.doAdapter();
        //item视频播放
        addMediumItem(ddQuestionItemUtil);


        createChildLinearLayout();
    }


    /**
     * 回到顶部
     */
    @Override
    public void scrollToTop() {
        super.scrollToTop();
        recyclerView.scrollToPosition(0); //最新
    }

    //获取列表数据
    private void getListData(DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().searchQuestionList(
                getActivity(),
                null, //无需传token
                keyword,
                questionType,
                0,
                myAdapter.getPage(),
                myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Nothing is touched once getView() is null, because the no-more box is
                        // looked up in that view. The callback below still runs, so a waiting
                        // refresh or load-more indicator is finished.
                        if (result != null && result.getStatus() == 200 && getView() != null) {
                            EUDataGridResult eu = (EUDataGridResult) result.getData(); //获取dto对象
                            if (eu != null) {
                                // The rows are serialized back to JSON and parsed as DdQuestion,
                                // so the adapter gets typed items whatever object form getRows
                                // returns.
                                List<DdQuestion> list = JsonUtils.jsonToList(JsonUtils.objectToJson(eu.getRows()), DdQuestion.class);
                                myAdapter.appendDataSource(list);
                            }
                            // A missing grid result is reported as a total of 0.
                            myAdapter.isDisplayNoMore(getView(), eu != null ? eu.getTotal() : 0, R.id.no_more_box);
                        }
                        if (doAction != null) { doAction.isDo(true); }
                    }
                    @Override
                    public void failed(DdResult result) {
                        if (doAction != null) { doAction.isDo(false); }
                    }
                }
        );
    }



    private List<View> tabViewList;
    private void createChildLinearLayout() {
        // Clearing first keeps the tabs from being duplicated if this runs again.
        linear.removeAllViews(); //清除所有子View
        tabViewList = new ArrayList<>();
        int i = 0;
        for(final String str: attrList) {
            final View lay = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
            final View tabBox = lay.findViewById(R.id.tab_box);
            tabViewList.add(tabBox);
            ((TextView)lay.findViewById(R.id.tab)).setText(str);
            // The loop index is copied into a final local so each listener keeps its own tab. For
            // example, tapping the third label, 主播问答, sets questionType to 2.
            final int finalI = i;
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionType = finalI;
                    myAdapter.initData();
                    getListData(null);
                    setTabViewBg(tabBox);
                }
            });
            linear.addView(lay);
            i++;
        }
    }

    /**
     * Resets every tab to the _1 background, then gives the tapped one _2, so only the tapped tab
     * is highlighted.
     */
    private void setTabViewBg(View curView) {
        for(View v: tabViewList) {
            v.setBackgroundResource(R.drawable.white_radius_30_1);
        }
        curView.setBackgroundResource(R.drawable.white_radius_30_2);
    }
}
