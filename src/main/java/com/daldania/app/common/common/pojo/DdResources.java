/*
 * Gathers shared constants in one class: preference and message keys, action strings, request and
 * result codes, payment and room type numbers, share paths, base URLs, and ad and service ids.
 * Only one field is writable; every other field is static final. Values within a family must stay
 * distinct, because code comparing a received code or string against these cannot tell two equal
 * values apart.
 */
package com.daldania.app.common.common.pojo;

public class DdResources {
    public static final int DDRESULT_GIFT = 30005;
    public static final int DD_ADDR_URL_UP = 30006;
    /**
     * This is the one non-final field: a single static int shared by every reader in the process.
     * It starts at 0 until something assigns it, so a value set in one place is seen everywhere
     * and is lost when the process ends.
     */
    public static int DD_VIDEO_ACTION_ADD_TYPE;
    public static final String DD_VIDEO_SHOW = "DD_VIDEO_SHOW";
    public static final String DD_KEY_CHECKPERMISSION = "DD_KEY_CHECKPERMISSION";
    public static final String DD_KEY_EMPOWER_MSG = "DD_KEY_EMPOWER_MSG";
    public static final String DD_KEY_DOWNLOADMANAGER_ID = "DD_KEY_DOWNLOADMANAGER_ID";
    public static final String DD_KEY_VERSIONCODE = "DD_KEY_VERSIONCODE";
    /**
     * Unlike its neighbours, the stored value differs from the constant's name by a trailing _BG,
     * so searching saved data for the name text will not find it.
     */
    public static final String DD_KEY_THEME = "DD_KEY_THEME_BG";
    public static final String DD_KEY_LAST_MEETING_PRESET = "DD_KEY_LAST_MEETING_PRESET";
    public static final String DD_KEY_GIFT_USER_SHOW_TIME = "DD_KEY_GIFT_USER_SHOW_TIME";
    public static final String DD_KEY_GIFT_USER_SHOW_TIME_MEETING = "DD_KEY_GIFT_USER_SHOW_TIME_MEETING";
    public static final String DD_KEY_GIFT_USER_SHOW_TIME_ROOM = "DD_KEY_GIFT_USER_SHOW_TIME_ROOM";
    public static final String DD_KEY_SHOW_PLATFORM_BIND_BOX = "DD_KEY_SHOW_PLATFORM_BIND_BOX";
    public static final String DD_CUSTOM_MESSAGE_ABOUT = "DD_CUSTOM_MESSAGE_ABOUT";
    public static final String DD_CUSTOM_MESSAGE_GIFT = "DD_CUSTOM_MESSAGE_GIFT";
    public static final String DD_CUSTOM_MESSAGE_ROOM = "DD_CUSTOM_MESSAGE_ROOM";
    public static final String DD_ADDR_REMOVE = "DD_ADDR_REMOVE";
    public static final String DD_WEIXIN_APPID = "WEIXIN_APPID_PLACEHOLDER";
    public static final String DD_IS_PERSONALITY_REM = "DD_IS_PERSONALITY_REM";
    /**
     * Neither base URL ends in a slash, so any path joined to them must supply its own leading
     * slash.
     */
    public static final String DD_MOBILE_KLM_URL = "https://mobile.app.example";
    public static final String DD_SSO_KLM_URL = "https://sso.app.example";
    public static final String DD_NC_CHANNELID_TYPE_TUIKIT_COMMON_MSG = "tuikit_common_msg";

    public static final String AD_DY_APPID = "DY_APPID_PLACEHOLDER";
    /**
     * Ids for the DY slots are kept as strings, while the KS position ids below are boxed Long
     * values, so the two families are not interchangeable in type.
     */
    public static final String DY_OPEN_SCREEN = "888068072";
    public static final String DY_INTERSTITIAL = "950893301";

    public static final String AD_KS_APPID = "KS_APPID_PLACEHOLDER";
    /**
     * The L suffix is needed because these values, such as 11232000001, exceed the int maximum of
     * 2147483647; without it the literals would not compile.
     */
    public static final Long KS_POS_OPEN_SCREEN = 11232000001L;
    public static final Long KS_POS_INTERSTITIAL = 11232000015L;
    public static final Long KS_POS_FULL_SCREEN = 11232000002L;
    public static final Long KS_POS_REWARD= 11232000004L;
    public static final Long KS_POS_DRAW = 11232000006L;
    public static final Long KS_POS_FEED = 11232000018L;

