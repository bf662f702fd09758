package com.dranetor.celib.collections;

import java.util.HashMap;
import java.util.Locale;

/**
 * A HashMap whose String keys match ignoring case.  String keys are
 * stored in lower case.
 */
public class CaseInsensHashMap extends HashMap
{
    public CaseInsensHashMap(int initialCapacity)
    {
        super(initialCapacity);
    }

    public Object get(Object key)
    {
        return super.get(fold(key));
    }

    public Object put(Object key, Object value)
    {
        return super.put(fold(key), value);
    }

    private static Object fold(Object key)
    {
        return (key instanceof String) ? ((String)key).toLowerCase(Locale.ENGLISH) : key;
    }
}
