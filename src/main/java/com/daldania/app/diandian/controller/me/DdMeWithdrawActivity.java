/*
 * Withdraws money by two paths from one form. The amount is checked by getFee; the 点金 path also
 * needs a chosen way and an account. onCreate reads the two balances from the intent and shows
 * them, wires the buttons, and asks the server for the limits and fee ratio, which getWithdrawInfo
 * both displays and stores for getFee. The chosen way comes back from DdMeWithdrawWaysTypeActivity
 * through onActivityResult. Both submit paths end in withdrawDone, which closes the screen only on
 * status 200.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdWithdrawInfo;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 提现: the amount is typed in yuan and sent in fen (分). 点金 goes out through the chosen way
 * (withdrawFromCoin), 收益 through startWithdraw. The balances come from DdMePocketActivity and may
 * be null when it had not loaded them yet; the server then decides alone.
 */
public class DdMeWithdrawActivity extends DdBaseActivity {

    /**
     * Both balances arrive as Serializable extras; a missing one is null, which makes getFee skip
     * its balance check.
     */
    private Long balanceCoin; // 分
    private Long balanceMoney; // 分
    /**
     * Set only when getWithdrawInfo returns 200 with data; while it is null, getFee skips the
     * minimum and maximum checks.
     */
    private DdWithdrawInfo withdrawInfo;
    /**
     * Set by onActivityResult and required only on the 点金 path.
     */
    private TypeEnum.WithdrawWaysType waysType;

