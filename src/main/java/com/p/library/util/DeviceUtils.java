/*
 * Reads device identity values from Android settings and build constants, and hashes text to
 * lowercase hex with MD5.
 */
package com.p.library.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String hardwareId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ID is the MD5 of ANDROID_ID followed by the build serial; a null ANDROID_ID joins in
        // as the text "null".
        return md5(hardwareId + Build.SERIAL);
    }


    public static String getModel() {
        String model;
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            model = "NULL";
        }
        return model;
    }

    /**
     * Returns 32 lowercase hex digits, two per digest byte. A null input throws from getBytes, and
     * if MD5 is unavailable the input comes back unchanged.
     */
    public static String md5(String in) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                String hex = Integer.toHexString(hash[i] & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a"; padding makes it "0a"
                // and keeps every byte two digits wide.
                if(hex.length() < 2){
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return in;
    }

    public static String getManufacturer() {
        // Falls back to "NULL" only if reading the build field throws.
        String manufacturer = "NULL";
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

}
