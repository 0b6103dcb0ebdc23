/*
 * Holds the app's one AES decryptor. The first getInstance builds an AesCipher and loads its key
 * and IV from the native library. decryptValue then turns an encrypted string into plain text, or
 * into an empty string when anything fails.
 */
package com.sylalia.musicbooster.volumebooster.util;

import com.sylalia.musicbooster.volumebooster.controller.StaticLibrary;

public class CryptoManager {

    public static CryptoManager instance;
    private AesCipher cipher;
    private String key = null;
    private String vector = null;

    /**
     * If AesCipher creation or a native getter throws, the error is only printed. The instance
     * still exists, and every later decryptValue call returns "".
     */
    private CryptoManager(){
        try {
            cipher = new AesCipher();
            this.setKeys(StaticLibrary.getKey(), StaticLibrary.getVector());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    /**
     * Any failure, including a null cipher or bad input, is swallowed and yields "". Callers
     * cannot tell a failed decryption from an empty value.
     */
    public String decryptValue(String value){
        String decryptedValue = "";
        try {
            decryptedValue = cipher.decrypt(value, key, vector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedValue;
    }

    /**
     * Replaces the key and IV for all later decryptValue calls on the shared instance.
     */
    public void setKeys(String key, String vector){
        this.key = key;
        this.vector = vector;
    }
}
