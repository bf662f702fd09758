package com.dranetor.celib.properties;

/** <code>FlagHelper</code> applies include and exclude masks to property
  * flags.
  */
public class FlagHelper
{
    /**
     * A property is excluded when its flags meet the exclude mask, or when
     * the include mask is not 0 and its flags meet none of it.  Zero masks
     * exclude nothing.
     */
    public static boolean isPropertyExcluded(int includeMask, int excludeMask, int flags)
    {
        return (flags & excludeMask) != 0
            || (includeMask != 0 && (flags & includeMask) == 0);
    }
}
