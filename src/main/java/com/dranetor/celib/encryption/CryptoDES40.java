package com.dranetor.celib.encryption;

/**
 * This class provides a reduced-key DES crypto system.  Part of the passed
 * in key is cleared before the work is handed to the regular DES crypto
 * system.  Note that the caller's key array is modified.
 */
public class CryptoDES40 implements CryptoSystem {


  /////////////////////////////// PUBLIC MEMBERS ///////////////////////////////

  /**
   * Encrypts the cleartext array using the passed in key, after clearing
   * the first two key bytes and the top two bits of the third.
   *
   * i_key          Array of bytes making up the encryption key.
   * i_cleartext    Input array of bytes to be encrypted using the key.
   * i_clearoffset  Offset into the input array to start at.
   * i_IV           Initial value for the encryption.
   * o_cyphertext   Output array of bytes after encryption.
   * i_cypheroffset Offset into the output array to start at.
   *
   * see #decrypt
   * exception com.dranetor.celib.encryption.EncryptionException thrown when this can't be done.
   */
  public void encrypt(
      byte[] i_key, byte[] i_cleartext, int i_clearoffset, long i_IV,
      byte[] o_cyphertext, int i_cypheroffset)
      throws EncryptionException {
    // zero the first two bytes and keep only the low six bits of the third
    i_key[0] = 0;
    i_key[1] = 0;
    i_key[2] &= 0x3f;
    s_des.encrypt(
      i_key, i_cleartext, i_clearoffset, i_IV, o_cyphertext, i_cypheroffset
      );
  }

  /**
   * Decrypts the cyphertext array using the passed in key, after clearing
   * the first two key bytes and the top two bits of the third.
   *
   * i_key          Array of bytes making up the encryption key.
   * i_cyphertext   Input array of bytes to be decrypted using the key.
   * i_cypheroffset Offset into the input array to start at.
   * i_IV           Initial value for the decryption.
   * o_cleartext    Output array of bytes after decryption.
   * i_clearoffset  Offset into the output array to start at.
   *
   * see #encrypt
   * exception com.dranetor.celib.encryption.EncryptionException thrown when this can't be done.
   */
  public void decrypt(
      byte[] i_key, byte[] i_cyphertext, int i_cypheroffset, long i_IV,
      byte[] o_cleartext, int i_clearoffset)
      throws EncryptionException {
    // zero the first two bytes and keep only the low six bits of the third
    i_key[0] = 0;
    i_key[1] = 0;
    i_key[2] &= 0x3f;
    s_des.decrypt(
      i_key, i_cyphertext, i_cypheroffset, i_IV, o_cleartext, i_clearoffset
      );
  }

  public int getBlockSize() {
    return s_des.getBlockSize();
  }

  /**
   * Get the size of the key used for this algorithm, in bytes.
   */
  public int getKeySize() {
    return 8;
  }

  //////////////////////////// PRIVATE CLASSES, MEMBERS ////////////////////////

  /**
   * Stateless CryptoDES system to reuse for encrypton and decryption.
   */
  private static final CryptoDES s_des = new CryptoDES();
}
