/*
 * Plays a vertical, paged list of video notices, starting at the notice whose id arrives in the
 * intent. onCreate binds the list through a DdMediumNotice subclass, then doRefresh configures the
 * refresh layout and loads the page that holds that notice. The server's current row becomes
 * locationPn, the list scrolls there, and the first bind of that row starts playback after a short
 * delay. Pull-to-refresh reloads from the top and plays row 0, while load-more appends the next
 * page and reattaches the player view. An auto-gift switch, persisted under AUTO_GIFT_KEY, decides
 * whether the current notice's gift animation starts by itself after playback or scrolling.
 */
package com.daldania.app.diandian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallInfo;
import com.daldania.app.common.common.pojo.EUDataGridPageResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.TweenImageView;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.List;

public class DdNoticeVideoActivity extends DdBaseActivity {

    private RCommonAdapter myAdapter;
    /**
     * Read from intent extras, 0 when absent, and sent with every list request.
     */
    private int noticeType;
    private RefreshLayout mRefreshLayout;
    private DdMediumNotice ddNoticeItemUtil;
    private Long id;
    /**
     * Adapter position to play first, taken from the server's current row.
     */
    private int locationPn;
    private RecyclerView recyclerView;
    /**
     * One-shot flags read in fillConvert: isInit plays locationPn on its first bind, and isRefresh
     * plays position 0 after a pull-to-refresh. Each is cleared once used, so later binds do not
     * restart playback.
     */
    private boolean isInit = true;
    private boolean isRefresh = false;
    /**
     * When true, only one notice is loaded and both refresh and load-more are disabled.
     */
    private boolean isDefaultPlay;

    /**
     * Defaults to true when nothing is stored; the auto_gift label toggles it and saves it back
     * immediately.
     */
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

