/*
 * Holds the current user's chat room as read from JSON: title, cover, tag, trailer, audience and
 * ranking figures, remark and status. Each field is only stored and returned. Unknown JSON
 * properties are ignored, and any field the JSON omits stays null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 我的聊天室
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdChatRoom {

    private Integer roomId;
    private String title;
    //封面
    private String image;
    /**
     * tagId and tagName are stored separately, and nothing here keeps them consistent; tagId has
     * the same Integer type as the id in DdChatRoomTag.
     */
    private Integer tagId;
    private String tagName;
    //预告
    private String trailer;
    /**
     * onlineCount is an Integer while followCount is a Long, so arithmetic that mixes them widens
     * to long.
     */
    private Integer onlineCount;
    private Long followCount;
    //推荐指数
    private Integer recommend;
    //热度
    private Long heat;
    /**
     * remark and status are stored as received, with no codes defined in this class.
     */
    private String remark;
    private Integer status;

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Integer onlineCount) {
        this.onlineCount = onlineCount;
    }

    public Long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(Long followCount) {
        this.followCount = followCount;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public void setRecommend(Integer recommend) {
        this.recommend = recommend;
    }

    /**
     * heat is boxed and is null when the JSON omits it, so sorting rooms by it needs a null-aware
     * comparator.
     */
    public Long getHeat() {
        return heat;
    }

    public void setHeat(Long heat) {
        this.heat = heat;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
