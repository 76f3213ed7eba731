/*
 * Shows one notice in a list screen. The notice id comes from the launching intent, and a
 * DdMediumNotice helper builds the media item adapter. The service is then asked for that single
 * notice by id. onCreate must call initDo before doRefresh, because doRefresh and getListData use
 * the refresh layout and adapter that initDo assigns. Pull-to-refresh and load-more both go
 * through getListData, which skips the request whenever the adapter already holds data, so at most
 * one notice is appended while the list is non-empty.
 */
package com.daldania.app.diandian.controller.detail;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 点点 -- 点点公告 详情广播
 */

public class DdDetailActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    /**
     * Notice id read from the "id" intent extra; it is 0 when the extra is absent, and that value
     * is still sent to the service.
     */
    private Long id;
    /**
     * Helper that owns this list's adapter, row layout and media play settings; it is created once
     * in initDo and handed to the base activity through addMediumItem.
     */
    private DdMediumNotice ddNoticeItemUtil;

    /**
     * 生命周期 - onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_main);

        initDo();
        doRefresh();

    }

    /**
     * 初始化do
     */
    private void initDo(){

        //id
        id = getIntent().getLongExtra("id", 0);
        //recyclerView
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        //ddNoticeItemUtil
        ddNoticeItemUtil = new DdMediumNotice(this, recyclerView, R.layout.media_item, false, true) {
            // Binds the author's nickname, and falls back to "点点用户" when the author has none.
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem item) {
                //昵称
               holder.setText(R.id.nickname,
                       item.getAuthor().getNickname() != null ? item.getAuthor().getNickname() : "点点用户");
            }

            // Scroll state changes trigger no action on this screen.
            @Override
            public void scrollStateChangedAction() {

            }
        };
        // The play mode is set to the OPEN_WIN index before doAdapter is called on the helper.
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.OPEN_WIN.getIndex();
        //adapter
        myAdapter = ddNoticeItemUtil.doAdapter();
        //媒体点的adapter连接到
        addMediumItem(ddNoticeItemUtil);

        //绑定smartrefresh
        mRefreshLayout =  (RefreshLayout)findViewById(R.id.smartrefresh);

    }

    /**
     * onResume重写
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onDestroy重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onPause重写
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * doRefresh
     */
    private void doRefresh(){

        // Both gestures are enabled and any running refresh or load-more indicator is finished
        // before the first load starts.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        //获取第一页数据
        getListData(null);

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // On refresh the adapter's page info is reset and playback is cleared before
            // refetching. getListData returns early while data exists, so a new request is sent
            // only if initData leaves the data source empty.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                //重置页码信息
                myAdapter.initData();
                //停止播放
                DdTXVodPlayer.getInstance(DdDetailActivity.this).clear();
                //重新获取数据
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isSuccess) {
                        // Finishes the refresh indicator whatever the outcome, since the success
                        // flag is ignored.
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Once the notice is shown, load-more completes at once, because getListData then
                // reports success without sending a request.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isSuccess) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });

    }

    /**
     * 获取数据集合
     */
    private void getListData(final DdResult.DoAction doAction){

        // With any item already present, the callback gets true immediately and no request is
        // made, which keeps the single notice from being appended a second time.
        if(myAdapter.getDataSource().size() > 0){
            if(doAction != null){
                doAction.isDo(true);
            }
            return;
        }

        YzServiceImpl.getInstance().getNoticeDetailById(this, id, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // Only a 200 status with non-null data adds the notice, wrapped in a one-element
                // list because appendDataSource takes a list. Other statuses still report true so
                // the indicator stops.
                if(ddResult != null && ddResult.getStatus() == 200){
                    DdNoticeItem ddNoticeItem = (DdNoticeItem)ddResult.getData();
                    if(ddNoticeItem != null){
                        List<DdNoticeItem> ddNoticeItems = new ArrayList<>();
                        ddNoticeItems.add(ddNoticeItem);
                        myAdapter.appendDataSource(ddNoticeItems);
                    }
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                // A failed call reports false; the listeners above finish their indicator either
                // way.
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });

    }

}
