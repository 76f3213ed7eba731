/*
 * Displays the product's detail images as a vertical list inside the activity's only tab. The list
 * starts empty and is filled only when the activity calls initView with the loaded images. Refresh
 * and load-more finish at once, because the data is pushed in from outside. Tapping an image opens
 * a full-screen viewer at that position over the same list.
 */
package com.daldania.app.diandian.controller.points;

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

public class DdPointsItemOneFragment extends DdBaseCFragment {

    @Override
    protected void doAction() {

    }

    @Override
    protected int doLayout() {
        return R.layout.recycler_so;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadmore();
    }

    /**
     * It looks up the list in mainView, so it must be called after the fragment's view has been
     * created.
     */
    public void initView(List<String> images) {
        RecyclerView listView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        doImagesAdapter(images, listView);
    }

    private RCommonAdapter imgAdapter;
    private int imgItemId;

    /**
     * Each call builds a new adapter, so loading again replaces the old images instead of adding
     * to them; null input leaves the list unchanged.
     */
    public void doImagesAdapter(final List<String> images, RecyclerView listView) {
        if (images == null) {
            return;
        }

        List data = new ArrayList();
        data.addAll(images);

        imgItemId = R.layout.image_detail_item;
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setItemAnimator(new DefaultItemAnimator());
        imgAdapter = new RCommonAdapter<String>(getContext(), imgItemId) {
            @Override
            public void convert(final RCommonViewHolder holder, String s) {
                holder.setImageUrl(getContext(), R.id.image, s);
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current adapter position, not a captured index, picks the
                        // image to open.
                        toShowImages(holder.getAdapterPosition(), images);
                    }
                });
            }
        };
        listView.setAdapter(imgAdapter);
        // With nested scrolling off, the list scrolls together with the activity's outer layout.
        listView.setNestedScrollingEnabled(false);
        imgAdapter.appendDataSource(data);
    }

    private void toShowImages(Integer position, List<String> images) {
        Intent intent = new Intent(getContext(), ImgShowActivity.class);
        intent.putExtra("position", position);
        // The cast needs the list given to doImagesAdapter to be an ArrayList, which the
        // activity's list is.
        intent.putStringArrayListExtra("images", (ArrayList<String>) images);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

}
