/*
 * Plays a queue of gift animations one at a time on a single SVGA view, and shows a floating text
 * line for received gifts. startAnimator appends a message and, when it is the only one, starts
 * parseSVGA. parseSVGA loads the head entry's file, toComplete plays it once, and the finish
 * callback registered by initAnimator drops the head and loads the next. A failed load goes
 * through toError, which also drops the head and moves on. The queue relies on setSvgaImage having
 * supplied the view and registered that callback.
 */
package com.daldania.app.common.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.daldania.app.common.R;
import com.daldania.app.common.common.pojo.DdGiftMsg;
import com.daldania.app.common.common.pojo.TypeEnum;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class SvgaUtils {

    /**
     * The one view every queued animation plays on; replacing it discards the queue.
     */
    private SVGAImageView svgaImage;

    /**
     * One parser, reused for every load.
     */
    private SVGAParser parser;

    // 送礼播放集合
    private ArrayList<DdGiftMsg> svgaList;

    /**
     * Used for the parser, the cache folder and inflating the message layout.
     */
    private Context context;
    // 礼物消息展示容器
    private LinearLayout giftMsgBox;
    // 判断安装缓存文件
    private boolean isCache;

    /**
     * Built by the first getInstance call with that call's context; contexts passed to later calls
     * are ignored.
     */
    private static SvgaUtils mInstance;

    public static synchronized SvgaUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SvgaUtils(context);
        }
        return mInstance;
    }

    /**
     * Public, so separate instances with their own queues can exist beside the shared one.
     */
    public SvgaUtils(Context context) {
        this.context = context;
        parser = new SVGAParser(context);
        svgaList = new ArrayList<>();
    }


    // 动画播放层
    public SVGAImageView getSvgaImage() {
        return svgaImage;
    }

    /**
     * A null view is ignored entirely, which also leaves giftMsgBox unchanged. A different view
     * empties the queue and gets the finish callback, while the same view keeps the queue as it
     * is.
     */
    public void setSvgaImage(SVGAImageView svgaImage, LinearLayout giftMsgBox) {
        Log.e("setSvgaImage", "设置播放层");
        if(svgaImage==null){
            System.out.println("svgaImage当前为空------------->");
        }else {
            System.out.println("setSvgaImage---------------"+svgaImage);
            if (this.svgaImage != svgaImage) {
                //清空动画播放对象集合
                svgaList.clear();
                this.svgaImage = svgaImage;
                initAnimator();
            }
            if (this.giftMsgBox != giftMsgBox) {
                this.giftMsgBox = giftMsgBox;
            }
        }
    }
    /**
     * Same replacement rule as the two-argument form, but giftMsgBox is left as it was.
     */
    public void setSvgaImage(SVGAImageView svgaImage) {
        Log.e("setSvgaImage", "设置播放层");
        if (this.svgaImage != svgaImage) {
                //清空动画播放对象集合
                svgaList.clear();

                this.svgaImage = svgaImage;
            initAnimator();

        }
    }


    // 初始化动画
    public void initAnimator(){
        Log.e("initAnimator", "执行初始化动画");
        // The callback drives the queue: each finished play removes the head entry, which is the
        // one that just played, and starts loading the new head.
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                Log.e("setCallback", "onPause");
            }
            @Override
            public void onFinished() {
                Log.e("setCallback", "onFinished");
                System.out.println("SHUJU 播放完时-----------》"+  svgaList.size() + "  " + JsonUtils.objectToJson(svgaList));
                //播放完成后 - 删除正在运行的礼物播放对象（执行队列中第一个）
                if(null!=svgaList&&svgaList.size()>0) {
                    // Index 0 is the entry that just finished, because parseSVGA always plays the
                    // head.
                    svgaList.remove(0);
                    if(null!=svgaList&&svgaList.size()>0) {
                        try {
                            parseSVGA();
                        } catch (Exception e) {

                        }
                    }else {
                        stopSVGA();
                    }
                }else {
                    stopSVGA();
                }
            }
            @Override
            public void onRepeat() {
                Log.e("setCallback", "onRepeat=" + svgaList.size());
                // stopSVGA acts only when the queue is empty, so a repeat with entries still
                // waiting leaves the view running.
                stopSVGA();
            }
            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    // 开始执行播放动画
    public void startAnimator(DdGiftMsg msg){
        // Loading starts only when this entry is alone in the queue; otherwise it waits for the
        // entries ahead. Example: while A plays, adding B gives size 2 and nothing starts; when A
        // finishes, it is removed and B loads.
        svgaList.add(svgaList.size(), msg);// 添加到最后
        if(svgaList.size()==1){
            parseSVGA();
        }
    }


    // 礼物连送停止 并移除播放列表
    public void removeSVGAList(){
        // Clears the queue without stopping the current play. When that play finishes, the
        // callback finds the list empty and stops the view.
        System.out.println("removeSVGAList------------------------->");
        if(svgaList.size()>0){
            svgaList.clear();
        }
    }
    /**
     * 礼物/用户进出聊天室
     * 内容合并
     */
    public void initSVGAForQuick() {
        // Empties the message box, then drops every received-gift entry except the head, keeping
        // sent entries in their places.
        if(null!=giftMsgBox){
            giftMsgBox.removeAllViews();
        }
        System.out.println("SHUJU 执行前-----------》"+  svgaList.size() + "  " + JsonUtils.objectToJson(svgaList));
        if(null!=svgaList) {
            if (svgaList.size() > 0) {
                // 除队首外，移除所有收到的礼物
                int index = 0;
                // index counts the entries visited, so only a received gift at index 0 survives;
                // for example, [R1, S1, R2] becomes [R1, S1].
                Iterator<DdGiftMsg> iterator = svgaList.iterator();
                while (iterator.hasNext()) {
                    DdGiftMsg ddGiftMsg = iterator.next();
                    if (ddGiftMsg.getFromType() == TypeEnum.GiftMsgType.RECEIVED.getIndex()) {// 收到礼物
                        if (index > 0) {
                            iterator.remove();
                        }
                    }
                    index++;
                }
                // The current play is stopped only if nothing else would follow it: either the
                // queue is empty or only the received head is left.
                if (null != svgaImage && svgaImage.isAnimating() && (
                        (svgaList.size() == 1 && svgaList.get(0).getFromType() == TypeEnum.GiftMsgType.RECEIVED.getIndex())
                                || svgaList.size() == 0)) {
                    System.out.println("SHUJU 判断执行结束-----------》");
                    svgaImage.stopAnimation();
                }
                System.out.println("SHUJU 停止时-----------》"+  svgaList.size() + "  " + JsonUtils.objectToJson(svgaList));
            }
        }
    }

    /** 停止动画 */
    private void stopSVGA() {
        // 停止动画
        if (null != svgaImage && svgaImage.isAnimating() && svgaList.size() == 0) {
            svgaImage.stopAnimation();
        }
    }

    /**
     *  解析SVGA文件
     */
    private void parseSVGA(){
        // Always works on the head entry, which stays in the queue until onFinished or toError
        // removes it.
        if(svgaList.size()>0){
            // 显示收到的礼物
            addGiftMsgView();
            try {
                if(svgaList.get(0).getFileUrl().indexOf("https://") == 0||svgaList.get(0).getFileUrl().indexOf("http://") == 0){
                    // The HTTP response cache is installed once per instance, on the first network
                    // load. It uses an "svga" folder under the app's external files directory,
                    // capped at 1024*1024*128 bytes (128 MiB).
                    if (!isCache) {
                        HttpResponseCache.install(new File(context.getExternalFilesDir(null), "svga"),
                                1024 * 1024 * 128);
                        isCache = true;
                    }
                    parser.parse(new URL(svgaList.get(0).getFileUrl()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            toComplete(videoItem);
                        }
                        @Override
                        public void onError() {
                            toError();
                        }
                    });
                }else{
                    parser.parse(svgaList.get(0).getFileUrl(), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            toComplete(videoItem);
                        }
                        @Override
                        public void onError() {
                            toError();
                        }
                    });
                }
            }catch (Exception e){
                // Any exception while starting a load is handled like a load error, so the queue
                // moves on to the next entry.
                toError();
            }
        }else{
            stopSVGA();
        }

    }
