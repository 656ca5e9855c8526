package net.ralrivel.wepass.pay;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与支付中心交换数据的AES加解密：密钥为私钥的MD5（128位），AES/ECB/PKCS5Padding，密文Base64
 */
public class AESTool {

    private static byte[] crypt(int mode, byte[] data, String privateKey) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(privateKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String content, String privateKey) throws Exception {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, content.getBytes("UTF-8"), privateKey), Base64.NO_WRAP);
    }

    public static String decrypt(String content, String privateKey) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.NO_WRAP), privateKey), "UTF-8");
    }
}
