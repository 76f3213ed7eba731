/*
 * Binds answer-evaluation items into a RecyclerView and drives video playback for them through the
 * shared DdTXVodPlayer instance. doAdapter must run first: it builds the layout manager, optional
 * page snapping, the shared layout params and matrix, and the adapter. The adapter's convert fills
 * the text, avatar, description toggle and either a video block or an image grid, then hands off
 * to the subclass's fillConvert. doPlayType then reads playType and calls confPlay, which stores
 * the playback flags, adds the scroll listener and configures the player; that listener relies on
 * the layout manager created in doAdapter. The cover, URL and size lookups turn the adapter's data
 * item into a DdAnswer by a JSON round trip.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdAnswer;
import com.daldania.app.common.common.pojo.DdAnswerEvaluation;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.DdNoticeVideoActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 类描述： Evaluation回答专用展示
 */
public abstract class DdMediumEvaluation extends DdMediumItem {
    /**
     * Set only by toPlay and exposed through getCurrentHolder; it stays null until something has
     * been played.
     */
    private RCommonViewHolder currentHolder;//正在播放的对象
    /**
     * Starts at -1 so the first idle scroll state, with thisIndex still 0, counts as a change and
     * can start playback at position 0.
     */
    private int currentPosition = -1;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private Activity activity;

    private RecyclerView recyclerView;
    private int layoutItemId;//布局ID
    private boolean isAttach;//是否需要滑动吸附 在少数情况 例如嵌套
    //图片引入属性
    private boolean isAdjustHeightSize;//是否调整图片显示高度，只针对viewpager吸附模式
    /**
     * Created only when isAdjustHeightSize is true and otherwise left null; convert reads it only
     * inside that same branch.
     */
    private LinearLayout.LayoutParams vdModelParamsContent;//图片在吸附下，隐藏头尾结构时使用的适应布局
    /**
     * Holds a fixed height of 1000 pixels and is applied to vdModel for portrait videos in
     * adjusted-height mode.
     */
    private LinearLayout.LayoutParams vdModelParamsFixedHeight;//图片在吸附下，显示头位结构时使用的适应布局
    /**
     * Built together with the two layout params above, and used only for portrait covers in
     * adjusted-height mode.
     */
    private Matrix matrix;

    private RCommonAdapter myAdapter;

    /**
     * Threshold on how far apart the last and first visible positions may be in onScrolled;
     * confPlay overwrites it from the chosen play type.
     */
    private int limitVal = 1;//可见项的数量

    /**
     * 播放类型
     */
    public int playType;

    /**
     * @param activity             携带Activity本身
     * @param recyclerView         recyclerView对象
     * @param layoutItemId         布局ID
     * @param isAttach             是否需要viewpager的效果
     * @param isAdjustHeightSize   是否需要viewpager模式下动态调整图片尺寸
     */
    public DdMediumEvaluation(FragmentActivity activity, RecyclerView recyclerView,
                              int layoutItemId, boolean isAttach,
                              boolean isAdjustHeightSize) {
        // Both fields hold the same FragmentActivity, so starting activities and sending
        // broadcasts both go through it.
        this.activity = activity;
        this.context = activity;
        this.recyclerView = recyclerView;
        this.layoutItemId = layoutItemId;
        this.isAttach = isAttach;
        this.isAdjustHeightSize = isAdjustHeightSize;
    }

    /**
     * 获得当前锁定播放的item对象
     */
    public RCommonViewHolder getCurrentHolder() {
        return currentHolder;
    }

