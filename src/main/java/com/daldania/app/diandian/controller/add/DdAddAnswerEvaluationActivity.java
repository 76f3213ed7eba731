/*
 * Collects a title, description, score choice, optional images and an optional video cover for an
 * evaluation of one answer, then sends them to the service layer in a single call. Images come
 * back from a picker started for a result and are shown in a two-column grid where each can be
 * removed. The score type comes back the same way from a list screen. Video data arrives instead
 * through a broadcast registered in onCreate and unregistered in onDestroy, which fills the cover
 * URL, video URL and cover size fields. On submit, fields filled by these separate paths are read
 * together, so the request carries only whatever has arrived by then.
 */
package com.daldania.app.diandian.controller.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCVideoPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 点点-添加问题回复界面
 */
public class DdAddAnswerEvaluationActivity extends DdBaseActivity {

    //广播接收者
    private BroadcastReceiver vdReceiver;
    //回答ID
    private Long answerId;
    //标题
    private EditText noticeTitle;
    //内容
    private EditText noticeDes;
    //评分类型
    private TextView answerScoreType;
    /**
     * Set only from the score list result; while it stays null, submission is blocked with a
     * toast.
     */
    private TypeEnum.ScoreType thisScoreType;

    //添加图片（start）
    private ImageView toPicture;//去添加图片
    private ImageView toEditer;//去添加视频
    /**
     * Null until the image picker returns; each picker result replaces the whole list rather than
     * adding to it.
     */
    private List<String> images;
    private RecyclerView imgRecycler;
    private RCommonAdapter myImgAdapter;
    //添加图片（end）

