package com.dranetor.celib.properties;

/** <code>IPropertyChangeListener</code> is told when a property in a bag
  * changes.
  */
public interface IPropertyChangeListener
{
    public void propertyChange(Property propNamedWhoChanged);
}
