package com.daldania.app.diandian.common.util;

/**
 * 视频播放父类
 */

public abstract class DdMediumItem{


    /**
     * 选择播放类型
     */
    public void doPlayType() {
    }

    /**
     * 系统执行清空方法
     */
    public void doRelease() {
    }

    /**
     * 系统执行置空方法
     */
    public void onDestroy() {
    }
}
