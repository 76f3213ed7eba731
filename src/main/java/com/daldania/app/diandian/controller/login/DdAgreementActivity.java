/*
 * Shows the user agreement screen. onCreate inflates the agreement layout and asks the shared
 * service for the protocol text. The reply is written into the cent text view, or a busy message
 * is shown there for any status other than 200.
 */
package com.daldania.app.diandian.controller.login;

import android.os.Bundle;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdAgreementActivity extends DdBaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.agreement );
		initView();
		initAction();
		
		getAppProtocol();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	private void initAction() {
		

	}

	private void initView() {

	}

	public void getAppProtocol() {
		// The text view is looked up inside the callback, after setContentView has run in
		// onCreate. A failed call leaves the view untouched.
		YzServiceImpl.getInstance().getAppProtocol( this , new DdResult.Callback(){
			@Override
			public void success(DdResult result) {
				TextView cent =(TextView)findViewById( R.id.cent );
				if ( result.getStatus() == 200 ) {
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
