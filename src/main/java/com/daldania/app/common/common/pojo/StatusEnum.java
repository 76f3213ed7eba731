/*
 * Maps the integer status and type codes of orders, payments, points items and orders, group-buy
 * items, diamond records and coin orders to display names. Each nested enum pairs a name with a
 * code and finds a name from a code by scanning values(). StatusEnum itself only bundles one
 * constant of each table, fixed at construction because the class has no setters. The lookups
 * match getIndex(), not ordinal(), and only Pay prints as its code, because it alone overrides
 * toString.
 */
package com.daldania.app.common.common.pojo;

/**
 * 状态属性。An instance holds one constant of each status table, so callers can reach the
 * getName(int) lookups through it; the static constants carry the codes the server uses.
 */
public class StatusEnum {

    /**
     * Set only in the constructor and exposed only through getters, so each holder always returns
     * the constants chosen there. A caller uses them to reach getName(int); for example, new
     * StatusEnum().getOrderStatus().getName(2) returns the name of ORDER_DELIVERING.
     */
    private OrderStatus orderStatus;
    private Pay payStatus;
    private PointsItemStatus pointsItemStatus;
    private PointsOrderStatus pointsOrderStatus;
    private SellItemStatus sellItemStatus;
    private DiamondType diamondType;
    private CoinType coinType;
    private CoinStatus coinStatus;

