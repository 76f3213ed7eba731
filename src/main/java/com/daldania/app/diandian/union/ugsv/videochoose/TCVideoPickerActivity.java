/*
 * Works like the picture picker, except that a single tap is the whole choice. The done button is
 * hidden, and each tap extracts a cover frame with saveCover, uploads the video and cover
 * together, and hands on their uploaded addresses. saveCover is public and static so the recorder
 * reuses it for its own files. The handoff route depends on the shared flag
 * DdResources.DD_VIDEO_ACTION_ADD_TYPE rather than on the launching intent.
 */
package com.daldania.app.diandian.union.ugsv.videochoose;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.UploadCosUtil;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择视频：列出设备上的视频（MediaStore），点选一个即取其首帧作封面，视频与封面上传后交出地址。
 * DD_VIDEO_ACTION_ADD_TYPE 为 1 时（发布页已在等待）以 DD_RECEIVER_VIDEO_ADD 广播送回 VIDEO 与 FRONTCOVER，
 * 否则带着两者打开发布动态页。
 */
public class TCVideoPickerActivity extends DdBaseActivity {

    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 40002;

    private RCommonAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_media_picker);
        initView();
        if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
            getListData();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readPermission()}, REQUEST_PERMISSION);
        }
    }

    private static String readPermission() {
        // From API 33, videos need READ_MEDIA_VIDEO; earlier levels use READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getListData();
            } else {
                showToast("请允许访问相册");
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("选择视频");
        // The shared layout's done button has no role here, because a tap already completes the
        // choice.
        findViewById(R.id.done).setVisibility(View.GONE);
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myAdapter = new RCommonAdapter<String>(this, R.layout.tc_media_picker_item) {
            @Override
            public void convert(RCommonViewHolder holder, final String path) {
                holder.setImageUrl(getApplicationContext(), R.id.image, path);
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

    private void toChoose(String video) {
        // The cover is made before any upload, so a file with no readable first frame is rejected
        // locally without a network call.
        String frontcover = saveCover(this, video);
        if (frontcover == null) {
            showToast("无法读取该视频");
            return;
        }
        // 视频与封面先上传，交给发布页的是上传后的地址
        showLoadDialog("正在上传");
        // The list order is the contract with the callback: index 0 is the video and index 1 is
        // the cover, as read back in success.
        UploadCosUtil.startAll(this, Arrays.asList(video, frontcover), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                hideLoadDialog();
                // The data is taken as a List of addresses in the same order as the uploaded
                // paths.
                List<String> up = (List<String>) result.getData();
                handOn(up.get(0), up.get(1));
            }

            @Override
            public void failed(DdResult result) {
                hideLoadDialog();
                showToast("上传失败");
            }
        });
    }

    private void handOn(String video, String frontcover) {
        // A global flag, not an intent extra, picks the route. When it is 1, setPackage limits the
        // broadcast to this app, so only an in-app receiver registered for DD_RECEIVER_VIDEO_ADD
        // gets the addresses.
        if (DdResources.DD_VIDEO_ACTION_ADD_TYPE == 1) {
            Intent intent = new Intent(DdResources.DD_RECEIVER_VIDEO_ADD);
            intent.setPackage(getPackageName());
            intent.putExtra("VIDEO", video);
            intent.putExtra("FRONTCOVER", frontcover);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(this, DdAddNoticeActivity.class);
            intent.putExtra("VIDEO", video);
            intent.putExtra("FRONTCOVER", frontcover);
            startActivity(intent);
        }
        // Finishes on both routes, so the user returns to the screen underneath.
        finish();
    }

    /**
     * 取视频首帧存成 JPEG 作封面，返回封面路径；读不出画面时返回 null
     */
    public static String saveCover(Context context, String video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video);
            // With the default option, time 0 returns the sync frame closest to the start of the
            // file.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // A millisecond timestamp keeps the names distinct across calls, so a new cover never
            // overwrites one that may still be uploading; the files stay in the cache directory.
            File cover = new File(context.getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(cover);
            // JPEG quality 90 out of 100.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return cover.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Release runs on every path, including the early null-frame return; it has its
                // own try because release can throw on newer API levels.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 最新的视频排在最前
     */
    private void getListData() {
        List<String> list = new ArrayList<>();
        // Newest first by DATE_ADDED; only the file path column is read.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            cursor.close();
        }
        myAdapter.appendDataSource(list);
    }
}
