package com.dranetor.celib.encryption;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.io.UnsupportedEncodingException;

/**
 * Password encryption using the old substitution scheme.
 */
public class SIEncryption implements Encryption
{
    private static final ILogger LOG = LoggerManager.getLogger("com.dranetor.celib.encryption.Encryption");

    /**
     * See interface.
     */
    public String decrypt(String encryptedPassword)
    {
        if (encryptedPassword.startsWith("z")) {
            // Passwords prefixed with a 'z' are ascii encoded, so strip it off
            String newPW = asciiToBin(encryptedPassword.substring(1));
            return decryptPassword(newPW);
        } else {
            // Passwords without the prefix are not ascii encoded.
            return decryptPassword(encryptedPassword);
        }

    }

    /**
     * See interface.
     */
    public String encrypt(String unenc)
    {
        // Passwords are prefixed with a 'z' and converted to
        // plain ascii text
        String bin = encryptPassword(unenc);
        String ascii = "z" + binToAscii(bin);

        return ascii;
    }

    /**
     * Decrypt a password.
     *
     * @param encryptedPassword
     *            A UNICODE string of the encrypted password
     * @return The decrypted string.
     */
    private static String decryptPassword(String encryptedPassword)
    {
        try {
            char[] chars = encryptedPassword.toCharArray();
            byte[] ret = new byte[chars.length];
            short[] keyTable = getKeyTable();

            for (int index = 0; index < ret.length; index++) {
                int newindex = (((index + 1) % 43) + ((19 * (index / 43)) + 10));
                while (newindex < 0)
                    newindex += 128;

                int key = keyTable[((newindex % 128) + 32) % 128];
                int pswdchar = ~(~key ^ chars[index]);
                ret[index] = (byte) pswdchar;
            }

            return new String(ret, "UTF8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("decryptPassword(): UTF8 not supported", e);
            return "";
        }
    }

    /**
     * Encrypt a password.
     *
     * @param unenc
     *            The String to encrypt
     * @return The encrypted string.
     */
    private static String encryptPassword(String unenc)
    {
        try {
            byte[] utf = unenc.getBytes("UTF8");
            char[] ret = new char[utf.length];
            short[] keyTable = getKeyTable();

            for (int index = 0; index < ret.length; index++) {
                int newindex = (((index + 1) % 43) + ((19 * (index / 43)) + 10));
                while (newindex < 0)
                    newindex += 128;

                int key = keyTable[((newindex % 128) + 32) % 128];
                int pswdchar = ~utf[index];
                pswdchar ^= ~key;
                ret[index] = (char) pswdchar;
            }

            return new String(ret);
        } catch (UnsupportedEncodingException e) {
            LOG.error("encryptPassword(): UTF8 not supported", e);
            return "";
        }
    }

    /**
     * Return the 128-entry key table used by the substitution.
     *
     * @return array of data
     */
    private static short[] getKeyTable()
    {
        // placeholder key table
        short[] keyTable = new short[128];
        return keyTable;
    }

    /**
     * Convert a UNICODE string that is encoded with ASCII into binary (UNICODE) data.
     *
     * @param ascii
     *            The ascii string.
     * @return The string of binary characters, or null if the input is not valid
     */
    private static String asciiToBin(String ascii)
    {
        // Get the ascii data
        char[] in = ascii.toCharArray();
        int iIn = 0;

        // The first 4 bytes represent 3 bytes that have the length
        // Copy the ascii bytes into the triplet output
        char[] triplet = new char[3];

        if (!CryptoUtil.isAscii4(in, iIn))
            return null;

        CryptoUtil.unpack3(in, iIn, triplet, 0);
        iIn += 4;

        // The length of the message
        int cbMessage = ((triplet[0] << 16) | (triplet[1] << 8) | triplet[2]);

        // Check the length
        if (in.length != CryptoUtil.lengthInAscii(cbMessage))
            return null;

        // Room for the message plus a partial last triplet
        char[] out = new char[cbMessage + 3];
        int iOut = 0;

        // Decode the rest
        while (iIn < in.length) {
            if (!CryptoUtil.isAscii4(in, iIn))
                return null;

            CryptoUtil.unpack3(in, iIn, out, iOut);
            iIn += 4;
            iOut += 3;
        }

        // return Unicode String without the padding
        return new String(out).substring(0, cbMessage);
    }

    /**
     * Convert a UNICODE string into an ascii string.
     *
     * @param bin
     *            The UNICODE string to convert to ascii
     * @return The encoded ascii string
     */
    private static String binToAscii(String bin)
    {
        // Get the binary data
        char[] in = bin.toCharArray();

        // The length is the same plus room for the length
        char[] out = new char[CryptoUtil.lengthInAscii(in.length)];

        // Get the triples in triplet
        char[] triplet = new char[3];

        // Get the first triplet
        triplet[0] = (char) ((in.length & 0xff0000) >> 16);
        triplet[1] = (char) ((in.length & 0xff00) >> 8);
        triplet[2] = (char) (in.length & 0xff);

        // Write the length using the first four chars
        CryptoUtil.pack4(triplet, 0, out, 0);

        // Output index
        int indexOut = 4;

        // Convert the string into triplets
        for (int indexIn = 0; indexIn < in.length;) {
            triplet[1] = triplet[2] = 0;
            // Copy the next 1,2 or three bytes into triplet
            System.arraycopy(in, indexIn, triplet, 0, Math.min(3, (in.length - indexIn)));
            CryptoUtil.pack4(triplet, 0, out, indexOut);
            indexIn += 3;
            indexOut += 4;
        }
        return new String(out);
    }

}
