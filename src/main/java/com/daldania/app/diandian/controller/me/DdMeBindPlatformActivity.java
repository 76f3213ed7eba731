/*
 * Binds an account on a platform the user picks from a list. On start it fetches the user's
 * current binding and shows its platform name and account. Tapping the platform name opens
 * DdMeBindPlatformListActivity for a result, and the chosen item comes back as JSON and is stored
 * in the platform field. Saving needs a selected platform with an id and a non-empty account. It
 * then sends both with the user's token and finishes on status 200.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdBindPlatform;
import com.daldania.app.common.common.pojo.DdPlatform;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeBindPlatformActivity extends DdBaseActivity {
	private TextView platformName;
	private EditText platformAccount;
	/**
	 * Set only in onActivityResult; the binding loaded by getMyBindPlatformAccount fills the text
	 * views but not this field, so a platform must be picked on this screen before saving passes
	 * validation.
	 */
	private DdPlatform platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_bind_platform);

		initView();
		initAction();

	}

	private void initView() {
		platformName = findViewById(R.id.platform_name);
		platformAccount = findViewById(R.id.platform_account);
	}

	private void initAction() {
		getMyBindPlatformAccount();
		Button to_save = findViewById(R.id.to_save);
		to_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createBindPlatformAccount();
			}

		});

		platformName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), DdMeBindPlatformListActivity.class);
				// The same request code is checked in onActivityResult to recognise the answer
				// from the list screen.
				startActivityForResult(intent, DdResources.DD_REQUESTCODE_PLATFORM);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mData) {
		super.onActivityResult(requestCode, resultCode, mData);
		// Both codes must match, so a result with any other result code leaves the current
		// selection and label unchanged.
		if (DdResources.DD_REQUESTCODE_PLATFORM == requestCode && DdResources.DD_RESULTCODE_PLATFORM == resultCode){
			String str = mData.getStringExtra("item");
			// The "item" extra is the JSON that the list screen wrote with JsonUtils.objectToJson,
			// parsed back into a DdPlatform here.
			DdPlatform thisItem = JsonUtils.jsonToPojo(str, DdPlatform.class);
			System.out.println("thisItem----------------------->" + JsonUtils.objectToJson(thisItem));
			if (thisItem != null){
				platform = thisItem;
				platformName.setText(platform.getPlatformName());
			}
		}
	}

	private void createBindPlatformAccount(){
		// Checks run in order: platform first, then account, so only the first missing input is
		// reported.
		if (DdStringUtils.isEmpty(platform) || DdStringUtils.isEmpty(platform.getId())){
			showToast("请选择平台");
		}else if (DdStringUtils.isEmpty(platformAccount.getText().toString())){
			showToast("请输入平台账号");
		}else {
			YzServiceImpl.getInstance().createBindPlatformAccount(this,
					UserHolder.getInstance().getUser().getToken(),
					platform.getId(),
					platformAccount.getText().toString(), new DdResult.Callback() {
						@Override
						public void success(DdResult data) {
							if (data!= null && data.getStatus()==200){
								showToast("操作成功");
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

	private void getMyBindPlatformAccount(){
		YzServiceImpl.getInstance().getMyBindPlatformAccount(this,
				UserHolder.getInstance().getUser().getToken(),
				new DdResult.Callback() {
					@Override
					public void success(DdResult data) {
						if (data!= null && data.getStatus()==200){
							// This local platform shadows the field, so the loaded binding only
							// updates the two views.
							DdBindPlatform platform = (DdBindPlatform) data.getData();
							if (platform != null){
								platformName.setText(platform.getPlatformName());
								platformAccount.setText(platform.getAccount());
							}
						}
					}

					@Override
					public void failed(DdResult data) {

					}
				});
	}
}
