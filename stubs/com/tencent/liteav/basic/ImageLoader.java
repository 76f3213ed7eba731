// Stand-in for the LiteAV demo's ImageLoader (com.tencent.liteav.basic.ImageLoader), loading with Glide.
package com.tencent.liteav.basic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /** An empty url shows errorResId at once; a url that fails to load shows it too. */
    public static void loadImage(Context context, ImageView imageView, String url, int errorResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorResId);
            return;
        }
        Glide.with(context).load(url).error(errorResId).into(imageView);
    }
}
