package com.dranetor.celib.conversion;

public class IntegerConversion {

   /**
    * Parses the string as an int. Negative ints are supported.
    *
    * s String to parse
    * return Parsed number
    * exception NumberFormatException Input wasn't a well formed number
    */
   public static int parseInt(String s) {
      return parseInt(s, 0, s.length());
   }

   /**
    * Parses the string as an int. Negative ints are supported.
    *
    * s             String to parse
    * offset        Starting offset
    * end           Ending offset
    * radix         Radix of the digits
    * return Parsed number
    * exception NumberFormatException Input wasn't a well formed number
    */
   public static int parseInt(String s, int offset, int end, int radix)
         throws NumberFormatException {
      int result = 0;
      boolean negative = false;
      int i = offset;
      int max = end;
      int limit;
      int multmin;
      int digit;

      if (max > 0) {
         if (s.charAt(offset) == '-') {
            negative = true;
            limit = Integer.MIN_VALUE;
            i++;
         } else {
            limit = -Integer.MAX_VALUE;
         }
         multmin = limit / radix;
         if (i < max) {
            digit = Character.digit(s.charAt(i++), radix);
            if (digit < 0) {
               throw new NumberFormatException(s.substring(offset, end));
            } else {
               result = -digit;
            }
         }
         while (i < max) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = Character.digit(s.charAt(i++), radix);
            if (digit < 0) {
               throw new NumberFormatException(s.substring(offset, end));
            }
            if (result < multmin) {
               throw new NumberFormatException(s.substring(offset, end));
            }
            result *= radix;
            if (result < limit + digit) {
               throw new NumberFormatException(s.substring(offset, end));
            }
            result -= digit;
         }
      } else {
         throw new NumberFormatException(s.substring(offset, end));
      }

      if (negative) {
         if (i - offset > 1) {
            return result;
         } else {
            throw new NumberFormatException();
         }
      } else {
         return -result;
      }
   }

   /**
    * Parses the string as an int. Negative ints are supported.
    *
    * s             String to parse
    * offset        Starting offset
    * end           Ending offset
    * return Parsed number
    * exception NumberFormatException Input wasn't a well formed number
    */
   public static int parseInt(String s, int offset, int end){
      return parseInt(s, offset, end, 10);
   }

   /**
    * Convert the COM boolean represented as a 32 bit number to a Java
    * boolean.  False is represented as zero.  True is represented with
    * non-zero.
    *
    * i             COM boolean
    * return Returns the Java boolean
    * see #booleanToCOMInt
    */
   public static boolean comIntToBoolean(int i) {
      return i != 0;
   }

   /**
    * Convert the Java boolean to the COM boolean represented as a 32 bit
    * number.  False is represented as zero.  True is represented with
    * one.
    *
    * b             Java boolean
    * return Returns the 32 bit number that represents ths boolean
    * see #comIntToBoolean
    */
   public static int booleanToCOMInt(boolean b) {
      return b ? 1 : 0;
   }

   /**
    * Parses the string as an int. Negative ints are supported.
    *
    * s             String to parse
    * offset        Starting offset
    * end           Ending offset
    * return Parsed number, or null if the input wasn't a well formed number
    */
   public static Integer parseInteger(String s, int offset, int end) {
      int result = 0;
      int i = offset;
      int max = end;
      int limit;
      int multlimit;
      int digit;
      boolean negative = false;

      if (max > 0) {
         if (s.charAt(offset) == '-') {
            negative = true;
            i++;
            multlimit = s_multmin_negative;
            limit = Integer.MIN_VALUE;
         } else {
            multlimit = s_multmin_positive;
            limit = -Integer.MAX_VALUE;
         }
         if (i < max) {
            digit = s.charAt(i++) - '0';
            if ((digit < 0) || (digit > 9)) {
               return null;
            } else {
               result = -digit;
            }
         }
         while (i < max) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = s.charAt(i++) - '0';
            if ((digit < 0) || (digit > 9)) {
               return null;
            }
            if (result < multlimit) {
               return null;
            }
            result *= 10;
            if (result < limit + digit) {
               return null;
            }
            result -= digit;
         }
      } else {
         return getDefaultInteger(0);
      }

      if (negative) {
         if (i - offset > 1) {
            return new Integer(result);
         } else {
            return null;
         }
      } else {
         return getDefaultInteger(-result);
      }
   }
   
   /**
    * Parses the string as an int. Negative ints are supported.
    *
    * s               String to parse
    * return Parsed number, or null if the input wasn't a well formed number
    */
   public static Integer parseInteger(String s) {
      return parseInteger(s, 0, s.length());
   }
   
   /**
    * Returns the shared instances for zero and one, a new Integer otherwise.
    *
    * @param value the int to box
    * @return the boxed value
    */
   public static Integer getDefaultInteger(int value) {
      if (value == 0) {
         return ZERO;
      } else if (value == 1) {
         return ONE;
      } else {
         return new Integer(value);
      }
   }

   private static final int s_multmin_positive = - Integer.MAX_VALUE / 10;
   private static final int s_multmin_negative = -Integer.MAX_VALUE / 10;

   public static final Integer ZERO = new Integer(0);
   private static final Integer ONE = new Integer(1);

}
