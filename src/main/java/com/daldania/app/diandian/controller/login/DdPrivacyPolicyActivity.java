/*
 * Shows the privacy policy screen the same way the agreement screen works. onCreate inflates the
 * layout and requests the policy text from the shared service, and the reply fills the cent text
 * view.
 */
package com.daldania.app.diandian.controller.login;

import android.os.Bundle;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdPrivacyPolicyActivity extends DdBaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.privacy_policy );
		initView();
		initAction();
		getAppPrivacyPolicy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	private void initAction() {
		

	}

	private void initView() {

	}

	public void getAppPrivacyPolicy() {
		// Status 200 writes the data's string form into cent; concatenating with an empty string
		// turns a null data value into "null". Any other status shows the busy message, and a
		// failed call changes nothing.
		YzServiceImpl.getInstance().getAppPrivacyPolicy( this , new DdResult.Callback(){
			@Override
			public void success(DdResult result) {
				TextView cent =(TextView)findViewById( R.id.cent );
				if   (  result.getStatus() == 200 ) {
					cent .setText(""+ result.getData()  );
				}
				else {
					cent .setText( "系统繁忙"  );
				}
			}
			@Override
			public void failed(DdResult result) {
				
			}
		});
	}
}
