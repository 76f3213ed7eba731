/*
 * Drives a vertical list of question cards with text, author, images or a single video, and wires
 * each card's taps to detail, profile, answer, invite and gift screens. The constructor registers
 * a broadcast receiver that patches counts or whole items in the list, and onDestroy must later
 * unregister it. doAdapter builds the adapter and must run before any method that reads the data
 * source. doPlayType picks one of three video presets, which add a scroll listener that starts or
 * stops playback through the shared DdTXVodPlayer instance as the list settles on a new row.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdQuestionVideoActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.add.DdAddAnswerActivity;
import com.daldania.app.diandian.controller.add.DdAnswerTalentListActivity;
import com.daldania.app.diandian.controller.answer.DdQuestionDetailActivity;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply fillConvert for their extra views and set playType before doPlayType is
 * called.
 */
public abstract class DdMediumQuestion extends DdMediumItem {

    private RecyclerView recyclerView;

    private RCommonViewHolder currentHolder;

    private int layoutItemId;

    private boolean isAttach;

    private boolean isAdjustHeightSize;

    /**
     * Position of the row the list last settled on; it starts at -1 so the first idle scroll state
     * always counts as a change.
     */
    private int currentPosition = -1;

    private boolean isAutoPlay;

    private boolean isVdNewPagePlay;

    public int playType;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Largest gap between the last and first visible positions that still selects the first
     * visible row for playback; a bigger gap selects the row after it.
     */
    private int limitVal = 1;

    /**
     * When true, toPlay copies the player's paused state into isAutoPlay, so pausing one video
     * turns auto-play off for later scrolls and resuming turns it back on.
     */
    private boolean onePauseIsAllPause;

    private RCommonAdapter myAdapter;

    private BroadcastReceiver notifyDataReceiver;

    private DdQuestion currentShareItem;

    private TextView currentShareCountView;

    private CommentMdPop commentMdPop;

    private GiftMediaPop giftMd;

    private ShareMediaPop shareMd;

    /**
     * Full-size video area used for covers that are wider than tall; built only when
     * isAdjustHeightSize is set.
     */
    private LinearLayout.LayoutParams vdModelParamsContent;

    /**
     * Video area fixed at 1000 px high, used for covers that are taller than wide.
     */
    private LinearLayout.LayoutParams vdModelParamsFixedHeight;

    /**
     * Moves a tall cover 320 px upward inside the fixed-height area, so the visible part is taken
     * from lower in the image.
     */
    private Matrix matrix;

    private Activity activity;

    private Context context;

    public RCommonViewHolder getCurrentHolder() {
        return currentHolder;
    }

    public RCommonAdapter getMyAdapter() {
        return myAdapter;
    }

    //填充子类的转换视图逻辑
    public abstract void fillConvert(RCommonViewHolder holder, DdQuestion item);

    //构造函数：1.传入activity，2.recyclerView控件，3.子布局id，4.是否整页吸附滑动，5.是否调整视频区域高度
    public DdMediumQuestion(FragmentActivity activity, RecyclerView recyclerView, int layoutItemId, boolean isAttach, boolean isAdjustHeightSize) {
        // The same activity serves as both Activity and Context; the receiver is registered right
        // away, so onDestroy must be called to unregister it.
        this.activity = activity;
        this.context = activity;
        this.recyclerView = recyclerView;
        this.layoutItemId = layoutItemId;
        this.isAttach = isAttach;
        this.isAdjustHeightSize = isAdjustHeightSize;
        regReceiverToNotifyDataSetChanged();
    }

