/*
 * Holds one sale listing as a plain data carrier. Getters and setters read and write private
 * fields with no checks across fields. Jackson maps JSON onto it and skips any property the class
 * does not declare instead of failing. The string setters trim surrounding whitespace and let null
 * through; numeric, code and date setters store the value as given. Codes such as status, channel
 * and the 0/1 flags are raw Integers, so nothing here stops an out-of-range value.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * (DdSellItem)实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdSellItem {

    /**
     * 销售商品id
     */
    private Long sellItemId;
    /**
     * 03商品名称
     */
    private String title;
    /**
     * 商品预览图
     */
    private String image;
    /**
     * 原价
     */
    private Long originalPrice;
    /**
     * 当前价格/开团价
     */
    private Long specialPrice;
    /**
     * 商品图片，以逗号分隔开
     */
    private String images;
    /**
     * 积分
     */
    private Long integral;
    /**
     * 05商品数量
     */
    private Integer num;
    /**
     * 类别
     */
    private Integer cid;
    /**
     * 商品状态 0 未提交审核 1 已提交审核 2 审核中 3 审核不通过 4 已审核通过 5 出售中 6 已下架 7 已售完
     */
    private Integer status;
    /**
     * 11删除状态，0为正常，1为已删除
     */
    private Integer isdel;
    /**
     * 销售渠道
     */
    private Integer saletype;
    /**
     * 出售时间
     */
    private Date saleTime;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 修改时间
     */
    private Date updateTime;
    /**
     * 所属店铺id
     */
    private Long sellShopId;
    /**
     * 所属用户id
     */
    private Long userid;
    /**
     * 所属直播间id
     */
    private Integer mallId;
    /**
     * 商品卖点
     */
    private String sellPoint;

    /**
     * 下架时间
     */
    private Date downTime;

    // -1 不打折 1~100 额外赠送折扣
    private Integer additionalDiscountRatio;

    // 18销售渠道 0自营 1公对公 2直播 3平台 4批发 5拼团
    private Integer channel;

    /**
     * 父类id 转售/代售类关联原商品id
     */
    private Integer parentId;

    /**
     * 是否收藏 0不收藏1 收藏
     */
    private Integer isCollection;

    /**
     * 商品销量
     */
    private Long volume;

    /**
     * 是否首页推荐 0为否，1为是
     */
    private Integer isRecommend;

    /**
     * 推广佣金比例
     */
    private Integer rewardProportion;

    /**
     * 操作类型 0加价 1减价
     */
    private Integer operationType;

    /**
     * 商城-来自其他商城抄袭的商品id
     */
    private Long fromCopySellItemId;

    /**
     * 代销的商品你底价
     */
    private Long distributeBasePrice;

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /**
     * 区
     */
    private String area;

    /**
     * 微信分销价格-拼团
     */
    private Long wechatBusiness0Price;

    /**
     * 微信分销价格-会员
     */
    private Long wechatBusiness1Price;

    /**
     * 微信分销价格-推手
     */
    private Long wechatBusiness2Price;

    /**
     * 店铺内自定义排序，数字越大，越靠前,默认0
     */
    private Integer sortVal;

    /**
     *  是否可以使用优惠券 1-优惠券可用;0-优惠券不可用;
     */
    private Integer isCanUseCoupon;

    /**
     *  是否可以拼团 0表示不支持 1表示支持
     */
    private Integer isCanGroup;

    /**
     *  拼团线上支付比例
     */
    private Integer groupOnlinePayProp;

    /**
     *  服务费商品类型 0非服务费商品 1聊天服务费商品
     */
    private Integer serviceItemCat;

    /**
     *  累计活动商品限购数量(当前毛坯商品创建的所有活动均算在内)
     */
    private Integer allBuyMaxCount;

    /**
     *  直营活动商品限购数量
     */
    private Integer directRemBuyMaxCount;

    /**
     * 从哪个基础锁定的商品创建而来
     */
    private Long fromBaseId;

    public Long getSellItemId() {
        return sellItemId;
    }

    public void setSellItemId(Long sellItemId) {
        this.sellItemId = sellItemId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Trims leading and trailing whitespace before storing, so "  Tea  " becomes "Tea". A
     * whitespace-only title becomes the empty string, and null stays null rather than throwing.
     */
    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image == null ? null : image.trim();
    }

    /**
     * Prices are Longs with no unit or bound check here. specialPrice, the current or
     * group-opening price, is never compared to originalPrice.
     */
    public Long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Long getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(Long specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getImages() {
        return images;
    }

    /**
     * Trims only the ends of the whole comma-separated list, not each entry. " a.jpg, b.jpg " is
     * stored as "a.jpg, b.jpg", keeping the space after the comma, so code that splits on commas
     * must trim each piece itself.
     */
    public void setImages(String images) {
        this.images = images == null ? null : images.trim();
    }

    public Long getIntegral() {
        return integral;
    }

    public void setIntegral(Long integral) {
        this.integral = integral;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    /**
     * Returns the raw code. Values 0 to 7 mean the same as SellItemStatus indices 0 to 7 (not
     * submitted through sold out), but nothing here converts between the two.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsdel() {
        return isdel;
    }

    /**
     * Stores 0 for normal or 1 for deleted without checking, so any other Integer or null is also
     * accepted.
     */
    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public Integer getSaletype() {
        return saletype;
    }

    public void setSaletype(Integer saletype) {
        this.saletype = saletype;
    }

    public Date getSaleTime() {
        return saleTime;
    }

    /**
     * Stores and returns the same java.util.Date object, not a copy, so mutating a passed-in or
     * returned Date changes this item's sale time too. The same holds for every other Date field
     * here.
     */
    public void setSaleTime(Date saleTime) {
        this.saleTime = saleTime;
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

    public Long getSellShopId() {
        return sellShopId;
    }

    public void setSellShopId(Long sellShopId) {
        this.sellShopId = sellShopId;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Integer getMallId() {
        return mallId;
    }

    public void setMallId(Integer mallId) {
        this.mallId = mallId;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint == null ? null : sellPoint.trim();
    }

    public Date getDownTime() {
        return downTime;
    }

    public void setDownTime(Date downTime) {
        this.downTime = downTime;
    }

    public Integer getAdditionalDiscountRatio() {
        return additionalDiscountRatio;
    }

    // -1 不打折 1~100 额外赠送折扣
    public void setAdditionalDiscountRatio(Integer additionalDiscountRatio) {
        // No range check: the -1 for no discount and the 1 to 100 range are not enforced, so 0 or
        // 150 is stored as given.
        this.additionalDiscountRatio = additionalDiscountRatio;
    }

    public Integer getChannel() {
        return channel;
    }

    // 18销售渠道 0自营 1公对公 2直播 3平台 4批发 5拼团
    public void setChannel(Integer channel) {
        // The 0 to 5 codes in the comment above are not validated. saletype, also described as
        // sales channel, is a separate field and is set independently.
        this.channel = channel;
    }

    public Integer getParentId() {
        return parentId;
    }

    /**
     * Links a resale or consignment to its source item. It is an Integer while sellItemId is a
     * Long, so it only holds ids up to Integer.MAX_VALUE.
     */
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(Integer isCollection) {
        this.isCollection = isCollection;
    }

    public Long getVolume() {
        return volume;
    }

    public void setVolume(Long volume) {
        this.volume = volume;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Integer getRewardProportion() {
        return rewardProportion;
    }

    public void setRewardProportion(Integer rewardProportion) {
        this.rewardProportion = rewardProportion;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Long getFromCopySellItemId() {
        return fromCopySellItemId;
    }

    public void setFromCopySellItemId(Long fromCopySellItemId) {
        this.fromCopySellItemId = fromCopySellItemId;
    }

    public Long getDistributeBasePrice() {
        return distributeBasePrice;
    }

    public void setDistributeBasePrice(Long distributeBasePrice) {
        this.distributeBasePrice = distributeBasePrice;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Province, city and area are each trimmed and stored on their own. No check ties the three
     * together, so any one may be set alone.
     */
    public void setProvince(String province) {
        this.province = province == null ? null : province.trim();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? null : city.trim();
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area == null ? null : area.trim();
    }

    public Long getWechatBusiness0Price() {
        return wechatBusiness0Price;
    }

    /**
     * The three price fields (0 group buy, 1 member, 2 promoter, per their field comments) are
     * independent Longs. No order is enforced among them or against originalPrice or specialPrice.
     */
    public void setWechatBusiness0Price(Long wechatBusiness0Price) {
        this.wechatBusiness0Price = wechatBusiness0Price;
    }

    public Long getWechatBusiness1Price() {
        return wechatBusiness1Price;
    }

    public void setWechatBusiness1Price(Long wechatBusiness1Price) {
        this.wechatBusiness1Price = wechatBusiness1Price;
    }

    public Long getWechatBusiness2Price() {
        return wechatBusiness2Price;
    }

    public void setWechatBusiness2Price(Long wechatBusiness2Price) {
        this.wechatBusiness2Price = wechatBusiness2Price;
    }

    public Integer getSortVal() {
        return sortVal;
    }

    /**
     * Larger values sort earlier within a shop. The field has no initializer, so a new instance
     * holds null here; the default of 0 is not set by this class.
     */
    public void setSortVal(Integer sortVal) {
        this.sortVal = sortVal;
    }

    public Integer getIsCanUseCoupon() {
        return isCanUseCoupon;
    }

    public void setIsCanUseCoupon(Integer isCanUseCoupon) {
        this.isCanUseCoupon = isCanUseCoupon;
    }

    public Integer getIsCanGroup() {
        return isCanGroup;
    }

    public void setIsCanGroup(Integer isCanGroup) {
        this.isCanGroup = isCanGroup;
    }

    public Integer getGroupOnlinePayProp() {
        return groupOnlinePayProp;
    }

    public void setGroupOnlinePayProp(Integer groupOnlinePayProp) {
        this.groupOnlinePayProp = groupOnlinePayProp;
    }

    public Integer getServiceItemCat() {
        return serviceItemCat;
    }

    public void setServiceItemCat(Integer serviceItemCat) {
        this.serviceItemCat = serviceItemCat;
    }

    public Integer getAllBuyMaxCount() {
        return allBuyMaxCount;
    }

    /**
     * allBuyMaxCount covers every activity created from the same base item, while
     * directRemBuyMaxCount covers direct-sale activities only. Both are stored without being
     * compared to each other.
     */
    public void setAllBuyMaxCount(Integer allBuyMaxCount) {
        this.allBuyMaxCount = allBuyMaxCount;
    }

    public Integer getDirectRemBuyMaxCount() {
        return directRemBuyMaxCount;
    }

    public void setDirectRemBuyMaxCount(Integer directRemBuyMaxCount) {
        this.directRemBuyMaxCount = directRemBuyMaxCount;
    }

    public Long getFromBaseId() {
        return fromBaseId;
    }

    /**
     * Id of the base item this listing was created from; null until set.
     */
    public void setFromBaseId(Long fromBaseId) {
        this.fromBaseId = fromBaseId;
    }
}
