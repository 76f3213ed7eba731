package com.daldania.app.common.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.daldania.app.common.R;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdGiftMsg;
import com.daldania.app.common.common.pojo.DdListenerGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发礼物弹出层
 */
public abstract class GiftMediaPop {

    private Context mContext;
    private Integer giftType;//礼物类型
    /**
     * Room or content id: only the notice, question, answer and chatroom requests send it, but
     * every request passes it to successReward.
     */
    private Long targetId;
    private Long targetUserid;
    private Activity mActivity;
    private PopupWindow popWin;
    /**
     * Latest list parsed by getListData; setItemBg clears the choose flag across it.
     */
    private List<DdGift> thisList;//展示礼物数据源
    private RecyclerView recyclerView;
    private int layoutItemId;
    private RCommonAdapter myAdapter;
    private TextView toRecharge;
    private ImageView toClose;
    private TextView msg;
    private TextView toSend;
    /**
     * Holds one token per fast repeat click, and doSend removes one token per delayed run. Being
     * non-null also marks that handler and runnable already exist.
     */
    private List<Integer> actionList;
    private Handler handler;
    private ImageView usericon;
    /**
     * Reset to 1 by each showPop and sent with every request; no code in this class sets another
     * value.
     */
    private Integer quantity;
    private View popView;
    /**
     * Time of the previous send click in ms. It starts at 0, so the first click's difference is
     * huge and never counts as a repeat.
     */
    private long mContinuityTime;
    private Runnable runnable;
    private SVGAImageView svgaImage;
    private SvgaUtils svgaUtils;
    /**
     * When true, an ordinary send (actCls 0) closes the popup and calls closeDismiss.
     */
    public boolean isOneSendAction;
    /**
     * True only while the scroll hint is shown, so the scroll listener clears the text once
     * instead of on every stop.
     */
    private boolean isShowMsg;
    /**
     * Gift currently selected; showPop sets it to null, so each opening needs a fresh tap before
     * sending.
     */
    private DdGift thisItem;
    private List<DdListenerGift> receiveGiftList;
    /**
     * Id of the SVGAImageView that initSvga looks up in the activity's decor view.
     */
    private int vid;
    /**
     * Non-null only between an avatar tap and the first result broadcast, after which the receiver
     * unregisters itself.
     */
    private BroadcastReceiver toImGroupUserResultReceiver;
    /**
     * Filled only from the group-user result broadcast and copied into every send message.
     */
    private String targetUserName;


    public GiftMediaPop(Context context, int viewId) {
        this.mContext = context;
        // The cast requires an Activity; any other Context throws ClassCastException at
        // construction.
        mActivity = (Activity) context;
        vid = viewId;
    }

