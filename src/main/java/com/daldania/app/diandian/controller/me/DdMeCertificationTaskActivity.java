/*
 * Lists the certification requests sent to the current user as a paged pull-to-refresh list. Each
 * row shows the kind, the applicant, the review status and the creation time. Tapping a row opens
 * the review detail screen with the request's type and id. The adapter holds the rows and the
 * paging values. initData is called before every fresh load, and load-more appends the next reply.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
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
import com.daldania.app.common.common.pojo.DdCertification;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * 认证审核任务：认证官收到的认证邀请列表（getMyTaskList），点击进入审核详情。
 */
public class DdMeCertificationTaskActivity extends DdBaseActivity {

    /**
     * Indexed directly by certification type, so index 0 is a blank placeholder and types 1 to 6
     * map to the same names used on the certification screen.
     */
    private static final String[] TYPE_NAMES = {"", "身份认证", "工作认证", "收入认证", "资产认证", "职业认证", "学历认证"};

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

    @Override
    protected void onResume() {
        super.onResume();
        // 审核后返回时刷新状态
        myAdapter.initData();
        // onResume also follows onCreate, so this call is the screen's first load as well;
        // doRefresh requests nothing by itself.
        getListData(null);
    }

    private void initDo() {
        ((TextView) findViewById(R.id.title)).setText("认证审核");
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
    }

    private void doAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        myAdapter = new RCommonAdapter<DdCertification>(this, R.layout.me_certification_task_item) {
            @Override
            public void convert(RCommonViewHolder holder, final DdCertification item) {
                // A null type becomes 0, and anything outside 1 to 6 is titled just 认证, so an
                // unexpected type never indexes past the array.
                int type = item.getType() == null ? 0 : item.getType();
                // The applicant falls back to the user id when no nickname came back, and a null
                // creation time shows as empty text.
                holder.setText(R.id.title, type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "认证")
                        .setText(R.id.nickname, "申请人 " + (item.getFromNickname() != null ? item.getFromNickname() : item.getUserid()))
                        .setText(R.id.status, statusName(item.getStatus()))
                        .setText(R.id.create_time, item.getCreateTime() != null ? DateUtils.getFormatTime(item.getCreateTime()) : "");
                holder.getView(R.id.box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DdMeCertificationTaskActivity.this, DdMeCertificationTaskDetailActivity.class);
                        // The type is passed as the item holds it, not as the clamped value used
                        // for the title.
                        intent.putExtra("certificationType", item.getType());
                        intent.putExtra("certificationId", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * Maps 1 to 未审核, 2 to 审核通过 and 3 to 未通过. Null and any other code give empty text.
     */
    private String statusName(Integer status) {
        if (status == null) return "";
        return status == 1 ? "未审核" : status == 2 ? "审核通过" : status == 3 ? "未通过" : "";
    }

    private void doRefresh() {
        // No request is made here; the listeners act only on user gestures.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Pull-down resets with initData before requesting. Load-more requests with the
                // current paging, so its results are appended.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        if (UserHolder.getInstance().getUser() == null) {
            // With no user, a login broadcast is sent and nothing is requested.
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().getMyTaskList(this, UserHolder.getInstance().getUser().getToken(), null, null,
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            EUDataGridResult data = (EUDataGridResult) result.getData();
                            if (data != null) {
                                List<DdCertification> list = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdCertification.class);
                                myAdapter.appendDataSource(list);
                            }
                            // The no-more view is updated only for a 200 reply, using the total
                            // count, or 0 when the data is null.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), data != null ? data.getTotal() : 0L, R.id.no_more_box);
                        }
                        // Any reply ends the indicator with true whatever its status; only a
                        // failed call passes false.
                        if (doAction != null) doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult result) {
                        if (doAction != null) doAction.isDo(false);
                    }
                });
    }
}
