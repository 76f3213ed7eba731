/*
 * Provides a base screen that lists notice items in a RecyclerView, binding each row's text,
 * author, praise, share, comment, goods link, and either an image grid or a video block, then
 * hands the row to subclasses through fillConvert. A subclass assigns recyclerView, layoutItemId
 * and the layout flags, then calls doAdapter; confPlay then adds scroll-driven playback through
 * the shared DdTXVodPlayer, which toPlay drives with the row position, the adapter's data source
 * and the row view. Praise and share actions require a logged-in user, update the item and its
 * count view in place, and broadcast the new counts; with no user they broadcast a login request
 * instead. Video layout choices read the first entry of an item's cover-size list, written as
 * width x height.
 */
package com.daldania.app.diandian;

import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.daldania.app.common.common.util.WindowUtil;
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

/**
 * Subclasses must implement fillConvert and assign recyclerView and layoutItemId before doAdapter
 * runs, because the adapter and layout manager are built from them.
 */
public abstract class DdMediaActivity extends AppCompatActivity {

    /**
     * Assigned by the subclass; doAdapter and onScrollAutoPlay both dereference it.
     */
    public RecyclerView recyclerView;
    public RCommonAdapter myAdapter;
    public int layoutItemId;
    /**
     * When true, doAdapter disables nested scrolling and attaches a PagerSnapHelper so scrolling
     * settles on one row at a time.
     */
    public boolean isAttach;
    /**
     * Starts at -1 so the first idle scroll state, where the tracked index is still 0, counts as a
     * change and triggers playback or stopping.
     */
    private int currentPosition = -1;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Threshold on the gap between last and first visible positions; onScrolled picks the first
     * visible row when the gap is at most this value and the next row otherwise. Stays 1 until
     * confPlay overrides it.
     */
    private int limitVal = 1;
    /**
     * When true, toPlay copies the player's pause state into isAutoPlay: a paused player turns
     * autoplay off and a playing one turns it back on.
     */
    private boolean onePauseIsAllPause;
    /**
     * Read by doAdapter and by each video row bind; must be set before doAdapter, because the
     * layout params and matrix are only created when it is true.
     */
    public boolean isAdjustHeightSize;
    private boolean isAutoPlay;
    /**
     * When true, tapping a video opens DdNoticeVideoActivity for the item instead of playing
     * inline in the row.
     */
    private boolean isVdNewPagePlay;

    /**
     * Used for portrait-cover rows when isAdjustHeightSize is on; the 680 given below is in
     * pixels, since LayoutParams takes raw pixel sizes.
     */
    private LinearLayout.LayoutParams vdModelParamsFixedHeight;
    private LinearLayout.LayoutParams vdModelParamsContent;
    /**
     * Shifts the portrait video cover 200 pixels upward when drawn with the MATRIX scale type.
     */
    private Matrix matrix;

    private ShareMediaPop shareMd;
    private CommentMdPop commentMdPop;
    //分享对象
    private DdNoticeItem currentShareItem;
    private TextView currentShareCountView;

    //当前操作HOLDER
    public RCommonViewHolder currentHolder;

