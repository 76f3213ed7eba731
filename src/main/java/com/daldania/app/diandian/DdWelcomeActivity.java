/*
 * Splash screen that shows the welcome layout full screen, records deep-link parameters, and after
 * a delay opens the next screen and finishes. When launched by an ACTION_VIEW link carrying a type
 * parameter, the query values are copied into the application's shared DdBrowserItem. A Runnable
 * posted with jumpTime (2000 ms, or 1500 ms when the launch intent has extras) chooses the
 * authorization screen, the guide or the main screen from stored flags and the APK version code.
 */
package com.daldania.app.diandian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.daldania.app.common.common.pojo.DdBrowserItem;
import com.daldania.app.common.common.util.ApkInfoUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.WindowUtil;

public class DdWelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar and full-screen settings wrap setContentView so they apply to the welcome
        // layout.
        WindowUtil.setBar(getWindow(), 0);
        setContentView(R.layout.welcome);
        WindowUtil.setFullScreen(this);
        //带有启动参数时，跳转时间为1500ms
        Intent i = getIntent();
        if(i != null) {
            if (i.getExtras() != null) {
                jumpTime = 1500;
            }
        }
        // The jump is posted rather than run, so checkBrowserAction below still finishes on the
        // main thread before the next screen starts.
        initAction();
        checkBrowserAction();
    }

    private void checkBrowserAction(){
        // The type parameter gates all parsing; a link without it leaves the shared browserItem
        // untouched.
        String paramType = "type";
        Intent intent = getIntent();
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            System.out.println("checkBrowserAction-------------------------------->" + uri );
            if(uri != null) {
                if (!DdStringUtils.isEmpty(uri.getQueryParameter(paramType))) {
                    // Created lazily on the application object and cleared, so values from an
                    // earlier link do not carry over.
                    if (DdApplication.instance().browserItem == null) {
                        DdApplication.instance().browserItem = new DdBrowserItem();
                    }
                    DdApplication.instance().browserItem.clear();
                    DdBrowserItem b = DdApplication.instance().browserItem;
                    b.setType(uri.getQueryParameter("type"));
                    // Long.valueOf throws NumberFormatException on non-numeric text; a malformed
                    // link clears the item instead of failing in onCreate.
                    try {
                    // Each numeric parameter becomes null when it is empty or absent.
                    b.setNoticeid(!DdStringUtils.isEmpty(uri.getQueryParameter("noticeid")) ?
                            Long.valueOf(uri.getQueryParameter("noticeid")) : null);
                    b.setStallId(!DdStringUtils.isEmpty(uri.getQueryParameter("stallId")) ?
                            Long.valueOf(uri.getQueryParameter("stallId")) : null);
                    b.setGoodsId(!DdStringUtils.isEmpty(uri.getQueryParameter("goodsId")) ?
                            Long.valueOf(uri.getQueryParameter("goodsId")) : null);
                    b.setSellUserid(!DdStringUtils.isEmpty(uri.getQueryParameter("sellUserid")) ?
                            Long.valueOf(uri.getQueryParameter("sellUserid")) : null);
                    b.setDdRemid(!DdStringUtils.isEmpty(uri.getQueryParameter("ddRemid")) ?
                            Long.valueOf(uri.getQueryParameter("ddRemid")) : null);
                    b.setRoomType(!DdStringUtils.isEmpty(uri.getQueryParameter("roomType")) ?
                            Integer.valueOf(uri.getQueryParameter("roomType")) : null);
                    // roomId is kept as text, so it cannot trigger the NumberFormatException path.
                    b.setRoomId(!DdStringUtils.isEmpty(uri.getQueryParameter("roomId")) ?
                            uri.getQueryParameter("roomId") : null);
                    } catch (NumberFormatException e) {
                        b.clear();
                    }

                }
            }
        }
    }
    //在闪屏页面设置延时跳转，时间ms
    private int jumpTime = 2000;
    Handler handler;
    Runnable runnable;

    protected void initAction() {
        // Created on the main thread in onCreate, so jump runs on the main thread.
        handler=new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                jump();
            }
        };
        //延迟jumpTime毫秒后执行一次
        handler.postDelayed(runnable, jumpTime);
    }

    //进入下一页面
    private void jump() {
        Intent intent = null;
        // A stored value of 2 means authorization is complete; any other value, including the
        // default 0, opens DdEmpowerActivity.
        if((Integer) StorageUtils.getInstance().get("DD_KEY_EMPOWER_MSG", 0) != 2) {
            //尚未完成授权
            intent = new Intent(this, DdEmpowerActivity.class);
        } else {
            int DdVersionCode = (Integer) StorageUtils.getInstance().get("DD_KEY_VERSIONCODE", 0);
            int ApkVersionCode = ApkInfoUtil.getVersionCode(getApplicationContext());
            // Example: stored code 0 on a first install and APK code 5 gives the guide and stores
            // 5; on the next launch 5 > 5 is false, so the main screen opens.
            if (ApkVersionCode > DdVersionCode) {
                intent = new Intent(this, DdGuideActivity.class);
                StorageUtils.getInstance().put("DD_KEY_VERSIONCODE", ApkVersionCode);
            } else {
                intent = new Intent(this, DdMainActivity.class);
                // When the flag is set, the main screen starts in a cleared task, and the flag is
                // reset so this happens only once.
                if (DdApplication.instance().isLifecycleCallback) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    DdApplication.instance().isLifecycleCallback = false;
                }
            }
        }
        // Set on every route, before the next screen starts.
        DdApplication.instance().isToAutoLogin = true;
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
