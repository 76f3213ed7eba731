/*
 * Lets the signed-in user replace their avatar. It shows the current avatar from the user center
 * and offers camera or album through a popup. The chosen picture goes from onActivityResult to
 * cropPic, comes back under CROP_PHOTO, and is passed to toUpLoadPhoto, whose result fills
 * newHpUrl and the preview. changeHeadPortrait refuses to save until newHpUrl is set. On success
 * it pushes the address to the server, the chat profile and the shared user model. cropPath
 * survives recreation through the saved instance state, because the activity may be destroyed
 * while the crop app runs.
 */
package com.daldania.app.diandian.controller.me;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdPhotoBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.pojo.DdMResources;
import com.daldania.app.diandian.common.util.DdImUtil;
import com.daldania.app.diandian.common.util.UploadCosUtil;

import java.io.File;

/**
 * 更换头像
 */
public class DdMeChangeHpActivity extends DdPhotoBaseActivity {

    /**
     * Popup offering take photo, album and close, built from popView in initAction; both the
     * avatar image and the upload text open it.
     */
    private PopupWindow mPop;
    private View popView;
    private ImageView hp;
    /**
     * Address returned by the upload. It stays null until an upload succeeds, which is what keeps
     * the save button from sending anything earlier.
     */
    private String newHpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_change_hp);
        initView();
        initAction();
        getMyCenterInfo();
    }

    private void initAction() {
        popView = LayoutInflater.from(this).inflate(R.layout.me_item_pop,null);
        mPop = initPop(popView);
        hp = findViewById(R.id.hp);
        hp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });
        TextView to_up = findViewById(R.id.to_up);
        to_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });
        Button to_up_dd = findViewById(R.id.to_save);
        to_up_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHeadPortrait();
            }
        });
        // Runs last because it looks up its three choices inside popView and dismisses mPop, both
        // set at the top of this method.
        initPopAndClickListener();
    }

    /**
     * 获取用户中心接口(获取用户信息接口)
     */
    private void getMyCenterInfo() {
        // The profile is fetched with the stored login token only to show the current avatar here.
        YzServiceImpl.getInstance().getMyCenterInfo(
                DdMeChangeHpActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result.getStatus() == 200) {
                            DdUserCenterInfo info = (DdUserCenterInfo) result.getData();
                            if (info != null) {
                                // An empty head portrait leaves the image view showing whatever
                                // the layout sets.
                                if (!DdStringUtils.isEmpty(info.getHeadPortrait())) {
                                    Glide.with(getApplicationContext())
                                            .load(info.getHeadPortrait())
                                            .into(hp);
                                }
                            }
                        } else {
                            // Any non-200 status clears the stored user and closes the screen, so an
                            // expired or rejected token signs the user out.
                            UserHolder.getInstance().clear();
                            finish();
                        }
                    }

                    // A transport failure does nothing, so the screen stays open with the layout's
                    // image.
                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }

    /**
     * 修改头像（接口）
     */
    private void changeHeadPortrait() {
        // An empty newHpUrl means no upload has finished, so nothing is sent and the user is asked
        // to upload first.
        if (DdStringUtils.isEmpty(newHpUrl)) {
            showToast("请先上传头像");
            return;
        }
        YzServiceImpl.getInstance().changeHeadPortrait(DdMeChangeHpActivity.this,
                UserHolder.getInstance().getUser().getToken(), newHpUrl, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result.getStatus() == 200) {
                            showToast("更新成功");
                            // Once the server accepts the change, the same address goes into the
                            // chat profile's face URL and into the shared user model. Screens
                            // reading either source then show the new avatar.
                            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                            info.setFaceUrl(newHpUrl);
                            DdImUtil.getInstance().updateInfo(DdMeChangeHpActivity.this, info);
                            UserModel userModel = UserModelManager.getInstance().getUserModel();
                            userModel.userAvatar = newHpUrl;
                            UserModelManager.getInstance().setUserModel(userModel);
                            finish();
                        } else {
                            // On a non-200 status the server message is shown and the screen stays
                            // open, so the user can press save again.
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }

    /**
     * 弹窗点击事件
     */
    private void initPopAndClickListener() {
        // The popup layout is shared, so its labels are set here: the first entry becomes take
        // photo and the second album. Each choice dismisses the popup right after starting its
        // action.
        TextView t1 = (TextView)popView.findViewById(R.id.wd0);
        t1.setText("拍照");
        TextView t2 = (TextView)popView.findViewById(R.id.wd1);
        t2.setText("相册");
        TextView t3 = (TextView)popView.findViewById(R.id.colse);
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCamera();
                mPop.dismiss();
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto();
                mPop.dismiss();
            }
        });
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    /**
     * 拍照/相册/裁剪回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String photoPath;
        // A camera shot and an album pick both arrive here and read the path through
        // getCameraPaths from the base activity. An empty path skips cropping.
        if ((requestCode == REQUEST_CAMERA || requestCode == IMAGE_REQUEST_CODE) && resultCode == RESULT_OK) {
            photoPath = getCameraPaths();
            System.out.println("photoPath------------------>" + photoPath);
            if (!DdStringUtils.isEmpty(photoPath)) {
                cropPic(photoPath);
            }
        }
        // The cropped image is read from cropPath, the file the crop app was told to write, not
        // from the data extras. A null data intent is not treated as a finished crop.
        if (requestCode == CROP_PHOTO && data != null) {
            System.out.println("cropPath------------------->" + cropPath);
            toUpLoadPhoto(cropPath);
        }
    }

    /**
     * 上传图片
     * @param path
     */
    private void toUpLoadPhoto(String path) {
        // The current time in milliseconds names the uploaded object, so a time of 123456789 gives
        // 123456789.jpg and repeated uploads get different names.
        String fileName = System.currentTimeMillis() + ".jpg";
        // 上传
        new UploadCosUtil(getApplicationContext(), path, fileName).start(
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        hideLoadDialog();
                        // The upload result's data is taken as the avatar address. It is only
                        // previewed here; the server learns of it when the user presses save.
                        newHpUrl = String.valueOf(result.getData());
                        System.out.println("newHpUrl------->" + newHpUrl);
                        toUpHp();
                    }
                    @Override
                    public void failed(DdResult result) {
                        hideLoadDialog();
                    }
                });
    }

    /**
     * 改变头像
     */
    private void toUpHp() {
        // The preview is loaded through runOnUiThread because the upload callback is not assumed
        // to run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(DdMeChangeHpActivity.this)
                        .load(newHpUrl)
                        .into(hp);
            }
        });
    }

    /**
     * Request code that marks crop results in onActivityResult.
     */
    public final int CROP_PHOTO = 10;
    /**
     * Path of the file the crop app writes; set in cropPic and read back when the crop result
     * arrives.
     */
    private String cropPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would have a null cropPath when the crop result
        // arrives and would upload nothing useful.
        outState.putString("dd_crop_path", cropPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cropPath = savedInstanceState.getString("dd_crop_path");
    }

    /**
     * 裁剪图片
     * @param path
     */
    private void cropPic(String path) {
        File source = new File(path);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果大于等于6.0使用FileProvider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The source picture is shared as a content URI with a read grant so the crop app can
            // open it.
            Uri contentUri = FileProvider.getUriForFile(DdMeChangeHpActivity.this,
                    "com.daldania.app.diandian.provider", source);
            intent.setDataAndType(contentUri, "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(source), "image/*");
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        // Together with the 1:1 ratio above, this asks for a 300 by 300 pixel square avatar.
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        //返回数据
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Each crop writes a new timestamped file under the photo folder in the app's own external
        // files, which the app can write on every version; the crop app gets it as a content URI
        // with a write grant, since a file URI may not leave the app from Android 7 on.
        cropPath = getExternalFilesDir(null).getAbsolutePath() + DdMResources.PHOTO_DIRS + System.currentTimeMillis() + ".jpg";
        File targetFile = new File(cropPath);
        // Creates the photo folder on first use, since the crop app cannot write into a folder
        // that does not exist.
        targetFile.getParentFile().mkdirs();
        Uri outputUri = FileProvider.getUriForFile(this, DdResources.PHOTO_FILEPROVIDER, targetFile);
        // ClipData carries the output URI so that the write grant added next applies to it; the
        // same URI is also given as EXTRA_OUTPUT.
        intent.setClipData(ClipData.newRawUri(null, outputUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Empty; all views are looked up in initAction.
     */
    private void initView() {
    }
}
