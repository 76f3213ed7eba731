/*
 * Shows one question at the top and its answers, loaded page by page, underneath; both come back
 * in one request made with the question id from the intent. onCreate runs initDo to build the
 * question and answer item helpers and adapters, then doRefresh to set up the header and
 * listeners, then resets the answer adapter and makes the first fetch. Each answer row compares
 * the current user with questionUserid and with the answer's author to choose its evaluation
 * label, its tap target and whether delete shows. Deleting goes through delAlertDialog and then
 * removeAnswer, which drops the row at its adapter position. The inherited isResumeNeedUp flag,
 * set when the answer form opens, makes onResume reload the answers on return.
 */
package com.daldania.app.diandian.controller.answer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdAnswer;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumAnswer;
import com.daldania.app.diandian.common.util.DdMediumQuestion;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.controller.add.DdAddAnswerActivity;
import com.daldania.app.diandian.controller.add.DdAddAnswerEvaluationActivity;

import java.util.ArrayList;
import java.util.List;

public class DdQuestionDetailActivity extends DdBaseActivity {

    private RefreshLayout mRefreshLayout;
    private RecyclerView questionRecyclerView;
    private RecyclerView answerRecyclerView;

    private DdMediumQuestion ddQuestionItemUtil;
    private DdMediumAnswer ddAnswerItemUtil;
    private RCommonAdapter questionMyAdapter;
    private RCommonAdapter answerMyAdapter;

