/*
 * Hands out one shared SIEncryption instance, created when the class loads.
 */
package com.dranetor.celib.encryption;

public class EncryptionFactory {

    private static Encryption s_encryption = new SIEncryption();
    public static Encryption getDefaultEncryption() {
        return s_encryption;
    }
}
