/*
 * Builds an image carousel inside a given layout: it fills a ViewPager with image views made from
 * resource ids or URLs, draws one indicator dot per page in a LinearLayout, and can advance pages
 * on a Handler timer. Each list setter rebuilds mViewList and then installs the adapter and
 * redraws the dots, so pages and dots stay in step after every call. A tap's effect depends on the
 * Context: inside ImgShowActivity it closes the screen, elsewhere it opens ImgShowActivity with
 * that one image or starts an Activity named in a list. Auto-play runs only after toTask sets a
 * positive interval, and touching the pager pauses it until the finger lifts.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.common.util.ZoomImageView;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description ViewPager 切换图片
 */
public class ViewPagerUtil {
    //图片列表
    private List<View> mViewList;
    //上下文内容
    private Context context;

    //圆点列表
    private List<View> dotList;
    /**
     * Both views are looked up once in the constructor, so bkg must contain views with the ids
     * pagebox and dotbox.
     */
    private ViewPager vp;
    private LinearLayout dotbox;
    /**
     * Interval in milliseconds. It stays 0 until toTask is called, and while it is not positive
     * setStart and waiting do nothing.
     */
    private int time;
    /**
     * Created in toTask on the calling thread. MyTask posts itself here.
     */
    private Handler mHandler;
    //定时器
    private MyTask task;

    /**
     * 图片切换类
     * @param con
     * @param bkg
     */
    public ViewPagerUtil(Context con,View bkg){//构造函数
        // The click handlers and getPixelsFromDp cast this to Activity, so a context that is not
        // an Activity throws ClassCastException there.
        context =con;
        vp = (ViewPager) bkg.findViewById(R.id.pagebox);
        dotbox =(LinearLayout) bkg.findViewById(R.id.dotbox);
    }

    /**
     * 定时器，图片自动轮播
     * @param timenum 毫秒
     */
    public void toTask( int timenum ){
        // Only stores the interval and creates the handler and task. Nothing is scheduled until
        // setStart is called.
        time = timenum;
        mHandler = new Handler();
        task = new MyTask();
    }

