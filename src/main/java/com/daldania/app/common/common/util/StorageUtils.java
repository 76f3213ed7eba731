package com.daldania.app.common.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value storage (SharedPreferences). An Integer, Long, Boolean, Float or String is
 * read back as the type it was put with; the default is returned only when the key is absent. A
 * Double, which SharedPreferences can't hold, is kept as its text and comes back as a Double when
 * the default is one; any other value is kept as its text.
 */
public class StorageUtils {

    private static final String NAME = "dd_storage";
    private static StorageUtils mInstance;

    private final SharedPreferences prefs;

    private StorageUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mInstance = new StorageUtils(context);
    }

    public static StorageUtils getInstance() {
        return mInstance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public Object get(String key, Object defaultValue) {
        Object value = prefs.getAll().get(key);
        if (value instanceof String && defaultValue instanceof Double) return Double.valueOf((String) value);
        return value == null ? defaultValue : value;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
