/*
 * An about screen that shows the installed version name, opens the agreement and privacy-policy
 * screens, and offers a manual update check. checkAppVersion asks the server for the latest
 * version and compares its number with the installed version code. When the server's version is
 * newer, the download URL is kept in downloadUrl and a dialog offers the update. Confirming that
 * dialog, or a granted permission result with request code 10, opens VersionUpdateUtil's download
 * dialog with the same URL.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.DdAppVersion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.ApkInfoUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.VersionUpdateUtil;
import com.daldania.app.diandian.controller.login.DdAgreementActivity;
import com.daldania.app.diandian.controller.login.DdPrivacyPolicyActivity;

public class DdAboutActivity extends DdBaseActivity {
    /**
     * This field is set only in checkAppVersion, just before the update dialog appears. The dialog
     * button and onRequestPermissionsResult read it, so it is null until a check has found a newer
     * version.
     */
    private String downloadUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initView();
        initAction();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
    }
    private void initAction() {
        // The version check runs only when this view is tapped, not when the screen opens.
        final TextView checkVersion =(TextView)findViewById(R.id.check_version);
        checkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAppVersion();
            }
        });
        ((TextView)findViewById(R.id.current_version)).setText("当前版本 "+ApkInfoUtil.getVerName(getApplicationContext()));
        ((TextView)findViewById(R.id.agreement)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdAboutActivity.this,DdAgreementActivity.class);
                startActivity(intent);
            }
        });
        ((TextView)findViewById(R.id.privacy_policy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdAboutActivity.this,DdPrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }
    public void checkAppVersion(){
        YzServiceImpl.getInstance().getAppVersion(this, new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                // Only a 200 status carrying a non-empty version goes on. Other statuses, a null
                // result and transport failures end silently.
                if(data!=null && data.getStatus()==200) {
                    DdAppVersion version = (DdAppVersion)data.getData();
                    if(version!=null&&!DdStringUtils.isEmpty(version.getVersion())) {
                        // Worked example: with a server version of 12 and an installed code of 11,
                        // the URL is stored and the dialog shown; with 11 or less, the up-to-date
                        // toast appears. The else-if condition is the exact complement, so exactly
                        // one branch runs.
                        if (version.getVersion() > ApkInfoUtil.getVersionCode(getApplicationContext())) {
                            downloadUrl = version.getDownloadUrl();
                            loadNewVersionAlertDiaLog();// 更新信息的处理
                        } else if (version.getVersion() <= ApkInfoUtil.getVersionCode(getApplicationContext())) {//当前已是最新版本！
                            showToast("当前已是最新版本");
                        }
                    }
                }
            }
            @Override
            public void failed(DdResult data) {
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Request code 10 opens the download dialog only if the first permission was granted.
            // A denial or an empty result does nothing, and every other code goes to super.
            case 10:   //接收申请回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VersionUpdateUtil.ShowDownloadApkDialog(downloadUrl,DdAboutActivity.this);
                } else {//用户不允许读写手机存储
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Choosing "更新" opens the download dialog with the stored URL. "暂不更新" has no logic of its own,
     * so the dialog just closes.
     */
    public void loadNewVersionAlertDiaLog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("说明");
        builder.setMessage("发现新版本，为更好的体验，建议更新");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //确定逻辑
                VersionUpdateUtil.ShowDownloadApkDialog(downloadUrl,DdAboutActivity.this);
            }
        });
        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //取消逻辑
            }
        });
        builder.create();
        builder.show();
    }
}
