// Stand-in for TUIKit tuicontact's add page (com.tencent.qcloud.tuikit.tuicontact.ui.pages.AddMoreActivity):
// adds the user whose ID is typed as a friend, or joins the group with that ID when the extra "isGroup" is true.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class AddMoreActivity extends BaseLightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
        setupPage(isGroup ? "加入群聊" : "添加好友");
        final EditText input = addInput(isGroup ? "群ID" : "用户ID");
        // Adds or joins straight from the typed ID, with no search step and no verification text
        // or remark. TUIKit's page first looks the ID up and shows the user or group it found.
        addButton(isGroup ? "加入" : "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = input.getText().toString().trim();
                if (id.isEmpty()) {
                    toast("请输入ID");
                } else if (isGroup) {
                    joinGroup(id);
                } else {
                    addFriend(id);
                }
            }
        });
    }

    private void addFriend(String userID) {
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(userID), new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                if (result.getResultCode() == 0) {
                    toast("已添加");
                    finish();
                } else {
                    toast(result.getResultInfo());
                }
            }

            @Override
            public void onError(int code, String desc) {
                toast(desc);
            }
        });
    }

    private void joinGroup(String groupID) {
        V2TIMManager.getInstance().joinGroup(groupID, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                toast("已加入");
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                toast(desc);
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
