/*
 * Runs a cashier screen that pays one pending payment order by WeChat, Alipay, or the in-app coin
 * balance confirmed with a six-digit code. onCreate reads the order id and an optional forced
 * method from the Intent, fetches the payment record, and shows either its amount or its final
 * status; onResume refreshes the balance and whether a payment code is set. Every payment starts
 * in setToPay. WeChat reports back through the "DD_NOTICE_PAY_RESULT" broadcast, Alipay through
 * mHandler, and coin payment through the server reply itself. After a WeChat or Alipay success,
 * toCheckIsOk polls the record until it leaves the waiting state.
 */
package com.daldania.app.diandian.controller.trade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.daldania.app.common.common.pojo.DdBalance;
import com.daldania.app.common.common.pojo.DdPayMent;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdWxSign;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.ActivityControllerUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.common.zfb.PayResult;
import com.daldania.app.diandian.controller.me.DdMeChangePayCodeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DdCashierActivity extends DdBaseActivity {

    /**
     * Receives the WeChat result broadcast; registered in broadPayResult and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Runs the status poll created by toCheckIsOk; onDestroy clears its pending callbacks so no
     * poll runs after the screen is gone.
     */
    private Handler handler;

    /**
     * One poll step, which reposts itself through handler while the payment is still waiting.
     */
    private Runnable runnable;

    private Button toPay;

    /**
     * Order id from the Intent, 0 when the extra is absent; sent with every payment-list and
     * start-payment request.
     */
    private Long payOrderId;

    // 是否是支付商品订单
    private boolean isItemBuyOrder;

    /**
     * Link to DdMeChangePayCodeActivity, visible only while coin payment is selected and no
     * payment code is set.
     */
    private TextView toSetPayCode;

    /**
     * Keypad popup for the coin payment code. It is made non-focusable and ignores outside
     * touches, so it closes only through its own close buttons or a successful coin payment.
     */
    private PopupWindow mPop;

    private View popView;

    /**
     * Updated by checkPaymentCode on each resume; toPay refuses coin payment while this is false.
     */
    private boolean isSetPayCode;


    /**
     * Latest payment record, replaced by each successful getMyPaymentList call and read by every
     * status check.
     */
    private DdPayMent ddPayMent;

    /**
     * payBox and cashierBox are shown together, and payMsgBox is shown instead of them; setPayMsg
     * does the swapping.
     */
    private LinearLayout payBox;

    private LinearLayout cashierBox;

    private TextView payMsg;

    private LinearLayout payMsgBox;

    /**
     * Becomes true once the payment is known to have succeeded; the back button then leaves
     * without the confirmation dialog.
     */
    private boolean isPay;

    /**
     * Selected method code; 0 from the Intent means unspecified and is turned into the WeChat code
     * in initView.
     */
    private Integer assignPayingWays;

    /**
     * Digits typed on the keypad so far, at most six; sent as the code in startPayment and reset
     * to empty whenever the method changes or the popup closes.
     */
    private String thisPcode;

    /**
     * The six dot views c0 to c5 in order; setCode fills the first n of them when n digits have
     * been typed.
     */
    private List<TextView> cViewlist;

    /**
     * Order matters here. initView inflates popView and reads isItemBuyOrder, both of which
     * initAction and initPopAndClickListener depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashier);
        initView();
        initAction();
        broadPayResult();
        initPopAndClickListener();
    }

    /**
     * Re-run on every resume so that returning from DdMeChangePayCodeActivity after setting a code
     * hides the link and allows coin payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyBalance();
        checkPaymentCode();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        popView = LayoutInflater.from(DdCashierActivity.this).inflate(R.layout.coin_pay_code_pop, null);
        mPop = initPop(popView);
        mPop.setFocusable(false);
        mPop.setOutsideTouchable(false);
        Intent intent = getIntent();
        // Missing extras fall back to 0, 0 and false, which makes this an unspecified method and a
        // non-item order.
        payOrderId = intent.getLongExtra("payOrderId", 0L);
        assignPayingWays = intent.getIntExtra("assignPayingWays", 0);
        isItemBuyOrder = intent.getBooleanExtra("isItemBuyOrder", false);
        toSetPayCode = findViewById(R.id.to_set_pay_code);
        toSetPayCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdMeChangePayCodeActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout wxBox = findViewById(R.id.wx_box);
        LinearLayout zfbBox = findViewById(R.id.zfb_box);
        LinearLayout coinBox = findViewById(R.id.coin_box);
        RadioButton wx = findViewById(R.id.paying_ways_wx);
        RadioButton zfb = findViewById(R.id.paying_ways_zfb);
        RadioButton coin = findViewById(R.id.paying_ways_coin);
        // A given code hides the other two choices so only that method can be used.
        if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_WX) {
            wx.setChecked(true);
            zfbBox.setVisibility(View.GONE);
            zfb.setVisibility(View.GONE);
            coinBox.setVisibility(View.GONE);
            coin.setVisibility(View.GONE);
        } else if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_ZFB) {
            zfb.setChecked(true);
            wxBox.setVisibility(View.GONE);
            wx.setVisibility(View.GONE);
            coinBox.setVisibility(View.GONE);
            coin.setVisibility(View.GONE);
        } else if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_COIN) {
            coin.setChecked(true);
            wxBox.setVisibility(View.GONE);
            wx.setVisibility(View.GONE);
            zfbBox.setVisibility(View.GONE);
            zfb.setVisibility(View.GONE);
        }
        // With no assigned method none of the branches above hide anything, so all three choices
        // stay visible and WeChat becomes the method that toPay will use.
        if (assignPayingWays.intValue() == 0) { // 未指定
            assignPayingWays = DdResources.PAYING_WAYS_WX;
        }
        RadioGroup payingWaysGroup = findViewById(R.id.gender_group);
        payingWaysGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case clears thisPcode so digits typed for coin payment never carry over to
                // another method.
                switch (checkedId) {
                    case R.id.paying_ways_wx:
                        assignPayingWays = DdResources.PAYING_WAYS_WX;
                        toSetPayCode.setVisibility(View.GONE);
                        thisPcode = "";
                        break;
                    case R.id.paying_ways_zfb:
                        assignPayingWays = DdResources.PAYING_WAYS_ZFB;
                        toSetPayCode.setVisibility(View.GONE);
                        thisPcode = "";
                        break;
                    case R.id.paying_ways_coin:
                        assignPayingWays = DdResources.PAYING_WAYS_COIN;
                        // The set-code link appears only for coin payment; the WeChat and Alipay
                        // cases hide it again.
                        if (!isSetPayCode) {
                            toSetPayCode.setVisibility(View.VISIBLE);
                        }
                        thisPcode = "";
                        break;
                }
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("收银台");
        payBox = findViewById(R.id.pay_box);
        cashierBox = findViewById(R.id.cashier_box);
        payMsg = findViewById(R.id.pay_msg);
        payMsgBox = findViewById(R.id.pay_msg_box);
        // payAmount is divided by 100 and shown with two decimals, so 1999 is displayed as 19.99.
        // A record that is no longer waiting is shown through setShowMsg instead. If no record is
        // found, the message panel replaces the payment panels.
        getMyPaymentList(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isTrue) {
                if (isTrue) {
                    if (Integer.valueOf(StatusEnum.Pay.PAY_WAIT.toString()).equals(ddPayMent.getStatus())) {
                        TextView price = findViewById(R.id.price);
                        price.setText(String.format("%.2f", ddPayMent.getPayAmount() / 100.0));
                    } else {
                        setShowMsg();
                    }
                } else {
                    setPayMsg(true,"当前没有需支付信息");
                }
            }
        });
        // The button handler is attached after the asynchronous record fetch is started, so it can
        // be pressed before the amount appears.
        toPay = findViewById(R.id.toPay);
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPay();
            }
        });
    }

    /**
     * Shows the coin balance formatted by DdStringUtils.getCoinToCnum. A failed request or a
     * non-200 reply leaves the text unchanged.
     */
    private void getMyBalance() {
        YzServiceImpl.getInstance().getMyBalance(DdCashierActivity.this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    DdBalance data = (DdBalance) result.getData();
                    TextView coin = findViewById(R.id.coin);
                    coin.setText("余额 " + DdStringUtils.getCoinToCnum(data.getCoin()) + "个");
                }
            }
            @Override
            public void failed(DdResult result) {
                ;
            }
        });
    }

    /**
     * Wires the back button, which asks for confirmation unless isPay is set, and the to_do button
     * in the message panel. For item orders to_do opens DdMainActivity; otherwise it simply
     * finishes this screen.
     */
    @SuppressLint("SetTextI18n")
    private void initAction() {
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPay) {
                    new AlertDialog.Builder(DdCashierActivity.this, R.style.myCorDialog)
                            .setTitle("确认取消本次支付吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ;
                                }
                            })
                            .show();
                } else {
                    finish();
                }
            }
        });
        TextView toDo = findViewById(R.id.to_do);
        if (isItemBuyOrder) {
            toDo.setText("查看订单");
            toDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flag set on the shared application object before DdMainActivity is started
                    // with FLAG_ACTIVITY_NEW_TASK.
                    DdApplication.instance().isToOrder = true;
                    Intent intent = new Intent (getBaseContext(), DdMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            toDo.setText("返回");
            toDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Passing true replaces both payment panels with the message panel, and false restores them. A
     * null message is shown as empty text.
     */
    private void setPayMsg(boolean isShow, String msg) {
        if (msg != null) {
            payMsg.setText(msg);
        } else {
            payMsg.setText("");
        }
        if (isShow) {
            payBox.setVisibility(View.GONE);
            cashierBox.setVisibility(View.GONE);
            payMsgBox.setVisibility(View.VISIBLE);

        } else {
            payBox.setVisibility(View.VISIBLE);
            cashierBox.setVisibility(View.VISIBLE);
            payMsgBox.setVisibility(View.GONE);
        }
    }

    /**
     * Passing false relabels the button and makes it unclickable, which blocks a second submission
     * while a request or external payment is in progress; true restores it.
     */
    @SuppressLint("SetTextI18n")
    private void createOrderBtn(boolean isCanClick) {
        if (!isCanClick) { // 禁止操作
            toPay.setText("支付中");
            toPay.setClickable(isCanClick);
        } else {
            toPay.setText("确定支付");
            toPay.setClickable(isCanClick);
        }
    }

    /**
     * For coin payment this only opens the keypad, and the request itself is started later by
     * setCode once six digits are typed. WeChat and Alipay go straight to setToPay.
     */
    private void toPay() {
        if (DdStringUtils.isEmpty(assignPayingWays) || assignPayingWays.intValue() == 0) {
            showToast("请选择支付方式");
            return;
        }
        if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_COIN) {
            if (isSetPayCode) {
                showPop(toPay);
            } else {
                showToast("您当前还未设置点金交易密码，请先设置");
            }
        } else {
            setToPay();
        }

    }

    /**
     * The button is disabled before the request, and which branch re-enables it depends on the
     * method. With WeChat it stays disabled until the result broadcast arrives, and with Alipay
     * until mHandler receives the SDK result.
     */
    private void setToPay() {
        createOrderBtn(false);
        YzServiceImpl.getInstance().startPayment(DdCashierActivity.this, UserHolder.getInstance().getUser().getToken(), payOrderId, assignPayingWays, thisPcode,  new DdResult.Callback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void success(DdResult result) {
                if (result == null) {
                    showToast("系统繁忙");
                    hideLoadDialog();
                    createOrderBtn(true);
                } else {
                    hideLoadDialog();
                    if (result.getStatus() == 200) {
                        if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_WX) {
                            // For WeChat the reply data is the signed request that WxToolUtil
                            // hands to WeChat; the outcome comes back later through the broadcast.
                            DdWxSign data = (DdWxSign) result.getData();
                            if (data != null) {
                                WxToolUtil.getInstance(getApplicationContext()).toPay(data);
                            }
                        }
                        if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_ZFB) {
                            // For Alipay the reply data, converted to a string, is the order info
                            // that PayTask needs.
                            String orderInfo = String.valueOf(result.getData());
                            toDoZfbPay(orderInfo);
                        }
                        else if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_COIN) {
                            // For coin payment a 200 reply is itself the success, so no polling
                            // follows. The keypad is closed and isPay set directly.
                            setPayMsg(true, "支付成功");
                            mPop.dismiss();
                            isPay = true;
                        }

                    } else {
                        // A non-200 reply shows the server message, and the button is re-enabled
                        // half a second later.
                        showToast(result.getMsg());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                createOrderBtn(true);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void failed(DdResult result) {
                hideLoadDialog();
                createOrderBtn(true);
            }
        });
    }

    /**
     * payV2 blocks while the Alipay UI runs, so it is called on a worker thread. Its result map
     * goes back to the main thread through mHandler.
     */
    private void toDoZfbPay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask is built on the worker thread, and payV2 returns only after the Alipay
                // flow ends. Passing true as the second argument asks the SDK to show its loading
                // indicator.
                PayTask alipay = new PayTask(DdCashierActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                System.out.println("toZfbPay--------------------->" + result.toString());
                Message msg = new Message();
                msg.what = DdResources.ZFB_SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Registered with RECEIVER_NOT_EXPORTED, so only broadcasts sent from inside this app reach
     * it.
     */
    private void broadPayResult() {
        // 注册广播，用于接受支付结果
        IntentFilter filter = new IntentFilter("DD_NOTICE_PAY_RESULT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A code of 0 starts status polling. Any other value, including a missing extra
                // that defaults to 1000, re-enables the button.
                int code = intent.getIntExtra("code", 1000);
                if (code == 0) {
                    toPay.setText("处理中,请稍后");
                    toCheckIsOk();
                } else {
                    createOrderBtn(true);
                }
            }
        };
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }



    /**
     * The counter is a one-element array so the anonymous classes can change it. The first check
     * runs after 2 s, and every check that still finds PAY_WAIT reposts itself 2 s later. With the
     * limit of 10, checks run at counts 0 to 10, so the eleventh check, about 22 s in, gives up
     * with a timeout message. A failed fetch neither reposts nor counts, so polling ends there.
     */
    private void toCheckIsOk() {
        final int[] count = {0};
        // Each call replaces handler and runnable, and onDestroy clears only the handler stored
        // last.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getMyPaymentList(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isTrue) {
                        System.out.println("监听--------------------》" + count[0]);
                        if (isTrue) {
                            if (Integer.valueOf(StatusEnum.Pay.PAY_WAIT.toString()).equals(ddPayMent.getStatus())) {
                                if (count[0] < 10) {
                                    handler.postDelayed(runnable, 2000);
                                } else {
                                    handler.removeCallbacks(runnable);
                                    setPayMsg(true,"系统超时");
                                }
                            } else {
                                setShowMsg();
                                handler.removeCallbacks(runnable);
                            }
                            count[0] = count[0] + 1;
                        }
                    }
                });
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Maps a final status to the message panel. Success also calls closeAll on
     * ActivityControllerUtil and sets isPay. Any status outside these three leaves the screen
     * unchanged.
     */
    private void setShowMsg() {
        if (Integer.valueOf(StatusEnum.Pay.PAY_SUCCESS.toString()).equals(ddPayMent.getStatus())) {
            ActivityControllerUtil.getInstance().closeAll();
            setPayMsg(true, "支付成功");
            isPay = true;
        } else if (Integer.valueOf(StatusEnum.Pay.PAY_EXCEPTION.toString()).equals(ddPayMent.getStatus())) {
            setPayMsg(true, ddPayMent.getErrMsg());
        } else if (Integer.valueOf(StatusEnum.Pay.PAY_FAIL.toString()).equals(ddPayMent.getStatus())) {
            setPayMsg(true, "支付失败");
        }
    }

    /**
     * Looks up the payment for payOrderId and reports the outcome through doAction rather than a
     * return value. The rows are serialised to JSON and parsed back to turn them into DdPayMent
     * objects. The action receives true only when exactly one record comes back, and that record
     * is first stored in ddPayMent.
     */
    private void getMyPaymentList(DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getMyPaymentList(DdCashierActivity.this, UserHolder.getInstance().getUser().getToken(), payOrderId, null, 1, 1, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    EUDataGridResult data = (EUDataGridResult) result.getData();
                    if (data != null) {
                        List<DdPayMent> payMent = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdPayMent.class);
                        if (payMent != null && payMent.size() == 1) {
                            ddPayMent = payMent.get(0);
                            doAction.isDo(true);
                            return;
                        }
                    }
                }
                // Reached for a null result, a non-200 status, null data, or any row count other
                // than one.
                doAction.isDo(false);
            }

            @Override
            public void failed(DdResult result) {
                doAction.isDo(false);
            }
        });
    }

    /**
     * A 200 status means a payment code exists, and any other status means it does not. A failed
     * request leaves isSetPayCode as it was.
     */
    private void checkPaymentCode() {
        YzServiceImpl.getInstance().checkPaymentCode(DdCashierActivity.this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result.getStatus() == 200) {
                    isSetPayCode = true;
                    toSetPayCode.setVisibility(View.GONE);
                } else {
                    isSetPayCode = false;
                    // The link is shown only when coin payment is the current method; otherwise it
                    // stays as it is until the user picks coin.
                    if (assignPayingWays.intValue() == DdResources.PAYING_WAYS_COIN) {
                        toSetPayCode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failed(DdResult result) {
                ;
            }
        });
    }

    /**
     * Each digit key flashes its background, appends its digit to thisPcode and redraws through
     * setCode. del removes the last digit if there is one. Both close buttons discard the digits,
     * hide the popup and blank the dots.
     */
    @SuppressLint("SetTextI18n")
    private void initPopAndClickListener() {
        View close_top = popView.findViewById(R.id.close_top);
        View close_bm = popView.findViewById(R.id.close_bm);
        TextView w0 = popView.findViewById(R.id.w0);
        TextView w1 = popView.findViewById(R.id.w1);
        TextView w2 = popView.findViewById(R.id.w2);
        TextView w3 = popView.findViewById(R.id.w3);
        TextView w4 = popView.findViewById(R.id.w4);
        TextView w5 = popView.findViewById(R.id.w5);
        TextView w6 = popView.findViewById(R.id.w6);
        TextView w7 = popView.findViewById(R.id.w7);
        TextView w8 = popView.findViewById(R.id.w8);
        TextView w9 = popView.findViewById(R.id.w9);
        ImageView del = popView.findViewById(R.id.del);
        TextView c0 = popView.findViewById(R.id.c0);
        TextView c1 = popView.findViewById(R.id.c1);
        TextView c2 = popView.findViewById(R.id.c2);
        TextView c3 = popView.findViewById(R.id.c3);
        TextView c4 = popView.findViewById(R.id.c4);
        TextView c5 = popView.findViewById(R.id.c5);
        cViewlist = new ArrayList<>();
        cViewlist.add(c0);
        cViewlist.add(c1);
        cViewlist.add(c2);
        cViewlist.add(c3);
        cViewlist.add(c4);
        cViewlist.add(c5);

        // Starts the code empty so the first key press appends to "" rather than to null.
        thisPcode = "";

        w0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "0";
                setCode();
            }
        });
        w1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "1";
                setCode();
            }
        });
        w2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "2";
                setCode();
            }
        });
        w3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "3";
                setCode();
            }
        });
        w4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "4";
                setCode();
            }
        });
        w5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "5";
                setCode();
            }
        });
        w6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "6";
                setCode();
            }
        });
        w7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "7";
                setCode();
            }
        });
        w8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "8";
                setCode();
            }
        });
        w9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                thisPcode = thisPcode + "9";
                setCode();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(view);
                if (!DdStringUtils.isEmpty(thisPcode)) {
                    thisPcode = thisPcode.substring(0, thisPcode.length()-1);
                }
                setCode();
            }
        });

        close_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisPcode = "";
                mPop.dismiss();
                setCode();
            }
        });
        close_bm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisPcode = "";
                mPop.dismiss();
                setCode();
            }
        });
    }

    /**
     * A seventh digit is trimmed off again and nothing is redrawn, so the six dots and the pending
     * payment stay as they are. Otherwise every dot is blanked and one is filled per digit, so
     * "123" fills c0 to c2 and leaves c3 to c5 empty.
     */
    private void setCode() {
        if (thisPcode.length() > 6) {
            thisPcode = thisPcode.substring(0, thisPcode.length()-1);
        } else {
            for (TextView v : cViewlist) {
                //恢复初始状态
                v.setText("");
            }
            if (DdStringUtils.isEmpty(thisPcode)) {
                return;
            }
            int i = 0;
            for (char c : thisPcode.toCharArray()) {
                System.out.println("c---------->●");
                cViewlist.get(i).setText("●");
                i++;
            }
            // The 1 second delay lets the sixth dot and the loading dialog show before the request
            // starts. setToPay hides the loading dialog once the request returns or fails.
            if (thisPcode.length() == 6) { // 验证
                showLoadDialog("点金支付中");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setToPay();
                    }
                }, 1000);
            }
        }
    }


    /**
     * Flashes the pressed key with DdBgColor and turns it back to DdWhiteColor after 80 ms as
     * touch feedback.
     */
    private void setBg(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.DdBgColor));

        new Handler().postDelayed(new Runnable() {//使用Handler来实现延时恢复背景色的操作
            @Override
            public void run() {
                view.setBackgroundColor(getResources().getColor(R.color.DdWhiteColor));

            }
        }, 80);
    }

    /**
     * Unregistering the receiver and clearing the poll handler stop broadcasts and pending checks
     * from touching views after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy---------------》");
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (handler != null) {
            System.out.println("runnable----------->" + runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DdResources.ZFB_SDK_PAY_FLAG) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // A 9000 status only starts polling. The server record still decides the final
                    // message, through setShowMsg. Any other status re-enables the button for
                    // another attempt.
                    toPay.setText("处理中,请稍后");
                    toCheckIsOk();
                } else {
                    showToast("支付失败");
                    createOrderBtn(true);
                }
            }
        }
    };
}
