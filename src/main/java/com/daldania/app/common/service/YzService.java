/*
 * Declares the app's contract for server calls covering accounts and login, notices, questions and
 * answers, chatrooms, gifts and rewards, coins, points, payments, stall orders and addresses.
 * Every method returns void and takes a DdResult.Callback as its last argument, so a result can
 * only reach the caller through that callback. All but getYDBUploadSign and getCOSTmpSign take the
 * calling Activity first. Methods that act for the current user take a token String right after
 * the Activity, while public lookups, login, registration and captcha requests take none. The pojo
 * imports are the payloads used by the change, create and save calls.
 */
package com.daldania.app.common.service;

import android.app.Activity;
import android.graphics.Bitmap;

import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdDiploma;
import com.daldania.app.common.common.pojo.DdIdentity;
import com.daldania.app.common.common.pojo.DdIncome;
import com.daldania.app.common.common.pojo.DdJob;
import com.daldania.app.common.common.pojo.DdProfessional;
import com.daldania.app.common.common.pojo.DdProperty;
import com.daldania.app.common.common.pojo.DdResult;

/**
 * No method here has a body, so each call's behaviour comes entirely from the implementing class.
 * The final modifiers on parameters are not part of the method signature in Java, so implementers
 * need not repeat them. For the same reason, the methods that omit final, such as bindAlipay,
 * behave no differently to callers.
 */
public interface YzService {


    /**
     * type is a primitive and always needs a value, while parentCode is an Integer and may be
     * null.
     */
    void getPcdList(final Activity activity, int type, Integer parentCode, final DdResult.Callback cb);

