/*
 * Shows a paged list of notice items with video players, fetched from the notice service, and
 * starts playing the first item on its own. initDo runs through doAction and builds the
 * DdMediumNotice helper and its adapter, so doData, onRefresh and onLoadmore rely on it having run
 * first. Each fetch appends a page to the adapter and then calls an optional callback that ends
 * the refresh or load-more animation. The isInit and isRefresh flags make the bind of position 0
 * start playback once after the first load and once after each refresh.
 */
package com.daldania.app.diandian.controller.video;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumNotice;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.List;

/**
 * 视频
 * */
public class DdVideoOneFragment extends DdBaseCFragment{
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;

    private DdMediumNotice ddNoticeItemUtil;
    private RCommonAdapter myAdapter;

    /**
     * Cleared after the first bind of position 0 starts playback; isRefresh does the same job
     * after each pull-to-refresh.
     */
    private boolean isInit = true;
    private boolean isRefresh = false;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    public void doData(){
        super.doData();

        myAdapter.initData();

        getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The adapter's initData runs first. Then initVdData sets isRefresh and clears the shared
        // player, so the reloaded position 0 starts playing when it is bound.
        myAdapter.initData();

        this.initVdData();

        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishLoadmore();
                // Once the new page has been appended, the player view is attached again to the
                // current holder's video view.
                toSetPlayerView();
            }
        });
    }

    @Override
    protected void doAction(){
        initDo();
    }

    private void initDo(){
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);

        ddNoticeItemUtil = new DdMediumNotice(getActivity(), this.recyclerView, R.layout.video_item, true, true) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdNoticeItem item) {
                if(!DdStringUtils.isEmpty(item.getAuthor().getHeadPortrait())) {
                    System.out.println(item.getAuthor().getHeadPortrait());

                    holder.setImageUrl(getContext(), R.id.usericon, item.getAuthor().getHeadPortrait());
                }else{
                    holder.setImageResource(R.id.usericon, R.mipmap.hp);
                }

                // Only the first bind of position 0 after the initial load, or after a refresh,
                // starts playback; later rebinds of that row leave the player alone.
                if(isInit && holder.getAdapterPosition() == 0) {
                    toPnPlay(holder);
                    isInit = false;
                }else if(isRefresh && holder.getAdapterPosition() == 0) {
                    toPnPlay(holder);
                    isRefresh = false;
                }
            }

            @Override
            public void scrollStateChangedAction() {
            }
        };

        ddNoticeItemUtil.playType = TypeEnum.MediaPlayType.FULL.getIndex();

        this.myAdapter = ddNoticeItemUtil.doAdapter();

        this.addMediumItem(ddNoticeItemUtil);

        this.mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.smartrefresh);
    }

    private void toPnPlay(final RCommonViewHolder holder){
        // Playback starts 300 ms later on the thread that created this Handler, which is the main
        // thread during binding.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ddNoticeItemUtil.toPlay(holder);
            }
        }, 300);
    }

    public void initVdData(){
        isRefresh = true;

        DdTXVodPlayer.getInstance(getContext()).clear();
    }

    private void toSetPlayerView(){
        // Does nothing when no holder is current; otherwise the lookup of the video view waits 300
        // ms, like toPnPlay.
        if(ddNoticeItemUtil.getCurrentHolder() != null) {
            final View item = ddNoticeItemUtil.getCurrentHolder().getView(R.id.item);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    TXCloudVideoView video_view = (TXCloudVideoView) item.findViewById(R.id.video_view);

                    DdTXVodPlayer.getInstance(getContext()).setPlayerView(video_view);
                }
            }, 300);
        }
    }

    /**
     * 公告信息列表
     * @param doAction 数据回调处理
     */
    private void getListData(DdResult.DoAction doAction){
        // The page and row counts come from the adapter, so its state decides whether this loads
        // the first page or the next one.
        YzServiceImpl.getInstance().noticeGetTopNoticeList(getActivity(), null, 1, TypeEnum.NoticeType.REM_GOODS.getIndex(), 0,
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult o) {
                // Results are used only for status 200 and only while the fragment still has a
                // view; a null data object gives a total of 0 for the no-more footer.
                if(o != null && o.getStatus() == 200 && getView() != null){
                    EUDataGridResult dto = (EUDataGridResult) o.getData();

                    if(dto != null){
                        // Rows are written back to JSON and parsed again to get typed DdNoticeItem
                        // objects.
                        List<DdNoticeItem> list = JsonUtils.jsonToList(JsonUtils.objectToJson(dto.getRows()), DdNoticeItem.class);

                        myAdapter.appendDataSource(list);
                    }

                    myAdapter.isDisplayNoMore(getView(), dto!=null?dto.getTotal():0L, R.id.no_more_box);
                }

                // The callback gets true whenever success is called, even when the status check
                // above failed, so the refresh or load-more still finishes.
                if(doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult o) {
                if(doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }
}
