package com.dranetor.celib.properties;

import com.dranetor.celib.conversion.BooleanConversion;
import com.dranetor.celib.conversion.DateConversion;
import com.dranetor.celib.conversion.DoubleConversion;
import com.dranetor.celib.conversion.EncodeUtils;
import com.dranetor.celib.conversion.IntegerConversion;
import com.dranetor.celib.conversion.LongConversion;

import java.util.Date;

/**
 * <CODE>Property</CODE> is a name/value pair.
 */

public class Property implements IPropertyChangeListener, java.lang.Comparable
{
    /**
     * Flags occupy the high bits, and READ_ONLY is the sign bit, so the flags int is negative when
     * it is set.
     */
    public static final int READ_ONLY   = 0x80000000;
    public static final int INDEX       = 0x40000000;
    public static final int DIRTY       = 0x20000000; // has been edited since loading
    public static final int DATE_TIME   = 0x10000000;
    public static final int BAG         = 0x08000000;
    public static final int DELETE      = 0x04000000;
    public static final int NO_COPY     = 0x02000000;

    public static final int HIDDEN      = 0x01000000;
    public static final int ENCRYPTED   = 0x00800000;
    public static final int BINARY      = 0x00400000;
    public static final int PROP_ID_LIST  = 0x00200000;
    public static final int WAS_DELETED = 0x00100000;


    public static final int ALL         = 0x00010000;

    private Integer m_id;
    private int m_flags;
    private Object m_value;
    private int m_type;

    private PropertyBag m_container;


    protected Property()
    {
    }


    /**
     * this constructor takes the value as an Object and derives the type indicator
     * from the type of the object passed
     */
    protected Property(Integer id, Object value, int flags, PropertyBag container)
    {
        // Type 0 is passed here and then replaced with a type derived from the value's class.
        this(id, value, flags, 0, container);

        // set the type indicator (needed when serializing/packing the Property)
        this.setType(value);
    }


    protected Property(Integer id, Object value, int flags, int type, PropertyBag container)
    {
        m_id = id;
        m_flags = flags;
        m_container = container;

        m_value = value;
        // only register as listener if the nested bag has none yet
        if (m_value instanceof PropertyBag)
        {
            final PropertyBag propBag = (PropertyBag)m_value;

            // A bag keeps only its first listener, so a bag shared by several properties notifies
            // only the first one.
            if (! propBag.hasPropertyChangeListener())
            {
                propBag.addPropertyChangeListener(this);
            }

            // if the encrypter has not been set in the nested bag, set it:
            if (propBag.getEncrypter() == null)
            {
                // container must be non-null whenever the value is a PropertyBag.
                propBag.setEncrypter(container.getEncrypter());
            }

        }

        // set the type indicator (needed when serializing/packing the Property)
        m_type = type;
        // Sets DELETE for a null value, or the BAG, DATE_TIME or BINARY bit matching the value's
        // class.
        syncFlags();
    }


    public void setFlags(int flags)
    {
        m_flags = flags;
    }


    public void cleanFlag(int flag)
    {
        m_flags &= ~flag;
    }


    public void setFlag(int flag)
    {
        m_flags |= flag;
    }


    protected void notifyPropertyChange()
    {
        // m_container must be non-null before any setValue or nested change.
        m_container.propertyChange(this);
    }


    /**
    * Returns this property's boolean value.  Performs some conversions if need be.
    */
    public boolean getBoolean()
    {
        final Object value = getValue();

        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();

        // Non-Boolean values are parsed from toString(); a null value gives false.
        if (value != null)
            return BooleanConversion.parseBoolean(value.toString());

        return false;
    }


    public java.util.Date getDate()
    {
        final Object value = getValue();

        if (value instanceof Date)
            return (Date)value;

        if (value != null && value.toString().length() > 0) {
            // Non-Date values must be numeric variant dates, otherwise NumberFormatException is
            // thrown. An empty string gives null.
            return DateConversion.convertVariantDate(Double.parseDouble(value.toString()), null);
        }

        return null;
    }


    /**
     * Returns this property's double value.  Performs some conversions if need be.
     */
    public double getDouble()
    {
        final Object value = getValue();

        if (value instanceof Double)
            return ((Double)value).doubleValue();

        if (value != null)
        {
            return DoubleConversion.parseDouble(value.toString());
        }

        return 0.0;
    }


    public int getFlags()
    {
            return m_flags;
    }


    public int getType()
    {
        return m_type;
    }


    public Integer getID()
    {
        return m_id;
    }


    /**
     * For integer properties only.  Gets the int value for this property.
     */
    public int getInt()
    {
        final Object value = getValue();

        if (value instanceof Integer)
        {
            return ((Integer)value).intValue();
        }

        if (value != null)
        {
            Integer intVal = IntegerConversion.parseInteger(value.toString());
            if (intVal == null)
            {
                // An unparsable value throws rather than returning 0; only a null value gives 0.
                throw new NumberFormatException(value.toString()); // throw standard JRE exception
            }
            else {
                return intVal.intValue();
            }
        }
        return 0;
    }


