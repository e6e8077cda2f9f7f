/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext
 * as Base64 text without line breaks. The seed is never the key itself. Instead, getRawKey seeds a
 * SHA1PRNG generator with the seed bytes and lets a KeyGenerator draw a 128-bit key from it, so
 * encrypt and decrypt agree only when the seeded generator yields the same bytes for the same
 * seed. generateKey produces a random 40-character uppercase hex string intended as such a seed.
 */
package com.ixretra.aircondition.common;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密与解密
 */
public class AesUtils {
    private static final String TAG = "AesUtils";
    private static final String HEX = "0123456789ABCDEF";
    private static final String AES = "AES";
    private static final String SHA1PRNG = "SHA1PRNG";
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

    //生成key
    public static String generateKey() {
        // Twenty random bytes become 40 hex characters; null is returned when SHA1PRNG is
        // unavailable.
        try {
            SecureRandom random = SecureRandom.getInstance(SHA1PRNG);
            byte[] seed = new byte[20];
            random.nextBytes(seed);
            String key = toHex(seed);
            BLCommonUtils.bytesToHexString(seed);
            return key;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "generateKey: ", e);
            return null;
        }
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(AES);
        SecureRandom sr;
        // From API level 17 the generator is requested from the provider named "Crypto"; earlier
        // levels use the default provider.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance(SHA1PRNG, "Crypto");
        } else {
            sr = SecureRandom.getInstance(SHA1PRNG);
        }
        // The seed is applied before kgen.init draws key bytes from the generator.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    //加密
    public static String encrypt(String seed, String cleartext) {
        // Null or empty text is returned unchanged, and any failure returns null instead of
        // throwing.
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext;
        }
        try {
            byte[] result = encrypt(seed, cleartext.getBytes());
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] encrypt(String seed, byte[] clear) throws Exception {
        byte[] raw = getRawKey(seed.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        // The IV is a zero-filled array of the cipher's block size, 16 bytes for AES, so decrypt
        // can rebuild it without storing it alongside the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec( new byte[cipher.getBlockSize()]));
        return cipher.doFinal(clear);
    }

    //解密
    public static String decrypt(String seed, String encrypted) {
        // Null or empty input is returned unchanged; bad Base64, a wrong seed or a padding error
        // ends in the catch and returns null.
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] enc = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] result = decrypt(seed, enc);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decrypt(String seed, byte[] encrypted) throws Exception {
        byte[] raw = getRawKey(seed.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec( new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encrypted);
    }


    /**
     * Each byte becomes two uppercase hex digits, so the output is twice the array length; a null
     * array gives an empty string.
     */
    public static String toHex(byte[] buf) {
        // 如果数组为null则返回空串
        if (buf == null) {
            return "";
        }

        // 格式化为大写
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // High nibble first: byte 0x0A gives "0A" and byte -1 gives "FF", where masking with 0x0f
        // strips the sign bits that the shift carries in.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
