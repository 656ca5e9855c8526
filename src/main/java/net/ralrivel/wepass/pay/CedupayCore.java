package net.ralrivel.wepass.pay;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pay.thirdparty.cedupay.data.CedupayRequestData;

/**
 * 支付中心请求数据的加密：请求数据转JSON后用私钥AES加密
 */
public class CedupayCore {

    public static String encryptRequestData(CedupayRequestData data) {
        try {
            return AESTool.encrypt(GsonUtils.toJson(data), data.getPrivateKey());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
