/*
 * Edits one delivery address or creates a new one, then saves or deletes it through YzServiceImpl.
 * If the launching intent carries an "address" JSON that parses to a DdAddress, the form is
 * pre-filled, that object is updated in place, and the delete link is shown. Province, city and
 * district come from DdSelectPcdActivity, which reports back through a "DD_RECEIVER_ADDR_PCD"
 * broadcast. The receiver for that broadcast is registered in onCreate and released in onDestroy.
 * Saving checks the form, copies the fields into item and closes the screen when the server
 * answers with status 200.
 */
package com.daldania.app.diandian.controller.addr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import org.apache.commons.lang3.StringUtils;

public class DdUserAddrSaveActivity extends DdBaseActivity {

    private BroadcastReceiver pcdBroad;
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private int layoutItemId;
    /**
     * The address being edited, or null for a new one. A non-null value switches on edit mode: the
     * region choice becomes optional and delete is allowed.
     */
    private DdAddress item;

    private Integer provinceCode;
    private String province;
    private Integer cityCode;
    private String city;
    private Integer districtCode;
    private String district;

    /**
     * Set once a region arrives from the picker, so the save step knows whether to overwrite
     * item's province, city and district.
     */
    boolean isUpPcd;
    private EditText name;
    private EditText tel;
    private EditText address;
    private TextView pcdName;
    private Switch isDefaultView;
    /**
     * Mirrors the switch as 1 or 0 through the change listener and is copied into item on save.
     */
    int isDefault;
    private int addressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addr_save);
        initDo();
        setPcdBroad();
    }

    private void initDo(){
        name=findViewById(R.id.name);
        tel=findViewById(R.id.tel);
        address=findViewById(R.id.address);
        isDefaultView=findViewById(R.id.isDefault);
        pcdName=findViewById(R.id.pcdName);
        TextView delAddr=findViewById(R.id.del_addr);

        // The listener is installed before setChecked further down, so a stored default address
        // (isDefault 1) flips the switch and sets this field to 1. If the order were reversed, the
        // field would stay 0 and saving would clear the default flag.
        isDefaultView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    isDefault=1;
                }else {
                    isDefault=0;
                }
            }
        });

        Intent intent=getIntent();
        if (intent!=null){
            // Defaults to 0 when the extra is absent, and is replaced by the stored address's own
            // type in edit mode.
            addressType=intent.getIntExtra("addressType",0);
            item= JsonUtils.jsonToPojo(intent.getStringExtra("address"),DdAddress.class);
            if (item!=null){
                name.setText(item.getName());
                tel.setText(item.getTel());
                pcdName.setText(item.getProvince()+item.getCity()+item.getDistrict());
                address.setText(item.getAddress());
                isDefaultView.setChecked(item.getIsDefault()==1);
                addressType=item.getAddressType();

                delAddr.setVisibility(View.VISIBLE);
            }
        }

        //选省市区
        LinearLayout toPcd=findViewById(R.id.to_pcd);
        toPcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker does not return a result to this activity; its choice arrives later
                // through the broadcast registered in setPcdBroad.
                Intent intent=new Intent(getApplicationContext(), DdSelectPcdActivity.class);
                intent.putExtra("pcdType",0);
                startActivity(intent);
            }
        });

        //保存
        Button toSave=findViewById(R.id.to_save);
        toSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
            }
        });

        delAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DdUserAddrSaveActivity.this,R.style.myCorDialog);
                builder.setTitle("确认删除此地址？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeAddress();
                    }
                });
                builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                builder.show();
            }
        });
    }

    private void setPcdBroad(){
        IntentFilter intentFilter=new IntentFilter("DD_RECEIVER_ADDR_PCD");
        // The receiver is kept in pcdBroad so that onDestroy can unregister it.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, pcdBroad=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("选择好PCD地址");
                setPcd(intent);
            }
        },intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Missing code extras fall back to -1. Of the three codes, only districtCode is copied into
     * item on save.
     */
    private void setPcd(Intent intent){
        provinceCode=intent.getIntExtra("provinceCode",-1);
        province=intent.getStringExtra("province");
        cityCode=intent.getIntExtra("cityCode",-1);
        city=intent.getStringExtra("city");
        districtCode=intent.getIntExtra("districtCode",-1);
        district=intent.getStringExtra("district");
        pcdName.setText(province+city+district);
        isUpPcd=true;
    }

    /**
     * The checks run in order (name, phone, detail address, region), and the first failure shows
     * its toast and stops the save. For example, editing an existing address without picking a new
     * region passes the region check and keeps item's stored region.
     */
    private void saveAddress(){
        String nameText=String.valueOf(name.getText());
        String telText=String.valueOf(tel.getText());
        String addressText=String.valueOf(address.getText());
        if (StringUtils.isEmpty(nameText)){
            showToast("请输入收件人姓名");
            return;
        }
        if (StringUtils.isEmpty(telText)){
            showToast("请输入收件人电话");
            return;
        }
        if (StringUtils.isEmpty(addressText)){
            showToast("请输入详细地址");
            return;
        }
        if (item==null&&!isUpPcd){
            showToast("请选择省市区");
            return;
        }
        if (item==null){
            item=new DdAddress();
            item.setAddressType(addressType);
        }
        // Without a new pick, item keeps the region it was loaded with.
        if (isUpPcd){
            item.setProvince(province);
            item.setCity(city);
            item.setDistrict(district);
            item.setDistrictCode(districtCode);
        }
        item.setName(nameText);
        item.setTel(telText);
        item.setAddress(addressText);
        item.setIsDefault(isDefault);

        // The success toast reads "更新成功" when item carries an addressId and "添加成功" otherwise.
        // Either way, the screen closes only on status 200.
        YzServiceImpl.getInstance().saveAddress(this,UserHolder.getInstance().getUser().getToken(), item, new DdResult.Callback() {
            @Override
            public void success(DdResult t) {
                if (t!=null&&t.getStatus()==200){
                    if (!DdStringUtils.isEmpty(item.getAddressId())){
                        showToast("更新成功");
                    }else {
                        showToast("添加成功");
                    }
                    finish();
                }else {
                    // A null result also reaches this branch, and then no message is shown.
                    if (t!=null){
                        showToast(t.getMsg());
                    }
                }
            }

            @Override
            public void failed(DdResult t) {

            }
        });
    }

    /**
     * The server is called only for an address that has an addressId. A new, unsaved address just
     * gets the failure toast.
     */
    private void removeAddress(){
        if (item!=null&&!DdStringUtils.isEmpty(item.getAddressId())){
            YzServiceImpl.getInstance().removeAddress(this, UserHolder.getInstance().getUser().getToken(), item.getAddressId(), new DdResult.Callback() {
                @Override
                public void success(DdResult t) {
                    if (t!=null&&t.getStatus()==200){
                        showToast("删除成功");
                        finish();
                    }else if (t!=null){
                        showToast(t.getMsg());
                    }
                }

                @Override
                public void failed(DdResult t) {}
            });
        }else {
            showToast("删除失败！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when no receiver was assigned.
        if (pcdBroad!=null){
            unregisterReceiver(pcdBroad);
        }
    }

    private void doHeader() {}
    private void doFooter() {}
}
