// Stand-in for the push manager of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Registers the device and binds accounts. The device token is made here once per install and
 * kept in the preferences. Each result goes to the callback on the main thread and, as a push
 * intent, to the app's XGPushBaseReceiver.
 */
public class XGPushManager {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNTS = "accounts";

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public int accountType;
        public String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // The token is a random UUID with its dashes removed, made on the device with no
            // server call. This is unlike the TPNS SDK, whose registerPush gets the token from the
            // push server.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        Intent intent = pushIntent(context, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        succeed(context, callback, token, intent);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.prefs(context).edit().remove(KEY_TOKEN).remove(KEY_ACCOUNTS).apply();
        succeed(context, callback, null, pushIntent(context, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    /** Binds each account to this device; fails when the device is not registered. */
    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            fail(callback, "device not registered");
            return;
        }
        Set<String> bound = new HashSet<>(prefs.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        for (AccountInfo info : accounts) {
            bound.add(info.accountName);
        }
        prefs.edit().putStringSet(KEY_ACCOUNTS, bound).apply();
        Intent[] intents = new Intent[accounts.size()];
        for (int i = 0; i < intents.length; i++) {
            intents[i] = pushIntent(context, XGPushBaseReceiver.TYPE_SET_ACCOUNT);
            intents[i].putExtra(XGPushBaseReceiver.EXTRA_NAME, accounts.get(i).accountName);
        }
        succeed(context, callback, token, intents);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        Set<String> bound = new HashSet<>(prefs.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        bound.remove(account);
        prefs.edit().putStringSet(KEY_ACCOUNTS, bound).apply();
        Intent intent = pushIntent(context, XGPushBaseReceiver.TYPE_DELETE_ACCOUNT);
        intent.putExtra(XGPushBaseReceiver.EXTRA_NAME, account);
        succeed(context, callback, prefs.getString(KEY_TOKEN, null), intent);
    }

    private static Intent pushIntent(Context context, String type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        return intent;
    }

    /** Sends the push intents to the app's receiver, then tells the callback. */
    private static void succeed(final Context context, final XGIOperateCallback callback, final Object data,
                                final Intent... intents) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Intent intent : intents) {
                    context.sendBroadcast(intent);
                }
                if (callback != null) {
                    callback.onSuccess(data, 0);
                }
            }
        });
    }

    private static void fail(final XGIOperateCallback callback, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(null, -1, msg);
                }
            }
        });
    }
}
