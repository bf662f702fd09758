package com.dranetor.celib.conversion;

public class BooleanConversion {

   /**
    * Parses the string as a boolean.  "1" and "true" in any case are true,
    * anything else is false.
    *
    * s             String to parse
    * return Parsed boolean
    */
   public static boolean parseBoolean(String s) {
      return "1".equals(s) || "true".equalsIgnoreCase(s);
   }
}
