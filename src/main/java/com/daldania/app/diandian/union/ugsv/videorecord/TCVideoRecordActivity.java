/*
 * Drives the legacy android.hardware.Camera and MediaRecorder by hand. onResume opens the camera,
 * asking once per activity instance for camera and microphone access. The preview starts when the
 * later of camera opening and surface creation happens, and onPause releases both, so a recording
 * is dropped when the screen leaves the foreground. The record button toggles on whether recorder
 * is null; stopping saves a cover with TCVideoPickerActivity.saveCover, uploads the video and
 * cover, and opens DdAddNoticeActivity with the uploaded addresses.
 */
package com.daldania.app.diandian.union.ugsv.videorecord;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.UploadCosUtil;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCVideoPickerActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 拍视频：后置摄像头预览，点一次开始录制，再点一次停止，录好的视频连同首帧封面交给发布动态页。
 */
public class TCVideoRecordActivity extends DdBaseActivity implements SurfaceHolder.Callback {

    private static final int REQUEST_PERMISSION = 40003;
    /**
     * Both permissions are needed, because the CAMCORDER audio source needs RECORD_AUDIO, and
     * isGranted requires every entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private SurfaceHolder surfaceHolder;
    /**
     * Non-null only between openCamera and releaseCamera.
     */
    private Camera camera;
    /**
     * Non-null exactly while recording; the record button uses this to choose between start and
     * stop.
     */
    private MediaRecorder recorder;
    /**
     * Target file of the current or last recording; stopRecord reads it again for the cover and
     * the upload.
     */
    private File videoFile;
    private Button record;
    /**
     * Keeps onResume from asking again after a denial. The permission dialog itself pauses and
     * resumes the activity, so without this flag a denial would trigger a new request in a loop.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_video_record);
        SurfaceView preview = findViewById(R.id.preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        record = findViewById(R.id.record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the camera released in onPause reopens when the user returns.
        if (isGranted()) {
            openCamera();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder goes first because it holds the unlocked camera; releaseRecorder locks the
        // camera back before releaseCamera frees it.
        releaseRecorder();
        releaseCamera();
    }

    private boolean isGranted() {
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (isGranted()) {
                openCamera();
            } else {
                showToast("请允许使用相机和麦克风");
            }
        }
    }

    private void openCamera() {
        // Guards against opening twice, because both onResume and the permission callback call
        // this method.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; a camera busy elsewhere throws instead, and both cases end in the toast
            // below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        // Rotates the preview 90 degrees for portrait display; the recording gets the matching
        // setOrientationHint(90) separately.
        camera.setDisplayOrientation(90);
        startPreview();
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated; the first caller returns here, and the
        // second finds both a camera and a valid surface and starts the preview.
        if (camera == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecord() {
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        videoFile = new File(dir, "dd_" + System.currentTimeMillis() + ".mp4");
        // MediaRecorder.setCamera requires the camera to be unlocked from this process first;
        // releaseRecorder locks it again.
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            recorder.setCamera(camera);
            // MediaRecorder requires this order: sources before the output format, the format
            // before the encoders, and everything before prepare; reordering throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Written into the file's metadata so players rotate the sensor frames to portrait; it
            // must be set before prepare.
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.prepare();
            recorder.start();
            record.setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            showToast("录制失败");
        }
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start has no data to save
            e.printStackTrace();
            releaseRecorder();
            showToast("录制时间太短");
            return;
        }
        // After stop the MP4 is finalized; releasing here also relocks the camera before saveCover
        // reads the file.
        releaseRecorder();
        String frontcover = TCVideoPickerActivity.saveCover(this, videoFile.getAbsolutePath());
        if (frontcover == null) {
            showToast("无法读取该视频");
            return;
        }
        // 视频与封面先上传，交给发布页的是上传后的地址
        showLoadDialog("正在上传");
        // Index 0 is the video and index 1 is the cover, matching the reads in success.
        UploadCosUtil.startAll(this, Arrays.asList(videoFile.getAbsolutePath(), frontcover), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                hideLoadDialog();
                List<String> up = (List<String>) result.getData();
                Intent intent = new Intent(TCVideoRecordActivity.this, DdAddNoticeActivity.class);
                intent.putExtra("VIDEO", up.get(0));
                intent.putExtra("FRONTCOVER", up.get(1));
                startActivity(intent);
                // Finishes only on success; on failure the activity stays open so the user can
                // record again.
                finish();
            }

            @Override
            public void failed(DdResult result) {
                hideLoadDialog();
                showToast("上传失败");
            }
        });
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Reset before release returns the recorder to idle; setting it to null is what
            // switches the button back to start.
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
        // Runs even when no recorder existed, so onPause also restores the button label.
        record.setText("录制");
    }

    private void releaseCamera() {
        if (camera != null) {
            // Stopping the preview and releasing the camera frees it for other apps while this
            // screen is paused; onResume reopens it.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Starts the preview if the camera opened before the surface existed.
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The preview must stop when its surface goes away; the camera stays open until onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
