/*
 * Models one feed post for listing: its text, author, media lists, visibility, an optional linked
 * stall, engagement counters and two client-only display flags. Jackson fills it from JSON and
 * skips unknown keys. Absent boxed fields stay null, while the two primitive flags fall back to 0
 * and false.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 动态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdNoticeItem {

    private Long id;
    private String title;
    private String content;
    private Date createTime;
    //发布人，用到 userid、nickname、headPortrait
    private DdUserCenterInfo author;
    //图片地址
    private List<String> images;
    //视频地址
    private List<String> videos;
    //视频封面
    private List<String> videoCovers;
    //视频封面尺寸，形如 720x1280
    private List<String> videoCoverSizes;
    /**
     * Each media kind has its own list, and any of them can be null or empty. Nothing here ties
     * the lengths of videos, videoCovers and videoCoverSizes together, and the size strings are
     * kept as received without being split into width and height.
     */
    private List<String> audios;
    //见 TypeEnum.NoticeType
    private Integer noticeType;
    /**
     * Raw Integer with no enum reference in this class, and null when not sent.
     */
    private Integer visibleType;
    /**
     * stallId and the nested stallInfo are set independently, and nothing here checks that they
     * refer to the same stall.
     */
    private Long stallId;
    private DdStallInfo stallInfo;
    //当前用户是否已点赞 1是 0否
    private Integer isPraise;
    //点赞数
    private Long praiseCount;
    //评论数
    private Long commentCount;
    //分享数
    private Long shareCount;
    //打赏数
    private Long rewardCount;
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

    /**
     * Returns the nested author object itself. It is null if the JSON had no author, so reading
     * its fields needs a null check first.
     */
    public DdUserCenterInfo getAuthor() {
        return author;
    }

    public void setAuthor(DdUserCenterInfo author) {
        this.author = author;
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

    public List<String> getAudios() {
        return audios;
    }

    public void setAudios(List<String> audios) {
        this.audios = audios;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public Integer getVisibleType() {
        return visibleType;
    }

    public void setVisibleType(Integer visibleType) {
        this.visibleType = visibleType;
    }

    public Long getStallId() {
        return stallId;
    }

    public void setStallId(Long stallId) {
        this.stallId = stallId;
    }

    public DdStallInfo getStallInfo() {
        return stallInfo;
    }

    public void setStallInfo(DdStallInfo stallInfo) {
        this.stallInfo = stallInfo;
    }

    /**
     * Boxed flag, so besides 1 and 0 it can be null when the key is missing. An unboxing
     * comparison such as isPraise == 1 throws NullPointerException on null, while an equals-based
     * check does not.
     */
    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * The counters are boxed Longs that no method here updates, so changing isPraise leaves
     * praiseCount as it was.
     */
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

    public Long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(Long rewardCount) {
        this.rewardCount = rewardCount;
    }

    /**
     * Primitive int, so it reads 0 until set, whether or not the JSON carried it. Because a getter
     * exists, Jackson also writes it out when this object is serialized.
     */
    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Jackson derives the property name desOpen from this is-prefixed getter for a primitive
     * boolean, which defaults to false.
     */
    public boolean isDesOpen() {
        return desOpen;
    }

    public void setDesOpen(boolean desOpen) {
        this.desOpen = desOpen;
    }
}
