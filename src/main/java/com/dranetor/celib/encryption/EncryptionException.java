package com.dranetor.celib.encryption;

import com.dranetor.celib.exception.SILibException;

/**
 * This exception is thrown from the encryption familly for encryption
 * and decryption errors.  This extends the general SILibException,
 * allowing filtering upwards as needed.  The subclasses further clarify
 * the specifics of the exception if desired, but this basic class is
 * all that is needed for most cases involving exceptions from the
 * encryption package.
 */
public class EncryptionException extends SILibException {

  /**
   * Constructs the exception from its message arguments and an optional
   * nested exception.
   */
  public EncryptionException(String[] args, Exception nestedException) {
    super(args, nestedException);
  }

  /**
   * Utility class to notify that the key passed in has the wrong size.
   */
  public static class WrongKeySize extends EncryptionException {
    /**
     * i    The number of {@code byte}s the key must have.
     */
    public WrongKeySize(int i) {
      super(new String[]{String.valueOf(i)}, null);
    }
  }

  /**
   * Utility class to notify various operations that the output buffer is
   * smaller than required.
   */
  public static class OutputTooSmall extends EncryptionException {
    /**
     * i    The number of {@code byte}s that were required.
     */
    public OutputTooSmall(int i) {
      super(new String[]{String.valueOf(i)}, null);
    }
  }

  /**
   * Utility class to notify that a decryption failed.
   */
  public static class DecryptFailed extends EncryptionException {
    /**
     * Basic constructor without further details of the failure.
     */
    public DecryptFailed() {
      super(new String[0], null);
    }
  }

  /**
   * Another exception class to notify various operations that something
   * odd occured.
   */
  public static class Unexpected extends EncryptionException {
    /**
     * When all else fails, this is used.
     * This provides extra information to the end-user.
     *
     * msg  An explaination of the error.
     */
    public Unexpected(String msg) {
      super(new String[]{msg}, null);
    }
  }
}
