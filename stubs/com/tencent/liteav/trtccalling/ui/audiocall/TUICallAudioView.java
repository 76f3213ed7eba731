// Stand-in for TUIKit calling's one-to-one audio call view (com.tencent.liteav.trtccalling.ui.audiocall.TUICallAudioView).
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.audiolayout.TRTCAudioLayoutManager;
import com.tencent.liteav.trtccalling.ui.base.BaseTUICallView;

public class TUICallAudioView extends BaseTUICallView {
    public TRTCAudioLayoutManager mLayoutManagerTRTC;

    public TUICallAudioView(Context context, TUICalling.Role role, String[] userIDs, String sponsorID, String groupID, boolean isFromGroup) {
        super(context, role, userIDs, sponsorID, groupID, isFromGroup);
        mLayoutManagerTRTC = new TRTCAudioLayoutManager(context);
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
