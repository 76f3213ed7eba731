/*
 * Wraps one offline push message in its public entity field.
 */
package com.daldania.app.diandian.union.im.bean;

/**
 * 离线推送消息容器
 */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
