/*
 * Holds one report with its toUserid, title, text, images, a status code and creation time. It is
 * exchanged as JSON through Jackson with unknown keys ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 举报
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdReport {

    private Long id;
    private Long toUserid;
    private String title;
    private String content;
    //以逗号分隔
    private String images;
    /**
     * A bare Integer with no enum attached in this class; it is null when absent.
     */
    private Integer status;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getToUserid() {
        return toUserid;
    }

    public void setToUserid(Long toUserid) {
        this.toUserid = toUserid;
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

    /**
     * Returns the raw comma-joined text, e.g. "a.jpg,b.jpg", which split(",") turns into two
     * names. The class never splits it itself.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
