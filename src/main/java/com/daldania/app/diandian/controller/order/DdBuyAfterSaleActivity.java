/*
 * Lets a buyer file an after-sale request for one stall order. The order id comes from the
 * launching intent, and a reason is picked from a popup of three preset labels. A confirm dialog
 * then starts a chain of two server calls: applyStallOrderAfterSales with the account token, then,
 * only on a 200 status, createGroupAfterSale with the klm token and the reason plus optional
 * supplement text. The activity closes only after the second call also returns 200. reasonBase is
 * the state shared between the popup handlers, which write it, and the submit path, which reads
 * it.
 */
package com.daldania.app.diandian.controller.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdBuyAfterSaleActivity extends DdBaseActivity {

    private TextView chooseReason;
    /**
     * Text of the chosen popup option; it stays null until a choice is made, and
     * applyStallOrderAfterSales refuses to submit while it is empty.
     */
    private String reasonBase;
    /**
     * Read from the "stallOrderId" extra, defaulting to 0 when the extra is absent, and sent
     * unchanged to both server calls.
     */
    private Long stallOrderId;
    private View popView;
    private PopupWindow mPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_after_sale);

        // initView must run before initPopAndClickListener, which looks up the option views inside
        // popView.
        initView();
        initAction();
        initData();
        initPopAndClickListener();
    }

    private void initView() {
        // Inflated without a parent; the inherited initPop wraps it in the PopupWindow that
        // showPop later anchors to the tapped reason field.
        popView = LayoutInflater.from(this).inflate(R.layout.buy_pop_layout, null);
        mPop = initPop(popView);
    }

    private void initData() {
        Intent intent = getIntent();
        stallOrderId = intent.getLongExtra("stallOrderId", 0);
    }

    private void initAction() {
        TextView name_view = (TextView) findViewById(R.id.title);
        name_view.setText("申请售后");

        Button toApply = findViewById(R.id.to_apply);
        toApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming only calls applyStallOrderAfterSales; the reason check happens there,
                // so this dialog appears even before a reason is chosen.
                new AlertDialog.Builder(DdBuyAfterSaleActivity.this,R.style.myCorDialog)
                        .setTitle("确定申请售后？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                applyStallOrderAfterSales();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Does nothing beyond the dialog's default dismissal, so cancelling
                            // leaves the chosen reason and supplement in place.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
            }
        });

        chooseReason = findViewById(R.id.choose_reason);
        chooseReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
            }
        });

    }

    private void initPopAndClickListener() {
        TextView wd0 = popView.findViewById(R.id.wd0);
        TextView wd1 = popView.findViewById(R.id.wd1);
        TextView wd2 = popView.findViewById(R.id.wd2);
        TextView closeView = popView.findViewById(R.id.colse);

        // Each option copies its own label into reasonBase and the visible field, then closes the
        // popup; picking again overwrites the earlier choice.
        wd0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonBase = wd0.getText().toString();
                chooseReason.setText(reasonBase);
                mPop.dismiss();
            }
        });
        wd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonBase = wd1.getText().toString();
                chooseReason.setText(reasonBase);
                mPop.dismiss();
            }
        });
        wd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonBase = wd2.getText().toString();
                chooseReason.setText(reasonBase);
                mPop.dismiss();
            }
        });

        // Closing the popup without picking keeps whatever reason was chosen before.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPop.dismiss();
            }
        });
    }

    private void applyStallOrderAfterSales() {
        // Blocks submission until a popup option has been picked; the supplement text alone is not
        // enough.
        if(DdStringUtils.isEmpty(reasonBase)) {
            showToast("请选择申请理由");
            return;
        }

        TextView reasonView = findViewById(R.id.reason_supplement);
        // The supplement may be empty; it is still appended after a space, so reason "A" with no
        // supplement is sent as "A ".
        String reasonSupplement = reasonView.getText().toString();

        // This first call authenticates with getToken, while createGroupAfterSale uses
        // getKlmToken.
        YzServiceImpl.getInstance().applyStallOrderAfterSales(this,
                UserHolder.getInstance().getUser().getToken(), stallOrderId,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // A non-200 status stops the chain and shows the server message; the
                        // failed callback is empty, so a failed request leaves the screen
                        // unchanged with no message.
                        if(result == null || result.getStatus() != 200) {
                            showToast(result.getMsg());
                            return;
                        }
                        // Only reached after the first call succeeds, so the group after-sale
                        // record is never created on its own.
                        createGroupAfterSale(reasonBase+" "+reasonSupplement);
                    }
                    @Override
                    public void failed(DdResult result) {}
                });
    }

    private void createGroupAfterSale(String reason) {
        YzServiceImpl.getInstance().createGroupAfterSale(this,
                UserHolder.getInstance().getUser().getKlmToken(), stallOrderId,
                reason, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result == null || result.getStatus() != 200) {
                            showToast(result.getMsg());
                            return;
                        }
                        // The only exit path from this screen after a submission; every other
                        // outcome keeps the form open for another try.
                        showToast("操作成功");
                        finish();
                    }

                    @Override
                    public void failed(DdResult result) {}
                });
    }

}
