/*
 * Form for creating or editing an exchange record with a quantity, an output address and an image.
 * If the launching intent carries "UP_SECURITIES" JSON, the form starts in edit mode: upSecurities
 * is set, and its image, address and quantity are pre-filled. Otherwise, submitting creates a new
 * record. Images come back from the picker screen as a JSON list and replace the images list, and
 * a two-column grid with delete buttons shows them. Submit checks the fields, sends only the first
 * image, and in edit mode returns the updated record to the caller as JSON.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSecurities;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改 兑换信息
 */
public class DdMeSecuritiesAddActivity extends DdBaseActivity {
    private DdSecurities upSecurities;
    private Button toSave;
    private EditText quantity,address;
    private List<String> images;
    private RecyclerView imgRecycler;
    private int layoutItemId;
    private RCommonAdapter myAdapter;
    private String imagesStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.securities_add);

        initAction();
    }
    private void initAction(){
        // toSave must be found before checkUpItemData, which sets its text in edit mode.
        toSave = findViewById(R.id.toNoticeSave);
        toSave.setText("提交");

        checkUpItemData();//检测有无数据(图片等)

        // Only edit mode puts an image here at startup, so in create mode the grid is built once
        // the picker returns.
        if(images!=null&&images.size()>0){
            doImagesAdapter();//初始化图片
        }

        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toDoSave();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is started with DD_RESULTCODE_IMG_DO_ADD as the request code and as its
        // PHOTO_ACTION_CODE extra, so both codes must match for a picker result.
        if(DdResources.DD_RESULTCODE_IMG_DO_ADD==resultCode&&DdResources.DD_RESULTCODE_IMG_DO_ADD==requestCode){
            String imageStr = data.getStringExtra("IMAGES");
            if(imageStr!=null){
                // The picked list replaces images rather than adding to it, and doImagesAdapter
                // then builds a new adapter from it.
                images = JsonUtils.jsonToList(imageStr,String.class);
                if(images!=null&&images.size()>0){
                    doImagesAdapter();
                }
            }
        }
    }
    private void toDoSave(){//提交保存
        // Checks run in order: image, quantity, address, then a number check. The first one that
        // fails shows its prompt and stops the submit.
        if(images==null||images.size()==0){
            showToast("请上传转出图片");
            return;
        }
        // Both fields are looked up here because create mode never runs checkUpItemData's branch
        // that assigns them, and the callbacks read address later.
        quantity = findViewById(R.id.quantity);
        address = findViewById(R.id.address);
        if(DdStringUtils.isEmpty(quantity.getText())){
            showToast("请输入兑换数量");
            return;
        }
        if(DdStringUtils.isEmpty(address.getText())){
            showToast("请输入转出地址");
            return;
        }
        imagesStr = "";
        if (images.size() > 0) {
            // Only the first image is sent; for ["a.jpg","b.jpg"] imagesStr is "a.jpg".
            imagesStr = images.get(0);
        }
        // The quantity is parsed as a whole number; other text shows a prompt and no request is
        // made.
        final int quantityValue;
        try {
            // For example, "12" gives 12, while "1.5", "abc" or a value beyond the int range fails
            // parsing.
            quantityValue = Integer.parseInt(quantity.getText().toString());
        } catch (NumberFormatException e) {
            showToast("请输入兑换数量");
            return;
        }
        if(upSecurities==null){//检测是否修改相关的数据
            //新增
            createSecuritiesExchange(quantityValue);
        }else{
            //修改
            changeSecuritiesExchangeInfo(quantityValue);
        }
    }
    private void createSecuritiesExchange(int quantityValue){//新增
        YzServiceImpl.getInstance().createSecuritiesExchange(DdMeSecuritiesAddActivity.this, UserHolder.getInstance().getUser().getToken(),
                address.getText().toString(),imagesStr, quantityValue,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if(ddResult!=null&&ddResult.getStatus()==200){
                            showToast("操作成功!");
                            // Create mode sets no activity result, so the caller gets only the
                            // default result.
                            finish();
                        }else{
                            // ddResult can be null in this branch, so a fallback message is shown.
                            showToast(ddResult!=null?ddResult.getMsg():"添加失败");
                        }
                    }
                    @Override
                    public void failed(DdResult ddResult) {
                        showToast("添加失败");
                    }
                });
    }
    private void changeSecuritiesExchangeInfo(final int quantityValue){//更新
        YzServiceImpl.getInstance().changeSecuritiesExchangeInfo(DdMeSecuritiesAddActivity.this, UserHolder.getInstance().getUser().getToken(),
                upSecurities.getId(), address.getText().toString(),imagesStr, quantityValue,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if(ddResult!=null&&ddResult.getStatus()==200){
                            // The local copy is updated with what was sent, so the caller gets the
                            // edited record without fetching it again.
                            upSecurities.setOutputAddress(address.getText().toString());
                            upSecurities.setImage(imagesStr);
                            upSecurities.setQuantity(quantityValue);

                            Intent intent = new Intent();
                            intent.putExtra("UP_SECURITIES_ED",JsonUtils.objectToJson(upSecurities));
                            // The caller reads "UP_SECURITIES_ED" when the result code is
                            // DD_RESULTCODE_SECURITIES_UP.
                            setResult(DdResources.DD_RESULTCODE_SECURITIES_UP,intent);

                            showToast("更新成功!");
                            finish();
                        }else{
                            showToast(ddResult!=null?ddResult.getMsg():"更新失败");
                        }
                    }
                    @Override
                    public void failed(DdResult ddResult) {
                        showToast("更新失败");
                    }
                });
    }
    //图片列表
    private void doImagesAdapter(){
        // Builds a new adapter on each call, loads it from images, and shows the grid;
        // onActivityResult relies on this to replace the old list.
        imgRecycler = findViewById(R.id.imagesRecycler);
        layoutItemId = R.layout.image_item;
        //两列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        imgRecycler.setLayoutManager(gridLayoutManager);
        imgRecycler.setItemAnimator(new DefaultItemAnimator());//设置动画
        myAdapter = new RCommonAdapter<String>(DdMeSecuritiesAddActivity.this.getApplicationContext(),layoutItemId){
            @Override
            public void convert(RCommonViewHolder holder, String data) {
                holder.setImageUrl(DdMeSecuritiesAddActivity.this.getApplicationContext(),R.id.image, data);
                holder.setImageResource(R.id.del,R.mipmap.close);
                holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // A row already leaving the list has no adapter position and is ignored.
                        if (position == RecyclerView.NO_POSITION) return;
                        myAdapter.removeData(position);
                        images.remove(position);
                    }
                });
            }
        };
        imgRecycler.setAdapter(myAdapter);
        myAdapter.appendDataSource(images);
        imgRecycler.setVisibility(View.VISIBLE);//显示图片列表
    }
    private void checkUpItemData(){//检测有无数据
        Intent intent = getIntent();
        String upNoticeStr = intent.getStringExtra("UP_SECURITIES");//修改
        // An empty or missing extra means create mode.
        if(!DdStringUtils.isEmpty(upNoticeStr)){
            upSecurities = JsonUtils.jsonToPojo(upNoticeStr,DdSecurities.class);
            if(upSecurities==null){
                // If the JSON cannot be read, this returns before doUpMenuBox, so the picker
                // button gets no click listener.
                return;
            }
            toSave.setText("完成");
            //处理图片
            if(images==null){
                images=new ArrayList<String>();
            }
            images.add(upSecurities.getImage());
            //处理地址/数量
            address = findViewById(R.id.address);
            address.setText(upSecurities.getOutputAddress());//地址

            quantity = findViewById(R.id.quantity);
            // Appending "" turns the quantity into text for the EditText.
            quantity.setText(upSecurities.getQuantity()+"");//数量
        }
        //初始化功能菜单按钮
        doUpMenuBox();
    }

    /**
     * Wires the picker button and shows the up_menu_box menu.
     */
    private void doUpMenuBox(){//选择图片
        //初始化图片本地上传
        ImageView to_picture = findViewById(R.id.to_picture);
        to_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSecuritiesAddActivity.this.getApplication(), TCPicturePickerActivity.class);
                // PHOTO_TYPE and PHOTO_CHOOSE_TYPE are both 1, and PHOTO_ACTION_ISDO_RESULT is
                // true; the picker screen reads these extras.
                intent.putExtra("PHOTO_TYPE", 1);
                intent.putExtra("PHOTO_CHOOSE_TYPE", 1);
                intent.putExtra("PHOTO_ACTION_ISDO_RESULT", true);
                intent.putExtra("PHOTO_ACTION_CODE", DdResources.DD_RESULTCODE_IMG_DO_ADD);
                DdMeSecuritiesAddActivity.this.startActivityForResult(intent,DdResources.DD_RESULTCODE_IMG_DO_ADD);
            }
        });
        //显示顶部操作菜单 按钮
        LinearLayout menu_box = findViewById(R.id.up_menu_box);
        menu_box.setVisibility(View.VISIBLE);
    }
}
