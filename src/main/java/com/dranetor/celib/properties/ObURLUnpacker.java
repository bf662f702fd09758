package com.dranetor.celib.properties;

import java.util.StringTokenizer;

/** Reads back the query string that <code>ObURLPacker</code> writes: an
 * optional class name and '?', then name=value pairs split by '&amp;'.
 * The names are resolved through IDHelper; the values are kept as Strings,
 * which the getters of Property convert.
 */
public class ObURLUnpacker implements IBagUnpacker
{
    private String m_packed;


    public void initialize(Object packed)
    {
        m_packed = (String)packed;
    }


    public void unpack(PropertyBag bag)
    {
        String pairs = m_packed;
        // a '?' before the first '=' ends the class name
        final int query = pairs.indexOf('?');
        final int equals = pairs.indexOf('=');
        if (query >= 0 && (equals < 0 || query < equals))
        {
            bag.addItem(ObURLPacker.CLASS_NAME, pairs.substring(0, query), 0);
            pairs = pairs.substring(query + 1);
        }

        final StringTokenizer tokens = new StringTokenizer(pairs, "&");
        while (tokens.hasMoreTokens())
        {
            final String pair = tokens.nextToken();
            final int split = pair.indexOf('=');
            if (split > 0)
            {
                bag.addItem(IDHelper.nameToID(pair.substring(0, split)), pair.substring(split + 1), 0);
            }
        }
    }
}
