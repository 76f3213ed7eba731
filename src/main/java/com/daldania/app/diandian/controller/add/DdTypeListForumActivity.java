/*
 * Presents a fixed list of three forum question types and returns the chosen one to the calling
 * screen. onCreate binds the views, builds the adapter from the row layout set in initDo, and then
 * doRefresh turns off every pull gesture and fills the adapter once from a hardcoded list. Tapping
 * a row serializes the chosen enum constant to JSON, sets it as the activity result and closes the
 * screen.
 */
package com.daldania.app.diandian.controller.add;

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
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdTypeListForumActivity extends DdBaseActivity {

    private RecyclerView recyclerView; // 声明recycleView对象
    private RefreshLayout mRefreshLayout;
    /**
     * Built in doAdapter; getListData appends the choices into it, so doAdapter must run before
     * doRefresh.
     */
    private RCommonAdapter myAdapter = null;
    private int layoutItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置内容视图
        setContentView(R.layout.addr_notice_type);

        // 执行初始化
        initDo();
        // 加载适配器
        doAdapter();
        // 触发刷新
        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDo() {

        // 初始化recyclerView
        this.recyclerView = findViewById(R.id.recyclerview);
        // dip2px converts 30dp to pixels for the screen's density, for example 60 px at density
        // 2.0. This keeps the same physical gap above the list on any screen; the other sides are
        // set to 0.
        this.recyclerView.setPadding(0, DisplayUtil.dip2px(getApplicationContext(), 30), 0, 0); // top为30dp

        // 下拉刷新
        mRefreshLayout = findViewById(R.id.smartrefresh);

        // item
        this.layoutItemId = R.layout.add_notice_type_item;

        // 标题
        TextView title = this.findViewById(R.id.title);
        title.setText("请选择问题类型");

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

            this.myAdapter = new RCommonAdapter<TypeEnum.ForumType>(this, this.layoutItemId) {

                @Override
                public void convert(final RCommonViewHolder holder, final TypeEnum.ForumType item) {

                    holder.setText(R.id.name, item.getName());

                    // 整个盒子
                    holder.getView(R.id.type_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The caller gets the choice as a JSON string under "item" and must
                            // parse it back into a ForumType. The result code DD_RESULT_FORUM_TYPE
                            // tells this picker apart from the other type pickers.
                            intent.putExtra("item", JsonUtils.objectToJson(item));
                            setResult(DdResources.DD_RESULT_FORUM_TYPE, intent); //返回一个成功的状态
                            finish();
                        }
                    });
                }
            };

            // 5. 设置recyclerview使用adapter
            recyclerView.setAdapter(myAdapter);

        } catch (Exception e) {
            // Setup failures are logged with a fixed tag and message and are not rethrown.
            Log.e("TAG", "400");
        }

    }

    /**
     * Unlike the other type pickers, this one turns off pull-down refresh and pull-up loading, so
     * the list stays fixed and is filled only once.
     */
    private void doRefresh() {

        // 禁止下拉刷新
        mRefreshLayout.setEnableRefresh(false);
        // 禁止上拉加载
        mRefreshLayout.setEnableLoadmore(false);

        // Ends any refresh or load state before the list is filled.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // 拉动时内容不跟随移动
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        // With content translation off for both the header and the footer, the list does not move
        // during a pull, even though no pull gesture is enabled.
        mRefreshLayout.setEnableFooterTranslationContent(false);

        // 加载数据
        this.getListData();

    }

    /* 获取数据 */
    private void getListData() {

        // The add calls set the display order of the three rows. The list is appended once, from
        // doRefresh during onCreate.
        List<TypeEnum.ForumType> list = new ArrayList<>();

        list.add(TypeEnum.ForumType.EDUCATION);
        list.add(TypeEnum.ForumType.ANCHOR);
        list.add(TypeEnum.ForumType.LIFE);

        // 设置
        this.myAdapter.appendDataSource(list);

    }

}
