/*
 * Shows two invite choices on a settings page. Tapping either one sends a broadcast with the
 * current room number and the meeting type, using a different action string for each choice, and
 * then closes the host dialog. Any receiver must match these action strings and the "roomId" and
 * "type" extras.
 */
package com.tencent.liteav.tuiroom.ui.widget.feature;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.liteav.tuiroom.R;
import com.tencent.liteav.tuiroom.ui.widget.base.BaseSettingFragment;
import com.daldania.app.common.common.pojo.DdResources;

public class InvitationFragment extends BaseSettingFragment {
    /**
     * Must be assigned before a tap, because sendToInvitation dismisses it.
     */
    public FeatureSettingFragmentDialog fragmentDialog;
    @Override
    protected void initView(View rootView) {
        ImageView site_user = (ImageView) rootView.findViewById(R.id.site_user);
        ImageView wx_user = (ImageView) rootView.findViewById(R.id.wx_user);

        site_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送广播
                sendToInvitation(DdResources.DD_ROOM_TYPE_MEETING,"DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM");
            }
        });
        wx_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送广播
                sendToInvitation(DdResources.DD_ROOM_TYPE_MEETING,"DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_WX");
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tuiroom_fragment_invitation;
    }

    private void sendToInvitation(int type,String action) {
        String roomId = mTUIRoomCore.getRoomInfo().roomId;
        Intent intent = new Intent();
        // Keeps the text after the first "Room_"; for example, "Room_123" gives "123". An id
        // without that prefix gives a one-element split, and index 1 then throws.
        intent.putExtra("roomId", roomId.split("Room_")[1]);
        intent.putExtra("type", type);
        intent.setAction(action);
        // Needs the fragment to be attached, since getActivity is used to send.
        getActivity().sendBroadcast(intent);
        fragmentDialog.dismiss();
    }
}
