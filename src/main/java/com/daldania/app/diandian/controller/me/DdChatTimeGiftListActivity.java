/*
 * Lets the user pick a gift from a server-provided list and returns it to the calling screen.
 * onCreate inflates the layout, then initDo finds the title and recycler view and picks the row
 * layout, and doAdapter builds the adapter from both. getListData then loads the list once for the
 * current user's token, and that order matters because its callback writes into myAdapter. Tapping
 * a row returns the gift as JSON in the "item" extra with result code DdResources.DDRESULT_GIFT
 * and closes the screen. No refresh or paging is triggered here.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class DdChatTimeGiftListActivity extends DdBaseActivity {
    private RCommonAdapter myAdapter;
    /**
     * The row layout resource, set in initDo; doAdapter reads it, so initDo has to run first.
     */
    private int layoutItemId;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_nav);
        initDo();
        doAdapter();
        getListData(null);
    }
    private void initDo() {
        ((TextView)findViewById(R.id.title)).setText("请选择礼物");
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        layoutItemId=R.layout.me_gift_item;
    }

    private void doAdapter() {
        // Any exception during setup is logged with tag "TAG" and message "400" and is not
        // rethrown.
        try  {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdGift>(DdChatTimeGiftListActivity.this,layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdGift item) {
                    // Each gift must have at least one image, since only element 0 is shown. The
                    // price is converted by getCoinToCnum and suffixed with "点金".
                    holder.setImageUrl(getBaseContext(),R.id.img,item.getImages().get(0)).setText(R.id.price, DdStringUtils.getCoinToCnum(item.getPrice())+"点金").setText(R.id.title,item.getTitle());
                    holder.getView(R.id.item_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The whole gift is serialized, so the caller can rebuild it from the
                            // "item" extra once it sees DDRESULT_GIFT.
                            intent.putExtra("item", JsonUtils.objectToJson(item));
                            setResult(DdResources.DDRESULT_GIFT, intent);//到聊天页
                            finish();
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){Log.e("TAG","400");}
    }

    private void getListData(final DdResult.DoAction doAction) {
        // This assumes UserHolder already holds a logged-in user, because its token is read before
        // the request is sent.
        YzServiceImpl.getInstance().getGiftList(DdChatTimeGiftListActivity.this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                if(data!=null && data.getStatus()==200){
                    EUDataGridResult page = (EUDataGridResult)data.getData();
                    if(page!=null) {
                        List<DdGift> list = JsonUtils.jsonToList(JsonUtils.objectToJson(page.getRows()), DdGift.class);
                        myAdapter.appendDataSource(list);
                    }
                    // The total falls back to 0 when there is no page, and a non-200 or null
                    // result also passes 0, so the no_more_box view is updated on every success
                    // callback.
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(),page!=null? page.getTotal():0,R.id.no_more_box);
                }else {
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(),0,R.id.no_more_box);
                }
                // onCreate passes null here, so no completion action runs for the initial load.
                if(doAction!=null){doAction.isDo(true);}
            }
            @Override
            public void failed(DdResult data) {
                if(doAction!=null){doAction.isDo(false);}
            }
        });
    }
}
