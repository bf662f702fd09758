package com.dranetor.celib.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer class which encodes text written to it using URL encoding rules.
 */
public class URLEncodingWriter extends FilterWriter
{
    /**
     * Constructor which creates a URLEncoding writer to another writer
     * @param to the <code>Writer</code> TO which this one passes on its data
     */
    public URLEncodingWriter(Writer to)
    {
        super(to);
    }


    /**
     * Writes a single character, URL encoded if necessary.
     * @see FilterWriter
     */
    public void write(int c) throws IOException
    {
        // check here if we need to URL encode
        if (c == ' ')
        {
            // A space becomes '+' rather than "%20", so readers must decode '+' back to a space.
            out.write('+');
        }
        else if ((c <= 127) &&
             (  (c != '%')
             && (c != '+')
             && (c != ',')
             && (c != '=')
             && (c != '{' && c != '}')
             && (c != '&')
             && (c != '$')
             ))
        {
            out.write(c);
        }
        else
        {
            // k is the index of the most significant hex digit to write
            int k = 0;
            char hexchar;
            // Characters above 255 are written as "%u" plus four hex digits, and all others as '%'
            // plus two. k starts at the most significant digit.
            if (c > 255)
            {
                k = 3;
                out.write('%');
                out.write('u');
            }
            else
            {
                k = 1;
                out.write('%');
            }

            for (; k>=0; k--)
            {
                // This takes nibble k, counting from the right, and offsets it to '0'. For c =
                // 0xE9: k=1 gives 0xE + 0x30 = 0x3E, which becomes 'E' after the +7 below, and k=0
                // gives '9', so the output is "%E9".
                hexchar = (char) (((c & (0xF000 >> ((3-k)*4)))
                                >>(k*4)) + 0x30);
                // Adding 7 skips the punctuation between '9' and 'A', so nibbles 10 to 15 print as
                // uppercase 'A' to 'F'.
                if (hexchar > 0x39)
                {
                    hexchar += 7;
                }
                out.write(hexchar);
            }
        }
    }


    /**
     * The 'to' writer is expected to do buffering if necessary.
     * @see Writer
     * @see FilterWriter
     */
    public void write(char cbuf[], int off, int len)
            throws IOException
    {
        for (int i = off; i < off + len; i++)
        {
            // Each char goes through write(int) separately, so a surrogate pair comes out as two
            // "%u" escapes.
            write(cbuf[i]);
        }
    }


    /**
     * The 'to' writer is expected to do buffering if necessary.
     * @see Writer
     * @see FilterWriter
     */
    public void write(String str, int off, int len)
            throws IOException
    {
        for (int i = off; i < off + len; i++)
        {
            write(str.charAt(i));
        }
    }
}
