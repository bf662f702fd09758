package com.dranetor.celib.exception;

/**
 * The general checked exception of the library.  The message is built
 * from the message arguments; the nested exception, if any, is the cause.
 */
public class SILibException extends Exception {

  /**
   * args             Message arguments, joined into the message.
   * nestedException  The exception that caused this one, or null.
   */
  public SILibException(String[] args, Exception nestedException) {
    super(String.join(", ", args), nestedException);
  }
}
