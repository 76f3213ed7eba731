/*
 * Collects a real name and submits it to one of two bind calls, chosen by the integer "type" extra
 * of the launching Intent. onCreate sets the layout, then initAction reads the extras, fills the
 * field and hint, and wires the save button. Each bind method rejects an empty field with a toast.
 * Otherwise it sends the text with the current user's token and closes the screen only when the
 * response status is 200.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeBindNameActivity extends DdBaseActivity {
	private EditText bindNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_bind_name);

		initView();
		initAction();

	}


	private void initAction() {
		Intent pIntent = getIntent();
		// 1: WeChat withdrawal name, 2: Alipay withdrawal name
		final int type = pIntent.getIntExtra("type", 0);
		String name = pIntent.getStringExtra("name");
		bindNameView = findViewById(R.id.bindName);
		// Pre-fills the field with the "name" extra when the caller passed one, so an existing
		// value can be edited; otherwise the field starts blank.
		bindNameView.setText(DdStringUtils.isEmpty(name)?"":name);


		// With type 0 (the default when the extra is absent) or any value other than 1 or 2, no
		// hint is set and the save button below does nothing.
		if (type == 1){
			bindNameView.setHint("请输入真实姓名 (提现到微信用)");
		}else if (type == 2){
			bindNameView.setHint("请输入真实姓名 (提现到支付宝用)");
		}

		Button to_save = findViewById(R.id.to_save);
		// type is a final local captured here, so clicks route by the value read when the screen
		// was created.
		to_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					bindWeixinRealName();
				} else if (type == 2){
					bindAlipayRealName();
				}
			}
		});
	}

	private void bindWeixinRealName(){
		if (DdStringUtils.isEmpty(bindNameView.getText().toString())){
			showToast("请输入真实姓名");
		}else {
			YzServiceImpl.getInstance().bindWeixinRealName(DdMeBindNameActivity.this,
					UserHolder.getInstance().getUser().getToken(),
					bindNameView.getText().toString(), new DdResult.Callback() {
						@Override
						public void success(DdResult data) {
							// Only status 200 counts as success and closes the screen; any other
							// status shows the server's message, and a null response shows a
							// generic busy message.
							if (data!= null && data.getStatus()==200){
								showToast("提交成功");
								finish();
							}else {
								showToast(data != null ? data.getMsg() : "系统繁忙");
							}
						}

						@Override
						public void failed(DdResult data) {

						}
					});
		}
	}


	/**
	 * Same flow as bindWeixinRealName, differing only in the service call used for type 2.
	 */
	private void bindAlipayRealName(){
		if (DdStringUtils.isEmpty(bindNameView.getText().toString())){
			showToast("请输入真实姓名");
		}else {
			YzServiceImpl.getInstance().bindAlipayRealName(DdMeBindNameActivity.this,
					UserHolder.getInstance().getUser().getToken(),
					bindNameView.getText().toString(), new DdResult.Callback() {
						@Override
						public void success(DdResult data) {
							if (data!= null && data.getStatus()==200){
								showToast("提交成功");
								finish();
							}else {
								showToast(data != null ? data.getMsg() : "系统繁忙");
							}
						}

						@Override
						public void failed(DdResult data) {

						}
					});
		}
	}
	private void initView() {
	}

}
