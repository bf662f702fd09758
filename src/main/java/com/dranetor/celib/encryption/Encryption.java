/*
 * Contract for turning a cleartext string into cyphertext and back.
 */
package com.dranetor.celib.encryption;

public interface Encryption {
    
    String encrypt(String cleartext);
    
    String decrypt(String cyphertext);
}
