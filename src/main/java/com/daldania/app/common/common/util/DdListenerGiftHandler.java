/*
 * Plays gift animations through SvgaUtils in one of two ways. Each way first binds an SVGA view,
 * and optionally a text LinearLayout, found in the activity's window. The first way polls the
 * server every delayMillis for real-time chat gifts. The second loads one page of received gifts
 * for a target. Every gift record is turned into a DdGiftMsg and queued with
 * SvgaUtils.startAnimator. Polling runs on one shared Handler and Runnable: startChatHandler sets
 * the target, resets the counters and schedules the first poll, and removeChatHandler cancels the
 * pending one. A generation counter makes replies from a replaced polling loop do nothing.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.daldania.app.common.common.pojo.DdGiftMsg;
import com.daldania.app.common.common.pojo.DdListenerGift;
import com.daldania.app.common.common.pojo.DdReceivedGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;

import java.util.List;

public class DdListenerGiftHandler {

    /**
     * Used for the foreground check, the SvgaUtils lookup and the service calls. Each start method
     * overwrites it, so the screen that started last owns it.
     */
    private Activity mActivity;

    /**
     * Created the first time startChatHandler runs, on that thread's Looper. Every poll and
     * reschedule runs on that looper.
     */
    private Handler chatHandler;
    private Runnable chatRunnable;
    //轮询代次，每次启动递增
    private int chatGeneration;

    //延迟加载时间
    private int delayMillis = 3000;

    /**
     * Counts the poll replies handled since the last startChatHandler, which resets it to 0.
     */
    private int chatNumber;
    /**
     * Polling keeps rescheduling while chatNumber is below this bound.
     */
    private int countNumber = 889032704;

    //目标用户ID
    private Long targetUserid;
    //聊天类型；
    private Integer chatType;
    //表示是否设置了svgaImage
    private boolean svgaImageIsLoaded;

    //标记是否需要重置SVGA快速播放状态
    private boolean isToStopSVGAForQuick;

    /**
     * Lazily creates the single shared instance. All callers share its fields, so a second screen
     * calling a start method replaces the first screen's activity, target and chat type.
     */
    public synchronized static DdListenerGiftHandler getInstance() {
        if (mInstance == null) {
            mInstance = new DdListenerGiftHandler();
        }
        return mInstance;
    }

    private static DdListenerGiftHandler mInstance;

    private void setChatHandler() {
        chatHandler = new Handler();
        chatRunnable = new Runnable() {
            public void run() {
                // Captures the generation at request time. If startChatHandler runs again before
                // the reply arrives, chatGeneration has moved on and the stale reply is dropped,
                // so the old loop cannot queue a second runnable next to the new one.
                final int generation = chatGeneration;
                getMyRealTimeChatGiftList(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        if (generation != chatGeneration) {
                            return;
                        }
                        System.out.println("setChatHandler--------------------》遍历数：" + chatNumber);
                        // The next poll is posted only after a reply, success or failure. So at
                        // most one request is in flight per generation, and polls are spaced
                        // delayMillis after each reply rather than at a fixed rate.
                        if (chatNumber < countNumber) {
                            if (ActivityForeground.isForeground(mActivity)) {
                                chatHandler.postDelayed(chatRunnable, delayMillis);
                            } else {
                                chatHandler.removeCallbacks(chatRunnable);
                            }
                        } else {
                            chatHandler.removeCallbacks(chatRunnable);
                        }
                        // The increment comes after the check, so the first reply compares 0
                        // against countNumber.
                        chatNumber ++;
                    }
                });

            }
        };
    }

    /**
     * 礼物发送处理
     */
    public void initSvgaLoadedByIm(){
        // After this reset, isSvgaLoadedByIm returns true only once startChatHandlerByIm has run
        // again.
        this.svgaImageIsLoaded = false;
    }

    /**
     * 礼物发送处理
     */
    public boolean isSvgaLoadedByIm() {
        return this.svgaImageIsLoaded;
    }

    /**
     * 礼物发送处理
     */
    public void startChatHandlerByIm(Context mContext, int resSvgaImage) {
        // The context must be an Activity or the cast throws ClassCastException. This binds the
        // view with no text layout, sets the loaded flag, and does not start polling.
        this.mActivity = (Activity)mContext;
        SVGAImageView svgaImage = mActivity.getWindow().getDecorView().findViewById(resSvgaImage);
        SvgaUtils.getInstance(mActivity).setSvgaImage(svgaImage, null);
        this.svgaImageIsLoaded = true;
    }

    /**
     * 礼物点赞心动
     */
    public void startChatHandlerByRoom(Context mContext, int svgaImageId) {
        // Binds the view exactly as the IM variant does, but leaves svgaImageIsLoaded untouched.
        this.mActivity = (Activity) mContext;
        SVGAImageView svgaImage = mActivity.getWindow().getDecorView().findViewById(svgaImageId);
        SvgaUtils.getInstance(mActivity).setSvgaImage(svgaImage, null);
    }

    /**
     * 礼物发送显示
     */
    public void doMGiftMsg(DdSendGiftMsg sendGiftMsg) {
        // Uses the mActivity stored by an earlier start method.
        SvgaUtils.getInstance(mActivity).startAnimator(getDdGiftMsg(sendGiftMsg));
    }

    private DdGiftMsg getDdGiftMsg(DdSendGiftMsg sendGiftMsg) {
        DdGiftMsg ddGiftMsg = new DdGiftMsg();
        ddGiftMsg.setGiftTitle(sendGiftMsg.getGift().getTitle());
        // Takes the first image, so the gift's image list must not be empty or get(0) throws
        // IndexOutOfBoundsException.
        ddGiftMsg.setGiftImage(sendGiftMsg.getGift().getImages().get(0));
        ddGiftMsg.setQuantity(sendGiftMsg.getNum());
        ddGiftMsg.setFileUrl(sendGiftMsg.getGift().getFileUrl());
        ddGiftMsg.setFromType(TypeEnum.GiftMsgType.RECEIVED.getIndex());
        return ddGiftMsg;
    }

    /**
     * 视频聊天接收礼物处理
     * 私聊-礼物显示
     * 调用入口
     * a/startChatHandler();
     * b/removeChatHandler();
     */
    public void startChatHandler(Activity mContext,
                                 int resSvgaImage,
                                 Integer linGiftText,
                                 Long targetUserid,
                                 Integer chatType) {

        // The handler and runnable are built once and reused for every later start.
        if (chatHandler == null) {
            setChatHandler();
        }
        // Cancels any queued poll before the restart, so only one runnable is ever pending.
        removeChatHandler();
        // Invalidates replies still in flight from the previous loop; see the generation check in
        // the runnable.
        chatGeneration++;
        this.mActivity = mContext;
        this.targetUserid = targetUserid;
        this.chatType = chatType;
        this.chatNumber = 0;
        SVGAImageView svgaImage = mActivity.getWindow().getDecorView().findViewById(resSvgaImage);
        // A null layout id binds no text layout.
        LinearLayout linearLayout = linGiftText != null ? mActivity.getWindow().getDecorView().findViewById(linGiftText) : null;
        SvgaUtils.getInstance(mActivity).setSvgaImage(svgaImage, linearLayout);
        startChatHandler();
    }
    private void startChatHandler() {
        // The first poll runs after delayMillis (3000 ms), not immediately.
        chatHandler.postDelayed(chatRunnable, delayMillis);
    }

    /**
     * 视频聊天接收礼物处理
     * 私聊-列表显示
     * 调用入口
     * a、startChatHandlerByTargetId()
     * b、initSVGAForQuick()
     * c、removeSVGAList()
     */
    public void startChatHandlerByTargetId(Activity mContext,
                                           int resSvgaImage,
                                           Integer linGiftText,
                                           Long targetId) {

        // Resets the quick-play state before the new view is bound.
        SvgaUtils.getInstance(mContext).initSVGAForQuick();
        SVGAImageView svgaImageView = mContext.getWindow().getDecorView().findViewById(resSvgaImage);
        LinearLayout linearLayout = linGiftText != null ? mContext.getWindow().getDecorView().findViewById(linGiftText) : null;
        SvgaUtils.getInstance(mContext).setSvgaImage(svgaImageView, linearLayout);
        // Makes a single request with no polling: page 1, up to 60 gifts.
        getReceivedListByTargetId(mContext,
                targetId,
                new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        // Set whatever isDo reports, so initSVGAForQuick resets after both success
                        // and failure.
                        isToStopSVGAForQuick = true;
                    }
                });
    }

    /**
     * 若已标记，则重置SVGA快速播放状态
     */
    public void initSVGAForQuick(Activity mContext) {
        // A one-shot reset: it fires once per completed list load, then clears the flag.
        if (isToStopSVGAForQuick) {
            SvgaUtils.getInstance(mContext).initSVGAForQuick();
            isToStopSVGAForQuick = false;
        }
    }
    public void removeSVGAList(Activity mContext) {
        SvgaUtils.getInstance(mContext).removeSVGAList();
    }

    /**
     * 如果不为空，关闭定时器
     */
    public void removeChatHandler() {
        // Does nothing before the first startChatHandler, when both are still null. It removes
        // only the pending post; a request already in flight is handled by the generation check.
        if (chatHandler != null && chatRunnable != null) {
            chatHandler.removeCallbacks(chatRunnable);
        }
    }

    /**
     * 聊天，实时获取礼物
     * 异步
     */
    private void getMyRealTimeChatGiftList(DdResult.DoAction doAction) {

        System.out.println("当前聊天类型--------------------" + chatType);
        // Fetches page 1 with up to 10 gifts per poll, using the current user's token, so a user
        // must be logged in.
        YzServiceImpl.getInstance().getMyRealTimeChatGiftList(
                mActivity,
                UserHolder.getInstance().getUser().getToken(),
                this.targetUserid,
                this.chatType,
                1,
                10,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // Only status 200 plays gifts. The rows are serialised and parsed back
                        // into typed DdListenerGift objects, and each one is queued for animation
                        // in list order.
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult euDataGridResult = (EUDataGridResult)ddResult.getData();
                            String dataListStr = JsonUtils.objectToJson(euDataGridResult.getRows());
                            List<DdListenerGift> dataList = JsonUtils.jsonToList(dataListStr, DdListenerGift.class);
                            if (dataList != null && dataList.size() > 0) {
                                for (DdListenerGift ddReceivedGift : dataList) {
                                    System.out.println("getMyRealTimeChatGiftList--------------" + ddReceivedGift.getFileUrl());
                                    SvgaUtils.getInstance(mActivity).startAnimator(getDdGiftMsg(ddReceivedGift));
                                }
                                dataList.clear();
                            }
                        }
                        // Reports true whenever a reply arrives, even when the status is not 200;
                        // false comes only from failed(). Polling reschedules either way.
                        if (doAction != null){
                            doAction.isDo(true);
                        }
                    }
                    @Override
                    public void failed(DdResult ddResult) {
                        if (doAction != null){
                            doAction.isDo(false);
                        }
                    }
                });
    }

    /**
     * 调用方法getReceivedListByTargetId()
     * 获取队列中的礼物
     * 异步
     */
    private void getReceivedListByTargetId(
            Activity mContext,
            Long targetId,
            DdResult.DoAction doAction) {

        // Asks for page 1 with up to 60 gifts for the target.
        YzServiceImpl.getInstance().getReceivedListByTargetId(
                mContext,
                targetId,
                null,
                null,
                1,
                60,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult euDataGridResult = (EUDataGridResult)ddResult.getData();
                            String dataListStr = JsonUtils.objectToJson(euDataGridResult.getRows());
                            List<DdReceivedGift> dataList = JsonUtils.jsonToList(dataListStr, DdReceivedGift.class);
                            // A null or empty list plays nothing, but doAction still runs below.
                            if (dataList != null && dataList.size() > 0) {
                                for (DdReceivedGift ddReceivedGift : dataList) {
                                    System.out.println("getReceivedListByTargetId--------------" + ddReceivedGift.getGiftFileUrl());
                                    SvgaUtils.getInstance(mActivity).startAnimator(getDdReceivedGiftMsg(ddReceivedGift));
                                }
                                dataList.clear();
                            }
                        }
                        if (doAction != null){
                            doAction.isDo(true);
                        }
                    }
                    @Override
                    public void failed(DdResult ddResult) {
                        if (doAction != null){
                            doAction.isDo(false);
                        }
                    }
                });
    }

    private DdGiftMsg getDdGiftMsg(DdListenerGift ddListenerGift) {
        DdGiftMsg ddGiftMsg = new DdGiftMsg();
        ddGiftMsg.setGiftTitle(ddListenerGift.getTitle());
        ddGiftMsg.setGiftImage(ddListenerGift.getImage());
        ddGiftMsg.setQuantity(ddListenerGift.getQuantity());
        ddGiftMsg.setFileUrl(ddListenerGift.getFileUrl());
        ddGiftMsg.setFromType(TypeEnum.GiftMsgType.RECEIVED.getIndex());
        return ddGiftMsg;
    }

    private DdGiftMsg getDdReceivedGiftMsg(DdReceivedGift itemData) {
        DdGiftMsg ddGiftMsg = new DdGiftMsg();
        ddGiftMsg.setGiftTitle(itemData.getGiftTitle());
        // Unlike the other mappers, this one tolerates a missing or empty image list and stores a
        // null image instead.
        ddGiftMsg.setGiftImage((itemData.getGiftImages() != null
                && itemData.getGiftImages().size() > 0) ? itemData.getGiftImages().get(0) : null);
        ddGiftMsg.setQuantity(itemData.getQuantity());
        ddGiftMsg.setFileUrl(itemData.getGiftFileUrl());
        // This is the only mapper that carries the sender's nickname into the message.
        ddGiftMsg.setNickname(itemData.getNickname());
        ddGiftMsg.setFromType(TypeEnum.GiftMsgType.RECEIVED.getIndex());
        return ddGiftMsg;
    }
}
