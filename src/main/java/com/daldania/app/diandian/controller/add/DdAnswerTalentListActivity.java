/*
 * Shows a paged, pull-to-refresh list of ranked users for a question type and lets the user invite
 * one of them to answer a question. onCreate binds the views and reads the question type and ID
 * from the intent, builds the adapter, and then loads the first page. The adapter supplies the
 * page and row counts that each request reads. Refresh clears the adapter before fetching again,
 * and load-more fetches with the adapter's current paging, each closing its spinner through a
 * callback. Tapping a row asks for confirmation, sends the invitation for that user and question,
 * and closes the screen on success.
 */
package com.daldania.app.diandian.controller.add;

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
import com.daldania.app.common.common.pojo.DdAnswerTalentUser;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * 点点-添加回答邀请-达人
 */
public class DdAnswerTalentListActivity extends DdBaseActivity {
    //【1】基础属性
    //刷新布局
    private RefreshLayout mRefreshLayout;
    //列表
    private RecyclerView recyclerView;
    //适配器
    private RCommonAdapter myAdapter;
    //适配器项目布局
    private int layoutItemId;
    //问题类型
    private Integer questionType;
    //问题ID
    private Long questionId;

    /**
     * The order matters: doAdapter must run before doRefresh, because the first getListData call
     * reads paging from myAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        initDo();//初始化
        doAdapter();//基础适配
        doRefresh();//刷新
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //初始基础化
    private void initDo() {
        //【1】基础属性
        //列表
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        //刷新布局
        mRefreshLayout = (RefreshLayout) this.findViewById(R.id.smartrefresh);
        //适配器项目布局
        layoutItemId = R.layout.user_item;
        //标题
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("邀请回答");

        Intent intent_answer = getIntent();
        //问题类型
        questionType = intent_answer.getIntExtra("questionType", 0);
        //问题ID
        questionId = intent_answer.getLongExtra("questionId",0L);
    }

    //适配达人列表
    private void doAdapter() {
        try {
            LinearLayoutManager mLayoutManagers = new LinearLayoutManager(this);
            //设置RecyclerView 布局
            recyclerView.setLayoutManager(mLayoutManagers);
            //设置动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //setAdapter
            myAdapter = new RCommonAdapter<DdAnswerTalentUser>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdAnswerTalentUser item) {
                    //设置昵称
                    holder.setText(R.id.nickname, (item.getNickname() != null ? item.getNickname() : "点点用户"))
                            .setText(R.id.des, "综合值 " + item.getRankedValue());
                    //设置头像
                    if (!DdStringUtils.isEmpty(item.getHeadPortrait())) {
                        holder.setImageUrl(getApplicationContext(), R.id.usericon, item.getHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    //询问是否邀请回答
                    View v = holder.getView(R.id.userbox);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the user of the item bound to this row when the listener was
                            // set.
                            invitationAnswer(item.getUserid());
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            // Any exception during setup is logged with a fixed tag and message and otherwise
            // swallowed.
            Log.e("TAG", "400");
        }
    }

    //设置刷新
    private void doRefresh() {
        // 设置-是否允许刷新
        mRefreshLayout.setEnableRefresh(true);
        // 设置-是否允许加载更多
        mRefreshLayout.setEnableLoadmore(true);
        //初始化刷新状态
        mRefreshLayout.finishRefresh();
        // Clears any running indicator state before the first load starts.
        mRefreshLayout.finishLoadmore();
        //初始获取数据
        getListData(null);//获取达人列表
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                doHeader();//刷新时的方法
                doFooter();//刷新时的方法
                //刷新获取记录
                myAdapter.initData();//刷新数据初始化
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean b) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Requests with the adapter's current page and row count; the results are appended
                // to the existing rows.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean b) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    //获取信息列表
    private void getListData(final DdResult.DoAction doAction) {
        // With no logged-in user nothing is fetched and the callback never fires, so a pull
        // spinner is not closed from here.
        if (UserHolder.getInstance().getUser() == null) return;
        YzServiceImpl.getInstance().getAnswerTalentList(this, UserHolder.getInstance().getUser().getToken(),
                questionType,
                0,
                myAdapter.getPage(), myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        EUDataGridResult dataGridResult = null;
                        if (result != null && result.getStatus() == 200) {
                            dataGridResult = (EUDataGridResult) result.getData();
                            if (dataGridResult != null) {
                                //达人列表
                                List<DdAnswerTalentUser> data_list = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdAnswerTalentUser.class);
                                myAdapter.appendDataSource(data_list);
                            }
                            // Only on status 200: the no-more indicator is checked against the
                            // reported total, or 0 when no grid data came back.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), dataGridResult != null ? dataGridResult.getTotal() : 0L, R.id.no_more_box);
                        }
                        // Runs for every success response, including non-200 ones, so the spinner
                        // stops in each of those cases.
                        if (doAction != null) doAction.isDo(true);
                    }
                    @Override
                    public void failed(DdResult result) {
                        if (doAction != null) doAction.isDo(false);
                    }
                });
    }

    //邀请回答
    private void invitationAnswer(final Long targetUserId) {
        //提示，是否邀请
        isDoEnter("确认邀请该用户回答问题？", new DdResult.DoAction() {
            @Override
            public void isDo(boolean b) {
                // Declining the confirmation sends nothing.
                if (!b) return;
                YzServiceImpl.getInstance().invitationAnswer(DdAnswerTalentListActivity.this,
                        UserHolder.getInstance().getUser().getToken(),
                        questionId,
                        targetUserId,
                        new DdResult.Callback() {
                            @Override
                            public void success(DdResult result) {
                                if (result != null && result.getStatus() == 200) {
                                    showToast("邀请成功");
                                    // The screen closes after one successful invitation, so one
                                    // visit invites one user.
                                    finish();
                                } else if (result != null) {
                                    showToast(result.getMsg());
                                }
                            }
                            // A failed request shows no message.
                            @Override
                            public void failed(DdResult result) {
                            }
                        });
            }
        });
    }

    //下落列表内容
    private void doFooter() {
    }

    //上落列表内容
    private void doHeader() {
    }
}