    /**
     * goodsId is a Long and may be null, while type, pageNo and pageSize are primitive. A caller
     * holding a null Integer page number must unwrap it before the call, because auto-unboxing a
     * null into an int throws NullPointerException at the call site.
     */
    void getSameGoodsStallList(final Activity activity, Long goodsId, int type, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Every field goes as a String: content, then the media as comma-separated lists (images,
     * audios, videos, videoCovers), noticeType, visibleType, stallId and videoCoverSizes. The order
     * must stay aligned with updateNotice.
     */
    void noticeCreateNotice(final Activity activity, String token, String title, String content, String images, String audios, String videos, String videoCovers, String noticeType, String visibleType, String stallId, String videoCoverSizes, final DdResult.Callback cb);

    /**
     * The signature matches getUserNoticeList parameter for parameter: a Long userId, then int
     * category, type and sort, then paging. A call can therefore switch between the two lists
     * without reordering its arguments.
     */
    void noticeGetTopNoticeList(final Activity activity, Long userId, int category, int type, int sort, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Creating and removing a reply take a token. Listing replies at the next declaration does
     * not.
     */
    void createNoticeCommentReply(final Activity activity, String token,Long commentId, String content, final DdResult.Callback cb);
    void getNoticeCommentReplyList(final Activity activity, Long commentId, int pageNo, int pageSize, final DdResult.Callback cb);
    /**
     * The reply to delete is picked by replyId, not by the commentId used to create or list
     * replies.
     */
    void removeNoticeCommentReply(final Activity activity, String token,Long replyId, final DdResult.Callback cb);

    /**
     * nickname is the only value changed here, unlike the change calls below, which each send a
     * whole pojo.
     */
    void changeNickname(final Activity activity, String token,String nickname, final DdResult.Callback cb);

    /**
     * The change calls from here to changeJob each take one pojo matching a create call further
     * down. The matching remove call takes only the token.
     */
    void changeProfessional(final Activity activity, String token,DdProfessional professional, final DdResult.Callback cb);

    void changeDiploma(final Activity activity, String token,DdDiploma diploma, final DdResult.Callback cb);

    /**
     * The old tel and captcha come first, then newTel and newCaptcha. All four are Strings, so
     * swapped arguments still compile and can only be caught at runtime.
     */
    void changeUserTel(final Activity activity, String token,String tel, String captcha, String newTel, String newCaptcha, final DdResult.Callback cb);

    void changeProperty(final Activity activity, String token,DdProperty property, final DdResult.Callback cb);

    void changeIncome(final Activity activity, String token,DdIncome income, final DdResult.Callback cb);

    void changeIdentity(final Activity activity, String token,DdIdentity identity, final DdResult.Callback cb);

    void changeJob(final Activity activity, String token,DdJob job, final DdResult.Callback cb);

    /**
     * Lists the caller's own notice comments. The token stands in for a user id.
     */
    void getMyNoticeCommentList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Comments are removed by commentId; the notice they belong to is not passed.
     */
    void removeNoticeComment(final Activity activity, String token,Long commentId,final DdResult.Callback cb);

    /**
     * Takes seven primitive ints after the token, ordered type, status, sort, category, scope and
     * paging. getUserNoticeList orders its filters category, type, sort, so a call moved between
     * the two has to be reordered. All of them are ints, so getMyNoticeList(a, t, 1, 0, 2, 3, 0,
     * 1, 20, cb) compiles whichever meaning each 1, 0, 2 or 3 was meant to carry.
     */
    void getMyNoticeList(final Activity activity, String token, int type, int status, int sort, int category, int scope, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Same primitive filters as getNoticeListById, in the order category, type, sort, but with no
     * token.
     */
    void getUserNoticeList(final Activity activity, Long userId, int category, int type, int sort, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Unlike most lists, pageNo and pageSize are Integer objects here and may be null.
     * orderByField and orderBy are Strings, passed as they stand.
     */
    void getReceivedListByTargetId(final Activity activity, Long targetId, String orderByField, String orderBy, Integer pageNo, Integer pageSize, DdResult.Callback cb);

    /**
     * Mixes Integer type, which may be null, with primitive pageNo and pageSize, which may not.
     */
    void getMyReceivedList(final Activity activity, String token, Integer type, String startTime, String endTime, int pageNo, int pageSize, final DdResult.Callback cb);
    /**
     * Has the same filters as getReceivedListByTargetId, with the token added after the Activity.
     */
    void getMyReceivedListByTargetId(final Activity activity, String token, Long targetId, String orderByField, String orderBy, Integer pageNo, Integer pageSize, DdResult.Callback cb);

    /**
     * Paging here is primitive. getMyGiftSettlementMonthlyList and getMyAdMonthList take Integer
     * paging instead.
     */
    void getMyReceivedMonthlyList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb);
    /**
     * Takes only the token. getUserCenterInfo adds a userId to look up someone else.
     */
    void getMyCenterInfo(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * Takes both a token and the target userId. getUserCertificationInfo, by contrast, takes a
     * userId with no token.
     */
    void getUserCenterInfo(final Activity activity, String token, Long userId, final DdResult.Callback cb);

    /**
     * Opening and closing take no chatroom id, so the token is the only argument that can select
     * the room.
     */
    void openChatroom(final Activity activity, String token, final DdResult.Callback cb);

    void closeChatroom(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * A public list with no token and Integer paging.
     */
    void getTopChatroomList(final Activity activity, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * The date, week and total gift calls share one signature: a token, then the chatroomId.
     */
    void getChatroomDateGift(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);

    void getChatroomWeekGift(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);

    void getChatroomTotalGift(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);

    /**
     * tagId, sort and the paging are all Integer, so any of them may be passed as null without an
     * unboxing failure at the call site.
     */
    void getChatroomList(final Activity activity, String token, Integer tagId, Integer sort, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * The four getMyChatroom lists share one signature: a token plus Integer paging.
     */
    void getMyChatroomDetailList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);
    void getMyChatroomDateGiftList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);
    void getMyChatroomWeekGiftList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);
    void getMyChatroomTotalGiftList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * name, picture and notice are Strings and go as they stand. tagId is an Integer, as in
     * getChatroomList.
     */
    void setChatroom(final Activity activity, String token, Integer tagId, String name, String picture, String notice, final DdResult.Callback cb);
    /**
     * Takes no token or filter, only the Activity and callback.
     */
    void getChatroomTagList(final Activity activity, final DdResult.Callback cb);

    /**
     * Entering and exiting take the same token and chatroomId pair.
     */
    void enterChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);
    void exitChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);

    /**
     * Takes a title, the content and the pictures as one comma-separated images string, plus both
     * the target's user id and the target id.
     */
    void createReport(final Activity activity, String token, Integer type, String title, String content, String images, Long targetUserId, Long targetId, final DdResult.Callback cb);

    /**
     * Takes no token, the same as getAppVersion and getBgmList.
     */
    void getPlatformList(final Activity activity, final DdResult.Callback cb);

    /**
     * outputAddress, images and quantity are passed as they stand; the record to change is chosen
     * by id.
     */
    void changeSecuritiesExchangeInfo(final Activity activity, String token, Long id, String outputAddress, String images, Integer quantity, final DdResult.Callback cb);

    /**
     * status is an Integer and may be null, while the paging is primitive.
     */
    void getAnswerToMyQuestionList(final Activity activity, String token, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Needs only the token. Its result has no declared type, since the callback carries it.
     */
    void getLogisticsCom(final Activity activity, String token,  final DdResult.Callback cb);

    /**
     * logisticsCom is a String and logisticsType an Integer. Both are sent with orderId for the
     * return shipment.
     */
    void addGroupReturnPrologistics(final Activity activity, String token, Long orderId, Integer logisticsType, String logisticsNo, String logisticsCom, final DdResult.Callback cb);

    /**
     * The video, voice and writing reward calls share one signature (userId, giftId, Integer
     * amount), so a caller can switch among them without reordering arguments.
     */
    void createVideoChatReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    void createVoiceChatReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    void createWritingChatReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    /**
     * Same signature as the chat rewards: the receiving userId, then the giftId.
     */
    void createMeetingRoomReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    /**
     * Takes the same outputAddress, images and quantity as changeSecuritiesExchangeInfo, without
     * the id.
     */
    void createSecuritiesExchange(final Activity activity, String token, String outputAddress, String images, Integer quantity, final DdResult.Callback cb);

    /**
     * Reads the caller's securities info by token only. The create and change calls above are what
     * write it.
     */
    void getSecuritiesInfo(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * type and status are Integers and may be null, while the paging is primitive.
     */
    void getMyTaskList(final Activity activity, String token, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Questions carry the same content and media lists as notices, then videoCoverSizes and type.
     * changeQuestion keeps the same order with the id added first.
     */
    void createQuestion(final Activity activity, String token, String title, String content, String images, String audios, String videos, String videoCovers, String videoCoverSizes, Integer type, final DdResult.Callback cb);

    /**
     * Applying takes only the token. getMyChatroomApplyInfo takes the same argument.
     */
    void chatroomApply(final Activity activity, String token, final DdResult.Callback cb);
    void getMyChatroomApplyInfo(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * referrerId is the Long passed with the token. regByTelPassword, regByWeixin and
     * regByWeixinWithTel also take a referrerId.
     */
    void createLockTheFans(final Activity activity, String token, Long referrerId, final DdResult.Callback cb);

    /**
     * The lock-the-fans and referral lists share a token plus Integer paging.
     */
    void getMyLockTheFansList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    void getMyReferralList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * The getMy calls from here to getMyCertification take only a token. They read back what the
     * create and change calls write.
     */
    void getMyProperty(final Activity activity, String token, final DdResult.Callback cb);

    void getMyProfessional(final Activity activity, String token, final DdResult.Callback cb);

    void getMyIdentity(final Activity activity, String token, final DdResult.Callback cb);

    void getMyIncome(final Activity activity, String token, final DdResult.Callback cb);

    void getMyJob(final Activity activity, String token, final DdResult.Callback cb);

    void getMyCertification(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * final on these int parameters has no effect in an interface, and the paging is primitive
     * either way.
     */
    void getMyRechargeList(final Activity activity, String token, final int pageNo, final int pageSize, final DdResult.Callback cb);

    /**
     * Has two status filters, status and status2, both Integer and so nullable, unlike
     * getUserQuestionList, which has one.
     */
    void getMyQuestionList(final Activity activity, String token, Integer type, Integer status, Integer status2, int pageNo, int pageSize, final DdResult.Callback cb);
    /**
     * Takes a userId in place of a token, with type and status as nullable Integers.
     */
    void getUserQuestionList(final Activity activity, Long userId, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * The question is picked by questionId, with the token.
     */
    void removeQuestion(final Activity activity, String token, Long questionId, final DdResult.Callback cb);

    /**
     * orderBy is an Integer here, while getReceivedListByTargetId takes orderBy as a String.
     */
    void getQuestionDetailById(final Activity activity, Long questionId, Integer orderBy, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * userId, type and evaluationFlag are all boxed and may be null. No token is taken.
     */
    void getTopQuestionList(final Activity activity, Long userId, Integer type, Integer evaluationFlag, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes only the token and returns its answer through the callback.
     */
    void getIMUserSign(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * Takes keyId as a Long along with the keyword String, and no token.
     */
    void searchQuestionList(final Activity activity, Long keyId, String keyword, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Has the same shape as getMyTaskList: nullable Integer type and status, then primitive
     * paging.
     */
    void getMyMessageList(final Activity activity, String token, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * messageHasBeenRead takes the same token and messageId pair.
     */
    void getMessageDetailById(final Activity activity, String token, Long messageId, final DdResult.Callback cb);

    /**
     * One of the calls that need no token: it takes tel and captcha. loginByTelPassword takes tel
     * and password.
     */
    void loginByTelCaptcha(final Activity activity, String tel, String captcha, final DdResult.Callback cb);

    /**
     * Looks up by tel String, with a token.
     */
    void getUserIdByTel(final Activity activity, String token, String tel, final DdResult.Callback cb);

    /**
     * type comes after pageNo and pageSize here, while getSameGoodsStallList puts type before
     * them. All three are ints, so getStallList(a, id, 1, 20, 0, cb) is read as page 1, size 20,
     * type 0.
     */
    void getStallList(final Activity activity, Long userId, int pageNo, int pageSize, int type, final DdResult.Callback cb);

    void messageHasBeenRead(final Activity activity, String token, Long messageId, final DdResult.Callback cb);

    /**
     * keyword and code are Strings and may be null; paging is primitive.
     */
    void getOfficerList(final Activity activity, String token, String keyword, String code, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void getMyRole(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * Takes only the token. changePaymentCode sends the new code with a captcha.
     */
    void checkPaymentCode(final Activity activity, String token, final DdResult.Callback cb);

    void changePaymentCode(final Activity activity, String token, String paymentCode, String captcha, final DdResult.Callback cb);

    /**
     * Takes two Long ids, weixinId then telId. Both are Longs, so swapping them still compiles.
     */
    void userTelAndWeixinMerge(final Activity activity, String token, Long weixinId, Long telId, final DdResult.Callback cb);

    /**
     * scope and status are primitive ints, while the paging is Integer, the reverse of many other
     * list calls.
     */
    void getMyFollowQuestionList(final Activity activity, String token, int scope, int status, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * userId is a primitive int here, while the other calls take a Long userId. A Long must be
     * narrowed explicitly, for example with intValue(), and ids above 2147483647 do not fit.
     */
    void getMyFollowNoticeList(final Activity activity, String token, int userId, int category, int scope, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes noticeId where getUserNoticeList takes userId, followed by the same category, type and
     * sort ints.
     */
    void getNoticeListById(final Activity activity, Long noticeId, int category, int type, int sort, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * type, status and sort follow the keyword, a different order from the category, type, sort of
     * the notice lists above.
     */
    void searchNoticeList(final Activity activity, Long userId, String keyword, int type, int status, int sort, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes no token, only the noticeId.
     */
    void getNoticeDetailById(final Activity activity, Long noticeId, final DdResult.Callback cb);

    /**
     * The follow, unfollow and follow-check calls share a token and chatroomId.
     */
    void unfollowChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);
    void followChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);
    void checkChatroomIsFollow(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb);
    void getMyFollowChatroomList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * Has the same shape as the chat reward calls, with userId, giftId and an Integer amount.
     */
    void createUserReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    /**
     * giftId is a Long, while the amount is an Integer as in the other reward calls.
     */
    void createQuestionReward(final Activity activity, String token, Long questionId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    /**
     * Takes the questionId, then the userId being invited.
     */
    void invitationAnswer(final Activity activity, String token, Long questionId, Long userId, final DdResult.Callback cb);

    /**
     * Has the same shape as createQuestionReward, with answerId in place of questionId.
     */
    void createAnswerReward(final Activity activity, String token, Long answerId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);
    void getAnswerDetailById(final Activity activity, Long answerId, final DdResult.Callback cb);
    /**
     * Unlike getAnswerDetailById, this takes a token.
     */
    void getEvaluationDetailById(final Activity activity, String token, Long evaluationId, final DdResult.Callback cb);
    /**
     * type is an Integer and may be null, while the paging is primitive.
     */
    void getMyAnswerList(final Activity activity, String token, Integer type, int pageNo, int pageSize,  final DdResult.Callback cb);

    /**
     * Takes the id, then type, status and content, then six picture Strings. createAnswer instead
     * orders questionId, status, userId and content, so the two calls do not line up.
     */
    void changeAnswer(final Activity activity, String token,Long id, Integer type, Integer status, String content, String picture1, String picture2, String picture3, String picture4, String picture5, String picture6, final DdResult.Callback cb);

    /**
     * The answer is picked by id, with the token.
     */
    void removeAnswer(final Activity activity, String token,Long id, final DdResult.Callback cb);

    /**
     * The picture slots run from picture1 to picture6 and are all Strings, so putting one in the
     * wrong position still compiles.
     */
    void createAnswer(final Activity activity, String token, Long questionId, Integer status, Long userId, String content, String picture1, String picture2, String picture3, String picture4, String picture5, String picture6, final DdResult.Callback cb);

    /**
     * Cancelling a praise takes the same answerId and toUserId pair as creating one.
     */
    void createAnswerPraise(final Activity activity, String token, Long answerId, Long toUserId, final DdResult.Callback cb);
    void cancelAnswerPraise(final Activity activity, String token, Long answerId, Long toUserId, final DdResult.Callback cb);

    void changeQuestion(final Activity activity, String token, Long id, String title, String content, String images, String audios, String videos, String videoCovers, String videoCoverSizes, Integer type, final DdResult.Callback cb);

    /**
     * Takes no token, only the userId.
     */
    void getUserCertificationInfo(final Activity activity, Long userId, final DdResult.Callback cb);

    /**
     * Takes an android Bitmap directly, with no token and no file path.
     */
    void resourceImgUpload(final Activity activity, Bitmap bitmap, final DdResult.Callback cb);

    /**
     * getYDBUploadSign and getCOSTmpSign are the only calls without an Activity. They take just a
     * token and the callback.
     */
    void getYDBUploadSign(String token, DdResult.Callback cb);

    void getCOSTmpSign(String token, DdResult.Callback cb);

    void loginByTelPassword(final Activity activity, String tel, String password, final DdResult.Callback cb);

    /**
     * Takes the code String only. regByWeixin takes the same code plus a referrerId.
     */
    void loginByWeixinCode(final Activity activity, String code, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void logout(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * type is an Integer sent with the tel, and the call needs no token.
     */
    void getCaptcha(final Activity activity, String tel, Integer type, final DdResult.Callback cb);

    /**
     * Takes a token and a tel together.
     */
    void writeOffAccount(final Activity activity, String token, String tel, final DdResult.Callback cb);
    void getAppProtocol(final Activity activity, final DdResult.Callback cb);
    void getAppAccessToken(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * getCertificationDetail and reviewCertification both take type, then id. reviewCertification
     * adds status and reason.
     */
    void getCertificationDetail(final Activity activity, String token, Integer type, Long id, final DdResult.Callback cb);

    void reviewCertification(final Activity activity, String token, Integer type, Long id, Integer status, String reason, final DdResult.Callback cb);

    /**
     * The realName binding calls share one signature for Alipay and Weixin.
     */
    void bindAlipayRealName(final Activity activity, String token, String realName, final DdResult.Callback cb);
    void bindWeixinRealName(final Activity activity, String token, String realName, final DdResult.Callback cb);

    /**
     * The bind calls take a code String, and the unbind calls take only the token.
     */
    void bindAlipay(Activity activity, String token, String code, final DdResult.Callback cb);
    void bindWeixin(Activity activity, String token, String code, final DdResult.Callback cb);

    void unBindAlipay(Activity activity, String token, final DdResult.Callback cb);
    void unBindWeixin(Activity activity, String token, final DdResult.Callback cb);

    /**
     * gxId is a Long passed with the account String.
     */
    void createBindPlatformAccount(Activity activity, String token, Long gxId, String account, final DdResult.Callback cb);

    void getMyBindPlatformAccount(Activity activity, String token, final DdResult.Callback cb);

    /**
     * getAppVersion and getAppPrivacyPolicy need no token.
     */
    void getAppVersion(final Activity activity, final DdResult.Callback cb);
    void getAppPrivacyPolicy(final Activity activity, final DdResult.Callback cb);

    /**
     * The report detail and remove calls share a token and reportId.
     */
    void getReportDetailById(final Activity activity, String token, Long reportId, final DdResult.Callback cb);

    void removeReport(final Activity activity, String token, Long reportId, final DdResult.Callback cb);

    /**
     * status is an Integer and may be null, while the paging is primitive.
     */
    void getMyReportList(final Activity activity, String token, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes the other user's userId and an Integer type.
     */
    void getChatTimeGiftConfigByFromUserid(final Activity activity, String token, Long userId, Integer type, final DdResult.Callback cb);

    /**
     * Takes only the type, with no userId, so it reads the caller's own setting by token.
     */
    void getMyChatTimeGiftByType(final Activity activity, String token, Integer type, final DdResult.Callback cb);

    void getWithdrawInfo(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * status comes last, after the paging, and is an Integer.
     */
    void getMyWithdrawList(final Activity activity, String token, int pageNo, int pageSize, Integer status, final DdResult.Callback cb);

    /**
     * gainTimeS and gainTimeE are Strings sent as they stand, together with Integer paging.
     */
    void getMyGiftSettlementList(final Activity activity, String token,String gainTimeS,String gainTimeE, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    void getMyGiftSettlementMonthlyList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * The record is picked by id, with the token.
     */
    void getMyGiftSettlementDetail(final Activity activity, String token, Long id, final DdResult.Callback cb);

    void getMyMeetingroomId(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * headPortrait is a String.
     */
    void changeHeadPortrait(final Activity activity, String token, String headPortrait, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void getGiftList(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * The chatroom and notice reward calls both use a target id, userId, giftId and Integer
     * amount, in that order.
     */
    void createChatroomReward(final Activity activity, String token, Long chatroomId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);
    void createNoticeReward(final Activity activity, String token, Long noticeId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb);

    /**
     * The create and remove pairs below follow one pattern: create takes a pojo and remove takes
     * only the token.
     */
    void createProfessional(final Activity activity, String token, DdProfessional professional, final DdResult.Callback cb);

    void removeProfessional(final Activity activity, String token, final DdResult.Callback cb);

    void createDiploma(final Activity activity, String token, DdDiploma diploma, final DdResult.Callback cb);

    void removeDiploma(final Activity activity, String token, final DdResult.Callback cb);

    void createProperty(final Activity activity, String token, DdProperty property, final DdResult.Callback cb);

    void removeProperty(final Activity activity, String token, final DdResult.Callback cb);

    void createIncome(final Activity activity, String token, DdIncome income, final DdResult.Callback cb);

    void removeIncome(final Activity activity, String token, final DdResult.Callback cb);

    void createIdentity(final Activity activity, String token, DdIdentity identity, final DdResult.Callback cb);

    void removeIdentity(final Activity activity, String token, final DdResult.Callback cb);

    void createJob(final Activity activity, String token, DdJob job, final DdResult.Callback cb);

    void removeJob(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * Takes both a token and a userId, then primitive paging.
     */
    void getMyFollowList(final Activity activity, String token, Long userId, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Following and unfollowing take the same token and userId.
     */
    void addUserToFollow(final Activity activity, String token, Long userId, final DdResult.Callback cb);

    void unfollowUser(final Activity activity, String token, Long userId, final DdResult.Callback cb);

    void getBgmList(final Activity activity, final DdResult.Callback cb);

    /**
     * type is an Integer and may be null.
     */
    void getMyAnswerEvaluationList(final Activity activity, String token, Integer type, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes only the token and primitive paging.
     */
    void getMyEvaluationAnswerList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes the same media Strings as createQuestion, with parentId and type placed first.
     */
    void createEvaluationAnswer(final Activity activity, String token, Long parentId, Integer type, String title, String content, String images, String audios, String videos, String videoCovers, String videoCoverSizes, final DdResult.Callback cb);

    /**
     * The ad show and ad click calls share one signature: Integer adverId and source.
     */
    void createAdShow(final Activity activity, String token, Integer adverId, Integer source, final DdResult.Callback cb);

    void createAdClick(final Activity activity, String token, Integer adverId, Integer source, final DdResult.Callback cb);

    /**
     * Takes a tel and captcha, with the token.
     */
    void bindTel(final Activity activity, String token, String tel, String captcha, final DdResult.Callback cb);

    /**
     * Cancelling and creating a notice praise take the same noticeId and toUserId pair, as the
     * answer praise calls do.
     */
    void cancelNoticePraise(final Activity activity, String token, Long noticeId, Long toUserId, final DdResult.Callback cb);

    void createNoticePraise(final Activity activity, String token, Long noticeId, Long toUserId, final DdResult.Callback cb);

    /**
     * The comment content String goes with the noticeId.
     */
    void createNoticeComment(final Activity activity, String token, Long noticeId, String content, final DdResult.Callback cb);

    void removeNotice(final Activity activity, String token, Long noticeId, final DdResult.Callback cb);

    /**
     * Takes the same fields as noticeCreateNotice, with the Long id inserted after the token.
     */
    void updateNotice(final Activity activity, String token, Long id, String title, String content, String images, String audios, String videos, String videoCovers, String noticeType, String visibleType, String stallId, String videoCoverSizes, final DdResult.Callback cb);

    /**
     * Takes no token, only the noticeId and paging.
     */
    void getNoticeCommentList(final Activity activity, Long noticeId, int pageNo, int pageSize, final DdResult.Callback cb);


    /**
     * Takes tel, captcha, password and referrerId. All three tel-related Strings share one type,
     * so their order matters.
     */
    void regByTelPassword(final Activity activity, String tel, String captcha, String password, Long referrerId, final DdResult.Callback cb);

    void regByWeixin(final Activity activity, String code, Long referrerId, final DdResult.Callback cb);

    /**
     * The password String is sent with the token.
     */
    void setPassword(final Activity activity, String token, String password, final DdResult.Callback cb);

    /**
     * targetId and targetType identify what is shared.
     */
    void createNoticeShare(final Activity activity, String token, Long targetId, Integer targetType, final DdResult.Callback cb);

    /**
     * fee is a Long for recharge and withdraw.
     */
    void rechargeForCoin(final Activity activity, String token, Long fee, final DdResult.Callback cb);

    /**
     * orderType and paymentStatus are Integers and may be null, while the paging is primitive.
     */
    void getMyCoinOrderList(final Activity activity, String token, Integer orderType, Integer paymentStatus, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * The payment and refund lists share one signature: an orderId, then an Integer status.
     */
    void getMyPaymentList(final Activity activity, String token, Long orderId, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    void getMyRefundList(final Activity activity, String token, Long orderId, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void getAlipayAppAuth(final Activity activity, String token, final DdResult.Callback cb);

    void getMyPraiseList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * paymentChannel is a primitive int and must be given, while paymentCode is a String.
     */
    void startPayment(final Activity activity, String token, Long allocationId, int paymentChannel, String paymentCode, final DdResult.Callback cb);

    /**
     * Has the same filter shape as getMyReceivedList: an Integer type, then startTime and endTime
     * Strings.
     */
    void getMyRewardList(final Activity activity, String token, Integer type, String startTime, String endTime, int pageNo, int pageSize, final DdResult.Callback cb);

    void getMyRewardMonthlyList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * type is the chat fees type, passed as an Integer.
     */
    void createChatTimeReward(final Activity activity, String token, Long userId, Integer type, final DdResult.Callback cb);

    /**
     * key is the only setting value passed, as a String.
     */
    void changeAppSettings(final Activity activity, String token, String key, final DdResult.Callback cb);

    /**
     * Takes type before userId, unlike getUserCertificationDetail, which takes userId before type.
     */
    void inviteCertification(final Activity activity, String token, Integer type, Long userId, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void autoKLM(final Activity activity, String token, final DdResult.Callback cb);

    void getKLMItemList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * goodsId is a String here, while other calls take goodsId as a Long.
     */
    void getPointsGoodsList(final Activity activity, String goodsId, Integer type, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * num is a Long, as in createStallOrder.
     */
    void createPointsExchange(final Activity activity, String token, Long goodsId, Long num, String address, String phone, String name, final DdResult.Callback cb);

    /**
     * status is a String here, not an Integer.
     */
    void getMyPointsExchangeList(final Activity activity, String token, String status, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * Takes userId, then chatId, then an Integer amount.
     */
    void createChatServiceFee(final Activity activity, String token, Long userId, Long chatId,Integer amount, final DdResult.Callback cb);

    /**
     * Takes the same userId and chatId pair as createChatServiceFee.
     */
    void checkChatTimeout(final Activity activity, String token, Long userId, Long chatId, final DdResult.Callback cb);

    /**
     * type is an Integer and may be null.
     */
    void getChatServiceFeeByType(final Activity activity, String token, Integer type,  final DdResult.Callback cb);

    /**
     * The daily and monthly ad lists share one signature: a token plus Integer paging.
     */
    void getMyAdDailyList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    void getMyAdMonthList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * The points info and diamond info calls each take only the token.
     */
    void getMyPointsInfo(final Activity activity, String token,  final DdResult.Callback cb);

    void getMyPointsDetailList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    void getMyDiamondInfo(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * type is an Integer before the paging.
     */
    void getMyDiamondDetailList(final Activity activity, String token, Integer type, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    void getMySecuritiesExchangeList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * Takes no token, only an Integer type.
     */
    void getReminder(final Activity activity, Integer type, final DdResult.Callback cb);

    /**
     * status is an Integer and may be null, while the paging is primitive.
     */
    void getStallGoodsList(final Activity activity, String token, Integer status, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * The stall, the quantity num and the buyer's districtCode, followed by the buyer's address,
     * phone, name and a remark.
     */
    void createStallOrder(final Activity activity, String token, Long stallId, Long num, Integer districtCode, String address, String phone, String name, String remark, final DdResult.Callback cb);

    /**
     * Takes the same stallId, num and districtCode as createStallOrder.
     */
    void getStallFreight(final Activity activity, String token, Long stallId, Long num, Integer districtCode, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void getMyBalance(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * The stallId is sent with a token.
     */
    void getStallDetailById(final Activity activity, String token, Long stallId, final DdResult.Callback cb);

    void getMySignInInfo(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * Takes only the token, as getMySignInInfo does.
     */
    void createSignIn(final Activity activity, String token, final DdResult.Callback cb);

    void getMySignInDetailList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    void getMyDiploma(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * type is an Integer and may be null.
     */
    void getMyAnswerScoreList(final Activity activity, String token, Integer type, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes userId before type.
     */
    void getUserCertificationDetail(final Activity activity, String token, Long userId, Integer type, final DdResult.Callback cb);

    /**
     * Takes no token.
     */
    void getUserFansList(final Activity activity, Long userId, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * type and orderType are Integers and may be null.
     */
    void getAnswerTalentList(final Activity activity, String token, Integer type, Integer orderType, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * Takes the same address, phone and name Strings as createPointsExchange, with the id in place
     * of goodsId and num.
     */
    void changePointsOrderInfo(final Activity activity, String token, Long id, String address, String phone, String name, final DdResult.Callback cb);

    /**
     * orderId is the only identifier passed after the token.
     */
    void getMyStallOrderDetailById(final Activity activity, String token, Long orderId, final DdResult.Callback cb);

    /**
     * status is a String and goodsId and weixinType are Longs, while pageType, type and the paging
     * are primitive ints.
     */
    void getMyStallOrderList(final Activity activity, String token, String status, Long goodsId, Long weixinType, int pageType, int type, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * The cancel, after-sales and finish calls share a token and orderId.
     */
    void cancelStallOrder(final Activity activity, String token, Long orderId, final DdResult.Callback cb);

    void applyStallOrderAfterSales(final Activity activity, String token, Long orderId, final DdResult.Callback cb);

    /**
     * Adds a reason String to the orderId.
     */
    void createGroupAfterSale(final Activity activity, String token, Long orderId, String reason, final DdResult.Callback cb);

    /**
     * Takes both orderId and stallId.
     */
    void getGroupAfterSaleOrder(final Activity activity, String token, Long orderId, Long stallId, final DdResult.Callback cb);

    void finishStallOrder(final Activity activity, String token, Long orderId, final DdResult.Callback cb);

    /**
     * Takes the same userId and Integer chat type as getChatTimeGiftConfigByFromUserid.
     */
    void requestGeneralChatTimeGiftConfig(final Activity activity, String token, Long userId, Integer chatType, final DdResult.Callback cb);

    /**
     * fee is a Long, as in rechargeForCoin.
     */
    void startWithdraw(final Activity activity, String token, Long fee, final DdResult.Callback cb);

    /**
     * The chatType, giftId and Integer quantity are sent together.
     */
    void changeMyChatTimeGift(final Activity activity, String token, Integer chatType, Long giftId, Integer quantity, final DdResult.Callback cb);

    /**
     * Takes the Long fee plus an Integer channel and a channelAccountCode String. startWithdraw
     * takes the fee alone.
     */
    void withdrawFromCoin(final Activity activity, String token, Long fee, Integer channel, String channelAccountCode, final DdResult.Callback cb);


    void openChatroomRemind(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * Takes userId, type and paging, all boxed.
     */
    void getMyRealTimeChatGiftList(final Activity activity, String token, Long userId, Integer type, Integer pageNo, Integer pageSize, final DdResult.Callback cb);

    /**
     * Cancelling and creating a goods wish take the same goodsId and stallId pair.
     */
    void cancelGoodsWish(final Activity activity, String token, Long goodsId, Long stallId, final DdResult.Callback cb);

    void createGoodsWish(final Activity activity, String token, Long goodsId, Long stallId, final DdResult.Callback cb);

    /**
     * quCode is an Integer, passed as it stands.
     */
    void createBindDistrictCode(final Activity activity, String token, Integer quCode, final DdResult.Callback cb);

    void getMyDistrictCode(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * content is a String sent with the userId and an Integer type.
     */
    void requestShoppingChat(final Activity activity, String token, Long userId, Integer type, String content, final DdResult.Callback cb);

    void getMyAppSettings(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * registerId is a String.
     */
    void createBindAndroidToken(final Activity activity, String token, String registerId, final DdResult.Callback cb);

    /**
     * Takes tel, captcha and code, all Strings, then a referrerId.
     */
    void regByWeixinWithTel(final Activity activity, String tel, String captcha, String code, Long referrerId, final DdResult.Callback cb);

    /**
     * Takes only the token.
     */
    void getMyChatroom(final Activity activity, String token, final DdResult.Callback cb);

    /**
     * addressId is a Long, while addressType, isDefault and the paging are primitive ints that
     * must always be given. This differs from saveAddress, which takes a DdAddress object.
     */
    void getMyAddressList(final Activity activity, String token, String name, Long addressId, int addressType, int isDefault, int pageNo, int pageSize, final DdResult.Callback cb);

    /**
     * The whole DdAddress object is sent, unlike getMyAddressList, which filters by separate
     * fields.
     */
    void saveAddress(final Activity activity, String token, DdAddress address, final DdResult.Callback cb);

    /**
     * The address is picked by addressId, the same Long that getMyAddressList filters by.
     */
    void removeAddress(final Activity activity, String token, Long addressId, final DdResult.Callback cb);
}
