/*
 * A form where the buyer enters return-shipment logistics for an after-sale. It shows the return
 * consignee, phone and address from the "afterSale" JSON extra. The courier is picked in
 * DdLogisticsComListActivity through startActivityForResult, and the tracking number is typed into
 * a text field. After confirmation it sends the order id, courier id, number and courier name with
 * the klm token, and closes once a 200 status comes back. ddLogistics carries the picked courier
 * from onActivityResult to the submit step.
 */
package com.daldania.app.diandian.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdAfterSale;
import com.daldania.app.common.common.pojo.DdLogistics;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdBuyReturnLogisticsActivity extends DdBaseActivity {

    private Long stallOrderId;
    /**
     * Null until a courier comes back from the list screen; submission is refused while it is
     * null.
     */
    private DdLogistics ddLogistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_return_logistics);

        initView();
        initAction();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent and is sent as is with the logistics.
        stallOrderId = intent.getLongExtra("stallOrderId", 0);

        String afterSaleStr = intent.getStringExtra("afterSale");
        // Used only to fill the three return-address fields here; it is not kept for later use.
        DdAfterSale afterSale = JsonUtils.jsonToPojo(afterSaleStr, DdAfterSale.class);

        TextView return_consignee_view = (TextView) findViewById(R.id.return_consignee);
        return_consignee_view.setText(afterSale.getReturnConsignee());

        TextView return_contact_tel_view = (TextView) findViewById(R.id.return_contact_tel);
        return_contact_tel_view.setText(afterSale.getReturnContactTel());

        TextView return_address_view = (TextView) findViewById(R.id.return_address);
        return_address_view.setText(afterSale.getReturnAddress());
    }

    private void initView() {

    }

    private void initAction() {
        TextView name_view = (TextView) findViewById(R.id.title);
        name_view.setText("设置物流");

        Button toSet = findViewById(R.id.to_set);
        toSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGroupReturnPrologistics();
            }
        });

        TextView logisticsNameView = findViewById(R.id.logistics_name);
        logisticsNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdLogisticsComListActivity.class);
                // This request code is checked in onActivityResult together with the list screen's
                // result code.
                startActivityForResult(intent, DdResources.DD_REQUESTCODE_LOGTS_SET);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must match; any other result leaves the
        // earlier courier choice in place.
        if(DdResources.DD_RESULTCODE_LOGTS_SET == resultCode && DdResources.DD_REQUESTCODE_LOGTS_SET == requestCode) {
            String logisticsStr = data.getStringExtra("logistics");
            DdLogistics logistics = JsonUtils.jsonToPojo(logisticsStr, DdLogistics.class);
            // If the JSON does not parse to a courier, the previous selection and its label stay
            // as they were.
            if(logistics != null) {
                ddLogistics = logistics;
                TextView logisticsNameView = findViewById(R.id.logistics_name);
                logisticsNameView.setText(ddLogistics.getName());
            }
        }
    }

    private void addGroupReturnPrologistics() {
        // Checks run in a fixed order, courier first and then tracking number, and only when both
        // pass does the confirmation appear.
        if(ddLogistics == null) {
            showToast("请选择快递公司");
            return;
        }
        TextView numberView = findViewById(R.id.logistics_number);
        String logisticsNumber = numberView.getText().toString();
        if(DdStringUtils.isEmpty(logisticsNumber)) {
            showToast("请输入快递单号");
            return;
        }

        // isDoEnter is inherited and reports the user's answer through isDo; a false answer ends
        // here without any request.
        isDoEnter("确认提交？", new DdResult.DoAction() {
            @Override
            public void isDo(boolean is) {
                if(!is) {
                    return;
                }

                YzServiceImpl.getInstance().addGroupReturnPrologistics(DdBuyReturnLogisticsActivity.this, UserHolder.getInstance().getUser().getKlmToken(),
                        stallOrderId, ddLogistics.getId(), logisticsNumber, ddLogistics.getName(),
                        new DdResult.Callback() {
                            @Override
                            public void success(DdResult result) {
                                // A non-200 status and the empty failed callback both leave the
                                // form open with its entries, so the user can submit again.
                                if(result == null || result.getStatus() != 200) {
                                    return;
                                }
                                showToast("提交成功");
                                finish();
                            }
                            @Override
                            public void failed(DdResult result) {}
                        });
            }
        });
    }
}