    /**
     * For long (64-bit) integer properties only.  Gets the long value for this property.
     */
    public long getLong()
    {
        final Object value = getValue();

        if (value instanceof Long)
        {
            return ((Long)value).longValue();
        }

        if (value != null)
        {
            return LongConversion.parseLong(value.toString());
        }

        return 0;
    }


    /* Gets out the property bag encapsulated in this property */
    public PropertyBag getPropertyBag()
    {
        final Object value = getValue();

        if (value instanceof PropertyBag)
        {
            return ((PropertyBag)value);
        }

        if (isDeleted()) {
            return null;
        }

        // Reached only when a non-bag value lacks the BAG flag. The bag unpacked here is not
        // stored, so each call unpacks again.
        return unpackBag(m_value);
    }


    public String getString()
    {
        // Throws ClassCastException if the value is not a String, e.g. for an Integer.
        return (String)getValue();
    }


    public Object getValue()
    {
        if (m_value == null)
            return null;

        // unpack a packed bag or decode a base64 binary value on first access
        if (m_value != null && isContainer() && !(m_value instanceof PropertyBag))
        {
            // The decoded form replaces m_value, so after the first access getRawValue returns the
            // unpacked bag or the byte[].
            m_value = unpackBag(m_value);
        }
        else if ( isBinary() && !(m_value instanceof byte[]) )
        {
            // A binary value that is not yet a byte[] must be a base64 String.
            m_value = EncodeUtils.base64Decode((String)m_value);
        }
        return m_value;
    }


    public boolean isBinary()
    {
        return (getFlags() & BINARY) != 0;
    }


    public boolean isDeleted()
    {
        // A null value counts as deleted even when DELETE is clear.
        return (getFlags() & DELETE) != 0 || m_value == null;
    }


    public boolean isContainer()
    {
        // The BAG flag is ignored while the value is null.
        return m_value!=null ? (getFlags() & BAG) != 0 : false;
    }


    public boolean isDirty()
    {
        return (getFlags() & DIRTY) != 0;
    }


    public void setValue(Object value)
    {
        // encrypt value before assigning; the value is kept
        // encrypted as long as it is in the property.

        if ((m_flags & ENCRYPTED) != 0 && value != null)
        {
            // Encrypted properties accept only String values, and the container must supply an
            // encrypter.
            value = m_container.getEncrypter().encrypt((String)value);
        }

        setRawValue(value);
    }


    /**
     * set the property value in it's raw form: an encrypted string.
     * this is used for setting the property from serialized form.
     * don't use this unless you really know what you're doing!!
     */
    /* package */ void setRawValue(Object value)
    {
        // update the type if the value class changes
        if (value != null)
            if (m_value == null)
                setType(value);
            else if (!m_value.getClass().isInstance(value))
                 setType(value);

		// Setting null keeps the previous type; syncFlags then sets DELETE.
		m_value = value;
        // syncFlags only adds type bits and clears DELETE, so a BINARY or BAG bit from an earlier
        // value stays set.
        syncFlags();

        // DIRTY is set before the container is notified, so listeners already see the property as
        // dirty.
        m_flags |= DIRTY;
        notifyPropertyChange();
    }


    /**
     * get the property value in it's raw form: an encrypted string.
     * this is used for getting the property from serialized form.
     * don't use this unless you really know what you're doing!!
     */
    /* package */ Object getRawValue()
    {
        return m_value;
    }


    public String toString()
    {
        if (m_value == null)
            return null;
        else
            return m_value.toString();
    }


    /**
     * deal with a property change (here, just best to flag it as dirty...)
     */
    public void propertyChange(Property propNamedWhoChanged)
    {
        // A change in a nested bag marks this property dirty and passes the change up to its
        // container.
        m_flags |= DIRTY;
        notifyPropertyChange();
    }


    /**
     * Copies the contents of this property into a new one whose container
     * is PropertyBag 'container'.
     * This takes care of copying nested property bags with it...
     */
    Property copyTo(PropertyBag container)
    {
        return copyTo(container, true);
    }


    Property copyTo(PropertyBag container, boolean performEncrypt)
    {
        Object value = m_value;
        //if m_value is a container, we want to
        //make a clone of the nested container
        if (value instanceof PropertyBag)
        {
            // need to deep-copy PropertyBag stuff...

            PropertyBag bag = container.getFactory().makePropertyBag();
            // The nested bag is deep-copied. performEncrypt chooses between putAll and
            // putAllWithoutEncryption.
            bag.cloneFromNonValueProperties((PropertyBag)value);

            if(performEncrypt){
                bag.putAll((PropertyBag)value);
            }else{
                bag.putAllWithoutEncryption((PropertyBag)value);
            }

            value = bag;
        }
        else if (value instanceof byte[])
        {
            // binary values are copied as well
            byte[] stream = (byte[])value;
            // Byte arrays are duplicated so the copies never share a buffer; other values are
            // shared by reference.
            value = new byte[stream.length];
            System.arraycopy(stream, 0, value, 0, stream.length);
        }

        // The copy is always marked DIRTY and keeps the source's type.
        return container.getFactory().makeProperty(m_id, value, (m_flags|DIRTY), m_type, container);
    }


