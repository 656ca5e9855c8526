/*
 * Builds the request signature from five fixed parameters. A TreeMap orders them by name, null or
 * empty values are skipped, and the private key is appended last. The MD5 digest of the UTF-8
 * string becomes 32 uppercase hex characters.
 */
package net.ralrivel.pay.thirdparty.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import net.ralrivel.pay.thirdparty.cedupay.data.CedupayRequestData;

/**
 * 支付请求签名：非空的请求参数按名称排序拼成 "k1=v1&k2=v2"，末尾加 "&key=私钥"，取 UTF-8 的 MD5（大写十六进制）。
 * customContent 和 sign 不参与签名。
 */
public class CedupaySignature {

    public static String getSignature(CedupayRequestData data) {
        Map<String, String> params = new TreeMap<>();
        params.put("appId", data.getAppId());
        params.put("merchantNo", data.getMerchantNo());
        params.put("notifyUrl", data.getNotifyUrl());
        params.put("payCenterOrderNo", data.getPayCenterOrderNo());
        params.put("totalFee", data.getTotalFee());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // With only appId "a" and totalFee "1" set, the input is "appId=a&totalFee=1&key="
            // followed by the private key.
            if (e.getValue() != null && e.getValue().length() > 0) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        // A null private key is appended as the text "null".
        sb.append("key=").append(data.getPrivateKey());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both exceptions are rethrown unchecked because every Java platform must support MD5
            // and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
