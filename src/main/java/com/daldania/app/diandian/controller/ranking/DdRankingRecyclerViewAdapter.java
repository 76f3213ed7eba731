/*
 * Binds a list of strings to a RecyclerView, one platform simple_list_item_1 row per string. The
 * list is kept by reference, not copied. Changes the caller makes to it appear only after the
 * adapter is notified, and its size must match what the RecyclerView was last told.
 */
package com.daldania.app.diandian.controller.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each string of the list as one text row.
 */
public class DdRankingRecyclerViewAdapter extends RecyclerView.Adapter<DdRankingRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<String> data;

    public DdRankingRecyclerViewAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with attachToRoot false, because the RecyclerView adds it to the
        // parent itself.
        View v = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The RecyclerView only passes positions below getItemCount, which is the list's size.
        viewHolder.text.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside simple_list_item_1; it is looked up once per holder
            // rather than on every bind.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
