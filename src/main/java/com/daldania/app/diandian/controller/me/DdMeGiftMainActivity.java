/*
 * Menu screen that only routes the user to other screens and keeps no state of its own. The two
 * blocks with ids audio and video both open DdMeChatTimeGiftSetActivity and differ only in the
 * chatFeesType extra, 2 or 3. The three text links all open DdMeGiftListActivity and differ only
 * in the type extra, 1, 3 or 5. Each click builds a fresh Intent.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeGiftMainActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_gift_main);
        // initAction looks its views up in the inflated layout, so it has to run after
        // setContentView.
        initAction();
    }

    private void initAction() {

        LinearLayout audio = (LinearLayout) findViewById(R.id.audio);
        LinearLayout video = (LinearLayout) findViewById(R.id.video);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeGiftMainActivity.this, DdMeChatTimeGiftSetActivity.class);
                // This extra value is the only thing that tells the audio click apart from the
                // video click below, since both start the same activity.
                intent.putExtra("chatFeesType", 2);
                startActivity(intent);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeGiftMainActivity.this, DdMeChatTimeGiftSetActivity.class);
                intent.putExtra("chatFeesType", 3);
                startActivity(intent);
            }
        });
        TextView expend = (TextView) findViewById(R.id.to_m_expend);
        TextView income = (TextView) findViewById(R.id.from_m_income);
        TextView settlement = (TextView) findViewById(R.id.settlement_month);
        expend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list screens are started from the application context rather than the
                // activity. The type extra (1 here, 3 and 5 in the next two handlers) is the only
                // value that differs between the three links.
                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
    }
}
