/*
 * Static fields that carry the running call's state from the call screens to the floating video
 * window, which reads them later without being handed them. Nothing shown here resets them between
 * calls.
 */
package com.tencent.liteav.trtccalling.ui.videocall;

import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCGroupVideoLayoutManager;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCVideoLayoutManager;

/**
 * State of the running call shared with the floating windows. The call screens fill it: the audio
 * screen sets mIsGroupType, the video screen also the layout manager of its kind and the signed-in
 * user, which DdVideoFloatWinfowServices reads to move a user's video into its window.
 */
public class DdConstents {
    /** True for a group call; then mGroupVideoViewLayout holds the video, else mVideoViewLayout. */
    public static boolean mIsGroupType;
    /**
     * Layout for a call that is not a group call. It stays set from whichever screen last wrote
     * it.
     */
    public static TRTCVideoLayoutManager mVideoViewLayout;
    public static TRTCGroupVideoLayoutManager mGroupVideoViewLayout;
    /** The signed-in user, whose video is the local camera's surface. */
    public static String currentUserID;
}
