/*
 * Binds a list of untyped items to media_item rows: each item is converted through JSON into a
 * Map, and its title, content and first video cover are shown. The adapter keeps the caller's list
 * reference, so getItemCount follows changes the caller makes to it. Tapping a row's avatar opens
 * DdHomeActivity.
 */
package com.daldania.app.diandian.controller.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;
import java.util.Map;

public class DdIndexRecyclerViewAdapter extends RecyclerView.Adapter<DdIndexRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Raw list, so items can be any object JsonUtils can serialize; fields are read by key at bind
     * time.
     */
    private List data;

    public DdIndexRecyclerViewAdapter(Context context,List data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.media_item, viewGroup, false);
        return new ViewHolder(v);

    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        //设置封面/图片
        System.out.println("onBindViewHolder----------->"+ JsonUtils.objectToJson(data.get(position)));
        // The JSON round trip turns any item type into a Map; a missing key prints as the text
        // null, because String.valueOf(null object) returns it.
        Map map=JsonUtils.jsonToPojo(JsonUtils.objectToJson(data.get(position)),Map.class);
        viewHolder.title.setText(String.valueOf(map.get("title")));
        viewHolder.des.setText(String.valueOf(map.get("content")));
        try {
            // Loads the first entry of videoCovers, or the literal string item when the list is
            // null; an empty list or a failed conversion throws, and the catch leaves the image
            // view unchanged.
            List imgs=JsonUtils.jsonToList(JsonUtils.objectToJson(map.get("videoCovers")),String.class);
            Glide.with(context).load(imgs!=null?(String)imgs.get(0):"item").into(viewHolder.image);
        }catch (Exception e){

        }

    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is just the adapter position.
        return position;
    }

    /**
     * Description: 视图类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, des;
        private ImageView image,usericon;
        public ImageView vdControl;
        public LinearLayout mdLinear;

        /**
         * The avatar listener is set once per holder and opens the home screen with no extras, so
         * every row leads to the same screen; it uses the outer adapter's context.
         */
        ViewHolder(View armedView) {
            super(armedView);
            title = (TextView) armedView.findViewById(R.id.title);
            des = (TextView) armedView.findViewById(R.id.des);
            image = (ImageView) armedView.findViewById(R.id.image);
            vdControl  = (ImageView) armedView.findViewById(R.id.vdControl);
            usericon  = (ImageView) armedView.findViewById(R.id.usericon);
            //用户头像点击事件
            usericon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, DdHomeActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

}
