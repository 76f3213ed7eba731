/*
 * Lists the logged-in user's saved addresses, with optional keyword search, paging and a path to
 * add or edit an address. Data is fetched from YzServiceImpl.getMyAddressList using the adapter's
 * current page and row count, and the rows are appended to the adapter. Every search, cancel,
 * refresh and resume first calls the adapter's initData, then fetches again. onResume performs the
 * first load, so the list also reloads after returning from the add or edit screen. Tapping a
 * row's main area returns that address as JSON with result code DD_RESULTCODE_ADDR_SET.
 */
package com.daldania.app.diandian.controller.addr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class DdUserAddrListActivity extends DdBaseActivity {

    private int layoutItemId;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    /**
     * Read from the launching Intent, 0 when absent, and passed unchanged to every address query.
     */
    private int addressType;
    /**
     * The current search keyword; null means no filter. Set by the search key and cleared by
     * cancel.
     */
    private String wd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addr_list);
        initDo();
        doAdapter();
        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No load happens in onCreate; this runs after it and after each return from
        // DdUserAddrSaveActivity, so an added or edited address appears without a manual refresh.
        myAdapter.initData();
        getListData(null);
    }

    private void initDo(){
        Intent intent = getIntent();
        addressType = intent.getIntExtra("addressType",0);
        System.out.println("addressType---------->"+addressType);

        //初始化
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.addr_item;
        final LinearLayout titleBox = findViewById(R.id.title_box);
        final LinearLayout wdBox = findViewById(R.id.wd_box);
        TextView titleText = findViewById(R.id.title);
        titleText.setText("请选择收货地址");
        // The header's save button is reused as a search toggle: it hides the title bar and shows
        // the keyword box.
        TextView saveView = findViewById(R.id.save);
        saveView.setText("搜索");
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBox.setVisibility(View.GONE);
                wdBox.setVisibility(View.VISIBLE);
            }
        });
        final EditText wdView = findViewById(R.id.wd);
        TextView toWdView = findViewById(R.id.to_wd);
        toWdView.setText("取消");
        // Cancel restores the title, drops the keyword and reloads from the start, so the
        // unfiltered list returns.
        toWdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBox.setVisibility(View.VISIBLE);
                wdBox.setVisibility(View.GONE);
                wdView.setText("");
                wd = null;
                myAdapter.initData();
                getListData(null);
            }
        });
        wdView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if(actionId == 3){
                    SoftKeyboardUtil.hideSoftKeyboard(DdUserAddrListActivity.this);
                    wd = v.getText().toString();
                    myAdapter.initData();
                    getListData(null);
                }
                return false;
            }
        });

        TextView addView = findViewById(R.id.add_new_addr);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getApplicationContext(), DdUserAddrSaveActivity.class);
                // The new-address screen gets addressType 1, not this screen's own addressType.
                intent1.putExtra("addressType", 1);
                startActivity(intent1);
            }
        });

    }

    private void doAdapter(){
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            //设置RecyclerView 布局管理器为垂直布局
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdAddress>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdAddress t) {
                    // isDefault equal to 1 shows the 默认 label; any other value shows an empty
                    // string.
                    holder.setText(R.id.name,t.getName())
                    .setText(R.id.isDefault,t.getIsDefault()==1?"默认":"")
                    .setText(R.id.fullAddress,t.getFullAddress())
                    .setText(R.id.tel,t.getTel())
                    ;
                    /**
                     *
                     * 监听事件
                     *
                     */
                    holder.getView(R.id.this_addr).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("选择地址");
                            Intent intent = new Intent();
                            // Tapping the row hands the whole address back to the caller as JSON
                            // and closes the list.
                            intent.putExtra("address", JsonUtils.objectToJson(t));
                            setResult(DdResources.DD_RESULTCODE_ADDR_SET, intent);
                            finish();
                        }
                    });
                    holder.getView(R.id.up_addr).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("选择地址");
                            Intent intent = new Intent(getApplicationContext(), DdUserAddrSaveActivity.class);
                            // Opens the save screen with this address for editing; the list
                            // reloads in onResume when the user comes back.
                            intent.putExtra("address", JsonUtils.objectToJson(t));
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            // Setup failures are logged only as the text 400.
            Log.e("TAG", "400");
        }
    }

    //下拉刷新、上拉加载更多
    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                doHeader();
                doFooter();
                // The adapter's initData runs before the fetch because getListData only appends
                // rows.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more sends the adapter's current page and row count and closes the footer
                // on success or failure alike.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }
    //下拉刷新
    private void doHeader(){

    }
    //上拉加载更多
    private void doFooter(){

    }

    @SuppressWarnings("unchecked")
    private void getListData(final DdResult.DoAction doAction){
        // Needs a logged-in user in UserHolder; the token goes with every address request.
        String token = UserHolder.getInstance().getUser().getToken();
        // 2、远程调用服务
        YzServiceImpl.getInstance().getMyAddressList(this, token,
                wd,null, addressType,2, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result!=null){
                    // Rows are appended only for status 200; other statuses skip the list update
                    // but still report true to doAction.
                    if (result.getStatus() == 200){
                        EUDataGridResult dataGridResult = (EUDataGridResult) result.getData();
                        if (dataGridResult!=null){
                            // A JSON round trip turns the untyped grid rows into a typed DdAddress
                            // list.
                            String jsonStr = JsonUtils.objectToJson(dataGridResult.getRows());
                            List<DdAddress> list = JsonUtils.jsonToList(jsonStr,DdAddress.class);
                            myAdapter.appendDataSource(list);
                        }
                        // Passes the server's total, or 0 when there is no grid, with the
                        // no_more_box view id so the adapter can decide whether to show the
                        // end-of-list marker.
                        myAdapter.isDisplayNoMore(getWindow().getDecorView(),dataGridResult!=null?dataGridResult.getTotal():0L,R.id.no_more_box);
                    }
                }
                if (doAction!=null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }
}