    /**
     * desc:构造myAdapter
     */
    public RCommonAdapter doAdapter() {

        // Any exception thrown here is only logged, so the returned adapter is null if the failure
        // comes before the adapter is created.
        try {

            giftMd = new GiftMediaPop(context, R.id.svgaImage) {
                @Override
                public void successReward(DdSendGiftMsg msg, Long targetId) {

                }

                @Override
                public void closeDismiss(DdGift ddGift) {

                }
            };
            commentMdPop = new CommentMdPop(context, activity);
            linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Page mode: the snap helper settles the list on one card after each fling, and nested
            // scrolling is turned off so the list handles its own scrolling.
            if (isAttach) {
                recyclerView.setNestedScrollingEnabled(false);
                new PagerSnapHelper().attachToRecyclerView(recyclerView);
            }

            if (isAdjustHeightSize) {
                vdModelParamsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);// 当前屏幕适合的长度和高度
                vdModelParamsFixedHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000); //固定高度
                matrix = new Matrix();
                matrix.setTranslate(0, -320);
            }
            //设置recyclerView默认动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The item layout can differ per subclass, so optional views such as gift_box,
            // to_look, invitation_answer, me_to_answer and imagesRecycler are null-checked.
            // vdModel is not checked, so every layout must contain it, and when an item has videos
            // it must also contain videoCover, video_view, vdControl and sound.
            myAdapter = new RCommonAdapter<DdQuestion>(context, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdQuestion item) {

                    // A missing nickname falls back to a fixed display name, and a missing head
                    // portrait falls back to the bundled hp01 image.
                    holder.setText(R.id.title, item.getTitle())
                            .setText(R.id.des, item.getContent())
                            .setText(R.id.time, DateUtils.fromTodayMin(item.getCreateTime()))
                            .setText(R.id.nickname, (item.getAuthor().getNickname() != null ? "@" + item.getAuthor().getNickname() : "@点点用户"))
                    ;

                    // The expanded or collapsed state of the description is kept on the item, so a
                    // recycled row shows it the same way again.
                    setDesToggle(holder, item);

                    if (!DdStringUtils.isEmpty(item.getAuthor().getHeadPortrait())) {
                        holder.setImageUrl(context, R.id.usericon, item.getAuthor().getHeadPortrait());
                    } else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getAuthor().getUserid());
                            context.startActivity(intent);
                        }
                    });

                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getAuthor().getUserid());
                            context.startActivity(intent);
                        }
                    });
                    LinearLayout gift_box = holder.getView(R.id.gift_box);
                    if (gift_box != null) {
                        gift_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                giftMd.showPop(view, item.getAuthor().getHeadPortrait(), TypeEnum.GiftType.QUESTION.getIndex(), item.getId(), item.getAuthor().getUserid());
                            }
                        });
                    }
                    holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, DdQuestionDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            context.startActivity(intent);
                        }
                    });
                    TextView to_look = holder.getView(R.id.to_look);
                    if (to_look != null) {
                        to_look.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, DdQuestionDetailActivity.class);
                                intent.putExtra("id", item.getId());
                                context.startActivity(intent);
                            }
                        });
                    }

                    LinearLayout invitation_answer = holder.getView(R.id.invitation_answer);
                    if (invitation_answer != null) {
                        invitation_answer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a logged-in user, a login broadcast is sent and no
                                // screen is opened; the same check guards answering below.
                                if (UserHolder.getInstance().getUser() == null) {
                                    sendLoginBroad();
                                    return;
                                }
                                Intent intent = new Intent(context, DdAnswerTalentListActivity.class);
                                intent.putExtra("questionType", item.getQuestionType());
                                intent.putExtra("questionId", item.getId());
                                context.startActivity(intent);
                            }
                        });
                    }
                    LinearLayout me_to_answer = holder.getView(R.id.me_to_answer);
                    if (me_to_answer != null) {
                        me_to_answer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (UserHolder.getInstance().getUser() == null) {
                                    sendLoginBroad();
                                    return;
                                }
                                Intent intent = new Intent(context, DdAddAnswerActivity.class);
                                intent.putExtra("questionId", item.getId());
                                context.startActivity(intent);
                            }
                        });
                    }

                    //视频处理
                    LinearLayout vdModel = holder.getView(R.id.vdModel);
                    RecyclerView imagesRecycler = holder.getView(R.id.imagesRecycler);
                    List<String> videos = item.getVideos();
                    List<String> images = item.getImages();
                    // Only the presence of videos decides the layout: a video row hides the image
                    // grid, and any other row binds images into the nested grid and hides the
                    // video area.
                    if (videos != null && videos.size() > 0) {

                        ImageView videoCover = holder.getView(R.id.videoCover);

                        // With height adjustment on, a cover taller than wide (for example
                        // "720x1280") gets the 1000 px area with the shifted matrix, and any other
                        // cover fills the area centered. In both cases the cover width is copied
                        // from vdModel's width, which is MATCH_PARENT.
                        if (isAdjustHeightSize) {
                            videoCover.setMinimumHeight(200);
                            if (isHMax(holder.getAdapterPosition())) {
                                vdModel.setLayoutParams(vdModelParamsFixedHeight);
                                videoCover.setScaleType(ImageView.ScaleType.MATRIX);
                                videoCover.setImageMatrix(matrix);
                                ViewGroup.LayoutParams layoutParams = videoCover.getLayoutParams();
                                layoutParams.width = vdModel.getLayoutParams().width;
                                videoCover.setLayoutParams(layoutParams);
                            } else {
                                vdModel.setLayoutParams(vdModelParamsContent);
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                ViewGroup.LayoutParams layoutParams = videoCover.getLayoutParams();
                                layoutParams.width = vdModel.getLayoutParams().width;
                                videoCover.setLayoutParams(layoutParams);
                            }
                        } else {
                            // Without height adjustment, isVdScreen chooses cropping: a "720x1280"
                            // cover, or one with no size, is cropped to fill, and a "1280x720"
                            // cover is fitted.
                            if (isVdScreen(holder.getAdapterPosition())) {
                                videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }
                        holder.setImageUrl(context, R.id.videoCover, getVideoCover(holder.getAdapterPosition()));
                        TXCloudVideoView videoView = ((TXCloudVideoView) holder.getView(R.id.video_view));
                        // Because rows are recycled, the video view is stopped and its rendering
                        // view is removed, so a row reused from another item starts from its cover
                        // image and not from a leftover frame.
                        videoView.stop(false);
                        videoView.removeVideoView();


                        // Tapping the video area or its control does the same thing: either open
                        // the video screen or toggle playback in place, as chosen by
                        // isVdNewPagePlay.
                        holder.getView(R.id.vdModel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vdPlayWay(holder, item);
                            }
                        });
                        holder.getView(R.id.vdControl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vdPlayWay(holder, item);
                            }
                        });
                        holder.getView(R.id.sound).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setChangeMute();
                            }
                        });
                        if (imagesRecycler != null) {
                            imagesRecycler.setVisibility(View.GONE);
                        }
                        vdModel.setVisibility(View.VISIBLE);
                    } else {
                        if (imagesRecycler != null) {
                            DdImgAdapterUtil.doImagesAdapter(activity, images, imagesRecycler);
                            imagesRecycler.setVisibility(View.VISIBLE);
                        }
                        vdModel.setVisibility(View.GONE);
                    }
                    // Runs last, so the subclass can override any text, image or listener set
                    // above.
                    fillConvert(holder, item);

                }

            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
        return myAdapter;
    }


    /**
     * describe:注册接收器，方便更新数据
     */
    public void regReceiverToNotifyDataSetChanged() {
        // The receiver is registered as not exported, so only broadcasts from this app reach it.
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION_QUESTION");
        notifyDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                doToNotifyDataSetChanged(intent);
            }
        };
        ContextCompat.registerReceiver(activity, notifyDataReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Applies an update sent by another screen. Updates marked with this activity's own toString,
     * or with no className, are ignored, and so is a missing id, which reads as 0. upType 1 sets
     * the comment count, upType 2 replaces the item with one parsed from the upItem JSON (when it
     * parses), and any other value sets praise, share and isPraise. Every item with a matching id
     * is updated, and the adapter is refreshed once at the end only if something matched. It
     * relies on doAdapter having built myAdapter.
     */
    private void doToNotifyDataSetChanged(Intent intent) {
        String className = intent.getStringExtra("className");
        if (DdStringUtils.isEmpty(className) || className.equals(activity.toString())) {
            return;
        }
        Long id = intent.getLongExtra("id", 0L);
        Long commentCount = intent.getLongExtra("commentCount", 0L);
        Long praiseCount = intent.getLongExtra("praiseCount", 0L);
        Long shareCount = intent.getLongExtra("shareCount", 0L);
        Long rewardCount = intent.getLongExtra("rewardCount", 0L);
        int isPraise = intent.getIntExtra("isPraise", 0);
        String item = intent.getStringExtra("upItem");
        int type = intent.getIntExtra("upType", 0);
        if (id == 0L) {
            return;
        }
        boolean isNotify = false;
        List<DdQuestion> dataSource = myAdapter.getDataSource();
        if (dataSource != null && dataSource.size() > 0) {
            // m tracks the index of ds, so the replacement goes into the same slot.
            int m = 0;
            for (DdQuestion ds : dataSource) {

                if (ds.getId().equals(id)) {
                    if (type == 1) {
                        ds.setCommentCount(commentCount);
                    } else if (type == 2) {
                        DdQuestion pojo = JsonUtils.jsonToPojo(item, DdQuestion.class);
                        if (pojo != null) {
                            dataSource.set(m, pojo);
                            System.out.println("addup---------------->"+JsonUtils.objectToJson(ds));
                        }
                    } else {
                        ds.setPraiseCount(praiseCount);
                        ds.setShareCount(shareCount);
                        ds.setIsPraise(isPraise);
                    }
                    isNotify = true;
                }
                m++;
            }
            if (isNotify) {
                myAdapter.notifyDataSetChanged();
            }
        }
        System.out.println("doToNotifyDataSetChanged通知执行了-------》" + activity.toString());
    }

    /**
     * Asks another part of the app, through the DD_RECEIVER_LOGIN action, to start login; nothing
     * here waits for a result.
     */
    private void sendLoginBroad() {
        Intent resultIntent = new Intent();
        resultIntent.setAction("DD_RECEIVER_LOGIN");
        context.sendBroadcast(resultIntent);
    }

    private void sendNotifyDataBroad(Long id, Long praiseCount, Long shareCount, Integer isPraise, Long commentCount) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("id", id);
        resultIntent.putExtra("commentCount", commentCount);
        resultIntent.putExtra("praiseCount", praiseCount);
        resultIntent.putExtra("shareCount", shareCount);
        resultIntent.putExtra("isPraise", isPraise);
        resultIntent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        activity.sendBroadcast(resultIntent);
    }

    private void vdPlayWay(RCommonViewHolder holder, DdQuestion item) {
        if (isVdNewPagePlay) {
            Intent intent = new Intent(context, DdQuestionVideoActivity.class);
            intent.putExtra("questionType", item.getQuestionType());
            intent.putExtra("id", item.getId());
            context.startActivity(intent);
        } else {
            toPlay(holder);
        }
    }

    //自动播放
    public void onScrollAutoPlay() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int thisIndex = 0;

            //状态改变时回调
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // It acts only when the list comes to rest on a row other than currentPosition, so
                // small drags that stay on the same row do not restart playback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //区分触发点
                    if (currentPosition != thisIndex) {

                        currentPosition = thisIndex;
                        if (isAutoPlay) {
                            // The holder can be null when the row is not laid out, and toPlay
                            // returns early in that case.
                            RCommonViewHolder vh = (RCommonViewHolder) recyclerView.findViewHolderForLayoutPosition(thisIndex);
                            toPlay(vh);
                        } else {
                            //判断是否包含
                            DdTXVodPlayer.getInstance(context).setNotContainsToStopPlay(thisIndex);
                        }

                    }

                }
            }

            //滚动时回调
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with limitVal 1: first 3 and last 4 give a gap of 1, so thisIndex is 3;
                // first 3 and last 5 give a gap of 2, so thisIndex is 4. With limitVal 0, two
                // partly visible rows already choose the second one.
                int firstVis = linearLayoutManager.findFirstVisibleItemPosition();
                int limitTmp = linearLayoutManager.findLastVisibleItemPosition() - firstVis;
                if (limitTmp <= limitVal) {
                    thisIndex = firstVis;
                } else {
                    thisIndex = firstVis + 1;
                }
            }
        });
    }

    /**
     * The description is collapsed to three lines unless the item is marked open. Line counts are
     * only known after layout, so the posted Runnable records the real count on the item (used
     * when expanding) and shows the toggle only when the text exceeds three lines.
     */
    private void setDesToggle(final RCommonViewHolder holder, DdQuestion item) {
        TextView des = holder.getView(R.id.des);
        TextView desToggle = holder.getView(R.id.des_toggle);
        if (des == null || desToggle == null) {
            return;
        }
        final int maxLines = 3;
        des.setMaxLines(item.isDesOpen() ? item.getMaxLines() : maxLines);
        desToggle.setText(item.isDesOpen() ? "收起" : "全文");
        des.post(new Runnable() {
            @Override
            public void run() {
                item.setMaxLines(des.getLineCount());
                if (des.getLineCount() > maxLines) {
                    desToggle.setVisibility(View.VISIBLE);
                    // Tapping the text itself toggles only for long descriptions, while the toggle
                    // label below is always clickable.
                    des.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toDoToggle(des, desToggle, maxLines, item);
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

                toDoToggle(des, desToggle, maxLines, item);
            }
        });
    }

    /**
     * Flips the item's open flag along with the view, so the next bind through setDesToggle
     * restores the same state.
     */
    private void toDoToggle(TextView des, TextView view, int maxLines, DdQuestion item) {
        if (item.isDesOpen()) {
            des.setMaxLines(maxLines);
            des.postInvalidate();
            view.setText("全文");
            item.setDesOpen(false);
        } else {
            view.setText("收起");
            des.setMaxLines(item.getMaxLines());
            des.postInvalidate();
            item.setDesOpen(true);
        }
    }

    //获取视频url
    public String getVdUrl(int position) {
        // Returns null for a position outside the list. The raw adapter element goes through a
        // JSON round trip to become a DdQuestion, and the first video URL is returned.
        if (position < 0 || position + 1 > myAdapter.getDataSource().size()) {
            return null;
        }
        Object obj = myAdapter.getDataSource().get(position);
        DdQuestion item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(obj), DdQuestion.class);
        List<String> videos;
        if (item != null && (videos = item.getVideos()) != null && videos.size() > 0) {
            return videos.get(0);
        }
        return null;
    }

    //获取视频封面url
    public String getVideoCover(int position) {
        // Unlike getVdUrl, this and videoCoverSizes do no range check, so position must be a valid
        // index. Returns the first cover URL, or null.
        Object obj = myAdapter.getDataSource().get(position);
        DdQuestion item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(obj), DdQuestion.class);
        List<String> videoCovers;
        if (item != null && (videoCovers = item.getVideoCovers()) != null && videoCovers.size() > 0) {
            return videoCovers.get(0);
        }
        return null;
    }

    //判断视频封面高是否大于宽
    public boolean isHMax(int position) {
        // Expects a "widthxheight" string. "720x1280" gives s1 720 and s2 1280, so the result is
        // true. A missing size or one without "x" gives false.
        String videoCoverSize = videoCoverSizes(position);
        if (!StringUtils.isEmpty(videoCoverSize) && videoCoverSize.contains("x")) {//1280x720
            float s1 = Float.parseFloat(videoCoverSize.split("x")[0]);//1280
            float s2 = Float.parseFloat(videoCoverSize.split("x")[1]);//720
            if (s2 > s1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //判断视频封面宽高比是否以0.56开头，无尺寸时默认为是
    public boolean isVdScreen(int position) {
        // Compares the decimal text of width divided by height with the prefix "0.56". "720x1280"
        // gives 0.5625, which matches, so the result is true, while "1280x720" gives about 1.78,
        // which does not. A missing size gives true.
        String videoCoverSize = videoCoverSizes(position);
        if (!StringUtils.isEmpty(videoCoverSize) && videoCoverSize.contains("x")) {//1280x720
            float s1 = Float.parseFloat(videoCoverSize.split("x")[0]);//1280
            float s2 = Float.parseFloat(videoCoverSize.split("x")[1]);//720
            float x = s1 / s2;//0.56
            String s = String.valueOf(x);//0.560000999
            return s.indexOf("0.56") == 0 ? true : false;
        }
        return true;
    }

    //获取视频封面尺寸
    public String videoCoverSizes(int position) {
        // Returns the first entry of the item's cover-size list, or null when it has none.
        Object obj = myAdapter.getDataSource().get(position);
        DdQuestion item = JsonUtils.jsonToPojo(JsonUtils.objectToJson(obj), DdQuestion.class);
        List<String> videoCoverSizes;
        if (item != null && (videoCoverSizes = item.getVideoCoverSizes()) != null && videoCoverSizes.size() > 0) {
            return videoCoverSizes.get(0);
        }
        return null;
    }

    //播放或暂停
    public void toPlay(RCommonViewHolder vh) {
        // Records the holder as current before asking the shared player to play or pause that
        // row's item view at its adapter position.
        if (vh == null) {
            return;
        }
        currentHolder = vh;
        View item_view = vh.getView(R.id.item);
        DdTXVodPlayer.getInstance(context).toPlay(vh.getAdapterPosition(), myAdapter.getDataSource(), item_view);
        if (onePauseIsAllPause) {
            if (DdTXVodPlayer.getInstance(context).getIsPause()) {
                isAutoPlay = false;
            } else {
                isAutoPlay = true;
            }
        }
    }

    //配置参数
    private void confPlay(boolean isLoop, boolean isMute, boolean isShowSoundIcon, boolean isHideVdControlWhenReset,
                          boolean onePauseIsAllPause, boolean isAutoPlay,
                          int limitVal, boolean isVdNewPagePlay) {
        // The scroll listener is attached here, so a preset must be applied for scroll-driven
        // playback to happen.
        this.isAutoPlay = isAutoPlay;
        this.onScrollAutoPlay();
        this.onePauseIsAllPause = onePauseIsAllPause;
        this.limitVal = limitVal;
        this.isVdNewPagePlay = isVdNewPagePlay;
        DdTXVodPlayer.getInstance(context).conf(isLoop, isMute, isShowSoundIcon, isHideVdControlWhenReset);
    }

    @Override
    public void doPlayType() {
        // Preset 0: no loop, muted, sound icon shown, manual play, one pause pauses all, and
        // limitVal 1. Preset 1 is the same but opens the video screen. Preset 2: loops, sound on,
        // icon hidden, controls hidden on reset, auto-play, and limitVal 0. Any other playType
        // configures nothing.
        if (playType == 0) {
            //点播-普通
            confPlay(false, true, true, false,
                    true, false,
                    1, false);
        } else if (playType == 1) {
            //新页面-点播
            confPlay(false, true, true, false,
                    true, false,
                    1, true);
        } else if (playType == 2) {
            //滑动自动播放
            confPlay(true, false, false, true,
                    false, true,
                    0, false);
        }

    }

    public void setChangeMute() {

        // Mute is a setting of the shared player, not of a single row.
        DdTXVodPlayer.getInstance(context).setChangeMute();

    }


    @Override
    public void doRelease() {
        System.out.println("doRelease清空播放--------》" + activity.toString());
        // Clears the player instance obtained for this context, stopping whatever it was playing
        // for this list.
        DdTXVodPlayer.getInstance(context).clear();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where the receiver was never created.
        if (notifyDataReceiver != null) {
            activity.unregisterReceiver(notifyDataReceiver);
        }
    }
}
