package com.dranetor.celib.properties;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.dranetor.celib.classloader.ClassLoaderHelper;
import com.dranetor.celib.collections.CaseInsensHashMap;
import com.dranetor.celib.collections.FastSimpleTable;
import com.dranetor.celib.conversion.IntegerConversion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/** <code>IDHelper</code> is a helper class for obtaining the value for Enterprise property ids.
 */

public class IDHelper
{
	/**
	* The logger for this class.
	*/
	private static final ILogger LOG = LoggerManager.getLogger(
			"com.dranetor.celib.properties.IDHelper");

    /**
     * ID layout: below 0x01000000 are index IDs; [0x01000000, 0x02000000) are regular IDs (wire
     * value + base); [0x02000000, 0x10000000) are array IDs; above 0x10000000 are IDs invented at
     * run time.
     */
    private static final int REGULAR_ID_BASE = 0x01000000;
    private static final int UNFIXED_ID_BASE = REGULAR_ID_BASE * 0x10;
    private static final int ARRAY_ID_BASE = REGULAR_ID_BASE * 2;
    /**
     * Each array base owns one 0x01000000-wide slot, whose low 24 bits are the element index. That
     * leaves room for 14 bases, 0x02000000 to 0x0F000000.
     */
    private static final int ARRAY_ID_INTERVAL = REGULAR_ID_BASE;

    /**
     * INDEXMASK is 0x00FFFFFF and BASEMASK is 0xFF000000.
     */
    private static final int ARRAY_ID_INDEXMASK = ARRAY_ID_INTERVAL-1;
    private static final int ARRAY_ID_BASEMASK = ~ARRAY_ID_INDEXMASK;

    /**
     * Name lookup ignores case, while the reverse map is keyed by the exact Integer.
     */
    static private FastSimpleTable s_mapIDByName = new FastSimpleTable(new CaseInsensHashMap(800));
    static private FastSimpleTable s_mapNameByID = new FastSimpleTable(new HashMap(800));

    /**
     * The counter is incremented before use, so the first invented ID is 0x10000001.
     */
    static private int s_lastID = UNFIXED_ID_BASE;
    static private int s_lastIndexedID = ARRAY_ID_BASE;
    static private final Object s_lock = new Object();

    private static final String UNKNOWN_ID_MARKER = "#";


    /** Loads a predefined list of property IDs from a resource file
     * called WirePropIDs.properties.  This file maps property names
     * to property ID numbers.
     */
    static
    {
        // Runs in the static initializer, so the file IDs and indexed bases are in place before
        // any lookup.
        loadPredefinedProperties("com/dranetor/celib/properties/WirePropIDs.properties");
	    preload();
    }


    /**
     * Return the name associated with the given property ID.
     * <PRE>REQUIRES:
     *      true.
     * MODIFIES:
     *      nothing.
     * EFFECT:
     *      returns the String which name the given property ID.
     * THREAD SAFETY:
     *      safe
     * </PRE>
     */
    public static String idToName(Integer id)
    {
	    // Non-negative IDs below REGULAR_ID_BASE are named by their decimal digits, e.g. 5 gives
	    // "5". nameToID tries parsing digit-led names first.
	    if ((0 <= id.intValue() && id.intValue() < REGULAR_ID_BASE))  {
		    return id.toString();
	    }

        // Note: We assume that array ids are, well, arrays -- that
        // is, only separate elements are accessed here.  idToName
        // doesn't handle attempts to access actual arrays yet.

        if (IDHelper.isArray(id))
        {
            // lookup the name of the base and turn it into the indexed name
            Integer base = new Integer(id.intValue() & ARRAY_ID_BASEMASK);
            // Base names end in '0', so the last character is replaced by the index. For example,
            // 0x02000003 with base "SI_FILE0" gives "SI_FILE3".
            String baseName = (String)s_mapNameByID.get(base);
            return (baseName.substring(0, baseName.length()-1)
                + (id.intValue() & ARRAY_ID_INDEXMASK));
        }
        else
        {
		    String name = (String)s_mapNameByID.get(id);
            if (name != null) return name;
            // An unnamed ID is rendered as "#wire#". For example, 0x10000005 gives "#251658245#",
            // and nameToID maps that name back to the same ID.
            return (UNKNOWN_ID_MARKER + IDHelper.toWiredRegular(id.intValue()) + UNKNOWN_ID_MARKER);
        }
    }


