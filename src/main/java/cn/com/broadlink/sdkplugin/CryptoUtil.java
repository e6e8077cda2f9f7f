/*
 * Static helpers for hashing, AES encryption and decryption, hex conversion and logging under the
 * SDK log tag. MD5 and SHA-1 digests are turned into lowercase hex by toHex. shuffleMd5Key
 * reorders an MD5 digest into a 16-byte key for the CBC encryption helpers, which pad input to
 * whole blocks. Each helper catches its exceptions and returns an empty string or null instead of
 * throwing.
 */
package cn.com.broadlink.sdkplugin;

import android.util.Log;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CryptoUtil {

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();
        String hex = "";
        for (int i = 0; i < buf.length; i++) {
            // The mask 255 turns a signed byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff". A value below 16, such as 10 ("a"), gets a leading 0 to become "0a".
            hex = Integer.toHexString(buf[i] & 255);
            if (hex.length() < 2) {
                result.append(0);
            }
            result.append(hex);
        }
        // Output is always two characters per byte, for example 32 characters for a 16-byte MD5
        // digest.
        return result.toString().toLowerCase();
    }

    private static String md5Hex(String str) {
        // getBytes() uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        return md5Hex(str.getBytes());
    }

    static String md5Hex(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            return toHex(digest.digest());
        } catch (Exception e) {
            // On failure the exception is logged and an empty string is returned in place of the
            // hash.
            logException(e);
            return "";
        }
    }

    private static byte[] md5Digest(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            return digest.digest();
        } catch (Exception e) {
            logException(e);
            // Returns null on failure rather than an empty array.
            return null;
        }
    }

    private static String sha1Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(input.getBytes());
            return toHex(digest.digest());
        } catch (Exception e) {
            // Unlike the MD5 helpers, a failure here is returned as an empty string without being
            // logged.
            return "";
        }
    }

    private static byte[] shuffleMd5Key(String input) {
        int[] shuffleKeyIndex = new int[] {
                7, 12, 3, 0, 11, 15, 2, 4, 5, 9, 14, 1, 13, 10, 8, 6
        };
        byte[] md5Key = new byte[16];
        byte[] bytes = input.getBytes();
        byte[] result = md5Digest(bytes);
        // Key byte i takes digest byte shuffleKeyIndex[i]. For example, key byte 0 is digest byte
        // 7 and key byte 1 is digest byte 12, and the result is always 16 bytes.
        for (int i = 0; i < 16; i++) {
            md5Key[i] = result[shuffleKeyIndex[i]];
        }
        return md5Key;
    }

    private static byte[] aesEncrypt(byte[] key, String input) {
        // A fixed 16-byte IV, one AES block, shared by every call through this overload.
        byte[] iv = new byte[] {
                -22, -86, -86, 58, -69, 88, 98, -94, 25, 24, -75, 119, 29, 22, 21, -86
        };
        return aesEncrypt(iv, key, input);
    }

    private static byte[] aesEncrypt(byte[] iv, byte[] key, String input) {
        try {
            byte[] bytes = input.getBytes();

            Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
            int blockSize = cipher.getBlockSize();

            int length = bytes.length;
            // The plaintext is padded by hand to a whole number of blocks. With 16-byte blocks, 20
            // bytes become 20 + (16 - 4) = 32, and the 12 extra bytes stay zero from the new
            // array. 32 bytes stay 32, and empty input stays 0.
            if (length % blockSize != 0)
                length = length + (blockSize - (length % blockSize));
            byte[] plaintext = new byte[length];
            System.arraycopy(bytes, 0, plaintext, 0, bytes.length);

            // AES accepts 16-, 24- or 32-byte keys, and shuffleMd5Key supplies 16.
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");

            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(plaintext);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The parameter order here is key, iv, input, while aesEncrypt takes iv, key, input.
     */
    private static byte[] aesDecrypt(byte[] key, byte[] iv, byte[] input) {
        if (input == null)
            return null;
        byte[] plain = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            plain = cipher.doFinal(input);
        } catch (Exception e) {
            // After an exception, plain is still null, so null is returned.
            e.printStackTrace();
        }
        return plain;
    }

    private static byte[] hexToBytes(String hexString) {
        // Two hex characters make one byte, and an odd trailing character is ignored. For example,
        // "abc" yields one byte from "ab" = 171, stored as -85. A non-hex pair throws
        // NumberFormatException.
        int len = (hexString.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    protected static void logException(Exception e) {
        Log.e(SdkConstants.logTag, "Exception: " + e.toString(), e);
    }

    private static void logVerbose(String message) {
        Log.v(SdkConstants.logTag, message);
    }

    private static void logDebug(String message) {
        Log.d(SdkConstants.logTag, message);
    }

    private static void logError(String message) {
        Log.e(SdkConstants.logTag, message);
    }

    private static boolean regexMatches(String pattern, String source) {
        Pattern patternCompiled = Pattern.compile(pattern);
        Matcher matcher = patternCompiled.matcher(source);
        // matches() requires the whole source to fit the pattern, not just a part of it.
        return matcher.matches();
    }
}
