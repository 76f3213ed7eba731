/*
 * Wraps one group-sale item status, which starts at not submitted for review. The nested
 * SellItemStatus lists eleven states, each with a Chinese label and an integer index from 0 to 10.
 */
package com.daldania.app.common.common.pojo;

/**
 * group_sell_item的状态属性
 *
 */
public class SellGroupItemStatusEnum {


    private SellItemStatus sellItemStatus;

    public SellItemStatus getSellItemStatus() {
        return sellItemStatus;
    }

    public void setSellItemStatus(SellItemStatus sellItemStatus) {
        this.sellItemStatus = sellItemStatus;
    }

    public SellGroupItemStatusEnum() {
        // Every new instance starts at ITEM_NOTAUDITED (index 0), so the status is not null unless
        // set to null.
        sellItemStatus = SellItemStatus.ITEM_NOTAUDITED;
    }

    /**
     * 商品状态 0 未提交审核
     1 已提交审核
     2 审核中
     3 审核不通过
     4 已审核通过
     5 出售中
     6 已下架
     7 已售完
     8 已开奖 拼团
     9 设置结束 拼团
     10 拼团已取消
     */
    public enum SellItemStatus {
        ITEM_NOTAUDITED("未提交审核", 0),
        ITEM_SUBMITAUDITED("已提交审核",1),
        ITEM_AUDITEDING("审核中",2),
        ITEM_AUDITEDNOTTHROUGH("审核不通过",3),
        ITEM_AUDITEDTHROUGH("审核通过",4),
        ITEM_ONSALE("出售中",5),
        ITEM_OFFSALE("已下架",6),
        ITEM_SOLDOUT("已售完",7),
        ITEM_OPENPRIZE("已开奖",8),
        ITEM_SET_FINISH("设置结束",9),
        ITEM_GROUP_CANCEL("拼团已取消",10);

        private String name;

        private int index;


        private SellItemStatus (String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Scans all constants for a matching index and returns that constant's label, whichever
         * constant it is called on. An index with no match, such as 11, returns null.
         */
        public String getName(int i) {
            for (SellItemStatus yOrN : SellItemStatus.values()) {
                if (yOrN.getIndex() == i) {
                    return yOrN.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }



}
