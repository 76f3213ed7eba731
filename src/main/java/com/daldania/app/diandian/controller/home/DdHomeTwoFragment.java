/*
 * Shows one user's video posts as a two-column grid of cover images and opens the full-screen
 * video screen at the tapped item. The user id comes from the hosting activity's intent, and
 * doAction runs initDo before doAdapter because the adapter setup needs the RecyclerView and item
 * layout that initDo fills in. Resume, pull-to-refresh and load-more all go through getListData,
 * which asks the service for the adapter's current page and row count and appends the rows it gets
 * back. On a tap, the item's position is turned into a page number and an index within that page,
 * so the video screen can request the same page again.
 */
package com.daldania.app.diandian.controller.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.List;

public class DdHomeTwoFragment extends DdBaseCFragment {
    private RecyclerView recyclerView;
    private int layoutItemId;
    /**
     * Falls back to 0L when the intent has no "homeUserid" extra.
     */
    private Long homeUserid;
    private RCommonAdapter myAdapter;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    protected void doAction() {
        initDo();
        doAdapter();
    }

    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();

        // initData runs before loading because getListData reads the adapter's page and row count
        // and only ever appends what it receives.
        this.myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.myAdapter.initData();
        // Clears the shared video player singleton so no earlier playback survives the reload.
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                // Runs after both success and failure, because getListData calls isDo either way;
                // without it the refresh header would keep spinning.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean flag) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initDo() {
        Intent intent = getActivity().getIntent();
        homeUserid = intent.getLongExtra("homeUserid", 0l);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        layoutItemId = R.layout.video_item_min;

        getView().setBackgroundResource(R.color.DdDarkGrayColor);
    }

    private void doAdapter() {
        try {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdNoticeItem>(getContext(), layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdNoticeItem item) {

                    // The cover URL is the item's first videoCovers entry, or null when there is
                    // none.
                    holder.setImageUrl(getContext(), R.id.videoCover, getVideoCover(holder.getAdapterPosition()));
                    holder.getView(R.id.videoCover).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Map the adapter position to a 1-based page and the index within that page
                            int locationPn = 0;
                            int locationPage = 0;
                            // The loops find i and x with rows * i + x equal to the position,
                            // searching only i below getPage(). For example, with 10 rows,
                            // position 23 and page 3, they stop at i = 2 and x = 3, giving
                            // locationPn 3 and locationPage 3. If no match is found, both values
                            // stay 0.
                            loop:
                            for (int i = 0; i < myAdapter.getPage(); i++) {
                                for (int x = 0; x < myAdapter.getRows(); x++) {
                                    if (myAdapter.getRows() * i + x == holder.getAdapterPosition()) {
                                        locationPn = x;
                                        locationPage = i + 1;
                                        break loop;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(), DdHomeVideoActivity.class);
                            // Passes the tapped item's author id, not this fragment's homeUserid.
                            intent.putExtra("homeUserid", item.getAuthor().getUserid());
                            intent.putExtra("locationPn", locationPn);
                            intent.putExtra("locationPage", locationPage);

                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    /**
     * The data-source entry is round-tripped through JSON into a DdNoticeItem. The method returns
     * null when that conversion yields null or the cover list is null or empty.
     */
    public String getVideoCover(int position) {
        DdNoticeItem noticeItem = JsonUtils.jsonToPojo(JsonUtils.objectToJson(myAdapter.getDataSource().get(position)), DdNoticeItem.class);
        if (noticeItem != null) {
            List<String> videoCovers = noticeItem.getVideoCovers();
            if (videoCovers != null && videoCovers.size() > 0) {
                return videoCovers.get(0);
            }
        }
        return null;
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Requests the page and row count the adapter currently holds. The three byte flags are
        // passed through unchanged.
        YzServiceImpl.getInstance().getUserNoticeList(getActivity(), homeUserid, (byte) 1, (byte) 0, (byte) 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // The getView() check skips UI work if the fragment's view is gone by the time the
                // callback arrives.
                if (result != null && result.getStatus() == 200 && getView() != null) {
                    EUDataGridResult dataGridResult = (EUDataGridResult) result.getData();

                    if (dataGridResult != null) {
                        List<DdNoticeItem> list = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdNoticeItem.class);
                        myAdapter.appendDataSource(list);
                    }

                    // Passes a total of 0 when the response carried no grid result.
                    myAdapter.isDisplayNoMore(getView(), dataGridResult != null ? dataGridResult.getTotal() : 0L, R.id.no_more_box);

                    // The background is dark while there are items and white when the list is
                    // empty.
                    if (myAdapter.getDataSource().size() > 0) {
                        getView().setBackgroundResource(R.color.DdDarkGrayColor);
                    } else {
                        getView().setBackgroundResource(R.color.DdWhiteColor);
                    }

                }

                // Reports true on every success callback, even when the status is not 200 or
                // nothing was added.
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }
}
