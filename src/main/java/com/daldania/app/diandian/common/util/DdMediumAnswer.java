/*
 * Binds a list of answer posts into a RecyclerView, one row per DdAnswer: text, avatar, praise and
 * gift buttons, and either an image grid or a video cover, with video playback handed to the
 * player returned by DdTXVodPlayer.getInstance. doAdapter must run first, since it creates the
 * adapter, layout manager, gift pop-up and comment pop-up that the other methods read. doPlayType
 * then applies a preset through confPlay, which sets the play flags and adds a scroll listener
 * that plays or stops the row picked when scrolling settles. Praise and gift actions call
 * YzServiceImpl and update the row's DdAnswer in place. A receiver registered by
 * regReceiverToNotifyDataSetChanged copies counts from broadcasts into matching rows, and
 * onDestroy unregisters it.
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
import com.daldania.app.common.common.pojo.DdAnswer;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdAnimation;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.TweenImageView;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdNoticeVideoActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply fillConvert, which runs at the end of every row bind, and inherit the playback
 * and praise handling built here.
 */
public abstract class DdMediumAnswer extends DdMediumItem {

    /**
     * Layout resource inflated for each row, passed straight to RCommonAdapter.
     */
    private int layoutItemId;

    private Activity activity;

    private Context context;
    private RecyclerView recyclerView;
    private boolean isAutoPlay;
    /**
     * When true, toPlay sets isAutoPlay from the player's pause state, so pausing one video also
     * stops autoplay on later scrolls.
     */
    private boolean onePauseIsAllPause;    //是否控制全部视频播放或暂停
    /**
     * Chosen by doPlayType; vdPlayWay reads it on every tap to open DdNoticeVideoActivity instead
     * of playing in the row.
     */
    private boolean isVdNewPagePlay;   //是否进入新页面播放
    /**
     * Last position handled by the scroll listener; -1 means none yet, so the first idle event
     * always acts, even at position 0.
     */
    private int currentPosition = -1;
    /**
     * Updated by toPlay and by a tap on a row's gift button, so it points to the last row played
     * or rewarded.
     */
    private RCommonViewHolder currentHolder;     //获取当前holder
    private LinearLayoutManager linearLayoutManager;
    /*区分播放方式*/
    public int playType;
    /**
     * Largest gap between the last and first visible positions at which the first visible row is
     * still the autoplay target; doPlayType sets it to 1 or 0.
     */
    private int limitVal = 1;
    private RCommonAdapter myAdapter;
    private GiftMediaPop giftMd;
    private CommentMdPop commentMdPop;
    /**
     * Stays null until regReceiverToNotifyDataSetChanged runs, which is how onDestroy knows
     * whether to unregister.
     */
    private BroadcastReceiver notifyDataReceiver;
    //条目高度的自适应
    private boolean isAdjustHeightSize;
    /**
     * Built only when isAdjustHeightSize is true and reused for every row; convert reads them only
     * on that same flag.
     */
    private LinearLayout.LayoutParams vdModelParamsContent;
    private LinearLayout.LayoutParams vdModelParamsFixedHeight;
    /**
     * When true, doAdapter attaches a PagerSnapHelper so each fling settles on a single row.
     */
    private boolean isAttach;
    /**
     * Shifts a tall video cover up 320 pixels inside its fixed-height box, so the top of the image
     * is cut off and a lower part shows.
     */
    private Matrix matrix;

    /**
     * The activity serves as both activity and context; nothing is built here, so doAdapter must
     * be called before any method that touches the adapter or layout manager.
     */
    public DdMediumAnswer(FragmentActivity activity,RecyclerView recyclerView,int layoutItemId,boolean isAttach,boolean isAdjustHeightSize) {
        this.activity = activity;
        this.context = activity;
        this.recyclerView = recyclerView;
        this.layoutItemId = layoutItemId;
        this.isAttach = isAttach;
        this.isAdjustHeightSize = isAdjustHeightSize;
    }

    public RCommonViewHolder getCurrentHolder() {
        return currentHolder;
    }

    public RCommonAdapter getMyAdapter() {
        return myAdapter;
    }

