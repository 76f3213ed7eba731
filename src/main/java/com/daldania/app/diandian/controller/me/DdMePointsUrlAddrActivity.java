/*
 * Edits the network address of one points order and saves it to the server directly. The order id
 * and current URL arrive as intent extras, and the URL is prefilled into the field. Save rejects
 * empty input, then sends only the address, with null phone and name. On status 200 it returns the
 * URL under "address" with result code DD_ADDR_URL_UP and finishes, and the order detail screen
 * reads that result.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMePointsUrlAddrActivity extends DdBaseActivity {

    private EditText addrUrlView;
    private Long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_points_url_addr);
        initView();
        initAction();
    }

    private void initView(){
        addrUrlView = findViewById(R.id.addr_url);
    }

    private void initAction(){
        Intent intent =getIntent();
        // Defaults to 0 when the caller sends no "orderId" extra.
        orderId = intent.getLongExtra("orderId",0L);
        addrUrlView.setText(intent.getStringExtra("addrUrl"));

        findViewById(R.id.to_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePointsOrderInfo();//保存
            }
        });
    }

    private void changePointsOrderInfo(){
        // Empty input stops here with a prompt, so no request is sent.
        if(DdStringUtils.isEmpty(addrUrlView.getText().toString())){
            showToast("请输入网络地址");
            return;
        }
        // Final so the callback can put the exact submitted text into the result intent.
        final String addrUrl = addrUrlView.getText().toString();
        // Phone and name go as null; only the address argument carries a value from this screen.
        YzServiceImpl.getInstance().changePointsOrderInfo(this
                , UserHolder.getInstance().getUser().getToken()
                , orderId
                , addrUrl
                , null
                , null
                , new DdResult.Callback(){

                    @Override
                    public void success(DdResult re) {
                        if(re != null && re.getStatus() == 200){
                            showToast("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("address",addrUrl);
                            // The result code equals the request code used by the detail screen,
                            // which checks both before displaying the URL.
                            setResult(DdResources.DD_ADDR_URL_UP,intent);
                            finish();
                        }else{
                            // A null response shows "系统繁忙".
                            showToast(re != null ? re.getMsg() : "系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult obj) {}
                });
    }
}
