/*
 * Nested enums that act as fixed code tables, each constant pairing a display name with the int
 * code the server uses. Callers send getIndex() and show getName(). Some enums also map a code
 * back to its name or constant by scanning values(). Those lookups are instance methods, so they
 * need some constant (for example DEFAULT) as the receiver. Codes are not ordinals: several tables
 * start at 1 or 2 or skip numbers, so a code must never be used as an index into values().
 */
package com.daldania.app.common.common.pojo;

/**
 * 类型属性。Each constant carries the code the server uses and the name shown for it; the
 * pickers hand constants between screens as JSON, which Jackson writes and reads by constant name.
 */
public class TypeEnum {

    /**
     * 回答的可见范围
     */
    public enum AnswerVisibleType {
        /**
         * Here the codes 0 to 2 happen to follow declaration order, but callers should still read
         * them through getIndex().
         */
        ALL_USER("所有人可见", 0),
        QUESTIONER("仅提问者可见", 1),
        REWARDER("仅打赏者可见", 2);

        /**
         * This private field is separate from Enum.name(). getName() returns the Chinese label,
         * while name() returns the identifier such as "ALL_USER", which is what Jackson writes.
         */
        private final String name;

        private final int index;

        private AnswerVisibleType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 计时收费的聊天类型，2 语音 3 视频，与"chatFeesType"传值一致
     */
    public enum ChatFeesType {
        /**
         * The codes start at 2, so ordinal() (0 or 1) never equals the code. Convert only through
         * getIndex().
         */
        AUDIO("语音聊天", 2),
        VIDEO("视频聊天", 3);

        private final String name;

        private final int index;

        private ChatFeesType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 问题分类，编码即问答页标签的位置：0 全部 1 教育问答 2 主播问答 3 生活百科
     */
    public enum ForumType {
        /**
         * DEFAULT carries code 0, the "all" tab. In this enum the ordinal equals the code, which
         * is not true of NoticeType.
         */
        DEFAULT("全部", 0),
        EDUCATION("教育问答", 1),
        ANCHOR("主播问答", 2),
        LIFE("生活百科", 3);

        private final String name;

        private final int index;

        private ForumType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // Any code outside 0 to 3 falls through the loop and returns null. For example,
            // ForumType.DEFAULT.getName(4) gives null, so callers must handle it.
            for (ForumType t : ForumType.values()) {
                if (t.getIndex() == i) {
                    return t.name;
                }
            }
            return null;
        }

