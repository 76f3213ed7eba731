/*
 * Shows the signed-in user's own questions as a paged list with pull-to-refresh and load-more, and
 * gives each row a delete control and an edit control. onCreate binds the views, then builds the
 * adapter through a DdMediumQuestion subclass, then wires refresh and issues the first load. That
 * order matters because doRefresh and getListData read myAdapter, which is only set in doAdapter.
 * Each page comes from getMyQuestionList at the adapter's current page and row count, and a
 * successful reply appends rows and updates the no-more footer. Deleting goes through a
 * confirmation dialog, then removeQuestion, which drops the row only when the server answers with
 * status 200.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumQuestion;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;

import java.util.List;

public class DdMeQaListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;

    /**
     * Taken from ddQuestionItemUtil.doAdapter(). It supplies the page and row count read by every
     * list request, so it must exist before getListData first runs.
     */
    private RCommonAdapter myAdapter;

    // 公共组件
    private DdMediumQuestion ddQuestionItemUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_recycler_nav);

        // 获取组件
        initView();

        // 操作动作
        initAction();

        // adapter
        doAdapter();

        // 上拉加载更多 下拉刷新
        doRefresh();
    }

    /**
     * Sets the screen title and turns the shared save button into a link to the Q&A detail screen.
     */
    private void initView() {

        ((TextView) findViewById(R.id.title)).setText("我的问答");

        Button save = (Button)findViewById(R.id.save) ;
        save.setVisibility(View.VISIBLE);
        save.setText("问答明细");
        // Replaces the button's layout params: wrap-content width and a height of 30 dp, converted
        // to pixels for the current screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, (float)30.00));
        save.setLayoutParams(params);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 跳转问答明细界面
                Intent intent = new Intent(DdMeQaListActivity.this, DdMeQaDetailMainActivity.class);
                startActivity(intent);
            }
        });

        // doRefresh needs mRefreshLayout, so initView must run before it.
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);
    }

    private void doAdapter() {

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // 問答模块
        ddQuestionItemUtil = new DdMediumQuestion(this, recyclerView, R.layout.media_question_item, false, true) {

            // Runs for each bound question. It attaches this screen's delete and edit handlers and
            // makes both controls visible.
            @Override
            public void fillConvert(RCommonViewHolder holder, final DdQuestion question) {

                holder.getView(R.id.todel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is read when the button is clicked, not when the
                        // row is bound. That way the position passed on reflects rows removed
                        // since binding, and removeQuestion uses it as the row to drop.
                        delAlertDialog(question.getId(), holder.getAdapterPosition());
                    }
                });
                holder.getView(R.id.todel).setVisibility(View.VISIBLE);

                holder.getView(R.id.to_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 编辑
                        Intent intent = new Intent(DdMeQaListActivity.this, DdAddNoticeActivity.class);
                        // The whole question is serialized to JSON under "UP_QUESTION", so the
                        // edit screen receives it as a single string extra.
                        intent.putExtra("UP_QUESTION", JsonUtils.objectToJson(question));
                        startActivity(intent);

                    }
                });
                holder.getView(R.id.to_up).setVisibility(View.VISIBLE);

            }
        };
        // The play type is assigned before doAdapter() builds the adapter from this helper.
        ddQuestionItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();
        myAdapter = ddQuestionItemUtil.doAdapter();
        addMediumItem(ddQuestionItemUtil);
    }

    private void doRefresh() {

        // Any refresh or load-more state is ended before the first load. That load passes a null
        // callback, because no spinner is showing yet.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // initData() runs before getListData, so the refresh request reads the page and
                // row count after the adapter has been reset. The shared video player is also
                // cleared.
                myAdapter.initData();
                DdTXVodPlayer.getInstance(DdMeQaListActivity.this).clear();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean result) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more requests whatever page the adapter currently reports and closes the
                // footer spinner when the callback fires.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean result) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * With no signed-in user this returns before sending any request, and doAction is not invoked.
     */
    private void getListData(final DdResult.DoAction doAction) {

        if (UserHolder.getInstance().getUser() == null) {
            return;
        }

        // The page and row count are read from the adapter at the moment of the call, not fixed
        // when the listener was installed.
        YzServiceImpl.getInstance().getMyQuestionList(this,UserHolder.getInstance().getUser().getToken(),0,0, 0, myAdapter.getPage(), myAdapter.getRows(),new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult ddResultData = (EUDataGridResult)result.getData();
                    if (ddResultData != null) {
                        // The rows are serialized back to JSON and parsed as a DdQuestion list,
                        // which turns the generic row data into typed objects.
                        List list = JsonUtils.jsonToList(JsonUtils.objectToJson(ddResultData.getRows()), DdQuestion.class);
                        myAdapter.appendDataSource(list);
                    }
                    // When the reply carries no data, a total of 0 is passed to the no-more check.
                    myAdapter.isDisplayNoMore(DdMeQaListActivity.this.getWindow().getDecorView(), ddResultData != null ? ddResultData.getTotal() : 0L, R.id.no_more_box);
                }
                // doAction receives true on any success callback, even one whose status is not
                // 200. The refresh listeners ignore the flag and only close their spinner.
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

    private void initAction() {

    }



    /**
     * Asks for confirmation before deleting. The question id and the row position are captured for
     * removeQuestion, and cancelling does nothing.
     */
    public void delAlertDialog(final Long id,final int pn) {

        new AlertDialog.Builder(this, R.style.myCorDialog).setTitle("确认要删除该项？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeQuestion(id, pn);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void removeQuestion(final Long questionId,final int pn) {

        // Sends the delete with the current user's token. A failed callback shows nothing and
        // leaves the list unchanged.
        YzServiceImpl.getInstance().removeQuestion(this ,UserHolder.getInstance().getUser().getToken(), questionId, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {

                    myAdapter.removeData(pn);
                    Toast.makeText(DdMeQaListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Once the row at pn has been removed, every row is redrawn.
                    myAdapter.notifyDataSetChanged();
                    // Re-evaluates the no_more_box view against the shortened list.
                    myAdapter.checkDataSourceDisplay(DdMeQaListActivity.this.getWindow().getDecorView(), R.id.no_more_box);
                } else {
                    Toast.makeText(DdMeQaListActivity.this, "删除失败 ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }
}