    private TextView waysView;
    private EditText accountView;
    private EditText numberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_withdraw);

        initView();
        initAction();
        getWithdrawInfo();
    }

    private void initView() {
        Intent intent = getIntent();
        // The extras are cast straight to Long, so a sender must put Long values or nothing under
        // these keys.
        balanceCoin = (Long) intent.getSerializableExtra("balanceCoin");
        balanceMoney = (Long) intent.getSerializableExtra("balanceMoney");

        TextView balance = findViewById(R.id.balance);
        // Both balances are formatted with getTwoMath, which also receives null when a balance was
        // not passed.
        balance.setText("点金余额 ¥" + DdStringUtils.getTwoMath(balanceCoin) + "    收益余额 ¥" + DdStringUtils.getTwoMath(balanceMoney));

        waysView = findViewById(R.id.ways);
        accountView = findViewById(R.id.account);
        numberView = findViewById(R.id.number);
    }

    private void initAction() {
        LinearLayout waysBox = findViewById(R.id.ways_box);
        waysBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeWithdrawActivity.this, DdMeWithdrawWaysTypeActivity.class);
                // The same constant is used as the request code and later checked as the result
                // code in onActivityResult.
                startActivityForResult(intent, DdResources.DD_RESULT_WITHDRAW_WAYS);
            }
        });

        Button toWithdrawCoin = findViewById(R.id.to_withdraw_coin);
        toWithdrawCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawFromCoin();
            }
        });

        Button toWithdrawMoney = findViewById(R.id.to_withdraw_money);
        toWithdrawMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithdraw();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DdMeWithdrawWaysTypeActivity answers 30004 with the way as JSON under "item".
        if (DdResources.DD_RESULT_WITHDRAW_WAYS == requestCode && DdResources.DD_RESULT_WITHDRAW_WAYS == resultCode) {
            // The way is parsed from JSON; if parsing gives null, waysType becomes null while the
            // label keeps its old text.
            waysType = JsonUtils.jsonToPojo(data.getStringExtra("item"), TypeEnum.WithdrawWaysType.class);
            if (waysType != null) {
                waysView.setText(waysType.getName());
            }
        }
    }

    /** 提现限制与手续费 */
    private void getWithdrawInfo() {
        YzServiceImpl.getInstance().getWithdrawInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Nothing is shown or stored unless the answer is 200 with data, so after a
                // failure withdrawInfo stays null.
                if (result != null && result.getStatus() == 200 && result.getData() != null) {
                    withdrawInfo = (DdWithdrawInfo) result.getData();
                    // Each part that is present is appended followed by two spaces, and missing
                    // parts are left out; with only a fee ratio of 1 the text reads 手续费 1%.
                    String msg = "";
                    if (withdrawInfo.getWithdrawMinimumLimit() != null) {
                        msg += "最低提现 ¥" + DdStringUtils.getTwoMath(withdrawInfo.getWithdrawMinimumLimit()) + "  ";
                    }
                    if (withdrawInfo.getWithdrawClientMaximumLimit() != null) {
                        msg += "单次最高 ¥" + DdStringUtils.getTwoMath(withdrawInfo.getWithdrawClientMaximumLimit()) + "  ";
                    }
                    if (withdrawInfo.getWithdrawServiceFeeRatio() != null) {
                        msg += "手续费 " + withdrawInfo.getWithdrawServiceFeeRatio() + "%";
                    }
                    TextView info = findViewById(R.id.withdraw_info);
                    info.setText(msg);
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    /**
     * The typed amount in fen, or null after telling the user what is wrong with it.
     */
    private Long getFee(Long balance) {
        // The checks run in order: empty, unparseable or not positive, below the minimum, above
        // the maximum, over the balance. The first one that fails shows its toast and returns
        // null.
        if (DdStringUtils.isEmpty(numberView.getText().toString())) {
            showToast("请输入提现金额");
            return null;
        }
        Long fee;
        try {
            // Example: typing 12.5 gives 1250 fen; with a balance of 1000 this then fails as 余额不足.
            fee = DdStringUtils.getMnYuanToFen(numberView.getText().toString());
        } catch (NumberFormatException e) {
            // Unparseable text becomes 0, so it falls into the not-positive check below.
            fee = 0L;
        }
        if (fee <= 0) {
            showToast("请输入正确的提现金额");
            return null;
        }
        // Each limit is checked only when withdrawInfo and that limit are both present.
        if (withdrawInfo != null && withdrawInfo.getWithdrawMinimumLimit() != null && fee < withdrawInfo.getWithdrawMinimumLimit()) {
            showToast("最低提现 ¥" + DdStringUtils.getTwoMath(withdrawInfo.getWithdrawMinimumLimit()));
            return null;
        }
        if (withdrawInfo != null && withdrawInfo.getWithdrawClientMaximumLimit() != null && fee > withdrawInfo.getWithdrawClientMaximumLimit()) {
            showToast("单次最高提现 ¥" + DdStringUtils.getTwoMath(withdrawInfo.getWithdrawClientMaximumLimit()));
            return null;
        }
        if (balance != null && fee > balance) {
            showToast("余额不足");
            return null;
        }
        return fee;
    }

    /** 点金提现 */
    private void withdrawFromCoin() {
        // The way and the account are checked before the amount, so only the first missing item is
        // reported.
        if (waysType == null) {
            showToast("请选择提现方式");
            return;
        }
        if (DdStringUtils.isEmpty(accountView.getText().toString())) {
            showToast("请输入收款账号");
            return;
        }
        Long fee = getFee(balanceCoin);
        if (fee == null) {
            return;
        }
        // The fee in fen is sent together with waysType.getIndex() as the way and the account text
        // as typed.
        YzServiceImpl.getInstance().withdrawFromCoin(this, UserHolder.getInstance().getUser().getToken(), fee,
                waysType.getIndex(), accountView.getText().toString(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        withdrawDone(result);
                    }

                    @Override
                    public void failed(DdResult result) {
                        // A failed call shows a generic message and keeps the form open.
                        showToast("提现失败");
                    }
                });
    }

    /** 收益提现 */
    private void startWithdraw() {
        // Only the amount is needed on this path; no way or account is sent.
        Long fee = getFee(balanceMoney);
        if (fee == null) {
            return;
        }
        YzServiceImpl.getInstance().startWithdraw(this, UserHolder.getInstance().getUser().getToken(), fee, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                withdrawDone(result);
            }

            @Override
            public void failed(DdResult result) {
                showToast("提现失败");
            }
        });
    }

    private void withdrawDone(DdResult result) {
        // Status 200 finishes the screen; any other answer shows the server's message and keeps
        // the form for another try.
        if (result != null && result.getStatus() == 200) {
            showToast("提现申请已提交");
            finish();
        } else if (result != null) {
            showToast(result.getMsg());
        }
    }
}
