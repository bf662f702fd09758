package com.dranetor.celib.encryption;

/**
 * This class provides a Triple-DES crypto system for encrypting the passed
 * in arrays of bytes.  Each 8-byte block is run through DES three times
 * (encrypt, decrypt, encrypt) and the blocks are chained in CBC mode,
 * starting from the passed in IV.
 */
public class Crypto3DES implements CryptoSystem {


   /////////////////////////////// PUBLIC MEMBERS ///////////////////////////////

   /**
    * Encrypts the cleartext array using the passed in 24-byte key, chaining
    * the 8-byte blocks in CBC mode starting from the passed in IV.
    *
    * i_key          Array of bytes making up the encryption key.
    * i_cleartext    Input array of bytes to be encrypted using the key.
    * i_clearoffset  Offset into the input array to start at.
    * i_IV           Initial value for the chaining.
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
    doStreamCrypt(
      i_cleartext, i_clearoffset, o_cyphertext, i_cypheroffset, i_key, i_IV,
      true
      );
  }

  /**
   * Decrypts the cyphertext array using the passed in 24-byte key, chaining
   * the 8-byte blocks in CBC mode starting from the passed in IV.
   *
   * i_key          Array of bytes making up the encryption key.
   * i_cyphertext   Input array of bytes to be decrypted using the key.
   * i_cypheroffset Offset into the input array to start at.
   * i_IV           Initial value for the chaining.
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
    doStreamCrypt(
      i_cyphertext, i_cypheroffset, o_cleartext, i_clearoffset, i_key, i_IV,
      false
      );
  }

  public int getBlockSize() {
    return s_des.getBlockSize();
  }

  /**
   * Get the size of the key used for this algorithm, in bytes.
   */
  public int getKeySize() {
    return 24;
  }

  //////////////////////////// PRIVATE CLASSES, MEMBERS ////////////////////////

  /**
   * Perform a CBC-mode encryption or decryption with a particular key set.
   *
   * intext        Input text to crypt
   * in_offset     Offset into the input string to start the encryption
   * outtext       Result of the crypt
   * out_offset    Offset into the output string to put the output text
   * inkey         Key to use during cryption
   * IV            Initial value to use in encryption scrambling
   * enc           true if encrypting, false if decrypting
   */
  private static final void doStreamCrypt(
      byte[] intext, int in_offset, byte[] outtext, int out_offset,
      byte[] inkey, long IV, boolean enc
      )
      throws EncryptionException {
    if (intext.length - in_offset > outtext.length - out_offset) {
      throw new EncryptionException.OutputTooSmall(
        intext.length - in_offset
        );
    }
    if (inkey.length != 24) {
      throw new EncryptionException.WrongKeySize(
        24
        );
    }

    CryptoDES.KeySet key1 = new CryptoDES.KeySet(CryptoUtil.b2l(inkey, 0));
    CryptoDES.KeySet key2 = new CryptoDES.KeySet(CryptoUtil.b2l(inkey, 8));
    CryptoDES.KeySet key3 = new CryptoDES.KeySet(CryptoUtil.b2l(inkey, 16));

    if (enc) {
      long processed, clear;

      processed = IV;
      int in_index = in_offset;
      int out_index = out_offset;

      while(in_index < intext.length) {
        clear = CryptoUtil.b2l(intext, in_index);
        clear ^= processed;
        processed = doBlockCrypt(clear, key1, key2, key3, true);
        CryptoUtil.l2b(processed, outtext, out_index);
        in_index+=8;
        out_index+=8;
      }
    } else {
      long prevblock = IV;
      int in_index = in_offset;
      int out_index = out_offset;

      while(in_index < intext.length) {
        long processed;
        long crypt = CryptoUtil.b2l(intext, in_index);
        processed = doBlockCrypt(crypt, key3, key2, key1, false);
        processed ^= prevblock;
        prevblock = crypt;
        CryptoUtil.l2b(processed, outtext, out_index);
        in_index+=8;
        out_index+=8;
      }
    }
  }

  /**
   * Cryptographically encrypt/decrypt one block with a particular key set.
   *
   * plain         The clear text to operate upon
   * k1            The KeySet to use for the first des in the 3des
   * k2            The KeySet to use for the second des in the 3des
   * k3            The KeySet to use for the third des in the 3des
   * enc           If true, then do an encryption, otherwise, decrypt.
   *
   * return The result of the crypt
   */
  public final static long doBlockCrypt(long plain, CryptoDES.KeySet k1, CryptoDES.KeySet k2, CryptoDES.KeySet k3, boolean enc) {
    plain = s_des.doBlockCrypt(plain, k1, enc);
    plain = s_des.doBlockCrypt(plain, k2, !enc);
    plain = s_des.doBlockCrypt(plain, k3, enc);

    return plain;
  }

  /**
   * Stateless CryptoDES system to reuse for encrypton and decryption.
   */
  private static final CryptoDES s_des = new CryptoDES();
}
