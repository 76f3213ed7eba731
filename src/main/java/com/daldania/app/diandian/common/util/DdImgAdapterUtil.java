/*
 * Lays out image URLs as a grid in a RecyclerView, with the column count chosen by how many images
 * there are, and opens a viewer activity when one is tapped. doImagesAdapter fills an adapter from
 * a copy of the list, and for exactly five images moves the first one into a header. Every tap
 * calls toShowImages with the full original list and a start index, which are passed to
 * ImgShowActivity as extras.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdImgAdapterUtil {
    /**
     * 处理图片列表
     * @param activity  传入的activity
     * @param images  图片url列表
     * @param rv  传入的RecyclerView
     */
    public static void doImagesAdapter(final Activity activity, final List<String> images
            , RecyclerView rv){
        // Returns without touching rv when images is null; an empty list still gets a one-column
        // grid and an empty adapter.
        if (images == null){
            return;
        }
        // The application context serves the layout manager, the adapter and image loading, while
        // the activity is kept only for starting the viewer.
        final Context context = activity.getApplicationContext();
        // pics is a separate copy, so the five-image case can drop its first entry from the grid
        // while images stays whole for the click handlers.
        List<String> pics = new ArrayList<>();
        pics.addAll(images);
        int imgCount = 2;
        // 1 to 3 images get one column each, 4 or 5 get two (five leaves a 2x2 grid under the
        // header), 6 gets three, and 0 or more than 6 fall back to one column.
        if(images.size() > 0 && images.size() <= 3){
            imgCount = images.size();
        }else if(images.size() == 4){
            imgCount = 2;
        }else if(images.size() == 5){
            imgCount = 2;
        }else if(images.size() == 6){
            imgCount = 3;
        }else {
            imgCount = 1;
        }
        GridLayoutManager imgLayoutManager = new GridLayoutManager(context, imgCount);
        imgLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(imgLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        RCommonAdapter<String> imgAdapter = new RCommonAdapter<String>(context, R.layout.image_item_common) {
            @Override
            public void convert(RCommonViewHolder holder, String s) {
                holder.setImageUrl(context, R.id.image, s);

                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current adapter position becomes the start index into the
                        // full images list.
                        toShowImages(activity, holder.getAdapterPosition(), images);
                    }
                });
            }
        };
        rv.setAdapter(imgAdapter);
        // Nested scrolling is off, so the grid does not scroll on its own inside a scrolling
        // parent.
        rv.setNestedScrollingEnabled(false);
        LinearLayout ll = null;
        // with five images the first one is shown large as a header above the grid
        if(images.size() == 5){
            final String u = images.get(0);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , DisplayUtil.dip2px(context, 160));
            image.setLayoutParams(lp);
            Glide.with(context).load(u).into(image);
            image.setAdjustViewBounds(true);
            ll = new LinearLayout(context);
            int padd = DisplayUtil.dip2px(context, 2);
            ll.setPadding(padd, padd, padd, padd);
            ll.addView(image);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header always shows images.get(0), so it opens the viewer at index 0.
                    toShowImages(activity, 0, images);
                }
            });
            pics.remove(0);
        }
        imgAdapter.appendDataSource(pics);
        if(ll != null){
            imgAdapter.addHeaderView(ll);
        }
    }

    private static void toShowImages(Activity activity, Integer position, List<String> pics){
        Intent i = new Intent(activity, ImgShowActivity.class);
        i.putExtra("position", position);
        i.putStringArrayListExtra("images", (ArrayList<String>)pics);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

}
