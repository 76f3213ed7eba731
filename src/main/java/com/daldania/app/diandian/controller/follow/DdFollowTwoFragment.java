/*
 * Lists the users the current user follows, with its own RCommonAdapter and no media helper.
 * doAction first looks up the views and row layout, then builds the adapter; doData, onRefresh and
 * onLoadmore fetch pages through getListData. Each row shows a nickname, a formatted follow time
 * and an avatar. Tapping the row opens DdHomeActivity for that followed user.
 */
package com.daldania.app.diandian.controller.follow;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdFollowUser;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

/**
 * 关注
 */
public class DdFollowTwoFragment extends DdBaseCFragment {
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;

    /**
     * Set in initDo and read in doAdapter when the adapter is created, so it must be assigned
     * first.
     */
    private int layoutItemId;
    private RCommonAdapter myAdapter;

    @Override
    protected void doAction() {
        // doAdapter needs recyclerView and layoutItemId from initDo, so this order cannot be
        // swapped.
        initDo();
        doAdapter();
    }

    @Override
    public void doData() {
        super.doData();
        myAdapter.initData();
        getListData(null);
    }

    private void initDo() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.user_item;
    }

    private void doAdapter() {
        try {
            // A vertical linear layout manager and the default item animator are attached before
            // the adapter, so rows are laid out in a single scrolling column.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdFollowUser>(getContext(), layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdFollowUser item) {
                    // A null nickname falls back to the fixed "点点用户" label; an empty but non-null
                    // nickname is shown as is.
                    holder.setText(R.id.nickname, item.getFollowUserNickname() != null ? item.getFollowUserNickname() : "点点用户");
                    // The follow time is shown through DateUtils.getFormatTime in the des view.
                    holder.setText(R.id.des, DateUtils.getFormatTime(item.getFollowTime()));
                    // A non-empty avatar URL is loaded into usericon; a null or empty one shows
                    // the bundled hp01 image instead.
                    if(!DdStringUtils.isEmpty(item.getFollowHeadPortrait())){
                        holder.setImageUrl(DdFollowTwoFragment.this.getContext(), R.id.usericon, item.getFollowHeadPortrait());
                    }else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    // A new listener is set on every bind, so a recycled row always replaces the
                    // old listener and opens the user it currently shows, captured through the
                    // final item.
                    holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DdFollowTwoFragment.this.getActivity(), DdHomeActivity.class);
                            // The followed user's id travels under the "homeUserid" extra.
                            intent.putExtra("homeUserid", item.getFollowUserid());//传用户ID
                            DdFollowTwoFragment.this.getActivity().startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // Only the adapter is reset before refetching; this tab uses no video player, so there is
        // nothing to clear.
        myAdapter.initData();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean is) {
                refreshlayout.finishRefresh();
            }
        });

    }
    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean is) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Without a logged-in user there is no token to send, so the method returns at once and
        // doAction is not called on this path.
        if (UserHolder.getInstance().getUser() == null) {
            return;
        }
        // The null argument is passed unchanged. Page and rows come from the adapter, so load-more
        // fetches the next slice after whatever it already holds.
        YzServiceImpl.getInstance().getMyFollowList(this.getActivity(), UserHolder.getInstance().getUser().getToken(),null, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult status) {
                // The view check drops responses that arrive after the fragment's view is gone. A
                // non-200 status also skips this block but still reports true below.
                if (status != null && status.getStatus() == 200 && DdFollowTwoFragment.this.getView() != null) {
                    EUDataGridResult result = (EUDataGridResult) status.getData();
                    if (result != null) {
                        // The rows arrive untyped, so they are serialised to JSON and read back as
                        // a list of DdFollowUser.
                        List<DdFollowUser> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getRows()), DdFollowUser.class);
                        myAdapter.appendDataSource(list);
                    }
                    // A null result counts as a total of 0 when deciding whether no_more_box is
                    // displayed.
                    myAdapter.isDisplayNoMore(DdFollowTwoFragment.this.getView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                }
                if(doAction!=null){
                    // true signals that the request completed, so the caller can finish its
                    // refresh or load-more indicator.
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult status) {
                if(doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }
}
