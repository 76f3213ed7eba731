/*
 * Shows search results for the keyword passed in the launching Intent under "wd", as a list of
 * notice items with pull-to-refresh and load-more. onCreate first wires the views and the list
 * helper, then runs the first load, then binds the cancel button and the search box. Every load
 * goes through getListData, which asks the service for the adapter's current page and appends what
 * comes back. A refresh first resets the adapter and clears the shared video player. Submitting a
 * new query starts a fresh copy of this screen with that keyword and closes this one.
 */
package com.daldania.app.diandian.controller.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.common.util.SearchViewUtil;

import java.util.List;

public class DdSearchActivity extends DdBaseActivity {

	private String wd;
	private RecyclerView recyclerView;
	private SearchView searchView;
	private RCommonAdapter myAdapter;
	private DdMediumNotice ddNoticeItemUtil;
	private RefreshLayout mRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		// Order matters: doRefresh uses mRefreshLayout and myAdapter, which initDo assigns, so it
		// cannot run first.
		initDo();
		doRefresh();
		initAction();
	}

	private void initDo() {
		wd = this.getIntent().getStringExtra("wd");
		searchView = (SearchView) findViewById(R.id.search);
		SearchViewUtil.setSearchView(getApplicationContext(), searchView, R.mipmap.souicon, "搜动态 用户 新鲜事");
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// The list helper builds the adapter for media_item rows. Each row's nickname falls back
		// to a fixed default label when the author has none.
		this.ddNoticeItemUtil = new DdMediumNotice(this, recyclerView, R.layout.media_item, false, true) {
			@Override
			public void fillConvert(RCommonViewHolder holder, DdNoticeItem ddNoticeItem) {
				holder.setText(R.id.nickname, ddNoticeItem.getAuthor().getNickname() != null ? ddNoticeItem.getAuthor().getNickname() : "点点用户");
			}

			@Override
			public void scrollStateChangedAction() {

			}
		};
		ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
		myAdapter = ddNoticeItemUtil.doAdapter();
		addMediumItem(ddNoticeItemUtil);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void doRefresh() {
		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableLoadmore(true);
		// Any refresh or load-more animation is stopped before the first load. That load passes no
		// callback because no spinner is running.
		mRefreshLayout.finishRefresh();
		mRefreshLayout.finishLoadmore();
		getListData(null);

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final RefreshLayout refreshlayout) {
				// Resetting the adapter before the fetch makes the reload start from its first
				// page instead of appending to the old rows. The video player is cleared so no
				// clip keeps playing for a row that is gone.
				myAdapter.initData();
				DdTXVodPlayer.getInstance(DdSearchActivity.this).clear();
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

	private void getListData(DdResult.DoAction doAction) {
		YzServiceImpl yzServiceImpl = YzServiceImpl.getInstance();
		// Paging state lives in the adapter: it supplies the page and the row count, so each call
		// fetches whatever page the adapter is on.
		yzServiceImpl.searchNoticeList(DdSearchActivity.this, null, wd, 0, 0, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				if (ddResult != null) {
					if (ddResult.getStatus() == 200) {
						DdResult ddResultNotice = ddResult;
						EUDataGridResult euDataGridResult = (EUDataGridResult) ddResultNotice.getData();
						if (euDataGridResult != null) {
							// Rows arrive untyped, so they are serialized to JSON and parsed back
							// as DdNoticeItem before being appended.
							List<DdNoticeItem> ddNoticeListInfo = JsonUtils.jsonToList(JsonUtils.objectToJson(euDataGridResult.getRows()), DdNoticeItem.class);
							myAdapter.appendDataSource(ddNoticeListInfo);
						}
					}
				}

				// The callback gets true whenever the success path runs, even if the status isn't
				// 200 or the data is null, so the spinner is stopped either way.
				if (doAction != null) {
					doAction.isDo(true);
				}
			}

			@Override
			public void failed(DdResult ddResult) {
				if (doAction != null) {
					doAction.isDo(false);
				}
			}
		});
	}

	private void initAction() {
		Button toCancel = (Button) findViewById(R.id.to_cancel);
		toCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// searchview的事件处理
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				// Relaunching the screen instead of reloading in place gives the new keyword a
				// fresh adapter and page state.
				Intent intent = new Intent(getApplicationContext(), DdSearchActivity.class);
				intent.putExtra("wd", newText);
				startActivity(intent);
				finish();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				System.out.println("onQueryTextChange");
				return false;
			}
		});
	}
}
