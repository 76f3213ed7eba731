/*
 * Parses the raw result map of an authorization call into three fields, leaving any that are
 * absent as null.
 */
package com.daldania.app.diandian.common.zfb;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay authorization (AuthTask.authV2): resultStatus ("9000" when the user agreed),
 * and from the result text "k=v&k=v" the result_code ("200" on success) and the auth_code the
 * server exchanges for the account. removeBrackets strips the quotes around the values.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null; a missing or empty result text keeps
        // resultStatus but leaves resultCode and authCode null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            // Pairs with no '=' or starting with '=' are skipped; only the first '=' splits the
            // pair, so a value may itself contain '='.
            if (i <= 0) continue;
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            // With removeBrackets set, a value written as "abc" becomes abc; an unquoted value is
            // left unchanged.
            if (removeBrackets) value = removeBrackets(value);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // Each quote is removed on its own, so a value with only a leading quote loses just that
        // one.
        if (value.startsWith("\"")) value = value.substring(1);
        if (value.endsWith("\"")) value = value.substring(0, value.length() - 1);
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
