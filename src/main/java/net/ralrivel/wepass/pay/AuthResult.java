package net.ralrivel.wepass.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus，以及 result 中的 result_code 和 auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String value : result.split("&")) {
            if (value.startsWith("result_code")) {
                resultCode = field(value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = field(value, removeBrackets);
            }
        }
    }

    private static String field(String pair, boolean removeBrackets) {
        String v = pair.substring(pair.indexOf('=') + 1);
        return removeBrackets && v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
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