    public RCommonAdapter getMyAdapter() {
        return myAdapter;
    }
    /**
     * 装载adapter
     */
    public RCommonAdapter doAdapter() {
        try {
            // The manager is kept in a field because onScrolled asks it for the first and last
            // visible positions.
            linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // In pager mode, nested scrolling is turned off and a PagerSnapHelper makes each fling
            // settle on one item.
            if (isAttach) {
                recyclerView.setNestedScrollingEnabled(false);
                new PagerSnapHelper().attachToRecyclerView(recyclerView);
            }
            // These objects are built once and shared by every row, so changing them affects every
            // bound item.
            if (isAdjustHeightSize) {
                //自动适配模式
                vdModelParamsContent = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                //固定高度
                vdModelParamsFixedHeight = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 1000);
                matrix = new Matrix();
                // With ScaleType.MATRIX, this draws the cover 320 pixels above the view's top
                // edge.
                matrix.setTranslate(0, -320f);
            }
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // convert runs on every bind, including recycled holders, so it resets each listener,
            // scale type and visibility rather than relying on earlier state.
            myAdapter = new RCommonAdapter<DdAnswerEvaluation>(context, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdAnswerEvaluation item) {
                    // The nickname gets an "@" prefix and falls back to a fixed label when the
                    // author nickname is null.
                    holder.setText(R.id.title, item.getTitle())
                            .setText(R.id.des, item.getContent())
                            .setText(R.id.time, DateUtils.fromTodayMin(item.getCreateTime()))
                            .setText(R.id.nickname, item.getAuthorNickname()!=null?"@"+item.getAuthorNickname() : "@点点用户");
                    //数据 - 回答时间 简介

                    // 简介内容和全文 切换
                    setDesToggle(holder, item);

                    // 用户和用户昵称
                    if (!DdStringUtils.isEmpty(item.getAuthorHeadPortrait())) {
                        holder.setImageUrl(context, R.id.usericon, item.getAuthorHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    // The avatar and the nickname both open DdHomeActivity with the author id
                    // under the "homeUserid" extra.
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getAuthorUserid());
                            context.startActivity(intent);
                        }
                    });
                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getAuthorUserid());
                            context.startActivity(intent);
                        }
                    });

                    //视频事件播放
                    LinearLayout vdModel = (LinearLayout) holder.getView(R.id.vdModel);
                    RecyclerView imagesRecycler = (RecyclerView) holder.getView(R.id.imagesRecycler);
                    List<String> videos = item.getVideos();
                    List<String> images = item.getImages();
                    //1.如果有视频，优先显示视频
                    if (videos != null && videos.size() > 0) {
                        ImageView videoCover = (ImageView) holder.getView(R.id.videoCover);
                        //调整视频在显示的尺寸
                        if (isAdjustHeightSize) {
                            videoCover.setMinimumHeight(200);
                            if (isHMax(holder.getAdapterPosition())) {
                                //竖屏展示，根据视频布局高度
                                vdModel.setLayoutParams(vdModelParamsFixedHeight);
                                videoCover.setScaleType(ImageView.ScaleType.MATRIX);
                                videoCover.setImageMatrix(matrix);
                                ViewGroup.LayoutParams lp = videoCover.getLayoutParams();
                                lp.width = vdModel.getLayoutParams().width;
                                videoCover.setLayoutParams(lp);
                            } else {
                                vdModel.setLayoutParams(vdModelParamsContent);
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                ViewGroup.LayoutParams lp = videoCover.getLayoutParams();
                                lp.width = vdModel.getLayoutParams().width;
                                videoCover.setLayoutParams(lp);
                            }
                        } else {
                            // Outside adjusted-height mode, isVdScreen picks CENTER_CROP for a
                            // 0.56-type ratio or a missing size, and FIT_CENTER for everything
                            // else.
                            if (isVdScreen(holder.getAdapterPosition())){
                                //竖屏展示，铺满裁剪
                                videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }else{
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }

                        //视频展示封面
                        holder.setImageUrl(context, R.id.videoCover, getVideoCover(holder.getAdapterPosition()));
                        TXCloudVideoView videoView = (TXCloudVideoView) holder.getView(R.id.video_view);
                        // Stops the player and removes its view from this holder, so a recycled
                        // row shows its own cover instead of whatever it was showing before.
                        videoView.stop(false);
                        videoView.removeVideoView();
                        // The video area and the control view both go through vdPlayWay, which
                        // chooses between a separate page and inline play.
                        holder.getView(R.id.vdModel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vdPlayWay(holder,item);
                            }
                        });
                        holder.getView(R.id.vdControl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vdPlayWay(holder,item);
                            }
                        });
                        holder.getView(R.id.sound).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setChangeMute();
                            }
                        });
                        // The item layout may lack imagesRecycler, hence the null checks in both
                        // branches.
                        if (imagesRecycler != null) {
                            imagesRecycler.setVisibility(View.GONE);
                        }
                        vdModel.setVisibility(View.VISIBLE);
                    } else {
                        //视频没有，显示图片，需要隐藏视频展示栏目
                        if (imagesRecycler != null) {
                            // The image list is passed as is, so it may be null or empty when the
                            // item has neither videos nor images.
                            DdImgAdapterUtil.doImagesAdapter(activity,images,imagesRecycler);
                            imagesRecycler.setVisibility(View.VISIBLE);
                        }
                        vdModel.setVisibility(View.GONE);
                    }

                    //视频事件 结束
                    fillConvert(holder, item);
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
        // Returns null if an exception is thrown before the adapter is assigned.
        return myAdapter;
    }


    /**
     * 请求登录
     */
    private void sendLoginBroad() {
        // Sends an implicit broadcast with the action DD_RECEIVER_LOGIN to whatever receiver is
        // registered for it in the app.
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        context.sendBroadcast(intent);
    }

    /**
     * 视频播放方式
     * 状态渲染
     */
    private void vdPlayWay(RCommonViewHolder holder,DdAnswerEvaluation item){
        // isVdNewPagePlay is set only by confPlay, and only play type 1 turns it on.
        if (isVdNewPagePlay) {
            //打开页面播放
            Intent intent = new Intent(context, DdNoticeVideoActivity.class);
            // The answer id is the only thing passed, under the "id" extra, so the new page has to
            // load the video itself.
            intent.putExtra("id", item.getId());
            context.startActivity(intent);
        } else {
            toPlay(holder);
        }
    }
    /**
     * 滚动自动播放
     */
    public void onScrollAutoPlay() {
        // Each call adds one more listener. confPlay calls it once, so every doPlayType call with
        // type 0, 1 or 2 adds a listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated by onScrolled while the list moves and used once the scroll comes to rest.
            int thisIndex = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a settled position that differs from the last one triggers play or
                    // stop, so repeated idle events on the same item do nothing.
                    if (currentPosition != thisIndex) {
                        currentPosition = thisIndex;
                        if (isAutoPlay) {
                            // findViewHolderForLayoutPosition can return null when that position
                            // is not laid out; toPlay returns early on null.
                            RCommonViewHolder holder = (RCommonViewHolder) recyclerView
                                    .findViewHolderForLayoutPosition(thisIndex);
                            toPlay(holder);
                        } else {
                            //滚动出屏幕 停止播放
                            DdTXVodPlayer.getInstance(context).setNotContainsToStopPlay(thisIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                // With limitVal 1: first 3 and last 4 give a difference of 1, so thisIndex is 3;
                // first 3 and last 5 give 2, so thisIndex is 4. With limitVal 0 (type 2), the
                // second visible item is chosen whenever two or more are visible.
                if (last - first <= limitVal) {
                    thisIndex = first;
                } else {
                    thisIndex = first + 1;
                }
            }
        });
    }

    /**
     * These three flags keep their default false until confPlay sets them from the play type.
     */
    private boolean onePauseIsAllPause;//是否同步两端暂停
    private boolean isAutoPlay;//是否自动播放视频
    private boolean isVdNewPagePlay;//是否进入播放页播放

    /**
     * 设置描述样式切换事件
     */
    private void setDesToggle(RCommonViewHolder holder, DdAnswerEvaluation item) {
        // Collapsed descriptions show at most three lines; the toggle appears only when the text
        // needs more.
        int MAX_LINE = 3;
        TextView des = (TextView) holder.getView(R.id.des);
        TextView desToggle = (TextView) holder.getView(R.id.des_toggle);
        if (des != null && desToggle != null) {
            // The open state and the full line count are kept on the data item, so a rebound row
            // keeps the reader's choice.
            des.setMaxLines(item.isDesOpen() ? item.getMaxLines() : MAX_LINE);
            desToggle.setText(item.isDesOpen() ? "收起" : "全文");
            // Posted so the line count is read after the TextView has been laid out; the count is
            // stored on the item for later expansion.
            des.post(new Runnable() {
                @Override
                public void run() {
                    item.setMaxLines(des.getLineCount());
                    if (des.getLineCount() > MAX_LINE) {
                        desToggle.setVisibility(View.VISIBLE);
                        // For long text, a tap on the description itself also toggles, not only a
                        // tap on the toggle label.
                        des.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toDoToggle(des, desToggle, MAX_LINE, item);
                            }
                        });
                    } else {
                        desToggle.setVisibility(View.GONE);
                    }
                }
            });
            desToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDoToggle(des, desToggle, MAX_LINE, item);
                }
            });
        }

    }

    /**
     * 执行切换事件
     */
    private void toDoToggle(TextView des, TextView desToggle, int MAX_LINE, DdAnswerEvaluation item) {
        // Flips the maximum line count, the label text and the item's open flag together; the flag
        // is what later binds read.
        if (item.isDesOpen()) {
            des.setMaxLines(MAX_LINE);
            des.postInvalidate();
            desToggle.setText("全文");
            item.setDesOpen(false);
        } else {
            desToggle.setText("收起");
            des.setMaxLines(item.getMaxLines());
            des.postInvalidate();
            item.setDesOpen(true);
        }
    }

    /**
     * 获得播放地址
     */
    public String getVdUrl(int position) {
        // Requires 0 <= position < size. The item is then converted to DdAnswer by serialising it
        // and parsing it back, and the first video URL is returned; otherwise null.
        if (position >= 0 && position + 1 <= myAdapter.getDataSource().size()) {
            Object bean = myAdapter.getDataSource().get(position);
            DdAnswer answer = JsonUtils.jsonToPojo(JsonUtils.objectToJson(bean), DdAnswer.class);
            if (answer != null) {
                List<String> videos = answer.getVideos();
                if (videos != null && videos.size() > 0) {
                    return videos.get(0);
                }
            }
        }
        return null;
    }

    /**
     * 获得视频封面
     */
    public String getVideoCover(int position) {
        // Uses the same JSON round trip as getVdUrl and returns the first cover URL, or null when
        // there is none.
        DdAnswer answer = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdAnswer.class);
        if (answer != null) {
            List<String> videoCovers = answer.getVideoCovers();
            if (videoCovers != null && videoCovers.size() > 0) {
                return videoCovers.get(0);
            }
        }
        return null;
    }

    /**
     * 判断视频比例是不是竖屏显示，是
     * 竖着加载，否则横着加载
     */
    public boolean isHMax(int position) {
        // Expects a size string of the form "WxH": "720x1280" gives y > x and returns true, while
        // "1280x720" or a square size returns false. A missing size or one without "x" returns
        // false.
        String videoCoverSizes = videoCoverSizes(position);
        if (!StringUtils.isEmpty(videoCoverSizes) && videoCoverSizes.contains("x")) {
            float x = Float.parseFloat(videoCoverSizes.split("x")[0]);
            float y = Float.parseFloat(videoCoverSizes.split("x")[1]);
            if (y > x) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断视频宽高比是否以0.56开头（竖屏），无尺寸时按竖屏处理
     */
    public boolean isVdScreen(int position) {
        // The width/height ratio is turned into a string and checked for the prefix "0.56":
        // 1080x1920 gives 0.5625 and returns true, while 1280x720 gives 1.7777778 and returns
        // false. A missing size returns true.
        String videoCoverSizes = videoCoverSizes(position);
        if (!StringUtils.isEmpty(videoCoverSizes) && videoCoverSizes.contains("x")) {
            float x = Float.parseFloat(videoCoverSizes.split("x")[0]);
            float y = Float.parseFloat(videoCoverSizes.split("x")[1]);
            String floatVal = String.valueOf(x/y);
            if(floatVal.indexOf("0.56") == 0){
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 获得视频尺寸
     */
    public String videoCoverSizes(int position) {
        // Returns the first entry of the item's cover size list, or null when the list is absent
        // or empty.
        DdAnswer answer = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdAnswer.class);
        if (answer != null) {
            List<String> videoCoverSizes = answer.getVideoCoverSizes();
            if (videoCoverSizes != null && videoCoverSizes.size() > 0) {
                return videoCoverSizes.get(0);
            }
        }
        return null;
    }

    /**
     * 强制播放
     */
    public void toPlay(RCommonViewHolder holder) {
        // A null holder, for example from an unlaid-out scroll position, is ignored, and
        // currentHolder keeps its old value.
        if (holder == null) {
            return;
        }
        this.currentHolder = holder;
        View view = holder.getView(R.id.item);
        // The player receives the adapter position, the whole data list and the row's item view,
        // and works out the rest itself.
        DdTXVodPlayer.getInstance(context).toPlay(holder.getAdapterPosition(), myAdapter.getDataSource(), view);
        // When pauses are synced, auto-play follows the player's state: after a pause, scrolling
        // stops starting playback, and after a resume it starts again.
        if (onePauseIsAllPause) {
            if (DdTXVodPlayer.getInstance(context).getIsPause()) {
                this.isAutoPlay = false;
            } else {
                this.isAutoPlay = true;
            }
        }
    }

    /**
     * Toggles mute on the shared player; convert wires it to each video row's sound view.
     */
    public void setChangeMute() {
        DdTXVodPlayer.getInstance(context).setChangeMute();

    }

    /**
     * 配置播放参数并加载滚动监听
     *
     * @param isLoop                        是否循环
     * @param isMute                        是否静音
     * @param isShowSoundIcon               是否显示声音图标
     * @param isHideVdControlWhenReset      重置时是否隐藏视频控件
     * @param onePauseIsAllPause            开关是否同步
     * @param isAutoPlay                    是否自动播放
     * @param limitVal                      可见范围内展示区项的数量
     * @param isVdNewPagePlay               是否进入新页面播放
     */
    private void confPlay(boolean isLoop,
                          boolean isMute,
                          boolean isShowSoundIcon,
                          boolean isHideVdControlWhenReset,
                          boolean onePauseIsAllPause,
                          boolean isAutoPlay,
                          int limitVal,
                          boolean isVdNewPagePlay) {
        // The flags are fields that the listener reads at scroll time, so setting them after
        // onScrollAutoPlay still takes effect.
        this.isAutoPlay = isAutoPlay;
        onScrollAutoPlay();//加载滚动监听
        this.onePauseIsAllPause = onePauseIsAllPause;
        this.limitVal = limitVal;
        this.isVdNewPagePlay = isVdNewPagePlay;
        // The loop, mute, sound-icon and reset-hiding options go to the player instance, not to
        // this class.
        DdTXVodPlayer.getInstance(context).conf(
                isLoop,
                isMute,
                isShowSoundIcon,
                isHideVdControlWhenReset
        );
    }

    /**
     * 自动选择播放模式
     */
    @Override
    public void doPlayType() {
        // Type 0 is muted, with no autoplay, and plays inline; type 1 is the same but plays on
        // a new page; type 2 autoplays and loops unmuted, with limitVal 0. Any other value
        // configures nothing and adds no scroll listener.
        if (this.playType == 0) {
            confPlay(
                    false,
                    true,
                    true,
                    false,
                    true,
                    false,
                    1,
                    false
            );
        } else if (this.playType == 1) {
            //进入新页面播放
            confPlay(
                    false,
                    true,
                    true,
                    false,
                    true,
                    false,
                    1,
                    true
            );
        } else if (this.playType == 2) {
            // Type 2 is the only one with looping, sound on, the sound icon hidden, hidden
            // controls on reset, unsynced pauses and auto-play.
            confPlay(
                    true,
                    false,//不静音
                    false,//不显示声音图标
                    true,
                    false,
                    true,
                    0,
                    false
            );
        }
    }

    /**
     * 清空播放
     */
    @Override
    public void doRelease() {
        // Prints the owning activity to standard output, then clears the player state obtained for
        // this context.
        System.out.println("doRelease" + "清空播放--------》" + activity.toString());
        DdTXVodPlayer.getInstance(context).clear();//清空播放器状态
    }

    /**
     * Overrides the parent's no-op and also does nothing, so destroying this object releases
     * nothing; doRelease is the call that clears the player.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * 填充convert方法
     */
    public abstract void fillConvert(RCommonViewHolder holder, DdAnswerEvaluation item);
}
