/*
 * Checks how IDHelper maps property names to integer IDs and back. Predefined names are looked up
 * ignoring case. Unseen names get invented IDs above 0x10000000. Names made of an indexed base
 * plus a digit suffix become array IDs, and plain digit strings become index IDs. IDs with no name
 * print as their number between # signs. IDHelper keeps the mappings these tests add across calls,
 * so the TEST_ prefix keeps them apart from predefined names.
 */
package com.dranetor.celib.properties;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

public class IDHelperTest {

    @Test
    public void predefinedNamesIgnoringCase() {
        Integer id = IDHelper.nameToID("SI_NAME");
        // SI_NAME carries the wired number 2, so its ID equals toRegular(2), and toWiredRegular
        // turns that ID back into 2.
        assertEquals(IDHelper.toRegular(2), id.intValue());
        assertEquals(id, IDHelper.nameToID("si_Name"));
        assertEquals("SI_NAME", IDHelper.idToName(id));
        assertTrue(IDHelper.isRegular(id.intValue()));
        assertEquals(2, IDHelper.toWiredRegular(id.intValue()));
        // an existing mapping wins over a new value
        assertEquals(id, IDHelper.define("SI_NAME", 77));
        // toQueryString joins the names with commas in array order, and a null array gives "*".
        assertEquals("SI_NAME,SI_ID", IDHelper.toQueryString(new Integer[] {id, IDHelper.nameToID("SI_ID")}));
        assertEquals("*", IDHelper.toQueryString(null));
    }

    @Test
    public void inventedAndDefinedNames() {
        Integer id = IDHelper.nameToID("TEST_INVENTED_NAME");
        // A name never seen before gets an invented ID above 0x10000000 that is neither regular
        // nor array. Calling define with only that name, in any case, returns the same ID.
        assertTrue(id.intValue() > 0x10000000);
        assertEquals(id, IDHelper.define("test_invented_name"));
        assertEquals("TEST_INVENTED_NAME", IDHelper.idToName(id));
        assertFalse(IDHelper.isRegular(id.intValue()) || IDHelper.isArray(id.intValue()));

        // define with a number maps the name to toRegular(300), while a negative number makes it
        // throw IllegalArgumentException.
        Integer defined = IDHelper.define("TEST_DEFINED_NAME", 300);
        assertEquals(IDHelper.toRegular(300), defined.intValue());
        assertEquals(defined, IDHelper.object2Integer("TEST_DEFINED_NAME"));
        // object2Integer accepts a name or a Locale, and Locale.US resolves like the name en_US.
        // Any other object makes it throw IllegalArgumentException.
        assertEquals(IDHelper.nameToID("en_US"), IDHelper.object2Integer(Locale.US));
        try {
            IDHelper.define("TEST_OUT_OF_RANGE", -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            IDHelper.object2Integer(new Object());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void digitIndexedAndUnknownNames() {
        // A string of digits maps to the index ID with that value, and isIndex holds for it.
        assertEquals(Integer.valueOf(5), IDHelper.nameToID("5"));
        assertEquals("5", IDHelper.idToName(Integer.valueOf(5)));
        assertTrue(IDHelper.isIndex(5));

        Integer file0 = IDHelper.nameToID("SI_FILE0");
        Integer file12 = IDHelper.nameToID("SI_FILE12");
        assertTrue(IDHelper.isArray(file0.intValue()));
        // SI_FILE acts as an indexed base: SI_FILE12 is the SI_FILE0 ID plus 12, and upperLimit is
        // that base plus 0xFFFFFF. toWiredArray splits the ID into a base and the index 12, which
        // toArray joins back.
        assertEquals(file0.intValue() + 12, file12.intValue());
        assertEquals("SI_FILE12", IDHelper.idToName(file12));
        assertEquals(file0.intValue() + 0xFFFFFF, IDHelper.upperLimit(file0).intValue());
        int[] wired = IDHelper.toWiredArray(file12.intValue());
        assertEquals(file12.intValue(), IDHelper.toArray(wired[0], wired[1]));
        assertEquals(12, wired[1]);
        // a name ending in digits without an indexed base is an ordinary name
        assertTrue(IDHelper.nameToID("TEST_PLAIN7").intValue() > 0x10000000);

        // An ID without a name prints as "#12345#", and that text maps back to the same ID.
        Integer unnamed = Integer.valueOf(IDHelper.toRegular(12345));
        assertEquals("#12345#", IDHelper.idToName(unnamed));
        assertEquals(unnamed, IDHelper.nameToID("#12345#"));
        assertTrue(IDHelper.isUnknown("#12345#"));
    }
}
