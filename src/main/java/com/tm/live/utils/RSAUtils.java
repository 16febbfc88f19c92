/*
 * loadPublicKey parses the Base64 key text into a PublicKey, which encryptData then uses for a
 * single-block encryption.
 */
package com.tm.live.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 登录密码的 RSA 公钥加密
 */
public class RSAUtils {

    /**
     * 从 Base64 编码的 X.509 公钥读取公钥
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        // Malformed Base64 or key bytes throw, and the throws clause passes that to the caller.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
    }

    /**
     * 用公钥加密（Android 的 "RSA" 即 RSA/ECB/NoPadding），失败时返回 null
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Input longer than the key's modulus makes doFinal throw, which ends in the null
            // return.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
