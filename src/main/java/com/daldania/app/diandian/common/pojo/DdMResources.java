package com.daldania.app.diandian.common.pojo;

/**
 * Shared constants of the media screens.
 */
public class DdMResources {
    /**
     * Folder for camera and crop output, relative to external storage; it starts and ends with a
     * slash because callers put it between the storage path and the file name.
     */
    public static final String PHOTO_DIRS = "/photo/";
}
