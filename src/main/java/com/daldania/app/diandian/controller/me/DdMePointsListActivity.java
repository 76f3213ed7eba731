/*
 * Shows the signed-in user's points history in a paged, pull-to-refresh RecyclerView, with a
 * header giving the total and its split into sign-in, referral and lock-fans points. The order of
 * calls in onCreate matters. initDo finds the views, doAdapter builds the adapter from them,
 * doRefresh requests the first page and installs the listeners, initView then attaches the header
 * to the adapter, and getMyPointsInfo fills that header once. The adapter owns the paging state:
 * refresh resets it before fetching, while load-more appends the next page. Both requests return
 * early when no user is held.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.daldania.app.common.common.pojo.DdMyPointsInfo;
import com.daldania.app.common.common.pojo.DdPointsDetail;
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

import java.util.List;

/**
 * 我的积分
 */
public class DdMePointsListActivity extends DdBaseActivity {
	
	private RecyclerView recyclerView;
	
	private RCommonAdapter myAdapter;
	/**
	 * Item layout id, set in initDo and read by the adapter constructor, so initDo has to run
	 * before doAdapter.
	 */
	private int layoutItemId;
	
	private RefreshLayout mRefreshLayout;

    private View mHeaderView;
    private TextView totalPoints;// 积分总数
    private TextView signinPoints;// 签到积分
    private TextView referralPoints;// 推广积分
    private TextView lockFansPoints; // 锁粉积分
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_recycler_bm);
		
		initDo();
		
		doAdapter();
		doRefresh();
		
		// Must follow doAdapter, because initView calls myAdapter.addHeaderView and myAdapter is
		// null until doAdapter assigns it.
		initView();
		
		initAction();
		
		// Header totals are fetched only here; pull-to-refresh reloads the list rows but not the
		// header.
		getMyPointsInfo(null);
	}
	
	private void initView(){
        // Inflated without a parent and then handed to the adapter as a header row above the
        // points items.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.me_points, null);
        myAdapter.addHeaderView(mHeaderView);

        totalPoints = (TextView)mHeaderView.findViewById(R.id.total_points);
        signinPoints = (TextView)mHeaderView.findViewById(R.id.signin_points);
        referralPoints = (TextView)mHeaderView.findViewById(R.id.referral_points);
        lockFansPoints = (TextView)mHeaderView.findViewById(R.id.lock_fans_points);

	}
	
	private void initDo(){

		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
		layoutItemId = R.layout.me_points_item;
	}
	
	private void doAdapter(){

		try {
			LinearLayoutManager mlinearlayoutmanager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mlinearlayoutmanager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			myAdapter = new RCommonAdapter<DdPointsDetail>(this, layoutItemId) {
				@Override
				public void convert(RCommonViewHolder holder, DdPointsDetail item) {

					// The integer type is turned into a display name through TypeEnum's
					// points-type lookup, the points are shown as plain text and the creation time
					// goes through DateUtils.getFormatTime.
					holder.setText(R.id.type, TypeEnum.PointsType.COM_POINTS.getName(item.getType().intValue()))
							.setText(R.id.points, item.getPoints()+"")
							.setText(R.id.remark, item.getRemark())
							.setText(R.id.create_time, DateUtils.getFormatTime(item.getCreateTime()));

				}
			};
			recyclerView.setAdapter(myAdapter);

		} catch (Exception e) {
			Log.e("TAG", "400");
		}

	}

	private void doRefresh(){
		
		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableLoadmore(true);
		// Ends any running refresh or load-more state before the first load and before the
		// listeners are set.
		mRefreshLayout.finishRefresh();
		mRefreshLayout.finishLoadmore();
		
		// The first page is requested with no callback, because no refresh or load-more animation
		// is running yet.
		getListData(null);
		onRefreshConf(mRefreshLayout);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final RefreshLayout refreshlayout) {
				
				// Resets the adapter before fetching. Load-more below skips this step, so its
				// results are appended to the rows already shown.
				myAdapter.initData();
				
				getListData(new DdResult.DoAction() {
					@Override
					public void isDo(boolean state) {
						// getListData calls this action on every path (no user, success and
						// failure), so the refresh spinner is always stopped.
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
					public void isDo(boolean state) {
						refreshlayout.finishLoadmore();
					}
				});
			}
		});
	}
	
	private void initAction(){
	}
	
	// 获取我的积分信息
	private void getMyPointsInfo(final DdResult.DoAction ac){
		if(UserHolder.getInstance().getUser() == null){
			if(ac != null) ac.isDo(false);
			return;
		}
	    YzServiceImpl.getInstance().getMyPointsInfo(DdMePointsListActivity.this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Totals go through DdStringUtils.getFormatTwoMath. The three breakdown lines add
                // a label prefix, for example "签到: " before the sign-in points.
                if(result != null && result.getStatus() == 200){
                    DdMyPointsInfo ppi = (DdMyPointsInfo)result.getData();

                    totalPoints.setText(DdStringUtils.getFormatTwoMath(ppi.getTotalPoints()));
                    signinPoints.setText("签到: " + DdStringUtils.getFormatTwoMath(ppi.getSignInPoints()));
                    referralPoints.setText("推广: " + DdStringUtils.getFormatTwoMath(ppi.getReferralPoints()));
                    lockFansPoints.setText("锁粉: " + DdStringUtils.getFormatTwoMath(ppi.getLockFansPoints()));
                }

                // Reports true whenever a response arrived, even with a non-200 status, so true
                // does not mean the header was updated.
                if(ac != null) ac.isDo(true);
            }

            @Override
            public void failed(DdResult result) {
                if(ac != null) ac.isDo(false);
            }
        });
    }
	
	private void getListData(final DdResult.DoAction ac){
		if(UserHolder.getInstance().getUser() == null){
			if(ac != null) ac.isDo(false);
			return;
		}
		
		// The adapter's current page and rows decide which slice is requested; after initData the
		// request starts again from the adapter's first page.
		YzServiceImpl.getInstance().getMyPointsDetailList(DdMePointsListActivity.this, 
				UserHolder.getInstance().getUser().getToken(), 
				myAdapter.getPage(), 
				myAdapter.getRows(), new  DdResult.Callback() {
					@Override
					public void success(DdResult result) {
						if(result != null && result.getStatus() == 200){
							
							EUDataGridResult sr = (EUDataGridResult)result.getData();

							if(sr != null){
								// The rows come back generic and are turned into DdPointsDetail
								// objects by a JSON round trip before being appended.
								List<DdPointsDetail> orderResult = JsonUtils.jsonToList(JsonUtils.objectToJson(sr.getRows()), DdPointsDetail.class);
								myAdapter.appendDataSource(orderResult);
							}

							// The server total, or 0 when the data is missing, lets the adapter
							// decide whether to show no_more_box in the window's decor view.
							myAdapter.isDisplayNoMore(getWindow().getDecorView(), sr != null ? sr.getTotal():0, R.id.no_more_box);
						}
						if(ac != null) ac.isDo(true);
					}

					@Override
					public void failed(DdResult result) {
						if(ac != null) ac.isDo(false);
					}
		});

	}
}
