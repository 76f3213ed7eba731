/*
 * Shares a pool of two Tencent VOD players across positions of a scrolling list, so the tapped
 * video and its neighbour in the scroll direction are preloaded. toPlay is the entry point: it
 * keeps the data list and lets getPlayer bind players to positions in playerMap. It then either
 * pauses the bound player, or attaches it to the item's TXCloudVideoView and starts it.
 * onPlayEvent starts a freshly loaded player once it is prepared and restores the controls when
 * playback ends. conf, reset, clear and the mute methods act on both pooled players through the
 * same singleton state.
 */
package com.daldania.app.diandian.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DdTXVodPlayer implements ITXVodPlayListener {
    private static DdTXVodPlayer mInstance;
    private List<TXVodPlayer> playerList;
    /**
     * Maps a list position to the pooled player that has that position's URL loaded; getPlayer
     * prunes it to the positions of the latest tap.
     */
    private Map<Integer, TXVodPlayer> playerMap = new HashMap<Integer, TXVodPlayer>();
    /**
     * True when the player for the tapped position already had its video loaded, so it can resume
     * at once instead of waiting for the prepared event.
     */
    private boolean isHove;
    private TXVodPlayer currentPlay;
    private boolean isMute;
    private boolean isShowSoundIcon;
    private boolean isHideVdControlWhenReset;
    private View currentItem;
    /**
     * Set by toPlay when playback starts; onPlayEvent clears it on the first end event, so the
     * controls are restored once per start.
     */
    private boolean isDoEnd;
    /**
     * Marks that the current player was just given a new URL and must be resumed by onPlayEvent
     * when it reports it is prepared.
     */
    private boolean isDoNotHove;
    private boolean isPause;
    private List dataList;

    /**
     * Last tapped position; it is -1 until the first tap, so the first call always loads forward.
     */
    private Integer currentPosition = -1;
    /**
     * Working lists rebuilt on each getPlayer call: wanted positions, positions with no player
     * yet, players already bound to wanted positions, and players free to rebind.
     */
    private List<Integer> thisPnList = new ArrayList<Integer>();
    private List<Integer> notHoverPnList = new ArrayList<Integer>();
    private List<TXVodPlayer> hovePlayerList = new ArrayList<TXVodPlayer>();
    private List<TXVodPlayer> notHovePlayerList = new ArrayList<TXVodPlayer>();

    private DdTXVodPlayer(Context context) {
        isHove = false;
        setPlayer(context);
    }

    /**
     * Later calls ignore their context; the players stay tied to the Context given on the first
     * call.
     */
    public static synchronized DdTXVodPlayer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DdTXVodPlayer(context);
        }
        return mInstance;
    }

    /**
     * Builds the two players once; each uses portrait rotation, full-fill rendering until toPlay
     * picks a mode, and this object as its event listener.
     */
    private void setPlayer(Context context) {
        if (playerList == null) {
            checkWritePermission(context);

            playerList = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                TXVodPlayer txVodPlayer = new TXVodPlayer(context);
                txVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                txVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

                txVodPlayer.setVodListener(this);
                playerList.add(txVodPlayer);
            }
        }
    }

    /**
     * Reports whether external-storage write access is granted; below Android 6.0 there is no
     * runtime check, so it answers true.
     */
    protected boolean checkWritePermission(Context context) {
        String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = ContextCompat.checkSelfPermission(context, storagePermissions[0]);
            return (permission == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Loop is only set on the players, while mute and the icon flags are also kept here for later
     * toggles and icon updates.
     */
    public void conf(boolean isLoop, boolean isMute, boolean isShowSoundIcon, boolean isHideVdControlWhenReset) {
        this.isMute = isMute;
        this.isShowSoundIcon = isShowSoundIcon;
        this.isHideVdControlWhenReset = isHideVdControlWhenReset;

        for (TXVodPlayer txVodPlayer : playerList) {
            txVodPlayer.setMute(isMute);
            txVodPlayer.setLoop(isLoop);
        }
    }

    /**
     * Returns to the first-tap state: players paused in place, all position bindings dropped and
     * currentPosition back to -1, so the next toPlay loads URLs again.
     */
    public void clear() {
        reset(false);

        hovePlayerList.clear();
        notHovePlayerList.clear();
        notHoverPnList.clear();
        thisPnList.clear();

        isHove = false;
        isDoEnd = false;
        isDoNotHove = false;
        currentItem = null;

        playerMap.clear();
        currentPosition = -1;

        isPause = false;
    }

    /**
     * Pauses both players, and rewinds them when isSeek is true; on the current item it hides the
     * sound icon and shows or hides the play control as conf chose.
     */
    public void reset(boolean isSeek) {
        if (currentItem != null) {
            if (isHideVdControlWhenReset) {
                currentItem.findViewById(R.id.vdControl).setVisibility(View.GONE);
            } else {
                currentItem.findViewById(R.id.vdControl).setVisibility(View.VISIBLE);
            }

            currentItem.findViewById(R.id.sound).setVisibility(View.GONE);
        }

        for (TXVodPlayer txVodPlayer : playerList) {
            txVodPlayer.pause();
            if(isSeek) {
                txVodPlayer.seek(0);
            }
        }
    }

    /**
     * Pauses and rewinds the current player only when i differs from the current position and that
     * player is playing.
     */
    public void setNotContainsToStopPlay(int i) {
        if (currentPlay != null && (currentPosition != i) && currentPlay.isPlaying()) {
            currentPlay.pause();
            currentPlay.seek(0);
        }
    }

    /**
     * Needs currentPlay to be set, because it also applies the mute flag to that player.
     */
    private void setSoundIcon(ImageView imageView) {
        if (isMute) {
            imageView.setImageResource(R.mipmap.soundoff);
        } else {
            imageView.setImageResource(R.mipmap.soundon);
        }

        currentPlay.setMute(isMute);
    }

    public void setChangeMute() {
        if (isMute) {
            isMute = false;
        } else {
            isMute = true;
        }

        if (currentItem != null) {
            setSoundIcon((ImageView) currentItem.findViewById(R.id.sound));
        }

        for (TXVodPlayer txVodPlayer : playerList) {
            txVodPlayer.setMute(isMute);
        }
    }

    private void setContIcon(View item, int playIconVsb, int soundVsb) {
        if (item == null) {
            return;
        }

        item.findViewById(R.id.vdControl).setVisibility(playIconVsb);

        if (isShowSoundIcon) {
            ImageView soundIV = item.findViewById(R.id.sound);
            soundIV.setVisibility(soundVsb);
            setSoundIcon(soundIV);
        }
    }

    public boolean getIsPause() {
        return this.isPause;
    }

    /**
     * Toggles playback for a tap on position i. A playing player is paused and the play control is
     * shown. Otherwise the other players are stopped and the view is attached; the video starts
     * now if it was preloaded, or once it is prepared.
     */
    synchronized public void toPlay(int i, List dataList, View item) {
        this.dataList = dataList;
        TXVodPlayer vdPlayer = getPlayer(i);
        // Null when position i has no URL, so no player was bound to it.
        if (vdPlayer == null) {
            return;
        }

        currentPlay = vdPlayer;
        currentItem = item;

        if (vdPlayer.isPlaying()) { // 播放中
            vdPlayer.pause();
            isPause = true;

            setContIcon(item, View.VISIBLE, View.GONE);
        } else { // 停止中
            pauseOtherIsPlaying(vdPlayer);

            isPause = false;
            setContIcon(item, View.GONE, View.VISIBLE);

            // Covers near 9:16 fill the view; other ratios keep their aspect.
            if (isVdScreen(i)) {
                vdPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            } else {
                vdPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            }

            vdPlayer.setPlayerView((TXCloudVideoView) item.findViewById(R.id.video_view));

            // isDoEnd arms the one-shot end handling; isDoNotHove stays set only when the video
            // still has to finish loading.
            isDoNotHove = false;
            isDoEnd = true;
            if (isHove) {
                vdPlayer.resume();
            } else {
                isDoNotHove = true;
            }
        }
    }

    /**
     * Rebinds the current player to another item's video view; currentPlay must already be set by
     * toPlay. An IllegalArgumentException here is ignored.
     */
    public void setPlayerView(View item) {
        try {
            TXCloudVideoView tcv = (TXCloudVideoView) item.findViewById(R.id.video_view);
            currentPlay.setPlayerView(tcv);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Binds players to positions for a tap on i and returns the player for i, or null. Example:
     * the first tap on 3 loads 3 and 4 into P0 and P1. A tap on 4 then wants 4 and 5, finds 4 on
     * P1 so isHove is true, gives the free P0 the URL of 5, and drops 3 from the map.
     */
    private TXVodPlayer getPlayer(Integer i) {
        hovePlayerList.clear();
        notHovePlayerList.clear();
        notHoverPnList.clear();
        thisPnList.clear();

        isHove = false;
        // A repeated tap on the current position reuses whatever is bound there, possibly null,
        // without reloading.
        if (i.equals(currentPosition)) {
            isHove = true;

            return playerMap.get(i);
        } else {
            // Moving to a new position first pauses and rewinds every player.
            reset(true);

            for (int j = 0; j < playerList.size(); j++) {
                int addBeforeAfter = -1;
                // Wanted positions run from i in the scroll direction: i and i+1 when moving
                // forward, i and i-1 when moving back.
                if (currentPosition < i) {
                    addBeforeAfter = i + j;
                } else {
                    addBeforeAfter = i - j;
                }

                thisPnList.add(addBeforeAfter);
                if (playerMap.containsKey(addBeforeAfter)) {
                    if (addBeforeAfter == i) {
                        isHove = true;
                    }

                    hovePlayerList.add(playerMap.get(addBeforeAfter));
                }else{
                    notHoverPnList.add(addBeforeAfter);
                }
            }

            currentPosition = i;
        }

        // Any player not bound to a wanted position becomes free for reloading.
        if (hovePlayerList.size() == 0 || hovePlayerList.size() < playerList.size()) {
            for (TXVodPlayer txVodPlayer : playerList) {
                if (!hovePlayerList.contains(txVodPlayer)) {
                    notHovePlayerList.add(txVodPlayer);
                }
            }
        }

        // Free players are paired in order with unbound positions, but only when both counts
        // match.
        if (notHovePlayerList.size() > 0 && notHoverPnList.size() > 0 && (notHoverPnList.size() == notHovePlayerList.size())) {
            int j = 0;
            for (int pn : notHoverPnList) {
                TXVodPlayer player = notHovePlayerList.get(j);

                String vdUrl = getVdUrl(pn);
                // Positions outside the list or without a video give no URL, so their player stays
                // unbound; the last item's forward neighbour is one such case.
                if (!StringUtils.isEmpty(vdUrl)) {
                    player.setAutoPlay(false);
                    // Autoplay off loads the video without starting it; toPlay or onPlayEvent
                    // resumes it.
                    player.startPlay(vdUrl);
                    playerMap.put(pn, notHovePlayerList.get(j));
                }

                j++;
            }
        }

        if (playerMap != null) {
            // Drops bindings for positions this tap does not want.
            for (Iterator<Integer> it = playerMap.keySet().iterator(); it.hasNext(); ) {
                Integer theKey = it.next();
                if(!thisPnList.contains(theKey)){
                    it.remove();
                    playerMap.remove(theKey);
                }
            }
        }

        return playerMap.get(i);
    }

    /**
     * True when the width-to-height ratio's decimal form starts with 0.56, as 720x1280 gives
     * 0.5625. It is also true when no size is known or the size has no x; 1280x720 gives 1.7777778
     * and returns false.
     */
    public boolean isVdScreen(int i) {
        String videoCoverSizes = videoCoverSizes(i);
        if (!StringUtils.isEmpty(videoCoverSizes)
                && (videoCoverSizes.indexOf("x") > -1)) {
            float bl = Float.parseFloat(videoCoverSizes.split("x")[0])
                    / Float.parseFloat(videoCoverSizes.split("x")[1]);

            if (String.valueOf(bl).indexOf("0.56") == 0) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Reads the first cover size of item i by turning the list element into JSON and back into a
     * DdNoticeItem; i must be a valid index, and null means no sizes.
     */
    public String videoCoverSizes(int i) {
        DdNoticeItem ddNoticeItem = JsonUtils.jsonToPojo(JsonUtils.objectToJson(this.dataList.get(i)), DdNoticeItem.class);
        if (ddNoticeItem != null) {
            List<String> videoCoverSizes = ddNoticeItem.getVideoCoverSizes();
            if (videoCoverSizes != null && videoCoverSizes.size() > 0) {
                return videoCoverSizes.get(0);
            }
        }

        return null;
    }

    /**
     * Uses the same JSON round trip for the first video URL; any i outside 0 to size-1 gives null,
     * as does an item without videos.
     */
    public String getVdUrl(int i) {
        if ((i >= 0) && ((i + 1) <= this.dataList.size())) {
            DdNoticeItem ddNoticeItem = JsonUtils.jsonToPojo(JsonUtils.objectToJson(this.dataList.get(i)), DdNoticeItem.class);
            if (ddNoticeItem != null) {
                List<String> videos = ddNoticeItem.getVideos();
                if (videos != null && videos.size() > 0) {
                    return videos.get(0);
                }
            }
        }

        return null;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // A freshly loaded player is resumed when it reports prepared, but only if it is still the
        // last tapped one; prepared events from the preloaded neighbour do not start it.
        if ((!isHove) && isDoNotHove && (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED)) {
            if (currentPlay == player) {
                player.resume();
                isDoNotHove = false;
            }
        } else {
            // End handling runs once per start: the video is rewound and the play control shown
            // again.
            if (isDoEnd && (event == TXLiveConstants.PLAY_EVT_PLAY_END)) {
                isDoEnd = false;

                player.seek(0);
                setContIcon(currentItem, View.VISIBLE, View.GONE);
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    private void pauseOtherIsPlaying(TXVodPlayer cPlayer) {

        for (TXVodPlayer txVodPlayer : playerList) {
            if ((txVodPlayer != cPlayer) && txVodPlayer.isPlaying()) {
                txVodPlayer.pause();
                txVodPlayer.seek(0);
            }
        }
    }

}
