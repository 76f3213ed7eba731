/*
 * Shows a vertical list of images from a list of URLs, and tapping one opens ImgShowActivity at
 * that position with the full list. doAction does nothing, so the caller must call initView with
 * the URLs once mainView exists. Refresh and load-more are finished at once because there is
 * nothing to load.
 */
package com.daldania.app.diandian.controller.item;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ImgShowActivity;

import java.util.ArrayList;
import java.util.List;

public class DdItemOneFragment extends DdBaseCFragment {

    private RCommonAdapter imgAdapter;
    private int imgItemId;

    @Override
    protected int doLayout() {
        return R.layout.recycler_so;
    }

    @Override
    protected void doAction() {
    }

    @Override
    public void onRefresh(final RefreshLayout layout) {
        layout.finishRefresh();
    }

    @Override
    public void onLoadmore(final RefreshLayout layout) {
        layout.finishLoadmore();
    }

    /**
     * Uses mainView from the base class, so it must be called after the fragment's view has been
     * created.
     */
    public void initView(List<String> requestImages) {
        RecyclerView recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        doImagesAdapter(requestImages, recyclerView);
    }

    public void doImagesAdapter(final List<String> images, RecyclerView recyclerView){
        // A null list leaves the RecyclerView without an adapter.
        if (null == images) {
            return;
        }
        // The adapter gets its own copy, while the original list is kept for the click handler and
        // passed to the viewer.
        List<String> list = new ArrayList<>();
        list.addAll(images);
        imgItemId = R.layout.image_detail_item;
        LinearLayoutManager layoutManager = new LinearLayoutManager(DdItemOneFragment.this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        imgAdapter = new RCommonAdapter<String>(DdItemOneFragment.this.getContext(), imgItemId) {
            @Override
            public void convert(final RCommonViewHolder holder, final String requestImg){
                holder.setImageUrl(DdItemOneFragment.this.getContext(), R.id.image, requestImg);
                (holder.getView(R.id.image)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so the position is the item's
                        // current place in the adapter rather than the one it was bound at.
                        toShowImages(holder.getAdapterPosition(), images);
                    }
                });
            }
        };
        recyclerView.setAdapter(imgAdapter);
        // Stops the list from taking part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        imgAdapter.appendDataSource(list);
    }

    private void toShowImages(Integer position, List<String> images) {
        Intent it = new Intent(getContext(), ImgShowActivity.class);
        it.putExtra("position", position);
        // The cast requires the caller's list to actually be an ArrayList; any other List
        // implementation throws ClassCastException here.
        it.putStringArrayListExtra("images", (ArrayList<String>) images);
        startActivity(it);
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
