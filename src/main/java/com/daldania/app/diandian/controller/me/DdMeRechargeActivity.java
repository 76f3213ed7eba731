/*
 * Lets the user type a coin count, shows the price on the button while they type, and on tap
 * creates a recharge order and opens the cashier screen. The text watcher keeps payAmount in step
 * with the field, and rechargeForCoin reads only that field, so the request uses whatever the last
 * edit produced. On status 200 the returned data is parsed as the order id and passed to
 * DdCashierActivity.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.trade.DdCashierActivity;

public class DdMeRechargeActivity extends DdBaseActivity {

    /**
     * Set only by the text watcher. It is null when the field is empty or cannot be parsed, and
     * otherwise holds the fen conversion of the typed count.
     */
    private Long payAmount; // 分

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_recharge);

        // activity
        initView();

        // 操作动作
        initAction();
    }

    private void initView() {

    }

    private void initAction() {

        final EditText E_number = (EditText)findViewById(R.id.number);
        final Button toRecharge = (Button)findViewById(R.id.to_recharge);

        // 编辑框添加监听事件
        E_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recomputes the amount on each edit. Input the parser rejects, such as a value
                // too large for Long, clears the amount as an empty field does.
                if (!DdStringUtils.isEmpty(E_number.getText())) {
                    String number = E_number.getText().toString();
                    Long E_num;
                    try {
                        E_num = Long.valueOf(number); // 充值数量
                    } catch (NumberFormatException e) {
                        payAmount = null;
                        toRecharge.setText("下一步");
                        return;
                    }
                    // The fen conversion is the amount that is sent, while the label shows the
                    // yuan conversion of the same count.
                    payAmount = DdStringUtils.getCnumToMnFen(E_num);

                    toRecharge.setText("下一步  需支付 ¥" + DdStringUtils.getCnumToMnYuan(E_num));

                } else {
                    payAmount = null;
                    toRecharge.setText("下一步");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        toRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rechargeForCoin();
            }
        });
    }

    private void rechargeForCoin() {
        // A null amount means the field is empty or unparseable. A parsed count whose converted
        // amount is zero or negative is rejected by the second check.
        if(DdStringUtils.isEmpty(payAmount)){
            showToast("请输入需要充值的数量");
            return;
        }
        if(payAmount <= 0){
            showToast("请输入大于0的整数");
            return;
        }

        // The user's token and the fen amount are sent, and the server creates the recharge order.
        YzServiceImpl.getInstance().rechargeForCoin(this,UserHolder.getInstance().getUser().getToken(), payAmount, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {

                    //跳转至收银台页面
                    Intent intent = new Intent(getApplicationContext(), DdCashierActivity.class);
                    // The reply data is parsed as a Long order id. assignPayingWays is always 2
                    // from this screen.
                    intent.putExtra("payOrderId", Long.valueOf(result.getData().toString()));
                    intent.putExtra("assignPayingWays",2);
                    startActivity(intent);
                } else {
                    // A non-200 reply shows the server's message, or a fixed fallback when there
                    // is no reply object. A failed callback shows nothing.
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
            }

            @Override
            public void failed(DdResult result) {

            }
        });
    }
}
