package com.dranetor.celib.properties;

/** <code>IBagUnpacker</code> is the reverse of <code>IBagPacker</code>: it
  * reads a packed representation of a bag back into a <code>PropertyBag</code>.
  */
public interface IBagUnpacker
{
    /**
     * Takes the packed representation to read.
     */
    public void initialize(Object packed);


    /**
     * Adds the properties read from the packed representation to bag.
     */
    public void unpack(PropertyBag bag);
}
