// Stand-in for TUIKit calling's group audio call view (com.tencent.liteav.trtccalling.ui.audiocall.TUIGroupCallAudioView).
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.audiolayout.TRTCGroupAudioLayoutManager;
import com.tencent.liteav.trtccalling.ui.base.BaseTUICallView;

public class TUIGroupCallAudioView extends BaseTUICallView {
    public TRTCGroupAudioLayoutManager mLayoutManagerTRTC;

    public TUIGroupCallAudioView(Context context, TUICalling.Role role, String[] userIDs, String sponsorID, String groupID, boolean isFromGroup) {
        super(context, role, userIDs, sponsorID, groupID, isFromGroup);
        mLayoutManagerTRTC = new TRTCGroupAudioLayoutManager(context);
        getLayoutManagerBox().addView(mLayoutManagerTRTC, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mSelfUserID != null) {
            showUser(mSelfUserID);
        }
    }

    @Override
    protected void showUser(String userId) {
        mLayoutManagerTRTC.allocAudioCallLayout(userId);
    }
}
