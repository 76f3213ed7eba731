/*
 * Shows a QR code holding a group invitation link, with a popup for saving or sharing the image.
 * On each resume it reads roomId and preset from the launching Intent, shows preset in the
 * caption, URL-encodes both values and builds the link from them and the current user's id.
 * generateQRCode turns the link into qrBitmap, which the popup handlers save to the gallery or
 * pass to WxToolUtil with mode 0 or 1. The popup is rebuilt on every resume, so mPop and popView
 * always refer to the latest pair.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResultType;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.daldania.app.common.common.util.PhotoUitl;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.union.zxing.encode.QREncode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DdMeGroupCodeActivity extends DdBaseActivity {

    private View popView;
    private PopupWindow mPop;
    /**
     * Written by generateQRCode and read by the popup's save and share handlers.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_code);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // All the setup runs in onResume, so listeners, popup and QR code are built again each
        // time the screen returns to the foreground.
        initView();
        initAction();
    }

    private String roomId;
    private String preset;

    private void initAction() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        preset = intent.getStringExtra("preset");

        ((TextView) findViewById(R.id.msg)).setText("使用点点爱生活扫码，加入[" + preset + "]群组");

        // popView is assigned inside the same expression because initPopAndClickListener looks up
        // its buttons inside that view.
        mPop = initPop((popView = LayoutInflater.from(this).inflate(R.layout.me_code_pop, null)));

        ((TextView) findViewById(R.id.to_do_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
            }
        });
        initPopAndClickListener();

        // Encoding makes the values usable as query parameters; for example, a space in preset
        // becomes "+". If the exception were thrown, the raw values would be kept.
        try {
            roomId = URLEncoder.encode(roomId, "utf-8");
            preset = URLEncoder.encode(preset, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        ImageView imageView = ((ImageView) findViewById(R.id.hp));
        imageView.setImageResource(R.mipmap.m00);
        int dp = ScreenUtil.dip2px(15);
        imageView.setPadding(dp, dp, dp, dp);
        imageView.setBackgroundColor(getResources().getColor(R.color.white));
        // The query carries roomId, a fixed roomType of 3, the current user's id as ddRemid, and
        // preset, so UserHolder must hold a user at this point.
        String content = "https://mobile.qrhost.example/ddRoom?roomId=" + roomId + "&roomType=3"
                + "&ddRemid=" + UserHolder.getInstance().getUser().getUserid() + "&preset=" + preset;
        System.out.println("content----------------------" + content);
        generateQRCode(content);
    }


    private void generateQRCode(String content) {
        if (!TextUtils.isEmpty(content)) {
            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo_round01);
            BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            // The result is a 500-pixel bitmap with no margin that stores the link as text, with
            // logo_round01 passed as the logo at size 80.
            qrBitmap = new QREncode.Builder(this).setMargin(0) // 边框距离
                    .setParsedResultType(ParsedResultType.TEXT) // 二维码保存的数据类型
                    .setContents(content) // 保存的具体数据
                    .setSize(500) // 设置图片大小
                    .setLogoBitmap(logo, 80) // 设置二维码logo
                    .build()
                    .encodeAsBitmap();
           ((ImageView) findViewById(R.id.code)).setImageBitmap(qrBitmap);
        }
    }

    private void initPopAndClickListener() {
        TextView wd0 = (TextView) popView.findViewById(R.id.wd0);
        TextView wd1 = (TextView) popView.findViewById(R.id.wd1);
        TextView wd2 = (TextView) popView.findViewById(R.id.wd2);
        TextView colse = (TextView) popView.findViewById(R.id.colse);

        wd0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveImageToGallery reports whether the write worked. A toast shows either
                // outcome, and the popup closes in both cases.
                boolean isDo = PhotoUitl.saveImageToGallery(getApplicationContext(), qrBitmap);
                if (isDo) {
                    showToast("保存成功");
                } else {
                    showToast("保存失败");
                }
                mPop.dismiss();
            }
        });
        wd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final argument, 0 here and 1 in the next handler, is the only difference
                // between the two share buttons. Both pass the user's openid and the same
                // qrBitmap.
                WxToolUtil.getInstance(getApplicationContext()).toShareImg(UserHolder.getInstance().getUser().getOpenid(), qrBitmap, 0);
                mPop.dismiss();
            }
        });
        wd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxToolUtil.getInstance(getApplicationContext()).toShareImg(UserHolder.getInstance().getUser().getOpenid(), qrBitmap, 1);
                mPop.dismiss();
            }
        });
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPop.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
    }
}
