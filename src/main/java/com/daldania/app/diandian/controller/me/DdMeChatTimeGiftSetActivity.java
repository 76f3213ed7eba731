/*
 * Edits the gift and quantity tied to one chat fee type, which arrives as the chatFeesType extra.
 * The current setting for that type is loaded on create. The user may then pick another gift from
 * a list screen and type a quantity. changeMyChatTimeGift checks both and sends the type, gift id
 * and quantity. thisTimeGiftId is shared state: the load and the picker result write it, and the
 * save reads it.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdChatTime;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置礼物
 */
public class DdMeChatTimeGiftSetActivity extends DdBaseActivity {
    private LinearLayout giftBox;

    private TextView gift;
    private TextView quantity;

    private Integer chatFeesType;
    /**
     * Null or 0 means no gift is chosen, and the save refuses in that case.
     */
    private Long thisTimeGiftId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_time_gift_set);
        initView();
        // initAction reads chatFeesType from the intent, so it has to run before the load below
        // sends that type.
        initAction();
        getMyChatTimeGiftByType(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAction() {
        // A missing extra gives 0.
        chatFeesType = getIntent().getIntExtra("chatFeesType", 0);

        giftBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), DdChatTimeGiftListActivity.class);
                // The reply is accepted only when both its request and result codes equal
                // DDRESULT_GIFT.
                startActivityForResult(intent, DdResources.DDRESULT_GIFT);
            }
        });

        TextView toSave = findViewById(R.id.to_save);
        toSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMyChatTimeGift();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((DdResources.DDRESULT_GIFT == resultCode)
                && (DdResources.DDRESULT_GIFT == requestCode)) {
            // The gift list returns the chosen gift as JSON under "item".
            DdGift chosenGift = JsonUtils.jsonToPojo(data.getStringExtra("item"), DdGift.class);
            // The label is the title followed by the price, converted by
            // DdStringUtils.getCoinToCnum, and the unit text.
            gift.setText(chosenGift.getTitle() + " (" + DdStringUtils.getCoinToCnum(chosenGift.getPrice()) + "点金)");
            thisTimeGiftId = chosenGift.getId();
        }
    }

    private void changeMyChatTimeGift() {
        // A loaded setting whose gift id is 0 counts as unset here, so a gift has to be picked
        // before saving.
        if ((thisTimeGiftId == null) || (thisTimeGiftId == 0)) {
            showToast("请选择礼物");
            return;
        }
        // isBlank also catches whitespace-only text such as "   ".
        if (StringUtils.isBlank(quantity.getText().toString())) {
            showToast("请输入数量");
            return;
        }
        // Text that is not an integer or does not fit in an int shows the quantity prompt.
        Integer quantityInt;
        try {
            // "12" gives 12, but "12 " passes the blank check and then throws, which shows the
            // prompt.
            quantityInt = Integer.valueOf(quantity.getText().toString());
        } catch (NumberFormatException e) {
            showToast("请输入数量");
            return;
        }
        YzServiceImpl yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.changeMyChatTimeGift(this, token, chatFeesType, thisTimeGiftId,
                quantityInt, new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // A null result shows nothing; a non-200 status shows the server message
                        // and keeps the screen open.
                        if ((ddResult != null) && (ddResult.getStatus() == 200)) {
                            showToast("设置成功");
                            finish();
                        } else if (ddResult != null) {
                            showToast(ddResult.getMsg());
                        }
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                    }
                });
    }

    private void getMyChatTimeGiftByType(final DdResult.DoAction doAction) {
        YzServiceImpl yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.getMyChatTimeGiftByType(this, token, chatFeesType, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if ((ddResult != null) && (ddResult.getStatus() == 200)) {
                    DdChatTime chatTime = (DdChatTime) ddResult.getData();
                    String unit;
                    // A gift id above 0 adds the converted price to the label; otherwise the fixed
                    // suffix in the else branch is added after the title.
                    if (chatTime.getGiftId() > 0) {
                        unit = " (" + DdStringUtils.getCoinToCnum(chatTime.getGiftPrice()) + "点金)";
                    } else {
                        unit = "空";
                    }
                    gift.setText(chatTime.getGiftTitle() + unit);
                    // Concatenating with an empty string turns the numeric quantity into text for
                    // the field.
                    quantity.setText("" + chatTime.getQuantity());
                    // The loaded id becomes the current choice, so saving without picking sends it
                    // again.
                    thisTimeGiftId = chatTime.getGiftId();
                }
                // The only caller passes null, so this signal is unused for now; true is sent for
                // any success callback.
                if (doAction != null) {
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                if (doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    private void initView() {
        giftBox = findViewById(R.id.gift_box);
        gift = findViewById(R.id.gift);
        quantity = findViewById(R.id.quantity);
    }
}