// 收到礼物 发放播放

    private void toComplete(SVGAVideoEntity videoItem){
        // Plays the loaded item once from frame 0. The single loop is what lets onFinished advance
        // the queue.
        svgaImage.setVideoItem(videoItem);
        svgaImage.setLoops(1);
        svgaImage.stepToFrame(0, true);
    }


    /** 添加收到礼物界面（包含播放动画） */
    private void  addGiftMsgView(){
        // Only received gifts get a text line, and only once a box has been set through the
        // two-argument setSvgaImage. With a nickname, the text reads "<nickname>: 送了<title>
        // <quantity>个"; with an empty nickname, the prefix is "收到了礼物: ".
        if(null!=giftMsgBox && svgaList.get(0).getFromType() == TypeEnum.GiftMsgType.RECEIVED.getIndex()) {
            final View giftMsgView = LayoutInflater.from(context).inflate(R.layout.gift_msg_item, null);
            TextView msgCon = (TextView) giftMsgView.findViewById(R.id.msg);
            // 拼接字段
            msgCon.setText(
                    (!DdStringUtils.isEmpty(svgaList.get(0).getNickname())?svgaList.get(0).getNickname() + ": 送了" :"收到了礼物: ") +
                            svgaList.get(0).getGiftTitle() + " " + svgaList.get(0).getQuantity() + "个");
            giftMsgBox.addView(giftMsgView);
            // 执行礼物消息展示动画
            startComboAnim(giftMsgView);
        }
    }


    /**
     * 礼物消息飘动动画
     */
    public void  startComboAnim(final View giftMsgView){
        // Over 300 ms, the line moves from 200 px left and 100 px below at 2.5x size to its
        // laid-out place. When that ends, it waits 10 s and then runs removeComboAnim.
        ObjectAnimator tranX = ObjectAnimator.ofFloat(giftMsgView, "translationX", -200F, 0F);
        ObjectAnimator tranY = ObjectAnimator.ofFloat(giftMsgView, "translationY", 100F, 0F);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftMsgView, "scaleX", 2.5F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftMsgView, "scaleY", 2.5F, 1F);
        AnimatorSet animatorSetGift = new AnimatorSet();
        animatorSetGift.setDuration(300);
        animatorSetGift.setInterpolator(new OvershootInterpolator());
        animatorSetGift.playTogether(tranX,tranY,scaleX,scaleY);
        animatorSetGift.start();
        animatorSetGift.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The Handler posts to the looper of the thread running this callback, so the
                // removal runs there 10000 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removeComboAnim(giftMsgView);
                    }
                }, 10000);
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 移除礼物消息飘动动画
     */
    public void removeComboAnim(final View giftMsgView){
        // Slides the line up 100 px over 310 ms, then detaches it from whichever view giftMsgBox
        // refers to at that moment.
        ObjectAnimator tranY = ObjectAnimator.ofFloat(giftMsgView, "translationY", 0F, -100F);
        AnimatorSet animatorSetGift = new AnimatorSet();
        animatorSetGift.setDuration(310);
        animatorSetGift.setInterpolator(new OvershootInterpolator());
        animatorSetGift.playTogether(tranY);
        animatorSetGift.start();

        animatorSetGift.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                 giftMsgBox.removeView(giftMsgView);
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Drops the failed head and tries the next, so one bad file does not block the queue.
     * Synchronous failures repeat through parseSVGA until a load starts or the queue is empty.
     */
    private void toError(){
        System.out.println("获取失败......................");
        if(svgaList.size()>0){
            svgaList.remove(0);
            parseSVGA();
        }else{
            stopSVGA();
        }
    }

}
