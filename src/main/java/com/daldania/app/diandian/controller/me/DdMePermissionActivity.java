/*
 * Shown when camera or microphone access is missing: it opens a dialog at once that either
 * requests both permissions or closes the screen. The settings button requests CAMERA and
 * RECORD_AUDIO with request code 10001. The activity finishes itself once the result reports the
 * first permission as granted.
 */
package com.daldania.app.diandian.controller.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 未开启相关权限的检测提醒
 */
public class DdMePermissionActivity extends DdBaseActivity {
    private AlertDialog mPermissionDialog;//权限提示弹窗
    private List<String> permissionList;//需要申请的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_permission);
        initView();
        initAction();
    }

    private void initView() {

    }

    private void initAction() {
        // The order of this list matters, because onRequestPermissionsResult checks only
        // grantResults[0], which is the camera result.
        permissionList = new ArrayList<>();
        permissionList.add( Manifest.permission.CAMERA);
        permissionList.add( Manifest.permission.RECORD_AUDIO);
        showPermissionDialog();
    }


    /**
     * 提示开启权限的弹窗
     */
    private void showPermissionDialog() {
        mPermissionDialog = new AlertDialog.Builder(this).setMessage("使用该功能，需要开启权限，鉴于您禁用相关权限，请手动设置开启权限")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the system permission prompt is
                            // requested, and the activity stays open to receive the result.
                            mPermissionDialog.cancel();
                            ActivityCompat.requestPermissions(
                                    DdMePermissionActivity.this,
                                    permissionList.toArray(new String[0]),
                                    10001);
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPermissionDialog.cancel();
                        // Declining closes the screen without requesting anything.
                        finish();
                    }
                }).create();
        mPermissionDialog.show();
    }



    //授权成功后关闭页面
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity finishes only when the first result is granted. An empty result array, or a
        // denial of the first permission, leaves the activity open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }
}
