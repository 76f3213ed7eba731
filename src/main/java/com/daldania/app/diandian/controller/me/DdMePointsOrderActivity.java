/*
 * Lists the signed-in user's points-exchange orders in a paged, pull-to-refresh RecyclerView with
 * a search bar that can be toggled. The search word wd is shared state: every list request sends
 * it, submitting a query sets it and reloads from a reset adapter, and cancelling the search
 * clears it and reloads. Tapping either of two areas of a row opens the order detail screen, with
 * the order passed as JSON. onCreate calls initView before initAction because the listeners use
 * the looked-up views, and doAdapter before doRefresh because the first request reads page and
 * rows from the adapter.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdPointsOrder;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.common.util.SearchViewUtil;

import java.util.List;

/**
 * 积分订单
 */
public class DdMePointsOrderActivity extends DdBaseActivity{

	private RecyclerView recyclerView;

	private RCommonAdapter myAdapter;
	private int layoutItemId;

	private RefreshLayout mRefreshLayout;

	private Button back;
	private TextView title;
	private SearchView searchView;
	private TextView save;
	/**
	 * False while the title bar is shown and true while the search box is shown; it flips at the
	 * end of every tap on save.
	 */
	private boolean isDoSo;
	// 搜索词
	private String wd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_recycler_nav_wd);

		initView();

		initAction();

		doAdapter();
		doRefresh();
	}

	private void initView(){
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
		layoutItemId = R.layout.points_order_item;

		title = (TextView)findViewById(R.id.title);
		title.setText("积分订单");

		searchView = (SearchView)findViewById(R.id.search);
		// Sets the search icon and the hint text, which offers search by order ID or goods name.
		SearchViewUtil.setSearchView(this, searchView, R.mipmap.souicon, "搜订单ID，商品名称");

		save = (TextView)findViewById(R.id.save);
		back = (Button)findViewById(R.id.back);
	}

	private void initAction(){
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first tap (isDoSo false) the title and back button are hidden, the search
				// box is shown and save reads "取消". The next tap reverses this and sets the label
				// back to "搜索".
				if(!isDoSo){
					title.setVisibility(View.GONE);
					back.setVisibility(View.GONE);
					searchView.setVisibility(View.VISIBLE);
					save.setText("取消");
				}else{
					title.setVisibility(View.VISIBLE);
					back.setVisibility(View.VISIBLE);
					searchView.setVisibility(View.GONE);
					save.setText("搜索");

					// Clearing wd and then resetting and reloading returns the list to unfiltered
					// results, even when no query was ever submitted.
					wd = null;
					myAdapter.initData();
					getListData(null);
				}
				isDoSo = !isDoSo;
			}
		});

		//searchView设置监听
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			//用户输入字符时激发该方法
			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing alone triggers no request; only a submit starts a search.
				return false;
			}

			//单击搜索按钮时激发该方法
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query is stored in the field, so later load-more pages keep sending the same
				// filter.
				wd = query;

				myAdapter.initData();
				getListData(null);
				// Returning false lets SearchView also carry out its default submit handling.
				return false;
			}
		});
	}

	private void doAdapter(){

		try {
			LinearLayoutManager mlinearlayoutmanager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mlinearlayoutmanager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			myAdapter = new RCommonAdapter<DdPointsOrder>(this, layoutItemId) {
				@Override
				public void convert(RCommonViewHolder holder, final DdPointsOrder item) {
					// A StatusEnum instance is made for each row only to look up the status name
					// of the points order.
					StatusEnum se = new StatusEnum();

					holder.setText(R.id.title, item.getGoodsTitle())
							.setImageUrl(DdMePointsOrderActivity.this, R.id.image, item.getGoodsImage())
							.setText(R.id.payment_amount, "支付积分 "+item.getAmount())
							.setText(R.id.quantity, "数量 "+item.getQuantity())
							.setText(R.id.consignee, "收货人 " + item.getConsignee())
							.setText(R.id.status, se.getPointsOrderStatus().getName(item.getStatus()))
							.setText(R.id.id, "单号 "+item.getId());

					final TextView consignee = (TextView)holder.getView(R.id.consignee);
					// Both branches set visibility explicitly because holders are reused. Without
					// the else, a row recycled from a FICTITIOUS item would keep its consignee
					// line hidden.
					if(item.getGoodsType() == TypeEnum.PointsItemType.FICTITIOUS.getIndex()){
						consignee.setVisibility(View.GONE);
					}else{
						consignee.setVisibility(View.VISIBLE);
					}

					// this_box and top_box both open the same detail screen for the bound item.
					holder.getView(R.id.this_box).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转到详情
							toOrderDetail(item);
						}
					});
					holder.getView(R.id.top_box).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转到详情
							toOrderDetail(item);
						}
					});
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
		mRefreshLayout.finishRefresh();
		mRefreshLayout.finishLoadmore();

		getListData(null);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final RefreshLayout refreshlayout) {

				myAdapter.initData();
				// Besides resetting the adapter, a refresh clears the DdTXVodPlayer instance for
				// this activity.
				DdTXVodPlayer.getInstance(DdMePointsOrderActivity.this).clear();
				getListData(new DdResult.DoAction() {
					@Override
					public void isDo(boolean state) {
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

	private void toOrderDetail(DdPointsOrder order){
		Intent intent = new Intent(DdMePointsOrderActivity.this, DdMePointsOrderDetailActivity.class);
		// The whole order is passed as a JSON string extra under the key "order".
		intent.putExtra("order", JsonUtils.objectToJson(order));
		startActivity(intent);
	}

	private void getListData(final DdResult.DoAction ac){

		// With no user this returns without invoking ac.
		if(UserHolder.getInstance().getUser() == null) return;

		YzServiceImpl.getInstance().getMyPointsExchangeList(DdMePointsOrderActivity.this,
				UserHolder.getInstance().getUser().getToken(),
				wd,
				myAdapter.getPage(),
				myAdapter.getRows(), new DdResult.Callback(){

					@Override
					public void success(DdResult result) {
						if(result != null && result.getStatus() == 200){
							EUDataGridResult sr = (EUDataGridResult)result.getData();
							if(sr != null){
								List<DdPointsOrder> orderResult = JsonUtils.jsonToList(JsonUtils.objectToJson(sr.getRows()), DdPointsOrder.class);

								myAdapter.appendDataSource(orderResult);
							}
							// The server total, or 0 when the data is missing, lets the adapter
							// decide whether to show no_more_box.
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
