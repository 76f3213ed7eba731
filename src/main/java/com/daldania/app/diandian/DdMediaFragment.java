/*
 * An abstract fragment that shows a feed of notice items in a RecyclerView; each row has text,
 * author, praise, share and comment counters, an optional linked goods entry, and either a video
 * block or an image grid. A subclass assigns recyclerView, layoutItemId and the layout flags, then
 * calls doAdapter to build the list adapter, may call confPlay to configure the player and install
 * the scroll listener, and fills its own views in fillConvert. Inline playback is handed to
 * DdTXVodPlayer.getInstance with the adapter position, the whole data source and the row view.
 * Counter changes made elsewhere arrive by a non-exported broadcast and are written into the
 * matching items, and the receiver is registered from onActivityCreated until onDestroy. Praise
 * and share need a user from UserHolder; without one, sendLoginBroad is called instead.
 */
package com.daldania.app.diandian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallInfo;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdAnimation;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.TweenImageView;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.diandian.common.util.CommentMdPop;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.daldania.app.diandian.common.util.ImgShowActivity;
import com.daldania.app.diandian.common.util.ShareMediaPop;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.controller.home.DdHomeActivity;
import com.daldania.app.diandian.controller.item.DdItemActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class DdMediaFragment extends BaseFragment {
    /**
     * Must be assigned by the subclass before doAdapter or confPlay, since both use it directly.
     */
    public RecyclerView recyclerView;
    /**
     * Read by doAdapter: when true, doAdapter builds the two layout params and the matrix, and
     * each video row is sized by its cover's orientation; when false those stay null and
     * isVdScreen picks the cover's scale type instead.
     */
    public boolean isAdjustHeightSize;
    /**
     * Replaced by toPlay with the holder passed to it on each call.
     */
    public RCommonViewHolder currentHolder;//当前holder
    public boolean isVdNewPagePlay;//true: 播放视频开启到新的页面
    /**
     * Row layout for myAdapter; binding expects ids such as vdModel, videoCover, video_view and
     * the counter boxes, while imagesRecycler, des and des_toggle may be absent because they are
     * null-checked.
     */
    public int layoutItemId;//adapter id
    /**
     * Both params use -1 (MATCH_PARENT) for width; this one is also MATCH_PARENT in height, and is
     * used for covers that are not portrait.
     */
    private LinearLayout.LayoutParams vdModelParamsContent;
    /**
     * Fixed height of 680 raw pixels, not dp, used for portrait covers.
     */
    private LinearLayout.LayoutParams vdModelParamsFixedHeight;
    /**
     * Translated by (0, -200), so a portrait cover drawn with it is shifted 200 pixels up inside
     * the fixed-height box.
     */
    private Matrix matrix;//图片矩阵
    /**
     * Created in doAdapter; the scroll listener reads it, so doAdapter must run before the list
     * scrolls.
     */
    public LinearLayoutManager linearLayoutManager;
    /**
     * When true, every toPlay copies the player's pause state into isAutoPlay, so pausing one
     * video stops autoplay on later scrolls.
     */
    private boolean onePauseIsAllPause;//true:暂停一个,则暂停所有
    /**
     * Read by doAdapter: when true, a PagerSnapHelper makes the list snap one row at a time.
     */
    public boolean isAttach;//滑动到下一个刚好屏幕时
    private boolean isAutoPlay;//true：滑动时自动播放
    /**
     * Starts at -1 so the first idle scroll state always counts as a change of row.
     */
    private int currentPosition = -1;//当前播放的index
    /**
     * Compared with the gap between the last and first visible positions to choose which row
     * counts as current; see onScrolled.
     */
    private int limitVal = 1;
    public RCommonAdapter myAdapter;
    //--------------share----------------------
    private ShareMediaPop shareMd;
    private DdNoticeItem currentShareItem;
    private TextView currentShareCountView;
    //---------------comment--------------------
    private CommentMdPop commentMdPop;
    //--------------images show------------
    private RCommonAdapter imgAdapter;
    /**
     * Layout id of one image cell; set on each doImagesAdapter call.
     */
    private int imgItemId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in onCreate because getActivity is needed as the receiver's
        // context.
        regReceiverToNotifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver notifyDataReceiver;

    private void regReceiverToNotifyDataSetChanged() {
        // Senders must use this exact action string.
        IntentFilter videoPlayerAction = new IntentFilter("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        notifyDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                doToNotifyDataSetChanged(intent);
            }
        };
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from this app reach the receiver; it is
        // registered on the activity, which is also the context onDestroy unregisters from.
        ContextCompat.registerReceiver(getActivity(), notifyDataReceiver, videoPlayerAction, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 处理通知刷新
     */
    private void doToNotifyDataSetChanged(Intent intent) {
        // Missing extras default to 0; an id of 0 means no target, so the method returns at the
        // check below.
        Long id = intent.getLongExtra("id", 0);
        Long commentCount = intent.getLongExtra("commentCount", 0);
        Long praiseCount = intent.getLongExtra("praiseCount", 0);
        Long shareCount = intent.getLongExtra("shareCount", 0);
        Integer isPraise = intent.getIntExtra("isPraise", 0);
        Integer upType = intent.getIntExtra("upType", 0);
        boolean isNotify = false;
        // Only after this check is myAdapter touched, so a broadcast with no id is ignored even
        // before doAdapter has run.
        if (id == 0) return;
        List<DdNoticeItem> myDataSource = myAdapter.getDataSource();
        if (myDataSource != null && myDataSource.size() > 0) {
            for (DdNoticeItem d : myDataSource) {
                // Long.equals compares by value; every item with the same id is updated, not just
                // the first.
                if (d.getId().equals(id)) {
                    // upType 1 changes only the comment count; any other value overwrites praise
                    // count, share count and isPraise together, so a sender must supply all three
                    // or they become 0.
                    if (upType == 1) {
                        d.setCommentCount(commentCount);
                    } else {
                        d.setPraiseCount(praiseCount);
                        d.setShareCount(shareCount);
                        d.setIsPraise(isPraise);
                    }
                    isNotify = true;
                }
            }
            // A single full refresh after the loop, and only when at least one item matched.
            if (isNotify) {
                myAdapter.notifyDataSetChanged();
            }
        }
        System.out.println("doToNotifyDataSetChanged通知了");
    }

    /**
     * 图片数据填充
     *
     * @param images images
     */
    public void doImagesAdapter(final List<String> images, RecyclerView recyclerView) {
        // Grid shape by image count: 1 to 3 images give one row of that many columns, 4 gives a
        // 2x2 grid, 5 puts the first image in a 160dp header and the other 4 in two columns, 6
        // gives 3 columns, and 0 or 7 and more give one column.
        if (images == null) return;
        // Works on a copy so removing the header image below does not change images, which the
        // click listeners still use to open the viewer.
        List defaultImages = new ArrayList();
        defaultImages.addAll(images);
        imgItemId = R.layout.image_item_common;
        int spanCount = 2;
        LinearLayout imagesHeader = null;

        if (images.size() > 0 && images.size() <= 3) {
            spanCount = images.size();
        } else if (images.size() == 4) {
            //四张图保持两列
        } else if (images.size() == 5) {
            String cover = images.get(0);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // -1 is MATCH_PARENT width; the height is a fixed 160dp converted to pixels.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, DisplayUtil.dip2px(getContext(),160));
            imageView.setLayoutParams(layoutParams);
            Glide.with(getContext()).load(cover).into(imageView);
            imageView.setAdjustViewBounds(true);
            imagesHeader = new LinearLayout(getContext());
            int dip2px = DisplayUtil.dip2px(getContext(), 2);
            imagesHeader.setPadding(dip2px, dip2px, dip2px, dip2px);
            imagesHeader.addView(imageView);
            imagesHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header shows images.get(0), so the viewer opens at index 0.
                    toShowImages(0,images);
                }
            });
            // The header image is removed from the copy so it is not shown again in the grid.
            defaultImages.remove(0);
        } else if (images.size() == 6) {
            spanCount = 3;
        } else {
            spanCount = 1;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Called on every row bind, so each bind gives the grid a new adapter; imgAdapter keeps
        // only the most recent one.
        imgAdapter = new RCommonAdapter<String>(getContext(), imgItemId) {
            @Override
            public void convert(final RCommonViewHolder holder, String image) {
                holder.setImageUrl(getContext(), R.id.image, image);
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toShowImages(holder.getAdapterPosition(),images);
                    }
                });
            }
        };
        recyclerView.setAdapter(imgAdapter);
        // Nested scrolling is off so the grid does not scroll by itself inside the feed row.
        recyclerView.setNestedScrollingEnabled(false);
        imgAdapter.appendDataSource(defaultImages);
        // The header is added after the data is appended.
        if (imagesHeader != null)
            imgAdapter.addHeaderView(imagesHeader);//单独设置，不跟着recyclerView数据一起走
    }

    /**
     * The cast requires the list to be an ArrayList at runtime, otherwise ClassCastException is
     * thrown.
     */
    private void toShowImages(Integer position,List<String> images) {
        Intent intent = new Intent(getContext(), ImgShowActivity.class);
        intent.putExtra("position",position);
        intent.putStringArrayListExtra("images",(ArrayList<String>) images);
        startActivity(intent);
        // Applies the given animations to the transition into the activity just started.
        getActivity().overridePendingTransition(R.anim.fade_out,R.anim.fade_in);//动画控制
    }

    /**
     * Call after recyclerView, layoutItemId, isAttach and isAdjustHeightSize are set; any
     * exception during setup is only logged, leaving the steps after it undone.
     */
    public void doAdapter() {
        try {
            shareMd = new ShareMediaPop(getContext(), getActivity()) {
                @Override
                public void toShare(int scene) {
                    toDoShare(scene);
                }
            };
            commentMdPop = new CommentMdPop(getContext(), getActivity());
            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            if (isAttach) {
                // With paging on, nested scrolling is disabled and each fling snaps to a single
                // row.
                recyclerView.setNestedScrollingEnabled(false);
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(recyclerView);
            }
            if (isAdjustHeightSize) {
                vdModelParamsContent = new LinearLayout.LayoutParams(-1, -1);
                vdModelParamsFixedHeight = new LinearLayout.LayoutParams(-1, 680);
                matrix = new Matrix();
                matrix.setTranslate(0, -200);
            }
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // convert runs for each bind, including recycled rows, so every view state it sets is
            // also reset on the other branch.
            myAdapter = new RCommonAdapter<DdNoticeItem>(getContext(), layoutItemId) {
                @Override
                public void convert(final RCommonViewHolder holder, final DdNoticeItem item) {
                    // Requires getAuthor to be non-null; a null nickname is replaced by a default
                    // name, and both forms are shown with an "@" prefix.
                    holder.setText(R.id.title, item.getTitle())
                            .setText(R.id.des, item.getContent())
                            .setText(R.id.time, DateUtils.fromTodayMin(item.getCreateTime()))
                            .setText(R.id.nickname, item.getAuthor().getNickname() != null ? "@" + item.getAuthor().getNickname() : "@点点用户");
                    //展开收起des
                    setDesToggle(holder, item);
                    // An empty avatar URL falls back to the bundled hp01 image.
                    String headPortrait = item.getAuthor().getHeadPortrait();
                    if (!DdStringUtils.isEmpty(headPortrait)) {
                        holder.setImageUrl(getContext(), R.id.usericon, item.getAuthor().getHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    // Avatar and nickname both open the author's home page with the author's
                    // userid.
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getAuthor().getUserid());
                            getActivity().startActivity(intent);
                        }
                    });
                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getAuthor().getUserid());
                            getActivity().startActivity(intent);
                        }
                    });
                    //praise
                    final TweenImageView praise = (TweenImageView) holder.getView(R.id.praise);
                    //是否点赞
                    if (!DdStringUtils.isEmpty(item.getIsPraise()) && item.getIsPraise() == 1) {
                        // Filled icon only for isPraise equal to 1; null or any other value shows
                        // the plain icon.
                        praise.setImageResource(R.mipmap.praise01);
                    } else {
                        praise.setImageResource(R.mipmap.praise);
                    }
                    final TextView praiseCountView = (TextView) holder.getView(R.id.praise_count);
                    praiseCountView.setText(item.getPraiseCount() + "");
                    ((LinearLayout) holder.getView(R.id.praise_box)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 0 or empty calls createPraise and 1 calls cancelPraise; any other
                            // value does nothing.
                            if (DdStringUtils.isEmpty(item.getIsPraise()) || item.getIsPraise() == 0) {
                                createPraise(item, praise, praiseCountView);
                            } else if (!DdStringUtils.isEmpty(item.getIsPraise()) && item.getIsPraise() == 1) {
                                cancelPraise(item, praise, praiseCountView);
                            }
                        }
                    });
                    //share count
                    final TextView shareCountView = (TextView) holder.getView(R.id.share_count);
                    shareCountView.setText(item.getShareCount() + "");
                    ((LinearLayout) holder.getView(R.id.share_box)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentShareItem = item;
                            currentShareCountView = shareCountView;
                            shareMd.showPop(v);
                        }
                    });
                    //comment count
                    ((TextView) holder.getView(R.id.comment_count)).setText(item.getCommentCount() + "");
                    ((LinearLayout) holder.getView(R.id.comment_box)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentMdPop.showPop(v, item.getId(), 0);
                        }
                    });
                    //关联商品
                    final DdStallInfo ddGoods = item.getStallInfo();
                    // The goods link is shown only when both stall info and stall id are present;
                    // the GONE branch clears it on recycled rows.
                    if (ddGoods != null && !DdStringUtils.isEmpty(item.getStallId())) {
                        holder.getView(R.id.to_item).setVisibility(View.VISIBLE);
                        holder.setText(R.id.item_title, ddGoods.getGoodsTitle());
                        holder.getView(R.id.to_item).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), DdItemActivity.class);
                                intent.putExtra("goodsId", ddGoods.getGoodsId());
                                intent.putExtra("stallId", item.getStallId());
                                intent.putExtra("sellUserid",item.getAuthor().getUserid());
                                getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        holder.getView(R.id.to_item).setVisibility(View.GONE);
                    }
                    //------------------视频和图片的显示,视频包括第一帧图片-----------------
                    LinearLayout vdModel = (LinearLayout) holder.getView(R.id.vdModel);
                    RecyclerView imagesRecycler = (RecyclerView) holder.getView(R.id.imagesRecycler);
                    List<String> videos = item.getVideos();
                    List<String> images = item.getImages();

                    if (videos != null && videos.size() > 0) {
                        ImageView videoCover = (ImageView) holder.getView(R.id.videoCover);
                        // With isAdjustHeightSize, a cover size of "720x1280" is portrait (h > w),
                        // so it gets MATRIX scaling shifted 200 px up in the 680 px box; a
                        // landscape cover fits centered in a full-size box.
                        if (isAdjustHeightSize) {
                            videoCover.setMinimumHeight(200);
                            if (isHMax(holder.getAdapterPosition())) {
                                videoCover.setScaleType(ImageView.ScaleType.MATRIX);
                                videoCover.setImageMatrix(matrix);
                                vdModel.setLayoutParams(vdModelParamsFixedHeight);
                            } else {
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                vdModel.setLayoutParams(vdModelParamsContent);
                            }
                        } else {
                            // Without height adjustment, covers near 9:16 are cropped to fill and
                            // others are fit centered.
                            if (isVdScreen(holder.getAdapterPosition())) {
                                videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }
                        // Depends on getAdapterPosition being a valid index into the data source,
                        // because getVideoCover does no range check.
                        holder.setImageUrl(getContext(), R.id.videoCover, getVideoCover(holder.getAdapterPosition()));
                        TXCloudVideoView videoView = (TXCloudVideoView) holder.getView(R.id.video_view);
                        // A recycled holder may still hold a player view from the item it showed
                        // before, so it is stopped and removed before this item is bound.
                        videoView.stop(false);//先停止
                        videoView.removeVideoView();//先去除
                        // Both the video area and its control button go through vdPlayWay, which
                        // picks between a new page and inline play.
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
                                // Mute is toggled on the player itself, not on this row.
                                setChangeMute();
                            }
                        });
                        if (imagesRecycler != null) {
                            // imagesRecycler may be missing from the layout, hence the null checks
                            // in both branches.
                            imagesRecycler.setVisibility(View.GONE);
                        }
                        vdModel.setVisibility(View.VISIBLE);
                    } else {
                        //------------------images-----------------
                        if (imagesRecycler != null) {
                            // A null image list makes doImagesAdapter return at once, leaving
                            // whatever adapter the grid had from an earlier bind.
                            doImagesAdapter(images, imagesRecycler);
                            imagesRecycler.setVisibility(View.VISIBLE);
                        }

                        //------------------------------------------
                        vdModel.setVisibility(View.GONE);
                    }
                    // Runs last so the subclass can change any view set above.
                    fillConvert(holder, item);
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    public void vdPlayWay(RCommonViewHolder holder,DdNoticeItem item) {
        // When true, tapping opens the video activity with the notice type and id; otherwise the
        // row plays inline.
        if (isVdNewPagePlay) {
            Intent intent = new Intent(getContext(), DdNoticeVideoActivity.class);
            intent.putExtra("noticeType",item.getNoticeType());
            intent.putExtra("id",item.getId());
            startActivity(intent);
        } else {
            toPlay(holder);
        }
    }

    /**
     * 页面滚动时自动播放
     */
    public void onScrollAutoPlay() {
        // Each call adds another listener, and confPlay calls this method.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Written in onScrolled and read in onScrollStateChanged, so the idle callback uses
            // the last row chosen during the scroll.
            int thisIndex = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemIndex = linearLayoutManager.findFirstVisibleItemPosition();//当前所有屏幕上可见的第一个item的位置
                int lastItemIndex = linearLayoutManager.findLastVisibleItemPosition();//当前所有屏幕上可见的最后一个item的位置
                // With limitVal 1: first 3 and last 4 differ by 1, so row 3 is current; first 3
                // and last 5 differ by 2, so the middle row 4 is current.
                if ((lastItemIndex - firstItemIndex) <= limitVal) {
                    thisIndex = firstItemIndex;
                } else {
                    thisIndex = firstItemIndex + 1;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only an idle state is acted on, so rows passed during a fling are not played.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentPosition != thisIndex) {//如果当前索引位置和前一个位置不同表示已经切换视频
                        currentPosition = thisIndex;
                        if (isAutoPlay) {
                            // Playback is looked up by layout position.
                            // findViewHolderForLayoutPosition can return null when that row is not
                            // laid out, and then nothing is played.
                            RCommonViewHolder holder = (RCommonViewHolder) recyclerView.findViewHolderForLayoutPosition(thisIndex);
                            if (holder != null) {
                                toPlay(holder);
                            }
                        } else {
                            //停止当前的
                            DdTXVodPlayer.getInstance(getContext()).setNotContainsToStopPlay(thisIndex);
                        }
                    }
                }
            }
        });
    }

    private void setDesToggle(RCommonViewHolder holder, DdNoticeItem item) {
        // Text collapses to 3 lines unless the item is open, in which case it uses the line count
        // saved on the item.
        final TextView des = ((TextView) holder.getView(R.id.des));
        final TextView desToggle = ((TextView) holder.getView(R.id.des_toggle));
        if (des != null && desToggle != null) {
            int lines = item.isDesOpen() ? item.getMaxLines() : 3;
            des.setMaxLines(lines);
            desToggle.setText(item.isDesOpen() ? "收起" : "全文");
            // Posted so the line count is read after the TextView has been laid out with the new
            // text.
            des.post(new Runnable() {
                @Override
                public void run() {
                    item.setMaxLines(des.getLineCount());
                    // The toggle is shown, and the text itself made tappable, only when the text
                    // is longer than 3 lines.
                    if (des.getLineCount() > 3) {
                        desToggle.setVisibility(View.VISIBLE);
                        des.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toDoToggle(des, desToggle, 3, item);
                            }
                        });
                    } else {
                        desToggle.setVisibility(View.GONE);
                    }
                }
            });

            // The toggle's listener is set on every bind, even when the toggle is hidden.
            desToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDoToggle(des, desToggle, 3, item);
                }
            });
        }
    }

    /**
     * Flips item.isDesOpen: an open item collapses to maxLines and a closed one expands to the
     * line count saved on the item.
     */
    private void toDoToggle(TextView desView, TextView toggleView, int maxLines, DdNoticeItem item) {
        if (item.isDesOpen()) {
            desView.setMaxLines(maxLines);
            desView.postInvalidate();
            toggleView.setText("全文");
            item.setDesOpen(false);
        } else {
            toggleView.setText("收起");
            desView.setMaxLines(item.getMaxLines());
            desView.postInvalidate();
            item.setDesOpen(true);
        }
    }

    /**
     * Called at the end of every row bind, after the common views are set.
     */
    public abstract void fillConvert(RCommonViewHolder holder, DdNoticeItem item);

    /**
     * position + 1 <= size is the same as position < size, so out-of-range positions return null;
     * otherwise the first video URL, or null if there is none.
     */
    public String getVdUrl(int position) {
        if (position >= 0 && position + 1 <= myAdapter.getDataSource().size()) {
            // The entry is converted through JSON into a DdNoticeItem before its fields are read.
            DdNoticeItem item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdNoticeItem.class);
            if (item != null) {
                List<String> vds = item.getVideos();
                if (vds != null && vds.size() > 0) {
                    return vds.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Has no range check: position must be a valid index. Returns the first cover URL or null.
     */
    public String getVideoCover(int position) {
        DdNoticeItem item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdNoticeItem.class);
        if (item != null) {
            List<String> videoCovers = item.getVideoCovers();
            if (videoCovers != null && videoCovers.size() > 0) {
                return videoCovers.get(0);
            }
        }
        return null;
    }

    /**
     * Expects a size string in the form "WxH", such as "720x1280", and returns true only when
     * height is greater than width; parts that are not numbers throw NumberFormatException.
     */
    public boolean isHMax(int position) {
        String videoCoverSizes = videoCoverSizes(position);
        if (!StringUtils.isEmpty(videoCoverSizes)) {
            if (videoCoverSizes.contains("x")) {
                float w = Float.parseFloat(videoCoverSizes.split("x")[0]);
                float h = Float.parseFloat(videoCoverSizes.split("x")[1]);
                if (h > w) {
                    DdNoticeItem item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdNoticeItem.class);
                    System.out.println("getVideoCoverSizes--------------->" + item.getVideoCoverSizes());
                    System.out.println("image--------------->" + item.getImages());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the text of w/h with "0.56": 720x1280 gives "0.5625", so true; 1080x1080 gives
     * "1.0", so false. A missing size or one without "x" returns true.
     */
    public boolean isVdScreen(int position) {
        String videoCoverSizes = videoCoverSizes(position);
        if (!StringUtils.isEmpty(videoCoverSizes)) {
            if (videoCoverSizes.contains("x")) {
                float w = Float.parseFloat(videoCoverSizes.split("x")[0]);
                float h = Float.parseFloat(videoCoverSizes.split("x")[1]);
                String screen = String.valueOf(w / h);
                return screen.indexOf("0.56") == 0;
            }
        }
        return true;
    }

    /**
     * Returns the first size string, or null if the item has none.
     */
    public String videoCoverSizes(int position) {
        DdNoticeItem item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdNoticeItem.class);
        if (item != null) {
            List<String> videoCoverSizes = item.getVideoCoverSizes();
            if (videoCoverSizes != null && videoCoverSizes.size() > 0) {
                return videoCoverSizes.get(0);
            }
        }
        return null;
    }

    /**
     * Passes the row's adapter position, the full data source and its "item" view to the player.
     */
    public void toPlay(RCommonViewHolder currentHolder) {
        this.currentHolder = currentHolder;
        View itemView = currentHolder.getView(R.id.item);
        DdTXVodPlayer.getInstance(getContext()).toPlay(currentHolder.getAdapterPosition(), myAdapter.getDataSource(), itemView);
        if (onePauseIsAllPause) {
            // When onePauseIsAllPause is set, autoplay stays on only while the player is not
            // paused.
            isAutoPlay = DdTXVodPlayer.getInstance(getContext()).getIsPause() ? false : true;
        }
    }

    /**
     * 播放的相关配置
     *
     * @param onePauseIsAllPause 播放一个暂停是否暂停所有
     */
    public void confPlay(boolean isLoop,
                         boolean isMute,
                         boolean isShowSoundIcon,
                         boolean isHideVdControlWhenReset,
                         boolean onePauseIsAllPause,
                         boolean isAutoPlay,
                         int limitVal,
                         boolean isVdNewPagePlay) {
        // Sets the scroll flags and installs the scroll listener; the listener reads
        // linearLayoutManager, so doAdapter must have run before scrolling.
        this.isAutoPlay = isAutoPlay;//滑动时自动播放,如果设置了false,则不会自动播放刷新列表可见下第一个视频
        onScrollAutoPlay();
        this.onePauseIsAllPause = onePauseIsAllPause;
        this.limitVal = limitVal;
        this.isVdNewPagePlay = isVdNewPagePlay;
        // The remaining four flags are passed straight to the player.
        DdTXVodPlayer.getInstance(getContext()).conf(isLoop, isMute, isShowSoundIcon, isHideVdControlWhenReset);
    }

    public void setChangeMute() {
        DdTXVodPlayer.getInstance(getContext()).setChangeMute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void toDoShare(final int scene) {
        // Nothing to share unless a share box was tapped first.
        if (currentShareItem == null) return;
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        // The application-wide shareMap is reset so it holds only this share's targetId and
        // targetType.
        if (DdApplication.instance().shareMap == null) {
            DdApplication.instance().shareMap = new HashMap<>();
        } else {
            DdApplication.instance().shareMap.clear();
        }
        DdApplication.instance().shareMap.put("targetId", currentShareItem.getId());
        DdApplication.instance().shareMap.put("targetType", currentShareItem.getNoticeType());
        // The first image is the share thumbnail; with no images, the bundled logo bitmap is
        // decoded and used.
        String cover = (currentShareItem.getImages() != null && currentShareItem.getImages().size() > 0) ? currentShareItem.getImages().get(0) : null;
        if (cover == null) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo108);
            WxToolUtil.getInstance(getContext()).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://mobile.shopapp.example/ddNotice?id=" + currentShareItem.getId() + "&ddRemid=" + UserHolder.getInstance().getUser().getUserid(),
                    currentShareItem.getTitle(),
                    "点点拼团就是省钱",
                    thumb,
                    scene
            );
        } else {
            WxToolUtil.getInstance(getContext()).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://mobile.shopapp.example/ddNotice?id=" + currentShareItem.getId() + "&ddRemid=" + UserHolder.getInstance().getUser().getUserid(),
                    currentShareItem.getTitle(),
                    "点点拼团就是省钱",
                    cover,
                    scene
            );
        }
        // The no-argument Handler posts to the current thread's looper; 2000 ms later the share
        // count is raised by one, with null treated as 0, and shown in the remembered view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentShareItem.setShareCount((currentShareItem.getShareCount() != null ? currentShareItem.getShareCount() : 0L) + 1L);
                currentShareCountView.setText(currentShareItem.getShareCount() + "");
            }
        }, 2000);
    }

    /**
     * 点赞
     */
    private void createPraise(final DdNoticeItem item, final TweenImageView praise, final TextView praiseCountView) {
        // Without a logged-in user a login broadcast is sent and nothing else happens.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().createNoticePraise(getActivity(),
                UserHolder.getInstance().getUser().getToken(),
                item.getId(),
                item.getAuthor().getUserid(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Only status 200 changes the UI; on success the icon animates, the count
                        // rises by one (null treated as 0) and isPraise becomes 1, so the next tap
                        // cancels.
                        if (result != null && result.getStatus() == 200) {
                            praise.setImageResource(R.drawable.level_lists);
                            DdAnimation.onHeader(praise, 50, 1, 2);
                            DdAnimation.onScale(praise, 500, 0.5f, 0.2f, 1f, 0.2f, 1f);
                            item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L) + 1L);
                            praiseCountView.setText(item.getPraiseCount() + "");
                            item.setIsPraise(1);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                    }
                }
        );
    }

    private void cancelPraise(final DdNoticeItem item, final TweenImageView praise, final TextView praiseCountView) {
        // Same login check as createPraise.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().cancelNoticePraise(getActivity(),
                UserHolder.getInstance().getUser().getToken(),
                item.getId(),
                item.getAuthor().getUserid(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // On status 200 the icon is reset according to the view's tag, the count
                        // drops by one (null treated as 0), and isPraise becomes 0 so the next tap
                        // praises again.
                        if (result != null && result.getStatus() == 200) {
                            Integer tag = (Integer) praise.getTag();
                            if (tag != null && tag == 1) {
                                praise.setImageResource(R.mipmap.praise00);
                            } else {
                                praise.setImageResource(R.mipmap.praise);
                            }
                            DdAnimation.onScale(praise, 500, 0.8f, 0.2f, 1f);
                            item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L) - 1L);
                            praiseCountView.setText(item.getPraiseCount() + "");
                            item.setIsPraise(0);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity the receiver was registered on in onActivityCreated.
        if (notifyDataReceiver != null) {
            getActivity().unregisterReceiver(notifyDataReceiver);
        }
    }
}
