// Stand-in for TUIKit calling's call view (com.tencent.liteav.trtccalling.ui.base.BaseTUICallView): shows
// the call it was made for, lets the called side answer and either side hang up. Once the other user's
// profile is loaded it hands that user and the side to initDataed; answering makes the sponsor enter this view
// and this user enter the sponsor's open call view; hanging up a one-to-one call ends the other side's open view.
// No sound or picture is carried on this machine.
package com.tencent.liteav.trtccalling.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtccalling.R;
import com.tencent.liteav.trtccalling.model.TUICalling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseTUICallView extends FrameLayout {
    protected final Context mContext;
    protected final TUICalling.Role mRole;
    protected final String[] mUserIDs;
    protected final String mSponsorID;
    protected final String mGroupID;
    protected final boolean mIsFromGroup;
    protected final String mSelfUserID;
    /** The call views open on this machine, as the call engine knows them: an answer enters the caller's view. */
    private static final List<BaseTUICallView> OPEN_VIEWS = new ArrayList<>();

    public ImageView mSwitchModeImg;
    protected TextView mStatusView;
    protected Button mAcceptButton;

    public BaseTUICallView(Context context, TUICalling.Role role, String[] userIDs, String sponsorID, String groupID, boolean isFromGroup) {
        super(context);
        mContext = context;
        mRole = role;
        mUserIDs = userIDs == null ? new String[0] : userIDs;
        mSponsorID = sponsorID;
        mGroupID = groupID;
        mIsFromGroup = isFromGroup;
        mSelfUserID = V2TIMManager.getInstance().getLoginUser();
        LayoutInflater.from(context).inflate(R.layout.trtccalling_audiocall_activity_call_main, this, true);
        mSwitchModeImg = findViewById(R.id.img_switch_mode);
        mStatusView = findViewById(R.id.tv_call_status);
        mAcceptButton = findViewById(R.id.btn_accept);
        findViewById(R.id.btn_hangup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hangupAndFinish();
            }
        });
        if (role == TUICalling.Role.CALLED) {
            mStatusView.setText("邀请你语音通话");
            mAcceptButton.setVisibility(VISIBLE);
            mAcceptButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAcceptButton.setVisibility(GONE);
                    onUserEnter(mSponsorID);
                    for (BaseTUICallView caller : new ArrayList<>(OPEN_VIEWS)) {
                        if (placed(caller, BaseTUICallView.this)) {
                            caller.onUserEnter(mSelfUserID);
                        }
                    }
                }
            });
        } else {
            mStatusView.setText("正在等待对方接受邀请");
        }
        loadData();
        OPEN_VIEWS.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OPEN_VIEWS.remove(this);
    }

    /** Where subclasses put their layout manager. */
    protected ViewGroup getLayoutManagerBox() {
        return findViewById(R.id.layout_manager_box);
    }

    /** Shows the user in the subclass's layout manager. */
    protected abstract void showUser(String userId);

    /** The other side: the sponsor for the called side, the first invitee for the caller. */
    protected String getTargetUserID() {
        if (mRole == TUICalling.Role.CALLED) {
            return mSponsorID;
        }
        return mUserIDs.length > 0 ? mUserIDs[0] : null;
    }

    /** Answered on the main thread after construction, so the screen holding this view is set up. */
    private void loadData() {
        final String target = getTargetUserID();
        if (TextUtils.isEmpty(target)) {
            return;
        }
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(target), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                String nickName = infos.get(0).getNickName();
                mStatusView.setText((TextUtils.isEmpty(nickName) ? target : nickName) + " - " + mStatusView.getText());
                Long tarId;
                try {
                    tarId = Long.valueOf(target);
                } catch (NumberFormatException e) {
                    return;
                }
                initDataed(tarId, mRole == TUICalling.Role.CALL);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The other user (tarId) is known; isSend tells whether this side placed the call. */
    public void initDataed(Long tarId, Boolean isSend) {
    }

    public void onUserEnter(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            showUser(userId);
        }
        mStatusView.setText("通话中");
    }

    /** The call is over. */
    public void finish() {
        mStatusView.setText("通话结束");
    }

    /** Whether caller's view placed the call that called's view was invited to. */
    private static boolean placed(BaseTUICallView caller, BaseTUICallView called) {
        return caller.mRole == TUICalling.Role.CALL && called.mRole == TUICalling.Role.CALLED
                && TextUtils.equals(called.mSponsorID, caller.mSelfUserID)
                && Arrays.asList(caller.mUserIDs).contains(called.mSelfUserID);
    }

    /** Ends this side's call and, in a one-to-one call, the other side's open view; group calls go on. */
    public void hangupAndFinish() {
        finish();
        for (BaseTUICallView other : new ArrayList<>(OPEN_VIEWS)) {
            if ((placed(this, other) && mUserIDs.length == 1) || (placed(other, this) && other.mUserIDs.length == 1)) {
                other.finish();
            }
        }
    }
}
