/*
 * Shows one answer evaluation as a single row in a pull-to-refresh list, looked up by the id
 * passed in the intent. onCreate runs initDo to read the id and build the item helper and adapter,
 * then doRefresh to wire the listeners, then resets the adapter and fetches. getListData asks
 * getEvaluationDetailById for the record using the current user's token. A returned object becomes
 * the only entry of list and is appended to the adapter, and a null one shows the no-more box.
 * Both gestures reset the adapter and stop the player before fetching the same record again.
 */
package com.daldania.app.diandian.controller.answer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdAnswerEvaluation;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumEvaluation;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.common.common.util.UserHolder;

import java.util.ArrayList;
import java.util.List;

public class DdEvaluationDetailActivity extends DdBaseActivity {

    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;

    private DdMediumEvaluation ddEvaluationItemUtil;
    private RCommonAdapter myAdapter;

    /**
     * Holds at most one evaluation, because it is cleared before each returned object is added.
     */
    private List<DdAnswerEvaluation> list; //数据源
    /**
     * 0 when the intent carries no id, since that is the default given to getLongExtra.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.smart_recycler_nav);
        initDo();
        doRefresh();
        myAdapter.initData();
        getListData(null);
    }

    //初始化数据
    private void initDo() {
        id = getIntent().getLongExtra("id", 0);

        // Captured by the item helper below to turn each row's score into the label it displays.
        final TypeEnum.ScoreType scoreType = TypeEnum.ScoreType.MIDDLE;

        ((TextView)findViewById(R.id.title)).setText("评价详情");

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        //item工具
        ddEvaluationItemUtil = new DdMediumEvaluation(this, recyclerView, R.layout.media_answer_evaluation_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdAnswerEvaluation item) {
                // When the score is empty, the score text view is left as it is.
                if(!DdStringUtils.isEmpty(item.getScore()))
                    ((TextView)holder.getView(R.id.evaluation_score)).setText(scoreType.getName(item.getScore()));
            }
        };
        ddEvaluationItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();
        //item适配器
        myAdapter = ddEvaluationItemUtil.doAdapter();
        //item视频播放
        addMediumItem(ddEvaluationItemUtil);
        //刷新
        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);
        list = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //刷新组件
    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() { //顶部刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                myAdapter.initData();
                DdTXVodPlayer.getInstance(DdEvaluationDetailActivity.this).clear();//将播放器置于初始化，把视频禁用
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishRefresh();//完成刷新
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() { //底部加载
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more repeats the refresh path (reset, player clear, reload), because the
                // request takes only the id and no page.
                myAdapter.initData();
                DdTXVodPlayer.getInstance(DdEvaluationDetailActivity.this).clear();//将播放器置于初始化，把视频禁用
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishLoadmore();//完成加载更多
                    }
                });
            }
        });
    }

    //获取列表数据
    private void getListData(DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getEvaluationDetailById(
                DdEvaluationDetailActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                id,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            DdAnswerEvaluation obj = (DdAnswerEvaluation)result.getData(); //获取dto对象
                            if (obj != null) {
                                list.clear();
                                list.add(obj);
                                myAdapter.appendDataSource(list);
                            } else {
                                // A successful response with no evaluation shows the no-more box
                                // with a total of 0.
                                myAdapter.isDisplayNoMore(getWindow().getDecorView(), 0, R.id.no_more_box);
                            }
                        }
                        // Runs for any response that reaches success, even one with a non-200
                        // status, so a waiting refresh or load-more indicator stops.
                        if (doAction != null) { doAction.isDo(true); }
                    }
                    @Override
                    public void failed(DdResult result) {
                        // On failure the indicator is stopped too, with false passed, and the list
                        // is left unchanged.
                        if (doAction != null) { doAction.isDo(false); }
                    }
                }
        );
    }
}
