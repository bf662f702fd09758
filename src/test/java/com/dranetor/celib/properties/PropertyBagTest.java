/*
 * Exercises PropertyBag and Property together. The tests cover typed getters that convert between
 * stored types and strings, encrypted values, and dirty flags that rise from a nested bag to the
 * property holding it. They also cover deep copies made by putAll, ordering of properties that
 * share an ID, and packing bags into query-like strings with ObURLPacker. Flags such as ENCRYPTED,
 * BINARY, BAG and HIDDEN go in the third argument of addItem and change how a value is read or
 * packed.
 */
package com.dranetor.celib.properties;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class PropertyBagTest {

    @Test
    public void typedGettersConvert() {
        PropertyBag nested = new PropertyBag();
        PropertyBag bag = new PropertyBag();
        Date date = new Date(946684800000L);
        // addItem returns the new Property, so each getter reads the stored value back without a
        // separate lookup.
        assertEquals(7, bag.addItem("TEST_INT", Integer.valueOf(7), 0).getInt());
        assertEquals(1L << 40, bag.addItem("TEST_LONG", Long.valueOf(1L << 40), 0).getLong());
        assertTrue(bag.addItem("TEST_BOOL", Boolean.TRUE, 0).getBoolean());
        assertEquals(2.5, bag.addItem("TEST_DOUBLE", Double.valueOf(2.5), 0).getDouble(), 0);
        assertEquals(date, bag.addItem("TEST_DATE", date, 0).getDate());
        assertEquals("text", bag.addItem("TEST_STRING", "text", 0).getString());
        assertArrayEquals(new byte[] {1, 2}, (byte[]) bag.addItem("TEST_BYTES", new byte[] {1, 2}, 0).getValue());
        assertSame(nested, bag.addItem("TEST_NESTED", nested, 0).getPropertyBag());
        // Lookup by name ignores case and returns the same Property as lookup by the ID from
        // IDHelper, while an absent name returns null.
        assertSame(bag.getItem("test_int"), bag.getItem(IDHelper.nameToID("TEST_INT")));
        assertNull(bag.getItem("TEST_ABSENT"));

        // String values are parsed when a getter asks for another type: "1" reads as true, and
        // "12" reads as both int and long.
        assertTrue(bag.addItem("TEST_S1", "1", 0).getBoolean());
        assertEquals(12, bag.addItem("TEST_S2", "12", 0).getInt());
        assertEquals(12L, bag.addItem("TEST_S2", "12", 0).getLong());
        assertEquals(0.5, bag.addItem("TEST_S3", "0.5", 0).getDouble(), 0);
        // A string that is not a number makes both getInt and getDouble throw
        // NumberFormatException.
        for (Property bad : new Property[] {bag.addItem("TEST_S4", "x", 0)}) {
            try {
                bad.getInt();
                fail();
            } catch (NumberFormatException expected) {
            }
            try {
                bad.getDouble();
                fail();
            } catch (NumberFormatException expected) {
            }
        }
        // clear() removes the current time's fields, so the expected value comes only from the
        // fields set next. getDate reads the numeric string as a variant date, where the fraction
        // .5 gives noon in the local zone.
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(2000, Calendar.JANUARY, 1, 12, 0);
        assertEquals(local.getTime(), bag.addItem("TEST_S5", "36526.5", 0).getDate());
        // With BINARY, a string value is read as Base64, and getValue returns the decoded bytes.
        assertArrayEquals("hi".getBytes(), (byte[]) bag.addItem("TEST_S6", "aGk=", Property.BINARY).getValue());
    }

    @Test
    public void encryptedValuesAndDirtyChanges() {
        PropertyBag bag = new PropertyBag();
        // With ENCRYPTED, getString returns the value passed through the bag's encrypter, both
        // after addItem and after setValue, and decrypt restores the plain text.
        Property secret = bag.addItem("TEST_SECRET", "pw", Property.ENCRYPTED);
        assertEquals(bag.getEncrypter().encrypt("pw"), secret.getString());
        secret.setValue("other");
        assertEquals(bag.getEncrypter().encrypt("other"), secret.getString());
        assertEquals("other", bag.getEncrypter().decrypt(secret.getString()));

        PropertyBag inner = new PropertyBag();
        Property innerProp = inner.addItem("TEST_INNER", Integer.valueOf(1), 0);
        Property outer = bag.addItem("TEST_OUTER", inner, 0);
        // A newly added property is not dirty. Changing a property inside a nested bag marks that
        // property dirty and also the outer property that holds the bag.
        assertFalse(outer.isDirty());
        innerProp.setValue(Integer.valueOf(2));
        assertTrue(innerProp.isDirty());
        assertTrue(outer.isDirty());
    }

    @Test
    public void putAllCopiesDeeply() {
        PropertyBag inner = new PropertyBag();
        inner.addItem("TEST_INNER", "a", 0);
        PropertyBag source = new PropertyBag();
        source.addItem("TEST_OUTER", inner, 0);
        source.addItem("TEST_BYTES", new byte[] {1}, 0);
        source.addItem("TEST_SHARED", "new", 0);

        // putAll into a bag that already holds the same ID keeps the existing Property object,
        // gives it the new value and marks it dirty.
        PropertyBag copy = new PropertyBag();
        Property shared = copy.addItem("TEST_SHARED", "old", 0);
        copy.putAll(source);
        assertSame(shared, copy.getItem("TEST_SHARED"));
        assertEquals("new", shared.getString());
        assertTrue(shared.isDirty());

        // Nested bags and byte arrays are copied rather than shared, so changing them in the copy
        // leaves the source untouched.
        copy.getItem("TEST_OUTER").getPropertyBag().getItem("TEST_INNER").setValue("b");
        ((byte[]) copy.getItem("TEST_BYTES").getValue())[0] = 9;
        assertEquals("a", inner.getItem("TEST_INNER").getString());
        assertEquals(1, ((byte[]) source.getItem("TEST_BYTES").getValue())[0]);

        PropertyBag plain = new PropertyBag();
        // putAllWithoutEncryption also copies nested bags, and their values read the same as in
        // the source.
        plain.putAllWithoutEncryption(source);
        assertEquals("a", plain.getItem("TEST_OUTER").getPropertyBag().getItem("TEST_INNER").getString());
    }

    @Test
    public void compareToNeedsTheSameId() {
        PropertyBag a = new PropertyBag();
        PropertyBag b = new PropertyBag();
        // compareTo orders properties by value when their IDs match, here 1 before 2. Properties
        // with different IDs make it throw ClassCastException.
        Property one = a.addItem("TEST_CMP", Integer.valueOf(1), 0);
        Property two = b.addItem("TEST_CMP", Integer.valueOf(2), 0);
        assertTrue(one.compareTo(two) < 0);
        assertEquals(0, one.compareTo(one));
        try {
            one.compareTo(a.addItem("TEST_CMP_OTHER", Integer.valueOf(1), 0));
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void packsEachValueType() {
        PropertyBag bag = new PropertyBag();
        // The CLASS_NAME value is packed first and followed by "?". The remaining items follow as
        // name=value pairs joined by "&" in the order they were added, with false packed as 0.
        bag.addItem(ObURLPacker.CLASS_NAME, "Name", 0);
        bag.addItem("A", Integer.valueOf(1), 0);
        bag.addItem("B", Long.valueOf(2), 0);
        bag.addItem("C", Boolean.FALSE, 0);
        bag.addItem("D", Double.valueOf(1.5), 0);
        bag.addItem("E", "text", 0);
        bag.addItem("F", new Date(946684800000L), 0);
        // A date is packed as its variant number, which is computed here the same way to build the
        // expected string.
        double variant = com.dranetor.celib.conversion.DateConversion.convertToVariantDate(new Date(946684800000L), null);
        assertEquals("Name?A=1&B=2&C=0&D=1.5&E=text&F=" + variant, new ObURLPacker().pack(bag, 0, 0, true));
        assertEquals(7, bag.size());
    }

    @Test
    public void packsWithMasksAndNestedBags() {
        PropertyBag nested = new PropertyBag();
        nested.addItem("C", "3", 0);
        nested.addItem("D", "4", Property.HIDDEN);
        PropertyBag bag = new PropertyBag();
        bag.addItem("A", "1", 0);
        bag.addItem("H", "hidden", Property.HIDDEN);
        bag.addItem("N", nested, 0);
        // size counts only A and N, because the HIDDEN item H is held in hiddenValues instead.
        assertEquals(2, bag.size());
        assertEquals(1, bag.hiddenValues().size());

        // With both masks zero every item is packed, hidden ones included, and the nested bag is
        // written inline after "N=" with no escaping.
        assertEquals("A=1&H=hidden&N=C=3&D=4", new ObURLPacker().pack(bag, 0, 0, true));
        // HIDDEN in the exclude mask, the third argument, drops H, and with recursion it also
        // drops D inside the nested bag.
        String packed = (String) new ObURLPacker().pack(bag, 0, Property.HIDDEN, true);
        assertFalse(packed.contains("H=") || packed.contains("D="));
        assertTrue(packed.startsWith("A=1&") && packed.contains("N=C=3"));
        // non-recursive: the nested bag is packed with zero masks
        assertTrue(((String) new ObURLPacker().pack(bag, 0, Property.HIDDEN, false)).contains("D=4"));
        // an include mask keeps only what meets it
        packed = (String) new ObURLPacker().pack(bag, Property.HIDDEN, 0, true);
        // HIDDEN in the include mask, the second argument, keeps only H.
        assertTrue(packed.startsWith("H=hidden") && !packed.contains("A="));
        assertFalse(FlagHelper.isPropertyExcluded(0, 0, Property.HIDDEN));
    }

    @Test
    public void packedBagReadsBack() {
        PropertyBag bag = new PropertyBag();
        // With BAG, the string is unpacked into a PropertyBag: the part before "?" becomes the
        // CLASS_NAME item and each name=value pair becomes an item. Packing that bag gives the
        // original string back.
        Property prop = bag.addItem("TEST_PACKED", "X?A=1&B=two", Property.BAG);
        PropertyBag unpacked = prop.getPropertyBag();
        assertEquals("X", unpacked.getItem(ObURLPacker.CLASS_NAME).getString());
        assertEquals(1, unpacked.getItem("A").getInt());
        assertEquals("two", unpacked.getItem("B").getString());
        assertEquals("X?A=1&B=two", new ObURLPacker().pack(unpacked, 0, 0, true));

        // setValue with a new packed string replaces the bag, and a string without "?" yields no
        // CLASS_NAME item.
        prop.setValue("C=3");
        assertEquals(3, prop.getPropertyBag().getItem("C").getInt());
        assertNull(prop.getPropertyBag().getItem(ObURLPacker.CLASS_NAME));
    }
}
