/*
 * Holds one answer to a question as exchanged with the service: author and target ids, text, media
 * URL lists, counters, the asker's evaluation and two client-only layout flags. Jackson fills it
 * through the setters and skips JSON properties that have no matching field instead of failing.
 * Every getter and setter passes its value straight through with no check, conversion or copy, so
 * a list handed to a setter is the same list object its getter later returns.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 回答
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAnswer {

    /**
     * The tests read this id from a question's answer list and pass it as the "id" extra that
     * opens the answer detail screen, and as the answerId of an evaluation.
     */
    private Long id;
    private String title;
    private String content;
    private Date createTime;
    /**
     * Id of the user who wrote the answer; targetUserid below is the asker it answers.
     */
    private Long authorUserid;
    //提问者（被回答的用户）id
    private Long targetUserid;
    private String authorNickname;
    private String authorHeadPortrait;
    //图片地址
    private List<String> images;
    //视频地址
    private List<String> videos;
    //视频封面
    private List<String> videoCovers;
    //视频封面尺寸，形如 720x1280
    private List<String> videoCoverSizes;
    //当前用户是否已点赞 1是 0否
    private Integer isPraise;
    //点赞数
    private Long praiseCount;
    //评论数
    private Long commentCount;
    //分享数
    private Long shareCount;
    //评价id
    private Long evaluationId;
    //评价状态
    private Integer evaluationStatus;
    //评价分数，见 TypeEnum.ScoreType
    private Integer evaluationScore;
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

    public Long getTargetUserid() {
        return targetUserid;
    }

    public void setTargetUserid(Long targetUserid) {
        this.targetUserid = targetUserid;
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

    public List<String> getVideoCovers() {
        return videoCovers;
    }

    public void setVideoCovers(List<String> videoCovers) {
        this.videoCovers = videoCovers;
    }

    public List<String> getVideoCoverSizes() {
        return videoCoverSizes;
    }

    public void setVideoCoverSizes(List<String> videoCoverSizes) {
        this.videoCoverSizes = videoCoverSizes;
    }

    /**
     * Boxed, so it is null when the JSON left it out; check for null before unboxing it to compare
     * with 1 or 0.
     */
    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    public Long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getShareCount() {
        return shareCount;
    }

    public void setShareCount(Long shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Id of the evaluation the asker left on this answer; the tests open the evaluation detail
     * screen with it as the "id" extra.
     */
    public Long getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(Long evaluationId) {
        this.evaluationId = evaluationId;
    }

    public Integer getEvaluationStatus() {
        return evaluationStatus;
    }

    public void setEvaluationStatus(Integer evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }

    /**
     * The tests unbox this with (int) and compare it to a ScoreType index, which throws
     * NullPointerException if no score was set.
     */
    public Integer getEvaluationScore() {
        return evaluationScore;
    }

    public void setEvaluationScore(Integer evaluationScore) {
        this.evaluationScore = evaluationScore;
    }

    /**
     * Primitive, so it reads 0 and desOpen reads false until a client sets them, even when the
     * JSON carries no such fields.
     */
    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isDesOpen() {
        return desOpen;
    }

    public void setDesOpen(boolean desOpen) {
        this.desOpen = desOpen;
    }
}
