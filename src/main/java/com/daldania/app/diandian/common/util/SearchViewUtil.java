/*
 * Styles a framework SearchView: no submit button, always expanded, a hint in a set color, a
 * custom magnifier icon 25dp wide, and a transparent search plate background. The second overload
 * does the same with a caller-chosen hint color resource and text size.
 */
package com.daldania.app.diandian.common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.diandian.R;

import java.lang.reflect.Field;

public class SearchViewUtil {
    public static void setSearchView(Context context, SearchView searchView, int iconResId, String title) {
        searchView.setSubmitButtonEnabled(false); // 配置该项，不显示提交字段的按钮
        searchView.setQueryHint(title);
        searchView.setIconifiedByDefault(false); // 配置该项，当输入文本显示后就是直接展开状态

        // The query EditText and the magnifier icon are found by their framework id names, because
        // those ids are not public R constants; the casts below assume both views exist.
        int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editText = (EditText) searchView.findViewById(id);
        editText.setHintTextColor(context.getResources().getColor(R.color.DdDarkGrayColor)); // 设置提示文本颜色

        int magId = context.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        //获取到ImageView控件
        ImageView magImage = (ImageView) searchView.findViewById(magId);
        //通过ImageView的对象可以获取到里面的图标，也可以对图标做相关的属性设置，我这里设置的是我的icon
        magImage.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 25), LinearLayout.LayoutParams.MATCH_PARENT));
        magImage.setScaleType(ImageView.ScaleType.FIT_CENTER); // 设置ImageView的显示样式
        magImage.setImageResource(iconResId);    // 设置搜索图标资源

        // 去掉下划线
        try {    //--拿到字节码
            // getDeclaredField looks only at the runtime class, so a SearchView subclass throws
            // NoSuchFieldException. That and any other failure is printed, and the plate keeps its
            // default background.
            Class<?> argClass = searchView.getClass();    //--指向哪个属性
            Field ownField = argClass.getDeclaredField("mSearchPlate");    //--暴力反射,只有暴力反射才能拿到私有属性
            ownField.setAccessible(true);
            View mView = (View) ownField.get(searchView); //--设置背景
            mView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first overload, except that the hint color resource and the text size come
     * from the caller.
     */
    public static void setSearchView(Context context, SearchView searchView,
                                     int iconResId, String title, int hintColorRes, int fontSize) {
        searchView.setSubmitButtonEnabled(false); // 配置该项，不显示提交字段的按钮
        searchView.setQueryHint(title);
        searchView.setIconifiedByDefault(false); // 配置该项，当输入文本显示后就是直接展开状态

        int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editText = (EditText) searchView.findViewById(id);
        editText.setHintTextColor(context.getResources().getColor(hintColorRes)); // 设置提示文本颜色
        // fontSize is taken in sp, the unit that TextView.setTextSize(float) uses.
        editText.setTextSize(fontSize);

        int magId = context.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        //获取到ImageView控件
        ImageView magImage = (ImageView) searchView.findViewById(magId);
        //通过ImageView的对象可以获取到里面的图标，也可以对图标做相关的属性设置，我这里设置的是我的icon
        magImage.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 25), LinearLayout.LayoutParams.MATCH_PARENT));
        magImage.setScaleType(ImageView.ScaleType.FIT_CENTER); // 设置ImageView的显示样式
        magImage.setImageResource(iconResId);    // 设置搜索图标资源

        // 去掉下划线
        try {    //--拿到字节码
            Class<?> argClass = searchView.getClass();    //--指向哪个属性
            Field ownField = argClass.getDeclaredField("mSearchPlate");    //--暴力反射,只有暴力反射才能拿到私有属性
            ownField.setAccessible(true);
            View mView = (View) ownField.get(searchView); //--设置背景
            mView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
