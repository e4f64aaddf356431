/*
 * Encrypts a UTF-8 string with AES in CBC mode under a 16-byte key built from a text key, then
 * returns the ciphertext as Base64 text through the Base64 class. A null key prints a message and
 * returns null instead of throwing.
 */
package com.p.library.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String encrypt(String s, String keyStr) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (keyStr == null) {
            System.out.print("密钥不能为空");
            return null;
        }

        // Short keys are filled out to 16 bytes, and each missing position gets
        // keyPadding[difLength]. For an ASCII key that value equals the number of missing
        // characters: key "abc" gives difLength 13, so bytes 3 to 15 all become 13. Longer keys
        // keep only their first 16 bytes and never use the padding.
        int difLength = 16 - keyStr.length();
        byte[] byteKey = keyStr.getBytes("utf-8");
        byte[] key = new byte[16];
        byte[] keyPadding = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

        for (int i = 0; i < 16; i++) {
            if(byteKey.length > i){
                key[i] = byteKey[i];
            }else {
                key[i] = keyPadding[difLength];
            }
        }

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        //使用CBC模式，需要一个向量iv，可增加加密算法的强度
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // The IV is fixed, so the same plaintext and key always give the same ciphertext.
        IvParameterSpec ivParameterSpec = new IvParameterSpec("abcdefghijklmnop".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(s.getBytes("utf-8"));

        return Base64.encode(encrypted);
    }


}
