/*
 * Holds one chat room tag (an Integer id with a name and image URL), read from JSON with unknown
 * properties ignored; the id has the same type as the tagId kept on DdChatRoom.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 聊天室标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdChatRoomTag {

    private Integer id;
    private String tagName;
    private String tagImage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagImage() {
        return tagImage;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }
}
