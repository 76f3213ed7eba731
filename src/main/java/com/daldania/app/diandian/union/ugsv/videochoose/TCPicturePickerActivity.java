/*
 * Gates the gallery on a read permission chosen by SDK level, then fills a three-column grid from
 * a MediaStore query. The grid and the ordered chosen list are the shared state, and every tap
 * rebinds all cells so the selection numbers stay correct. Pressing done hands a copy of the
 * selection to UploadCosUtil.startAll. Only a successful upload reaches handOn, which either sets
 * the result or starts DdAddNoticeActivity, and then always finishes.
 */
package com.daldania.app.diandian.union.ugsv.videochoose;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.UploadCosUtil;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：列出设备上的图片（MediaStore），最多选 8 张，完成后逐张上传，把上传后的地址列表以 JSON 放在 "IMAGES" 里。
 * PHOTO_ACTION_ISDO_RESULT 为 true 时以 PHOTO_ACTION_CODE 作为结果码返回给调用方，否则打开发布动态页。
 */
public class TCPicturePickerActivity extends DdBaseActivity {

    /**
     * This caps chosen: toChoose refuses a ninth path but still lets any chosen path be removed.
     */
    private static final int MAX_COUNT = 8;
    /**
     * Request code matched in onRequestPermissionsResult; it differs from the video picker's and
     * recorder's codes.
     */
    private static final int REQUEST_PERMISSION = 40001;

    private RCommonAdapter myAdapter;
    /**
     * Selected file paths in tap order; a path's index plus one is the number shown on its cell
     * and also its position in the upload list.
     */
    private final List<String> chosen = new ArrayList<>();
    private boolean isDoResult;
    private int actionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_media_picker);
        Intent intent = getIntent();
        // Both values are read once from the launching intent; actionCode is later used as the
        // result code, not as a request code.
        isDoResult = intent.getBooleanExtra("PHOTO_ACTION_ISDO_RESULT", false);
        actionCode = intent.getIntExtra("PHOTO_ACTION_CODE", 0);
        initView();
        // With permission already held, the list loads at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
            getListData();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readPermission()}, REQUEST_PERMISSION);
        }
    }

    /** The permission that reads the device's pictures on this SDK. */
    public static String readPermission() {
        // API 33 split storage reads into per-media permissions, so images need READ_MEDIA_IMAGES
        // there and READ_EXTERNAL_STORAGE below it.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked because exactly one permission was requested; an
            // empty array, which a cancelled request gives, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getListData();
            } else {
                showToast("请允许访问相册");
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("选择图片");
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDone();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myAdapter = new RCommonAdapter<String>(this, R.layout.tc_media_picker_item) {
            @Override
            public void convert(final RCommonViewHolder holder, final String path) {
                holder.setImageUrl(getApplicationContext(), R.id.image, path);
                TextView choose = holder.getView(R.id.choose);
                // indexOf gives -1 for an unchosen path, which hides the badge; chosen paths show
                // their 1-based order, e.g. the third path picked shows "3".
                int index = chosen.indexOf(path);
                choose.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
                choose.setText(String.valueOf(index + 1));
                // The listener is set on every bind because cells are recycled; capturing path
                // ties each tap to the picture the cell currently shows.
                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toChoose(path);
                    }
                });
            }
        };
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * 点选一次选中，再点一次取消；已选满 8 张时不再加入
     */
    private void toChoose(String path) {
        if (chosen.contains(path)) {
            // Removing shifts later picks down one place, so their badges renumber on the full
            // refresh below.
            chosen.remove(path);
        } else if (chosen.size() >= MAX_COUNT) {
            showToast("最多选择" + MAX_COUNT + "张图片");
            return;
        } else {
            chosen.add(path);
        }
        // A full refresh rather than a single-item update, because removing one pick changes the
        // numbers on other cells.
        myAdapter.notifyDataSetChanged();
    }

    private void toDone() {
        if (chosen.size() == 0) {
            showToast("请选择图片");
            return;
        }
        // 先上传，交给下一页的是上传后的地址
        showLoadDialog("正在上传");
        // Uploads a snapshot of chosen, so later changes to the list do not alter what is sent.
        UploadCosUtil.startAll(this, new ArrayList<>(chosen), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                hideLoadDialog();
                // result.getData() is serialized as is; handOn receives that JSON string of
                // uploaded addresses, not the local paths.
                handOn(JsonUtils.objectToJson(result.getData()));
            }

            @Override
            public void failed(DdResult result) {
                hideLoadDialog();
                showToast("上传失败");
            }
        });
    }

    private void handOn(String images) {
        if (isDoResult) {
            Intent data = new Intent();
            data.putExtra("IMAGES", images);
            // actionCode defaults to 0, which equals RESULT_CANCELED, so a caller must pass its
            // own code to tell this result from a cancel.
            setResult(actionCode, data);
        } else {
            Intent intent = new Intent(this, DdAddNoticeActivity.class);
            intent.putExtra("IMAGES", images);
            startActivity(intent);
        }
        // Both branches finish, so the picker leaves the back stack after any successful upload.
        finish();
    }

    /**
     * 最新的图片排在最前
     */
    private void getListData() {
        List<String> list = new ArrayList<>();
        // Reads only the DATA column, the file path, which is what both setImageUrl and the upload
        // take.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            // The cursor is closed before the list goes to the adapter; a null cursor leaves the
            // grid empty.
            cursor.close();
        }
        myAdapter.appendDataSource(list);
    }
}
