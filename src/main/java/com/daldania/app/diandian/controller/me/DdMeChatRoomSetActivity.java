/*
 * Lets the signed-in user view and edit their chat room's cover, tag, title and trailer. onCreate
 * binds the views, attaches the listeners and then asks the service for the current room, which
 * fills the form. The cover and tag are chosen in two child screens started for a result. Their
 * replies land in onActivityResult and overwrite the shared cover and tagId fields. setChatroom
 * sends those two fields plus the title and trailer text, so a save carries whichever value the
 * server load or a child pick wrote last.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdChatRoomTag;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeChatRoomSetActivity extends DdBaseActivity {

    private ConstraintLayout upImgBox;
    private ImageView imageView;

    private LinearLayout tagBox;
    private TextView chatTagView;
    private TextView chatTitleView;
    private TextView trailerView;

    /**
     * Default cover, kept until the server room has a non-empty image or the cover picker returns
     * one; it is also what a save sends when neither happened.
     */
    private String cover = "https://media.example/common/room_default.jpg";
    /**
     * Stays null until the loaded room or the tag picker supplies an id; setChatroom refuses to
     * save while it is empty.
     */
    private Integer tagId;
    private Button toSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_chat_room_set);

        // Views must be bound first: the listeners below and the getMyChatroom callback both write
        // into these fields.
        initView();
        initAction();
        getMyChatroom();
    }

    private void initView() {
        upImgBox = findViewById(R.id.up_img_box);
        imageView = findViewById(R.id.image);

        tagBox = findViewById(R.id.tag_box);
        chatTagView = findViewById(R.id.chat_tag);
        chatTitleView = findViewById(R.id.chat_title);
        trailerView = findViewById(R.id.trailer);
        toSave = findViewById(R.id.to_save);
    }

    private void initAction() {
        upImgBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeChatRoomSetActivity.this, DdMeChatRoomCoverListActivity.class);
                // The picker receives the current cover under the "cover" key, the same key
                // onActivityResult reads its reply from.
                intent.putExtra("cover", cover);
                startActivityForResult(intent, DdResources.DD_REQUESTCODE_CHAT_COVER);
            }
        });

        tagBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DdMeChatRoomTagListActivity.class);
                // The tag list replies with a result code equal to this request code, and
                // onActivityResult checks both values.
                startActivityForResult(intent, DdResources.DD_REQUESTCODE_CHAT_TAG);
            }
        });

        toSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatroom();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs resultCode to equal the same constant as requestCode, so a reply with
        // any other result code leaves tagId and cover untouched.
        if ((DdResources.DD_REQUESTCODE_CHAT_TAG == requestCode) && (DdResources.DD_REQUESTCODE_CHAT_TAG == resultCode)) {
            // The tag list puts the tapped tag in "item" as JSON; if parsing gives null, the
            // previous tag and its label stay.
            DdChatRoomTag tag = JsonUtils.jsonToPojo(data.getStringExtra("item"), DdChatRoomTag.class);
            if (tag != null) {
                tagId = tag.getId();
                chatTagView.setText(tag.getTagName());
            }
        }
        if ((DdResources.DD_REQUESTCODE_CHAT_COVER == resultCode) && (DdResources.DD_REQUESTCODE_CHAT_COVER == requestCode)) {
            // A null "cover" extra keeps the current cover and its image.
            String str = data.getStringExtra("cover");
            if (str != null) {
                cover = str;
                Glide.with(getApplicationContext()).load(cover).into(imageView);
            }
        }
    }

    private void getMyChatroom() {
        YzServiceImpl yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.getMyChatroom(this, token, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // Only status 200 fills the form; other statuses and failed() leave the default
                // cover and the layout's own texts.
                if (ddResult.getStatus() == 200) {
                    DdChatRoom chatRoom = (DdChatRoom) ddResult.getData();
                    if (chatRoom != null) {
                        // tagId is copied as it arrives, while the text fields below change only
                        // when the server value is non-empty, so blank fields keep the layout's
                        // text.
                        tagId = chatRoom.getTagId();
                        if (!DdStringUtils.isEmpty(chatRoom.getImage())) {
                            cover = chatRoom.getImage();
                        }
                        // Loads even when the server image is blank, so the default cover is shown
                        // in that case.
                        Glide.with(getApplicationContext()).load(cover).into(imageView);
                        if (!DdStringUtils.isEmpty(chatRoom.getTagName())) {
                            chatTagView.setText(chatRoom.getTagName());
                        }
                        if (!DdStringUtils.isEmpty(chatRoom.getTitle())) {
                            chatTitleView.setText(chatRoom.getTitle());
                        }
                        if (!DdStringUtils.isEmpty(chatRoom.getTrailer())) {
                            trailerView.setText(chatRoom.getTrailer());
                        }
                    }
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }

    private void setChatroom() {
        // The tag is checked before the title; the first missing value shows its prompt and
        // returns without any request.
        if (DdStringUtils.isEmpty(tagId)) {
            showToast("请选择话题");
            return;
        }
        if (DdStringUtils.isEmpty(chatTitleView.getText().toString())) {
            showToast("请输入标题");
            return;
        }
        YzServiceImpl yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        // Only tag and title are validated, so an empty trailer is sent as an empty string.
        yzService.setChatroom(this, token, tagId, chatTitleView.getText().toString(),
                cover, trailerView.getText().toString(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if (ddResult.getStatus() == 200) {
                    showToast("设置成功");
                    // The screen closes only on status 200; any other status shows the server
                    // message and stays open for another try.
                    finish();
                } else {
                    showToast(ddResult.getMsg());
                }
            }

            @Override
            public void failed(DdResult ddResult) {
            }
        });
    }
}
