/*
 * Plays one user's video posts as a vertical feed, starting at the page and in-page index passed
 * by the grid fragment. A DdMediumNotice builds the adapter and binds each item's avatar, like
 * icon, stall title and gift controls through fillConvert. Binding also starts playback: once for
 * the item at locationPn on the first load (isInit), and once for position 0 after each refresh
 * (isRefresh). An auto-gift preference stored under AUTO_GIFT_KEY decides whether gift animations
 * play when a video starts or scrolling settles. onCreate must run initDo before doRefresh,
 * because doRefresh uses the refresh layout and adapter that initDo creates.
 */
package com.daldania.app.diandian.controller.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallInfo;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.TweenImageView;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.List;

public class DdHomeVideoActivity extends DdBaseActivity {
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private Long homeUserid;
    private RCommonAdapter myAdapter;
    /**
     * This is an index within the requested page. Because the first load starts at that page, it
     * is also used as the adapter position to scroll to and play.
     */
    private int locationPn;
    private int locationPage;
    private DdMediumNotice ddNoticeItemUtil;
    /**
     * Stays true until the item at locationPn has been bound and its playback scheduled.
     */
    private boolean isInit = true;
    /**
     * Set by initVdData; cleared after the next bind of position 0 schedules playback.
     */
    private boolean isRefresh = false;
    private boolean autoGift;
    private final String AUTO_GIFT_KEY = "AUTO_GIFT_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_recycler);
        initDo();
        doRefresh();
    }

    private void initDo() {
        // Defaults to true when nothing is stored; the cast expects a boolean to have been saved.
        autoGift = (boolean) StorageUtils.getInstance().get(AUTO_GIFT_KEY, true);

        Intent intent = getIntent();
        homeUserid = intent.getLongExtra("homeUserid", 0l);
        locationPn = intent.getIntExtra("locationPn", 0);
        locationPage = intent.getIntExtra("locationPage", 0);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        ddNoticeItemUtil = new DdMediumNotice(this, recyclerView, R.layout.video_item, true, false) {
            @Override
            public void fillConvert(RCommonViewHolder holder, final DdNoticeItem item) {
                // Falls back to the bundled avatar image when the head portrait is empty.
                if (!DdStringUtils.isEmpty(item.getAuthor().getHeadPortrait())) {
                    holder.setImageUrl(getApplicationContext(), R.id.usericon, item.getAuthor().getHeadPortrait());
                } else {
                    holder.setImageResource(R.id.usericon, R.mipmap.hp);
                }
                TweenImageView praiseView = (TweenImageView) holder.getView(R.id.praise);
                praiseView.setTag(1);
                // Shows the liked icon only when isPraise equals 1.
                if(!DdStringUtils.isEmpty(item.getIsPraise())&&item.getIsPraise()==1){
                    praiseView.setImageResource(R.mipmap.praise01);
                }else{
                    praiseView.setImageResource(R.mipmap.praise00);
                }

                DdStallInfo stallInfo = item.getStallInfo();
                // The title is set only when both the stall info and the stall id are present.
                if (stallInfo != null&&!DdStringUtils.isEmpty(item.getStallId())) {
                    holder.setText(R.id.item_title,stallInfo.getGoodsTitle());
                }

                holder.getView(R.id.gift_show).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DdListenerGiftHandler.getInstance().startChatHandlerByTargetId(DdHomeVideoActivity.this, R.id.svgaImage, null, item.getId());
                    }
                });

                final TextView autoGiftView = (TextView) holder.getView(R.id.auto_gift);
                // Binding passes false, so it only refreshes the label and never starts a gift
                // animation.
                setAutoGiftView(autoGiftView, false, holder.getAdapterPosition());

                autoGiftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the activity-wide flag and saves it, then passes true so the
                        // change takes effect right away.
                        autoGift = !autoGift;
                        StorageUtils.getInstance().put(AUTO_GIFT_KEY, autoGift);
                        setAutoGiftView(autoGiftView, true, holder.getAdapterPosition());
                    }
                });

                // The gift icon is visible only when rewardCount is above 0.
                if(!DdStringUtils.isEmpty(item.getRewardCount())&&item.getRewardCount()>0){
                    holder.getView(R.id.gift_show_icon).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.gift_show_icon).setVisibility(View.GONE);
                }

                //初始化第一次视频的播放
                if (isInit && holder.getAdapterPosition() == locationPn) {
                    toPnPlay(holder);
                    isInit = false;
                } else if (isRefresh && holder.getAdapterPosition() == 0) {
                    toPnPlay(holder);
                    isRefresh = false;
                }
            }

            @Override
            public void scrollStateChangedAction() {
                // Looks up the auto_gift view through the window by id rather than through a
                // holder, then relabels it for currentPosition.
                TextView autoGiftView = getWindow().getDecorView().findViewById(R.id.auto_gift);
                DdHomeVideoActivity.this.setAutoGiftView(autoGiftView, false, ddNoticeItemUtil.currentPosition);

                System.out.println("scrollStateChangedAction-------------------------");

                DdListenerGiftHandler.getInstance().initSVGAForQuick(DdHomeVideoActivity.this);
                DdHomeVideoActivity.this.doAutoGift(ddNoticeItemUtil.currentPosition, false);
            }
        };
        // Selects the full-screen play type before the adapter is built.
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.FULL.getIndex();

        myAdapter = ddNoticeItemUtil.doAdapter();
        addMediumItem(ddNoticeItemUtil);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
    }

    /**
     * Does nothing unless auto-gift is on and the data source is non-empty. adapterPosition must
     * index into the data source. The toast for an item without rewards appears only when isToast
     * is true, which is the case on a user toggle.
     */
    private void doAutoGift(int adapterPosition, boolean isToast) {
        if (autoGift && myAdapter.getDataSource() != null && myAdapter.getDataSource().size() > 0) {
            DdNoticeItem noticeItem = (DdNoticeItem) myAdapter.getDataSource().get(adapterPosition);
            if(!DdStringUtils.isEmpty(noticeItem.getRewardCount())&&noticeItem.getRewardCount()>0){
                DdListenerGiftHandler.getInstance().startChatHandlerByTargetId(this, R.id.svgaImage, null, noticeItem.getId());
            }else{
                if(isToast){
                    this.showToast("当前礼物为空");
                }
            }
        }
    }

    /**
     * The label always follows autoGift. Only when isAutoGift is true does the method also act:
     * turning the feature on plays the current item's gift, and turning it off calls
     * initSVGAForQuick.
     */
    private void setAutoGiftView(TextView autoGiftView, boolean isAutoGift, int adapterPosition) {
        if (autoGiftView == null) {
            return;
        }
        if (autoGift) {
            autoGiftView.setText("隐藏礼物");

            if (isAutoGift) {
                doAutoGift(adapterPosition, true);
            }
        } else {
            autoGiftView.setText("展示礼物");
            if (isAutoGift) {
                DdListenerGiftHandler.getInstance().initSVGAForQuick(DdHomeVideoActivity.this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this activity's gift animation list when it leaves the foreground.
        DdListenerGiftHandler.getInstance().removeSVGAList(this);
    }

    private void toPnPlay(final RCommonViewHolder holder) {
        // Handler() posts to the current thread's looper, so playback and the auto-gift run 300 ms
        // later, after the bind that called this has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ddNoticeItemUtil.toPlay(holder);

                DdHomeVideoActivity.this.doAutoGift(holder.getAdapterPosition(), false);
            }
        }, 300);
    }

    public void initVdData() {
        // Marks that the next bind of position 0 should start playback, and clears the shared
        // player.
        isRefresh = true;
        DdTXVodPlayer.getInstance(DdHomeVideoActivity.this).clear();
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);

        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);

        mRefreshLayout.setEnableHeaderTranslationContent(false);
        mRefreshLayout.setEnableFooterTranslationContent(false);

        mRefreshLayout.setEnableScrollContentWhenRefreshed(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);

        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // Sets isRefresh on the first load as well, not only on pull-to-refresh.
        initVdData();

        // The first request fetches the tapped item's page; this is 0 when the extra was missing.
        myAdapter.setPage(locationPage);

        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                if (flag) {
                    // Scrolls only when the request reported success.
                    recyclerView.scrollToPosition(locationPn);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets the adapter and sets the playback flag before reloading, so the reloaded
                // list plays from position 0.
                myAdapter.initData();
                initVdData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getUserNoticeList(this, homeUserid, (byte) 1, (byte) 0, (byte) 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult dataGridResult = (EUDataGridResult) result.getData();

                    if (dataGridResult != null) {
                        List<DdNoticeItem> list = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);

                        // The "no more" toast appears only when the row conversion returns null,
                        // not when it returns an empty list.
                        if (list == null) {
                            showToast("没有更多了");
                        }
                    }
                }

                // Reports true on every success callback, whatever the status.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
