/*
 * Encrypts and decrypts strings with AES and returns the ciphertext as Base64 text. Each string
 * key becomes a 16-byte AES key by hashing its UTF-8 bytes with MD5. The same key string therefore
 * always gives the same key, and a value only round-trips when both calls use the same key string.
 * The public String methods log any failure and rethrow it as an unchecked RuntimeException, while
 * the byte-level helpers do the cipher work. getRawKey produces a random 16-byte key in the raw
 * form the byte-level encrypt takes.
 */
package com.melvivik.powerschool.android.config;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {

    private static final String ENCRYPTION_ALGORITHM = "AES";
    private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
    /**
     * Key length in bits for getRawKey only; the string-key path gets its 128 bits from the
     * 16-byte MD5 digest.
     */
    private static final int KEY_SIZE = 128;
    private static final String TAG = "LocalDataUtils";
    /**
     * Default key string for the one-argument overloads; it is hashed before use, so its length
     * does not matter.
     */
    private static final String ENCRYPTION_KEY =  "e@2}?1??)t??F??";
    private static final String UTF8_ENCODING = "UTF-8";

    private EncryptionUtils() {
    }

    /**
     * Pairs with decrypt(String): both use the default key, so the output of one is valid input to
     * the other.
     */
    public static String encrypt(String clearText) {
        return encrypt(ENCRYPTION_KEY, clearText);
    }
    
    public static String decrypt(String encryptedText) {
        return decrypt(ENCRYPTION_KEY, encryptedText);
    }

    public static String encrypt(String key, String clearText) {
        try {
            byte[] rawKeyBytes = getMD5MessageDigest(getUTF8EncodedBytes(key));
            // Base64.DEFAULT wraps the output into lines and ends it with a newline; decrypt
            // decodes with the same flag, which accepts that layout. A null clearText fails in
            // getBytes and surfaces as a RuntimeException.
            return Base64.encodeToString(encrypt(rawKeyBytes, getUTF8EncodedBytes(clearText)), Base64.DEFAULT);
        } catch (Exception ex) {
            Log.e(EncryptionUtils.TAG , "Error decrypting", ex);
            throw new RuntimeException(ex);
        }
    }
    
    public static String decrypt(String key, String encryptedString) {
        try {
            byte[] rawKeyBytes = getMD5MessageDigest(getUTF8EncodedBytes(key));
            // Decrypting with a key other than the one used to encrypt, or from altered Base64,
            // normally fails in doFinal, and that failure is rethrown unchecked.
            byte[] decryptedBytes = decrypt(rawKeyBytes, Base64.decode(encryptedString, Base64.DEFAULT));
            return new String(decryptedBytes, UTF8_ENCODING);
        } catch (Exception ex) {
            Log.e(EncryptionUtils.TAG , "Error decrypting", ex);
            throw new RuntimeException(ex);
        }
    }

    static byte[] encrypt(byte[] rawKeyBytes, byte[] clearBytes) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKeyBytes, ENCRYPTION_ALGORITHM);
        // Plain "AES" leaves the mode and padding to the provider's defaults; encrypt and decrypt
        // request it the same way, so their settings match.
        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encryptedBytes = cipher.doFinal(clearBytes);
        return encryptedBytes;
    }

    private static byte[] decrypt(byte[] rawKeyBytes, byte[] encryptedBytes) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKeyBytes, ENCRYPTION_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return decryptedBytes;
    }

    static byte[] getRawKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM);
            SecureRandom secureRandom = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
            // Without an explicit seed the SHA1PRNG seeds itself, so successive calls return
            // different 16-byte keys.
            keyGenerator.init(KEY_SIZE, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();
            byte[] rawKey = secretKey.getEncoded();
            return rawKey;
        } catch (NoSuchAlgorithmException ex) {
            Log.e(EncryptionUtils.TAG , "could not get instance of Key generator",ex);
            throw new RuntimeException(ex);
        }
    }
    
    private static byte[] getUTF8EncodedBytes(String string) throws UnsupportedEncodingException {
        return string.getBytes(UTF8_ENCODING);
    }

    private static byte[] getMD5MessageDigest(byte[] sourceBytes) throws Exception {
        return getMessageDigest(sourceBytes, "MD5");
    }
    
    private static byte[] getMessageDigest(byte[] sourceBytes, String algorithm) throws Exception {
        // A new MessageDigest is made on every call, so no digest state is shared between callers;
        // an unknown algorithm name throws NoSuchAlgorithmException.
        MessageDigest msgDigest = MessageDigest.getInstance(algorithm);
        byte[] digestBytes = msgDigest.digest(sourceBytes);
        return digestBytes;
    }

}
