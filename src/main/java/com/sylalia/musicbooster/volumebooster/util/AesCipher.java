/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding. The caller passes the key and IV
 * as strings. crypt copies their UTF-8 bytes into fixed 32-byte key and 16-byte IV buffers that
 * persist across calls, then runs the single shared Cipher. decrypt is the public entry point and
 * always selects the DECRYPT branch.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.util.Base64;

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

public class AesCipher {
    /**
     * Always 32 bytes long, so SecretKeySpec always gets an AES-256 key whatever the length of the
     * key string.
     */
    byte[] key = new byte[32];
    byte[] iv = new byte[16];
    /**
     * Created when the object is built, which is why the constructor declares the lookup
     * exceptions. One instance is reused for every call.
     */
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    }

    private String crypt(String text, String key, CipherMode cipherMode, String iv) throws UnsupportedEncodingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        // Key bytes beyond 32 are dropped. For example, a 40-byte key uses its first 32 bytes. A
        // shorter key fills only the leading bytes of the buffer, and the rest keep their earlier
        // contents.
        int keyLength = key.getBytes("UTF-8").length;
        if (key.getBytes("UTF-8").length > this.key.length) {
            keyLength = this.key.length;
        }
        // Same rule for the IV: at most 16 bytes are copied.
        int ivLength = iv.getBytes("UTF-8").length;
        if (iv.getBytes("UTF-8").length > this.iv.length) {
            ivLength = this.iv.length;
        }
        System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, keyLength);
        System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, ivLength);

        SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(this.iv);

        String result = "";
        //Encryption
        if(cipherMode.equals(CipherMode.ENCRYPT)){
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] results = cipher.doFinal(text.getBytes("UTF-8"));
            result = Base64.encodeToString(results, Base64.NO_WRAP);
        }

        //Decryption
        if (cipherMode.equals(CipherMode.DECRYPT)){
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // The input must be Base64 without line breaks. Invalid Base64 makes Base64.decode
            // throw IllegalArgumentException.
            byte[] decode = Base64.decode(text.getBytes(), Base64.NO_WRAP);
            // A wrong key, wrong IV or damaged ciphertext usually fails here with
            // BadPaddingException.
            byte[] decrypted = cipher.doFinal(decode);
            // Converts the plaintext bytes with the platform default charset, which is UTF-8 on
            // Android.
            result = new String(decrypted);
        }
        return result;
    }

    public String decrypt(String text, String key, String iv)
            throws InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return crypt(text, key, CipherMode.DECRYPT, iv);
    }

    private enum CipherMode {
        ENCRYPT,
        DECRYPT
    }
}
