/*
 * Two rows, audio and video, that each open the gift-setting screen, passing chatFeesType 2 for
 * audio and 3 for video.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 设置礼物
 */
public class DdMeChatTimeGiftActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_time_gift);

        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAction() {
        LinearLayout audio = findViewById(R.id.audio);
        LinearLayout video = findViewById(R.id.video);

        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeChatTimeGiftActivity.this, DdMeChatTimeGiftSetActivity.class);
                // DdMeChatTimeGiftSetActivity reads this with a default of 0, and it sends the
                // value with both the load and the save request.
                intent.putExtra("chatFeesType", 2);
                startActivity(intent);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeChatTimeGiftActivity.this, DdMeChatTimeGiftSetActivity.class);
                // Only the fee type passed differs from the audio row; nothing is expected back.
                intent.putExtra("chatFeesType", 3);
                startActivity(intent);
            }
        });
    }

    private void initView() {
    }
}
