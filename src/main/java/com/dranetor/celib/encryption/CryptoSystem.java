package com.dranetor.celib.encryption;

/**
 * This interface provides a basic form of functionality expected to be
 * available for encrypting and decrypting binary data.
 * <p/>
 * Most implementations rely on a <i>Block Size</i> when placed in a block
 * mode such as ECB, CBC, etc..  This <i>Block Size</i> must be probed using
 * the <i>getBlockSize()</i> method.
 */
public interface CryptoSystem {

  /**
   * Get the block size in bytes.  This may be used for CBC or CFB mode
   * operations, but most likely represents the alignment needed to store
   * the <i>cyphertext</i>, which is the size of the array to be encrypted.
   *
   * return Size of the block in bytes.
   */
  public int getBlockSize();



  /**
   * Get the size of the key used for this algorithm, in bytes.
   */
  public int getKeySize();

  /**
   * Encrypt an array of bytes with a key.
   *
   * i_key         Key for encrypting the {@code byte}s.
   * i_cleartext   Input {@code byte} array to be encrypted
   * i_clearoffset Offset to start encryption at..
   * i_IV          Initial value for the encryption algorithm to work with
   * o_cyphertext  Output {@code byte} array to receive the {@code byte}s
   *               after they are encrypted.
   * i_cypheroffset Offset to start at within the output array.
   */
  public void encrypt(
      byte[] i_key, byte[] i_cleartext, int i_clearoffset, long i_IV,
      byte[] o_cyphertext, int i_cypheroffset
      )
      throws EncryptionException;
        



  /**
   * Decrypt an array of bytes with the key originally used to
   * <i>encrypt()</i> them.
   * <p/>
   * Note that note all algorithms may be able to test themselves for
   * success in the decryption process.  If this can't be tested, the
   * algorithm can be assumed to successfully decrypt, never throwing an
   * EncryptionException, but just returning the (potentially bogus) output.
   * <p/>
   * i_key          Key for decrypting the {@code byte}s.
   * i_cyphertext   Input {@code byte} array to be decrypted
   * i_cypheroffset Offset to start decryption at..
   * i_IV           Initial value for the decryption algorithm to work with
   * o_cleartext    Output {@code byte} array to reconstruct the {@code byte}s
   *                after they are decrypted.
   * i_clearoffset  Offset to start at within the output array.
   * see #encrypt
   */
  public void decrypt(
      byte[] i_key, byte[] i_cyphertext, int i_cypheroffset, long i_IV,
      byte[] o_cleartext, int i_clearoffset
      )
      throws EncryptionException;
}
