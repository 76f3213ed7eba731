/*
 * Hub screen for a chat-room host. On creation it wires four entries and checks the user's roles.
 * Three entries open the gift ranking, the room info screen and the detail list. The fourth asks
 * for confirmation, then asks the server to turn on the go-live reminder. getMyCenterInfo closes
 * the screen with a toast when the returned profile is missing or lacks the anchor role.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeChatRoomMainActivity extends DdBaseActivity {

	/**
	 * Profile from the last successful getMyCenterInfo reply, null until then.
	 */
	private DdUserCenterInfo centerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_chat_room_main);

		initAction();

		getMyCenterInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initAction() {

		LinearLayout toGiftRanking = findViewById(R.id.to_gift_ranking);
		toGiftRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMeChatRoomMainActivity.this, DdMeChatRoomGiftRankingActivity.class);
				startActivity(intent);
			}
		});

		//收益统计
		LinearLayout toCount = findViewById(R.id.to_count);
		// This entry opens the chat room info screen.
		toCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMeChatRoomMainActivity.this, DdMeChatRoomInfoActivity.class);
				startActivity(intent);
			}
		});

		//聊天室详情
		LinearLayout toChatRoomDetail = findViewById(R.id.to_chat_room_detail);
		toChatRoomDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DdMeChatRoomMainActivity.this, DdMeChatRoomDetailListActivity.class);
				startActivity(intent);
			}
		});

		LinearLayout toRemind = findViewById(R.id.to_remind);
		toRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reminder request is sent only when the user confirms the dialog. Cancelling
				// does nothing.
				isDoEnter("确定执行开播提醒？", new DdResult.DoAction() {
					@Override
					public void isDo(boolean confirmed) {
						if (confirmed) {
							openChatroomRemind();
						}
					}
				});
			}
		});

	}

	/**
	 * 开通聊天室开播提醒
	 */
	private void openChatroomRemind() {
		YzServiceImpl.getInstance().openChatroomRemind(DdMeChatRoomMainActivity.this, UserHolder.getInstance().getUser().getToken()
				, new DdResult.Callback() {
					@Override
					public void success(DdResult ddResult) {
						// A 200 status shows a success toast, and any other status shows the
						// server's message. Transport failures show nothing.
						if (ddResult.getStatus() == 200) {
							showToast("开播提醒成功！");
						} else {
							showToast(ddResult.getMsg());
						}
					}

					@Override
					public void failed(DdResult ddResult) {

					}
				});
	}

	/**
	 * 获取用户信息 isAnchor
	 */
	public void getMyCenterInfo() {
		// With no signed-in user there is no token, so no role check runs and the screen stays
		// open.
		if (UserHolder.getInstance().getUser() == null) {
			return;
		}
		YzServiceImpl.getInstance().getMyCenterInfo(DdMeChatRoomMainActivity.this, UserHolder.getInstance().getUser().getToken()
				, new DdResult.Callback() {
					@Override
					public void success(DdResult ddResult) {
						if (ddResult.getStatus() == 200) {
							centerInfo = (DdUserCenterInfo) ddResult.getData();

							// Only a 200 reply is checked. A null profile, or roles without
							// "anchor", closes the screen. A non-200 status or a failure leaves it
							// open.
							if (centerInfo == null || !centerInfo.getRoles().contains("anchor")) {
								showToast("当前没有权限！");
								DdMeChatRoomMainActivity.this.finish();
								return;
							}
						}
					}

					@Override
					public void failed(DdResult ddResult) {
						System.out.println("getMyCenterInfo 获取失败");
					}
				});
	}
}
