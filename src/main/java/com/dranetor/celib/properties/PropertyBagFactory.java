package com.dranetor.celib.properties;

/** <code>PropertyBagFactory</code> makes the bags, properties and unpackers
  * that a <code>PropertyBag</code> needs.
  */
public class PropertyBagFactory
{
    public PropertyBag makePropertyBag()
    {
        return new PropertyBag();
    }


    public Property makeProperty(Integer id, Object value, int flags, int type, PropertyBag container)
    {
        return new Property(id, value, flags, type, container);
    }


    public IBagUnpacker makeUnpacker()
    {
        return new ObURLUnpacker();
    }
}
