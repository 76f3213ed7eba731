/*
 * Runs the login entry screen. It offers phone login and WeChat authorization, both gated on the
 * agreement checkbox, and links to the agreement and privacy screens. WeChat authorization goes
 * through WxToolUtil, and the resulting code comes back as a broadcast to the receiver registered
 * in onCreate. That receiver passes the code to loginByWeixinCode, which exchanges it with the
 * shared service for a token and hands the token to toSetLogin, or opens WeChat registration on a
 * 404.
 */
package com.daldania.app.diandian.controller.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.WxToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DdLoginActivity extends DdLoginBaseActivity {

	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.login_main );
		initAction();

		broadWXAutoResult();//微信登陆
	}



	private void initAction() {
		// overridePendingTransition is called right after finish so the bottom exit animation
		// applies to this close.
		Button btn =(Button)findViewById( R.id.login_close );        
		btn.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View view) { 
				DdLoginActivity.this.finish();
				overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
			} 
		});

		// The checkbox is captured by the listeners below, so both login options read its state at
		// click time rather than at setup.
		CheckBox isAgree =(CheckBox)findViewById( R.id.is_agree );  

		LinearLayout to_login_tel =(LinearLayout) findViewById(R.id.to_login_tel);
		to_login_tel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (  ! isAgree.isChecked() ) {
					showToast( "请阅读并同意用户协议和隐私政策" );
					return;
				}
				Intent intent = new Intent(DdLoginActivity.this ,DdLoginDoActivity.class );
				startActivity( intent );

			}
		});

		LinearLayout to_weixin =(LinearLayout) findViewById(R.id.to_weixin);
		to_weixin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (  ! isAgree.isChecked() ) {
					showToast( "请阅读并同意用户协议和隐私政策" );
					return;
				}
				// The authorization result does not return here; it arrives through the receiver
				// registered in broadWXAutoResult.
				Context context =getApplicationContext();
				WxToolUtil wxToolUtil = WxToolUtil.getInstance(context);
				wxToolUtil.toWxAuto();
			}
		});

		TextView agreement =(TextView) findViewById(R.id.agreement);
		agreement.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdLoginActivity.this ,DdAgreementActivity.class );
				startActivity( intent );

			}
		});

		TextView privacy_policy =(TextView) findViewById(R.id.privacy_policy);
		privacy_policy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdLoginActivity.this ,DdPrivacyPolicyActivity.class );
				startActivity( intent );

			}
		});
		
		TextView do_is_agree =(TextView) findViewById(R.id.do_is_agree);
		do_is_agree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				isAgree.setChecked(!isAgree.isChecked());

			}
		});

		// Picks one of two background images at random. With min 0 and max 2, getRandom returns 0
		// or 1, a valid index into the two-element list.
		List<Integer> balloons = new ArrayList<Integer>();
		balloons.add(R.mipmap.h0);
		balloons.add(R.mipmap.h1);
		int index =getRandom(0,balloons.size());
		Integer bgRes=balloons.get(index);

		ImageView bg = (ImageView) findViewById(R.id.bg);
		bg.setImageResource( bgRes );

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.balloonscale);
		bg.setAnimation(anim);

		anim.start();
	}

	/**
	 * nextInt(max) yields 0 to max-1. When min is 0, the modulo by max-min+1 leaves that value
	 * unchanged, so max 2 gives 0 or 1.
	 */
	private int getRandom(int min , int max){
		Random random = new Random();
		return random.nextInt(max)%(max-min+1) + min;
	}



	/**
	 * On 200 the token in data goes to toSetLogin, whose isDo flag decides whether the success
	 * toast appears. On 404 DdWxRegActivity is opened with the code under the weixinCode extra.
	 * Any other status shows the server message.
	 */
	private void loginByWeixinCode(final String code) {
		YzServiceImpl.getInstance().loginByWeixinCode(this, code , new DdResult.Callback(){

			@Override
			public void success(DdResult result) {
				if ( result ==null   ) {
					showToast( "系统繁忙" );
				}
				else if ( result.getStatus() == 200 ) {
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
				else if ( result.getStatus() == 404   ) {
					Intent intent = new Intent( getApplicationContext() ,  DdWxRegActivity.class );
					intent.putExtra( "weixinCode", code  );
					startActivity(intent);
				}
				else {
					showToast( result.getMsg() );
				}

			}

			@Override
			public void failed(DdResult result) {
			}
		});
	}

	/**
	 * Registers with the WeChat code and the referral id kept on DdApplication, then logs in with
	 * the returned token like loginByWeixinCode, but without a 404 branch.
	 */
	private void regByWeixin(String weixinCode) {
		YzServiceImpl.getInstance().regByWeixin(this,  weixinCode  , DdApplication.instance().remReferralId , new DdResult.Callback(){

			@Override
			public void success(DdResult result) {
				if ( result ==null   ) {
					showToast( "系统繁忙" );
				}
				else if ( result.getStatus() == 200 ) {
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
				else {
					showToast( result.getMsg() );
				}

			}

			@Override
			public void failed(DdResult result) {
			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy---------------》" );
		// The receiver is null if broadWXAutoResult never ran, and unregistering a receiver that
		// was never registered throws.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
	//若没有这一句，你发通知他收不到！
	private void broadWXAutoResult() {
		// The same action string is written to the shared DdApplication.thisWxNoticeFrom field, so
		// the filter and that field should be changed together.
		IntentFilter filter = new IntentFilter("DD_NOTICE_WEIXIN_AUTO_RESULT");
		DdApplication.instance().thisWxNoticeFrom = "DD_NOTICE_WEIXIN_AUTO_RESULT";
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String autoCode = intent.getStringExtra( "autoCode" );
				loginByWeixinCode(autoCode);
			}
		};
		// From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
		// from other apps do not reach it. Older versions use the overload without that flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}
}
