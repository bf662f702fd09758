package com.dranetor.celib.properties;

/** <code>IBagPacker</code> is an interface for objects that know how to
  * convert <code>PropertyBag</code>s into some different form of representation
  * such as an <code>XmlNode</code> or a <code>String</code>.
  */
public interface IBagPacker
{
    /**
     * A mask value of zero. ObURLPacker passes it as both nested masks when it packs nested bags
     * non-recursively.
     */
    public static final int DEFAULT_MASK = 0;


    /**
     *
     * @return the <code>IBagPacker</code> for any nested bags.
     */
    public IBagPacker getNestedPacker();


    /**
     * pack(PropertyBag, int, int, boolean)
     *
     * Packs the bag into the underlying representation (e.g. an XmlNode).
     */
    public Object pack(PropertyBag bag,
        int includeMask, int excludeMask, boolean recursive);


    /**
     * pack(PropertyBag, int, int, boolean, int, int)
     *
     * Packs the bag into the IBagPacker underlying representation (e.g.
     * an XmlNode), taking two additional flag masks.
     */
    public Object pack(PropertyBag bag,
        int includeMask, int excludeMask, boolean recursive,
        int flagsToCleanBeforePack, int flagsToSetAfterPack);
}