    /**
     * A new holder starts on the first constant of each table, never null.
     */
    public StatusEnum() {
        // These are each table's first declared constant, which has code 0 in every table except
        // CoinType, whose RECHARGE carries code 1.
        orderStatus = OrderStatus.ORDER_PAY_WAIT;
        payStatus = Pay.PAY_WAIT;
        pointsItemStatus = PointsItemStatus.OFF;
        pointsOrderStatus = PointsOrderStatus.PENDING;
        sellItemStatus = SellItemStatus.ITEM_NOTAUDITED;
        diamondType = DiamondType.DEFAULT;
        coinType = CoinType.RECHARGE;
        coinStatus = CoinStatus.WAIT;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public Pay getPayStatus() {
        return payStatus;
    }

    public PointsItemStatus getPointsItemStatus() {
        return pointsItemStatus;
    }

    public PointsOrderStatus getPointsOrderStatus() {
        return pointsOrderStatus;
    }

    public SellItemStatus getSellItemStatus() {
        return sellItemStatus;
    }

    public DiamondType getDiamondType() {
        return diamondType;
    }

    public CoinType getCoinType() {
        return coinType;
    }

    public CoinStatus getCoinStatus() {
        return coinStatus;
    }

    /**
     * 拼团订单状态
     */
    public enum OrderStatus {
        /**
         * Codes 0 to 4 follow declaration order, so here the index equals ordinal(), but the
         * lookups rely on the index alone.
         */
        ORDER_PAY_WAIT("待支付", 0),
        ORDER_PAYED("已支付", 1),
        ORDER_DELIVERING("待发货", 2),
        ORDER_RECEIVED("已收货", 3),
        ORDER_PAYED_TO_REFUND("已取消待退款", 4);

        /**
         * The display text returned by both getName overloads.
         */
        private final String name;

        private final int index;

        /**
         * Runs once per constant when the enum class initialises; name and index are final, so a
         * constant's pair never changes afterwards.
         */
        private OrderStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // values() returns a fresh copy of the constants array on every call, so each lookup
            // allocates one. For example, getName(3) passes over codes 0, 1 and 2 and returns the
            // name of ORDER_RECEIVED.
            for (OrderStatus t : OrderStatus.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            // Reached for any code outside 0 to 4, such as -1 or 5, so callers that print the
            // result must handle null.
            return null;
        }

        /**
         * Returns the name of this constant itself, unlike getName(int).
         */
        public String getName() {
            return name;
        }

        /**
         * The code to compare stored status values against, since ordinal() only happens to match
         * it in some tables.
         */
        public int getIndex() {
            return index;
        }
    }

    /**
     * 支付状态
     */
    public enum Pay {
        /**
         * Codes 0 to 3. Because toString is overridden below, printing or concatenating
         * PAY_SUCCESS gives "1", while name() still gives "PAY_SUCCESS".
         */
        PAY_WAIT("待支付", 0),
        PAY_SUCCESS("支付成功", 1),
        PAY_FAIL("支付失败", 2),
        PAY_EXCEPTION("支付异常", 3);

        private final String name;

        private final int index;

        private Pay(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // The same scan as OrderStatus.getName(int): getName(2) returns the name of PAY_FAIL,
            // and getName(4) returns null.
            for (Pay t : Pay.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The code as text, so callers can compare it with a numeric status through
         * Integer.valueOf(PAY_WAIT.toString()).
         */
        @Override
        public String toString() {
            // Enum.valueOf still matches by constant name, so Pay.valueOf("1") throws
            // IllegalArgumentException. To map a code back to a constant, loop over values() as
            // getName(int) does.
            return String.valueOf(index);
        }
    }

    /**
     * 积分商品状态
     */
    public enum PointsItemStatus {
        /**
         * OFF is code 0 and ON is code 1; any other code finds no name.
         */
        OFF("已下架", 0),
        ON("兑换中", 1);

        private final String name;

        private final int index;

        private PointsItemStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            for (PointsItemStatus t : PointsItemStatus.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 积分订单状态，待处理时可以修改地址
     */
    public enum PointsOrderStatus {
        /**
         * Only two codes, 0 and 1, exist, so getName(2) returns null.
         */
        PENDING("待处理", 0),
        PROCESSED("已处理", 1);

        private final String name;

        private final int index;

        private PointsOrderStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            for (PointsOrderStatus t : PointsOrderStatus.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 拼团商品状态，与 SellGroupItemStatusEnum.SellItemStatus 相同
     */
    public enum SellItemStatus {
        /**
         * Eleven codes, 0 to 10, in declaration order; for example, 5 is ITEM_ONSALE and 10 is
         * ITEM_GROUP_CANCEL.
         */
        ITEM_NOTAUDITED("未提交审核", 0),
        ITEM_SUBMITAUDITED("已提交审核", 1),
        ITEM_AUDITEDING("审核中", 2),
        ITEM_AUDITEDNOTTHROUGH("审核不通过", 3),
        ITEM_AUDITEDTHROUGH("审核通过", 4),
        ITEM_ONSALE("出售中", 5),
        ITEM_OFFSALE("已下架", 6),
        ITEM_SOLDOUT("已售完", 7),
        ITEM_OPENPRIZE("已开奖", 8),
        ITEM_SET_FINISH("设置结束", 9),
        ITEM_GROUP_CANCEL("拼团已取消", 10);

        private final String name;

        private final int index;

        private SellItemStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // With eleven constants, the scan makes at most eleven comparisons before returning
            // null for an unknown code such as 11.
            for (SellItemStatus t : SellItemStatus.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 蓝钻明细类型，编码即蓝钻明细页标签的位置(0 为全部)
     */
    public enum DiamondType {
        /**
         * Since each code doubles as a tab position, changing one constant's code moves its tab as
         * well; getName(9) returns null.
         */
        DEFAULT("全部", 0),
        SIGNIN("签到", 1),
        REFERRAL("推广", 2),
        LOCKFANS("锁粉", 3),
        TEAM("团队", 4),
        TIPS("打赏", 5),
        SHOPPING("购物", 6),
        ORIGINAL("原创", 7),
        SYS("系统", 8);

        private final String name;

        private final int index;

        private DiamondType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            for (DiamondType t : DiamondType.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 点金订单类型
     */
    public enum CoinType {
        /**
         * The only constant; its code is 1 while its ordinal() is 0, so getName(0) returns null
         * and the ordinal cannot stand in for the code.
         */
        RECHARGE("充值", 1);

        private final String name;

        private final int index;

        private CoinType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            for (CoinType t : CoinType.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 点金订单状态
     */
    public enum CoinStatus {
        /**
         * Codes 0 to 2; WAIT is the value a new StatusEnum holds.
         */
        WAIT("待支付", 0),
        SUCCESS("已完成", 1),
        FAIL("失败", 2);

        private final String name;

        private final int index;

        private CoinStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            for (CoinStatus t : CoinStatus.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }
}