    /**
     * Return the property ID associated with the given name.
     * Unknown names get a newly invented ID.
     */
    public static Integer nameToID(String      name)
    {
	    // The name must be non-empty, because charAt(0) and charAt(length-1) are read.
	    Integer id = null;

	    // FIRST, try to use the name as a literal digit ID...
	    if (isEnterpriseDigit(name.charAt(0)))
	    {
	        id = IntegerConversion.parseInteger(name);
	    }

	    // A failed parse leaves null, so lookup continues as an indexed name and then as an
	    // ordinary name.
	    if (id == null)
        {
            // try an indexed name first, then a regular lookup

	        if (isEnterpriseDigit(name.charAt(name.length()-1)))
	        {
                id = indexedNameToID(name);
	        }

            if (id == null)
            {
                id = (Integer)s_mapIDByName.get(name);

                if (id == null) 
                {
                    /*
                     * We don't recognize the prop, so we
                     * invent a new Integer for it
                     */

                    // #ID# is produced by idToName for unknown IDs
                    if (isUnknown(name)) {
                        // Strips the markers, e.g. "#5#" gives 5 and then 0x01000005. Non-numeric
                        // content throws NumberFormatException.
                        String idStr = name.substring(UNKNOWN_ID_MARKER.length(), name.length()-UNKNOWN_ID_MARKER.length());
                        int wired = Integer.parseInt(idStr);
                        id = new Integer(IDHelper.toRegular(wired));
                    }
                    else {
                        synchronized(s_lock)
                        {
                            // The lock guards only the counter; the map insertions below run
                            // outside it.
                            s_lastID++;
                            id = new Integer(s_lastID);
                        }
                        // store a copy of the name string
                        String notShared = new String(name);
                        // keep whichever id got stored first
                        id = (Integer)s_mapIDByName.putUnlessExists(notShared, id);
                        // If another thread stored the name first, its ID is returned and the
                        // counter value just drawn goes unused.
                        s_mapNameByID.putUnlessExists(id, notShared);
                    }
                }
            }
        }
	    return id;
    }


    /** Returns the indexed ID for an indexed property name...
     * NOTE: will never assign a new ID. The base has to be predefined
     */
    private static Integer indexedNameToID(String name)
    {
        // this is an indexed name (ending with digits)

        if (isEnterpriseDigit(name.charAt(name.length()-1)))
        {
            // Trace for "SI_FILE12": index becomes 2 and then 12, the loop stops at 'E', and the
            // base looked up is "SI_FILE0", giving base ID + 12.
            int index = name.charAt(name.length()-1) - '0';
            int radix = 10;

            int i = name.length()-2;
            while (true)
            {
                char ch = name.charAt(i--);
                if (!isEnterpriseDigit(ch) || i <= 0)
                {
                    break;
                }
                index += radix*(ch-'0');
                // This is radix*10 computed as 8r + 2r.
                radix = (radix<<3) + (radix<<1); // radix*10
            }

            // i has already moved one past the last non-digit, so i+2 is the position of the first
            // digit.
            name = name.substring(0, i+2);

            // the base name is the prefix followed by '0'
            name = name + '0';

            // get the ID for this potential base
            Integer id = (Integer)s_mapIDByName.get(name);


            // only use it if the base was defined and it is really indexed
            if (id != null && IDHelper.isArray(id.intValue()))
            {
                id = index==0 ? id : new Integer(id.intValue() + index);
                return id;
            }
            // Returning null lets a name ending in digits fall back to an ordinary lookup when no
            // matching array base exists.
            return null;
        }
        else throw new IllegalArgumentException("This is not an indexed property name.  Call nameToID instead");
    }


