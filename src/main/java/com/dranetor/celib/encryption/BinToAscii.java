package com.dranetor.celib.encryption;

/**
 * This is a conversion between binary (the array of bytes) and ascii
 * (the string) with a 6-bit to 8-bit conversion.  <i>ToBin()</i> is the
 * reverse of <i>ToAscii()</i>.
 */
public class BinToAscii {


   /**
    * Derive the binary representation of the ASCII string passed in.  Note
    * that this function is the reverse of the <i>ToAscii()</i> function.
    *
    * in            ASCII string to convert to binary
    * return        Binary data of the input string, or null when the input
    *               string is not valid
    */
   public static byte[] ToBin(String in) {
      char[] bytes = in.toCharArray();
      int iIn = 0;

      if (!CryptoUtil.isAscii4(bytes, iIn)) {
         return null;
      }
      char[] tmp = new char[3];
      CryptoUtil.unpack3(bytes, iIn, tmp, 0);
      iIn += 4;

      int cbMessage = (tmp[0] << 16) | (tmp[1] << 8) | tmp[2];
      if (bytes.length != CryptoUtil.lengthInAscii(cbMessage)) {
         return null;   
      }
      char[] out = new char[cbMessage + 3];
      int iOut = 0;

      while(iIn < bytes.length) {
         if (!CryptoUtil.isAscii4(bytes, iIn)) {
           return null;
         }
         CryptoUtil.unpack3(bytes, iIn, out, iOut);
         iIn += 4;
         iOut += 3;
      }

      byte[] ret = new byte[cbMessage];
      for (int i=0; i < cbMessage; i++) {
         ret[i] = (byte) out[i];
      }
      return ret;
   }


  /**
   * Convert the binary data to an ASCII string.  The first 4 characters
   * hold the 24-bit length of the data, high byte first.  Each following
   * group of up to 3 bytes is packed into 4 characters by
   * <i>CryptoUtil.pack4()</i>, with the last group padded with zeros.
   * <p/>
   * This is the inverse of the <i>ToBin()</i> function.
   */
  public static String ToAscii(byte[] in) {
    char[] out = new char[CryptoUtil.lengthInAscii(in.length)];
    char[] bytes = new char[3];

    // Message length - remembering to send it high byte first - is always
    //sent as the first word.

    bytes[0] = (char) ((in.length & 0xFF0000) >> 16);
    bytes[1] = (char) ((in.length & 0xFF00) >> 8);
    bytes[2] = (char) (in.length & 0xFF);
    CryptoUtil.pack4(bytes, 0, out, 0);

    // Now slurp up the incoming octets and emit outgoing words

    int indexIn = 0;
    int indexOut = 4;

    while (indexIn < in.length) {
      // Fill with zeros which take care of the padding
      bytes[1] = 0;
      bytes[2] = 0;

      int nCopy = Math.min(3, in.length - indexIn);
      for (int i = 0; i < nCopy; i++) {
        bytes[i] = (char) in[indexIn + i];
      }
      CryptoUtil.pack4(bytes, 0, out, indexOut);
      indexIn += 3;
      indexOut += 4;
    }

    return new String(out);
  }

}