    private List<DdQuestion> questionList; //数据源
    /**
     * Author id of the question. It is null until the first response arrives and is updated by
     * each later one; answer rows compare it with the current user.
     */
    private Long questionUserid;
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.answer_detail);
        initDo();
        doRefresh();
        answerMyAdapter.initData();
        getListData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set once the answer form has been opened from the question row, so coming
        // back resets the answers and fetches again. Clearing it stops other resumes from
        // reloading.
        if(isResumeNeedUp) {
            answerMyAdapter.initData();
            getListData(null);
            isResumeNeedUp = false;
        }
    }

    //刷新组件
    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // Replaces the default refresh header with a MaterialHeader in DdOGColor, with its bezier
        // wave turned off.
        MaterialHeader header = new MaterialHeader(this);
        header.setShowBezierWave(false);
        header.setColorSchemeColors(getResources().getColor(R.color.DdOGColor));
        mRefreshLayout.setRefreshHeader(header);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() { //顶部刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                answerMyAdapter.initData();
                DdTXVodPlayer.getInstance(DdQuestionDetailActivity.this).clear();//将播放器置于初始化，把视频禁用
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
                // There is no initData call here, so the answer adapter's current page state
                // decides which page is requested.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishLoadmore();//完成加载更多
                    }
                });
            }
        });
    }

    //初始化数据
    private void initDo() {
        // 0 when the intent has no id, since that is the default passed to getLongExtra.
        id = this.getIntent().getLongExtra("id", 0);

        // Captured by the answer rows to turn an evaluation score into its label.
        final TypeEnum.ScoreType scoreType = TypeEnum.ScoreType.MIDDLE;

        ((TextView)findViewById(R.id.title)).setText("问题详情");

        answerRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        //item工具
        ddAnswerItemUtil = new DdMediumAnswer(this, answerRecyclerView, R.layout.media_answer_item, false, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, final DdAnswer item) {
                final LinearLayout evaluationBox = (LinearLayout)holder.getView(R.id.evaluation_box);
                final TextView evaluationStatus = (TextView)holder.getView(R.id.evaluation_status);
                // Both the question's and the answer's author ids are passed, so the label and tap
                // target depend on who is viewing.
                setEvaluationStatus(evaluationBox, evaluationStatus, item.getId(), item.getEvaluationId(), item.getEvaluationStatus(), questionUserid, item.getAuthorUserid());

                // The else branch clears the score so a reused row does not keep the score of an
                // answer bound earlier.
                if(!DdStringUtils.isEmpty(item.getEvaluationScore())) {
                    ((TextView)holder.getView(R.id.evaluation_score)).setText(scoreType.getName(item.getEvaluationScore()));
                } else {
                    ((TextView)holder.getView(R.id.evaluation_score)).setText("");
                }
                // Delete is offered only to the answer's author. Other rows hide it and clear its
                // listener, so a recycled view does not keep them.
                if(UserHolder.getInstance().getUser() != null && item.getAuthorUserid().equals(UserHolder.getInstance().getUser().getUserid())) {
                    holder.getView(R.id.todel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the button is tapped, not when the row was
                            // bound, so it takes account of rows removed in between.
                            delAlertDialog(item.getId(), holder.getAdapterPosition());
                        }
                    });
                    holder.getView(R.id.todel).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.todel).setOnClickListener(null);
                    holder.getView(R.id.todel).setVisibility(View.GONE);
                }


            }
        };
        ddAnswerItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();
        //item适配器
        answerMyAdapter = ddAnswerItemUtil.doAdapter();
        //item视频播放
        addMediumItem(ddAnswerItemUtil);

        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);


        questionRecyclerView = (RecyclerView)findViewById(R.id.questionRecyclerview);
        //item工具
        ddQuestionItemUtil = new DdMediumQuestion(this, questionRecyclerView, R.layout.media_question_item, false,true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, final DdQuestion item) {
                // On this screen the question row hides to_look and drops the title's tap
                // listener.
                holder.getView(R.id.to_look).setVisibility(View.INVISIBLE);
                holder.getView(R.id.title).setOnClickListener(null);

                //回复
                holder.getView(R.id.me_to_answer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visitor who is not logged in gets the login broadcast instead of the
                        // answer form.
                        if (UserHolder.getInstance().getUser() == null) {
                            sendLoginBroad();
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), DdAddAnswerActivity.class);
                        intent.putExtra("questionId", item.getId());
                        startActivity(intent);
                        // The flag is set after the form starts, so onResume reloads the answers
                        // when this screen comes back.
                        isResumeNeedUp = true;
                    }
                });
            }
        };
        ddQuestionItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();
        //item适配器
        questionMyAdapter = ddQuestionItemUtil.doAdapter();
        //item视频播放
        addMediumItem(ddQuestionItemUtil);
    }


    //获取列表数据
    private void getListData(DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getQuestionDetailById(
                DdQuestionDetailActivity.this, //上下文
                id, //要查看的问题id
                0,
                answerMyAdapter.getPage(),
                answerMyAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            DdQuestion obj = (DdQuestion)result.getData(); //获取dto对象
                            if (obj != null) {
                                // Updated on every successful page before the answers are bound,
                                // so the appended rows compare against the current author.
                                questionUserid = obj.getAuthor().getUserid();

                                // The question row is added only on the first success. Later
                                // refreshes and pages append answers alone, and the question row
                                // keeps the first response's data.
                                if(questionList == null) {
                                    questionList = new ArrayList<>();
                                    questionList.add(obj);
                                    questionMyAdapter.appendDataSource(questionList);
                                }

                                answerMyAdapter.appendDataSource(obj.getAnswers());
                                // The answer adapter's item count after appending is passed as the
                                // total.
                                answerMyAdapter.isDisplayNoMore(getWindow().getDecorView(), answerMyAdapter.getItemCount(), R.id.no_more_box);
                            }
                        }
                        // Reached for any response handled here, even one with a non-200 status,
                        // so a waiting refresh or load-more indicator stops.
                        if (doAction != null) { doAction.isDo(true); }
                    }
                    @Override
                    public void failed(DdResult result) {
                        if (doAction != null) { doAction.isDo(false); }
                    }
                }
        );
    }

    /**
     * Chooses the evaluation label and tap target for one answer row from status. Status 1 gives
     * 我要评价, with a link to DdAddAnswerEvaluationActivity, for the question's author and 未评价 for
     * anyone else. Status 2 gives 题主已评价, 3 gives 系统自动评价, and any other value gives an empty label.
     * For status 2 or 3, the question's author or the answer's author can tap to open
     * DdEvaluationDetailActivity with evaluationId. For example, status 2 seen by the answer's
     * author shows 题主已评价 and opens that evaluation on tap.
     */
    private void setEvaluationStatus(LinearLayout evaluationBox, TextView evaluationStatus, final Long answerId, final Long evaluationId, Integer status, Long questionUid, final Long answerUid) {
        String text = "";
        // The listener is cleared first so a reused row does not keep the tap target of an answer
        // bound before.
        evaluationBox.setOnClickListener(null);
        if(status == 1) {
            if(UserHolder.getInstance().getUser() != null && UserHolder.getInstance().getUser().getUserid().equals(questionUid)) {
                evaluationBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), DdAddAnswerEvaluationActivity.class);
                        intent.putExtra("answerId", answerId);
                        startActivity(intent);
                    }
                });
                text = "我要评价";
            } else {
                text = "未评价";
            }
        } else if(status == 2) {
            text = "题主已评价";
        } else if(status == 3) {
            text = "系统自动评价";
        }
        evaluationStatus.setText(text);

        // This check runs after the label is set and only adds a listener. It never matches status
        // 1, so the link set above stays in place.
        if((status == 2 || status == 3) && UserHolder.getInstance().getUser() != null
                && (UserHolder.getInstance().getUser().getUserid().equals(questionUid) || UserHolder.getInstance().getUser().getUserid().equals(answerUid))) {
            evaluationBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), DdEvaluationDetailActivity.class);
                    intent.putExtra("id", evaluationId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting. Only the confirm button calls removeAnswer, with the
     * answer id and the position captured at tap time; cancel just closes the dialog.
     */
    public void delAlertDialog(final Long id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myCorDialog);
        builder.setTitle("确认要删除该项？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeAnswer(id, position);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                return;
            }
        });

        builder.show();
    }

    //删除回复
    private void removeAnswer(Long answerId, final int position) {
        YzServiceImpl.getInstance().removeAnswer(
                DdQuestionDetailActivity.this, //上下文
                UserHolder.getInstance().getUser().getToken(), //用户token
                answerId,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            answerMyAdapter.removeData(position);
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            // The whole list is redrawn after the removal so the remaining rows
                            // rebind at their new positions.
                            answerMyAdapter.notifyDataSetChanged();
                            answerMyAdapter.checkDataSourceDisplay(getWindow().getDecorView(), R.id.no_more_box);
                        } else {
                            // A response with a non-200 status shows a failure toast. A failed
                            // call shows nothing and leaves the list as it is.
                            Toast.makeText(getApplicationContext(), "删除失败 ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void failed(DdResult result) {
                    }
                }
        );

    }

}
