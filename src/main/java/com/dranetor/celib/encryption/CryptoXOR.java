package com.dranetor.celib.encryption;

/**
 * This class provides a XOR crypto system for encrypting the passed
 * in arrays of bytes using a straight forward exclusive-or of the
 * cleartext with the key.
 */
public class CryptoXOR implements CryptoSystem {

  /////////////////////////////// PUBLIC MEMBERS ///////////////////////////////

  /**
   * Encrypts the cleartext array by exclusive-or with the passed in key,
   * repeating the key as often as needed.  The output array must have the
   * same length as the input array.
   *
   * cleartext     Input array of bytes to be encrypted using the key.
   * cyphertext    Output array of bytes after encryption.
   * key           Array of bytes making up the encryption key.
   *
   * exception com.dranetor.celib.encryption.EncryptionException thrown when this can't be done.
   */
   public void encrypt(byte[] cleartext, byte[] cyphertext, byte[] key)
         throws EncryptionException {

      if (cleartext.length != cyphertext.length) {
         throw new EncryptionException.OutputTooSmall(cleartext.length);
      }

      int length = cleartext.length;

      for (int index = 0, kindex = 0; index < length; index++) {
         cyphertext[index] = (byte) (cleartext[index] ^ key[kindex]);
         kindex = (kindex + 1) % key.length;
      }
   }

public int getBlockSize() {
	return 8;
}

public void decrypt(byte[] i_key, byte[] i_cyphertext, int i_cypheroffset, long i_IV, byte[] o_cleartext, int i_clearoffset) throws EncryptionException 
{
	encrypt(i_key, i_cyphertext, i_cypheroffset, i_IV, o_cleartext, i_clearoffset);
}

public void encrypt(byte[] i_key, byte[] i_cleartext, int i_clearoffset, long i_IV, byte[] o_cyphertext, int i_cypheroffset) throws EncryptionException 
{
    if (o_cyphertext.length - i_cypheroffset < i_cleartext.length - i_clearoffset) {
        throw new EncryptionException.OutputTooSmall(i_cleartext.length - i_clearoffset);
     }

     int length = i_cleartext.length - i_clearoffset;

     for (int index = 0, kindex = 0; index < length; index++) {
        o_cyphertext[index+i_cypheroffset] = (byte) (i_cleartext[index+i_clearoffset] ^ i_key[kindex]);
        kindex = (kindex + 1) % i_key.length;
     }
}

public int getKeySize() {
	return 8;
}

}
