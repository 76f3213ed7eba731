/*
 * Base activity that lets subclasses take a photo with the camera or pick one from the gallery,
 * then exposes the resulting file path and decoded bitmap. useCamera and getPhoto first check
 * runtime permissions; when one is missing they only request it and return, and
 * onRequestPermissionsResult calls the same method again once the grant arrives. The camera flow
 * writes to a timestamped file shared through FileProvider, and that file is kept across activity
 * recreation through the instance-state methods so onActivityResult can still find it.
 * onActivityResult fills paths and bitmap, which are read back through getCameraPaths and
 * getCameraBitmap.
 */
package com.daldania.app.diandian;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daldania.app.diandian.common.pojo.DdMResources;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import java.io.File;

//安卓动态权限，需要调用公共方法，先进行一次使用
public class DdPhotoBaseActivity extends DdBaseActivity {
    /**
     * The request codes double as permission request codes in onRequestPermissionsResult: code 1
     * follows the gallery (storage) request and code 2 follows the camera request, the reverse of
     * these fields, so changing either value changes which flow resumes.
     */
    protected int REQUEST_CAMERA = 1;
    protected int IMAGE_REQUEST_CODE = 2;
    /**
     * Target of the pending camera capture: set in useCamera, read in onActivityResult, and saved
     * or restored with the instance state.
     */
    private  File file;
    /**
     * Path and bitmap of the most recent result from either flow; a cancelled result leaves the
     * previous values in place.
     */
    private String paths;
    private Bitmap bitmap;
    //启动照相机
    protected void useCamera() {
         // A false result means a permission request was just issued, so the capture resumes from
         // onRequestPermissionsResult instead.
         if(applyCameraPermission())  {
             Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
             //文件保存路径
             file = new File(getExternalFilesDir(null).getAbsolutePath() +
                     DdMResources.PHOTO_DIRS + System.currentTimeMillis() + ".jpg");
             // Creates the photo directory if it is absent; the millisecond timestamp in the name
             // gives each capture its own file.
             file.getParentFile().mkdirs();
             // getUriForFile throws IllegalArgumentException if this authority or the file's
             // directory is not configured for a FileProvider.
             Uri uri = FileProvider.getUriForFile(this,
                     "com.daldania.app.diandian.provider", file);
             // EXTRA_OUTPUT makes the camera app write the full image to this URI, so the result
             // intent's data is not read for camera shots.
             intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
             startActivityForResult(intent, REQUEST_CAMERA);

         }
    }

    //获取相册
    protected void getPhoto() {
        if(applyWritePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Before API 23 permissions are granted at install time, so the method returns true at once;
     * from API 23 on it returns false whenever it has to ask.
     */
    protected  boolean applyCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int camera = ContextCompat.checkSelfPermission(DdPhotoBaseActivity.this, permissions[0]);
            int write = ContextCompat.checkSelfPermission(DdPhotoBaseActivity.this, permissions[1]);
            if (camera != PackageManager.PERMISSION_GRANTED
                    || write != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together even when only one of them is missing.
                requestPermissions(permissions,2);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the camera check, for reading the gallery only (the media permission from
     * SDK 33 on, which TCPicturePickerActivity asks for too), requesting with code 1.
     */
    protected  boolean applyWritePermission() {
        String[] permissions = new String[]{TCPicturePickerActivity.readPermission()};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write = ContextCompat.checkSelfPermission(DdPhotoBaseActivity.this, permissions[0]);
            if (write != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 1);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera request resumes only when both of its permissions are granted; the gallery
        // request resumes when its single permission is granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-enters getPhoto, which checks again and now opens the picker.
            getPhoto();
        } else if (requestCode == 2 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            System.out.println("onRequestPermissionsResult------------>2  ");
            // Re-enters useCamera, which now passes the check and launches the camera.
            useCamera();
        } else {
            // Any other outcome, including a denied camera request or an empty grantResults array
            // from an interrupted request, shows the storage message.
            Toast.makeText(DdPhotoBaseActivity.this, "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // file is null until the first camera launch, so nothing is saved before then.
        if (file != null) {
            outState.putString("dd_photo_file", file.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives null, and file then keeps its current value.
        String saved = savedInstanceState.getString("dd_photo_file");
        if (saved != null) {
            file = new File(saved);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用相机后返回
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // file is the one created in useCamera, or the one rebuilt in
                // onRestoreInstanceState after recreation.
                paths = file.getAbsolutePath();
                // decodeFile decodes at full size with no sampling and returns null if the image
                // cannot be decoded.
                bitmap = BitmapFactory.decodeFile(paths);
                //通知媒体库扫描新拍的照片
                Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent2.setData(uri);
                sendBroadcast(intent2);
            }
        }
        // Gallery picks return a content URI in data, which is resolved to a file path through the
        // media store's DATA column.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                //获得图片的uri
                Uri  originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                //好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                //按我个人理解 这个是获得用户选择的图片的索引值
                int column_index = cursor.getColumnIndex(proj[0]);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                paths = cursor.getString(column_index);
                cursor.close();
                bitmap = BitmapFactory.decodeFile(paths);
            } catch (Exception e) {
                // Failures in the lookup, such as a null data intent or a null cursor, are only
                // printed; the user gets no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until a camera or gallery result has been stored.
     */
    protected String getCameraPaths() {
         return  paths;
    }

    /**
     * Null before any result, or when decoding the chosen file failed.
     */
    protected Bitmap getCameraBitmap() {
        return  bitmap;
    }
}
