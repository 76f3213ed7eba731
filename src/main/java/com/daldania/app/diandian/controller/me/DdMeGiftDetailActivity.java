/*
 * Shows the gift screen, whose three text links each open DdMeGiftListActivity. Each link passes a
 * different "type" extra to choose what that list shows. onCreate must set the me_gift layout
 * before initAction looks up the links by id.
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

public class DdMeGiftDetailActivity extends DdBaseActivity {
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    private int layoutItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_gift);

        initView();
        initAction();
    }

    private void initView() {

    }

    /**
     * The three handlers differ only in the "type" value they pass: 1 for the expend link, 3 for
     * income and 5 for the settlement month link.
     */
    private void initAction() {
        TextView toMExpend = findViewById(R.id.to_m_expend);
        TextView fromMIncome = findViewById(R.id.from_m_income);
        TextView settlementMonth = findViewById(R.id.settlement_month);

        toMExpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context to build the intent, while startActivity is called
                // on this activity.
                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                intent.putExtra("type", 1);

                startActivity(intent);
            }
        });

        fromMIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                intent.putExtra("type", 3);

                startActivity(intent);
            }
        });

        settlementMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DdMeGiftListActivity.class);
                intent.putExtra("type", 5);

                startActivity(intent);
            }
        });
    }
}