    /**
     * Runs only while popWin is null, so the view tree, listeners and adapter are built once per
     * instance; handler and runnable are guarded separately by actionList.
     */
    private void initPopView() {
        initSvga();
        if (actionList == null) {
            // A no-argument Handler binds to the calling thread's looper, so the delayed runnable
            // runs on the same thread that set up the popup and can update toSend.
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    //发送的操作
                    doSend();
                }
            };
            actionList = new ArrayList<>();
        }
        // Inflated with no parent, so the popup's own MATCH_PARENT and WRAP_CONTENT sizes decide
        // its width and height.
        popView = LayoutInflater.from(mContext).inflate(R.layout.gift_box, null);//加载视图布局
        initPop(popView);//初始化PopupWindow
        initPopAndClickListener();
    }

    private void initSvga() {
        if (svgaUtils == null) {
            svgaImage = (SVGAImageView) mActivity.getWindow().getDecorView().findViewById(vid);
            System.out.println("pop------------------>" + svgaImage);
            svgaUtils = SvgaUtils.getInstance(mContext);
        }
    }

    protected PopupWindow initPop(View view) {
        popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus outside touch lets a tap outside close the popup; such dismissals reach the
        // empty listener below and do not call closeDismiss.
        popWin.setFocusable(true);// 取得焦点
        popWin.setOutsideTouchable(true);

        //设置从底部弹出的动画效果
        popWin.setAnimationStyle(R.style.popWindowAnim);

        //设置消失监听
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popWindow消失调用
            }
        });

        return popWin;
    }

    //显示popupWindow
    public void showPop(View view, String userHpImg, Integer cls, Long roomId, Long toUserid) {
        // Without a logged-in user a login broadcast goes out and the popup is not opened.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        // These are assigned before the isShowing check, so a call while the popup is visible
        // still changes where the next send goes without reloading the list.
        giftType = cls;
        targetId = roomId;
        targetUserid = toUserid;
        quantity = 1;
        thisItem = null;
        if (popWin == null) {
            initPopView();
        }
        if (popWin.isShowing()) {
            return;
        }

        // The list request is async, so the grid fills only when the response arrives; until then
        // thisList keeps its previous value.
        myAdapter.initData();
        getListData(null);
        // Rebinds the animation helper to this popup's view on every opening.
        svgaUtils.setSvgaImage(svgaImage);
        //设置Pop看到的视图
        if (!DdStringUtils.isEmpty(userHpImg)) {
            Glide.with(mContext).load(userHpImg).into(usericon);
        } else {
            usericon.setImageResource(R.mipmap.hp01);
        }
        toClose.setImageResource(R.mipmap.close);
        // Width is MATCH_PARENT and gravity is BOTTOM, so the popup spans the bottom edge of the
        // window that holds the anchor view.
        popWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //设置屏幕透明度
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void initPopAndClickListener() {
        // Finds the controls inside the inflated view; initDo must set recyclerView before
        // doAdapter uses it, which is why they run last in this order.
        toRecharge = (TextView) popView.findViewById(R.id.to_recharge);
        toRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge is handed off by broadcast; the popup closes without calling
                // closeDismiss.
                sendRechargeBroad();
                popWin.dismiss();
            }
        });

        usericon = (ImageView)popView.findViewById(R.id.usericon);

        toClose = (ImageView)popView.findViewById(R.id.to_close);
        toClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
                // The current selection is passed as is, so it is null if no gift was tapped since
                // opening.
                closeDismiss(thisItem);
            }
        });

        toSend = (TextView)popView.findViewById(R.id.to_send);
        toSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actCls 0 marks an ordinary tap, which turns on repeat-click tracking and the
                // optional close after sending.
                toDoSend(0);
            }
        });

        initDo();
        doAdapter();
    }
    //广播通知im添加群用户
    public void doAddGroupUser(String groupId) {
        // Needs usericon, which exists only after the first showPop has built the popup. Each call
        // replaces the avatar's click listener with the group-member picker.
        usericon.setImageResource(R.mipmap.hp01_0);
        usericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered once per pick; the receiver removes itself after its first result, so
                // the next tap registers it again.
                if (toImGroupUserResultReceiver == null) {
                    regReceiverToImGroupUserResult();
                }
                targetUserid = null;
                sendImGroupUserBroad(groupId);
            }
        });
    }
    //注销广播
    public void unDoAddGroupUser() {
        // The null check avoids a second unregister, which Android rejects with
        // IllegalArgumentException; nulling the field lets the next tap register again.
        if (toImGroupUserResultReceiver != null) {
            mActivity.unregisterReceiver(toImGroupUserResultReceiver);
            toImGroupUserResultReceiver = null;
        }
    }
    //注册接收广播
    private void regReceiverToImGroupUserResult() {

        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action reach the receiver; the request goes out under
        // a different action.
        filter.addAction("DD_RECEIVER_TOIM_GROUPUSER_RESULT");
        toImGroupUserResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The name is stored even when no userid arrives, while the recipient id stays
                // unchanged in that case.
                targetUserName = intent.getStringExtra("name");
                String hpImg = intent.getStringExtra("hpImg");
                String uid = intent.getStringExtra("userid");
                // Only a non-empty id switches the recipient; Long.valueOf throws
                // NumberFormatException for a non-numeric string.
                if (!DdStringUtils.isEmpty(uid)) {
                    targetUserid = Long.valueOf(uid);
                    setGroupUserHp(hpImg);
                }
                // One result per registration: the receiver unregisters itself whether or not a
                // user was picked.
                unDoAddGroupUser();
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(mActivity, toImGroupUserResultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setGroupUserHp(String hpImg) {

        // Same fallback as showPop: an empty URL shows the default avatar.
        if (!DdStringUtils.isEmpty(hpImg)) {
            Glide.with(mContext).load(hpImg).into(usericon);
        } else {
            usericon.setImageResource(R.mipmap.hp01);
        }
    }

    /**
     * Returns null until the first showPop has built the views.
     */
    public TextView getToRecharge() {
        return toRecharge;
    }

    public PopupWindow getPopWin(){

        // Null until the first showPop creates the popup.
        return popWin;
    }

    private void initDo() {

        this.recyclerView = (RecyclerView) popView.findViewById(R.id.recyclerview);
        this.layoutItemId = R.layout.gift_item;
    }

    //适配器加载视图
    private void doAdapter() {
        try {

            // Four gifts per row, scrolling vertically.
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            manager.setOrientation(GridLayoutManager.VERTICAL);//纵向排列
            this.recyclerView.setLayoutManager(manager);
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());//默认动画

            this.myAdapter = new RCommonAdapter<DdGift>(mContext, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdGift item) {

                    // Shows the gift's first image; the price goes through getCoinToCnum and gets
                    // a fixed suffix.
                    holder.setImageUrl(mContext, R.id.img, item.getImages().get(0))
                            .setText(R.id.price, DdStringUtils.getCoinToCnum(item.getPrice()) + "点金")
                            .setText(R.id.title, item.getTitle());

                    final LinearLayout view = (LinearLayout) holder.getView(R.id.item_box);
                    // The flag from setItemBg is consumed here: the cell is painted with
                    // DdGBlColor and the flag is reset, so any other rebind of that cell paints it
                    // transparent.
                    if (item.isChoose()) {
                        item.setChoose(false);
                        view.setBackgroundColor(mActivity.getResources().getColor(com.daldania.app.common.R.color.DdGBlColor));
                    } else {
                        // Color 0 is fully transparent ARGB, which removes a highlight left on a
                        // recycled cell.
                        view.setBackgroundColor(0);//设置背景为透明
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            thisItem = item;
                            setItemBg(item);
                        }
                    });

                }
            };

            this.recyclerView.setAdapter(myAdapter);

            msg = (TextView) popView.findViewById(R.id.msg);
            //监听recyclerview内容滚动
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //滚动停止后隐藏提示
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (isShowMsg) {
                            isShowMsg = false;
                            msg.setText("");
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        } catch (Exception e) {
            Log.e("TAG", "400");
        }

    }

    private void setItemBg(DdGift choose) {
        // Clears every flag, sets the chosen one and refreshes the whole grid, so only one cell is
        // highlighted after the repaint.
        if (thisList != null && thisList.size() > 0) {
            for (DdGift item : thisList) {
                item.setChoose(false);
            }
        }
        choose.setChoose(true);
        myAdapter.notifyDataSetChanged();
    }


    //请求数据
    private void getListData(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        // Async request authenticated with the current user's token; the callback updates the grid
        // and hint text.
        YzServiceImpl.getInstance().getGiftList(mActivity, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult eu = (EUDataGridResult)result.getData();
                    if (eu != null) {
                        // Rows are converted by a JSON round trip into typed DdGift objects before
                        // being appended to the adapter.
                        thisList = JsonUtils.jsonToList(JsonUtils.objectToJson(eu.getRows()), DdGift.class);

                        myAdapter.appendDataSource(thisList);

                        // For example, 7 gifts show the scroll hint, while 6 or fewer clear it.
                        if (thisList != null && thisList.size() > 6) {
                            isShowMsg = true;
                            msg.setText("提示:下滑可查看更多礼物");
                        } else {
                            isShowMsg = false;
                            msg.setText("");
                        }

                    }
                }
                // isDo gets true whenever the success callback runs, even with a non-200 status;
                // it gets false only from failed.
                if (isDo != null) {
                    isDo.isDo(true);
                }

            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }

    private void doContSendAction() {

        // Example: clicks at 0, 1000 and 2000 ms. The first is not a repeat; the next two add
        // tokens and post runs at 4600 and 5600 ms. The run at 4600 leaves one token, and the run
        // at 5600 restores the text.
        long thisVal = System.currentTimeMillis() - mContinuityTime;
        System.out.println("thisVal------------> "+thisVal);
        if (thisVal < 3000) {
            toSend.setText("连击中");
            actionList.add(1);
            // Each repeat posts its own runnable, so N repeats lead to N delayed runs, each 3600
            // ms after its own click.
            handler.postDelayed(runnable, 3600);//延时去发送，等无操作后再去执行发送事件
        }
        // Updated on every click, so the 3000 ms window is measured from the previous click, not
        // from the first click of the series.
        mContinuityTime = System.currentTimeMillis();
    }

    private void doSend() {
        if (actionList != null && actionList.size() > 0) {
            // Removing the last token ends the series, so the button text goes back to normal.
            if (actionList.size() == 1) {
                //连击结束，恢复发送按钮文字
                toSend.setText("发送");
            }
            actionList.remove(0);
        }
    }

    /*
        发送礼物：actCls为0时为一般点击，先进入连击判断，再按礼物类型发起奖励请求
     */
    public void toDoSend(int actCls) {

        // Guards run in order: login, selected gift with an id, animation view present, recipient
        // chosen. Each failure returns before any request is made.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        //判断数据为空
        if (thisItem == null || thisItem.getId() == null) {
            showToast("请选择礼物");
            return;
        }
        if (svgaImage == null) {
            showToast("未设置礼物播放层");
            return;
        }
        //检查是否选择收礼用户
        if (targetUserid == null) {
            showToast("请选择用户");
            return;
        }


        // Other actCls values skip the repeat tracking and the close at the end.
        if (actCls == 0) {//若为一般连击则进入连击发送判断;
            doContSendAction();
        }

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        // giftType is unboxed for comparison. The CHAT_TIME branch and any unmatched type make no
        // request, but an ordinary send can still close the popup below.
        if (giftType == TypeEnum.GiftType.USER.getIndex()) {
            createUserReward(null);
        } else if (giftType == TypeEnum.GiftType.NOTICE.getIndex()) {
            createNoticeReward(null);
        } else if (giftType == TypeEnum.GiftType.QUESTION.getIndex()) {//提问
            createQuestionReward(null);
        } else if (giftType == TypeEnum.GiftType.ANSWER.getIndex()) {//回答
            createAnswerReward(null);
        } else if (giftType == TypeEnum.GiftType.CHAT.getIndex()) {//一般聊天
            createWritingChatReward(null);
        } else if (giftType == TypeEnum.GiftType.AUDIO_CHAT.getIndex()) {//音频聊天
            createVoiceChatReward(null);
        } else if (giftType == TypeEnum.GiftType.VIDEO_CHAT.getIndex()) {//视频聊天
            createVideoChatReward(null);
        } else if (giftType == TypeEnum.GiftType.CHAT_TIME.getIndex()) {//聊天时间

        } else if (giftType == TypeEnum.GiftType.CHATROOM.getIndex()) {//聊天室对应的礼物
            createChatroomReward(null);
        } else if (giftType == TypeEnum.GiftType.MEETING.getIndex()) {//会议室对应的礼物
            createMeetingRoomReward(null);
        }

        // The close depends on isOneSendAction and does not wait for the request's result.
        if (actCls == 0) {//一般发送时，按设置关闭弹出层
            if (isOneSendAction) {
                popWin.dismiss();
                closeDismiss(thisItem);
            }
        }
    }
    //创建奖励礼物
    private void createUserReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        // Gift, message and room are captured before the async call, so a reopened popup changing
        // thisItem or targetId does not affect this callback.
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // This request sends the recipient, gift id and quantity, without targetId.
        YzServiceImpl.getInstance().createUserReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    // The animation uses the gift captured at send time and is marked as the
                    // user's own gift.
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    // The subclass gets the message snapshot and room id from send time.
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    // A non-200 result shows the server's message, and a null result shows a fixed
                    // fallback text.
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });

    }
    private void createNoticeReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // Unlike the user reward, this request also sends targetId along with the recipient.
        YzServiceImpl.getInstance().createNoticeReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetId, targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }
    //发送礼物消息数据
    private DdSendGiftMsg getSendGifMsg() {
        // Builds the message at call time from the current gift, quantity, sender id and nickname,
        // recipient, and the current time in epoch milliseconds.
        DdSendGiftMsg item = new DdSendGiftMsg();
        item.setGift(thisItem);
        item.setNum(quantity);
        item.setSendUserId(UserHolder.getInstance().getUser().getUserid());
        item.setSendUserName(UserHolder.getInstance().getUser().getNickname());
        item.setToUserid(targetUserid);
        // May be null or stale, since only the group-user result broadcast sets the name.
        item.setToUserName(targetUserName);
        item.setToTime(new Date().getTime());
        return item;
    }
    private void createQuestionReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // Sends targetId with the recipient, like the notice request.
        YzServiceImpl.getInstance().createQuestionReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetId, targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }

    private void createAnswerReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // Sends targetId with the recipient, like the question request.
        YzServiceImpl.getInstance().createAnswerReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetId, targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }
    private void createWritingChatReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // Recipient-only request; targetId is sent only to successReward.
        YzServiceImpl.getInstance().createWritingChatReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }
    private void createVoiceChatReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // Recipient-only request, with the same success handling as the user reward.
        YzServiceImpl.getInstance().createVoiceChatReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }
    private void createVideoChatReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdGift gift = thisItem;
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // Recipient-only request, with the same success handling as the user reward.
        YzServiceImpl.getInstance().createVideoChatReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    svgaUtils.startAnimator(getDdGiftMsg(gift));//开启动画

                    showToast("送礼成功");
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });
    }
    //创建聊天室里的奖励礼物
    private void createChatroomReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        // No gift is captured, because this path plays no animation and shows no success toast;
        // successReward alone reacts to success.
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        YzServiceImpl.getInstance().createChatroomReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetId, targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });

    }
    private void createMeetingRoomReward(final DdResult.DoAction isDo) {

        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
        }
        final DdSendGiftMsg sendMsg = getSendGifMsg();
        final Long roomId = targetId;
        // No room id goes to the server here, yet successReward still receives the captured
        // targetId.
        YzServiceImpl.getInstance().createMeetingRoomReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, thisItem.getId(), quantity, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    successReward(sendMsg, roomId);
                } else {//提示错误
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
                if (isDo != null) {
                    isDo.isDo(true);
                }
            }
            @Override
            public void failed(DdResult result) {
                if (isDo != null) {
                    isDo.isDo(false);
                }
            }
        });

    }

    //礼物动画数据
    private DdGiftMsg getDdGiftMsg(DdGift gift) {
        // Builds the animation payload from the gift's title and file URL.
        DdGiftMsg gift_msg = new DdGiftMsg();
        gift_msg.setGiftTitle(gift.getTitle());
        gift_msg.setFileUrl(gift.getFileUrl());
        gift_msg.setFromType(TypeEnum.GiftMsgType.OWN.getIndex()); //自己发出的礼物
        return gift_msg;

    }

    //关闭回调重写，用于告诉客户端无操作可以解决行为
    public abstract void closeDismiss(DdGift actsIt);

    /**
     * Called on the UI callback after a status-200 reward, with the message and room id captured
     * when the send started.
     */
    public abstract void successReward(DdSendGiftMsg giftMsg, Long targetId);

    //发起登录跳转
    public void sendLoginBroad() {
        // Login is handed off to whichever component listens for this action.
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        mActivity.sendBroadcast(intent);
    }
    //发起充值
    public void sendRechargeBroad() {
        // Recharge is handed off to whichever component listens for this action.
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_TORECHARGE");
        mActivity.sendBroadcast(intent);
    }
    //发起im群用户广播
    public void sendImGroupUserBroad(String groupId) {
        // The groupId extra tells the picker which group to list; the answer comes back through
        // regReceiverToImGroupUserResult.
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.setAction("DD_RECEIVER_TOIM_GROUPUSER");
        mActivity.sendBroadcast(intent);
    }
    //提示
    public void showToast(String msg) {
        // Short toast shown on the host activity; every validation and result message goes through
        // here.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
