package com.dranetor.celib.conversion;

import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between Dates and variant (OLE automation) dates: days since
 * 30 December 1899 00:00 with the time of day as the fraction.  Before that
 * day the whole part counts back and the fraction still counts forward, so
 * -1.25 is 29 December 1899 06:00.
 */
public class DateConversion {

   /**
    * d             Date to convert
    * tz            Time zone the variant date is read in, null for the default
    * return The variant date
    */
   public static double convertToVariantDate(Date d, TimeZone tz) {
      if (tz == null) {
         tz = TimeZone.getDefault();
      }
      long local = d.getTime() + tz.getOffset(d.getTime());
      double days = (double) (local - VARIANT_EPOCH) / MS_PER_DAY;
      if (days < 0) {
         double day = Math.floor(days);
         days = day - (days - day);
      }
      return days;
   }

   /**
    * v             Variant date to convert
    * tz            Time zone the variant date is read in, null for the default
    * return The Date
    * see #convertToVariantDate
    */
   public static Date convertVariantDate(double v, TimeZone tz) {
      if (tz == null) {
         tz = TimeZone.getDefault();
      }
      if (v < 0) {
         double day = Math.ceil(v);
         v = day + (day - v);
      }
      long local = Math.round(v * MS_PER_DAY) + VARIANT_EPOCH;
      long utc = local - tz.getOffset(local);
      return new Date(local - tz.getOffset(utc));
   }

   /** 30 December 1899 00:00 UTC in Java time. */
   private static final long VARIANT_EPOCH = -2209161600000L;
   private static final long MS_PER_DAY = 24L * 60 * 60 * 1000;
}
