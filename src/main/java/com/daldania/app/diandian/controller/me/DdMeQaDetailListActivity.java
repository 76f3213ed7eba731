/*
 * Shows one of five lists of the signed-in user's question-and-answer records, chosen by the
 * integer "type" intent extra. onCreate runs initDo, which sets the title and row layout, then
 * doAdapter, which builds an adapter binding DdQaItem rows for types 1 to 4 or DdQaScore rows for
 * type 5. It then runs doRefresh, which loads the first page and wires pull-to-refresh and
 * load-more. getListData dispatches on type to one of five fetch methods. Each sends the user's
 * token with the adapter's page and row count to YzServiceImpl and appends the parsed rows to the
 * adapter. The type field, set once in initDo, drives every later branch, so initDo must run
 * first.
 */
package com.daldania.app.diandian.controller.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdQaItem;
import com.daldania.app.common.common.pojo.DdQaScore;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.answer.DdAnswerDetailActivity;
import com.daldania.app.diandian.controller.answer.DdEvaluationDetailActivity;
import com.daldania.app.diandian.controller.answer.DdQuestionDetailActivity;

import java.util.List;

public class DdMeQaDetailListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Pull-to-refresh container whose refresh and load-more gestures both end up in getListData.
     */
    private RefreshLayout mRefreshLayout;
    /**
     * Raw-typed adapter shared by all fetch callbacks; it supplies the page and row count for each
     * request and receives the appended rows.
     */
    private RCommonAdapter myAdapter;
    /**
     * Row layout chosen in initDo from type; it stays 0 when type is outside 1 to 5.
     */
    private int layoutItemId;
    /**
     * Read once from the intent in initDo; the comparisons against int literals throughout unbox
     * it.
     */
    private Integer type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        // The order is required: doAdapter reads type and layoutItemId set by initDo, and
        // doRefresh uses the myAdapter built by doAdapter.
        initDo();
        doAdapter();
        doRefresh();
    }

    @SuppressLint("SetTextI18n")
    private void initDo() {
        TextView title = findViewById(R.id.title);
        // getIntExtra yields 0 when the extra is absent, and 0 matches none of the branches below
        // or in doAdapter and getListData.
        type = getIntent().getIntExtra("type", 0);
        // Each type from 1 to 5 gets its own screen title; any other value leaves the title as the
        // layout defines it.
        if (type == 1) {
            title.setText("查询回答我问题的列表");
        } else if (type == 2) {
            title.setText("查询我评价的答案列表");
        } else if (type == 3) {
            title.setText("查询我的答题列表");
        } else if (type == 4) {
            title.setText("查询我的答题评价列表");
        } else if (type == 5) {
            title.setText("查询我的答题分数列表");
        }

        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        // Types 1 to 4 share one row layout whose question, answer, evaluation and reward boxes
        // are shown selectively in convert; type 5 uses a separate score layout.
        if (type >= 1 && type <= 4) {
            layoutItemId = R.layout.media_qa_item;
        }
        if (type == 5) {
            layoutItemId = R.layout.me_qa_score_list;
        }
    }

    private void doAdapter() {
        // The adapter for types 1 to 4 binds DdQaItem rows and decides per type which fields and
        // boxes to fill.
        if (type >= 1 && type <= 4) {
            try {
                // Declared final so the anonymous adapter can capture them; they turn the numeric
                // question type and score codes on each item into display names through getName.
                final TypeEnum.ForumType forumType = TypeEnum.ForumType.DEFAULT;
                final TypeEnum.ScoreType scoreType = TypeEnum.ScoreType.RANGE;
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                myAdapter = new RCommonAdapter<DdQaItem>(this,  layoutItemId) {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void convert(RCommonViewHolder holder, DdQaItem item) {
                        // Boxes are only ever made visible here, never hidden. Because type is
                        // fixed for the activity's life, every recycled row gets the same set of
                        // boxes.
                        LinearLayout qBox = holder.getView(R.id.q_box);
                        LinearLayout aBox = holder.getView(R.id.a_box);
                        LinearLayout eBox = holder.getView(R.id.e_box);
                        LinearLayout evaluationBox = holder.getView(R.id.evaluation_box);
                        LinearLayout rewardBox = holder.getView(R.id.reward_box);

                        TextView qTitle = holder.getView(R.id.question_title);
                        TextView qContent = holder.getView(R.id.question_content);
                        TextView qType = holder.getView(R.id.question_type);
                        TextView aTitle = holder.getView(R.id.answer_title);
                        TextView aContent = holder.getView(R.id.answer_content);
                        TextView eTitle = holder.getView(R.id.evaluate_title);
                        TextView eContent = holder.getView(R.id.evaluate_content);
                        TextView evaluationStatus = holder.getView(R.id.evaluation_status);
                        TextView evaluationScore = holder.getView(R.id.evaluation_score);
                        TextView rewardCount = holder.getView(R.id.reward_count);
                        TextView rewardCoin = holder.getView(R.id.reward_coin);

                        TextView time = holder.getView(R.id.time);
                        // Every row shows the item's creation time, formatted by
                        // DateUtils.fromTodayMin, whatever the type.
                        time.setText(DateUtils.fromTodayMin(item.getCreateTime()));
                        // For type 1 the row shows the question, which links to its detail by
                        // questionId, and the answer, plus the evaluation status label from
                        // getEvaluationStatus.
                        if (type == 1) {
                            qTitle.setText(item.getQuestionTitle());
                            // A new listener is set on every bind and captures the current item,
                            // so a recycled view opens the item it now shows rather than an
                            // earlier one.
                            qTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdQuestionDetailActivity.class);
                                    intent.putExtra("id", item.getQuestionId());
                                    startActivity(intent);
                                }
                            });
                            qContent.setText(item.getQuestionContent());
                            qType.setText(forumType.getName(item.getQuestionType()));
                            qBox.setVisibility(View.VISIBLE);
                            aTitle.setText(item.getAnswerTitle());
                            aContent.setText(item.getAnswerContent());
                            aBox.setVisibility(View.VISIBLE);
                            evaluationStatus.setText(getEvaluationStatus(item.getEvaluationStatus()));
                            evaluationBox.setVisibility(View.VISIBLE);
                        }
                        // For type 2 the item's own id, title, content and score describe the
                        // evaluation, while answerTitle and answerId refer to the evaluated
                        // answer. Clicking the answer title opens DdAnswerDetailActivity with
                        // answerId, and clicking the evaluation title opens
                        // DdEvaluationDetailActivity with the item's own id.
                        if (type == 2) {
                            aTitle.setText(item.getAnswerTitle());
                            aContent.setText(item.getAnswerContent());
                            aBox.setVisibility(View.VISIBLE);
                            aTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdAnswerDetailActivity.class);
                                    intent.putExtra("id", item.getAnswerId());
                                    startActivity(intent);
                                }
                            });
                            eTitle.setText(item.getTitle());
                            eTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdEvaluationDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    startActivity(intent);
                                }
                            });
                            eContent.setText(item.getContent());
                            eBox.setVisibility(View.VISIBLE);
                            // The numeric score is mapped to a label through the RANGE score type.
                            evaluationScore.setText(scoreType.getName(item.getScore()));
                            evaluationBox.setVisibility(View.VISIBLE);
                        }
                        // For type 3 the item itself is the answer. The answer link therefore
                        // passes getId, unlike types 2 and 4, which pass getAnswerId. The question
                        // fields come from the question* getters.
                        if (type == 3) {
                            qTitle.setText(item.getQuestionTitle());
                            qTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdQuestionDetailActivity.class);
                                    intent.putExtra("id", item.getQuestionId());
                                    startActivity(intent);
                                }
                            });
                            qContent.setText(item.getQuestionContent());
                            qType.setText(forumType.getName(item.getQuestionType()));
                            qBox.setVisibility(View.VISIBLE);
                            aTitle.setText(item.getTitle());
                            aContent.setText(item.getContent());
                            aTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdAnswerDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    startActivity(intent);
                                }
                            });
                            aBox.setVisibility(View.VISIBLE);
                            // The empty-string prefix turns the count into text; passing an int
                            // straight to TextView.setText would be treated as a string resource
                            // id.
                            rewardCount.setText("" + item.getRewardCount());
                            // The reward coin amount is formatted for display by
                            // DdStringUtils.getCoinToCnum.
                            rewardCoin.setText(DdStringUtils.getCoinToCnum(item.getRewardCoin()));
                            rewardBox.setVisibility(View.VISIBLE);
                        }
                        // Type 4 binds the same fields and links as type 2: the answer by
                        // answerId, the evaluation by the item's own id, and the score label.
                        if (type == 4) {
                            aTitle.setText(item.getAnswerTitle());
                            aContent.setText(item.getAnswerContent());
                            aTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdAnswerDetailActivity.class);
                                    intent.putExtra("id", item.getAnswerId());
                                    startActivity(intent);
                                }
                            });
                            aBox.setVisibility(View.VISIBLE);
                            eTitle.setText(item.getTitle());
                            eTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), DdEvaluationDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    startActivity(intent);
                                }
                            });
                            eContent.setText(item.getContent());
                            eBox.setVisibility(View.VISIBLE);
                            evaluationScore.setText(scoreType.getName(item.getScore()));
                            evaluationBox.setVisibility(View.VISIBLE);
                        }
                    }
                };
                // The adapter is attached inside the try, so any exception thrown while building
                // it is only logged, and the list is left without an adapter.
                recyclerView.setAdapter(myAdapter);
            } catch (Exception e) {
                Log.e("TAG", "400");
            }
        }

        // Type 5 binds DdQaScore rows, one per question type, through the holder's chained setText
        // calls.
        if (type == 5) {
            final TypeEnum.ForumType forumType = TypeEnum.ForumType.DEFAULT;
            try {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                myAdapter = new RCommonAdapter<DdQaScore>(this,  layoutItemId) {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void convert(RCommonViewHolder holder, DdQaScore item) {
                        // The count, score and average values are turned into text with toString,
                        // and the coin amount is formatted with getCoinToCnum.
                        holder
                                .setText(R.id.type, forumType.getName(item.getType()))
                                .setText(R.id.count, item.getCount().toString())
                                .setText(R.id.score, item.getScore().toString())
                                .setText(R.id.average, item.getAverage().toString())
                                .setText(R.id.coin, DdStringUtils.getCoinToCnum(item.getCoin()))
                                .setText(R.id.create_time, DdStringUtils.getCoinToCnum(item.getCoin()));
                    }
                };
                recyclerView.setAdapter(myAdapter);
            } catch (Exception e) {
                Log.e("TAG", "400");
            }
        }
    }

    /**
     * Turns on both gestures, clears any indicator state, loads the first page without a callback,
     * and then registers the gesture listeners.
     */
    private void doRefresh() {
        //设置是否启用下拉刷新功能
        mRefreshLayout.setEnableRefresh(true);
        //设置是否启用上拉加载功能
        mRefreshLayout.setEnableLoadmore(true);
        // Both indicators are ended before the first load so neither is running while the initial
        // fetch happens.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        //首次加载
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // A refresh calls initData on the adapter before fetching. Load-more instead
                // fetches with whatever page the adapter currently reports, and its results are
                // appended.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean done) {
                        // isDo is called on both success and failure, so the refresh indicator is
                        // always ended once the request answers.
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull final RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean done) {
                        // The same pattern ends the load-more indicator whatever the outcome.
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * At most one branch matches, because type holds a single value. A type outside 1 to 5 sends
     * no request and never calls doAction.
     */
    private void getListData(final DdResult.DoAction doAction) {
        if (type == 1) {
            getAnswerToMyQuestionList(doAction);
        }

        if (type == 2) {
            getMyEvaluationAnswerList(doAction);
        }

        if (type == 3) {
            getMyAnswerList(doAction);
        }

        if (type == 4) {
            getMyAnswerEvaluationList(doAction);
        }

        if (type == 5) {
            getMyAnswerScoreList(doAction);
        }
    }

    /**
     * The token comes from the user held by UserHolder, and the page and row count come from the
     * adapter, so paging follows the adapter's own state.
     */
    private void getAnswerToMyQuestionList(final DdResult.DoAction doAction) {
        String token = UserHolder.getInstance().getUser().getToken();
        YzServiceImpl.getInstance().getAnswerToMyQuestionList(this, token, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Rows are appended only when the result is non-null, has status 200 and carries
                // page data; any other success result adds nothing.
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult pageResult = (EUDataGridResult) result.getData();
                    if (pageResult != null) {
                        // The rows are serialized back to JSON and parsed as DdQaItem, so the
                        // adapter receives typed items whatever object form the rows arrived in.
                        String dataStr = JsonUtils.objectToJson(pageResult.getRows());
                        List list = JsonUtils.jsonToList(dataStr, DdQaItem.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                // The completion callback runs even when nothing was appended, so the gesture
                // indicator still stops.
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                // Failure appends nothing and reports false, which the gesture callbacks treat the
                // same as true by ending their indicator.
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * Follows the same request, parse and append pattern as getAnswerToMyQuestionList, but the
     * service call takes no extra 0 argument before the paging values.
     */
    private void getMyEvaluationAnswerList(final DdResult.DoAction doAction) {
        String token = UserHolder.getInstance().getUser().getToken();
        YzServiceImpl.getInstance().getMyEvaluationAnswerList(this, token, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult pageResult = (EUDataGridResult) result.getData();
                    if (pageResult != null) {
                        String dataStr = JsonUtils.objectToJson(pageResult.getRows());
                        List list = JsonUtils.jsonToList(dataStr, DdQaItem.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * Loads the type 3 list with the same pattern, parsing rows as DdQaItem.
     */
    private void getMyAnswerList(final DdResult.DoAction doAction) {
        String token = UserHolder.getInstance().getUser().getToken();
        YzServiceImpl.getInstance().getMyAnswerList(this, token, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult pageResult = (EUDataGridResult) result.getData();
                    if (pageResult != null) {
                        String dataStr = JsonUtils.objectToJson(pageResult.getRows());
                        List list = JsonUtils.jsonToList(dataStr, DdQaItem.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * Loads the type 4 list with the same pattern, parsing rows as DdQaItem.
     */
    private void getMyAnswerEvaluationList(final DdResult.DoAction doAction) {
        String token = UserHolder.getInstance().getUser().getToken();
        YzServiceImpl.getInstance().getMyAnswerEvaluationList(this, token, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult pageResult = (EUDataGridResult) result.getData();
                    if (pageResult != null) {
                        String dataStr = JsonUtils.objectToJson(pageResult.getRows());
                        List list = JsonUtils.jsonToList(dataStr, DdQaItem.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * Loads the type 5 list; unlike the other four, it parses rows as DdQaScore to match the score
     * adapter built in doAdapter.
     */
    private void getMyAnswerScoreList(final DdResult.DoAction doAction) {
        String token = UserHolder.getInstance().getUser().getToken();
        YzServiceImpl.getInstance().getMyAnswerScoreList(this, token, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult pageResult = (EUDataGridResult) result.getData();
                    if (pageResult != null) {
                        String dataStr = JsonUtils.objectToJson(pageResult.getRows());
                        List list = JsonUtils.jsonToList(dataStr, DdQaScore.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * Maps an evaluation status code to a label: 3 is system auto-evaluated, 2 is evaluated and 1
     * is not evaluated. For example, s = 2 returns the evaluated label, and any other code returns
     * an empty string.
     */
    private String getEvaluationStatus(int s) {
        String r = "";
        if (s == 3) {
            r = "系统自动评价";
        } else if (s == 2) {
            r = "已评价";
        } else if (s == 1) {
            r = "未评价";
        }
        return r;
    }
}
