/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. The key comes from the first eight bytes of a string. The public
 * string methods turn text into default-charset bytes and call the private byte-array cipher
 * methods. They convert to or from Base64 through NetBase64, and any exception along the way makes
 * them return null instead of throwing.
 */
package com.ss.baselib.base.stat.retrofit.ss;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.StringUtils;

public final class DESUtils {
    private static String DES_PASSWORD = "DES_KEY_PLACEHOLDER";

    /**
     * Arrays.copyOf cuts longer input to 8 bytes and pads shorter input with zero bytes, so every
     * key string yields the 8-byte array DES needs; e.g. a 5-byte key gets three trailing zeros.
     */
    private static byte[] getKeyBytes(byte[] keyCode) {
        return Arrays.copyOf(keyCode, 8);

    }

    private static Key getKey(byte[] keyCode) {
        return new SecretKeySpec(keyCode, "DES");
    }

    private static byte[] encrypt(byte[] cleartext, byte[] keyCode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(cleartext == null) {
            throw new IllegalArgumentException("Specified data must not be null");
        } else if(keyCode == null) {
            throw new IllegalArgumentException("Specified key must not be null");
        } else {
            // ECB encrypts each 8-byte block on its own, and PKCS5 padding always adds 1 to 8
            // bytes, so a 5-byte input becomes 8 bytes of ciphertext and an 8-byte input becomes
            // 16.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyCode));
            return cipher.doFinal(cleartext);
        }
    }

    private static byte[] decrypt(byte[] ciphertext, byte[] keyCode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if(ciphertext == null) {
            throw new IllegalArgumentException("Specified data must not be null");
        } else if(keyCode == null) {
            throw new IllegalArgumentException("Specified key must not be null");
        } else {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(keyCode));
            return cipher.doFinal(ciphertext);
        }
    }

    public static String encrypt(String input) {
        try {
            byte[] key_byte = getKeyBytes(DES_PASSWORD.getBytes(Charset.defaultCharset()));
            // Encrypting and decrypting must run under the same default charset for both text and
            // key; decrypt undoes these steps in reverse order.
            return StringUtils.newStringUtf8(NetBase64.encodeBase64(encrypt(input.getBytes(Charset.defaultCharset()), key_byte), false, true));
        }catch (Exception e){

        }
        return null;
    }

    public static String decrypt(String source) {
        return decrypt(source, DES_PASSWORD);
    }

    /**
     * Decrypts with the given key instead of the built-in one, e.g. the key of a @Decrypt.
     */
    public static String decrypt(String source, String key) {
        try {
            // Any key string is accepted because it is cut or zero-padded to 8 bytes; a wrong key
            // normally fails the padding check in doFinal, and that exception ends as a null
            // return.
            byte[] key_byte = getKeyBytes(key.getBytes(Charset.defaultCharset()));
            byte[] source_byte = NetBase64.decodeBase64(source);
            byte[] data = decrypt(source_byte, key_byte);
            if(data == null){
                return null;
            }
            return new String(data, Charset.defaultCharset());
        }catch (Exception e){

        }
        return null;
    }
}
