/*
 * Describes one entry in a chat room list as Jackson reads it. It combines the room's title and
 * tag with the anchor's nickname, portrait and follow state. All fields are boxed or strings, so
 * anything absent from the JSON stays null, and unknown properties are ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 聊天室列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdChatMRoom {

    /**
     * roomId is an Integer while anchorId is a Long, so the two ids cannot be passed
     * interchangeably.
     */
    private Integer roomId;
    //主播用户id
    private Long anchorId;
    private String title;
    private String tagName;
    private String nickname;
    private String headPortrait;
    //是否已关注 1是
    private Integer isFollowed;
    private Integer onlineCount;
    /**
     * Integer code with no values defined in this class; it is null when omitted.
     */
    private Integer status;
    //预告
    private String trailer;

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public Long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(Long anchorId) {
        this.anchorId = anchorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    /**
     * Only 1 means followed. A null from a missing field would throw if unboxed for that
     * comparison.
     */
    public Integer getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(Integer isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Integer onlineCount) {
        this.onlineCount = onlineCount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }
}
