package com.dranetor.celib.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 message digest, handed on to the JDK's "SHA-1".  Unlike the JDK's
 * own, digest(buf, offset, len) with len below 20 writes the first len bytes
 * of the digest.
 */
public class SHA1 extends MessageDigest {

  private final MessageDigest m_sha;

  public SHA1() {
    super("SHA-1");
    try {
      m_sha = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      // every Java platform has SHA-1
      throw new IllegalStateException(e);
    }
  }

  protected int engineGetDigestLength() {
    return 20;
  }

  protected void engineUpdate(byte input) {
    m_sha.update(input);
  }

  protected void engineUpdate(byte[] input, int offset, int len) {
    m_sha.update(input, offset, len);
  }

  protected byte[] engineDigest() {
    return m_sha.digest();
  }

  protected int engineDigest(byte[] buf, int offset, int len) {
    byte[] digest = m_sha.digest();
    len = Math.min(len, digest.length);
    System.arraycopy(digest, 0, buf, offset, len);
    return len;
  }

  protected void engineReset() {
    m_sha.reset();
  }
}