    /**
     * Clone the contents of this property from another Property
     */
    void cloneFrom(Property property, boolean performEncrypt)
    {
        // All flags are copied first, including ENCRYPTED, which decides the branch below.
        m_flags = property.m_flags;

        Object value = property.m_value;

        //if m_value is a container, we want to
        //make a clone of the nested container
        if (value instanceof PropertyBag)
        {
            // need to deep-copy PropertyBag stuff...

            // use the factory from the container of this property
            PropertyBag bag = getContainer().getFactory().makePropertyBag();
            // Uses this property's container factory, so getContainer() must be non-null.
            bag.cloneFromNonValueProperties((PropertyBag)value);
            bag.putAll((PropertyBag)value);

            value = bag;
        }
        else
        if (value instanceof byte[])
        {
            byte[] stream = (byte[])value;
            value = new byte[stream.length];
            System.arraycopy(stream, 0, value, 0, stream.length);
        }

        if (performEncrypt && (m_flags & ENCRYPTED)!=0)
        {
            // On this path the type is derived from the value's class; the else branch copies the
            // source's type.
            setValue(value);
        }
        else {
            m_value = value;
            m_type = property.m_type;
            m_flags |= DIRTY;
            notifyPropertyChange();
        }
    }


    protected PropertyBag getContainer()
    {
        return m_container;
    }


    /**
    *  sync the flags on the property with its value
    */
    private void syncFlags()
    {
        if (m_value == null)
        {
            m_flags |= DELETE;
        }
        else
        {
            if (m_value instanceof PropertyBag)
                 m_flags |= BAG;
            else if (m_value instanceof java.util.Date)
            {
                //set the datetime flag anytime the Date object is set into the bag.
                m_flags |= DATE_TIME;
            }
            else if  (m_value instanceof byte[])
            {
                m_flags |= BINARY;
            }

            // Any non-null value clears DELETE.
            m_flags &= ~DELETE;
        }
    }


    /**
     * unpack a PropertyBag from the Object m_value using the bag's unpacker factory
     *
     * @param value the encoded bag from which we unpack our property bag
     */
    private PropertyBag unpackBag(Object value)
    {
        final IBagUnpacker unpacker = m_container.getUnpackerFactory().makeUnpacker();
        unpacker.initialize(value);
        final PropertyBag bag = m_container.getFactory().makePropertyBag();
        bag.unpack(unpacker);
        // The unpacked bag reports changes back to this property and shares the container's
        // encrypter.
        bag.addPropertyChangeListener(this);
        // make sure to give the unpacked Bag the container's encrypter.
        bag.setEncrypter(m_container.getEncrypter());
        return bag;
    }


    // properties can only be compared if they have the same ID; then their values are compared
    public int compareTo(Object arg)
    {
        if (arg instanceof Property) {
            Property otherProp = (Property) arg;
            if (this == otherProp)
                return 0; // equal also if same instance

            int result = 0;
            // IDs must match, otherwise ClassCastException is thrown. A null value sorts before
            // any non-null one.
            if (this.getID().equals(otherProp.getID()))
            {
                // compare values
                if (this.m_value == null)
                {
                    if (otherProp.m_value == null)
                        result = 0;
                    else
                        result = -1;
                }
                else
                {
                    if (otherProp.m_value == null)
                    {
                        result = 1;
                    }
                    else
                    {
                        // Nested bags cannot be compared and throw ClassCastException.
                        if ((this.isContainer())||(otherProp.isContainer()))
                        {
                            // nested bags are not comparable
                            throw new java.lang.ClassCastException();
                        }
                        else
                            result = ((java.lang.Comparable)this.m_value).compareTo(otherProp.m_value);
                    }
                }
            }
            else
            {
                throw new java.lang.ClassCastException();
            }

            return result;
        }

        else {
            throw new java.lang.ClassCastException("com.dranetor.celib.properties.Property");
        }
    }


    private void setType(Object value)
    {
        // Date and Double share code 7, and String and byte[] share 27. Classes not listed get 0.
        if (     value instanceof Integer)   this.m_type = 3;
        else if (value instanceof  java.util.Date) this.m_type = 7;
        else if (value instanceof  Double)   this.m_type = 7;
        else if (value instanceof  Boolean)  this.m_type = 8;
        else if (value instanceof  String)   this.m_type = 27;
        else if (value instanceof  Long)     this.m_type = 23;
        else if (value instanceof  byte[])   this.m_type = 27; // base64 string
        else if (value instanceof  PropertyBag) this.m_type = 63;
        else if (value instanceof  Short)    this.m_type = 2;
        else this.m_type = 0;
    }
}