    /**-----------------------------------------------------------------
     * 底层adapter
     * @return
     */
    public RCommonAdapter doAdapter(){
        try{
            // After a successful reward, the row's answer is fetched again by id so its counts
            // refresh from the server.
            giftMd = new GiftMediaPop(context,R.id.svgaImage) {
                @Override
                public void successReward(DdSendGiftMsg msg, Long id) {
                    //根据ID，查询文章详情
                    doAnswerDetailById(id);
                }

                @Override
                public void closeDismiss(DdGift gift) {

                }
            };
            // Kept in a field and not used by any method here.
            commentMdPop = new CommentMdPop(context,activity);
            linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Nested scrolling is turned off together with snapping, so in paged mode the list
            // scrolls by itself and stops one row at a time.
            if (isAttach) {//附上分页默认效果
                recyclerView.setNestedScrollingEnabled(false);
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(recyclerView);
            }
            if (isAdjustHeightSize) {
                vdModelParamsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A height of 1000 pixels is applied to the video box of portrait videos; the
                // content params let landscape boxes wrap their cover.
                vdModelParamsFixedHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000);
                matrix = new Matrix();
                matrix.setTranslate(0f,-320f);
            }
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // convert runs for every bind of a recycled row, so each branch below resets all views
            // it touches, to keep state from another row from showing.
            myAdapter = new RCommonAdapter<DdAnswer>(context,layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdAnswer item) {
                    // A missing author nickname shows a fixed default handle; the description is
                    // set here and again in the branch below.
                    holder.setText(R.id.title, item.getTitle())
                            .setText(R.id.des, item.getContent())
                            .setText(R.id.time,DateUtils.fromTodayMin(item.getCreateTime()))
                            .setText(R.id.nickname,item.getAuthorNickname() != null ? "@" + item.getAuthorNickname() : "@点点用户");

                    // The description was already set in the chain above; this branch shows a
                    // non-empty one and hides an empty one.
                    if(!DdStringUtils.isEmpty(item.getContent())){
                        holder.setText(R.id.des,item.getContent());
                        holder.getView(R.id.des).setVisibility(View.VISIBLE);
                    }else{
                        holder.getView(R.id.des).setVisibility(View.GONE);
                    }

                    // Must run after the description text is set, because it measures the line
                    // count of that text.
                    setDesToggle(holder,item);

                    if(!DdStringUtils.isEmpty(item.getAuthorHeadPortrait())){
                        holder.setImageUrl(context,R.id.usericon,item.getAuthorHeadPortrait());
                    }else{
                        // With no avatar URL the row shows a bundled default head image.
                        holder.setImageResource(R.id.usericon,R.mipmap.hp01);
                    }
                    // The avatar and the nickname both open the author's home page, passing the
                    // author id as homeUserid.
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getAuthorUserid());
                            context.startActivity(intent);
                        }
                    });
                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getAuthorUserid());
                            context.startActivity(intent);
                        }
                    });
                    final TweenImageView praise = holder.getView(R.id.praise);
                    // Only an isPraise value of 1 shows the praised icon; null, 0 or any other
                    // value shows the plain icon.
                    if(!DdStringUtils.isEmpty(item.getIsPraise()) && item.getIsPraise().intValue() == 1){
                        praise.setImageResource(R.drawable.praise01);
                    }else{
                        praise.setImageResource(R.mipmap.praise);
                    }
                    final TextView praiseCountView = (TextView) holder.getView(R.id.praise_count);
                    praiseCountView.setText(""+item.getPraiseCount());

                    LinearLayout praiseBox = holder.getView(R.id.praise_box);
                    // The tap reads the item's current isPraise, which createPraise and
                    // cancelPraise update on success, so repeated taps alternate between praising
                    // and cancelling.
                    praiseBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ((DdStringUtils.isEmpty(item.getIsPraise()) || item.getIsPraise().intValue() == 0)) {
                                createPraise(item, praise, praiseCountView);
                            } else if (!DdStringUtils.isEmpty(item.getIsPraise()) && item.getIsPraise().intValue() == 1) {
                                cancelPraise(item, praise, praiseCountView);
                            }
                        }
                    });

                    LinearLayout giftBox = holder.getView(R.id.gift_box);
                    // The gift button is optional in the row layout; when it is absent, no reward
                    // entry is wired.
                    if (giftBox != null) {
                        giftBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                System.out.println("item------------->" + JsonUtils.objectToJson(item));
                                // Recorded before the pop-up opens, so the row being rewarded is
                                // available through getCurrentHolder.
                                currentHolder = holder;
                                giftMd.showPop(view,
                                        item.getAuthorHeadPortrait(),
                                        TypeEnum.GiftType.ANSWER.getIndex(),
                                        item.getId(),
                                        item.getAuthorUserid()
                                );
                            }
                        });
                    }

                    final LinearLayout vdModel = holder.getView(R.id.vdModel);
                    //显示视频还是显示图片
                    RecyclerView imagesRecycler = holder.getView(R.id.imagesRecycler);
                    List<String> videos = item.getVideos();
                    List<String> images = item.getImages();
                    //进行视频封面等处理
                    if(videos != null && videos.size() > 0){
                        ImageView videoCover = holder.getView(R.id.videoCover);
                        if (isAdjustHeightSize) {
                            // Portrait covers are cropped with the shifted matrix inside a fixed
                            // 1000-pixel box, and landscape covers keep their full image and the
                            // box wraps them; both copy the box width to the cover.
                            videoCover.setMinimumHeight(200);
                            // isHMax reads the first cover size: for 720x1280 the height exceeds
                            // the width, so this branch runs; for 1280x720 it does not.
                            if(isHMax(holder.getAdapterPosition())) { //长视频，条目高度固定显示为1000
                                    vdModel.setLayoutParams(vdModelParamsFixedHeight);
                                    videoCover.setScaleType(ImageView.ScaleType.MATRIX);
                                    videoCover.setImageMatrix(matrix);
                                    ViewGroup.LayoutParams lp = videoCover.getLayoutParams();
                                    lp.width = vdModel.getLayoutParams().width;
                                    videoCover.setLayoutParams(lp);
                            }else{   //短视频视频使视频高度自适应处理
                                vdModel.setLayoutParams(vdModelParamsContent);
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                ViewGroup.LayoutParams lp = videoCover.getLayoutParams();
                                lp.width = vdModel.getLayoutParams().width;
                                videoCover.setLayoutParams(lp);
                            }
                        } else {
                            // isVdScreen is true when the cover size is missing or width/height
                            // starts with 0.56; for 720x1280, 0.5625 matches and the cover is
                            // center-cropped.
                            if(isVdScreen(holder.getAdapterPosition())){  //16:9的，默认居中裁切处理
                                videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }else{   //其他非16:9的大小比例不裁剪
                                videoCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }
                        //填充图
                        holder.setImageUrl(context,R.id.videoCover,getVideoCover(holder.getAdapterPosition()));
                        // A recycled row may still hold another row's playback, so it is stopped
                        // and its surface removed before this row shows its cover.
                        final TXCloudVideoView txVideoView = holder.getView(R.id.video_view);
                        txVideoView.stop(false);   //停止视频
                        txVideoView.removeVideoView();  //移除视频view
                        //两个入口均指向vdPlayWay
                        holder.getView(R.id.vdModel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vdPlayWay(holder,item);
                            }
                        });
                        holder.getView(R.id.vdControl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vdPlayWay(holder,item);
                            }
                        });
                        // The mute control acts on the shared player, not on this row alone.
                        holder.getView(R.id.sound).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setChangeMute();
                            }
                        });

                        if(imagesRecycler != null){
                            imagesRecycler.setVisibility(View.GONE);
                        }
                        //视频播放器显示
                        vdModel.setVisibility(View.VISIBLE);
                    }else{
                        //填充images
                        if(imagesRecycler != null){
                            // Images are bound only when the layout has an image list; the video
                            // box is hidden either way.
                            DdImgAdapterUtil.doImagesAdapter(activity,images,imagesRecycler);
                            imagesRecycler.setVisibility(View.VISIBLE);
                        }
                        vdModel.setVisibility(View.GONE);
                    }
                    // Runs last, so a subclass can override anything set above.
                    fillConvert(holder,item);
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
        return myAdapter;
    }

    /**
     * Updates rows from a broadcast: a comment update (upType 1) sets the comment count, and any
     * other upType sets praise count, share count and praise state.
     */
    private  void doToNotifyDataSetChanged(Intent intent) {
        Long id = intent.getLongExtra("id", 0);
        Long commentCount =  intent.getLongExtra("commentCount", 0);
        Long praiseCount =  intent.getLongExtra("praiseCount", 0);
        Long shareCount =  intent.getLongExtra("shareCount", 0);
        int isPraise = intent.getIntExtra("isPraise",0);
        int upType = intent.getIntExtra("upType",0);  // 1为评论，0为点赞和分享
        // A missing id reads as 0, so a broadcast without an id changes nothing.
        if (id == 0) return;
        boolean isUpate = false;
        List<DdAnswer> dataSource = myAdapter.getDataSource();
        if (dataSource != null && dataSource.size() > 0) {
            for (DdAnswer i : dataSource) {
                // Every row with the matching id is updated, not only the first.
                if (i.getId().equals(id)) {
                    if(upType == 1){
                        i.setCommentCount(commentCount);
                    }else{
                        i.setPraiseCount(praiseCount);
                        i.setShareCount(shareCount);
                        i.setIsPraise(isPraise);
                    }
                    isUpate = true;
                }
            }
            // The list is redrawn only if some row matched, so unrelated broadcasts cost no
            // rebind.
            if (isUpate) {
                myAdapter.notifyDataSetChanged();
            }
        }
        System.out.println("doToNotifyDataSetChanged通知了");
    }
    /**
     * 发送及时登录广播
     */
    private void sendLoginBroad() {
        // The only content is the action; something that listens for DD_RECEIVER_LOGIN is expected
        // to start the login flow.
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        //发送广播
        context.sendBroadcast(intent);
    }

    /**
     * 注册列表数据刷新广播
     */
    public void regReceiverToNotifyDataSetChanged(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        notifyDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                 doToNotifyDataSetChanged(intent);
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app; calling this twice
        // replaces the field, and onDestroy then unregisters only the second receiver.
        ContextCompat.registerReceiver(activity, notifyDataReceiver,intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * 通知列表刷新，数据问题
     */
    private  void sendNotifyDataBroad(Long id,Long praiseCount,Long shareCount,Integer isPraise,Long commentCount) {
        // No upType extra is added, so a receiver handles this broadcast on the praise and share
        // path.
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("commentCount",commentCount);
        intent.putExtra("praiseCount",praiseCount);
        intent.putExtra("shareCount",shareCount);
        intent.putExtra("isPraise",isPraise);
        intent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        //发送广播
        activity.sendBroadcast(intent);
    }
    /**-----------------------------------------------------------------
     * vdModel.setOnClickListener ,所有播放入口，均指向这里
     * @param holder
     * @param item
     */
    private void vdPlayWay(RCommonViewHolder holder,DdAnswer item){
        // Both play controls in a row arrive here, so this flag alone chooses between opening a
        // new screen and playing inside the list.
        if(isVdNewPagePlay){
            //进入新页面播放
            Intent intent = new Intent(context,DdNoticeVideoActivity.class);
            intent.putExtra("id",item.getId());
            context.startActivity(intent);
        }else{
            //原地播放
            toPlay(holder);
        }
    }
    /**-----------------------------------------------------------------
     * 列表页面的播放处理器
     * 自动播放（保证一屏只有一个）；
     */
    public void onScrollAutoPlay(){
        // Each call adds another listener; it is reached through confPlay, so every doPlayType
        // call adds one.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The candidate position, recomputed on every scroll step and acted on only when
            // scrolling stops.
            int thisIndex = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Settling again on the same row does nothing, so a video already playing is
                    // not restarted.
                    if(currentPosition != thisIndex){
                        currentPosition = thisIndex;
                        if (isAutoPlay) {
                            //取当前位置的holder播放
                            RCommonViewHolder holder = (RCommonViewHolder) recyclerView.findViewHolderForLayoutPosition(thisIndex);
                            toPlay(holder);
                        } else {
                            //停止视频播放
                            DdTXVodPlayer.getInstance(context).setNotContainsToStopPlay(thisIndex);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the layout manager created in doAdapter, so doAdapter must have run before
                // the list scrolls.
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // With limitVal 1, visible positions 3 to 4 pick 3 and positions 3 to 5 pick 4,
                // the middle row; with limitVal 0, any partly visible second row moves the pick to
                // first plus one.
                if((lastVisiblePosition - firstVisiblePosition) <= limitVal){   //可见条目不超过上限时取首位
                    thisIndex = firstVisiblePosition;
                }else{
                    thisIndex = firstVisiblePosition + 1 ;
                }
            }
        });
    }
    /**-----------------------------------------------------------------
     * 列表里的全文收起项，设置
     * @param holder
     * @param item
     */
    private void setDesToggle(RCommonViewHolder holder,DdAnswer item){
        // Both views are optional; a layout missing either gets no collapse behaviour.
        TextView des = holder.getView(R.id.des);
        final TextView desToggle = holder.getView(R.id.des_toggle);
        if(des != null && desToggle != null ){
            // The open state is kept in the item, so a recycled row reopens as the user left it,
            // using the line count saved earlier.
            if(item.isDesOpen()){
                des.setMaxLines(item.getMaxLines());
                desToggle.setText("收起");
            }else{
                des.setMaxLines(3);
                desToggle.setText("全文");
            }
            // The line count is known only after layout, so it is read in a posted task; it
            // becomes the item's expanded height.
            des.post(new Runnable() {
                @Override
                public void run() {
                    item.setMaxLines(des.getLineCount());
                    // A description of 3 lines or fewer needs no toggle; for 5 lines the toggle
                    // shows and tapping the text also toggles.
                    if(des.getLineCount() > 3){
                        desToggle.setVisibility(View.VISIBLE);
                        des.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toDoToggle(des,desToggle,3,item);
                            }
                        });
                    }else{
                        desToggle.setVisibility(View.GONE);
                    }
                }
            });
            desToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDoToggle(des,desToggle,3,item);
                }
            });
        }
    }
    /**-----------------------------------------------------------------
     * 执行收缩处理
     * @param des
     * @param desToggle
     * @param collapseLines
     * @param item
     */
    private void toDoToggle(TextView des, TextView desToggle, int collapseLines, DdAnswer item){
        // Flips the state held in the item: open becomes 3 lines with the expand label, closed
        // grows to the saved line count with the collapse label.
        if(item.isDesOpen()){
            des.setMaxLines(collapseLines);
            des.postInvalidate();
            desToggle.setText("全文");
            item.setDesOpen(false);
        }else{
            desToggle.setText("收起");
            des.setMaxLines(item.getMaxLines());
            des.postInvalidate();
            item.setDesOpen(true);
        }
    }
    /**-----------------------------------------------------------------
     * 播放器：获取列表里的videoUrl
     * 视频仅取第一个videoUrl
     * @param currentPosition
     * @return
     */
    public String getVdUrl(int currentPosition){
        // Checks bounds before reading: with 3 items, position 2 passes because 3 is at most 3,
        // and position 3 returns null.
        if(currentPosition >= 0 && currentPosition + 1 <= myAdapter.getDataSource().size()){
            // The row is written to JSON and read back as a DdAnswer, and the first video URL of
            // the result is returned.
            String jsonStr = JsonUtils.objectToJson(myAdapter.getDataSource().get(currentPosition));
            DdAnswer item = JsonUtils.jsonToPojo(jsonStr, DdAnswer.class);
            if(item != null){
                List<String> videos = item.getVideos();
                if(videos != null && videos.size() > 0){
                    return videos.get(0);
                }
            }
        }
        return null;
    }
    /**-----------------------------------------------------------------
     * 图片：统一视频封面
     * 仅取第一个封面
     * @param currentPosition
     * @return
     */
    public String getVideoCover(int currentPosition){
        // Takes no bounds check, so the position must lie inside the data source; returns the
        // first cover URL, or null when there are none.
        String jsonStr = JsonUtils.objectToJson(myAdapter.getDataSource().get(currentPosition));
        DdAnswer item = JsonUtils.jsonToPojo(jsonStr, DdAnswer.class);
        if(item != null){
            List<String> covers = item.getVideoCovers();
            if( covers != null && covers.size() > 0){
                return covers.get(0);
            }
        }
        return null;
    }

    /**
     * 根据封面，返回是否长视频（比较宽高）
     * @return
     */
    public boolean isHMax(int currentPosition){
        String videoCoverSize = videoCoverSizes(currentPosition);
        if(!StringUtils.isEmpty(videoCoverSize)){
            if(videoCoverSize.contains("x")){
                // The size string is split at "x"; text that is not a number, or a size with only
                // one part, throws out of this method.
                float w = Float.parseFloat(videoCoverSize.split("x")[0]);
                float h = Float.parseFloat(videoCoverSize.split("x")[1]);
                if(h > w ){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据封面，返回是否是视频全屏显示的比例（16:9）
     * 尺寸格式是：1920x1080或1280x720一类的
     * @return
     */
    public boolean isVdScreen(int currentPosition){
        String videoCoverSize = videoCoverSizes(currentPosition);
        if(!StringUtils.isEmpty(videoCoverSize)){
            if(videoCoverSize.contains("x")){
                float w = Float.parseFloat(videoCoverSize.split("x")[0]);
                float h = Float.parseFloat(videoCoverSize.split("x")[1]);
                // Compares the text of width/height: for 1080x1920, 0.5625 starts with 0.56 and
                // gives true; for 1920x1080, 1.7777778 gives false.
                return String.valueOf(w/h).indexOf("0.56") == 0;
            }
        }
        // With no size recorded, the cover is treated as matching and gets center-cropped.
        return true;
    }

    /**
     * Reads the first cover size text, such as 1280x720, by the same JSON round trip; returns null
     * when there is none.
     */
    public String videoCoverSizes(int currentPosition){
        String jsonStr = JsonUtils.objectToJson(myAdapter.getDataSource().get(currentPosition));
        DdAnswer item = JsonUtils.jsonToPojo(jsonStr, DdAnswer.class);
        if(item != null){
            List<String> covers = item.getVideoCoverSizes();
            if( covers != null && covers.size() > 0){
                return covers.get(0);
            }
        }
        return null;
    }
    /**-----------------------------------------------------------------
     * 统一调用播放器
     * 指向点击原地播放的vdModel
     * @param currentHolder 赋值当前
     */
    public void toPlay(RCommonViewHolder currentHolder) {
        if(currentHolder == null) return;
        // Kept so the last played row is available through getCurrentHolder.
        this.currentHolder = currentHolder;
        View rootView = currentHolder.getView(R.id.item);
        // The player gets the row's position, the whole data source and the row's root view, and
        // finds the video for that position itself.
        DdTXVodPlayer.getInstance(context).toPlay(currentHolder.getAdapterPosition(),myAdapter.getDataSource(),rootView);
        if(onePauseIsAllPause){
            // Pausing a video turns autoplay off, and resuming turns it on again, for later scroll
            // stops.
            if(DdTXVodPlayer.getInstance(context).getIsPause()){
                this.isAutoPlay = false;
            }else{
                this.isAutoPlay = true;
            }
        }
    }
    /**-----------------------------------------------------------------
     * 统一初始化播放
     * @param isLoop 是否循环
     * @param isMute 是否静音
     * @param isShowSoundIcon 是否显示声音图标
     * @param isHideVdControlWhenReset 重置时是否隐藏视频控件
     * @param onePauseIsAllPause 是否控制全部视频播放或暂停
     * @param isAutoPlay 是否自动播放（保证一屏只有一个）
     * @param limitVal 在自动播放生效的情况下，一屏展示最大上限，超过上限便停止播放
     * @param isVdNewPagePlay  视频在独立页播放
     */
    private void confPlay(boolean isLoop,
                         boolean isMute,
                         boolean isShowSoundIcon,
                         boolean isHideVdControlWhenReset,
                         boolean onePauseIsAllPause,
                         boolean isAutoPlay,
                         int limitVal,
                         boolean isVdNewPagePlay){
        //定义参数后初始化
        this.isAutoPlay = isAutoPlay;
        // The listener reads these fields only when later scroll events arrive, so setting the
        // flags after adding it does not affect it.
        onScrollAutoPlay();  //自动播放（保证一屏只有一个）
        this.onePauseIsAllPause = onePauseIsAllPause;
        this.limitVal = limitVal;
        this.isVdNewPagePlay = isVdNewPagePlay;
       //默认配置
        DdTXVodPlayer.getInstance(context).conf(isLoop,
                isMute,
                isShowSoundIcon,isHideVdControlWhenReset
                );
    }

    /**-----------------------------------------------------------------
     * 按playType配置播放方式
     */
    @Override
    public void doPlayType(){
        // playType 0 plays inside the list, 1 opens a separate page, and 2 is looped
        // single-page playback with autoplay and limitVal 0, meaning only one visible item counts
        // as fitting on screen. Other values configure nothing.
        if(this.playType == 0){
            //列表内原地播放
            confPlay(false,true,true,false,true,false,1,false);
        }else if(this.playType == 1){
            //进入新页面播放
            confPlay(false,true,true,false,true,false,1,true);
        }else if(this.playType == 2){
            //单页视频播放
            confPlay(true,false,false,true,false,true,0,false);
        }
    }
    /**--------------------------------------------------------------
     * new 单页播放。声音的控制
     */
    public void setChangeMute(){
        // Toggles mute on the player that every row shares.
        DdTXVodPlayer.getInstance(context).setChangeMute();
    }
    /**-----------------------------------------------------------------
     * 释放播放器
     */
    @Override
    public void doRelease() {
        System.out.println("doRelease清空播放--------》"+this.activity.toString());
        // Clears the shared player, which stops playback for every list using it.
        DdTXVodPlayer.getInstance(context).clear();
    }
    /**-----------------------------------------------------------------
     * 生命周期摧毁
     */
    @Override
    public void onDestroy() {
        // Skipped when the receiver was never registered.
        if (notifyDataReceiver != null) {  //注销数据刷新广播
            activity.unregisterReceiver(notifyDataReceiver);
        }
    }

    /**-----------------------------------------------------------------
     * 列表点赞
     * @param item
     * @param praise
     * @param praiseCount
     */
    private void createPraise(DdAnswer item, final TweenImageView praise, final TextView praiseCount) {
        // Without a logged-in user no request is sent; only the login broadcast goes out.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();  //发送全部登录广播
            return;
        }
        YzServiceImpl.getInstance().createAnswerPraise(activity, UserHolder.getInstance().getUser().getToken(), item.getId(), item.getAuthorUserid(), new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                // Only status 200 counts as success; on any other status or a failure, the icon,
                // count and state stay as they were.
                if (data != null && data.getStatus().intValue() == 200) {
                    praise.setImageResource(R.drawable.level_lists);
                    DdAnimation.onHeader(praise, 50, 1, 2);
                    DdAnimation.onScale(praise, 500, 0.5f, 0.2f, 1.0f, 0.2f, 1.0f);
                    // A null count counts as 0, so null becomes 1 and 5 becomes 6.
                    item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L)+1);
                    praiseCount.setText(""+item.getPraiseCount());
                    // Setting the state to 1 makes the next tap on this row go to cancelPraise.
                    item.setIsPraise(1);
                }
            }
            @Override
            public void failed(DdResult data) {
            }
        });
    }
    private void cancelPraise(DdAnswer item, final TweenImageView praise, final TextView praiseCount) {
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();  //发送全部登录广播
            return;
        }
        YzServiceImpl.getInstance().cancelAnswerPraise(activity, UserHolder.getInstance().getUser().getToken(), item.getId(), item.getAuthorUserid(), new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                if (data != null && data.getStatus().intValue() == 200) {

                    // The icon after cancelling depends on a tag stored on the praise view, not on
                    // the item's state.
                    Integer isPraise = (Integer)praise.getTag();
                    if (isPraise != null && isPraise.intValue() == 1) {
                        praise.setImageResource(R.mipmap.praise00);
                    } else {
                        praise.setImageResource(R.mipmap.praise);
                    }
                    DdAnimation.onScale(praise, 500, 0.8f, 0.2f, 1.0f);
                    // A null count counts as 0, so null becomes -1 and 6 becomes 5.
                    item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L)-1);
                    praiseCount.setText("" + item.getPraiseCount());
                    item.setIsPraise(0);
                }
            }
            @Override
            public void failed(DdResult result) {
            }
        });
    }
    /**-----------------------------------------------------------------
     * 查询文章详情
     * @param id
     */
    private void doAnswerDetailById(Long id) {
        YzServiceImpl.getInstance().getAnswerDetailById(activity,id, new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                if (data != null && data.getStatus().intValue() == 200) {
                    // The result data is cast to DdAnswer; the replacement takes the place of the
                    // row object, so the new object carries no open or line-count state from the
                    // old one.
                    DdAnswer answer = (DdAnswer)data.getData();
                    if(answer != null){
                        //替换myAdapter.getDataSource()里同ID的条目。
                        if(myAdapter.getDataSource().size() > 0){
                            // Replaces every entry whose id matches the rewarded answer.
                            List<DdAnswer> dataSource = myAdapter.getDataSource();
                            for (int i = 0; i < dataSource.size(); i++) {
                                if (id.equals(dataSource.get(i).getId())) {
                                    dataSource.set(i, answer);
                                }
                            }
                            // The list is redrawn whenever it has entries, even when no id
                            // matched.
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void failed(DdResult data) {

            }
        });
    }

    /**
     * Called as the last step of convert for each bound row, with the same holder and item.
     */
    public abstract void fillConvert(RCommonViewHolder holder,DdAnswer item);

}
