/*
 * Base ListView adapter that holds a list of items plus a page counter for paged loading. A caller
 * calls initData before reloading page one. The next non-empty appendDataSource then replaces the
 * old rows instead of adding to them, and each non-empty append moves the page on by one. getView
 * reuses row views through LCommonViewHolder and hands each row to the subclass's convert.
 */
package com.daldania.app.common.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @packageName：com.daldania.app.common.common.adapter
 * @Description:listview 通用适配器
 */
public abstract class LCommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataSource;
    /**
     * Layout resource inflated for each row.
     */
    private int itemId;
    private int page = 1;
    /**
     * Page size kept for callers; nothing in this class reads it.
     */
    private int rows = 1;
    /**
     * True from construction or initData until the first non-empty append.
     */
    private boolean isInit = true;

    public LCommonAdapter(Context context, int itemId) {
        this.context = context;
        this.dataSource = new ArrayList<T>();
        this.itemId = itemId;
    }

    public LCommonAdapter(Context context, List<T> dataSource, int itemId) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemId = itemId;
    }

    //添加数据,做初始化判断，从而得到列表的数据
    public void appendDataSource(List<T> dataSource) {
        if (dataSource != null && dataSource.size() > 0) {
            // On the first non-empty append after initData, existing rows are dropped; an empty or
            // null batch leaves both list and page unchanged.
            if (this.isInit) {
                this.dataSource.clear();
                this.isInit = false;
            }
            this.dataSource.addAll(dataSource);
            notifyDataSetChanged();
            // Example: after initData the page is 1; appending 20 items clears the old rows, adds
            // the 20, and the page becomes 2; appending 5 more keeps all rows and makes it 3.
            setPageNext();
        }
    }

    public void setDataSource(List<T> dataSource) {
        // Swaps the list reference only; page and isInit keep their values.
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder may come from a recycled row, so convert must set every field it uses, or
        // values from an earlier item stay visible.
        LCommonViewHolder holder = LCommonViewHolder.get(context, convertView, parent, itemId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(LCommonViewHolder helper, T item);

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setPageNext() {
        // Called by each non-empty append; callers can also call it directly to skip a page.
        this.page++;
    }

    public void initData() {
        this.page = 1;
        isInit = true;
    }
}
