package com.dranetor.celib.encryption;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class CryptoUtil {
   private static final ILogger LOG = 
      LoggerManager.getLogger("com.dranetor.celib.encryption.CryptoUtil");
   
   /**
    * Verify that the passed integer represents a valid Ascii base64 4 byte
    * string.
    *
    * in            Array of {@code byte}s to check for validity
    * index         Index into the input array to check at.
    * result        True if the 4 {@code byte}s
    *                  are ascii from the index specified from the input
    * array.
    */
   static boolean isAscii4(char[] in, int index) {
      if (in.length - index < 4) { return false; }

      int idx;
      for (idx = index; idx < index + 4; idx++) {
         // test for '0'..'o'
         if (((in[idx] - 48) & 192) > 0) { return false; }
      }
      return true;
   }

   /**
    * Discover the result length of a 6-bit to 8-bit ascii conversion based
    * on the length of the original {@code byte} array.  This will include
    * enough room for the 4 byte length to be inserted into the output.
    *
    * cbBin         Length of the input binary string
    * return Length of the resulting ascii string.
    */
   static int lengthInAscii(int cbBin) {
    int cbOutMessage = cbBin;
    
    cbOutMessage += 2;
    cbOutMessage /= 3;
    cbOutMessage *= 4;
    // Add another word for the count of octets
    cbOutMessage += 4;
    
    return cbOutMessage;
   }

    /**
    * Convert 3 characters into 4.  This is using 6-bit to 8-bit ascii
    * conversions to change each value of no greater than 63 into a printable
    * ascii value between 48 and 111.
    * <pre>
    * in            Binary {@code byte}s/characters to convert
    * indexIn       Index into the input array to start.
    * out           Results of the conversion
    * indexOut      Index into the output array to start.
    * </pre>
    */
   static void pack4(char[] in, int indexIn, char[] out, int indexOut) {
      out[indexOut++] =
          (char) ((in[indexIn] & 0x3f) + 48);
      out[indexOut++] =
          (char) (
              ((in[indexIn] & 0xc0) >> 2) +
                  (in[indexIn + 1] & 0xf) + 48
              );
      out[indexOut++] =
          (char) (
              ((in[indexIn + 1] & 0xf0) >> 4) +
                  ((in[indexIn + 2] & 0xc0) >> 2) + 48
              );
      out[indexOut++] = (char) ((in[indexIn + 2] & 0x3f) + 48);
   }

  /**
   * Convert 4 6-bit ascii characters to three 8-bit binary characters.
   * This function does the reverse of <i>pack4()</i>.
   *
   * in             Ascii string to unpack three of the chars at a time
   * indexIn        Index into the input array to start.
   * out            Binary {@code byte}s/characters from the conversion
   * indexOut       Index into the output array to start.
   */
  static void unpack3(char[] in, int indexIn, char[] out, int indexOut) {
    char[] tmp = new char[4];
    System.arraycopy(in, indexIn, tmp, 0, 4);

    tmp[0] -= 48;
    tmp[1] -= 48;
    tmp[2] -= 48;
    tmp[3] -= 48;

    out[indexOut++] =
        (char) (tmp[0] | ((tmp[1] & 0x30) << 2));
    out[indexOut++] =
        (char) ((tmp[1] & 0xf) | ((tmp[2] & 0xf) << 4));
    out[indexOut] =
        (char) (tmp[3] | ((tmp[2] & 0x30) << 2));
  }

    /**
     * Convert a scalar reference to an array directly.  This is faster than
     * using a DataInputStream because it does not have the stream overhead
     * of making synchronization calls for each read() call and so forth..
     *
     * in            Array of {@code byte}s to derive the value from.
     * index         Position in the array to read the long.
     * return The 8-{@code byte} as a long
     */
    public static final long b2l(byte in[], int index) {
        return b2l(in, index, 8);
    }

    /**
     * Store a 8-{@code byte} long to an array directly.  This is faster
     * than using a DataOutputStream because it does not have the stream
     * overhead of making synchronization calls for each write() call and so
     * forth..
     *
     * in            The long to store.
     * out           Array of {@code byte}s to store the value in to.
     * index         Index within the array to place at.
     */
    public static final void l2b(long in, byte out[], int index) {
        l2b(in, out, index, 8);
    }

    /**
     * Convert a scalar reference to an array directly.  This is faster than
     * using a DataInputStream because it does not have the stream overhead
     * of making synchronization calls for each read() call and so forth..
     *
     * in            Array of {@code byte}s to derive the value from.
     * index         Position in the array to read the number.
     * bytes         Number of bytes to read, high byte first.
     * return The n-{@code byte} as a long
     */
    public static final long b2l(byte in[], int index, int bytes) {

        long out = 0;
        if (in.length - index < bytes) {
            // if asserts are disabled, we return 0.
            LOG.assertTrue(false,"Not enough bytes in input array");
            return 0;
        }

        bytes--;
        while (bytes >= 0) {
            out |= ((long) (in[index++] & 0xff)) << (8 * bytes--);
        }

        return out;
    }

    /**
     * Store a n-{@code byte} number to an array directly.  This is faster
     * than using a DataOutputStream because it does not have the stream
     * overhead of making synchronization calls for each write() call and so
     * forth..
     *
     * in            The long to store.
     * out           Array of {@code byte}s to store the value in to.
     * index         Index within the array to place at.
     * bytes         Number of bytes to store, high byte first.
     */
    public static final void l2b(long in, byte out[], int index, int bytes) {

        if (out.length - index < bytes) {
            // if asserts are disabled, we return.
        	LOG.assertTrue(false,"Not enough bytes in output array");
            return;
        }

        bytes--;
        while (bytes >= 0) {
            out[index++] = (byte) (in >> (8 * bytes--));
        }
    }

  /**
   * a generic method to convert a "int" to a "String"
   * As Java dosen't have unsign int, this function is used as a work around
   * @param i the int to read as unsigned
   * @return a "String"
   */
  public static String toUnsignedString(int i)
  {
    if (i< 0)
    {
      long l = i;
      l = l & 0x0ffffffffl;
      return Long.toString(l);
    }
    return Integer.toString(i);
  }
}
