/*
 * Caches a ListView row's inflated layout and its child views. get inflates a new row when there
 * is no recycled view and stores the holder as that view's tag. On reuse it reads the holder back
 * from the tag and updates its position. Child lookups by id are kept in a SparseArray, so
 * findViewById runs once per id per row while the view is found.
 */
package com.daldania.app.common.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * @packageName：com.daldania.app.common.common.adapter
 * ListView通用适配器的ViewHolder
 */
public class LCommonViewHolder {

  private SparseArray<View> mViews;
  private View mConvertView;
  private int mPosition;
  public LCommonViewHolder(Context context, ViewGroup parent, int layoutId,int position) {
    this.mPosition = position;
    mViews = new SparseArray<>();
    // Inflating with parent but without attaching gives the row its parent's layout params; the
    // adapter returns it from getView instead.
    mConvertView = LayoutInflater.from(context).inflate(layoutId,parent,false);
    mConvertView.setTag(this);
  }

  public static LCommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,int position) {
    if(convertView==null) {
      return new LCommonViewHolder(context, parent, layoutId, position);
    }else {
      // The recycled view must have been built by this class, since its tag is cast to
      // LCommonViewHolder.
      LCommonViewHolder holder=(LCommonViewHolder) convertView.getTag();
      holder.mPosition=position;
      return holder;
    }
  }

  public View getConvertView() {
    return mConvertView;
  }

  public <T extends View> T getView(int viewId) {
    View view = mViews.get(viewId);
    if(view==null) {
      view = mConvertView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    // Unchecked cast, so the caller's expected type must match the real view. A missing id gives
    // null, and because a null entry reads as absent it is searched again on each call.
    return (T)view;
  }


  public LCommonViewHolder setText(int viewId, String text) {
    TextView tv=getView(viewId);
    tv.setText(text);
    return this;
  }

  public LCommonViewHolder setImageResource(int viewId, int drawableId) {
    ImageView iv=getView(viewId);
    iv.setImageResource(drawableId);
    return this;
  }

  public LCommonViewHolder setImageUrl(Context context, int viewId, String imageUrl) {
    ImageView iv=getView(viewId);
    // Glide loads the url into the view without blocking this call.
    Glide.with(context).load(imageUrl).into(iv);
    return this;
  }





}
