/*
 * Holds one evaluation of an answer as Jackson reads it, with the same author, text and media
 * fields as an answer plus a score and the same two client-only layout fields. Fields absent from
 * the JSON stay null, except maxLines and desOpen, which are primitives starting at 0 and false.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 回答的评价
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAnswerEvaluation {

    private Long id;
    private String title;
    private String content;
    /**
     * The getter hands back this same mutable Date, not a copy.
     */
    private Date createTime;
    private Long authorUserid;
    private String authorNickname;
    private String authorHeadPortrait;
    /**
     * The image and video URL lists are stored by reference through their setters, so the list a
     * caller passes in is the one later returned.
     */
    private List<String> images;
    private List<String> videos;
    //分数，见 TypeEnum.ScoreType
    private Integer score;
    //仅客户端使用：展开后正文的行数
    private int maxLines;
    //仅客户端使用：正文是否已展开
    private boolean desOpen;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getAuthorUserid() {
        return authorUserid;
    }

    public void setAuthorUserid(Long authorUserid) {
        this.authorUserid = authorUserid;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public String getAuthorHeadPortrait() {
        return authorHeadPortrait;
    }

    public void setAuthorHeadPortrait(String authorHeadPortrait) {
        this.authorHeadPortrait = authorHeadPortrait;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }

    /**
     * Returns the boxed score unchanged. It is null when the JSON has no score, so check it before
     * unboxing.
     */
    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Flipping desOpen changes no other field; maxLines is left for the caller to set.
     */
    public boolean isDesOpen() {
        return desOpen;
    }

    public void setDesOpen(boolean desOpen) {
        this.desOpen = desOpen;
    }
}
