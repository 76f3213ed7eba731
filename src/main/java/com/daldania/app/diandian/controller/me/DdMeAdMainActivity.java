/*
 * Lists the user's estimated ad earnings page by page, by day or by month, in a pull-to-refresh
 * list. The adapter holds both the rows and the paging values: getPage and getRows feed each
 * request, appendDataSource adds each returned page, and initData is called before every fresh
 * load. isMonth chooses which of the two server list calls getListData makes. Switching it empties
 * the list and loads again.
 */
package com.daldania.app.diandian.controller.me;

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
import com.daldania.app.common.common.pojo.DdAdDay;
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
 * 广告收益：按日（getMyAdDailyList）或按月（getMyAdMonthList）列出预估收益（分，显示为元）。
 */
public class DdMeAdMainActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    private TextView toDaily;
    private TextView toMonth;
    /**
     * False at start, so the first load started in doRefresh fetches the daily list.
     */
    private boolean isMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_ad_main);
        initDo();
        doAdapter();
        doRefresh();
    }

    private void initDo() {
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        toDaily = findViewById(R.id.to_daily);
        toMonth = findViewById(R.id.to_month);
        toDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMd(false);
            }
        });
        toMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMd(true);
            }
        });
    }

    /**
     * 切换按日/按月，从第一页重新加载
     */
    private void showMd(boolean month) {
        isMonth = month;
        // The selected tab is drawn in colorRed and the other one in DdDarkGrayColor.
        toDaily.setTextColor(getResources().getColor(month ? R.color.DdDarkGrayColor : R.color.colorRed));
        toMonth.setTextColor(getResources().getColor(month ? R.color.colorRed : R.color.DdDarkGrayColor));
        // Clearing and notifying before the request empties the list at once, so rows from the old
        // mode are not shown while the new mode loads.
        myAdapter.dataSourceClear();
        myAdapter.notifyDataSetChanged();
        myAdapter.initData();
        // Null means there is no refresh or load-more indicator waiting to be finished.
        getListData(null);
    }

    private void doAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        myAdapter = new RCommonAdapter<DdAdDay>(this, R.layout.me_ad_item) {
            @Override
            public void convert(RCommonViewHolder holder, DdAdDay item) {
                // The date string is shown as received, and the estimation is formatted by
                // getTwoMath with a ¥ prefix.
                holder.setText(R.id.ad_date, item.getAdDate())
                        .setText(R.id.estimation, "¥" + DdStringUtils.getTwoMath(item.getEstimation()));
            }
        };
        recyclerView.setAdapter(myAdapter);
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // The first page is requested before the listeners are attached, and this call has no
        // indicator to finish.
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Pull-down calls initData before requesting. Load-more skips it, so its results
                // are appended after the rows already shown.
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
        // With no user, a login broadcast is sent and the method returns before any request, so
        // doAction is not called.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        DdResult.Callback cb = new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult data = (EUDataGridResult) result.getData();
                    if (data != null) {
                        List<DdAdDay> list = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdAdDay.class);
                        myAdapter.appendDataSource(list);
                    }
                    // Runs only for a 200 reply and passes the decor view, the total count (0 when
                    // data is null) and the no_more_box id.
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(), data != null ? data.getTotal() : 0L, R.id.no_more_box);
                }
                // doAction gets true for any server reply, including non-200 statuses, and false
                // only for a failed call. Both only end the indicator.
                if (doAction != null) doAction.isDo(true);
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) doAction.isDo(false);
            }
        };
        String token = UserHolder.getInstance().getUser().getToken();
        // Both calls take the same token, page, rows and callback; only the endpoint differs.
        if (isMonth) {
            YzServiceImpl.getInstance().getMyAdMonthList(this, token, myAdapter.getPage(), myAdapter.getRows(), cb);
        } else {
            YzServiceImpl.getInstance().getMyAdDailyList(this, token, myAdapter.getPage(), myAdapter.getRows(), cb);
        }
    }
}
