package com.dranetor.celib.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A thread-safe table over a HashMap.  Entries are never replaced, so once
 * preload() has taken a read-only copy of the entries, lookups of those
 * entries take no lock.
 */
public class FastSimpleTable
{
    private final HashMap m_map;
    private volatile Map m_preloaded = Collections.EMPTY_MAP;

    /**
     * map    The map that holds the entries; the table guards it from now on.
     */
    public FastSimpleTable(HashMap map)
    {
        m_map = map;
    }

    /**
     * return The value stored for key, or null.
     */
    public Object get(Object key)
    {
        Object value = m_preloaded.get(key);
        if (value != null)
        {
            return value;
        }
        synchronized (m_map)
        {
            return m_map.get(key);
        }
    }

    /**
     * Stores the value unless the key already has one.
     *
     * return The value that stands for the key afterwards.
     */
    public Object putUnlessExists(Object key, Object value)
    {
        synchronized (m_map)
        {
            Object existing = m_map.get(key);
            if (existing != null)
            {
                return existing;
            }
            m_map.put(key, value);
            return value;
        }
    }

    /**
     * Takes a copy of the entries there now, to be read without a lock.
     * The copy is of the map's own class, so it matches keys the same way.
     */
    public void preload()
    {
        synchronized (m_map)
        {
            m_preloaded = (Map)m_map.clone();
        }
    }
}
