/*
 * Shows eight fixed theme image URLs in a one-column list and marks the one already saved as the
 * current user's theme. onCreate sets the layout and then initAction builds the URL list and
 * passes it to doImagesAdapter. doImagesAdapter reads the saved theme once, under a key made from
 * a fixed prefix and the user id, before binding any rows. Tapping an image writes its URL under
 * that same key and closes the screen.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.diandian.DdPhotoBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.common.common.util.UserHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题背景选择
 */
public class DdMeChangeThemeActivity extends DdPhotoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initAction runs, because initAction looks up the title
        // and list views from it.
        this.setContentView(R.layout.smart_recycler_nav);
        this.initView();
        this.initAction();
    }

    private void initView() {

    }

    private void initAction(){
        TextView thisTitle = this.findViewById(R.id.title);
        thisTitle.setText("选择主题");
        List<String> imgUrlList = new ArrayList<>();
        imgUrlList.add("https://assets.example/common/tm01.jpg");
        imgUrlList.add("https://assets.example/common/tm02.jpg");
        imgUrlList.add("https://assets.example/common/tm03.jpg");
        imgUrlList.add("https://assets.example/common/tm04.jpg");
        imgUrlList.add("https://assets.example/common/tm05.jpg");
        imgUrlList.add("https://assets.example/common/tm06.jpg");
        imgUrlList.add("https://assets.example/common/tm07.jpg");
        imgUrlList.add("https://assets.example/common/tm08.jpg");
        //执行适配器
        this.doImagesAdapter(imgUrlList);
    }

    /**
     * 适配器
     * @param imgUrlList 数据列表
     */
    public void doImagesAdapter(List<String> imgUrlList) {
        // If reading storage throws, for example while no user is held, this stays null and no row
        // is marked as current.
        String currentTheme = null;
        try {
            currentTheme = String.valueOf(StorageUtils.getInstance().get(
                    "DD_KEY_THEME_BG" + UserHolder.getInstance().getUser().getUserid(), ""));
        }catch (Exception ignored){
        }
        //绑定视图
        RecyclerView recyclerView = this.findViewById(R.id.recyclerview);
        // A span count of 1 makes the grid a plain single-column vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //设置动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // currentTheme is reassigned inside the try block, so it is copied into a final local that
        // the anonymous adapter can capture.
        final String finalCurrentTheme = currentTheme;
        //适配器处理
        RCommonAdapter<String> rCommonAdapter = new RCommonAdapter<String>(this, R.layout.theme_item) {
            @Override
            public void convert(RCommonViewHolder holder, final String item) {
                //动态加载视图处理
                holder.setImageUrl(getApplicationContext(), R.id.image, item);
                //数据绑定
                if(finalCurrentTheme != null && finalCurrentTheme.equals(item)){
                    // Both branches are needed because row views are recycled: a row that showed
                    // the marker for an earlier item would keep it unless it is hidden again here.
                    holder.getView(R.id.is_current).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.is_current).setVisibility(View.GONE);
                }
                //图片点击事件
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The key is built the same way as the read above, so the next time this
                        // screen opens it marks this URL. The screen then finishes instead of
                        // rebinding the list.
                        StorageUtils.getInstance().put(
                                "DD_KEY_THEME_BG" + UserHolder.getInstance().getUser().getUserid(), item);
                        finish();
                    }
                });
            }
        };
        //启动适配
        recyclerView.setAdapter(rCommonAdapter);
        // Data is appended after the adapter is attached, so the rows are bound to the grid
        // manager set up above.
        rCommonAdapter.appendDataSource(imgUrlList);
    }

}
