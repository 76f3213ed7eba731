/*
 * Summarises answers for one forum type as a count, a score, an average and coins, mapped by
 * Jackson with unknown keys ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 回答得分汇总
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdQaScore {

    //见 TypeEnum.ForumType
    private Integer type;
    private Long count;
    private Long score;
    /**
     * average arrives as its own Double and is not computed from score and count in this class, so
     * a count of 0 causes no division here.
     */
    private Double average;
    private Long coin;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public Double getAverage() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }
}
