/*
 * Presents a fixed list of chat-room cover images in a three-column grid and returns the one the
 * user taps. The current cover, passed in as the "cover" extra, is marked on the tile whose URL
 * matches it. Tapping any tile puts that image URL into a result intent and closes the screen.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdMeChatRoomCoverListActivity extends DdBaseActivity {

    /**
     * Current cover URL from the caller; it stays null when the intent carries none, and then no
     * tile is marked.
     */
    private String cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        initView();
        initAction();
    }

    private void initView() {}

    private void initAction() {
        TextView title = findViewById(R.id.title);
        title.setText("选择聊天封面");

        Intent intent = getIntent();
        if (intent != null) {
            cover = intent.getStringExtra("cover");
        }

        // Twelve images in three columns make four rows, and the order here is the display order.
        List<String> images = new ArrayList<>();
        images.add("https://media.example/common/bg00.jpg");
        images.add("https://media.example/common/bg09.jpg");
        images.add("https://media.example/common/bg03.jpg");
        images.add("https://media.example/common/bg12.jpg");
        images.add("https://media.example/common/bg01.jpg");
        images.add("https://media.example/common/bg05.jpg");
        images.add("https://media.example/common/bg06.jpg");
        images.add("https://media.example/common/bg07.jpg");
        images.add("https://media.example/common/bg04.jpg");
        images.add("https://media.example/common/bg08.jpg");
        images.add("https://media.example/common/bg10.jpg");
        images.add("https://media.example/common/bg11.jpg");
        doImagesAdapter(images);
    }

    public void doImagesAdapter(List<String> roomImages) {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each tile uses the me_chat_room_bg layout, and its image is loaded from the URL item.
        RCommonAdapter<String> mAdapter = new RCommonAdapter<String>(this, R.layout.me_chat_room_bg) {
            @Override
            public void convert(RCommonViewHolder holder, final String item) {
                holder.setImageUrl(DdMeChatRoomCoverListActivity.this, R.id.image, item);
                // Matching uses exact string equality against the URL. The else branch clears the
                // marker on recycled views that were marked before.
                if(cover != null && cover.equals(item)) {
                    holder.getView(R.id.is_current).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.is_current).setVisibility(View.GONE);
                }
                holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("cover", item);
                        // The result code is DdResources.DD_REQUESTCODE_CHAT_COVER and the chosen
                        // URL sits under "cover"; the caller has to read both.
                        setResult(DdResources.DD_REQUESTCODE_CHAT_COVER, intent);
                        finish();
                    }
                });
            }
        };

        recyclerView.setAdapter(mAdapter);
        // Keeps up to ten recycled views of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,10);
        // Data is appended after the adapter is attached, so the grid fills from this list in
        // order.
        mAdapter.appendDataSource(roomImages);
    }

}
