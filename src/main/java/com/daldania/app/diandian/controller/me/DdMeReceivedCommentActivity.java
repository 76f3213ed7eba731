/*
 * Lists the comments and replies the signed-in user has received, paged with pull-to-refresh and
 * load-more. initDo binds the views and picks the row layout, doAdapter builds an RCommonAdapter
 * that fills each row and wires its navigation, and doRefresh issues the first load and installs
 * the listeners. doAdapter must come before doRefresh, because getListData reads the adapter's
 * page and row count. In each row, tapping the sender's avatar or nickname opens that user's home
 * screen, and tapping either item area opens the related notice. Without a signed-in user,
 * getListData sends a login broadcast instead of fetching.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdReceivedComment;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

public class DdMeReceivedCommentActivity extends DdBaseActivity {

    /**
     * The row layout is chosen in initDo and read when the adapter is built in doAdapter.
     */
    private int layoutItemId;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;

    private RCommonAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_recycler_nav);

        initDo();

        doAdapter();

        doRefresh();

    }

    private void initDo() {

        ((TextView)findViewById(R.id.title)).setText("收到的评论及回复");

        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);

        layoutItemId = R.layout.received_comment_item;
    }

    private void doAdapter() {
        // If building the adapter throws, the exception is only logged and the RecyclerView is
        // left without an adapter.
        try {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdReceivedComment>(this, layoutItemId) {
                @Override
                public void convert(final RCommonViewHolder holder, final DdReceivedComment bean) {

                    // A null nickname falls back to a fixed label. The time prefix depends on
                    // whether topic is null, but the title depends on whether it is empty. So an
                    // empty-string topic gets the reply prefix "回复于" while showing the notice
                    // title.
                    holder.setText(R.id.nickname, bean.getFromUserNickname() != null ? bean.getFromUserNickname() : "点点用户")
                            .setText(R.id.des, bean.getContent()) // 正文内容
                            .setText(R.id.time, bean.getTopic() == null ? "评论于" + DateUtils.fromTodayMin(bean.getCreateTime()) : "回复于" + DateUtils.fromTodayMin(bean.getCreateTime()))
                            .setImageUrl(DdMeReceivedCommentActivity.this, R.id.image, bean.getNoticeImages())
                            .setText(R.id.title, DdStringUtils.isEmpty(bean.getTopic()) ? bean.getNoticeTitle() : bean.getTopic())

                    ;

                    // 评论者头像
                    if (!DdStringUtils.isEmpty(bean.getFromUserHeadPortrait())) {
                        // The avatar is loaded from its URL when one is present; otherwise the
                        // bundled hp01 placeholder is shown.
                        holder.setImageUrl(DdMeReceivedCommentActivity.this,R.id.usericon, bean.getFromUserHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }

                    // Avatar and nickname both open DdHomeActivity with the sender's id under
                    // "homeUserid".
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // 去该用户的主页
                            Intent intent = new Intent(DdMeReceivedCommentActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid",bean.getFromUserid());
                            startActivity(intent);
                        }
                    });

                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // 去该用户的主页
                            Intent intent = new Intent(DdMeReceivedCommentActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid",bean.getFromUserid());
                            startActivity(intent);
                        }
                    });

                    // from_item and to_item both open DdDetailActivity with the notice id under
                    // "id", so tapping either part leads to the same notice.
                    holder.getView(R.id.from_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(DdMeReceivedCommentActivity.this, DdDetailActivity.class);
                            intent.putExtra("id",bean.getNoticeId());
                            startActivity(intent);
                        }
                    });

                    holder.getView(R.id.to_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DdMeReceivedCommentActivity.this, DdDetailActivity.class);
                            intent.putExtra("id",bean.getNoticeId());
                            startActivity(intent);
                        }
                    });


                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {

        // Any refresh or load-more state is ended before the first load, which passes no callback
        // because no spinner is showing.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets the adapter before fetching, so the request reads the page and
                // row count after that reset.
                myAdapter.initData();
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
                // Load-more asks for the adapter's current page and closes the footer spinner when
                // the callback fires.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean result) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {

        // Without a user, the login broadcast is sent and doAction is not invoked.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;

        }
        YzServiceImpl.getInstance().getMyNoticeCommentList(this,UserHolder.getInstance().getUser().getToken(), myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult ddResultData = (EUDataGridResult)result.getData();
                    if (ddResultData != null) {
                        // The rows are round-tripped through JSON to turn the generic row data
                        // into DdReceivedComment objects.
                        List list = JsonUtils.jsonToList(JsonUtils.objectToJson(ddResultData.getRows()), DdReceivedComment.class);
                        myAdapter.appendDataSource(list);
                    }
                    // When the reply carries no data, a total of 0 is used for the no-more check.
                    myAdapter.isDisplayNoMore(DdMeReceivedCommentActivity.this.getWindow().getDecorView(), ddResultData != null ? ddResultData.getTotal() : 0L, R.id.no_more_box);
                }
                // Any success callback reports true, including one whose status is not 200.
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
}
