/*
 * Shows a fixed list of two withdrawal methods, WEIXIN then ALIPAY, and hands the one the user
 * taps back to the calling screen, which then closes. The tapped enum value goes back as JSON in
 * extra "item" with result code DD_RESULT_WITHDRAW_WAYS. onCreate depends on call order: initDo
 * finds the views, doAdapter builds myAdapter from them, and doRefresh fills myAdapter through
 * getListData. Pull-to-refresh and load-more are switched on, but the list is only filled once.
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
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdMeWithdrawWaysTypeActivity extends DdBaseActivity {

	private RecyclerView recyclerView;
	private RefreshLayout mRefreshLayout;
	private RCommonAdapter myAdapter;
	/**
	 * Row layout resource. initDo sets it and doAdapter reads it, so initDo must run first.
	 */
	private int layoutItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_notice_type);
		// Reordering these calls would leave recyclerView, layoutItemId or myAdapter unset when
		// the next step reads them.
		initDo();
		doAdapter();
		doRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDo() {
		recyclerView = findViewById(R.id.recyclerview);
		// Converts a 30 dp top padding to pixels for the screen density, e.g. 90 px at density 3.
		recyclerView.setPadding(0, DisplayUtil.dip2px(getApplicationContext(), 30), 0, 0);
		mRefreshLayout = findViewById(R.id.smartrefresh);
		layoutItemId = R.layout.add_notice_type_item;

		TextView title = findViewById(R.id.title);
		title.setText("请选择提现方式");
	}

	private void doAdapter() {
		try {
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());

			// Each row shows the type's name. Tapping its type_box serializes that enum value with
			// JsonUtils and sets it as the activity result before finish.
			myAdapter = new RCommonAdapter<TypeEnum.WithdrawWaysType>(this, layoutItemId) {
				@Override
				public void convert(RCommonViewHolder holder, final TypeEnum.WithdrawWaysType item) {

					holder.setText(R.id.name, item.getName());

					holder.getView(R.id.type_box).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent data=new Intent();
							data.putExtra("item", JsonUtils.objectToJson(item));
							setResult(DdResources.DD_RESULT_WITHDRAW_WAYS, data);
							finish();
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
		// 设置是否可以下拉刷新
		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableLoadmore(true);

		// Both are ended at once so no spinner stays visible. The rows come only from getListData
		// below, not from a refresh listener.
		mRefreshLayout.finishRefresh();
		mRefreshLayout.finishLoadmore();

		getListData();
	}

	private void getListData() {

		// Built locally in fixed order, WEIXIN first then ALIPAY, and appended to the adapter in
		// that order.
		List<TypeEnum.WithdrawWaysType> list = new ArrayList<>();


		list.add(TypeEnum.WithdrawWaysType.WEIXIN);
		list.add(TypeEnum.WithdrawWaysType.ALIPAY);
		myAdapter.appendDataSource(list);
	}

}
