/*
 * Binds a phone number to the logged-in user using an SMS code. The code button calls sendCaptcha
 * with type 1. On status 200 the button text changes and CountDownTimerUtils runs for 60 seconds,
 * ticking each second. The bind button calls bindTel, which checks both fields and sends the
 * token, phone and code. Status 200 calls autoKlm and finishes. Status 202 opens
 * DdMeAccountMergeActivity with the server's message and data, and any other status shows the
 * message. showToast posts to the UI thread, so the callbacks can use it from any thread.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.CountDownTimerUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdAccountUtil;

import org.apache.commons.lang3.StringUtils;

public class DdMeBindTelActivity extends DdLoginBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_bind_tel);

		initView();
		initData();
		initAction();

	}

	private void initView() {

	}
	private void initAction() {
		final Button thisBtn = findViewById(R.id.cmd_docode);
		thisBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone field is read at click time, so the number current at the tap is sent.
				DdMeBindTelActivity.this.sendCaptcha(
						thisBtn,
						(EditText) DdMeBindTelActivity.this.findViewById(R.id.cmd_tel),
						1
				);
			}
		});

		Button cmd_do = findViewById(R.id.cmd_do);
		cmd_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindTel();
			}
		});
	}
	private void initData() {

	}

	private void bindTel(){
		// The keyboard is hidden before validation, so it closes even when the input is rejected.
		SoftKeyboardUtil.hideSoftKeyboard(this);

		final TextView tel = findViewById(R.id.cmd_tel);
		TextView code = findViewById(R.id.cmd_code);

		if (StringUtils.isBlank(tel.getText())) {
			showToast("请输入电话号码");
		} else if (StringUtils.isBlank(code.getText())) {
			showToast("请输入验证码");
		} else {
			YzServiceImpl.getInstance().bindTel(this,
					UserHolder.getInstance().getUser().getToken(),
					tel.getText().toString(),
					code.getText().toString(),
					new DdResult.Callback() {
						@Override
						public void success(DdResult data) {
							if (data == null) {
								showToast("系统繁忙");
							} else {
								if (data.getStatus() == 200) {
									DdAccountUtil.getInstance().autoKlm(DdMeBindTelActivity.this);
									showToast("绑定成功");
									finish();
								} else if (data.getStatus() == 202) {
									// On 202 this screen is not finished, so it stays underneath
									// the merge screen, which gets the server message and the
									// response data as JSON.
									Intent intent2 = new Intent(
											DdMeBindTelActivity.this,
											DdMeAccountMergeActivity.class
									);
									intent2.putExtra("msg", data.getMsg());
									intent2.putExtra("data", JsonUtils.objectToJson(data.getData()));
									startActivity(intent2);
								} else {
									showToast(data.getMsg());
								}
							}
						}

						@Override
						public void failed(DdResult data) {
							showToast("接口异常");
						}
					}
			);

		}
	}

	private void sendCaptcha(final Button thisBtn, final EditText mobilePhone, int type){
		SoftKeyboardUtil.hideSoftKeyboard(this);

		if (StringUtils.isBlank(mobilePhone.getText())) {
			showToast("请输入电话号码");
		} else {
			YzServiceImpl.getInstance().getCaptcha(this, mobilePhone.getText().toString(), type,
					new DdResult.Callback() {
						@Override
						public void success(DdResult data) {
							if (data != null && data.getStatus() == 200) {
								thisBtn.setText("发送成功");
								// 60000 ms total with 1000 ms ticks, giving a 60-second countdown
								// on the button.
								new CountDownTimerUtils(thisBtn, 60000, 1000).start();
							} else {
								// A null response shows nothing here; only a non-null response
								// with another status shows its message.
								if (data != null && data.getStatus() != 200) {
									showToast(data.getMsg());
								}
							}
						}

						@Override
						public void failed(DdResult data) {
							showToast("接口异常");
						}
					});
		}
	}
	@Override
	public void showToast(final String msg) {
		// Marshals to the UI thread because the service callbacks call showToast and Toast must be
		// shown from the main thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
