/*
 * Static helpers: encrypt hands its work to AesUtils with KEY, decrypt reverses it with its own
 * AES/CBC cipher, and getSignature hashes the app's signing certificate. All three return null on
 * failure, so callers must check for null.
 */
package com.pronvpn.jnitool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.p.library.util.AesUtils;
import com.p.library.util.DeviceUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one scheme for stored values, request bodies and server answers: AES/CBC with the key
 * below and AesUtils' IV, as Base64 text. What encrypt (or AesUtils.encrypt with KEY) writes,
 * decrypt reads.
 */
public class JNITool {

    /**
     * Its UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long.
     */
    public static final String KEY = "AES_KEY_16_BYTES";

    public static String encrypt(String text) {
        try {
            // Any failure, from the cipher or from the text, is printed and null is returned.
            return AesUtils.encrypt(text, KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV here must match the one AesUtils.encrypt uses; with CBC a different IV
            // garbles the first decrypted block.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"),
                    new IvParameterSpec("abcdefghijklmnop".getBytes()));
            // Base64 DEFAULT accepts line breaks; bad Base64, a wrong key or bad padding ends in
            // the catch and returns null.
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5 of the app's first signing certificate, or null when the package has none.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A package with no signatures yields null rather than an exception.
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // The hash is taken over the Base64 text of the first certificate, not over its raw
            // bytes.
            return DeviceUtils.md5(new String(Base64.encode(info.signatures[0].toByteArray(), Base64.NO_WRAP)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
