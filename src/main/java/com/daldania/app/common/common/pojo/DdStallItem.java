/*
 * Holds one group-buy listing: goods details, the price text, a status code, start, end and finish
 * times, quantities, counters, the wish flag, a customer-service user id and three rebate values.
 * Jackson fills it and skips unknown keys, and every boxed field stays null when its key is
 * missing. Nothing here parses the price, checks quantities or derives counters; callers do that
 * with the raw values.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 拼团
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdStallItem {

    private Long stallId;
    private Long goodsId;
    //以 | 分隔
    private String goodsTitle;
    private List<String> goodsImages;
    private List<String> goodsAttributes;
    //JSON 文本，prices 为按成团数量的价格列表
    private String price;
    //见 StatusEnum.SellItemStatus
    private Integer status;
    /**
     * The three Date fields are mutable and returned as stored, so editing a returned Date edits
     * this item.
     */
    private Date startTime;
    private Date endTime;
    private Date finishTime;
    /**
     * initQuantity and paidQuantity are independent Longs, and this class keeps no relation
     * between them.
     */
    private Long initQuantity;
    private Long paidQuantity;
    //单次最多购买数
    private Long maximum;
    //是否已想要 1是
    private Integer isWish;
    private Long wishCount;
    private Long salesCount;
    private Long stallCount;
    //客服用户id
    private Long serviceUserid;
    //团长返利，单位分
    private Long team0Rebate;
    private Long team1Rebate;
    private Long team2Rebate;

    public Long getStallId() {
        return stallId;
    }

    public void setStallId(Long stallId) {
        this.stallId = stallId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Pipe-separated like the title on DdStallInfo; split it with "\\|" because split takes a
     * regex.
     */
    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public List<String> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(List<String> goodsImages) {
        this.goodsImages = goodsImages;
    }

    public List<String> getGoodsAttributes() {
        return goodsAttributes;
    }

    public void setGoodsAttributes(List<String> goodsAttributes) {
        this.goodsAttributes = goodsAttributes;
    }

    /**
     * Raw JSON text that is not parsed here; read it with a JSON parser such as Jackson's
     * ObjectMapper.readTree to reach prices. A null or malformed string is passed on untouched.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Holds a SellItemStatus code. For example, SellItemStatus.ITEM_ONSALE.getName(5) returns the
     * on-sale name, and an unknown code such as 11 gives null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Long getInitQuantity() {
        return initQuantity;
    }

    public void setInitQuantity(Long initQuantity) {
        this.initQuantity = initQuantity;
    }

    public Long getPaidQuantity() {
        return paidQuantity;
    }

    public void setPaidQuantity(Long paidQuantity) {
        this.paidQuantity = paidQuantity;
    }

    /**
     * Boxed, so a missing limit is null, and unboxing it to compare with a requested amount then
     * throws NullPointerException.
     */
    public Long getMaximum() {
        return maximum;
    }

    public void setMaximum(Long maximum) {
        this.maximum = maximum;
    }

    /**
     * Only 1 means wished; the value is null when the key was absent.
     */
    public Integer getIsWish() {
        return isWish;
    }

    public void setIsWish(Integer isWish) {
        this.isWish = isWish;
    }

    public Long getWishCount() {
        return wishCount;
    }

    public void setWishCount(Long wishCount) {
        this.wishCount = wishCount;
    }

    public Long getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(Long salesCount) {
        this.salesCount = salesCount;
    }

    public Long getStallCount() {
        return stallCount;
    }

    public void setStallCount(Long stallCount) {
        this.stallCount = stallCount;
    }

    public Long getServiceUserid() {
        return serviceUserid;
    }

    public void setServiceUserid(Long serviceUserid) {
        this.serviceUserid = serviceUserid;
    }

    /**
     * A whole number of fen, so 1250 means 12.50. Convert it with BigDecimal.valueOf(v, 2) rather
     * than v / 100, which as long division drops the 50.
     */
    public Long getTeam0Rebate() {
        return team0Rebate;
    }

    public void setTeam0Rebate(Long team0Rebate) {
        this.team0Rebate = team0Rebate;
    }

    public Long getTeam1Rebate() {
        return team1Rebate;
    }

    public void setTeam1Rebate(Long team1Rebate) {
        this.team1Rebate = team1Rebate;
    }

    public Long getTeam2Rebate() {
        return team2Rebate;
    }

    public void setTeam2Rebate(Long team2Rebate) {
        this.team2Rebate = team2Rebate;
    }
}
