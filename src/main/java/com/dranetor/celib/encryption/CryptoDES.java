package com.dranetor.celib.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides a DES crypto system for encrypting the passed in
 * arrays of bytes with an 8-byte key.  The 8-byte blocks are chained in CBC
 * mode, starting from the passed in IV.  The DES work itself is handed on
 * to the JDK.
 */
public class CryptoDES implements CryptoSystem {


  /////////////////////////////// PUBLIC MEMBERS ///////////////////////////////

  /**
   * The key schedule of one 64-bit DES key, for <i>doBlockCrypt()</i>.
   */
  public static class KeySet {
    /**
     * key           The 8 key bytes, high byte first.
     */
    public KeySet(long key) {
      byte[] bytes = new byte[8];
      CryptoUtil.l2b(key, bytes, 0);
      SecretKeySpec spec = new SecretKeySpec(bytes, "DES");
      try {
        m_encrypt = Cipher.getInstance("DES/ECB/NoPadding");
        m_encrypt.init(Cipher.ENCRYPT_MODE, spec);
        m_decrypt = Cipher.getInstance("DES/ECB/NoPadding");
        m_decrypt.init(Cipher.DECRYPT_MODE, spec);
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException(e);
      }
    }

    private final Cipher m_encrypt;
    private final Cipher m_decrypt;
  }

  /**
   * Encrypts the cleartext array using the passed in 8-byte key, chaining
   * the 8-byte blocks in CBC mode starting from the passed in IV.
   *
   * see CryptoSystem#encrypt
   */
  public void encrypt(
      byte[] i_key, byte[] i_cleartext, int i_clearoffset, long i_IV,
      byte[] o_cyphertext, int i_cypheroffset)
      throws EncryptionException {
    doStreamCrypt(
      i_cleartext, i_clearoffset, o_cyphertext, i_cypheroffset, i_key, i_IV,
      Cipher.ENCRYPT_MODE
      );
  }

  /**
   * Decrypts the cyphertext array using the passed in 8-byte key, chaining
   * the 8-byte blocks in CBC mode starting from the passed in IV.
   *
   * see CryptoSystem#decrypt
   */
  public void decrypt(
      byte[] i_key, byte[] i_cyphertext, int i_cypheroffset, long i_IV,
      byte[] o_cleartext, int i_clearoffset)
      throws EncryptionException {
    doStreamCrypt(
      i_cyphertext, i_cypheroffset, o_cleartext, i_clearoffset, i_key, i_IV,
      Cipher.DECRYPT_MODE
      );
  }

  public int getBlockSize() {
    return 8;
  }

  /**
   * Get the size of the key used for this algorithm, in bytes.
   */
  public int getKeySize() {
    return 8;
  }

  /**
   * Cryptographically encrypt/decrypt one block with a key set.
   *
   * block         The text to operate upon
   * key           The KeySet to use
   * encrypt       If true, then do an encryption, otherwise, decrypt.
   *
   * return The result of the crypt
   */
  public long doBlockCrypt(long block, KeySet key, boolean encrypt) {
    byte[] bytes = new byte[8];
    CryptoUtil.l2b(block, bytes, 0);
    try {
      bytes = (encrypt ? key.m_encrypt : key.m_decrypt).doFinal(bytes);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    return CryptoUtil.b2l(bytes, 0);
  }

  //////////////////////////// PRIVATE CLASSES, MEMBERS ////////////////////////

  /**
   * Perform a CBC-mode encryption or decryption with one key.
   *
   * intext        Input text to crypt
   * in_offset     Offset into the input string to start the encryption
   * outtext       Result of the crypt
   * out_offset    Offset into the output string to put the output text
   * inkey         Key to use during cryption
   * IV            Initial value to use in encryption scrambling
   * mode          Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
   */
  private static void doStreamCrypt(
      byte[] intext, int in_offset, byte[] outtext, int out_offset,
      byte[] inkey, long IV, int mode
      )
      throws EncryptionException {
    if (intext.length - in_offset > outtext.length - out_offset) {
      throw new EncryptionException.OutputTooSmall(
        intext.length - in_offset
        );
    }
    if (inkey.length != 8) {
      throw new EncryptionException.WrongKeySize(
        8
        );
    }

    byte[] iv = new byte[8];
    CryptoUtil.l2b(IV, iv, 0);
    try {
      Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
      cipher.init(mode, new SecretKeySpec(inkey, "DES"), new IvParameterSpec(iv));
      cipher.doFinal(intext, in_offset, intext.length - in_offset, outtext, out_offset);
    } catch (GeneralSecurityException e) {
      throw new EncryptionException.Unexpected(e.getLocalizedMessage());
    }
  }
}
