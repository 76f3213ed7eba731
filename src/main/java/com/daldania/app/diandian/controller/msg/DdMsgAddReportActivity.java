/*
 * Collects a report about a user and submits it through YzServiceImpl. reportType and targetUserid
 * come from the starting intent, images come from TCPicturePickerActivity, and title and content
 * come from two text fields. On submit, both fields must be non-empty, the image URLs are joined
 * with commas, and the request is sent with the user's token. Status 200 closes the screen; any
 * other result shows the server's message.
 */
package com.daldania.app.diandian.controller.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DdMsgAddReportActivity extends DdBaseActivity {

	private RecyclerView imgRecycler;
	private RCommonAdapter myAdapter;
	private int layoutItemId;

	/**
	 * Images picked last, in the same order as the grid rows. Deleting a row removes the same
	 * index here, so a submit sends only the remaining images.
	 */
	private List<String> images;

	private Integer reportType;
	private Long targetUserid;
	private EditText title,content;
	private ImageView img_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_report);

		// Inherited flags from DdBaseActivity, set to false for this screen before the views are
		// wired.
		isCheckToRoomMd = false;
		isCheckToMeetingMd = false;
		initView();
		initAction();
	}

	private void initAction() {


		Intent intent = getIntent();
		// Missing extras fall back to 0 for both values.
		reportType = intent.getIntExtra("reportType", 0);
		targetUserid = intent.getLongExtra("targetUserid", 0);

		title = findViewById(R.id.title);
		content = findViewById(R.id.content);

		img_add = findViewById(R.id.img_add);


		img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), TCPicturePickerActivity.class);

				intent.putExtra("PHOTO_TYPE", 1);
				intent.putExtra("PHOTO_ACTION_ISDO_RESULT",true);
				// The same constant serves as request code and expected result code.
				// onActivityResult accepts only a result where both match.
				intent.putExtra("PHOTO_ACTION_CODE", DdResources.DD_RESULTCODE_IMG_DO_ADD);

				startActivityForResult(intent,DdResources.DD_RESULTCODE_IMG_DO_ADD);
			}
		});


		Button to_save =findViewById(R.id.to_save);

		to_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createReport();
			}
		});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(DdResources.DD_RESULTCODE_IMG_DO_ADD==resultCode&&DdResources.DD_RESULTCODE_IMG_DO_ADD==requestCode){
			
			// IMAGES holds a JSON array of strings. A missing extra leaves the current list and
			// grid untouched.
			String imgs=data.getStringExtra("IMAGES");
			
			if(imgs==null) return;

			// Each new pick replaces the whole list, and the grid is rebuilt only when the new
			// list is non-empty.
			images= JsonUtils.jsonToList(imgs,String.class);
			
			if(this.images!=null&&this.images.size()>0){
				doImagesAdapter();
			}
			
		}
	}

	private void createReport(){

		// Title is checked before content; the first empty field shows its toast and stops the
		// submit.
		if(DdStringUtils.isEmpty(title.getText().toString())){

			showToast("请输入举报理由");
			return;
		}

		if(DdStringUtils.isEmpty(content.getText().toString())){

			showToast("请详细描述举报内容");
			return;
		}

		String title=this.title.getText()+"";
		String content=this.content.getText()+"";

		// Joins the list with commas. For example, ["a.jpg","b.jpg"] gives "a.jpg,b.jpg", and no
		// images gives an empty string.
		String images="";
		if(this.images!=null&&this.images.size()>0){
			for(String img:this.images){
				if(StringUtils.isEmpty(images)){
					images=img;
				}else{
					images=images+","+img;
				}
			}
		}

		YzServiceImpl.getInstance().createReport(this, UserHolder.getInstance().getUser().getToken(),reportType,
				title,
				content,
				images, 
				targetUserid,
				0L,
				new DdResult.Callback() {
			
			@Override
			public void success(DdResult result) {
				// Only status 200 closes the screen. Other non-null results show their message,
				// and a null result or a failed call shows nothing.
				if(result!=null&&result.getStatus()==200){
					showToast("提交成功");
					finish();
				}else if(result!=null){
					showToast(result.getMsg());
				}
			}
			
			@Override
			public void failed(DdResult result) {}
		});
	}
	//图片列表
	private void doImagesAdapter() {

		imgRecycler = findViewById(R.id.imagesRecycler);
		layoutItemId = R.layout.image_item;
		// Two columns, filled row by row from the top.
		GridLayoutManager layoutManager = new GridLayoutManager(this,2);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		imgRecycler.setLayoutManager(layoutManager);
		imgRecycler.setItemAnimator(new DefaultItemAnimator());

		// A new adapter is created on each call, so a fresh pick replaces the old grid instead of
		// adding to it.
		myAdapter=new RCommonAdapter<String>(getApplicationContext(),layoutItemId) {
			@Override
			public void convert(final RCommonViewHolder holder, String item) {
				
				holder.setImageUrl(getApplicationContext(), R.id.image, item);
				holder.setImageResource(R.id.del, R.mipmap.close);
				holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position is read at click time so it stays correct after earlier
						// deletions. NO_POSITION means the row is already being removed, so the
						// click is ignored.
						int position = holder.getAdapterPosition();
						if (position == RecyclerView.NO_POSITION) return;
						myAdapter.removeData(position);
						images.remove(position);
					}
				});
			}
		};
		imgRecycler.setAdapter(myAdapter);
		myAdapter.appendDataSource(images);
	}
	private void initView() {}

}
