/*
 * Lets the user type a room number and join that voice room as audience, after the voice room
 * manager confirms the group exists.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeChatRoomJoinActivity extends DdBaseActivity {

	private EditText nicknameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_chat_room_join);

		initView();

		initAction();
	}

	private void initAction() {
		Button toDo = findViewById(R.id.to_do);
		toDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入直播间
				enterRoom();
			}
		});

	}

	private void enterRoom() {
		// Reads the number when the button is clicked. An empty entry shows a prompt and sends no
		// lookup.
		final String roomIdStr = ((TextView)findViewById(R.id.room_number)).getText().toString();
		if (DdStringUtils.isEmpty(roomIdStr)) {
			showToast("请输入会议号");
			return;
		}
		// The lookup uses the raw string, while entering needs an int, so both must refer to the
		// same digits.
		VoiceRoomManager.getInstance().getGroupInfo(roomIdStr, new VoiceRoomManager.GetGroupInfoCallback() {
			@Override
			public void onSuccess(V2TIMGroupInfoResult v2TIMGroupInfoResult) {
				// Result code 0 means the group was found. The string is then parsed to int, so it
				// must be a decimal integer within int range, and the room is entered with the
				// current user model's id.
				if(v2TIMGroupInfoResult.getResultCode() == 0) {
					UserModel mSelfModel = UserModelManager.getInstance().getUserModel();
					VoiceRoomAudienceActivity.enterRoom(DdMeChatRoomJoinActivity.this, Integer.parseInt(roomIdStr), mSelfModel.userId, 2);
				}else {
					ToastUtils.showLong("当前房间不存在");
				}
			}

			@Override
			public void onFailed(int i, String s) {
				// Lookup errors show the message text passed to the callback.
				ToastUtils.showLong(s);
			}
		});
	}

		private void initView() {
	}




}
