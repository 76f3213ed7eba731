/*
 * Shows a paged list of stall items fetched through YzServiceImpl with the current user's token,
 * and returns the item the user picks to the calling screen. onCreate binds the views, builds the
 * adapter and then loads the first page. The adapter is the shared state: getListData reads its
 * page and row count and appends each returned page to it. Pull-down resets the adapter with
 * initData and fetches again, and pull-up fetches with the adapter's current paging. Each
 * request's callback ends the matching refresh or load animation.
 */
package com.daldania.app.diandian.controller.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallItem;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;
import java.util.Map;

public class DdItemListActivity extends DdBaseActivity {

    private RecyclerView recyclerView; // 声明recycleView对象
    private RefreshLayout mRefreshLayout;
    /**
     * Set once in doAdapter. getListData reads its paging from it and appends results into it, so
     * doAdapter must run before any load is requested.
     */
    private RCommonAdapter myAdapter = null;
    /**
     * Row layout resource chosen in initDo and passed to the adapter constructor, so initDo must
     * run before doAdapter.
     */
    private int layoutItemId;

    /**
     * The call order in onCreate matters: initDo sets the views and row layout that doAdapter
     * uses, and the first load in doRefresh needs the adapter that doAdapter builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置内容视图
        setContentView(R.layout.add_item_list);

        // 执行初始化
        initDo();
        // 加载适配器
        doAdapter();
        // 触发刷新
        doRefresh();
    }

    private void initDo() {

        // 初始化recyclerView
        this.recyclerView = findViewById(R.id.recyclerview);

        // 下拉刷新
        mRefreshLayout = findViewById(R.id.smartrefresh);

        // item
        this.layoutItemId = R.layout.add_item;

        // 标题
        TextView title = this.findViewById(R.id.title);
        title.setText("选择关联宝贝");

        // 按钮
        Button back = this.findViewById(R.id.back);
        // Closing here never calls setResult, so the caller gets Android's default canceled result
        // rather than DD_RESULTCODE_FORITEM.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void doAdapter() {

        try {

            /**
             * 设置recycleView
             */
            // 设置线性布局 LinearLayoutManager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // 2. 设置布局管理器
            recyclerView.setLayoutManager(layoutManager);
            // 4. 设置item增减动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Each row reads only the first image of getGoodsImages; an item with an empty
            // image list uses an empty image url.
            this.myAdapter = new RCommonAdapter<DdStallItem>(this, this.layoutItemId) {

                @Override
                public void convert(final RCommonViewHolder holder, final DdStallItem item) {

                    // A new StatusEnum is made for each bound row; its sell-item status table
                    // turns item.getStatus() into the label shown in the status view.
                    StatusEnum se = new StatusEnum();

                    final String image = item.getGoodsImages().isEmpty() ? "" : item.getGoodsImages().get(0);

                    // The setters return the holder so they can be chained. The price line is the
                    // text that getNumberPrice builds from the item's JSON price field.
                    holder.setImageUrl(getApplicationContext(), R.id.image, image) // 设置图片
                            .setText(R.id.title, item.getGoodsTitle())
                            .setText(R.id.attr_price, "拼团价 " + getNumberPrice(item.getPrice())) // 设置拼团价所有价格单
                            .setText(R.id.status, se.getSellItemStatus().getName(item.getStatus())); // 设置状态

                    // 整个盒子
                    holder.getView(R.id.add_item_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extras carry the same image url the row shows (first image or
                            // empty), the title, and the stall id under the key "sellItemId". The
                            // result code lets the caller's onActivityResult tell this picker
                            // apart from others.
                            Intent intent = new Intent();
                            intent.putExtra("image", image);
                            intent.putExtra("title", item.getGoodsTitle());
                            intent.putExtra("sellItemId", item.getStallId());
                            DdItemListActivity.this.setResult(DdResources.DD_RESULTCODE_FORITEM, intent); //返回一个成功的状态
                            finish();
                        }
                    });
                }
            };

            // 5. 设置recyclerview使用adapter
            recyclerView.setAdapter(myAdapter);

        } catch (Exception e) {
            // Any exception while building the list is only logged with a fixed tag and message;
            // it is not rethrown, and myAdapter keeps whatever value it had.
            Log.e("TAG", "400");
        }

    }

    /* 获取拼团价格描述，如 "2单9.9元, 5单8.8元" */
    private String getNumberPrice(String strPrices) {
        // The input is a JSON object whose "prices" array holds entries with "number" and "price".
        // Each price is an integer divided by 100, so
        // {"prices":[{"number":2,"price":990},{"number":5,"price":880}]} gives "2单9.9元, 5单8.8元".
        String strTxt = "";
        try {

            String number = "";
            double price = 0;
            String strPrice = "";
            Map<String, Object> attrMap = JsonUtils.jsonToPojo(strPrices, Map.class);

            // "prices" is serialized again and parsed as a list of maps. This JSON round trip
            // turns the untyped value from the first parse into a List of Map entries.
            String strAttrList = JsonUtils.objectToJson(attrMap.get("prices"));
            List<Map<String, Object>> attrList = (List<Map<String, Object>>) (List) JsonUtils.jsonToList(strAttrList, Map.class);

            // 打印
            System.out.println("attrList------------------->" + JsonUtils.objectToJson(attrList));

            if (null != attrList && attrList.size() > 0) {
                // 循环绑定所有属性
                for (Map<String, Object> attr : attrList) {
                    // A missing "number" or "price" key throws a NullPointerException. Price text
                    // that is not an integer, such as "9.9", makes parseLong throw. Both are
                    // caught below, and the result keeps only the entries already built.
                    number = attr.get("number").toString();
                    price = Long.parseLong(attr.get("price").toString());
                    // price is a double, so the division keeps the fraction. A whole amount still
                    // prints a decimal: 1000 becomes 10.0, giving "元" text like "3单10.0元".
                    price = price/100;
                    strPrice = number + "单" + price + "元";
                    // The first entry stands alone, and each later entry is joined with ", ".
                    if ("".equals(strTxt)) {
                        strTxt = strPrice;
                    } else {
                        strTxt += ", " + strPrice;
                    }
                }
            }
        } catch (Exception e) {
            // On any failure, including null or malformed input, the method returns the text built
            // so far, which may be "".
            e.printStackTrace();
        }
        return strTxt;
    }

    /**
     * Enables both gestures, loads the first page, and only then attaches the refresh and
     * load-more listeners.
     */
    private void doRefresh() {

        // 设置允许下刷新
        mRefreshLayout.setEnableRefresh(true);
        // 设置允许上拉加载
        mRefreshLayout.setEnableLoadmore(true);

        // Clears any refresh or load-more state before the first load. That load is requested with
        // a null callback, because no gesture is waiting to be finished.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // 加载第一页数据
        this.getListData(null);

        //触发刷新事件
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                // 头部
                doHeader();
                // 尾部
                doFooter();

                // 刷新适配器的数据
                myAdapter.initData();

                // initData runs before this call, so the request reads the page and row count that
                // initData leaves on the adapter. The callback ends the refresh whether the
                // request succeeded or failed.
                getListData(new DdResult.DoAction() {

                    @Override
                    public void isDo(boolean bol) {
                        refreshlayout.finishRefresh();
                    }

                });

            }

        });

        //触发加载事件
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Requests with the adapter's current page and rows without resetting anything.
                // The callback ends the load-more whether or not the request succeeded.
                getListData(new DdResult.DoAction() {

                    @Override
                    public void isDo(boolean bol) {
                        refreshlayout.finishLoadmore();
                    }

                });
            }

        });

    }

    /**
     * Called on every pull-down refresh before the adapter is reset; its body is empty.
     */
    private void doHeader() {
    }

    private void doFooter() {
    }

    /**
     * Fetches one page from the adapter's page and row count. doAction may be null, as it is for
     * the first load from doRefresh.
     */
    private void getListData(final DdResult.DoAction doAction) {

        YzServiceImpl.getInstance().getKLMItemList(
                DdItemListActivity.this, // 当前上下文
                UserHolder.getInstance().getUser().getKlmToken(),
                this.myAdapter.getPage(),
                this.myAdapter.getRows(),
                new DdResult.Callback() {

                    @Override
                    public void success(DdResult result) {
                        List<DdStallItem> list = null;
                        if (result != null && result.getStatus() == 200) { // result 不为空 并且属性status==200 说明调用服务器返回的数据已经成功了
                            EUDataGridResult data = (EUDataGridResult) result.getData();
                            if (data != null) {
                                // The rows are serialized and parsed again as DdStallItem, which
                                // turns the generic row objects into typed items before they are
                                // appended.
                                String strList = JsonUtils.objectToJson(data.getRows());
                                list = JsonUtils.jsonToList(strList, DdStallItem.class);
                                myAdapter.appendDataSource(list);
                            }
                            // 设置是否显示无更多
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), data != null ? data.getTotal() : 0, R.id.no_more_box); // 显示无更多
                        } else {
                            // 设置是否显示无更多
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), 0, R.id.no_more_box); // 显示无更多
                        }
                        // doAction gets true after every success callback, even when the status is
                        // not 200 and nothing was appended.
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        // On failure, the adapter and the no-more box are left unchanged; only the
                        // waiting gesture is ended.
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }

                }
        );

    }

}
