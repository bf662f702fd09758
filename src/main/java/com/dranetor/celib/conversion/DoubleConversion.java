package com.dranetor.celib.conversion;

public class DoubleConversion {

   /**
    * Parses the string as a double.
    *
    * s             String to parse
    * return Parsed number
    * exception NumberFormatException Input wasn't a well formed number
    */
   public static double parseDouble(String s) {
      return Double.parseDouble(s);
   }
}
