/*
 * Shows a QR code for a referral link built from the user's id, shows the user's avatar above it
 * when the profile has one, and offers a popup to save or share the code image. onCreate requests
 * the profile once. Each onResume regenerates the bitmap into qrBitmap, sets the caption, and
 * inflates the popup again with fresh listeners. The popup's three action rows all use qrBitmap,
 * and every row, close included, dismisses the popup.
 */
package com.daldania.app.diandian.controller.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.client.result.ParsedResultType;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.PhotoUitl;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.union.zxing.encode.QREncode;

import org.apache.commons.lang3.StringUtils;

/**
 * 生成二维码，推荐给别人下载，填写我的id
 */
public class DdMeCodeActivity extends DdBaseActivity {
    /**
     * Rebuilt on every resume by initAction; the show button and all popup rows use the current
     * instance.
     */
    private PopupWindow mPop;
    private View popView;
    /**
     * The latest generated code, used by both save and share.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_code);

        getMyCenterInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running here instead of onCreate regenerates the code and the popup every time the
        // screen comes back to the front.
        initView();
        initAction();
    }

    private void initAction() {
        TextView msg = findViewById(R.id.msg);
        // Type 0 or 1 picks a caption; the default -1 or any other value keeps the layout's text.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            msg.setText("推荐给朋友用微信扫一扫,注册点点爱生活");
        } else if (type == 1) {
            msg.setText("使用点点爱生活扫码，和我聊天");
        }

        // popView is kept in a field because initPopAndClickListener looks up the popup rows in it
        // after mPop is built.
        popView = LayoutInflater.from(this).inflate(R.layout.me_code_pop, null);
        mPop = initPop(popView);
        TextView toDo = findViewById(R.id.to_do_code);
        toDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });

        // 初始化popwindow和点击监听
        initPopAndClickListener();
    }

    private void initView() {
        // The code holds a fixed address with the user's id as the ddRemid query value.
        String url = "https://sso.portal.example/main/ddpage?ddRemid=" + UserHolder.getInstance().getUser().getUserid();
        generateQRCode(url);
    }

    private void generateQRCode(String content) {
        // Empty content skips generation, so the image view and qrBitmap keep their earlier state;
        // the prefix above makes this content non-empty.
        if (!TextUtils.isEmpty(content)) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_round01);
            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            // Builds a 500-pixel text code with no margin and the round logo drawn over it.
            QREncode encode = new QREncode.Builder(this)
                    .setMargin(0)
                    .setParsedResultType(ParsedResultType.TEXT)
                    .setContents(content)//要生成二维码的字符串
                    .setSize(500)//二维码的大小
                    .setLogoBitmap(logoBitmap, 80)
                    .build();
            qrBitmap = encode.encodeAsBitmap();
            ImageView imageView = findViewById(R.id.code);
            imageView.setImageBitmap(qrBitmap);
        }
    }

    private void initPopAndClickListener() {
        TextView wd0 = popView.findViewById(R.id.wd0);
        TextView wd1 = popView.findViewById(R.id.wd1);
        TextView wd2 = popView.findViewById(R.id.wd2);
        TextView colse = popView.findViewById(R.id.colse);
        wd0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveImageToGallery reports success as a boolean, which picks the toast.
                if (PhotoUitl.saveImageToGallery(getApplicationContext(), qrBitmap)) {
                    showToast("保存成功");
                } else {
                    showToast("保存失败");
                }
                mPop.dismiss();
            }
        });
        wd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wd1 and wd2 rows make the same call and differ only in the last argument, 0
                // here and 1 below.
                WxToolUtil.getInstance(getApplicationContext()).toShareImg(UserHolder.getInstance().getUser().getOpenid(),
                        qrBitmap, 0);
                mPop.dismiss();
            }
        });
        wd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxToolUtil.getInstance(getApplicationContext()).toShareImg(UserHolder.getInstance().getUser().getOpenid(),
                        qrBitmap, 1);
                mPop.dismiss();
            }
        });
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the popup; the code image stays on screen.
                mPop.dismiss();
            }
        });
    }

    public void getMyCenterInfo() {
        YzServiceImpl yzService = YzServiceImpl.getInstance();
        yzService.getMyCenterInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // The avatar box stays as the layout sets it unless the status is 200 and the head
                // portrait is non-empty.
                if (ddResult.getStatus() == 200) {
                    DdUserCenterInfo userCenterInfo = (DdUserCenterInfo) ddResult.getData();
                    if ((userCenterInfo != null) && !StringUtils.isEmpty(userCenterInfo.getHeadPortrait())) {
                        View hpBox = findViewById(R.id.hp_box);
                        ImageView hp = findViewById(R.id.hp);
                        // Glide is bound to the activity here, so the load follows this screen's
                        // lifecycle.
                        Glide.with(DdMeCodeActivity.this).load(userCenterInfo.getHeadPortrait()).into(hp);
                        hpBox.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
