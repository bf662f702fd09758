package com.dranetor.celib.conversion;

import java.util.Base64;

public class EncodeUtils {

   /**
    * Decodes a base64 string.
    *
    * s             Base64 text
    * return The decoded bytes
    * exception IllegalArgumentException Input wasn't valid base64
    */
   public static byte[] base64Decode(String s) {
      return Base64.getDecoder().decode(s);
   }
}
