/*
 * Keeps a user's balances in two parallel currencies, coin and money, each as a total, a frozen
 * part and the last change, plus create and update timestamps. The bean only stores these Longs;
 * it does not check that frozen amounts fit within totals or that the last change matches the
 * difference between successive totals, and no setter touches updateTime.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdBalance {

    private Long userid;

    /**
     * Amounts are whole Longs in whatever unit the caller uses, so fractional amounts cannot be
     * held.
     */
    private Long coin;
    private Long coinFrozen;
    private Long coinLastChange;

    private Long money;
    private Long moneyFrozen;
    private Long moneyLastChange;

    private Date createTime;
    /**
     * Must be set by the caller; nothing here refreshes it when a balance changes.
     */
    private Date updateTime;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Long getCoinFrozen() {
        return coinFrozen;
    }

    public void setCoinFrozen(Long coinFrozen) {
        this.coinFrozen = coinFrozen;
    }

    public Long getCoinLastChange() {
        return coinLastChange;
    }

    public void setCoinLastChange(Long coinLastChange) {
        this.coinLastChange = coinLastChange;
    }

    public Long getMoney() {
        return money;
    }

    public void setMoney(Long money) {
        this.money = money;
    }

    public Long getMoneyFrozen() {
        return moneyFrozen;
    }

    public void setMoneyFrozen(Long moneyFrozen) {
        this.moneyFrozen = moneyFrozen;
    }

    public Long getMoneyLastChange() {
        return moneyLastChange;
    }

    public void setMoneyLastChange(Long moneyLastChange) {
        this.moneyLastChange = moneyLastChange;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
