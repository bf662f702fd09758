package com.dranetor.celib.conversion;

public class LongConversion {

   /**
    * Parses the string as an long. Negative longs are supported.
    *
    * s String to parse
    * return Parsed number, or null if the input wasn't a well formed number
    */
   public static Long parseLong(String s) {
      return parseLong(s, 10);
   }

   /**
    * Parses the string as an long. Negative longs are supported.
    *
    * s String to parse
    * radix Radix of the digits
    * return Parsed number, or null if the input wasn't a well formed number
    */
   public static Long parseLong(String s, int radix) {
      return parseLong(s, 0, s.length(), radix);
   }

   /**
    * Parses the string as an long. Negative longs are supported.
    *
    * s             String to parse
    * offset        Starting offset
    * end           Ending offset
    * radix         Radix of the digits
    * return Parsed number, or null if the input wasn't a well formed number
    */
   public static Long parseLong(String s, int offset, int end, int radix) {
      if (s == null) {
         return null;
      }
      if (radix < Character.MIN_RADIX) {
         return null;
      }
      if (radix > Character.MAX_RADIX) {
         return null;
      }

      long result = 0;
      boolean negative = false;
      int i = offset;
      int max = end;
      long limit;
      long multmin;
      int digit;

      if (max > 0) {
         if (s.charAt(offset) == '-') {
            negative = true;
            limit = Long.MIN_VALUE;
            i++;
         } else {
            limit = -Long.MAX_VALUE;
         }
         multmin = limit / radix;
         if (i < max) {
            digit = Character.digit(s.charAt(i++), radix);
            if (digit < 0) {
               return null;
            } else {
               result = -digit;
            }
         }
         while (i < max) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = Character.digit(s.charAt(i++), radix);
            if (digit < 0) {
               return null;
            }
            if (result < multmin) {
               return null;
            }
            result *= radix;
            if (result < limit + digit) {
               return null;
            }
            result -= digit;
         }
      } else {
         return getDefaultLong(0);
      }

      if (negative) {
         if (i - offset > 1) {
            return new Long(result);
         } else {
            return null;
         }
      } else {
         return new Long(-result);
      }
   }

   /**
    * Returns the shared instance for zero, a new Long otherwise.
    *
    * @param value the long to box
    * @return the boxed value
    */
   public static Long getDefaultLong(long value) {
      if (value == 0) {
         return ZERO;
      } else {
         return new Long(value);
      }
   }

   public static final Long ZERO = new Long(0);
}
