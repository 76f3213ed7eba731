/*
 * Wraps a RecyclerView item view and caches its child views by id in a SparseArray, so
 * findViewById runs once per id while the view is found. Setters look views up through getView and
 * return the holder for chaining. The text and resource setters skip a missing view. The url
 * setters load through Glide, and the id-based ones catch and print any exception.
 */
package com.daldania.app.common.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * @packageName：com.daldania.app.common.common.adapter
 */
public class RCommonViewHolder extends RecyclerView.ViewHolder {

  private SparseArray<View> mViews;
  private View mConvertView;
  private Context mContext;
  public RCommonViewHolder(View itemView) {
    super(itemView);
    mConvertView = itemView;
    mViews = new SparseArray<View>();

  }

  public static RCommonViewHolder get(Context context, ViewGroup parent, int layoutId,int position) {
    // Inflates with the parent's layout params but does not attach the view; RecyclerView adds it
    // later.
    View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    return new RCommonViewHolder(itemView);
  }

  /**
   * 通过控件的Id获取对于的控件，如果没有则加入views
   * @param viewId
   * @return
   */
  public <T extends View> T getView(int viewId) {
    View view = mViews.get(viewId);
    if(view==null) {
      view = mConvertView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    // Unchecked cast, so a wrong expected type fails with ClassCastException where the caller
    // assigns the result.
    return (T)view;
  }

  /**
   * 为TextView设置字符串
   * @param viewId
   * @param text
   * @return
   */
  public RCommonViewHolder setText(int viewId, String text) {
    TextView view = getView(viewId);
    if (view != null) {
      view.setText(text);
    }
    return this;
  }

  /**
   * 为ImageView设置图片
   * @param viewId
   * @param drawableId
   * @return
   */
  public RCommonViewHolder setImageResource(int viewId, int drawableId) {
    ImageView view =getView(viewId);
    if (view != null) {
      view.setImageResource(drawableId);
    }
    return this;
  }

  /**
   * 为ImageView设置图片
   * @param viewId
   * @param bm
   * @return
   */
  public RCommonViewHolder setImageBitmap(int viewId, Bitmap bm) {
    ImageView view =getView(viewId);
    // There is no null check here, so the id must exist in the item layout.
    view.setImageBitmap(bm);
    return this;
  }

  /**
   * 为ImageView设置图片
   * @param viewId
   * @param imageUrl
   * @return
   */
  public RCommonViewHolder setImageUrl(Context context,int viewId, String imageUrl) {
    // A missing view or a failed Glide call is printed and skipped; the holder is still returned.
    try {
      ImageView view =getView(viewId);
      //加载网络图片路径用glide实现
      Glide.with(context).load(imageUrl).into(view);
    }catch (Exception e) {
      e.printStackTrace();
    }

    return this;
  }

  /**
   * 为ImageView设置图片
   * @param viewId
   * @param imageUrl
   * @return
   */
  public RCommonViewHolder setPlaceholderImageUrl(Context context,int placeholderId,int viewId, String imageUrl) {
    // The placeholder drawable shows until the url finishes loading.
    try {
      ImageView view =getView(viewId);
      //加载网络图片路径用glide实现
      Glide.with(context).load(imageUrl).placeholder(placeholderId).into(view);
    }catch (Exception e) {
      e.printStackTrace();
    }
    return this;
  }

  public RCommonViewHolder setImageUrl(Context context,ImageView view, String imageUrl) {
    // Takes the ImageView directly, bypassing the id cache and any exception handling.
    Glide.with(context).load(imageUrl).into(view);
    return this;
  }
  //获得itemView
  public View getConvertView() {
    // This is the same view passed to the constructor as itemView.
    return mConvertView;
  }
}
