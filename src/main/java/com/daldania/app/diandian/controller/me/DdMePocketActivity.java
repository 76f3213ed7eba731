/*
 * Shows the signed-in user's wallet: the coin and money balances with their frozen amounts, plus
 * links to the binding, recharge, withdraw, record and pay-code screens. onCreate binds the views
 * and click handlers once. onResume fetches the balance every time the screen comes to the
 * foreground, so changes made on a linked screen appear when the user returns. The success
 * callback fills the text views and keeps the raw coin and money values in fields, which the
 * withdraw button later passes on as extras. No request is made while UserHolder holds no user.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdBalance;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 我的钱包
 */
public class DdMePocketActivity extends DdBaseActivity {
	
	/**
	 * Raw coin value from the last successful fetch, kept unconverted. It is null until the first
	 * fetch succeeds and is handed to the withdraw screen as-is.
	 */
	private Long balanceCoin;
	/**
	 * Raw money value from the last successful fetch, set the same way as balanceCoin.
	 */
	private Long balanceMoney;
	private TextView coin ;
	private TextView coinFrozen ;
	private TextView money ;
	private TextView moneyFrozen ;
	
	private DdUserCenterInfo userCenterInfo; // 用户详情

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_pocket);
		
		initView();

		// initAction looks up the four balance views that getMyBalance writes to. onCreate runs
		// before onResume, so those fields are set before the first balance callback can use them.
		initAction();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume rather than only in onCreate, so the figures are reloaded after
		// recharge, withdraw or any other linked screen closes.
		getMyBalance();
	}

	private void initView(){

	}

	private void initAction(){

		coin = (TextView)findViewById(R.id.coin);
		coinFrozen = (TextView)findViewById(R.id.coin_frozen);
		money = (TextView)findViewById(R.id.money);
		moneyFrozen = (TextView)findViewById(R.id.money_frozen);

		// 绑定第三方
		TextView bindAction = (TextView)findViewById(R.id.bind_action);
		bindAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeBindThirdPartyActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});

		TextView toRecharge = (TextView)findViewById(R.id.to_recharge);
		toRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeRechargeActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});
		TextView toExtract = (TextView)findViewById(R.id.to_extract);
		toExtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeWithdrawActivity.class);
				// Passes the balances from the last successful fetch; before any fetch succeeds
				// both extras are null.
				intent.putExtra("balanceMoney", DdMePocketActivity.this.balanceMoney);
				intent.putExtra("balanceCoin", DdMePocketActivity.this.balanceCoin);
				DdMePocketActivity.this.startActivity(intent);
			}
		});
		TextView coinOrder_list = (TextView)findViewById(R.id.coin_order_list);
		coinOrder_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeCoinOrderListActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});

		//充值记录
		TextView recharge_list = (TextView)findViewById(R.id.recharge_list);
		recharge_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeRechargeListActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});

		//提现记录
		TextView withdraw_list = (TextView)findViewById(R.id.withdraw_list);
		withdraw_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeWithdrawListActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});

		//订单记录 购买点点点
		TextView payment_list = (TextView)findViewById(R.id.payment_list);
		payment_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMePayMentListActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});
		//订单退款 购买的点点点
		TextView refund_list = (TextView)findViewById(R.id.refund_list);
		refund_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeRefundListActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});
		//支付密码
		TextView pay_code = (TextView)findViewById(R.id.pay_code);
		pay_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMePocketActivity.this.getApplicationContext(), DdMeChangePayCodeActivity.class);
				DdMePocketActivity.this.startActivity(intent);
			}
		});



	}

	/** 获取我的余额 */
	private void getMyBalance(){
		// Without a held user there is no token, so the views keep whatever the layout or an
		// earlier fetch put there.
		if(UserHolder.getInstance().getUser() == null){
			return;
		}
		YzServiceImpl.getInstance().getMyBalance(DdMePocketActivity.this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
			@Override
			public void success(DdResult result) {
				// A null result or any status other than 200 leaves both the views and the stored
				// fields unchanged.
				if(result == null || result.getStatus() != 200){
					return;
				}

				DdBalance balance = (DdBalance)result.getData();

				// The view shows the value converted by DdStringUtils.getCoinToCnum, while
				// balanceCoin keeps the unconverted value for the withdraw screen.
				DdMePocketActivity.this.coin.setText(DdStringUtils.getCoinToCnum(balance.getCoin()));
				DdMePocketActivity.this.balanceCoin = balance.getCoin();

				// The frozen line appears only for a positive amount. For example, coinFrozen 0
				// sets it to GONE, so a row shown after an earlier fetch is hidden again.
				if(balance.getCoinFrozen() > 0){
					DdMePocketActivity.this.coinFrozen.setText("冻结 " + DdStringUtils.getCoinToCnum(balance.getCoinFrozen()));
					DdMePocketActivity.this.coinFrozen.setVisibility(View.VISIBLE);
				}else{
					DdMePocketActivity.this.coinFrozen.setVisibility(View.GONE);
				}

				DdMePocketActivity.this.money.setText(DdStringUtils.getCoinToCnum(balance.getMoney()));
				DdMePocketActivity.this.balanceMoney = balance.getMoney();
				if(balance.getMoneyFrozen() > 0){
					DdMePocketActivity.this.moneyFrozen.setText("冻结 " + DdStringUtils.getCoinToCnum(balance.getMoneyFrozen()));
					DdMePocketActivity.this.moneyFrozen.setVisibility(View.VISIBLE);
				}else{
					DdMePocketActivity.this.moneyFrozen.setVisibility(View.GONE);
				}
			}

			// A failed request is ignored, and the last shown figures stay on screen.
			@Override
			public void failed(DdResult result) {}
		});
	}

}
