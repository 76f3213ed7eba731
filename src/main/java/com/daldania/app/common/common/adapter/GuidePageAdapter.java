/*
 * Pages a fixed list of prebuilt views through a ViewPager. Each page object is the view itself:
 * it is added to the container when instantiated and removed when destroyed, so isViewFromObject
 * only needs an identity check.
 */
package com.daldania.app.common.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * @packageName：com.daldania.app.common.common.adapter
 * @Description:引导页ViewPage,view视图查看
 */
public class GuidePageAdapter extends PagerAdapter {
  private List<View>viewList;
  public GuidePageAdapter(List<View>viewList){this.viewList=viewList;}
  @Override
  public int getCount() {
    if(null != viewList){
      return viewList.size();
    }else{
      return 0;
    }
  }

  @Override
  public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    container.addView(viewList.get(position));
    return viewList.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Removes the view by position, so the list must keep its order while pages are on screen.
    container.removeView(viewList.get(position));
  }
}
