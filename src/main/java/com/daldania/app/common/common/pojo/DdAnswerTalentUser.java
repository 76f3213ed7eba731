/*
 * Holds one row of a ranking: a user id, nickname and avatar, plus several Long tallies and a
 * combined ranking value. Every figure is set from outside; the class computes none of them, so
 * average and rankedValue are not derived here from count, score, coin or recommend.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 答题达人排行
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAnswerTalentUser {
    private Long userid;
    private String nickname;//达人名称
    private String headPortrait;//达人头像
    private Long count;//属下对战总数
    private Long score;//属下所得积分总数
    /**
     * Not recalculated when count or score change; for example, setting count to 4 and score to 10
     * leaves average at whatever was last set, or null.
     */
    private Long average;//属下平均得分
    private Long coin;//系统奖励分
    private Long recommend;//系统推荐分
    /**
     * Any ordering by this value happens outside the class, which defines no comparator.
     */
    private Long rankedValue;//合分

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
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

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public Long getAverage() {
        return average;
    }

    public void setAverage(Long average) {
        this.average = average;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Long getRecommend() {
        return recommend;
    }

    public void setRecommend(Long recommend) {
        this.recommend = recommend;
    }

    public Long getRankedValue() {
        return rankedValue;
    }

    public void setRankedValue(Long rankedValue) {
        this.rankedValue = rankedValue;
    }
}
