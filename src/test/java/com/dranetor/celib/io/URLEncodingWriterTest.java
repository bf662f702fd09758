/*
 * Writes a string and a char through URLEncodingWriter. It expects spaces as '+', reserved
 * characters as %XX, '/' and the newline left as they are, é as %E9 and the euro sign as %u20AC.
 */
package com.dranetor.celib.io;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

public class URLEncodingWriterTest {

    @Test
    public void encodesSpacesReservedAndNonAscii() throws Exception {
        StringWriter out = new StringWriter();
        Writer w = new URLEncodingWriter(out);
        w.write("a b%+,={}&$/\u00e9\u20ac");
        w.write('\n');
        w.flush();
        assertEquals("a+b%25%2B%2C%3D%7B%7D%26%24/%E9%u20AC\n", out.toString());
    }
}
