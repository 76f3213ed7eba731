/*
 * Shows one of the buyer's stall orders, parsed from JSON in the "stallOrderItem" extra, and
 * overlays after-sale progress fetched from the server. onCreate fills the fixed order fields
 * once. onResume asks for the after-sale record each time the screen comes to the front, so
 * returning from DdBuyReturnLogisticsActivity fetches it again. setAfterSale shows or hides the
 * progress, return-address, logistics and set-return sections according to which fields are
 * non-empty, and wires navigation to the item page and the return-logistics form. The chat button
 * registers the goods title with DdListenerChatTimeGiftHandler, and onDestroy removes it.
 */
package com.daldania.app.diandian.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdAfterSale;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallOrder;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdListenerChatTimeGiftHandler;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.item.DdItemActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;

public class DdBuyOrderDetailActivity extends DdBaseActivity {

    /**
     * Parsed once in initData and read by every later method, including onResume, so the
     * "stallOrderItem" extra is required for this screen to work.
     */
    private DdStallOrder stallOrder;
    private Long sellUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_order_detail);
        // initData must run first because initView and the later onResume both read stallOrder.
        initData();
        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to the foreground, so after-sale changes made
        // on other screens are picked up.
        getGroupAfterSaleOrder(stallOrder.getId(), stallOrder.getStallId());
    }

    private void initData() {
        Intent intent = getIntent();
        String stallOrderItem = intent.getStringExtra("stallOrderItem");
        if (!DdStringUtils.isEmpty(stallOrderItem)) {
            stallOrder = JsonUtils.jsonToPojo(stallOrderItem, DdStallOrder.class);
        }
    }

    private void initView() {
        TextView consignee_view = (TextView) findViewById(R.id.consignee);
        consignee_view.setText(stallOrder.getConsignee());

        TextView contact_tel_view = (TextView) findViewById(R.id.contact_tel);
        contact_tel_view.setText(stallOrder.getContactTel());

        TextView address_view = (TextView) findViewById(R.id.address);
        address_view.setText(stallOrder.getAddress());

        ImageView image = (ImageView) findViewById(R.id.image);
        // Falls back to an empty string when the order has no images, and Glide is still asked to
        // load it into the view.
        String goodsImg = "";
        if (stallOrder.getGoodsImages().size() > 0) {
            goodsImg = stallOrder.getGoodsImages().get(0);
        }
        Glide.with(this).load(goodsImg).into(image);

        TextView status_view = (TextView) findViewById(R.id.status);
        StatusEnum statusEnum = new StatusEnum();
        // The name comes from the StatusEnum lookup, but a delivering order that already has a
        // delivery time is relabelled, so delivering splits into two labels.
        String statusName = statusEnum.getOrderStatus().getName(stallOrder.getStatus());
        if (StatusEnum.OrderStatus.ORDER_DELIVERING.getIndex() == stallOrder.getStatus() &&
                !DdStringUtils.isEmpty(stallOrder.getDeliveryTime())) {
            statusName = "已发货";
        }
        status_view.setText(statusName);

        TextView goods_title_view = (TextView) findViewById(R.id.goods_title);
        goods_title_view.setText(stallOrder.getGoodsTitle());

        TextView payment_amount_view = (TextView) findViewById(R.id.payment_amount);
        payment_amount_view.setText(DdStringUtils.getTwoMath(stallOrder.getPaymentAmount()));

        TextView quantity_view = (TextView) findViewById(R.id.quantity);
        // Concatenating with "" turns the quantity into text; passing an int to setText would be
        // read as a string resource id.
        quantity_view.setText("" + stallOrder.getQuantity());

        TextView id_view = (TextView) findViewById(R.id.id);
        id_view.setText("订单编号 " + stallOrder.getId());

        TextView create_time_view = (TextView) findViewById(R.id.create_time);
        create_time_view.setText("下单时间 " + DateUtils.getFormatTime(stallOrder.getCreateTime()));

        TextView paying_ways_view = (TextView) findViewById(R.id.paying_ways);
        // Stays at this default when the paying way is empty. The WeChat constant, 101 and 102
        // each have their own label, and every other non-empty value falls to the last branch.
        String payingWays = "空";
        if (!DdStringUtils.isEmpty(stallOrder.getPayingWays())) {
            if (stallOrder.getPayingWays() == DdResources.PAYING_WAYS_WX) {
                payingWays = "微信支付";
            } else if (stallOrder.getPayingWays() == 101) {
                payingWays = "系统结算";
            } else if (stallOrder.getPayingWays() == 102) {
                payingWays = "系统奖励";
            } else {
                payingWays = "点金支付";
            }
        }
        paying_ways_view.setText("支付方式 " + payingWays);

        TextView original_price_view = (TextView) findViewById(R.id.original_price);
        original_price_view.setText("开团价格 " + DdStringUtils.getTwoMath(stallOrder.getOriginalPrice()));

        TextView payment_amount_price_view = (TextView) findViewById(R.id.payment_amount_price);
        payment_amount_price_view.setText("支付金额 " + DdStringUtils.getTwoMath(stallOrder.getPaymentAmount()));

        TextView finish_price_view = (TextView) findViewById(R.id.finish_price);
        finish_price_view.setText("成交价格 " + DdStringUtils.getTwoMath(stallOrder.getFinishPrice()));

        TextView finish_amount_view = (TextView) findViewById(R.id.finish_amount);
        finish_amount_view.setText("成交金额 " + DdStringUtils.getTwoMath(stallOrder.getFinishAmount()));

        TextView change_amount_view = (TextView) findViewById(R.id.change_amount);
        change_amount_view.setText("退回差额 " + DdStringUtils.getTwoMath(stallOrder.getChangeAmount()));

        // The refund line stays at its layout visibility unless the refund amount is non-zero.
        if (stallOrder.getRefundAmount() != 0) {
            TextView refund_amount_view = (TextView) findViewById(R.id.refund_amount);
            refund_amount_view.setVisibility(View.VISIBLE);
            refund_amount_view.setText("退款金额 " + DdStringUtils.getTwoMath(stallOrder.getRefundAmount()));
        }

        TextView remark_view = (TextView) findViewById(R.id.remark);
        // An empty remark is shown as a fixed placeholder instead of a blank.
        remark_view.setText("备注留言 " + (DdStringUtils.isEmpty(stallOrder.getRemark()) ? "无" : stallOrder.getRemark()));

        TextView to_chat = (TextView) findViewById(R.id.chat);
        to_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a service user id there is no one to chat with, so the tap only shows a
                // toast.
                if (DdStringUtils.isEmpty(stallOrder.getServiceUserid())) {
                    showToast("联系失败");
                    return;
                }
                // Registered before the chat opens and cleared in onDestroy, so the handler keeps
                // the goods title while this screen exists.
                DdListenerChatTimeGiftHandler.getInstance().setCustomerService(stallOrder.getGoodsTitle());
                // Opens a one-to-one conversation, with the service user id converted to the
                // string form the chat call takes.
                TUIUtils.startChat(String.valueOf(stallOrder.getServiceUserid()), "联系商家", com.tencent.imsdk.v2.V2TIMConversation.V2TIM_C2C);
            }
        });
    }

    /**
     * Uses the klm token. A non-200 status, null data and a failed request are all ignored
     * silently, so the after-sale sections keep their previous visibility, which on first load is
     * the layout default.
     */
    private void getGroupAfterSaleOrder(Long stallOrderId, Long stallId) {
        YzServiceImpl.getInstance().getGroupAfterSaleOrder(this, UserHolder.getInstance().getUser().getKlmToken(),
                stallOrderId, stallId,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result == null || result.getStatus() != 200) {
                            return;
                        }
                        // The result data is cast straight to DdAfterSale, so this endpoint's
                        // payload must be of that type.
                        DdAfterSale afterSale = (DdAfterSale) result.getData();
                        if (afterSale == null) {
                            return;
                        }
                        setAfterSale(afterSale);
                    }

                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }

    /**
     * Each section is shown only when the field it depends on is non-empty and set to GONE
     * otherwise, so a later call from onResume also hides sections an earlier call had shown.
     */
    private void setAfterSale(DdAfterSale afterSale) {
        TextView status_msg = (TextView) findViewById(R.id.status_msg);
        LinearLayout afterBox = (LinearLayout) findViewById(R.id.after_box);
        if (!DdStringUtils.isEmpty(afterSale.getStatusMsg())) {
            afterBox.setVisibility(View.VISIBLE);
            status_msg.setVisibility(View.VISIBLE);
            status_msg.setText("售后进度-" + afterSale.getStatusMsg());
        } else {
            afterBox.setVisibility(View.GONE);
            status_msg.setVisibility(View.GONE);
        }

        LinearLayout returnBox = (LinearLayout) findViewById(R.id.return_box);
        if(!DdStringUtils.isEmpty(afterSale.getReturnAddress())) {
            returnBox.setVisibility(View.VISIBLE);

            TextView return_consignee_view = (TextView) findViewById(R.id.return_consignee);
            return_consignee_view.setText(afterSale.getReturnConsignee());

            TextView return_contact_tel_view = (TextView) findViewById(R.id.return_contact_tel);
            return_contact_tel_view.setText(afterSale.getReturnContactTel());

            TextView return_address_view = (TextView) findViewById(R.id.return_address);
            return_address_view.setText(afterSale.getReturnAddress());
        } else {
            returnBox.setVisibility(View.GONE);
        }

        // Shown when the company name is present; the number is appended as stored and is not
        // checked.
        TextView return_logistics = (TextView) findViewById(R.id.return_logistics);
        if(!DdStringUtils.isEmpty(afterSale.getReturnLogisticsComName())) {
            return_logistics.setVisibility(View.VISIBLE);
            return_logistics.setText(afterSale.getReturnLogisticsComName() + " 单号-" + afterSale.getReturnLogisticsNumber());
        } else {
            return_logistics.setVisibility(View.GONE);
        }

        TextView logistics = (TextView) findViewById(R.id.logistics);
        // Unlike the return logistics line, the outbound line needs both the company name and the
        // number.
        if(!DdStringUtils.isEmpty(afterSale.getLogisticsComName()) && !DdStringUtils.isEmpty(afterSale.getLogisticsNumber())) {
            logistics.setText(afterSale.getLogisticsComName() + " 单号-" + afterSale.getLogisticsNumber());
            logistics.setVisibility(View.VISIBLE);
        } else {
            logistics.setVisibility(View.GONE);
        }

        LinearLayout setReturnBox = (LinearLayout) findViewById(R.id.set_return_box);
        // The set-return box, which holds the button to DdBuyReturnLogisticsActivity, is shown
        // only when the after-sale status is 8008.
        if(!DdStringUtils.isEmpty(afterSale.getStatus()) && afterSale.getStatus() == 8008) {
            setReturnBox.setVisibility(View.VISIBLE);
        } else {
            setReturnBox.setVisibility(View.GONE);
        }

        // Listeners are attached here rather than in initView, so the item page cannot be opened
        // until an after-sale record loads; each load replaces the listener with one that captures
        // the latest record.
        LinearLayout to_item = (LinearLayout) findViewById(R.id.to_item);
        to_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("to_item------------------------------");
                Intent intent = new Intent(getApplicationContext(), DdItemActivity.class);
                intent.putExtra("goodsId", stallOrder.getGoodsId());
                intent.putExtra("stallId", stallOrder.getStallId());
                // The seller id comes from the after-sale record, not from the order; the
                // sellUserid field is not used.
                intent.putExtra("sellUserid", afterSale.getSellDdUserid());
                intent.putExtra("isFindOnSale", false);
                startActivity(intent);
            }
        });

        Button toSetLogistics = (Button) findViewById(R.id.to_set_return_logistics);
        toSetLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdBuyReturnLogisticsActivity.class);
                intent.putExtra("stallOrderId", stallOrder.getId());
                // The record travels as JSON, and DdBuyReturnLogisticsActivity reads the return
                // consignee, phone and address from it.
                intent.putExtra("afterSale", JsonUtils.objectToJson(afterSale));
                startActivity(intent);
            }
        });
    }

    private void initAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy-------------------DdListenerChatTimeGiftHandler");
        // Pairs with the registration made by the chat button, so the handler does not keep this
        // order's goods title after the screen is gone.
        DdListenerChatTimeGiftHandler.getInstance().removeCustomerService();
    }
}
