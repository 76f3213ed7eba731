/*
 * Shows one answer, whose id comes from the launching intent, in a refreshable list built by a
 * DdMediumAnswer helper. The helper's fillConvert is extended to add the evaluation status and
 * score for the answer. The answer is fetched again in onResume and again on both pull-to-refresh
 * and load-more. Each reload resets the adapter and stops video playback first, and the refresh
 * indicator is closed through a DoAction callback. setEvaluationStatus chooses the label and tap
 * target from the evaluation status and the current user's role.
 */
package com.daldania.app.diandian.controller.answer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdAnswer;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumAnswer;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.controller.add.DdAddAnswerEvaluationActivity;

import java.util.ArrayList;
import java.util.List;

public class DdAnswerDetailActivity extends DdBaseActivity {

    private RefreshLayout mRefreshLayout;
    private DdMediumAnswer ddAnswerItemUtil;
    private List<DdAnswer> list;
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;
    /**
     * Read from the "id" extra, falling back to 0 when it is absent.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        initDo();
        doRefresh();
    }

    private void initDo(){
        Intent intent=getIntent();
        id=intent.getLongExtra("id",0);
        // Captured by the anonymous helper below to turn a stored score into its display name.
        TypeEnum.ScoreType scoreType= TypeEnum.ScoreType.MIDDLE;

        TextView titleName=findViewById(R.id.title);
        titleName.setText("回答详情");

        recyclerView=findViewById(R.id.recyclerview);
        ddAnswerItemUtil=new DdMediumAnswer(this,recyclerView,R.layout.media_answer_item,false,true){
            @Override
            public void fillConvert(RCommonViewHolder holder, DdAnswer answer) {
                //评价状态
                LinearLayout evaluationBox=(LinearLayout)holder.getView(R.id.evaluation_box);
                TextView evaluationStatus=(TextView)holder.getView(R.id.evaluation_status);
                // The answer's target user is passed as the asker and its author as the answerer.
                setEvaluationStatus(evaluationBox,evaluationStatus,answer.getId(),answer.getEvaluationId(),answer.getEvaluationStatus(),answer.getTargetUserid(),answer.getAuthorUserid());
                if (!DdStringUtils.isEmpty(answer.getEvaluationScore()))
                    ((TextView)holder.getView(R.id.evaluation_score)).setText(scoreType.getName(answer.getEvaluationScore()));
            }
        };
        // Set before doAdapter so the adapter is built with the common play type.
        ddAnswerItemUtil.playType= TypeEnum.MediaPlayType.COMMON.getIndex();
        myAdapter=ddAnswerItemUtil.doAdapter();
        addMediumItem(ddAnswerItemUtil);
        mRefreshLayout=findViewById(R.id.smartrefresh);
        list=new ArrayList<>();
    }

    /**
     * Fetching here means that coming back from the evaluation screen, which this activity can
     * open, shows the updated status.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset before fetching, because getListData appends to the adapter rather than replacing
        // its data.
        myAdapter.initData();
        getListData(null);
    }

    /**
     * Refresh and load-more do the same work: both fetch the same single answer again, since there
     * is no further page to load.
     */
    private void doRefresh(){
        mRefreshLayout.setEnableRefresh(true);//启用下拉刷新
        mRefreshLayout.setEnableLoadmore(true);//启用上拉加载
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                myAdapter.initData();
                DdTXVodPlayer.getInstance(DdAnswerDetailActivity.this).clear();
                getListData(new DdResult.DoAction() {//添加数据
                    @Override
                    public void isDo(boolean t) {
                        refreshlayout.finishRefresh();//传入false表示刷新失败
                    }
                });
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                myAdapter.initData();
                DdTXVodPlayer.getInstance(DdAnswerDetailActivity.this).clear();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean t) {
                        refreshlayout.finishLoadmore();//传入false表示加载失败
                    }
                });
            }
        });
    }

    //获取最新数据
    private void getListData(DdResult.DoAction doAction) {
        // With status 200 and data, the shared list is cut down to that one answer and appended.
        // With status 200 but no data, the "no more" box is shown. Any other status shows nothing,
        // but still reports success so the indicator stops.
        YzServiceImpl.getInstance().getAnswerDetailById(this, id, new DdResult.Callback() {
            @Override
            public void success(DdResult t) {
                if (t!=null&&t.getStatus()==200){
                    DdAnswer item=(DdAnswer)t.getData();
                    if (item!=null){
                        list.clear();
                        list.add(item);
                        myAdapter.appendDataSource(list);
                    }else {
                        myAdapter.isDisplayNoMore(getWindow().getDecorView(), 0L, R.id.no_more_box);
                    }
                }
                if (doAction!=null) doAction.isDo(true);
            }

            @Override
            public void failed(DdResult t) {
                // Both callers ignore the flag and simply close their indicator, so a failed call
                // also ends the spinner.
                if (doAction!=null) doAction.isDo(false);
            }
        });
    }

    //设置评价状态
    private void setEvaluationStatus(LinearLayout evaluationStatusBox, TextView view, Long answerId, Long evaluationId, Integer evaluationStatus, Long questionUserid, Long answerUserid) {
        // Status values map to labels: 1 means not yet evaluated, 2 means the asker evaluated, and
        // 3 means the system evaluated automatically. Any other value leaves the label empty and
        // adds no tap action. For example, status 2 seen by the answerer shows "题主已评价", and a tap
        // opens DdEvaluationDetailActivity with evaluationId.
        String evaluationText="";
        //未评价
        if (evaluationStatus==1){
            //本人问题 -- 可评价
            if (UserHolder.getInstance().getUser()!=null&&UserHolder.getInstance().getUser().getUserid().equals(questionUserid)){
                evaluationText="我要评价";
                evaluationStatusBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getApplicationContext(), DdAddAnswerEvaluationActivity.class);
                        intent.putExtra("answerId",answerId);
                        startActivity(intent);
                    }
                });
            }else {
                //游客、非本人问题
                evaluationText="未评价";
            }
        }
        //已评价
        else if (evaluationStatus==2){
            evaluationText="题主已评价";
        }
        else if (evaluationStatus==3){
            evaluationText="系统自动评价";
        }
        view.setText(evaluationText);
        //已评价
        if (evaluationStatus==2||evaluationStatus==3){
            //本人或题主可看
            if (UserHolder.getInstance().getUser()!=null&&(UserHolder.getInstance().getUser().getUserid().equals(questionUserid)||UserHolder.getInstance().getUser().getUserid().equals(answerUserid))){
                evaluationStatusBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getApplicationContext(),DdEvaluationDetailActivity.class);
                        intent.putExtra("id",evaluationId);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