    public static final String BUGLY_APPID = "BUGLY_APPID_PLACEHOLDER";

    /**
     * The two flag values differ (1 and 2), so code that receives one of them can tell the pay
     * flag from the auth flag.
     */
    public static final int ZFB_SDK_PAY_FLAG = 1;
    public static final int ZFB_SDK_AUTH_FLAG = 2;
    /**
     * The payment-way numbers are not contiguous (1, 2, then 5), so test for a way by comparing
     * with these constants rather than by a range or loop.
     */
    public static final int PAYING_WAYS_COIN = 1;//金币
    public static final int PAYING_WAYS_WX = 2;//微信
    public static final int PAYING_WAYS_ZFB = 5;//支付宝
    /**
     * The authority string below is this key plus ".provider", so changing one without the other
     * breaks that shared prefix.
     */
    public static final String SPUTILS_DATA_KEY = "com.daldania.app.diandian";
    public static final String PHOTO_FILEPROVIDER = "com.daldania.app.diandian.provider";//照片authorities
    public static final String DD_SHARE_CODE = "/main/ddpage";//分享文件
    public static final String DD_SHARE_GROUP_CODE = "/ddGroupCode";//分享
    public static final String DD_SHARE_ROOM = "/ddRoom";//分享文件
    public static final String DD_SHARE_NOTICE = "/ddNotice";//分享
    public static final String DD_SHARE_ITEM = "/ddItem";//分享
    public static final String DD_SHARE_POINTS = "/ddPoints";//分享积分商城
    /**
     * Room types run from 1 to 3. These values overlap the payment and reminder numbers, so they
     * only mean something alongside the field they label.
     */
    public static final int DD_ROOM_TYPE_MEETING = 1;//会议
    public static final int DD_ROOM_TYPE_VCHAT = 2;//语音聊天
    public static final int DD_ROOM_TYPE_PUBLIC_GROUP = 3;//公共群组

    /**
     * Request and result codes are paired at adjacent values (10000 then 10001, 20002 then 20003).
     * Every code in the class is distinct, so a new one must avoid all existing values.
     */
    public static final int DD_REQUESTCODE_ADDITEM = 10000;//用户请求添加item
    public static final int DD_RESULTCODE_FORITEM = 10001;//用户请求添加item点击进来的

    public static final int DD_REQUESTCODE_ADDR_SET = 20002;//用户收货地址设備详情
    public static final int DD_RESULTCODE_ADDR_SET = 20003;

    /**
     * Each action string from here down equals its constant's name. That keeps the sender's and
     * receiver's text in step as long as both use these constants.
     */
    public static final String DD_RECEIVER_LOGIN = "DD_RECEIVER_LOGIN";//用户登录
    public static final String DD_RECEIVER_NOTIFYDATA_TYPE_ACTION = "DD_RECEIVER_NOTIFYDATA_TYPE_ACTION";//用户动态
    public static final String DD_RECEIVER_NOTIFYDATA_TYPE_ACTION_QUESTION = "DD_RECEIVER_NOTIFYDATA_TYPE_ACTION_QUESTION";//用户问答页

    public static final int DD_REMINDER_TYPE_SIGNIN = 1;//通知类型：签到
    public static final int DD_REMINDER_TYPE_GOOD_NUMBER = 2;//通知类型：靓号开通

    /**
     * Codes 20004 to 20014 climb by one. The later ones have no partner, so not every request code
     * has a matching result code.
     */
    public static final int DD_REQUESTCODE_LOGTS_SET = 20004;//用户日行一善差异化
    public static final int DD_RESULTCODE_LOGTS_SET = 20005;
    public static final int DD_REQUESTCODE_NOTICE_TYPE = 20006;
    public static final int DD_RESULTCODE_NOTICE_TYPE = 20007;
    public static final int DD_RESULT_FORUM_TYPE = 20008;
    public static final int DD_RESULT_ANSWER_VISIBLE_TYPE = 20009;
    public static final int DD_RESULT_SCORE_TYPE = 20010;

    public static final int DD_REQUESTCODE_PLATFORM = 20011;
    public static final int DD_RESULTCODE_PLATFORM = 20012;
    public static final int DD_REQUESTCODE_CHAT_TAG = 20013;
    public static final int DD_REQUESTCODE_CHAT_COVER = 20014;

