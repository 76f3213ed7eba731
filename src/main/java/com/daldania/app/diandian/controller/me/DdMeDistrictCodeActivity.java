/*
 * Lets the signed-in user see and bind their district code. On open it fetches the current value
 * into the district_code view and registers a broadcast receiver. Tapping that view opens
 * DdSelectPcdActivity; the chosen province, city and district come back as a DD_RECEIVER_ADDR_PCD
 * broadcast, which stores the codes and shows the joined names. Saving sends only districtCode and
 * closes the page on status 200. onDestroy unregisters the receiver.
 */
package com.daldania.app.diandian.controller.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.addr.DdSelectPcdActivity;

/**
 * 个人中心-地区编码
 */
public class DdMeDistrictCodeActivity extends DdBaseActivity {
    //本页
    private TextView districtCodeView;
    /**
     * null until a selection arrives; after that, a code missing from the broadcast is -1.
     */
    private Integer provinceCode, cityCode, districtCode;
    private String province, city, district;

    //广播接收器
    private BroadcastReceiver pcdBroad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_district_code);
        initView();
        initAction();
        // The receiver is registered after initAction, whose district code request has already
        // started.
        setPcdBroad();
    }

    private void initView(){
        districtCodeView = findViewById(R.id.district_code);
    }

    private void initAction(){
        getMyDistrictCode();

        Button toSave = findViewById(R.id.to_save);
        toSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createBindDistrictCode();
            }
        });

        districtCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DdSelectPcdActivity.class);
                intent.putExtra("pcdType", 0);
                // The picker reports back through a broadcast rather than an activity result,
                // which is why setPcdBroad exists.
                startActivity(intent);
            }
        });
    }

    /**
     * 动态注册一个广播接收器，接收选择好的省市区地址
     */
    private void setPcdBroad() {
        // This action string must match the one the picker broadcasts.
        IntentFilter aFilter = new IntentFilter("DD_RECEIVER_ADDR_PCD"); // 注册一个广播过滤器
        pcdBroad = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("选择好PCD地址");
                setPcd(intent);
            }
        };
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        ContextCompat.registerReceiver(this, pcdBroad, aFilter, ContextCompat.RECEIVER_NOT_EXPORTED); // 注册广播接收器
    }

    /**
     * 接收广播
     */
    private void setPcd(Intent intent) {
        // getIntExtra's default turns a missing code extra into -1, not null.
        provinceCode = intent.getIntExtra("provinceCode", -1);
        province = intent.getStringExtra("province");
        cityCode = intent.getIntExtra("cityCode", -1);
        city = intent.getStringExtra("city");
        districtCode = intent.getIntExtra("districtCode", -1);
        district = intent.getStringExtra("district");
        // The names are joined with no separator; a missing name extra adds the text null.
        districtCodeView.setText(province + city + district);
    }

    private void createBindDistrictCode() {
        // Only districtCode is checked and sent; the province and city codes are not used here.
        if(DdStringUtils.isEmpty(districtCode)){
            showToast("请选择所在地区");
            return;
        }
        YzService yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.createBindDistrictCode(this, token, districtCode, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    showToast("操作成功");
                    // The page closes only on status 200; the failed callback below shows nothing
                    // and leaves the page open.
                    finish();
                }else if(result != null){
                    // A null result shows no message.
                    showToast(result.getMsg());
                }
            }

            @Override
            public void failed(DdResult result) {

            }
        });
    }

    private void getMyDistrictCode() {
        YzService yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.getMyDistrictCode(this, token, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    // The server value is shown through toString until a picker selection replaces
                    // it with the joined names.
                    if(!DdStringUtils.isEmpty(result.getData())){
                        districtCodeView.setText(result.getData().toString());
                    }
                }
            }

            @Override
            public void failed(DdResult result) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before setPcdBroad has run.
        if(this.pcdBroad != null){
            unregisterReceiver(pcdBroad); //动态注册
        }
    }
}