    /**
     * Returns the ID for an indexed property base name.
     * If the name is not known yet, a new base ID is assigned.
     */
    private static Integer defineIndexedBase(String base)
    {
        Integer id = (Integer)s_mapIDByName.get(base);
        if (id == null)
        {
            synchronized (s_lock)
            {
                // Only 14 slots exist, and the thirteen bases defined at load take most of them,
                // so further bases soon throw.
                if (s_lastIndexedID < UNFIXED_ID_BASE)
                {
                    id = new Integer(s_lastIndexedID);
                    s_lastIndexedID += ARRAY_ID_INTERVAL;
                }
                else throw new IllegalArgumentException("No new indexed properties should be defined.  Use the default indexed properties 1, 2, 3, ...");
            }
            // keep whichever id got stored first
            id = (Integer)s_mapIDByName.putUnlessExists(base, id);
            s_mapNameByID.putUnlessExists(id, base);
        }
        return id;
    }


    /**
     * Map the given string name into a particular property ID.  If
     * this mapping is already established, this 're-' establishment
     * simply returns the property ID which was previously established.
     * It throw an IllegalArgumentException if value is outside the
     * range of normally assigned IDs.
     *
     * NOTE: Use "define" only to predefine IDs for a session. No ID redefinition in other spots.
     */
    public static Integer define(String name, int value)
    {
	    // The wire value ranges from 0 to 0x0F000000 inclusive and is stored as value +
	    // 0x01000000, e.g. 5 becomes 0x01000005.
	    if (value<0 || value>((UNFIXED_ID_BASE-REGULAR_ID_BASE)))
	    {
	        throw new IllegalArgumentException();
	    }

        // An existing mapping wins: the earlier ID is returned and value is ignored.
        Integer id = (Integer)s_mapIDByName.putUnlessExists(name, new Integer(value+REGULAR_ID_BASE));
        s_mapNameByID.putUnlessExists(id, name);
        return id;
    }


    /**
     * Map the given string name into a particular property ID.  If
     * this mapping is already established, this 'establishment'
     * simply returns the property ID which was previously established.
     *
     * NOTE: Use "define" only to predefine IDs for a session. No ID redefinition in other spots.
     */
    public static Integer define(String name)
    {
        return nameToID(name);
    }



    /**
     * returns the top element in an indexed property desribed by base.
     * The purpose is to set a maximum for a for loop iterating through
     * all elements of an indexed property.
     */
    public static Integer upperLimit(Integer base)
    {
        // For example, base 0x02000000 gives 0x02FFFFFF, the highest element in its slot.
        return new Integer(base.intValue()+ARRAY_ID_INTERVAL-1);
    }


	/**
	 * Converts id to an Integer object.
     * Tries to resolve the object as single value name or as indexed property name.
     * Enterprise property IDs are simply returned.
     * A <code>IllegalArgumentException</code> is thrown, if the id is no String, Locale or Integer.
	 */
    public static Integer object2Integer(Object id)
    {
        if (id instanceof Integer ) {
            return (Integer) id;
        }
        else if (id instanceof String)
        {
            return nameToID((String)id);
	    }
        else if (id instanceof Locale)
        {
            // A Locale is looked up by its toString form, such as "en_US".
            return nameToID(id.toString());
	    }
        else {
            throw new java.lang.IllegalArgumentException("property id must be either Integer or String");
        }
    }

    /**
     * Builds a query String from an array of IDs.
     */
    public static String toQueryString(Integer propIDs[])
    {
        StringBuffer propList = new StringBuffer();
        // A null or empty array produces "*".
        if (propIDs != null && propIDs.length > 0)
        {
            // start computing the names...
            for (int i=0; i < propIDs.length; i++)
            {
                Integer propID = propIDs[i];

                if (i == 0) // property 0 ?
                {
                    propList.append(IDHelper.idToName(propID));
                }
                else
                {
                    // Names are comma-separated, e.g. "SI_NAME,SI_ID".
                    propList.append(','+IDHelper.idToName(propID));
                }
            }
        } else {
            propList.append('*');
        }

        return propList.toString();
    }

    /** Tests whether or not the character is a digit */
    public static boolean isEnterpriseDigit(char ch)
    {
        return (ch >= '0' && ch <= '9');
    }


