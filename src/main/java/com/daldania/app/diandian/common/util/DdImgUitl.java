/*
 * Opens ImgShowActivity with a list of image URLs and a start index as intent extras, using fade
 * animations.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.Intent;

import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdImgUitl {

    public static void toShowImages(Activity activity, Integer position, List<String> pics){
        Intent i = new Intent(activity, ImgShowActivity.class);
        i.putExtra("position", position);
        i.putStringArrayListExtra("images", (ArrayList<String>)pics);
        activity.startActivity(i);
        // Called right after startActivity so the fade animations replace the default transition.
        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