    //输出的图片布局和里面图片的模型
    private int imgItemId;
    /**
     * Replaced on every doImagesAdapter call, so it always refers to the grid built most recently.
     */
    private RCommonAdapter imgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtil.setBar(getWindow(), 0);
    }

    //发送更新列表广播
    public void sendNotifyDataBroad(Long id, Long praiseCount,
                                    Long shareCount, Integer isPraise, Long commentCount) {

        // Sends an implicit broadcast carrying the item id and its current counts; each boxed
        // value is put as given, so a null count travels as null.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("commentCount", commentCount);
        intent.putExtra("praiseCount", praiseCount);
        intent.putExtra("shareCount", shareCount);
        intent.putExtra("isPraise", isPraise);
        intent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        sendBroadcast(intent);

    }

    /**
     * Takes a View so it can be bound as a click handler from a layout file.
     */
    public void toBack(View v) {
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called last in every row bind, after all base binding, so a subclass can set extra views or
     * override anything the base has already set.
     */
    public abstract void fillConvert(RCommonViewHolder holder, DdNoticeItem item);

    /**
     * Chooses grid columns from the image count: 1 to 3 images use that many columns, 4 uses 2, 6
     * uses 3, and 0 or 7 and more use 1. With exactly 5, the first image becomes a 160 dp header
     * and the other 4 fill a 2-column grid.
     */
    public void doImagesAdapter(final List<String> images, RecyclerView imagesRecycler) {
        // A null list leaves the recycler untouched; the caller still makes it visible.
        if (images == null) {
            return;
        }
        int maxSpace = 2;
        // Works on a copy so removing the header image below does not change the item's own list,
        // which toShowImages still receives in full.
        List<String> dataSource = new ArrayList<String>();
        dataSource.addAll(images);
        LinearLayout headerView = null;
        imgItemId = R.layout.image_item_common;
        // Example: 2 images give a 2-column grid; an empty list fails this test and ends in the
        // single-column branch.
        if (images.size() > 0 && images.size() <= 3) {
            maxSpace = images.size();
        } else {
            if (images.size() == 4) {
                maxSpace = 2;
            } else if (images.size() == 5) {
                String coverImg = images.get(0);
                ImageView imageView = new ImageView(this);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams imageViewParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(DdMediaActivity.this, 160));
                imageView.setLayoutParams(imageViewParams);
                Glide.with(DdMediaActivity.this).load(coverImg).into(imageView);
                maxSpace = 2;
                imageView.setAdjustViewBounds(true);

                headerView = new LinearLayout(this);
                int h = DisplayUtil.dip2px(this, 2);
                headerView.setPadding(h, h, h, h);
                headerView.addView(imageView);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toShowImages(0, images);
                    }
                });
                // The header already shows this image, so it is dropped from the grid data to
                // avoid showing it twice.
                dataSource.remove(0);
            } else if (images.size() == 6) {
                maxSpace = 3;
            } else {
                // Reached for an empty list and for 7 or more images.
                maxSpace = 1;
            }
        }

        // This local variable shadows the field of the same name; the field used by the scroll
        // listener is left unchanged.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, maxSpace);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imagesRecycler.setLayoutManager(linearLayoutManager);
        imagesRecycler.setItemAnimator(new DefaultItemAnimator());
        imgAdapter = new RCommonAdapter<String>(this, imgItemId) {
            @Override
            public void convert(final RCommonViewHolder holder, final String imageSrc) {
                holder.setImageUrl(DdMediaActivity.this, R.id.image, imageSrc);
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toShowImages(holder.getAdapterPosition(), images);
                    }
                });

            }
        };
        imagesRecycler.setAdapter(imgAdapter);
        // The grid sits inside a scrolling row, so its own nested scrolling is turned off.
        imagesRecycler.setNestedScrollingEnabled(false);
        imgAdapter.appendDataSource(dataSource);
        // The header is added after the data is appended, and only in the 5-image case.
        if (headerView != null) {
            imgAdapter.addHeaderView(headerView);
        }
    }

    private void toShowImages(Integer position, List<String> images) {
        Intent showImg = new Intent(this, ImgShowActivity.class);
        showImg.putExtra("position", position);
        // The cast requires the list to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        showImg.putStringArrayListExtra("images", (ArrayList<String>) images);
        startActivity(showImg);
        // Replaces the default activity transition with the fade animations.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Builds the share and comment popups, the layout manager and the row adapter, then attaches
     * the adapter. Fields such as recyclerView, layoutItemId, isAttach and isAdjustHeightSize must
     * already be set.
     */
    public void doAdapter() {

        try {

            shareMd = new ShareMediaPop(this, this) {
                //分享
                @Override
                public void toShare(int sharePlatform) {
                    toDoShare(sharePlatform);
                }
            };

            commentMdPop = new CommentMdPop(this, this);


            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);

            if (isAttach) {

                recyclerView.setNestedScrollingEnabled(false);
                PagerSnapHelper linearSnapHelper = new PagerSnapHelper();
                linearSnapHelper.attachToRecyclerView(recyclerView);
            }

            // The layout params and matrix exist only on this path; video rows read them only when
            // the same flag is set.
            if (isAdjustHeightSize) {
                vdModelParamsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                vdModelParamsFixedHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        680);

                matrix = new Matrix();
                matrix.setTranslate(0f, -200f);
            }

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Row binder for every notice item. Each bind resets listeners and visibility on the
            // recycled holder, so every branch sets both states explicitly.
            myAdapter = new RCommonAdapter<DdNoticeItem>(DdMediaActivity.this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdNoticeItem item) {

                    // The author must be non-null here. A missing nickname shows a fixed default
                    // handle, and any other nickname gets an "@" prefix.
                    holder.setText(R.id.title, item.getTitle())
                            .setText(R.id.des, item.getContent())
                            .setText(R.id.time, DateUtils.fromTodayMin(item.getCreateTime()))
                            .setText(R.id.nickname, (item.getAuthor().getNickname()==null?"@点点用户":("@"+item.getAuthor().getNickname())));

                    setDesToggle(holder, item);

                    // An empty portrait URL falls back to the bundled hp01 image.
                    if (!DdStringUtils.isEmpty(item.getAuthor().getHeadPortrait())) {
                        holder.setImageUrl(DdMediaActivity.this, R.id.usericon,
                                item.getAuthor().getHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    // The avatar and the nickname both open the author's home page with the
                    // author's user id.
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent homeIntent = new Intent(DdMediaActivity.this, DdHomeActivity.class);
                            homeIntent.putExtra("homeUserid", item.getAuthor().getUserid());
                            startActivity(homeIntent);

                        }
                    });
                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent homeIntent = new Intent(DdMediaActivity.this, DdHomeActivity.class);
                            homeIntent.putExtra("homeUserid", item.getAuthor().getUserid());
                            startActivity(homeIntent);
                        }
                    });

                    //点赞布局
                    final TweenImageView praise = (TweenImageView) holder.getView(R.id.praise);
                    // Only an isPraise value of 1 shows the filled icon; 0 or null shows the
                    // outline icon.
                    if (!DdStringUtils.isEmpty(item.getIsPraise()) &&
                            item.getIsPraise() == 1) {
                        praise.setImageResource(R.drawable.praise01);
                    } else {
                        praise.setImageResource(R.mipmap.praise);
                    }
                    final TextView praiseCountView = (TextView) holder.getView(R.id.praise_count);
                    praiseCountView.setText(item.getPraiseCount() + "");
                    LinearLayout praiseBox = (LinearLayout) holder.getView(R.id.praise_box);
                    // The click reads isPraise when the click happens, not when the row was bound,
                    // so after a successful praise the next tap cancels it. A null value counts as
                    // not praised.
                    praiseBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (DdStringUtils.isEmpty(item.getIsPraise()) ||
                                    item.getIsPraise() == 0) {
                                createPraise(item, praise, praiseCountView);

                            } else if (!DdStringUtils.isEmpty(item.getIsPraise()) &&
                                    item.getIsPraise() == 1) {
                                cancelPraise(item, praise, praiseCountView);
                            }
                        }
                    });

                    //分享布局
                    final TextView shareCountView = (TextView) holder.getView(R.id.share_count);
                    shareCountView.setText(item.getShareCount() + "");

                    LinearLayout shareBox = (LinearLayout) holder.getView(R.id.share_box);
                    // Stores this row's item and count view in shared fields before opening the
                    // popup, because the popup's callback receives only the platform.
                    shareBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentShareItem = item;
                            currentShareCountView = shareCountView;
                            shareMd.showPop(v);
                        }
                    });

                    //评论布局
                    LinearLayout commentBox = (LinearLayout) holder.getView(R.id.comment_box);
                    commentBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the comment popup for this item's id with type 1.
                            commentMdPop.showPop(v, item.getId(), 1);
                        }
                    });
                    TextView commentCountView = (TextView) holder.getView(R.id.comment_count);
                    commentCountView.setText(item.getCommentCount() + "");


                    final DdStallInfo ddGoods = item.getStallInfo();
                    // The goods link is shown only when the item has both stall info and a
                    // non-empty stall id; otherwise it is hidden.
                    if (ddGoods != null &&
                            !DdStringUtils.isEmpty(item.getStallId())) {
                        holder.getView(R.id.to_item).setVisibility(View.VISIBLE);

                        holder.setText(R.id.item_title, ddGoods.getGoodsTitle());
                        holder.getView(R.id.to_item).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent ddItem = new Intent(DdMediaActivity.this, DdItemActivity.class);
                                ddItem.putExtra("goodsId", ddGoods.getGoodsId());
                                ddItem.putExtra("stallId", item.getStallId());
                                ddItem.putExtra("sellUserid", item.getAuthor().getUserid());
                                startActivity(ddItem);
                            }
                        });
                    } else {
                        holder.getView(R.id.to_item).setVisibility(View.GONE);
                    }

                    LinearLayout vdModel = (LinearLayout) holder.getView(R.id.vdModel);

                    RecyclerView imagesRecycler = (RecyclerView) holder.getView(R.id.imagesRecycler);

                    final List<String> videos = item.getVideos();
                    final List<String> images = item.getImages();
                    // Items with at least one video get the video block and a hidden image grid;
                    // all other items get the image grid and a hidden video block.
                    if (videos != null && videos.size() > 0) {

                        ImageView videoCover = (ImageView) holder.getView(R.id.videoCover);
                        // Example: a cover size of "720x1280" makes isHMax true, so the cover is
                        // drawn through the upward-shifted matrix inside the fixed 680-pixel box.
                        // A landscape size gets content-sized params and FIT_CENTER.
                        if (isAdjustHeightSize) {
                            videoCover.setMinimumHeight(200);
                            if (isHMax(holder.getAdapterPosition())) {
                                videoCover.setScaleType(ImageView.ScaleType.MATRIX);
                                videoCover.setImageMatrix(matrix);
                                vdModel.setLayoutParams(vdModelParamsFixedHeight);
                            } else {
                                vdModel.setLayoutParams(vdModelParamsContent);
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        } else {
                            // Example: "720x1280" gives a ratio of 0.5625, which isVdScreen
                            // accepts, so the cover is cropped to fill. "1280x720" gives about
                            // 1.78 and is fitted instead.
                            if (isVdScreen(holder.getAdapterPosition())){
                                videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }else {
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }

                        // Reads the cover from the data source at the holder's adapter position;
                        // that position must be a valid index when this runs.
                        holder.setImageUrl(DdMediaActivity.this, R.id.videoCover,
                                getVideoCover(holder.getAdapterPosition()));

                        TXCloudVideoView v = (TXCloudVideoView) holder.getView(R.id.video_view);
                        // Stops any playback and removes the video surface left in this recycled
                        // row, so a reused holder does not keep showing an earlier item's video.
                        v.stop(false);
                        v.removeVideoView();

                        // Both the video area and its control route to vdPlayWay, so either one
                        // plays inline or opens the video page, depending on isVdNewPagePlay.
                        holder.getView(R.id.vdModel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vdPlayWay( holder, item);
                            }
                        });

                        holder.getView(R.id.vdControl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vdPlayWay( holder, item);
                            }
                        });

                        holder.getView(R.id.sound).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setChangeMute();
                            }
                        });
                        // Some row layouts may lack the image recycler, so every use of it is
                        // null-checked.
                        if (imagesRecycler != null) {
                            imagesRecycler.setVisibility(View.GONE);
                        }
                        vdModel.setVisibility(View.VISIBLE);

                    } else {
                        if (imagesRecycler != null) {
                            doImagesAdapter(images, imagesRecycler);
                            imagesRecycler.setVisibility(View.VISIBLE);
                        }
                        vdModel.setVisibility(View.GONE);
                    }

                    // Subclass binding runs last and sees every view already set by the base.
                    fillConvert(holder, item);
                }

            };

            recyclerView.setAdapter(myAdapter);

        } catch (Exception e) {
            // Any exception while building the popups, layout manager or adapter is only logged,
            // and recyclerView may then be left without this adapter.
            Log.e("TAG", "400");
        }

    }

    /**
     * Chooses between opening a separate video page, which gets the item's notice type and id, and
     * inline playback in this row.
     */
    private void vdPlayWay(RCommonViewHolder holder, DdNoticeItem item) {
        if (isVdNewPagePlay) {
            Intent intent = new Intent(DdMediaActivity.this, DdNoticeVideoActivity.class);
            intent.putExtra("noticeType", item.getNoticeType());
            intent.putExtra("id", item.getId());
            startActivity(intent);
        } else {
            toPlay(holder);
        }

    }


    //滚动自动播放监听
    public void onScrollAutoPlay() {
        // Each call adds another scroll listener, so calling it repeatedly stacks listeners. The
        // listener reads the linearLayoutManager field, so doAdapter must have run before any
        // scrolling happens.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Candidate row index, updated on every scroll step and acted on only once scrolling
            // becomes idle.
            int thisIndex = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Playback changes only when the settled row differs from the last one
                    // handled, so an idle state on the same row does nothing.
                    if (currentPosition != thisIndex) {
                        currentPosition = thisIndex;
                        if (isAutoPlay) {
                            // The holder can be null if that position is not laid out; toPlay
                            // returns at once in that case.
                            RCommonViewHolder holder = (RCommonViewHolder) recyclerView.findViewHolderForLayoutPosition(thisIndex);
                            toPlay(holder);
                        }else {
                            // With autoplay off, the settled index is still passed to the player
                            // through setNotContainsToStopPlay.
                            DdTXVodPlayer.getInstance(DdMediaActivity.this).setNotContainsToStopPlay(thisIndex);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with limitVal 1: first visible 3 and last visible 4 give a gap of 1, so
                // row 3 is tracked. If the last visible row is 5, the gap is 2 and row 4 is
                // tracked instead.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (linearLayoutManager.findLastVisibleItemPosition() - firstVisibleItemPosition <= limitVal) {
                    thisIndex = firstVisibleItemPosition;
                } else {
                    thisIndex = firstVisibleItemPosition + 1;
                }

            }
        });
    }

    /**
     * Collapses the description to 3 lines, or to the item's stored line count when it is open,
     * and sets the matching toggle label. Open state and line count live on the item, so they
     * survive row recycling.
     */
    private void setDesToggle(final RCommonViewHolder holder, final DdNoticeItem item) {
        final TextView des = (TextView) holder.getView(R.id.des);
        final TextView desToggle = (TextView) holder.getView(R.id.des_toggle);
        if (des != null && desToggle != null) {
            des.setMaxLines(item.isDesOpen() ? item.getMaxLines() : 3);
            desToggle.setText(item.isDesOpen() ? "收起" : "全文");
            // Runs after layout, when the line count is known. It stores that count as the height
            // used when the text is opened, and shows the toggle only when the text has more than
            // 3 lines.
            des.post(new Runnable() {
                @Override
                public void run() {
                    item.setMaxLines(des.getLineCount());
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
            // The toggle label is always clickable. The description text itself becomes clickable
            // only after the post above finds more than 3 lines.
            desToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDoToggle(des, desToggle, 3, item);

                }
            });

        }
    }

    /**
     * Flips the item's open state: open goes to selectLine lines with the closed label, and closed
     * goes to the stored line count with the open label.
     */
    private void toDoToggle(TextView view, TextView toggle, int selectLine, DdNoticeItem item) {
        if (item.isDesOpen()) {
            view.setMaxLines(selectLine);
            view.postInvalidate();
            toggle.setText("全文");
            item.setDesOpen(false);

        } else {
            toggle.setText("收起");
            view.setMaxLines(item.getMaxLines());
            view.postInvalidate();
            item.setDesOpen(true);

        }
    }

    public String getVdUrl(int adapterPosition) {
        // Accepts only positions from 0 to size minus 1. Example: with 4 items, position 4 fails
        // because 5 is greater than 4, and the method returns null.
        if (adapterPosition >= 0 && (adapterPosition + 1) <= myAdapter.getDataSource().size()) {
            // The item is converted to JSON and back into a DdNoticeItem before its video list is
            // read.
            DdNoticeItem pojo = JsonUtils.jsonToPojo(
                    JsonUtils.objectToJson(myAdapter.getDataSource().get(adapterPosition)), DdNoticeItem.class);
            if (pojo != null) {
                List<String> videos = pojo.getVideos();
                if (videos != null && videos.size() > 0) {
                    return videos.get(0);
                }
            }
        }
        return null;
    }

    public String getVideoCover(int adapterPosition) {
        // Unlike getVdUrl this has no bounds check, so the caller must pass a valid index; -1 or
        // an index at or past the size throws.
        DdNoticeItem pojo = JsonUtils.jsonToPojo(
                JsonUtils.objectToJson(myAdapter.getDataSource().get(adapterPosition)), DdNoticeItem.class);
        if (pojo != null) {
            List<String> videoCovers = pojo.getVideoCovers();
            if (videoCovers != null && videoCovers.size() > 0) {
                return videoCovers.get(0);
            }
        }
        return null;
    }

    /**
     * True only for a portrait size. Example: "720x1280" gives w 720 and h 1280, so it returns
     * true. A square size, a missing size or a value without "x" returns false.
     */
    public boolean isHMax(int adapterPosition) {
        String videoCoverSizes = videoCoverSizes(adapterPosition);
        if (!StringUtils.isEmpty(videoCoverSizes)) {
            if (videoCoverSizes.contains("x")) {
                // Both parts must parse as floats; a value such as "720x" throws, because split
                // drops the empty trailing part and index 1 does not exist.
                Float w = Float.parseFloat(videoCoverSizes.split("x")[0]);
                Float h = Float.parseFloat(videoCoverSizes.split("x")[1]);
                if (h > w) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the width-to-height ratio, as text, begins with "0.56". Example: 720/1280 is
     * 0.5625, so true; 1280/720 is about 1.78, so false. With no size at all it returns true, so
     * the cover is cropped.
     */
    public boolean isVdScreen(int adapterPosition) {
        String videoCoverSizes = videoCoverSizes(adapterPosition);
        if (!StringUtils.isEmpty(videoCoverSizes)) {
            if (videoCoverSizes.contains("x")) {
                Float w = Float.parseFloat(videoCoverSizes.split("x")[0]);
                Float h = Float.parseFloat(videoCoverSizes.split("x")[1]);

                String str = (w / h) + "";
                return str.indexOf("0.56") == 0;
            }
        }
        return true;
    }

    /**
     * Returns the first cover-size entry for the item at this position, or null when the list is
     * missing or empty. The position must be a valid index.
     */
    public String videoCoverSizes(int adapterPosition) {

        DdNoticeItem pojo = JsonUtils.jsonToPojo(
                JsonUtils.objectToJson(myAdapter.getDataSource().get(adapterPosition)), DdNoticeItem.class);
        if (pojo != null) {
            List<String> videoCoverSizes = pojo.getVideoCoverSizes();
            if (videoCoverSizes != null && videoCoverSizes.size() > 0) {
                return videoCoverSizes.get(0);
            }
        }
        return null;
    }

    //播放
    public void toPlay( RCommonViewHolder holder) {
        if(holder == null){
            return;
        }
        this.currentHolder = holder;
        View itemHolder = holder.getView(R.id.item);

        DdTXVodPlayer.getInstance(this).toPlay(holder.getAdapterPosition(),
                myAdapter.getDataSource(),itemHolder);

        // Only in this mode does manual pausing feed back into scroll autoplay: pausing here stops
        // later rows from starting on their own.
        if (onePauseIsAllPause) {
            if ( DdTXVodPlayer.getInstance(this).getIsPause()) {
                isAutoPlay = false;
            } else {
                isAutoPlay = true;
            }
        }

    }

    /**
     * Stores the playback flags and passes loop, mute, sound-icon and reset options to the shared
     * player.
     */
    public void confPlay(boolean isLoop, boolean isMute, boolean isShowSoundIcon,
                         boolean isHideVdControlWhenReset, boolean onePauseIsAllPause,
                         boolean isAutoPlay, int limitVal, boolean isVdNewPagePlay) {
        this.isAutoPlay = isAutoPlay;
        // isAutoPlay is assigned just before the listener is added, though the listener reads it
        // only when a scroll ends. Each call adds another listener.
        onScrollAutoPlay();
        this.onePauseIsAllPause =  onePauseIsAllPause;
        this.limitVal = limitVal;
        this.isVdNewPagePlay = isVdNewPagePlay;
        DdTXVodPlayer.getInstance(this).conf(
                isLoop, isMute, isShowSoundIcon, isHideVdControlWhenReset);

    }

    public void setChangeMute() {
        // The mute state lives in the shared player, so toggling it from any row affects playback
        // everywhere in this screen.
        DdTXVodPlayer.getInstance(this).setChangeMute();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Clears the shared player on every pause, including when another activity such as the
        // video or image page opens.
        DdTXVodPlayer.getInstance(this).clear();
    }

    //执行分享
    private void toDoShare(int sharePlatform) {
        if (currentShareItem == null) {
            return;
        }
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }

        // The application-wide share map is recreated or emptied on each share, so it holds only
        // this target's id and notice type.
        if (DdApplication.instance().shareMap == null) {
            DdApplication.instance().shareMap = new HashMap<>();
        } else {
            DdApplication.instance().shareMap.clear();
        }
        DdApplication.instance().shareMap.put("targetId", currentShareItem.getId());
        DdApplication.instance().shareMap.put("targetType", currentShareItem.getNoticeType());

        // Uses the item's first image as the share thumbnail; with no images, the bundled logo
        // bitmap is used instead.
        String loadImg =null;
        if (!(currentShareItem.getImages()!=null&&currentShareItem.getImages().size()>0)){
            loadImg=null;
        }else {
            loadImg = currentShareItem.getImages().get(0);

        }

        if (loadImg==null){
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo108);

            //分享网页到微信
            WxToolUtil.getInstance(this).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://share.example/ddNotice?id="+
                            currentShareItem.getId()+"&ddRemid="+UserHolder.getInstance().getUser().getUserid(),
                    currentShareItem.getTitle(),"点点拼团就是省钱", bmp,
                    sharePlatform);

        }else {

            //分享网页到微信
            WxToolUtil.getInstance(this).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://share.example/ddNotice?id="+
                            currentShareItem.getId()+"&ddRemid="+UserHolder.getInstance().getUser().getUserid(),
                    currentShareItem.getTitle(),"点点拼团就是省钱", loadImg,
                    sharePlatform);

        }

        // Two seconds later the local share count goes up by one, null counting as 0 so it becomes
        // 1, and the new counts are broadcast. This runs whatever the share outcome, and it reads
        // the shared fields as they are at that moment.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                currentShareItem.setShareCount((currentShareItem.getShareCount() != null ? currentShareItem.getShareCount() : 0L) + 1);
                currentShareCountView.setText(currentShareItem.getShareCount() + "");
                sendNotifyDataBroad(currentShareItem.getId(), currentShareItem.getPraiseCount(),
                        currentShareItem.getShareCount(), currentShareItem.getIsPraise(), currentShareItem.getCommentCount());
            }
        }, 2 * 1000);
    }


    /**
     * Asks the service to praise the item with the user's token, the item id and the author's user
     * id. The UI and the item change only when the callback reports status 200.
     */
    private void createPraise(DdNoticeItem item, final TweenImageView praise, final TextView praiseCountView) {
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().createNoticePraise(this, UserHolder.getInstance().getUser().getToken(),
                item.getId(), item.getAuthor().getUserid(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            praise.setImageResource(R.drawable.level_lists);
                            DdAnimation.onHeader(praise, 50, 1, 2);
                            DdAnimation.onScale(praise, 500, 0.5f, 0.2f, 1, 0.2f, 1);
                            // A null praise count is treated as 0, so the first praise shows 1.
                            item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L) + 1);
                            praiseCountView.setText(item.getPraiseCount() + "");
                            item.setIsPraise(1);
                            sendNotifyDataBroad(item.getId(), item.getPraiseCount(),
                                    item.getShareCount(), item.getIsPraise(), item.getCommentCount());
                        }
                    }

                    // On failure nothing changes, so the icon, count and isPraise stay as they
                    // were.
                    @Override
                    public void failed(DdResult ddResult) {

                    }
                });
    }

    /**
     * Mirrors createPraise: after a status-200 reply it resets the icon, animates, lowers the
     * count by one, sets isPraise to 0 and broadcasts.
     */
    private void cancelPraise(DdNoticeItem item, final TweenImageView praise, final TextView praiseCountView) {
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().cancelNoticePraise(this, UserHolder.getInstance().getUser().getToken(),
                item.getId(), item.getAuthor().getUserid(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            // An Integer tag of 1 on the praise view selects the praise00 icon;
                            // any other tag, or none, selects the standard praise icon.
                            Integer o = (Integer) praise.getTag();
                            if (o == null || o != 1) {
                                praise.setImageResource(R.mipmap.praise);
                            } else {
                                praise.setImageResource(R.mipmap.praise00);
                            }

                            DdAnimation.onScale(praise, 500, 0.8f, 0.2f, 1);
                            // A null praise count is treated as 0 here too, so it becomes -1.
                            item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L) - 1);
                            praiseCountView.setText(item.getPraiseCount() + "");
                            item.setIsPraise(0);
                            sendNotifyDataBroad(item.getId(), item.getPraiseCount(),
                                    item.getShareCount(), item.getIsPraise(), item.getCommentCount());
                        }
                    }

                    @Override
                    public void failed(DdResult ddResult) {

                    }
                });
    }

    /**
     * Broadcasts a fixed login action with no extras; praise and share call this when no user is
     * logged in.
     */
    public void sendLoginBroad() {
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        sendBroadcast(intent);
    }


}
