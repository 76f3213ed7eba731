// Stand-in for the services configuration of the Huawei AppGallery Connect SDK (com.huawei.agconnect.config).
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's agconnect-services.json from its assets.
 */
public class AGConnectServicesConfig {
    private static final String FILE_NAME = "agconnect-services.json";

    private final JSONObject json;

    private AGConnectServicesConfig(JSONObject json) {
        this.json = json;
    }

    /** A missing or unreadable file gives a config in which every value is null. */
    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json;
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                json = new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            json = new JSONObject();
        }
        return new AGConnectServicesConfig(json);
    }

    /** path names nested keys with "/", e.g. "client/app_id"; null when any step is missing. */
    public String getString(String path) {
        String[] keys = path.split("/");
        JSONObject node = json;
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(keys[keys.length - 1]);
        return value == null ? null : String.valueOf(value);
    }
}
