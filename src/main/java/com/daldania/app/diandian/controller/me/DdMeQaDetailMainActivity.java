/*
 * A menu screen whose five text entries, q1 to q5, each open DdMeQaDetailListActivity with a
 * "type" extra from 1 to 5. That number is the only thing that decides which list the list
 * activity fetches, titles and renders. onCreate inflates the layout and then attaches the click
 * handlers in initAction.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeQaDetailMainActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    private int layoutItemId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_qa_main);
        initView();
        initAction();
    }


    private void initAction() {

        // These ids must exist in the me_qa_main layout; otherwise the setOnClickListener calls
        // below fail.
        TextView q1 = findViewById(R.id.q1);
        TextView q2 = findViewById(R.id.q2);
        TextView q3 = findViewById(R.id.q3);
        TextView q4 = findViewById(R.id.q4);
        TextView q5 = findViewById(R.id.q5);
        q1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeQaDetailListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        q2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeQaDetailListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        q3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeQaDetailListActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        q4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeQaDetailListActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        q5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeQaDetailListActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
    }

    private void initView() {
    }
}
