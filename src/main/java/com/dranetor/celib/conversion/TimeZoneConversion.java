/*
 * Maps time zones to integer IDs and back using a fixed table of zone names. convertToID searches
 * the table and returns ID_BASE plus twice the first matching index. It returns 0 for the default
 * zone or when nothing matches. convertToTimeZone halves the offset from ID_BASE to index the
 * table and sends any ID below ID_BASE to the default zone.
 */
package com.dranetor.celib.conversion;

import java.util.TimeZone;

/**
 * The purpose of this class is to convert between IDs and TimeZone IDs. The
 * ID is ID_BASE plus twice the index of the entry in s_timezones; anything
 * below ID_BASE stands for the default time zone.
 */
public class TimeZoneConversion {

   public static int convertToID(TimeZone tz) {
      // Checked before the table, so a zone equal to the default gets 0 even when the table also
      // lists it.
      if (TimeZone.getDefault().equals(tz)) {
         return 0;
      } else {
         for (int i=0; i<s_timezones.length; i++) {
            String id = s_timezones[i];
            if (TimeZone.getTimeZone(id).equals(tz)) {
               // The first match wins, so a repeated name such as Asia/Dacca at index 25 and 26
               // always yields 46050, never 46052.
               return (i*2)+ID_BASE;
            }
         }
      }
      return 0; // return default
   }

   public static TimeZone convertToTimeZone(int id) {
      if (id < ID_BASE) {
         return TimeZone.getDefault();
      } else {
         // Integer division maps an odd ID onto the even one below it, so 46001 gives index 0
         // (GMT). An index past the table end throws ArrayIndexOutOfBoundsException.
         int index = (id-ID_BASE)/2;
         return TimeZone.getTimeZone(s_timezones[index]);
      }
   }

   /////////////////////////////// PRIVATE CLASSES, MEMBERS ///////////////////////////////
   public static final int ID_BASE = 46000;

   static String[] s_timezones = new String[] {
      "GMT", "Europe/London", "Europe/Berlin", "Europe/Warsaw",
      "Europe/Paris", "Europe/Prague", "Africa/Tunis", "Africa/Ndjamena",
      "Europe/Helsinki", "Africa/Cairo", "Africa/Johannesburg", "Europe/Sofia",
      "Asia/Jerusalem", "Asia/Damascus", "Asia/Riyadh", "Europe/Moscow",
      "Africa/Nairobi", "Asia/Tehran", "Asia/Baghdad", "Asia/Tbilisi",
      "Asia/Kabul", "Asia/Yekaterinburg", "Asia/Karachi", "Asia/Calcutta",
      "Asia/Katmandu", "Asia/Dacca", "Asia/Dacca", "Asia/Colombo",
      "Asia/Rangoon", "Asia/Bangkok", "Asia/Ulaanbaatar", "Asia/Shanghai",
      "Asia/Tokyo", "Asia/Singapore", "Australia/Perth", "Asia/Taipei",
      "Asia/Tokyo", "Asia/Seoul", "Asia/Yakutsk", "Australia/Adelaide",
      "Australia/Darwin", "Australia/Sydney", "Australia/Brisbane", 
      "Pacific/Guam", "Australia/Sydney", "Asia/Vladivostok", "Asia/Magadan",
      "Pacific/Auckland", "Pacific/Fiji", "Pacific/Tongatapu",
      "Atlantic/Cape_Verde", "Atlantic/Azores", "Atlantic/South_Georgia",
      "GMT-3", "America/Buenos_Aires", "America/Buenos_Aires",
      "America/St_Johns", "America/Lima", "America/Caracas",
      "America/Halifax", "America/New_York", "America/Montreal",
      "America/Lima", "America/Winnipeg", "America/Mexico_City",
      "America/Chicago", "America/Chicago", "America/Edmonton",
      "America/Phoenix", "America/Los_Angeles", "America/Anchorage",
      "Pacific/Honolulu", "Pacific/Apia", "GMT-12"
   };
}
