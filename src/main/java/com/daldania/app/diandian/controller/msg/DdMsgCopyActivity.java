/*
 * Shows the text passed in the intent extra "content" in a TextView of the msg_copy layout. A
 * missing extra gives null, which shows as empty text.
 */
package com.daldania.app.diandian.controller.msg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMsgCopyActivity extends DdBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_copy);
		initView();
		initAction();
	}

	private void initAction() {


		Intent intent = getIntent();
		String content=intent.getStringExtra("content");


		TextView content_=findViewById(R.id.content);
		content_.setText(content);


	}

	private void initView() {}

}
