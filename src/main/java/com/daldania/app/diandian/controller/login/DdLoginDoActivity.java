/*
 * Drives the phone screen, which holds three panels in one layout: password login in pmd, captcha
 * login in cmd and registration in rmd. Every button and link routes to the single onClick switch.
 * Panel links call showMd, and action buttons validate their fields before calling the shared
 * service. Captcha requests start a countdown on the requesting button, and each successful reply
 * passes the returned token to toSetLogin from the base class. showToast is overridden so the
 * service callbacks can call it.
 */
package com.daldania.app.diandian.controller.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.CountDownTimerUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;

import org.apache.commons.lang3.StringUtils;

public class DdLoginDoActivity extends DdLoginBaseActivity implements View.OnClickListener   {

	/**
	 * All three panels live in one layout, and their fields are found with activity-wide
	 * findViewById, so ids must differ across panels.
	 */
	private View pmd;
	private View cmd;
	private View rmd;
	
	private String initNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.login_tel );
		initView();
		initAction();
	}
	private void initView() {
		pmd  =findViewById( R.id.pmd );
		cmd  =findViewById( R.id.cmd );
		rmd  =findViewById( R.id.rmd );
	}

	private void initAction() {

		// The switch links are looked up inside their own panel, while action buttons use the
		// activity-wide lookup.
		TextView pmd_to_cmd =(TextView)pmd.findViewById(R.id.pmd_to_cmd);
		pmd_to_cmd.setOnClickListener(this);

		TextView cmd_to_pmd =(TextView)cmd.findViewById(R.id.cmd_to_pmd);
		cmd_to_pmd.setOnClickListener(this);
		
		TextView rmd_to_pmd1 =(TextView)rmd.findViewById(R.id.rmd_to_pmd1);
		rmd_to_pmd1.setOnClickListener(this);
		TextView rmd_to_cmd1 =(TextView)rmd.findViewById(R.id.rmd_to_cmd1);
		rmd_to_cmd1.setOnClickListener(this);		
		
		Button to_reg =(Button)findViewById(R.id.to_reg);
		to_reg.setOnClickListener(this);
		
		Button pmd_do =(Button)findViewById(R.id.pmd_do);
		pmd_do.setOnClickListener(this);
		
		Button cmd_do =(Button)findViewById(R.id.cmd_do);
		cmd_do.setOnClickListener(this);
		
		Button cmd_docode =(Button)findViewById(R.id.cmd_docode);
		cmd_docode.setOnClickListener(this);
		
		// Tapping the page background hides the soft keyboard through the loginbody case.
		View loginbody =findViewById(R.id.loginbody);
		loginbody.setOnClickListener(this);

		Button rmd_docode =(Button)findViewById(R.id.rmd_docode);
		rmd_docode.setOnClickListener(this);
		Button rmd_do =(Button)findViewById(R.id.rmd_do);
		rmd_do.setOnClickListener(this);
		


	}

	@Override
	public void onClick(View v) {

		// Each registered view has its own case; a click from any other id falls through and does
		// nothing.
		switch ( v.getId() ) {
		case R.id.pmd_to_cmd :
			showMd( cmd );
			break ;
		case R.id.cmd_to_pmd :
			showMd( pmd );
			break ;
			
		case R.id.rmd_to_pmd1 :
			showMd( pmd );
			break ;
        case R.id.rmd_to_cmd1 :
        	showMd( cmd );
			break ;
		case R.id.to_reg :
			showMd( rmd );
			break ;
		case R.id.pmd_do :
			pmdLogin();
			break ;
		case R.id.cmd_do :
			cmdLogin();
			break ;
		// Both captcha buttons send the same way value, 1, for login and for registration.
		case R.id.cmd_docode :
			Button cmd_docode=(Button)findViewById(R.id.cmd_docode);
			EditText cmd_tel=(EditText)findViewById( R.id.cmd_tel );
			sendCaptcha( cmd_docode , cmd_tel , 1 );
			break ; 
		case R.id.loginbody :
			SoftKeyboardUtil.hideSoftKeyboard( this );
			break ;
			
		case R.id.rmd_docode :
			Button rmd_docode=(Button)findViewById(R.id.rmd_docode);
			EditText rmd_tel=(EditText)findViewById( R.id.rmd_tel );
			sendCaptcha( rmd_docode , rmd_tel , 1 );
			break ; 
		case R.id.rmd_do :
			rmdLogin();
			break ;

		}

	}

	/**
	 * All three panels are hidden before the requested one is shown, so after the call only
	 * showview is visible among them.
	 */
	private void showMd(View showview) {
		pmd.setVisibility(View.GONE );
		cmd .setVisibility( View.GONE  );
		rmd .setVisibility( View.GONE  );
		showview.setVisibility( View.VISIBLE );		

	}
	


	/**
	 * Validation stops at the first blank field, phone before password, and isBlank treats
	 * whitespace-only input such as three spaces as empty. A 200 reply passes the token in data to
	 * toSetLogin, another status shows the server message, a null result shows nothing, and a
	 * failed call shows the interface-error toast.
	 */
	private void pmdLogin() {
		SoftKeyboardUtil.hideSoftKeyboard( this );
		TextView tel_text=(TextView)findViewById( R.id.pmd_tel );
		TextView psw_text=(TextView)findViewById( R.id.pmd_psw );
		if (    StringUtils.isBlank( tel_text.getText() )  ) {
			showToast( "请输入电话号码" );
			return;
		}
		else if (    StringUtils.isBlank( psw_text.getText() )  ){
			showToast( "请输入密码" );
			return;
		}  
		YzServiceImpl.getInstance().loginByTelPassword( this   , tel_text.getText().toString() ,psw_text.getText().toString()  ,   
				new DdResult.Callback(){
					@Override
					public void success(DdResult result) {
						if ( result !=null  &&  result.getStatus() == 200 ) {
							String token = result.getData().toString();
							toSetLogin(token , new DdResult.DoAction(){
								@Override
								public void isDo(boolean isdo) {
									if ( isdo ) {
										showToast( "登录成功" );
									}
								}
							});
						}
						else if ( result !=null  &&  result.getStatus() != 200) {
							showToast( result.getMsg() );
						} 
					}	
					@Override
					public void failed(DdResult result) {
						showToast( "接口异常"  );
					}
				});

	}
	/**
	 * Same flow as pmdLogin, but the code from cmd_code goes to loginByTelCaptcha.
	 */
	private void cmdLogin() {
		SoftKeyboardUtil.hideSoftKeyboard( this );
		TextView tel_text=(TextView)findViewById( R.id.cmd_tel );
		TextView code_text=(TextView)findViewById( R.id.cmd_code );
		if (    StringUtils.isBlank( tel_text.getText() )  ) {
			showToast( "请输入电话号码" );
			return;
		}
		else if (    StringUtils.isBlank( code_text.getText() )  ){
			showToast( "请输入验证码" );
			return;
		}  
		YzServiceImpl.getInstance().loginByTelCaptcha( this   , tel_text.getText().toString() ,code_text.getText().toString()  , 
				new DdResult.Callback(){
					@Override
					public void success(DdResult result) {
						if ( result !=null  &&  result.getStatus() == 200 ) {
							String token = result.getData().toString();
							toSetLogin(token , new DdResult.DoAction(){
								@Override
								public void isDo(boolean isdo) {
									if ( isdo ) {
										showToast( "登录成功" );
									}
								}
							});
						}
						else if ( result !=null  &&  result.getStatus() != 200) {
							showToast( result.getMsg() );
						} 
					}	
					@Override
					public void failed(DdResult result) {
						showToast( "接口异常"  );
					}
				});

	}
	/**
	 * way is passed through unchanged to getCaptcha. On 200 the button text changes and a timer is
	 * started on it with 60000 ms in 1000 ms steps, which is 60 ticks. Each successful tap builds
	 * a new timer.
	 */
	private void sendCaptcha( Button thisBtn ,  EditText telText , int way ) {
		SoftKeyboardUtil.hideSoftKeyboard( this );
		if (    StringUtils.isBlank( telText.getText() )  ) {
			showToast( "请输入电话号码" );
			return;
		} 
		YzServiceImpl.getInstance().getCaptcha( this ,   telText.getText().toString() , way ,
				new  DdResult.Callback() {
			@Override
			public void success(DdResult result) {
				if( result !=null  &&  result.getStatus() == 200 ) {
					thisBtn.setText("发送成功");
					CountDownTimerUtils mCountDownTimerUtils = 
							new CountDownTimerUtils( thisBtn , 60000, 1000);  
					mCountDownTimerUtils.start();
				} 
				else if (  result !=null  &&  result.getStatus() != 200 ) {
					showToast( result.getMsg() );
				}
			}

			@Override
			public void failed(DdResult result) {
				showToast( "接口异常"  );
			}
		});
	}

	/**
	 * Fields are checked for blanks in the order phone, code, password, confirmation. The two
	 * passwords must then match exactly, so "abc" and "abc " with a trailing space are rejected.
	 * Registration sends the referral id kept on DdApplication and logs in with the returned
	 * token.
	 */
	private void rmdLogin() {
		SoftKeyboardUtil.hideSoftKeyboard( this );
		EditText tel_obj=(EditText)findViewById( R.id.rmd_tel );
		EditText code_obj=(EditText)findViewById( R.id.rmd_code );
		EditText psw_obj=(EditText)findViewById( R.id.rmd_psw );
		EditText enter_psw_obj=(EditText)findViewById( R.id.rmd_enter_psw );
		if (    StringUtils.isBlank( tel_obj.getText() )  ) {
			showToast( "请输入电话号码" );
			return;
		} 
		else if (    StringUtils.isBlank( code_obj.getText() )  ){
			showToast( "请输入验证码" );
			return;
		}  
		else if (    StringUtils.isBlank( psw_obj.getText() )  ){
			showToast( "请输入密码" );
			return;
		}  
		else if (    StringUtils.isBlank( enter_psw_obj.getText() )  ){
			showToast( "请输入确认密码" );
			return;
		}
		if ( !enter_psw_obj.getText().toString().equals( psw_obj.getText().toString() )   ) {
			showToast(  "前后密码不一致"  );
			return;
		}
		
		YzServiceImpl.getInstance().regByTelPassword( this , tel_obj.getText().toString() , 
				code_obj.getText().toString() , psw_obj.getText().toString() , 
				DdApplication.instance().remReferralId ,  new DdResult.Callback(){
					@Override
					public void success(DdResult result) {
						if ( result !=null  &&  result.getStatus() == 200 ) {
							String token = result.getData().toString();
							toSetLogin(token , new DdResult.DoAction(){
								@Override
								public void isDo(boolean isdo) {
									if ( isdo ) {
										showToast( "注册并登陆成功" );
									}
								}
							});
						}
						else if ( result !=null  &&  result.getStatus() != 200) {
							showToast( result.getMsg() );
						} 
					}	
					@Override
					public void failed(DdResult result) {
						showToast( "接口异常"  );
					}
		});
		
	
	}
	
	
	/**
	 * Posting through runOnUiThread lets the service callbacks call this from whatever thread they
	 * run on. getBaseContext is used because this inside the Runnable is not the activity.
	 */
	@Override
	public void showToast( final String msg )  
	{  
		runOnUiThread( new Runnable() {  
			@Override  
			public void run() {  
				Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();  
			}  
		});  
	}  


}