        /**
         * Linear lookup by index that returns the constant, or null when none has that index.
         */
        public ForumType getForumType(int i) {
            // For example, ForumType.DEFAULT.getForumType(2) returns ANCHOR. An unknown code
            // returns null rather than DEFAULT.
            for (ForumType t : ForumType.values()) {
                if (t.getIndex() == i) {
                    return t;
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
     * 礼物动画的来源；只有收到的礼物(1)显示送礼消息
     */
    public enum GiftMsgType {
        /**
         * Only RECEIVED (1) leads to a gift message being shown. OWN (0) plays the animation
         * alone.
         */
        OWN("自己发出的礼物", 0),
        RECEIVED("收到的礼物", 1);

        private final String name;

        private final int index;

        private GiftMsgType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 打赏的对象类型，编码即"我收到的礼物"筛选标签的位置(0 为全部)
     */
    public enum GiftType {
        /**
         * The codes run from 1 to 10. Code 0, the "all" filter tab, has no constant, so getName(0)
         * returns null.
         */
        USER("用户", 1),
        NOTICE("动态", 2),
        QUESTION("提问", 3),
        ANSWER("答案", 4),
        CHAT_TIME("聊天时长", 5),
        CHAT("普通聊天", 6),
        AUDIO_CHAT("语音聊天", 7),
        VIDEO_CHAT("视频聊天", 8),
        CHATROOM("聊天室", 9),
        MEETING("会议室", 10);

        private final String name;

        private final int index;

        private GiftType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // The scan walks all ten constants. For example, getName(7) returns "语音聊天", and
            // getName(0) or getName(11) returns null.
            for (GiftType t : GiftType.values()) {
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
     * 视频的播放方式，与 DdMedium* 中 playType 的取值一致
     */
    public enum MediaPlayType {
        /**
         * These codes must stay equal to the playType values they are compared with.
         */
        COMMON("列表内播放", 0),
        OPEN_WIN("打开新页面播放", 1),
        FULL("全屏播放", 2);

        private final String name;

        private final int index;

        private MediaPlayType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 动态的频道，编码即主页动态标签的位置：0 全部 1 此刻想法 4 带货 5 思考 6 相亲 7 约玩
     */
    public enum NoticeType {
        /**
         * Codes 2 and 3 are unused. REM_GOODS has ordinal 2 but code 4, which is why lookups
         * compare getIndex() rather than using ordinals.
         */
        DEFAULT("全部", 0),
        SMALL_TALK("此刻想法", 1),
        REM_GOODS("带货", 4),
        QUESTIONS_AND_ANSWERS("问答", 5),
        MAKE_FRIENDS("相亲", 6),
        GO_AND_PLAY("约玩", 7);

        private final String name;

        private final int index;

        private NoticeType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the constant, or null when none has that index.
         */
        public NoticeType getNoticeType(int i) {
            // For example, getNoticeType(4) returns REM_GOODS, while getNoticeType(2) and
            // getNoticeType(3) return null even though those tab positions lie between valid ones.
            for (NoticeType t : NoticeType.values()) {
                if (t.getIndex() == i) {
                    return t;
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
     * 积分商品类型，1 虚拟 2 实物
     */
    public enum PointsItemType {
        /**
         * The codes start at 1, so ordinal() is always one less than the code.
         */
        FICTITIOUS("虚拟", 1),
        ENTITY("实物", 2);

        private final String name;

        private final int index;

        private PointsItemType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 积分明细的来源，与我的积分页的分项一致
     */
    public enum PointsType {
        /**
         * The code matches the position of the item on the points page, starting from 0 for the
         * overall points.
         */
        COM_POINTS("积分", 0),
        SIGN_IN("签到", 1),
        REFERRAL("推广", 2),
        LOCK_FANS("锁粉", 3);

        private final String name;

        private final int index;

        private PointsType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // For example, getName(2) returns "推广". Codes above 3 return null.
            for (PointsType t : PointsType.values()) {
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
     * 评价分数，由低到高
     */
    public enum ScoreType {
        /**
         * The constants are declared from lowest to highest score, so the code equals ordinal() +
         * 1. A 1 to 5 rating maps straight onto getIndex().
         */
        RANGE("很差", 1),
        NEGATIVE("差评", 2),
        MIDDLE("中评", 3),
        GOOD("好评", 4),
        BETTER("很好", 5);

        private final String name;

        private final int index;

        private ScoreType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // For example, getName(5) returns "很好". Out-of-range scores such as 0 return null.
            for (ScoreType t : ScoreType.values()) {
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
     * 礼物结算明细的来源，编码与 GiftType 相同
     */
    public enum SettlementType {
        /**
         * This enum shares its codes with GiftType but is a separate type. Moving a value between
         * the two must go through the int code, e.g.
         * SettlementType.USER.getName(giftType.getIndex()).
         */
        USER("用户", 1),
        NOTICE("动态", 2),
        QUESTION("提问", 3),
        ANSWER("答案", 4),
        CHAT_TIME("聊天时长", 5),
        CHAT("普通聊天", 6),
        AUDIO_CHAT("语音聊天", 7),
        VIDEO_CHAT("视频聊天", 8),
        CHATROOM("聊天室", 9),
        MEETING("会议室", 10);

        private final String name;

        private final int index;

        private SettlementType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear lookup by index that returns the display name, or null when no constant has that
         * index. It ignores the constant it is called on.
         */
        public String getName(int i) {
            // The linear scan works the same as GiftType.getName(int). Codes outside 1 to 10
            // return null.
            for (SettlementType t : SettlementType.values()) {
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
     * 提现方式，编码与收银台的支付方式一致：2 微信 5 支付宝
     */
    public enum WithdrawWaysType {
        /**
         * The codes are 2 and 5, not consecutive, so they cannot be treated as positions in a list
         * of withdrawal options.
         */
        WEIXIN("微信", 2),
        ALIPAY("支付宝", 5);

        private final String name;

        private final int index;

        private WithdrawWaysType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }
}