    public static boolean isRegular(int id)
    {
        return (id >= REGULAR_ID_BASE && id < ARRAY_ID_BASE);
    }


    public static boolean isArray(int id)
    {
        // this excludes the unfixed id range, which is a > ARRAY_ID_BASE range
        return (id >= ARRAY_ID_BASE && id < UNFIXED_ID_BASE);
    }


    public static boolean isIndex(int id)
    {
        // Negative IDs also count as index IDs.
        return (id < REGULAR_ID_BASE);
    }

    /** Returns <CODE>true</CODE> if the given name is enclosed in the
     * unknown ID marker, as produced by <CODE>idToName</CODE> for
     * IDs that have no name.
     */

    public static boolean isUnknown(String name)
    {
        return name.startsWith(UNKNOWN_ID_MARKER) && name.endsWith(UNKNOWN_ID_MARKER);
    }


    public static int toRegular(int wired)
    {
        return wired+REGULAR_ID_BASE;
    }


    public static int toIndex(int wired)
    {
        return wired;
    }


    public static int toArray(int base, int index)
    {
        // The base goes in the top 8 bits and the index in the low 24 bits. For example,
        // toArray(2, 7) gives 0x02000007.
        return ((base<<24)|index);
    }


    public static int toWiredRegular(int id)
    {
        return id-IDHelper.REGULAR_ID_BASE;
    }


    public static int toWiredIndex(int id)
    {
        return id;
    }


    public static int[] toWiredArray(int id)
    {
        int[] indexes = new int[2];
        // This is the inverse of toArray: 0x02000007 gives {2, 7}.
        indexes[0] = id >> 24;
        indexes[1] = id & ARRAY_ID_INDEXMASK;
        return indexes;
    }


    protected static void preload()
    {
        s_mapIDByName.preload();
        s_mapNameByID.preload();
    }


	/** Reads a Java resource file of the given name and treats
	  * each name=value pair in the file as the name of a property
	  * and the ID of that property, then defines the predefined
	  * indexed property bases.
	  */
	private static void loadPredefinedProperties(String fileName)
	{
		// An IOException is only logged; the indexed bases below are defined either way.
		try (InputStream is = ClassLoaderHelper.getResourceAsStream(fileName))
		{
			Properties props = new Properties();
			props.load(is);

			Enumeration keys = props.keys();
			while (keys.hasMoreElements())
			{
				String key   = (String)keys.nextElement();
				String value = props.getProperty(key);

				// If the file provides a value for the property, we use
				// that value; otherwise, we just create the name and
				// accept whatever ID the system comes up with.
				if ((value == null) || (value.trim().length() == 0))
				{
					// An empty value gets an invented ID from above 0x10000000.
					define(key);
                }
				else
				{
					try
					{
					    // An out-of-range value makes define throw IllegalArgumentException, which
					    // this method does not catch.
					    define(key, Integer.parseInt(value));
					}
					catch (NumberFormatException nfe)
					{
						// A non-numeric value is logged and that key is skipped.
						LOG.error("(loadPredefinedProperties:342): fileName:" + fileName + ",key=" + key + ",value=" + value ,nfe);
					}
				} // if...else
			} // while
		}
		catch (IOException ioe)
		{
			LOG.error("(loadPredefinedProperties:353): can't load property file:" + fileName,ioe);
        }

        // predefined indexed property bases
        defineIndexedBase("SI_FILE0");
        defineIndexedBase("SI_TEMPLATE_DATE0");
        defineIndexedBase("SI_TEMPLATE_DAY0");
        defineIndexedBase("SI_FOLDER_NAME0");
        defineIndexedBase("SI_FOLDER_ID0");
        defineIndexedBase("SI_FOLDER_OBTYPE0");

        defineIndexedBase("SI_LOGON0");
        defineIndexedBase("SI_PROMPT0");
        defineIndexedBase("SI_VALUE0");
        defineIndexedBase("SI_ALERT0");
        defineIndexedBase("SI_GROUP_MEMBER0");
        defineIndexedBase("SI_SUBGROUP0");
        defineIndexedBase("SI_SUBST_STRING0");
    }
}