        // Read before the adapter is built, since fillConvert labels each auto_gift view from it.
        autoGift = (Boolean) StorageUtils.getInstance().get(AUTO_GIFT_KEY, true);

        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0L);
        noticeType = intent.getIntExtra("noticeType", 0);
        isDefaultPlay = intent.getBooleanExtra("isDefaultPlay", false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // fillConvert runs on every row bind and scrollStateChangedAction runs when scrolling
        // settles; both are overridden here to add the avatar, praise, title and gift controls.
        ddNoticeItemUtil = new DdMediumNotice(this, recyclerView, R.layout.video_item, true, false) {
            @Override
            public void fillConvert(final RCommonViewHolder holder, final DdNoticeItem item) {

                // Falls back to the bundled hp image when the author has no head portrait.
                if (!DdStringUtils.isEmpty(item.getAuthor().getHeadPortrait())) {
                    holder.setImageUrl(DdNoticeVideoActivity.this.getApplicationContext(), R.id.usericon, item.getAuthor().getHeadPortrait());
                } else {
                    holder.setImageResource(R.id.usericon, R.mipmap.hp);
                }

                TweenImageView praiseImageView = (TweenImageView) holder.getView(R.id.praise);
                praiseImageView.setTag(1);
                if (!DdStringUtils.isEmpty(item.getIsPraise()) && item.getIsPraise() == 1) {
                    praiseImageView.setImageResource(R.mipmap.praise01);
                } else {
                    praiseImageView.setImageResource(R.mipmap.praise00);
                }

                DdStallInfo stallInfo = item.getStallInfo();
                if (stallInfo != null && !DdStringUtils.isEmpty(item.getStallId())) {
                    // Pipe characters are stripped from the goods title, which is set only when
                    // both stall info and a stall id are present.
                    holder.setText(R.id.item_title, stallInfo.getGoodsTitle().replace("|", ""));
                }

                holder.getView(R.id.gift_show).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DdListenerGiftHandler.getInstance().startChatHandlerByTargetId(DdNoticeVideoActivity.this, R.id.svgaImage, null, item.getId());
                    }
                });

                TextView autoGiftView = (TextView) holder.getView(R.id.auto_gift);
                // Binding only refreshes the label; isAnimate false keeps a bind from starting or
                // clearing gifts.
                setAutoGiftView(autoGiftView, false, holder.getAdapterPosition());
                autoGiftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The switch is shared by all rows and saved at once, so the next launch
                        // starts with the same choice. isAnimate true then starts this row's gift
                        // or clears the running ones.
                        autoGift = !autoGift;
                        StorageUtils.getInstance().put(AUTO_GIFT_KEY, autoGift);
                        setAutoGiftView(autoGiftView, true, holder.getAdapterPosition());
                    }
                });

                // The gift icon shows only when the notice has a positive reward count.
                if (!DdStringUtils.isEmpty(item.getRewardCount()) && item.getRewardCount() > 0) {
                    holder.getView(R.id.gift_show_icon).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.gift_show_icon).setVisibility(View.GONE);
                }

                // 加载跳转
                if (isInit && holder.getAdapterPosition() == locationPn) {
                    // Plays the row the server marked as current the first time it is bound;
                    // isInit is cleared right after.
                    toPnPlay(holder);
                    isInit = false;
                } else if (isRefresh && holder.getAdapterPosition() == 0) {
                    toPnPlay(holder);
                    isRefresh = false;
                }
            }

            @Override
            public void scrollStateChangedAction() {
                // The label is looked up in the window's view tree, which returns the first
                // auto_gift view there, and is updated without animation. The gift for the settled
                // position then starts without a toast.
                TextView autoGiftView = (TextView) DdNoticeVideoActivity.this.getWindow().getDecorView().findViewById(R.id.auto_gift);
                setAutoGiftView(autoGiftView, false, ddNoticeItemUtil.currentPosition);
                System.out.println("scrollStateChangedAction-------------------------");
                DdListenerGiftHandler.getInstance().initSVGAForQuick(DdNoticeVideoActivity.this);
                doAutoGift(ddNoticeItemUtil.currentPosition, false);
            }
        };
        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.FULL.getIndex();
        myAdapter = ddNoticeItemUtil.doAdapter();
        this.addMediumItem(ddNoticeItemUtil);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
    }

    private void doAutoGift(int pn, boolean isSay) {
        System.out.println("doAutoGift---------------------------------");
        // Does nothing when auto-gift is off or no data is loaded; pn must be a valid index into
        // the loaded list.
        if (autoGift && myAdapter.getDataSource() != null && myAdapter.getDataSource().size() > 0) {
            DdNoticeItem noticeItem = (DdNoticeItem) myAdapter.getDataSource().get(pn);
            if (!DdStringUtils.isEmpty(noticeItem.getRewardCount()) && noticeItem.getRewardCount() > 0) {
                DdListenerGiftHandler.getInstance().startChatHandlerByTargetId(this, R.id.svgaImage, null, noticeItem.getId());
            } else {
                // The empty-gift toast appears only on an explicit toggle (isSay true), not on the
                // automatic calls after play or scroll.
                if (isSay) {
                    showToast("当前礼物为空");
                }
            }
        }
    }

    private void setAutoGiftView(TextView popTextView, boolean isAnimate, int pn) {
        // Returns quietly when the window lookup in scrollStateChangedAction finds no auto_gift
        // view.
        if (popTextView == null) {
            return;
        }
        if (autoGift) {
            popTextView.setText("隐藏礼物");
            if (isAnimate) {
                doAutoGift(pn, true);
            }
        } else {
            popTextView.setText("展示礼物");
            if (isAnimate) {
                DdListenerGiftHandler.getInstance().initSVGAForQuick(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the gift animations when the screen leaves the foreground.
        DdListenerGiftHandler.getInstance().removeSVGAList(this);
    }

    private void toPnPlay(final RCommonViewHolder holder) {

        // Waits 300 ms so the holder's views are laid out before the player attaches. The position
        // is read when the runnable runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ddNoticeItemUtil.toPlay(holder);
                doAutoGift(holder.getAdapterPosition(), false);
            }
        }, 300);
    }

    public void initVdData() {
        // Marks the next bind of position 0 to play, and clears the shared player before the list
        // reloads.
        isRefresh = true;
        DdTXVodPlayer.getInstance(this).clear();
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Content is locked while refreshing or loading, so taps do not reach rows that are being
        // replaced.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        mRefreshLayout.setEnableFooterTranslationContent(false);
        mRefreshLayout.setEnableScrollContentWhenRefreshed(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);
        MaterialHeader header = new MaterialHeader(this);
        header.setShowBezierWave(false);
        header.setColorSchemeColors(getResources().getColor(R.color.DdOGColor));
        mRefreshLayout.setRefreshHeader(header);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Must come before getNoticeListById, which reads getRows for the request size; with one
        // row, only the single notice loads.
        if (isDefaultPlay) {
            // 如果为默认播放，则只加载一条，不可刷新
            myAdapter.setRows(1);
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadmore(false);
        }
        // Scrolls to locationPn once the first page arrives. The callback also gets true for a
        // non-200 reply, and then locationPn stays 0.
        getNoticeListById(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                if (isDo) {
                    recyclerView.scrollToPosition(locationPn);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh clears the adapter and sets isRefresh before fetching, so the first row
                // of the new list plays. finishRefresh runs whether or not the fetch worked.
                myAdapter.initData();
                initVdData();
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
                        // After the new rows are appended, the current holder's video view is
                        // handed to the player again.
                        toSetPlayerView();
                    }
                });
            }
        });
    }

    private void toSetPlayerView() {
        // Does nothing when there is no current holder. The item view is captured now, but the
        // video view inside it is looked up 300 ms later.
        if (ddNoticeItemUtil.getCurrentHolder() != null) {
            final View item = ddNoticeItemUtil.getCurrentHolder().getView(R.id.item);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TXCloudVideoView playerView = (TXCloudVideoView) item.findViewById(R.id.video_view);
                    DdTXVodPlayer.getInstance(DdNoticeVideoActivity.this).setPlayerView(playerView);
                }
            }, 300);
        }
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Fetches one page of top notices at the adapter's page and row count. Rows arrive as
        // generic objects and are turned into DdNoticeItem by a JSON round trip.
        YzServiceImpl.getInstance().noticeGetTopNoticeList(this, null, 1, noticeType, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult eus = (EUDataGridResult) result.getData();
                    if (eus != null) {
                        List<?> list = JsonUtils.jsonToList(JsonUtils.objectToJson(eus.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);
                        // A null list means there are no more notices and shows a toast; doAction
                        // still receives true.
                        if (list == null) {
                            showToast("没有更多了");
                        }
                    }
                }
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

    private void getNoticeListById(final DdResult.DoAction doAction) {
        // Loads the page that contains the notice id, so playback can start in the middle of the
        // list.
        YzServiceImpl.getInstance().getNoticeListById(this, id, 1, noticeType, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridPageResult eus = (EUDataGridPageResult) result.getData();
                    if (eus != null) {
                        List<?> list = JsonUtils.jsonToList(JsonUtils.objectToJson(eus.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);
                        // Sets the adapter to the page after the one returned, so currentPage 3
                        // makes the next load-more ask for page 4. locationPn then takes the
                        // current row, so currentRow 5 makes position 5 the one scrolled to and
                        // played.
                        myAdapter.setPage(eus.getCurrentPage() + 1);
                        locationPn = eus.getCurrentRow();
                    }
                }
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
