package com.dranetor.celib.properties;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.dranetor.celib.conversion.DateConversion;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;

/** Converts a PropertyBag into a URL query string.
 * The names for each property in the bag are computed using IDHelper.
 * Note the query string may begin with a class name; for instance:
 * com.example.SampleClass?SI_NAME=sample&amp;SI_ID=5
 * For nested bags it calls the 'nested packer'.
 *
 * Note that no URL encoding is done.
 * <p>
 * The default splitter between property name/value pairs is &amp; but can be set via the
 * constructor.
 * <p>
 * Also, the properties that are packed out are not ordered. Outside of setting
 * the SI_ADMIN_MOCK_PROPERTY_CLASS_NAME property to something, no other ordering is guaranteed
 * <p>
 */
public class ObURLPacker implements IStreamBagPacker
{
	/**
     * The logger for this class.
    */
    private static final ILogger LOG =
        LoggerManager.getLogger("com.dranetor.celib.properties.ObURLPacker");

    private char m_delimiter;


    /**
     *  uses &amp; as delimiter
     */
   	public ObURLPacker()
   	{
       	this('&');
   	}


    /**
     *  the delimiter is used to separate property definitions.
     */
   	public ObURLPacker(char delimiter)
   	{
       	m_delimiter = delimiter;
    }


    /**
     * The same name always yields the same ID in this process, whether it came from the file or
     * was invented.
     */
    public static final Integer CLASS_NAME =
        IDHelper.define("SI_ADMIN_MOCK_PROPERTY_CLASS_NAME");


    public IBagPacker getNestedPacker()
    {
        return this;
    }


   /** pack. This produces a URL query string starting with a class name.
    *
    */
    public Object pack(PropertyBag bag, int includeMask, int excludeMask, boolean recursive)
    {
        StringWriter sw = new StringWriter();
        packToStream(bag, includeMask, excludeMask, recursive, sw);
        return sw.toString();
    }


    /** pack. This produces a URL query string starting with a class name.
     * Then send it to writer.
     */
    public void packToStream(PropertyBag bag, int includeMask, int excludeMask, boolean recursive, Writer w)
    {
        try
        {
            Property nameProp = bag.getItem(CLASS_NAME);
            int processedCount = 0;
            // size includes hidden values. It decides whether '?' follows the class name.
            int size = bag.size() + bag.hiddenValues().size();

            // emit the class name...
            if (nameProp != null)
            {
                w.write( (String) nameProp.getValue());
                if (size > 1) w.write('?');
                ++processedCount;
            }

            final Iterator iter = bag.allIterator();
            while (iter.hasNext())
            {
                final Property property = (Property)iter.next();
                // if this property is supposed to be excluded from this operation,
                if ( FlagHelper.isPropertyExcluded(includeMask, excludeMask,
                    property.getFlags()) )
                {
                    continue; // then skip it.
                }

                // decides whether a delimiter goes before this property: after the first pair
			    final boolean writeDelimiter = processedCount > (nameProp != null ? 1 : 0);
                // The class name was already written as the prefix, so it is neither repeated nor
                // counted again.
                if (! property.getID().equals(CLASS_NAME))
                {
                    if (writeDelimiter)
                        w.write(m_delimiter);

                    // emit the name/value pair
	                //since idToName will dispatch to arrays, no check necessary
    	            w.write(IDHelper.idToName(property.getID()));
                    w.write('=');

                    if (property.isContainer())
                    {
                        final PropertyBag nested = property.getPropertyBag();
                        final IBagPacker packer = getNestedPacker();
                        // When packing non-recursively, nested bags are packed with DEFAULT_MASK.
                        final int nestedIncludeMask = recursive ? includeMask : DEFAULT_MASK;
                        final int nestedExcludeMask = recursive ? excludeMask : DEFAULT_MASK;
                        // getNestedPacker returns this, so the nested bag's pairs follow '='
                        // inline, with the same delimiter and no enclosing marks.
                        if(packer instanceof IStreamBagPacker) ((IStreamBagPacker) packer).packToStream(nested, nestedIncludeMask,
                            nestedExcludeMask, recursive, w);
                        else {
                            w.write(packer.pack(nested, nestedIncludeMask,
                                nestedExcludeMask, recursive).toString());
                        }
                    }
                    else
                    {

                        // write out the value. (all values are simple here)
                        Object value = property.getValue();
                        // A null value writes only "name=".
                        if (value != null)
                        {
                            if (value instanceof Integer)
                            {
                                w.write(value.toString());
                            }
                            else
                            // longs have no explicit prefix
                            if (value instanceof Long)
                            {
                                w.write(value.toString());
                            }
                            else
                            if (value instanceof Boolean)
                            {
	                            // Booleans are written as '1' or '0'.
	                            w.write(((Boolean)value).booleanValue() ? '1' : '0');
                            }
                            else
                            if (value instanceof Double)
                            {
                                w.write(value.toString());
                            }
                            else
                            if (value instanceof String)
                            {
                                w.write( (String) value);
                            }
                            else
                            if (value instanceof java.util.Date)
	                        {
                                // Dates are written as a variant-date double. Value types with no
                                // branch here, such as Short and byte[], write nothing.
                                double variantTime = DateConversion.convertToVariantDate( (java.util.Date) value, null);
                                w.write(Double.toString(variantTime));
		    	            }
                        }
                    }

	                ++processedCount;
                }
            }
        }
        catch (IOException ex) {
            // With the StringWriter used by pack this cannot happen; for other writers the caller
            // gets the failure.
            LOG.error("packToStream(): shouldn't happen",ex);
            throw new UncheckedIOException(ex);
        }
    }


    /** Default implementation
     *
     **/
    public void packToStream(PropertyBag bag, int includeMask, int excludeMask, boolean recursive, Writer w, int flagsToCleanBeforePack, int flagsToSetAfterPack)
    {
        // The flag arguments are ignored.
        packToStream(bag, includeMask, excludeMask, recursive, w);
    }

    /** Default implementation
    *
    **/
    public Object pack(PropertyBag bag, int includeMask, int excludeMask, boolean recursive, int flagsToCleanBeforePack, int flagsToSetAfterPack)
    {
        return pack(bag, includeMask, excludeMask, recursive);
    }
}