    /**
     * These codes are not in numeric order: 30003 is declared before 30002, and 91600 sits far
     * outside the 30000s. Read the values, not the layout, before adding one.
     */
    public static final int DD_RESULTCODE_CERTIFICATION_IMG0 = 30000;//认证时上传照片
    public static final int DD_RESULTCODE_CERTIFICATION_IMG1 = 30001;
    public static final int DD_RESULTCODE_VIDEO_DO_ADD = 30003;//录制视频处理
    public static final int DD_RESULTCODE_IMG_DO_ADD = 30002;//查看大图处理
    public static final int DD_RESULTCODE_SECURITIES_UP = 91600;//上传证券持仓
    public static final int DD_RESULT_WITHDRAW_WAYS = 30004;//提现方式

    public static final String DD_RECEIVER_TORECHARGE = "DD_RECEIVER_TORECHARGE";//上传充值
    public static final String DD_NOTICE_PAY_RESULT = "DD_NOTICE_PAY_RESULT";//刷新支付结果
    public static final String DD_RECEIVER_DO_PHOTO = "DD_RECEIVER_DO_PHOTO";//处理图片
    public static final String DD_RECEIVER_TO_CALL = "DD_RECEIVER_TO_CALL";//语音通话挂断
    public static final String DD_RECEIVER_CHAT_AUDIO_FINISH = "DD_RECEIVER_CHAT_AUDIO_FINISH";//语音结束通知
    public static final String DD_RECEIVER_CHAT_VIDEO_FINISH = "DD_RECEIVER_CHAT_VIDEO_FINISH";//视频结束通知
    public static final String DD_RECEIVER_TO_JOIN_ROOM = "DD_RECEIVER_TO_JOIN_ROOM";//加入房间结果
    public static final String DD_RECEIVER_TO_GROUP_CODE = "DD_RECEIVER_TO_GROUP_CODE";//群二维码分享事件
    public static final String DD_RECEIVER_TO_HOME = "DD_RECEIVER_TO_HOME";
    public static final String DD_RECEIVER_TOIM_GROUPUSER = "DD_RECEIVER_TOIM_GROUPUSER";//群成员状态改变
    public static final String DD_RECEIVER_REPORT = "DD_RECEIVER_REPORT";//被举报类别
    public static final String DD_RECEIVER_TOIM_GROUPUSER_RESULT = "DD_RECEIVER_TOIM_GROUPUSER_RESULT";//群成员状态改变提示
    public static final String DD_RECEIVER_FRIEND_PROFILE = "DD_RECEIVER_FRIEND_PROFILE";//IM好友资料发生变化
    public static final String DD_RECEIVER_TOMESSAGERECEIVERITEM = "DD_RECEIVER_TOMESSAGERECEIVERITEM";//IM群成员点击item
    public static final String DD_RECEIVER_ADDR_PCD = "DD_RECEIVER_ADDR_PCD";//送货地址好选择所在省市县
    public static final String DD_RECEIVER_TO_CHECKCALLINGMD = "DD_RECEIVER_TO_CHECKCALLINGMD";//notice页面取消
    public static final String DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_WX = "DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_WX";//通过微信邀请
    public static final String DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM = "DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM";//用户通过点点邀请
    public static final String DD_RECEIVER_TO_INVITATION_RESULT = "DD_RECEIVER_TO_INVITATION_RESULT";//加注结果
    public static final String DD_RECEIVER_TO_MEETING = "DD_RECEIVER_TO_MEETING";//判断高级互动
    public static final String DD_RECEIVER_TO_ROOM = "DD_RECEIVER_TO_ROOM";//判断高级互动
    public static final String DD_RECEIVER_DELETECONVERSATION = "DD_RECEIVER_DELETECONVERSATION";//聊天列表中删除某人
    public static final String DD_RECEIVER_TO_MSG_COPY = "DD_RECEIVER_TO_MSG_COPY"; //消息ID复制功能
    public static final String DD_RECEIVER_PERMISSION = "DD_RECEIVER_PERMISSION";
    public static final String DD_RECEIVER_VIDEO_ADD = "DD_RECEIVER_VIDEO_ADD";
    public static final String DD_NOTICE_WEIXIN_AUTO_RESULT = "DD_NOTICE_WEIXIN_AUTO_RESULT";
    public static final String DD_NOTICE_WEIXIN_TO_BIND = "DD_NOTICE_WEIXIN_TO_BIND";
}
