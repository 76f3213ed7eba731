/*
 * Collects an answer to one question, its visibility choice and up to six picture addresses, then
 * posts them through YzServiceImpl.createAnswer. The visibility choice and the pictures each come
 * back from another screen through onActivityResult, which replaces the shown value or rebuilds
 * the picture grid. The images list is shared by the grid's delete buttons and by createAnswer, so
 * both must stay in step. On a 200 answer the screen closes.
 */
package com.daldania.app.diandian.controller.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 点点-回答问题界面：回答内容、可见范围和最多六张图片
 */
public class DdAddAnswerActivity extends DdBaseActivity {

    //回答的图片位数，与 createAnswer 的 picture1-picture6 对应
    private static final int MAX_PICTURES = 6;

    //问题ID
    private Long questionId;
    //内容
    private EditText noticeDes;
    //可见范围
    private TextView answerVisibleType;
    /**
     * ALL_USER is the scope shown by default, before the user picks one.
     */
    private TypeEnum.AnswerVisibleType thisVisibleType = TypeEnum.AnswerVisibleType.ALL_USER;

    /**
     * Null until pictures are chosen; createAnswer treats null as no pictures.
     */
    private List<String> images;
    private RecyclerView imgRecycler;
    private RCommonAdapter myImgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_answer);
        initAction();//初始化
    }

    //初始化方法
    private void initAction() {
        // A missing extra gives 0, which is still sent as the question id.
        questionId = getIntent().getLongExtra("questionId", 0L);
        noticeDes = (EditText) findViewById(R.id.noticeDes);
        imgRecycler = (RecyclerView) findViewById(R.id.imagesRecycler);

        //后退
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //保存
        Button toNoticeSave = (Button) findViewById(R.id.toNoticeSave);
        toNoticeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAnswer();
            }
        });

        //可见范围选择
        answerVisibleType = (TextView) findViewById(R.id.answer_visible_type);
        answerVisibleType.setText(thisVisibleType.getName());
        LinearLayout answerVisibleBox = (LinearLayout) findViewById(R.id.answer_visible_box);
        answerVisibleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), DdTypeListAnswerVisibleActivity.class);
                startActivityForResult(intent, DdResources.DD_RESULT_ANSWER_VISIBLE_TYPE);
            }
        });

        //去图片上传
        ImageView toPicture = (ImageView) findViewById(R.id.to_picture);
        toPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), TCPicturePickerActivity.class);
                intent.putExtra("PHOTO_TYPE", 1);//设置图片操作类型
                intent.putExtra("PHOTO_ACTION_ISDO_RESULT", true);//设置需要活动返回
                intent.putExtra("PHOTO_ACTION_CODE", DdResources.DD_RESULTCODE_IMG_DO_ADD);//设置活动返回码
                // The same constant is both the request code and the result code the picker is
                // asked to return, and onActivityResult checks both.
                startActivityForResult(intent, DdResources.DD_RESULTCODE_IMG_DO_ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片
        if (resultCode == DdResources.DD_RESULTCODE_IMG_DO_ADD && DdResources.DD_RESULTCODE_IMG_DO_ADD == requestCode) {
            String imagesStr = data.getStringExtra("IMAGES");
            if (imagesStr != null) {
                // A new pick replaces the whole list rather than adding to it, and the grid is
                // rebuilt from the new list.
                images = JsonUtils.jsonToList(imagesStr, String.class);
                if (images != null && images.size() > 0) {
                    doImagesAdapter();
                }
            }
        }
        //可见范围
        else if (resultCode == DdResources.DD_RESULT_ANSWER_VISIBLE_TYPE && DdResources.DD_RESULT_ANSWER_VISIBLE_TYPE == requestCode) {
            // The chosen scope arrives as JSON under item; a value that does not parse leaves the
            // current choice in place.
            TypeEnum.AnswerVisibleType type = JsonUtils.jsonToPojo(data.getStringExtra("item"), TypeEnum.AnswerVisibleType.class);
            if (type != null) {
                thisVisibleType = type;
                answerVisibleType.setText(thisVisibleType.getName());
            }
        }
    }

    /**
     * 添加回答：内容必填，图片依次放入六个图片位，空位不发送
     */
    private void createAnswer() {
        String content = noticeDes.getText().toString();
        // Content made only of whitespace counts as empty.
        if (StringUtils.isBlank(content)) {
            showToast("请输入回答内容");
            return;
        }
        if (images == null) images = new ArrayList<>();
        // More than six pictures are refused, not trimmed.
        if (images.size() > MAX_PICTURES) {
            showToast("最多上传" + MAX_PICTURES + "张图片");
            return;
        }
        // Unfilled slots stay null; with two pictures, picture1 and picture2 are set and picture3
        // to picture6 are sent as null.
        String[] pictures = new String[MAX_PICTURES];
        for (int i = 0; i < images.size(); i++) {
            pictures[i] = images.get(i);
        }

        // The user is read from UserHolder again here, at save time.
        YzServiceImpl.getInstance().createAnswer(this, UserHolder.getInstance().getUser().getToken(),
                questionId,
                thisVisibleType.getIndex(),
                UserHolder.getInstance().getUser().getUserid(),
                content,
                pictures[0], pictures[1], pictures[2], pictures[3], pictures[4], pictures[5],
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // A success callback with a non-200 status shows the server's message and
                        // keeps the screen open, so the user can try again.
                        if (result != null && result.getStatus() == 200) {
                            showToast("回答成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        showToast("回答失败");
                    }
                });
    }

    //图片展示
    private void doImagesAdapter() {
        imgRecycler.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imgRecycler.setLayoutManager(gridLayoutManager);
        imgRecycler.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is created on each pick, so rows from an earlier pick are not kept.
        myImgAdapter = new RCommonAdapter<String>(getApplicationContext(), R.layout.image_item) {
            @Override
            public void convert(final RCommonViewHolder holder, String s) {
                holder.setImageUrl(getApplicationContext(), R.id.image, s);
                holder.setImageResource(R.id.del, R.mipmap.close);
                holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the holder when the button is tapped, not
                        // fixed in convert, because earlier deletions shift the later rows.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // Removes the row from the adapter and the entry at the same index from
                        // images, so the picture is neither shown nor sent.
                        myImgAdapter.removeData(position);
                        images.remove(position);
                    }
                });
            }
        };
        imgRecycler.setAdapter(myImgAdapter);
        myImgAdapter.appendDataSource(images);
    }
}
