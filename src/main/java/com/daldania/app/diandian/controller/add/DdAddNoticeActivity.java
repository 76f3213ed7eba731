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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCVideoPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DdAddNoticeActivity extends DdBaseActivity {
    private DdNoticeItem upNoticeItem;
    private DdQuestion upQuestionItem;
    private Long sellItemId;
    private TypeEnum.NoticeType thisNoticeType;

    private EditText noticeTitle;
    private EditText noticeDes;
    private LinearLayout itemBox;
    private LinearLayout addItem;
    private LinearLayout noticeType;
    private Button toNoticeSave;
    private List<String> images;
    private String frontcover;
    private String video;
    /**
     * Comma-joined form of images, rebuilt on every save.
     */
    private String imagesStr;
    /**
     * Cover bitmap size as width x height, e.g. a 720 by 1280 cover gives "720x1280"; it is filled
     * asynchronously once Glide has decoded the cover.
     */
    private String videoCoverSizes;
    /**
     * Receiver for the video picker's result broadcast; it is kept so it can be unregistered.
     */
    private BroadcastReceiver upVdReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_notice);
        initAction();
    }

    private void initAction() {
        // Start extras are read before the edit checks run, so an item passed for editing
        // overwrites these media values.
        Intent intent=getIntent();
        String getImages=intent.getStringExtra("IMAGES");
        if(getImages!=null){
            this.images= JsonUtils.jsonToList(getImages,String.class);
        }
        this.frontcover=intent.getStringExtra("FRONTCOVER");
        this.video=intent.getStringExtra("VIDEO");
        itemBox=(LinearLayout)findViewById(R.id.item_box);
        addItem=(LinearLayout)findViewById(R.id.add_item);
        noticeType=(LinearLayout)findViewById(R.id.notice_type);
        forumBox=(LinearLayout)findViewById(R.id.forum_box);
        toNoticeSave=(Button)findViewById(R.id.toNoticeSave);
        // Both checks run after the views are looked up because they fill the text fields and
        // toggle the boxes; each one also wires the media menu.
        checkUpNoticeItemData();
        checkUpQuestionItemData();
        // A cover from the extras or from the edited item is displayed here. The second,
        // bitmap-only load exists just to read its pixel size.
        if(!StringUtils.isEmpty(frontcover)){
            ImageView imageView=findViewById(R.id.frontcover);
            Glide.with(this).load(frontcover).into(imageView);
            Glide.with(this).asBitmap().load(frontcover).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if(resource!=null){
                        int x=resource.getWidth();
                        int y=resource.getHeight();
                        videoCoverSizes=x+"x"+y;
                    }
                }
            });
            ConstraintLayout vdLayout=(ConstraintLayout)findViewById(R.id.videoLayout);
            vdLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the cover block, so when both images and a cover are present the grid wins:
        // doImagesAdapter clears frontcover, video and the sizes and hides the video layout.
        if(images!=null && images.size()>0){
            System.out.println("获取到的images---------------->"+ JsonUtils.objectToJson(images));
            doImagesAdapter();
        }
        Button backBtn=(Button)this.findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toNoticeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDoSave();
            }
        });
        // The empty add slot and the filled preview both open the item list, so a linked item can
        // be replaced as well as added.
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), DdItemListActivity.class);
                startActivityForResult(intent,DdResources.DD_REQUESTCODE_ADDITEM);
            }
        });
        itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), DdItemListActivity.class);
                startActivityForResult(intent,DdResources.DD_REQUESTCODE_ADDITEM);
            }
        });
        noticeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), DdTypeListNoticeActivity.class);
                // Tells the channel list whether a notice is being edited (1) or created (0).
                int upType=upNoticeItem!=null?1:0;
                intent.putExtra("upType",upType);
                startActivityForResult(intent,DdResources.DD_REQUESTCODE_NOTICE_TYPE);
            }
        });
        forumBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), DdTypeListForumActivity.class);
                startActivityForResult(intent,DdResources.DD_RESULT_FORUM_TYPE);
            }
        });
    }

    /**
     * Category picker box, shown by doNoticeType only for the question-and-answer channel.
     */
    private LinearLayout forumBox;
    private TypeEnum.ForumType thisQuestionType;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both the request code and the result code the picker sets, so a
        // cancelled picker matches no branch and data is not read.
        if(DdResources.DD_RESULTCODE_FORITEM==resultCode && DdResources.DD_REQUESTCODE_ADDITEM==requestCode){
            String image=data.getStringExtra("image");
            String title=data.getStringExtra("title");
            this.sellItemId=data.getLongExtra("sellItemId",0);
            doGoodsItem(image,title);
        }else if(DdResources.DD_RESULTCODE_NOTICE_TYPE==resultCode && DdResources.DD_REQUESTCODE_NOTICE_TYPE==requestCode){
            // Changing channel drops any linked item, so the goods channel needs a fresh pick.
            sellItemId=null;
            String item=data.getStringExtra("item");
            this.thisNoticeType=JsonUtils.jsonToPojo(item, TypeEnum.NoticeType.class);
            doNoticeType();
        }else if (DdResources.DD_RESULT_FORUM_TYPE==resultCode && DdResources.DD_RESULT_FORUM_TYPE==requestCode){
            String resultItem=data.getStringExtra("item");
            thisQuestionType=JsonUtils.jsonToPojo(resultItem,TypeEnum.ForumType.class);
            if(thisQuestionType!=null){
                TextView forum_type=(TextView)findViewById(R.id.forum_type);
                forum_type.setText(thisQuestionType.getName());
            }
        }

        // This is a separate if rather than an else-if. The image picker is started with
        // DD_RESULTCODE_IMG_DO_ADD as its request code and must answer with it as the result code.
        // The new list replaces images and rebuilds the grid, which also clears any video.
        if(DdResources.DD_RESULTCODE_IMG_DO_ADD==resultCode && DdResources.DD_RESULTCODE_IMG_DO_ADD==requestCode){
            String getImages=data.getStringExtra("IMAGES");
            if(getImages!=null){
                this.images= JsonUtils.jsonToList(getImages,String.class);
                if(this.images!=null && this.images.size()>0){
                    doImagesAdapter();
                }
            }
        }
    }
    /**
     * Swaps the add slot for a preview of the linked item, showing its image and title.
     */
    private void doGoodsItem(String imageStr,String title){
        itemBox.setVisibility(View.VISIBLE);
        addItem.setVisibility(View.GONE);
        ImageView imageView=(ImageView)findViewById(R.id.image);
        Glide.with(this).load(imageStr).into(imageView);
        TextView titleView=(TextView)findViewById(R.id.title);
        titleView.setText(title);
    }
    /**
     * Shows the boxes that belong to the channel. The goods channel shows the add slot, and the
     * preview appears once an item is picked. Question-and-answer shows the category box, and any
     * other channel hides all three. Matching is by getIndex, so a type parsed from JSON or looked
     * up by index still matches.
     */
    private void doNoticeType(){
        if(thisNoticeType!=null){
            if(thisNoticeType.getIndex()== TypeEnum.NoticeType.REM_GOODS.getIndex()){
                itemBox.setVisibility(View.GONE);
                addItem.setVisibility(View.VISIBLE);
            }else if(thisNoticeType.getIndex()== TypeEnum.NoticeType.QUESTIONS_AND_ANSWERS.getIndex()){
                forumBox.setVisibility(View.VISIBLE);
                itemBox.setVisibility(View.GONE);
                addItem.setVisibility(View.GONE);
            }else{
                forumBox.setVisibility(View.GONE);
                itemBox.setVisibility(View.GONE);
                addItem.setVisibility(View.GONE);
            }

            // The channel label is updated for every non-null type, whichever branch ran.
            TextView typeName=(TextView)findViewById(R.id.type);
            typeName.setText(thisNoticeType.getName());
        }
    }


    /**
     * Checks run in order, and the first failure shows a toast and returns. The order is: media
     * present, channel chosen, goods item for the goods channel, category for the question
     * channel. Only then are the media fields normalised and the request routed.
     */
    private void toDoSave(){
        if(StringUtils.isEmpty(frontcover)&&(images==null||images.size()==0)){
            showToast("请上传图片或者视频哦");
            return;
        }
        // Looked up here because in create mode neither check method assigns these fields.
        this.noticeTitle=(EditText)findViewById(R.id.noticeTitle);
        this.noticeDes=(EditText)findViewById(R.id.noticeDes);
        if(thisNoticeType==null){
            showToast("请选择发布频道");
            return;
        }
        // Maps the 0 default from the item picker to null, so the goods-channel check below sees
        // no item.
        if(sellItemId!=null && sellItemId==0){
            sellItemId=null;
        }
        if(thisNoticeType.getIndex()==TypeEnum.NoticeType.REM_GOODS.getIndex() && DdStringUtils.isEmpty(sellItemId)){
            showToast("请选择拼团宝贝");
            return;
        }
        if(thisNoticeType.getIndex()==TypeEnum.NoticeType.QUESTIONS_AND_ANSWERS.getIndex() && DdStringUtils.isEmpty(thisQuestionType)){
            showToast("请选择问题类型");
            return;
        }
        if(this.images==null){
            this.images=new ArrayList<>();
        }
        // A video-only post sends its cover as the single image, so imagesStr is not empty
        // whenever a cover exists.
        if (!StringUtils.isEmpty(frontcover) && 0==this.images.size()){
            this.images.add(frontcover);
        }
        this.imagesStr="";
        // Joins the entries with commas, e.g. [a.jpg, b.jpg] gives "a.jpg,b.jpg". Because
        // emptiness of imagesStr decides whether a comma is added, a leading empty entry leaves it
        // empty and the next entry starts it without a comma.
        if(images.size()>0){
            for(String imgName:images){
                if(StringUtils.isEmpty(imagesStr)){
                    this.imagesStr=imgName;
                }else{
                    this.imagesStr+=","+imgName;
                }
            }
        }
        // Null media fields become empty strings, so the service and the update callbacks receive
        // "" rather than null.
        if(StringUtils.isEmpty(frontcover)){
            frontcover="";
        }
        if(StringUtils.isEmpty(this.videoCoverSizes)){
            this.videoCoverSizes="";
        }
        if(StringUtils.isEmpty(video)){
            video="";
        }
        // The question channel goes to the question endpoints and every other channel to the
        // notice endpoints; the loaded edit item picks update over create.
        if(thisNoticeType.getIndex()== TypeEnum.NoticeType.QUESTIONS_AND_ANSWERS.getIndex()){
            if(upQuestionItem==null){
                createQuestion();
            }else{
                updateChangeQuestion();
            }
        }else{
            if(upNoticeItem==null){
                noticeCreateNotice();
            }else{
                updateNotice();
            }
        }
    }

    /**
     * Sends the form with the channel index as a string, and an empty string in place of the item
     * id when none is linked.
     */
    private void noticeCreateNotice() {
        YzService yzService= YzServiceImpl.getInstance();
        String token=UserHolder.getInstance().getUser().getToken();
        String title=noticeTitle.getText().toString();
        String des=noticeDes.getText().toString();
        yzService.noticeCreateNotice(this,
                token,
                title,
                des,
                imagesStr,
                "",
                video,
                frontcover,
                String.valueOf(thisNoticeType.getIndex()),
                "1",
                sellItemId==null?"":String.valueOf(sellItemId),
                this.videoCoverSizes,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if(result!=null && result.getStatus()==200){
                            showToast("添加成功!");
                            // The application flag is set before relaunching the main screen.
                            // NEW_TASK with CLEAR_TASK empties the task, so this screen is removed
                            // too.
                            DdApplication.instance().isToNotice=true;
                            Intent intent=new Intent(getBaseContext(), DdMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else{
                            // A null result falls back to a generic busy message.
                            showToast(result!=null?result.getMsg():"系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        showToast("添加失败");
                    }
                });
    }
    /**
     * Same request as noticeCreateNotice plus the id of the notice being edited; it requires
     * upNoticeItem to be non-null.
     */
    private void updateNotice(){
        YzService yzService= YzServiceImpl.getInstance();
        String token=UserHolder.getInstance().getUser().getToken();
        Long id=upNoticeItem.getId();
        String title=noticeTitle.getText().toString();
        String des=noticeDes.getText().toString();

        yzService.updateNotice(this,
                token,
                id,
                title,
                des,
                imagesStr,
                "",
                video,
                frontcover,
                String.valueOf(thisNoticeType.getIndex()),
                "1",
                sellItemId==null?"":String.valueOf(sellItemId),
                this.videoCoverSizes,
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if(result!=null && result.getStatus()==200){
                            upNoticeItem.setTitle(noticeTitle.getText().toString());
                            upNoticeItem.setContent(noticeDes.getText().toString());
                            upNoticeItem.setImages(images);
                            upNoticeItem.setAudios(new ArrayList<>());
                            List<String> videos=new ArrayList<>();
                            if(!DdStringUtils.isEmpty(video)){
                                videos.add(video);
                            }
                            upNoticeItem.setVideos(videos);
                            List<String> videocovers=new ArrayList<>();
                            if(!DdStringUtils.isEmpty(frontcover)){
                                videocovers.add(frontcover);
                            }
                            upNoticeItem.setVideoCovers(videocovers);
                            upNoticeItem.setNoticeType(thisNoticeType.getIndex());
                            upNoticeItem.setVisibleType(1);
                            // Null here clears the link when the notice no longer has an item.
                            upNoticeItem.setStallId(sellItemId);
                            List<String> coverSizes=new ArrayList<>();
                            if(!DdStringUtils.isEmpty(videoCoverSizes)){
                                coverSizes.add(videoCoverSizes);
                            }
                            upNoticeItem.setVideoCoverSizes(coverSizes);
                            // The broadcast is sent before finish so listeners can refresh the
                            // edited notice.
                            sendNotifyDataBroad();
                            showToast("更新成功!");
                            finish();
                        }else{
                            showToast(result!=null?result.getMsg():"系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        showToast("更新失败");
                    }
                });
    }

    private void createQuestion(){
        System.out.println("thisQuestionType----------->"+JsonUtils.objectToJson(thisQuestionType)+thisQuestionType.getIndex());
        YzService yzService= YzServiceImpl.getInstance();
        String token=UserHolder.getInstance().getUser().getToken();
        String title=noticeTitle.getText().toString();
        String des=noticeDes.getText().toString();
        yzService.createQuestion(this,
                token,
                title,
                des,
                imagesStr,
                "",
                video,
                frontcover,
                this.videoCoverSizes,
                thisQuestionType.getIndex(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if(result!=null && result.getStatus().intValue()==200){
                            showToast("添加成功");
                            DdApplication.instance().isToQa=true;
                            Intent intent=new Intent(getBaseContext(), DdAnswerTalentListActivity.class);
                            intent.putExtra("questionType",thisQuestionType.getIndex());
                            // The result data is read as the new question id through its string
                            // form, e.g. data 57 gives 57L. It is passed along with the category
                            // to the answer list screen.
                            intent.putExtra("questionId",Long.valueOf(result.getData().toString()));
                            startActivity(intent);
                            finish();
                        }else{
                            showToast(result!=null?result.getMsg():"系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        showToast("添加失败");
                    }
                });


    }

    /**
     * Mirrors updateNotice for questions, sending the category index instead of the channel,
     * visibility and item fields; it requires upQuestionItem.
     */
    private void updateChangeQuestion(){
        YzService yzService= YzServiceImpl.getInstance();
        String token=UserHolder.getInstance().getUser().getToken();
        Long id=upQuestionItem.getId();
        String title=noticeTitle.getText().toString();
        String des=noticeDes.getText().toString();

        yzService.changeQuestion(this,
                token,
                id,
                title,
                des,
                imagesStr,
                "",
                video,
                frontcover,
                this.videoCoverSizes,
                thisQuestionType.getIndex(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Patches the loaded question the same way updateNotice patches a notice,
                        // then broadcasts it and closes.
                        if(result!=null && result.getStatus().intValue()==200){
                            upQuestionItem.setTitle(noticeTitle.getText().toString());
                            upQuestionItem.setContent(noticeDes.getText().toString());
                            upQuestionItem.setImages(images);
                            upQuestionItem.setAudios(new ArrayList<>());
                            List<String> videos=new ArrayList<>();
                            if(!DdStringUtils.isEmpty(video)){
                                videos.add(video);
                            }
                            upQuestionItem.setVideos(videos);
                            List<String> videocovers=new ArrayList<>();
                            if(!DdStringUtils.isEmpty(frontcover)){
                                videocovers.add(frontcover);
                            }
                            upQuestionItem.setVideoCovers(videocovers);
                            upQuestionItem.setQuestionType(thisQuestionType.getIndex());
                            List<String> coverSizes=new ArrayList<>();
                            if(!DdStringUtils.isEmpty(videoCoverSizes)){
                                coverSizes.add(videoCoverSizes);
                            }
                            upQuestionItem.setVideoCoverSizes(coverSizes);
                            sendNotifyQuestionDataBroad();
                            showToast("更新成功!");
                            finish();
                        }else{
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        showToast("更新失败");
                    }
                });


    }

    /**
     * Grid state, rebuilt on each call to doImagesAdapter.
     */
    private RecyclerView imgRecycler;
    private int layoutItemId;
    private RCommonAdapter myAdapter;
    /**
     * Builds a fresh two-column vertical grid adapter over images on every call, so a repeat call
     * replaces the earlier adapter.
     */
    private void doImagesAdapter(){
        imgRecycler=(RecyclerView)findViewById(R.id.imagesRecycler);
        layoutItemId=R.layout.image_item;
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imgRecycler.setLayoutManager(gridLayoutManager);
        imgRecycler.setItemAnimator(new DefaultItemAnimator());
        myAdapter=new RCommonAdapter<String>(getApplicationContext(),layoutItemId) {
            @Override
            public void convert(final RCommonViewHolder holder, String data) {
                holder.setImageUrl(getApplicationContext(),R.id.image,data);
                holder.setImageResource(R.id.del,R.mipmap.close);
                holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index even after earlier
                        // deletions shifted rows; NO_POSITION means the row is being removed, so
                        // nothing is deleted.
                        int p=holder.getAdapterPosition();
                        if(p==RecyclerView.NO_POSITION) return;
                        myAdapter.removeData(p);
                        images.remove(p);
                    }
                });
            }
        };
        imgRecycler.setAdapter(myAdapter);
        myAdapter.appendDataSource(images);

        // Showing images turns this into an image post: the video fields are cleared and the video
        // area is hidden.
        imgRecycler.setVisibility(View.VISIBLE);
        frontcover=null;
        video=null;
        videoCoverSizes=null;
        findViewById(R.id.videoLayout).setVisibility(View.GONE);
    }

    /**
     * Notice edit mode: the JSON item fills the title, text, channel, media and linked item. A
     * video item supplies its first cover and first video; any other item supplies its image list.
     */
    private void checkUpNoticeItemData(){
        Intent upNotice=this.getIntent();
        String item=upNotice.getStringExtra("UP_NOTICEITEM");
        if(!DdStringUtils.isEmpty(item)){
            upNoticeItem= JsonUtils.jsonToPojo(item, DdNoticeItem.class);
            if(upNoticeItem==null){
                return;
            }
            this.toNoticeSave.setText("完成");
            if(upNoticeItem.getVideos()!=null && upNoticeItem.getVideos().size()>0){
                // Index 0 of the covers is read whenever videos is non-empty, pairing it with
                // index 0 of the videos.
                this.frontcover=upNoticeItem.getVideoCovers().get(0);
                this.video=upNoticeItem.getVideos().get(0);
            }else{
                images=upNoticeItem.getImages();
            }
            this.noticeTitle=(EditText)findViewById(R.id.noticeTitle);
            noticeTitle.setText(upNoticeItem.getTitle());
            this.noticeDes=(EditText)findViewById(R.id.noticeDes);
            noticeDes.setText(upNoticeItem.getContent());
            // The channel is rebuilt from the stored index through the lookup on the DEFAULT
            // constant.
            this.thisNoticeType= TypeEnum.NoticeType.DEFAULT.getNoticeType(upNoticeItem.getNoticeType());
            doNoticeType();
            // The link is restored only when stall info is present; the preview image is the first
            // goods image, or "" when there is none.
            if( upNoticeItem.getStallInfo()!=null){
                this.sellItemId=upNoticeItem.getStallId();
                doGoodsItem(upNoticeItem.getStallInfo().getGoodsImages()==null || upNoticeItem.getStallInfo().getGoodsImages().isEmpty() ? "" : upNoticeItem.getStallInfo().getGoodsImages().get(0),
                        upNoticeItem.getStallInfo().getGoodsTitle());
            }
        }
        doUpMenuBox();
    }

    /**
     * Question edit mode, filled the same way as a notice, plus the forum category.
     */
    private void checkUpQuestionItemData(){
        Intent upQuestion=this.getIntent();
        String item=upQuestion.getStringExtra("UP_QUESTION");
        if(!DdStringUtils.isEmpty(item)){
            upQuestionItem= JsonUtils.jsonToPojo(item, DdQuestion.class);
            if(upQuestionItem==null){
                return;
            }
            this.toNoticeSave.setText("完成");
            if(upQuestionItem.getVideos()!=null && upQuestionItem.getVideos().size()>0){
                this.frontcover=upQuestionItem.getVideoCovers().get(0);
                this.video=upQuestionItem.getVideos().get(0);
            }else{
                images=upQuestionItem.getImages();
            }
            this.noticeTitle=(EditText)findViewById(R.id.noticeTitle);
            noticeTitle.setText(upQuestionItem.getTitle());
            this.noticeDes=(EditText)findViewById(R.id.noticeDes);
            noticeDes.setText(upQuestionItem.getContent());
            // An edited question always stays in the question-and-answer channel, and the channel
            // chooser is hidden so it cannot be switched.
            this.thisNoticeType= TypeEnum.NoticeType.QUESTIONS_AND_ANSWERS;
            noticeType.setVisibility(View.GONE);
            doNoticeType();

            // The category is looked up from the stored index, and its name is shown in the
            // category box.
            thisQuestionType=TypeEnum.ForumType.DEFAULT.getForumType(upQuestionItem.getQuestionType());
            TextView forum_type=(TextView)findViewById(R.id.forum_type);
            forum_type.setText(thisQuestionType.getName());
        }
        doUpMenuBox();
    }

    /**
     * Wires the photo and video buttons, shows the menu and registers the video receiver. It is
     * called by both check methods, so it runs twice during one onCreate.
     */
    private void doUpMenuBox() {
        ImageView toPicture=(ImageView)findViewById(R.id.to_picture);
        toPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), TCPicturePickerActivity.class);
                intent.putExtra("PHOTO_TYPE", 1);
                intent.putExtra("PHOTO_ACTION_ISDO_RESULT", true);
                // The picker is told which code to answer with, matching the check in
                // onActivityResult.
                intent.putExtra("PHOTO_ACTION_CODE", DdResources.DD_RESULTCODE_IMG_DO_ADD);
                startActivityForResult(intent, DdResources.DD_RESULTCODE_IMG_DO_ADD);
            }
        });
        ImageView toVideo=(ImageView)findViewById(R.id.to_editer);
        toVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is awaited from the video picker; its choice arrives through the
                // DD_RECEIVER_VIDEO_ADD broadcast.
                Intent intent = new Intent(getApplication(), TCVideoPickerActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout up_menu_box=(LinearLayout)findViewById(R.id.up_menu_box);
        up_menu_box.setVisibility(View.VISIBLE);
        regReceiverToVdAdd();
    }

    private void regReceiverToVdAdd() {
        IntentFilter filter=new IntentFilter("DD_RECEIVER_VIDEO_ADD");
        // this may run more than once; drop the earlier receiver so it is not leaked
        if(upVdReceiver!=null){
            unregisterReceiver(upVdReceiver);
        }
        upVdReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setVdData(intent);
            }
        };
        // Sets a static value held in DdResources before listening, which any class reading it
        // will see.
        DdResources.DD_VIDEO_ACTION_ADD_TYPE=1;
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        ContextCompat.registerReceiver(this,upVdReceiver,filter,ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Both fields are overwritten first, but only a non-empty cover switches the form to video,
     * nulling images and hiding the grid. Until the cover bitmap loads, videoCoverSizes keeps its
     * earlier value.
     */
    private void setVdData(Intent intent) {
        this.frontcover=intent.getStringExtra("FRONTCOVER");
        this.video=intent.getStringExtra("VIDEO");
        if(!StringUtils.isEmpty(frontcover)){
            ImageView imageView=findViewById(R.id.frontcover);
            Glide.with(this).load(frontcover).into(imageView);
            Glide.with(this).asBitmap().load(frontcover).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if(resource!=null){
                        int x=resource.getWidth();
                        int y=resource.getHeight();
                        videoCoverSizes=x+"x"+y;
                    }
                }
            });
            findViewById(R.id.videoLayout).setVisibility(View.VISIBLE);
            this.images=null;
            findViewById(R.id.imagesRecycler).setVisibility(View.GONE);
        }
    }

    /**
     * Sends an implicit broadcast carrying the patched notice as JSON, its id, upType 2 and this
     * activity's toString as a sender tag.
     */
    public void sendNotifyDataBroad(){

        Intent intent = new Intent();
        intent.putExtra("id",upNoticeItem.getId());
        intent.putExtra("upItem", JsonUtils.objectToJson(upNoticeItem));
        intent.putExtra("upType",2);
        intent.putExtra("className",this.toString());
        intent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        sendBroadcast(intent);
    }
    /**
     * Same payload as sendNotifyDataBroad for the patched question, under the question action.
     */
    public void sendNotifyQuestionDataBroad(){

        Intent intent = new Intent();
        intent.putExtra("id",upQuestionItem.getId());
        intent.putExtra("upItem", JsonUtils.objectToJson(upQuestionItem));
        intent.putExtra("upType",2);
        intent.putExtra("className",this.toString());
        intent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION_QUESTION");
        sendBroadcast(intent);
    }

    /**
     * Unregisters the video receiver, if one was registered, so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(upVdReceiver!=null){
            unregisterReceiver(upVdReceiver);
        }
    }
}
