/*
 * Builds shared JCA objects once in the static block and offers two helpers: a Base64 SHA-1 digest
 * of a string, and AES encryption of a string under a Base64-encoded key. Both helpers encode text
 * as UTF-8 and return Base64 without line breaks, reusing the same static digest and cipher on
 * every call.
 */
package com.elnerio.android.lib.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    private static KeyGenerator keyGenerator = null;

    private static MessageDigest digest = null;

    private static Cipher encryptCipher = null;

    private static Cipher decryptCipher = null;

    static {
        // If the provider lacks any of these algorithms, the RuntimeException aborts class
        // initialization, so the first use of CryptoUtil fails with ExceptionInInitializerError.
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            digest = MessageDigest.getInstance("SHA-1");
            encryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            decryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
        } catch (NoSuchAlgorithmException error) {
            throw new RuntimeException(error);
        } catch (NoSuchPaddingException error) {
            throw new RuntimeException(error);
        }
    }

    public static String sha1Base64(String value) {
        // Null or empty input returns null instead of a digest.
        if (value == null || value.length() == 0) {
            return null;
        } else {
            try {
                byte[] bytes = value.getBytes("UTF-8");
                byte[] digestData = digest.digest(bytes);
                // A SHA-1 digest is 20 bytes, so the result is always 28 Base64 characters.
                return Base64.encodeToString(digestData, Base64.NO_WRAP);
            } catch (UnsupportedEncodingException exp) {
                throw new IllegalStateException(exp);
            }
        }
    }

    public static String aesEncrypt(String value, String aesKey)
            throws PaymentException {
        try {
            byte[] data = value.getBytes("UTF-8");
            // Always adds 1 to 16 zero bytes because NoPadding needs whole 16-byte blocks: 10
            // bytes pad to 16, a 16-byte value grows to 32, and an empty value becomes a single
            // 16-byte block.
            byte[] paddedData = new byte[data.length + (16 - data.length % 16)];
            Arrays.fill(paddedData, (byte) 0);
            System.arraycopy(data, 0, paddedData, 0, data.length);
            // The decoded key must be 16, 24 or 32 bytes; any other size fails in init with a
            // GeneralSecurityException, which is rethrown below as PaymentException carrying its
            // message.
            byte[] keyData = Base64.decode(aesKey, Base64.NO_WRAP);
            SecretKeySpec key = new SecretKeySpec(keyData, "AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = encryptCipher.doFinal(paddedData);
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException exp) {
            throw new IllegalStateException(exp);
        } catch (GeneralSecurityException error) {
            throw new PaymentException(error.getMessage());
        }
    }

}
