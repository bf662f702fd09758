package com.dranetor.celib.properties;

import java.io.Writer;

/** <code>IStreamBagPacker</code> is an <code>IBagPacker</code> that can
  * write its representation to a <code>Writer</code>.
  */
public interface IStreamBagPacker extends IBagPacker
{
    /**
     * Packs the bag and writes the result to w.
     */
    public void packToStream(PropertyBag bag, int includeMask, int excludeMask,
        boolean recursive, Writer w);


    /**
     * Packs the bag and writes the result to w, taking two additional flag
     * masks.
     */
    public void packToStream(PropertyBag bag, int includeMask, int excludeMask,
        boolean recursive, Writer w,
        int flagsToCleanBeforePack, int flagsToSetAfterPack);
}
