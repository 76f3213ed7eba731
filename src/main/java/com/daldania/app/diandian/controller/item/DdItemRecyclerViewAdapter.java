/*
 * Shows a list of strings in a RecyclerView, one row per string, using the platform's single-line
 * list item layout. The view holder finds the row's text view once, so binding a row only sets the
 * string at that position.
 */
package com.daldania.app.diandian.controller.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each string of the list as one line of text.
 */
public class DdItemRecyclerViewAdapter extends RecyclerView.Adapter<DdItemRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<String> list;

    public DdItemRecyclerViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder, which reads the list without a
        // check, is never called for it.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