    /**
     * 设置 ViewPager 适配器
     * @param imageResource
     * @return
     */
    public ViewPagerUtil setImgResPageList(List<Integer> imageResource){

        // Replaces any earlier pages. Calling a setter again swaps the whole carousel content.
        mViewList = new ArrayList<>();

        for(final int resId :imageResource){
            // Inside the full-screen viewer the page is a zoomable view with MATRIX scaling.
            // Elsewhere it is a plain view stretched with FIT_XY.
            if(context instanceof ImgShowActivity){
                ZoomImageView imageView = new ZoomImageView(context);
                imageView.setImageResource(resId);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                //click to exit activity
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    }
                });
                mViewList.add(imageView);
            }else{
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(resId);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //click to new acitivity
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only the tapped id, as a one-element list under "resources", so
                        // the viewer shows just that image.
                        Intent intent = new Intent(context,ImgShowActivity.class);
                        ArrayList<Integer> itemList = new ArrayList<>();
                        itemList.add(resId);
                        intent.putIntegerArrayListExtra("resources",itemList);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.ap_in,R.anim.ap_out);
                    }
                });
                mViewList.add(imageView);
            }
        }
        // The adapter and the dots both read mViewList, so they must run after the list is
        // complete.
        setPagerAdapter();
        setResourcesDotList();
        return  this;
    }

    /**
     * 设置 ViewPager Url 适配器
     * @param imageNetUrl
     * @return
     */
    public ViewPagerUtil setImgUrlPageList(List<String> imageNetUrl){
        // Logs the incoming URL list as JSON to standard output.
        System.out.println("setImgUrlPageList----------------》" + JsonUtils.objectToJson(imageNetUrl));
        mViewList = new ArrayList<>();

        for(final String url :imageNetUrl){
            if(context instanceof ImgShowActivity){
                ZoomImageView imageView = new ZoomImageView(context);
                // Glide loads asynchronously, so the page can appear empty until the image
                // arrives.
                Glide.with(context).load(url).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                //click to exit activity
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    }
                });
                mViewList.add(imageView);
            }else {
                ImageView imageView = new ImageView(context);
                Glide.with(context).load(url).into(imageView);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //click to new activity
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,ImgShowActivity.class);
                        ArrayList<String> itemList = new ArrayList<>();
                        itemList.add(url);
                        // URL pages use the "images" key, while resource pages use "resources".
                        intent.putStringArrayListExtra("images",itemList);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.ap_in,R.anim.ap_out);
                    }
                });
                mViewList.add(imageView);
            }
        }
        setPagerAdapter();
        setResourcesDotList();
        return  this;
    }

    /**
     * 自定义 Url 图片 点击事件
     * @param imageNetUrl
     * @param classNameList
     * @return
     */
    public ViewPagerUtil setCustomImgUrlPageList(List<String> imageNetUrl, final List<String> classNameList){
        mViewList = new ArrayList<>();
        // i follows the page index so that each listener reads the matching entry of
        // classNameList. finalI is the final copy that the anonymous listener captures.
        int i = 0;
        for(final String imgurl : imageNetUrl){
            final int finalI = i;
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(imgurl).into(imageView);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //click to new acitivity
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Each entry is expected as "name,flag". For "X,1", calss is ["X","1"],
                        // and if no user is logged in, a login broadcast is sent instead of
                        // starting X. Only ClassNotFoundException is caught, so classNameList
                        // needs an entry per page and each entry needs a numeric second field.
                        String[] calss = classNameList.get(finalI).split(",");
                        if(1==Integer.parseInt(calss[1]) && UserHolder.getInstance().getUser()==null){
                            sendLoginBroad();
                        }else{
                            // An entry whose name is "GetAd" starts nothing when tapped.
                            if (!calss[0].equals("GetAd")){
                                Intent intent = new Intent(context,Class.forName(calss[0]));
                                context.startActivity(intent);
                            }

                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            mViewList.add(imageView);
            i++;
        }
        setPagerAdapter();
        setResourcesDotList();
        return  this;
    }

    /**
     * 自定义图片点击事件  ClassName
     * @param imageResource
     * @param classNameList
     * @return
     */
    public ViewPagerUtil setCustomImgResPageList(List<Integer> imageResource, final List<String> classNameList){

        mViewList = new ArrayList<>();
        int i = 0;
        for(final int resId :imageResource){
            final int finalI = i;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(resId);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //click to new acitivity
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                    // Same "name,flag" format as the URL variant, but without the "GetAd"
                    // exception, so the name must always resolve to a class.
                    String[] calss = classNameList.get(finalI).split(",");
                    //需要登录且当前未登录
                    if(1==Integer.parseInt(calss[1]) && UserHolder.getInstance().getUser()==null){
                        //发送登录广播
                        sendLoginBroad();
                    }else{
                        Intent intent = new Intent(context,Class.forName(calss[0]));
                        context.startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                }
            });
            mViewList.add(imageView);
            i++;
        }
        setPagerAdapter();
        setResourcesDotList();
        return  this;
    }

    //发送登录广播事件
    public void sendLoginBroad() {
        Intent sendIntent = new Intent();
        // Implicit broadcast with no extras, identified only by this action string.
        sendIntent.setAction("DD_RECEIVER_LOGIN");
        context.sendBroadcast(sendIntent);
    }

    /**
     * 设置图片个数
     */
    private void setResourcesDotList(){
        // Clears the old dots so that a rebuild does not append to them.
        dotbox.removeAllViews();
        dotList = new ArrayList<>();
        for(int i = 0;i<mViewList.size();i++){
            TextView dottxt = new TextView(context);
            // Each dot is a 5dp square with a 5dp right margin. At 480 dpi that is 5*480/160 = 15
            // px.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getPixelsFromDp(5),getPixelsFromDp(5));
            param.setMargins(0,0,getPixelsFromDp(5),0);
            dottxt.setLayoutParams(param);
            // A single page gets no visible indicator.
            if(mViewList.size()==1){
                dottxt.setVisibility(View.GONE);
            }
            // The first dot starts highlighted. setThisDot moves the highlight later.
            if(i==0){
                dottxt.setBackgroundResource(R.color.colorRed);
            }else {
                dottxt.setBackgroundResource(R.color.colorCbg);
            }
            dotbox.addView(dottxt);
            dotList.add(dottxt);
        }
    }

    /**
     * 启动定时器
     */
    public void setStart(){
        // Does nothing unless toTask set a positive interval.
        if(time>0){
            task.start();
        }
    }

    /**
     * 等待定时器
     */
    public void waiting(){
        if(time>0){
            task.waiting();
        }
    }

    /**
     * ViewPager 适配器
     */
    public  void setPagerAdapter(){
        //设置ViewPager适配器
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { //返回视图的数量
                // The page count follows mViewList. Pages are the prebuilt views, never recreated.
                return mViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object; //判断view和object的对应关系
            }

            @Override
            public Object instantiateItem(ViewGroup container,final int position) {//初始化方法

                // Adds the prebuilt view itself and returns it as the page key. That is why
                // isViewFromObject compares by identity.
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {//销毁方法
                container.removeView((View) object);
            }
        });

        // Returning false leaves swiping to the ViewPager. DOWN pauses the timer, and UP or CANCEL
        // restart it with a full interval.
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eve = event.getAction();
                switch (eve){
                    case MotionEvent.ACTION_UP://手指离开时候start
                        setStart();
                        break;
                    case MotionEvent.ACTION_DOWN://按住Viewpager不放手的时候waiting
                        waiting();
                        break;
                    case MotionEvent.ACTION_CANCEL://触摸被取消时start
                        setStart();
                        break;
                    default:break;
                }
                return false;
            }
        });

        // The dot is refreshed on every scroll-state change by reading the current item, not a
        // passed position.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int i = vp.getCurrentItem();
                setThisDot(i);
            }
        });
    }

    /**
     * 点击图片切换 显示圆点颜色变化
     * @param i
     */
    private void setThisDot(int i){
        // Resets every dot, then highlights one. i must be below dotList.size().
        for(View view : dotList){
            view.setBackgroundResource(R.color.colorCbg);
        }
        dotList.get(i).setBackgroundResource(R.color.colorRed);
    }

    private int getPixelsFromDp(int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts dp to px with integer arithmetic that truncates. For example, 5dp at 420 dpi
        // gives 2100/160 = 13 px.
        return size * (metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * A Runnable that reposts itself to step the carousel every time milliseconds.
     */
    class MyTask implements Runnable {
        private void start() {
            // removeCallbacksAndMessages(null) clears everything pending on the handler, so
            // repeated start calls leave only one scheduled run.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(this, time);
        }

        private void waiting() {
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // Wraps to the first page. With 3 pages and item 2 showing, current is 3, and 3+1 > 3
            // resets it to 0. From item 1, current is 2, and 3 > 3 is false, so it moves to 2.
            int current = vp.getCurrentItem() + 1;
            if (current + 1 > mViewList.size()) {
                current = 0;
            }
            vp.setCurrentItem(current);
            // Reschedules itself, so the loop continues until waiting clears the handler.
            mHandler.postDelayed(this, time);
        }
    }

    /**
     * Moves the pager and updates the dot at once, without waiting for a scroll-state callback.
     */
    public void setThisCurrentItem(int i){
        vp.setCurrentItem(i);
        setThisDot(i);

    }
}
