/*
 * Turns a local file path into a stored object address in two network steps: a signature request
 * through YzServiceImpl, then an HTTP PUT on a worker thread. Each instance holds the target URL,
 * source path and object name, all fixed at construction. start is the only entry point, and
 * upload runs only after a signature has arrived. startAll chains instances so that each upload
 * starts from the previous one's success callback.
 */
package com.daldania.app.diandian.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.R;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads one file to the object storage (cos_upload_url) under the given name: asks the server for
 * a temporary upload signature (getCOSTmpSign), PUTs the file to cos_upload_url + fileName with
 * that signature as its Authorization, and answers the file's address as the result data. Both
 * answers come on the main thread.
 */
public class UploadCosUtil {

    private final String uploadUrl;
    private final String path;
    private final String fileName;
    /**
     * Posts the upload outcome back to the main thread, because upload does its network work on a
     * plain Thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadCosUtil(Context context, String path, String fileName) {
        this.uploadUrl = context.getString(R.string.cos_upload_url);
        this.path = path;
        this.fileName = fileName;
    }

    public void start(final DdResult.Callback cb) {
        // Without a logged-in user no signature can be requested, so this fails at once with
        // status 2 and makes no network call.
        if (UserHolder.getInstance().getUser() == null) {
            cb.failed(DdResult.build(2, "请先登录"));
            return;
        }
        YzServiceImpl.getInstance().getCOSTmpSign(UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A callback that reaches success can still carry a non-200 status or no data, and
                // both count as failure; when the result itself is null, a 500 result is built so
                // cb never receives null.
                if (result == null || result.getStatus() != 200 || result.getData() == null) {
                    cb.failed(result != null ? result : DdResult.build(500, "上传签名获取失败"));
                    return;
                }
                // The signature data is used as it stands, through String.valueOf, as the
                // Authorization header of the PUT.
                upload(String.valueOf(result.getData()), cb);
            }

            @Override
            public void failed(DdResult result) {
                cb.failed(result);
            }
        });
    }

    /**
     * Uploads the files at paths one after another, each under a new name with the file's own
     * extension, and answers the list of their addresses in the same order; the first failure answers.
     */
    public static void startAll(final Context context, final List<String> paths, final DdResult.Callback cb) {
        final List<String> addresses = new ArrayList<>();
        // The anonymous callback drives itself. Calling success(null) once starts the chain; each
        // finished upload calls success again with its address, which is appended, and the next
        // upload takes the path at index addresses.size().
        new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null) addresses.add(String.valueOf(result.getData()));
                // With an empty list, the very first call finds 0 == 0 and answers an empty list
                // without uploading; with two paths, it answers right after the second address is
                // added.
                if (addresses.size() == paths.size()) {
                    cb.success(DdResult.ok(addresses));
                    return;
                }
                String name = new File(paths.get(addresses.size())).getName();
                // The extension keeps its dot, so photo.jpg gives .jpg; a name without a dot gives
                // an empty extension, and the object is then named by the random UUID alone.
                String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                new UploadCosUtil(context, paths.get(addresses.size()), UUID.randomUUID() + ext).start(this);
            }

            @Override
            public void failed(DdResult result) {
                cb.failed(result);
            }
        }.success(null);
    }

    private void upload(final String authorization, final DdResult.Callback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DdResult answer;
                boolean ok = false;
                try {
                    // The whole file is read into memory before connecting, so a missing file
                    // fails here with an exception before any request is made.
                    byte[] bytes = Files.readAllBytes(new File(path).toPath());
                    String address = uploadUrl + fileName;
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Authorization", authorization);
                    conn.setRequestProperty("Content-Type", "image/jpeg");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(bytes);
                    }
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    // Any 2xx status counts as success, for example 200 or 204; a 403 answers code
                    // 403 with the message.
                    ok = code / 100 == 2;
                    answer = ok ? DdResult.ok(address) : DdResult.build(code, "上传失败 HTTP " + code);
                } catch (Exception e) {
                    // Failures in reading, connecting or writing all answer status -1 with the
                    // exception text.
                    answer = DdResult.build(-1, "上传失败: " + e);
                }
                final DdResult result = answer;
                final boolean success = ok;
                // Both outcomes are delivered on the main thread through mainHandler, which also
                // makes startAll's chained calls run there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) cb.success(result);
                        else cb.failed(result);
                    }
                });
            }
        }).start();
    }
}