    private String frontCover;//完整封面路径url
    private String video;//完整视频路径url
    /**
     * Filled asynchronously as width, "x", height once Glide decodes the cover, e.g. a 720 by 1280
     * bitmap gives "720x1280"; it may still be null when the user submits.
     */
    private String videoCoverSizes; //封面大小
    /**
     * Rebuilt from images on every submit.
     */
    private String imagesStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_answer_evaluation);
        initAction();//初始化
        // Registered after initAction has bound the views, since the receiver's handler looks up
        // views with findViewById.
        regReceiverToVdAdd();
    }

    //初始化方法
    private void initAction() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, and that value is sent to the service as it is.
        answerId = intent.getLongExtra("answerId", 0L);

        //后退
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdAddAnswerEvaluationActivity.this.finish();
            }
        });

        //保存
        Button toNoticeSave = (Button) findViewById(R.id.toNoticeSave);
        toNoticeSave.setText("评论");
        toNoticeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEvaluationAnswer();//添加评价
            }
        });

        //添加图片（start）
        //图片recycler
        imgRecycler = (RecyclerView) this.findViewById(R.id.imagesRecycler);
        //去图片上传
        toPicture = (ImageView) findViewById(R.id.to_picture);
        toPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(),TCPicturePickerActivity.class);
                // The request code and the code the picker returns are both
                // DD_RESULTCODE_IMG_DO_ADD; onActivityResult accepts the result only when both
                // match.
                intent.putExtra("PHOTO_TYPE",1);//设置图片操作类型
                intent.putExtra("PHOTO_ACTION_ISDO_RESULT",true);//设置需要活动返回
                intent.putExtra("PHOTO_ACTION_CODE",DdResources.DD_RESULTCODE_IMG_DO_ADD);//设置活动返回码
                startActivityForResult(intent, DdResources.DD_RESULTCODE_IMG_DO_ADD);
            }
        });

        //去视频上传
        toEditer = (ImageView) findViewById(R.id.to_editer);
        toEditer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(),TCVideoPickerActivity.class);
                // Started without a result; the chosen video comes back through the
                // DD_RECEIVER_VIDEO_ADD broadcast handled by setVdData.
                startActivity(intent);
            }
        });
        //添加图片（end）

        //评分选择
        answerScoreType = (TextView) this.findViewById(R.id.answer_score_type);
        answerScoreType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(),DdTypeListScoreActivity.class);
                // onActivityResult takes this result only when the result code also equals
                // DD_RESULT_SCORE_TYPE.
                startActivityForResult(intent, DdResources.DD_RESULT_SCORE_TYPE);
            }
        });
    }

    /**
     * 注册一个广播用于接收新建的视频资料
     */
    private void regReceiverToVdAdd() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_VIDEO_ADD");
        vdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setVdData(intent);
            }
        };
        // Writes a static field shared through DdResources before the receiver is registered.
        DdResources.DD_VIDEO_ACTION_ADD_TYPE = 1;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration
        // lives until onDestroy unregisters it.
        ContextCompat.registerReceiver(this, vdReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     *  视频资料上传详情
     * @param data
     */
    private void setVdData(Intent data) {
        frontCover = data.getStringExtra("FRONTCOVER");
        video = data.getStringExtra("VIDEO");
        // An empty or absent cover leaves the video layout hidden, while the video URL is still
        // stored for submission.
        if ( !StringUtils.isEmpty(frontCover)) {

            ImageView frontcover = (ImageView) findViewById(R.id.frontcover);
            // Two separate loads run: this one displays the cover, the next decodes a Bitmap only
            // to read its dimensions.
            Glide.with(this).load(frontCover).into(frontcover);
            //获取图片大小
            Glide.with(this).asBitmap().load(frontCover)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                videoCoverSizes = width + "x" + height;
                            }
                        }
                    });
            // Made visible as soon as a cover exists, without waiting for the size callback.
            ConstraintLayout constraintLayout = (ConstraintLayout) this.findViewById(R.id.videoLayout);
            constraintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取上传图片的路径相关
        //添加图片（start）
        if (resultCode == DdResources.DD_RESULTCODE_IMG_DO_ADD && DdResources.DD_RESULTCODE_IMG_DO_ADD == requestCode) {
            String imags_map = data.getStringExtra("IMAGES");
            if (imags_map != null) {
                // The picker returns the paths as a JSON array string; the parsed list replaces
                // images and doImagesAdapter then rebuilds the grid from it.
                images = JsonUtils.jsonToList(imags_map, String.class);
                // Only a non-empty list rebuilds and shows the grid.
                if (images != null && images.size()>0) {
                    //循环展示图片
                    doImagesAdapter();
                    imgRecycler.setVisibility(View.VISIBLE);
                }
            }
        }
        //添加图片（end）

        //分数
        else if (resultCode == DdResources.DD_RESULT_SCORE_TYPE && DdResources.DD_RESULT_SCORE_TYPE == requestCode) {
            String item = data.getStringExtra("item");
            // The "item" extra is JSON parsed into a ScoreType; a null parse result leaves the
            // label unchanged but still sets thisScoreType to null.
            thisScoreType = JsonUtils.jsonToPojo(item, TypeEnum.ScoreType.class);
            if (thisScoreType != null) {
                answerScoreType = (TextView) this.findViewById(R.id.answer_score_type);
                //选择文字
                answerScoreType.setText(thisScoreType.getName());
            }
        }
    }

    /**
     * 添加评价
     */
    private void createEvaluationAnswer() {
        noticeTitle = (EditText) this.findViewById(R.id.noticeTitle);
        noticeDes = (EditText) this.findViewById(R.id.noticeDes);
        // Checks run in the order title, description, score; the first failure shows its toast and
        // returns, so one tap gives at most one message.
        if (StringUtils.isBlank(noticeTitle.getText().toString())) {
            showToast("请输入标题");
            return;
        }
        if (StringUtils.isBlank(noticeDes.getText().toString())) {
            showToast("请输入描述");
            return;
        }
        if (DdStringUtils.isEmpty(thisScoreType)) {
            showToast("请选择评分");
            return;
        }

        // Creates an empty list when no picker result has arrived, so the size checks and the loop
        // below can run.
        if(images == null)images = new ArrayList<>();

        //加入封面图
        if (!StringUtils.isEmpty(frontCover) && images.size() == 0) {
            images.add(frontCover);
        }

        //拼接图片路径
        imagesStr = "";
        if (images.size()>0) {
            for(String s : images){
                if (StringUtils.isEmpty(imagesStr)) {
                    imagesStr = s;
                }else{
                    imagesStr = imagesStr+","+s;
                }
            }
        }
        //加入相关参数
        if (StringUtils.isEmpty(frontCover)) frontCover = "";
        if (StringUtils.isEmpty(videoCoverSizes)) videoCoverSizes = "";
        if (StringUtils.isEmpty(video)) video = "";

        // The token comes from the user held in UserHolder, and the score is sent as the chosen
        // ScoreType's index.
        YzServiceImpl.getInstance().createEvaluationAnswer(this, UserHolder.getInstance().getUser().getToken(),
                answerId,
                thisScoreType.getIndex(),
                noticeTitle.getText().toString(),
                noticeDes.getText().toString(),
                imagesStr, "", video, frontCover,
                videoCoverSizes, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Only status 200 closes the screen; any other status shows the server
                        // message, or a fixed text when the result is null.
                        if (result != null && result.getStatus() == 200) {
                            showToast("添加成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "添加失败");
                        }
                    }
                    @Override
                    public void failed(DdResult result) {
                        showToast("添加失败");
                    }
                });
    }

    //图片展示（start）
    private void doImagesAdapter() {
        imgRecycler = (RecyclerView) this.findViewById(R.id.imagesRecycler);
        imgRecycler.setVisibility(View.VISIBLE);
        // Two columns laid out top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imgRecycler.setLayoutManager(gridLayoutManager);
        imgRecycler.setItemAnimator(new DefaultItemAnimator());
        //setAdapter
        myImgAdapter = new RCommonAdapter<String>(getApplicationContext(), R.layout.image_item) {
            @Override
            public void convert(RCommonViewHolder holder, String s) {
                holder.setImageUrl(getApplicationContext(), R.id.image, s);
                holder.setImageResource(R.id.del, R.mipmap.close);
                View v = holder.getView(R.id.del);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, not bind time, so it stays correct
                        // after earlier items are removed; NO_POSITION occurs while the item is
                        // being removed or is not yet laid out.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // Both the adapter's data and images are changed at this index, since
                        // submission reads images and not the adapter.
                        myImgAdapter.removeData(position);
                        images.remove(position);
                    }
                });
            }
        };
        imgRecycler.setAdapter(myImgAdapter);
        myImgAdapter.appendDataSource(images);
    }
    //图片展示（end）

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in regReceiverToVdAdd during onCreate.
        if (vdReceiver != null) {
            unregisterReceiver(vdReceiver);
        }
    }
}
