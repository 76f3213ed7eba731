/*
 * Loads the user's exchange info and shows the transfer-out address with a copy-to-clipboard
 * button. It then shows the remark as a notice message with optional images. A remark may join its
 * text and a comma-separated image URL list with "@@". A failed request leaves the screen as the
 * layout built it.
 */
package com.daldania.app.diandian.controller.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSecuritiesInfo;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 转出地址及公告
 */
public class DdMeSecuritiesAddrActivity extends DdBaseActivity {
    private TextView des;
    private TextView copyBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_securities_addr);
        initView();
        initAction();
        getSecuritiesInfo();
    }

    private void initView() {
        des = (TextView) findViewById(R.id.des);
        copyBtn = (TextView) findViewById(R.id.copy_btn);
    }

    private void getSecuritiesInfo() {
        YzServiceImpl.getInstance().getSecuritiesInfo(DdMeSecuritiesAddrActivity.this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // Needs status 200 and non-empty data; anything else shows the empty-address text
                // and hides the copy button.
                if(ddResult!=null&&ddResult.getStatus()==200 && !DdStringUtils.isEmpty(ddResult.getData())){
                    DdSecuritiesInfo securitiesInfo= (DdSecuritiesInfo) ddResult.getData();
                    des.setText(securitiesInfo.getSecuritiesAddress());
                    copyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener copies the address from this response, so the button is
                            // usable only after a successful load.
                            copyToClipboard(getApplicationContext(), securitiesInfo.getSecuritiesAddress());

                        }
                    });
                    copyBtn.setVisibility(View.VISIBLE);

                    String noticeMsg = securitiesInfo.getRemark();
                    createChildLinearLayout(noticeMsg);
                }else {
                    des.setText("当前地址为空");
                    copyBtn.setVisibility(View.GONE);
                }
            }
            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

    /**
     * Splits the remark and fills the msg text and the linear container. An empty remark returns
     * at once, so the container keeps its layout visibility.
     */
    private void createChildLinearLayout(String noticeMsg){
        if(DdStringUtils.isEmpty(noticeMsg)){
            return;
        }
        String[] itemImgs=new String[]{};
        // For example, "Notice@@u1.png,u2.png" gives the message "Notice" and two images, while
        // text with no "@@" is shown whole with no images.
        if (noticeMsg.contains("@@")){
            // Only the parts before and after the first "@@" are used; anything after a second
            // "@@" is dropped. Text ending in "@@" shows the message with no images.
            String[] parts = noticeMsg.split("@@", -1);
            String msg = parts[0];
            if (!parts[1].isEmpty()) {
                itemImgs = parts[1].split(",");
            }
            noticeMsg = msg;
        }
        /*
         * 显示消息
         * */
        TextView msg_des = findViewById(R.id.msg);
        msg_des.setText(noticeMsg);
        /*
         * 图片
         * */
        LinearLayout linearLayout = findViewById(R.id.linear);
        for(String url: itemImgs){
            // One image_detail_item view is inflated per URL, and Glide loads the image into it.
            View child = LayoutInflater.from(this).inflate(R.layout.image_detail_item,null);

            ImageView imageView = child.findViewById(R.id.image);
            Glide.with(this).load(url).into(imageView);

            linearLayout.addView(child);
        }
        // Made visible even when there are no images, so the container shows whenever a message
        // exists.
        linearLayout.setVisibility(View.VISIBLE);
    }
    // 复制到剪切板
    public void copyToClipboard(Context context, String text) {
        // Puts the text on the system clipboard as plain text and then shows a toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);

        // 提示复制成功的Toast
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }
    private void initAction(){ }
}
