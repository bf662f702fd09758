package com.dranetor.celib.properties;

import com.dranetor.celib.encryption.Encryption;
import com.dranetor.celib.encryption.EncryptionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <CODE>PropertyBag</CODE> holds <CODE>Property</CODE> objects by ID, in the
 * order they were added.  Names and Locales are turned into IDs through
 * IDHelper.
 */
public class PropertyBag
{
    private static final PropertyBagFactory s_defaultFactory = new PropertyBagFactory();

    private LinkedHashMap m_properties = new LinkedHashMap();
    private IPropertyChangeListener m_listener;
    private Encryption m_encrypter = EncryptionFactory.getDefaultEncryption();
    private PropertyBagFactory m_factory = s_defaultFactory;


    /**
     * Adds a property, replacing any with the same ID.  An ENCRYPTED value
     * is stored encrypted, as Property.setValue does.
     *
     * @param id an Integer, a name or a Locale
     * @return the new Property
     */
    public Property addItem(Object id, Object value, int flags)
    {
        if ((flags & Property.ENCRYPTED) != 0 && value != null)
        {
            value = m_encrypter.encrypt((String)value);
        }
        final Property property = new Property(IDHelper.object2Integer(id), value, flags, this);
        m_properties.put(property.getID(), property);
        return property;
    }


    /**
     * @param id an Integer, a name or a Locale
     * @return the Property, or null when the bag holds none with that ID
     */
    public Property getItem(Object id)
    {
        return (Property)m_properties.get(IDHelper.object2Integer(id));
    }


    /**
     * @return the number of properties that are not HIDDEN
     */
    public int size()
    {
        return m_properties.size() - hiddenValues().size();
    }


    /**
     * @return the HIDDEN properties
     */
    public Collection hiddenValues()
    {
        final Collection hidden = new ArrayList();
        final Iterator iter = allIterator();
        while (iter.hasNext())
        {
            final Property property = (Property)iter.next();
            if ((property.getFlags() & Property.HIDDEN) != 0)
            {
                hidden.add(property);
            }
        }
        return hidden;
    }


    /**
     * @return every property, hidden ones included, in the order added
     */
    public Iterator allIterator()
    {
        return m_properties.values().iterator();
    }


    public boolean hasPropertyChangeListener()
    {
        return m_listener != null;
    }


    public void addPropertyChangeListener(IPropertyChangeListener listener)
    {
        m_listener = listener;
    }


    /**
     * passes a change of one of the bag's properties on to the bag's listener
     */
    public void propertyChange(Property propNamedWhoChanged)
    {
        if (m_listener != null)
        {
            m_listener.propertyChange(propNamedWhoChanged);
        }
    }


    public Encryption getEncrypter()
    {
        return m_encrypter;
    }


    public void setEncrypter(Encryption encrypter)
    {
        m_encrypter = encrypter;
    }


    public PropertyBagFactory getFactory()
    {
        return m_factory;
    }


    public PropertyBagFactory getUnpackerFactory()
    {
        return m_factory;
    }


    public void unpack(IBagUnpacker unpacker)
    {
        unpacker.unpack(this);
    }


    /**
     * Takes the bag's own settings (encrypter and factory), not its properties.
     */
    public void cloneFromNonValueProperties(PropertyBag bag)
    {
        m_encrypter = bag.m_encrypter;
        m_factory = bag.m_factory;
    }


    /**
     * Copies every property of bag into this one; nested bags are copied too.
     */
    public void putAll(PropertyBag bag)
    {
        putAll(bag, true);
    }


    public void putAllWithoutEncryption(PropertyBag bag)
    {
        putAll(bag, false);
    }


    private void putAll(PropertyBag bag, boolean performEncrypt)
    {
        final Iterator iter = bag.allIterator();
        while (iter.hasNext())
        {
            final Property property = (Property)iter.next();
            final Property own = (Property)m_properties.get(property.getID());
            if (own != null)
            {
                own.cloneFrom(property, performEncrypt);
            }
            else
            {
                m_properties.put(property.getID(), property.copyTo(this, performEncrypt));
            }
        }
    }
}
