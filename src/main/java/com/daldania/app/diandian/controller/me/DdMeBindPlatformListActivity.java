/*
 * Lists platforms for the user to pick one and returns the choice to the caller. onResume resets
 * the adapter and loads the full platform list. Pull-to-refresh does the same and ends the refresh
 * animation when the request answers. Tapping a row turns that DdPlatform into JSON, puts it in
 * the "item" extra with result code DD_RESULTCODE_PLATFORM and finishes. Load-more is enabled but
 * only closes its indicator, since the list request takes no page argument.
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
import com.daldania.app.common.common.pojo.DdPlatform;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class DdMeBindPlatformListActivity extends DdBaseActivity {
	private RecyclerView recyclerView;
	private RefreshLayout mRefreshLayout;
	private RCommonAdapter myAdapter;
	private int layoutItemId;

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
		// getListData only appends rows, so the adapter is reset first; this runs on every resume,
		// including the first after onCreate.
		myAdapter.initData();
		getListData(null);
	}

	private void initDo() {
		recyclerView = findViewById(R.id.recyclerview);
		mRefreshLayout = findViewById(R.id.smartrefresh);
		layoutItemId = R.layout.text_item;

		TextView title = findViewById(R.id.title);
		title.setText("请选择平台");
	}

	private void doAdapter() {
		try {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			// Each row shows the platform name, and a click on its box returns that row's item to
			// the caller.
			myAdapter = new RCommonAdapter<DdPlatform>(this, layoutItemId) {
				@Override
				public void convert(RCommonViewHolder holder, final DdPlatform item) {

					holder.setText(R.id.name, item.getPlatformName());

					holder.getView(R.id.box).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent1 = new Intent();
							// 传递该数据的值
							intent1.putExtra("item", JsonUtils.objectToJson(item));
							// 设置回传结果和值
							setResult(DdResources.DD_RESULTCODE_PLATFORM, intent1);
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

	/**
	 * 初始化刷新组件
	 */
	private void doRefresh() {
		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableLoadmore(true);
		mRefreshLayout.finishRefresh();
		mRefreshLayout.finishLoadmore();

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final RefreshLayout refreshlayout) {
				myAdapter.initData();
				// The callback ends the refresh animation whether or not the response had status
				// 200, since getListData calls it on any answer.
				getListData(new DdResult.DoAction() {
					@Override
					public void isDo(boolean isDo) {
						//加载完成
						refreshlayout.finishRefresh();
					}
				});
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(final RefreshLayout refreshlayout) {
				// Closes the load-more indicator at once; the whole list comes from one request,
				// so no further page is fetched.
				refreshlayout.finishLoadmore();
			}
		});
	}

	/**
	 * da may be null, as from onResume. It receives true after any answer reaching success (even a
	 * non-200 status) and false when the call fails.
	 */
	private void getListData(final DdResult.DoAction da){
		YzServiceImpl.getInstance().getPlatformList(this,
				new DdResult.Callback() {
					@Override
					public void success(DdResult data) {
						if (data!= null && data.getStatus()==200){
							EUDataGridResult dataGridResult = (EUDataGridResult) data.getData();
							if (dataGridResult != null){
								// The grid rows are sent through JSON and back to turn them into
								// DdPlatform objects for the typed adapter.
								String json = JsonUtils.objectToJson(dataGridResult.getRows());
								List list = JsonUtils.jsonToList(json, DdPlatform.class);
								myAdapter.appendDataSource(list);
							}
						}
						if (da != null){
							da.isDo(true);
						}

					}

					@Override
					public void failed(DdResult data) {
						if (da != null){
							da.isDo(false);
						}
					}
				});
	}



}
