/*
 * Downloads an update package into the app's external downloads folder on a worker thread while a
 * non-cancelable dialog shows percent progress. It then hands the file to the system installer
 * through a FileProvider URI. The dialog and the file are created on the calling thread and shared
 * with the worker, which reports progress and the final outcome back through runOnUiThread. The
 * file name is fixed, so each download overwrites the previous update.apk.
 */
package com.daldania.app.diandian.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's APK with a progress dialog and opens the installer on it. Below
 * Android 10 it first needs the storage permission: it asks with request code 10, and the calling
 * screen calls again once it is granted.
 */
public class VersionUpdateUtil {

    public static void ShowDownloadApkDialog(final String downloadUrl, final Activity activity) {
        // From Android 10 on, the app-specific external directory needs no permission, so the
        // check applies only below Q; after requesting, the method returns without downloading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("正在下载新版本");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Not cancelable, so the user cannot leave the dialog while the thread is still writing;
        // it is dismissed only when the thread reports back.
        dialog.setCancelable(false);
        dialog.show();
        final File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    // getContentLength is -1 when the server sends no length; progress updates are
                    // then skipped and the bar stays at 0 until the dialog closes.
                    int total = conn.getContentLength();
                    // The downloads folder may not exist yet, for example on a fresh install.
                    apk.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        // read returns -1 at the end of the stream; this loop also stops on a read
                        // of 0.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // done is a long, so done * 100 does not overflow for large files;
                                // 5,000,000 of 20,000,000 bytes gives 25.
                                final int progress = (int) (done * 100 / total);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    conn.disconnect();
                    // ok is set only after both streams have closed without error, so a partial
                    // file never reaches install.
                    ok = true;
                } catch (Exception e) {
                    System.out.println("apk download failed: " + e);
                }
                final boolean downloaded = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (downloaded) {
                            install(activity, apk);
                        } else {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private static void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, "com.daldania.app.diandian.provider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
