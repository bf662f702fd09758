/*
 * Checks the crypto systems against the JDK's own CBC ciphers and round-trips each one. It covers
 * the default string Encryption, the factory's names and errors, and SCrypt containers, including
 * a versionless one built by hand. It also checks the BinToAscii armour and CryptoUtil's byte and
 * number helpers.
 */
package com.dranetor.celib.encryption;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncryptionTest {

    /**
     * The non-ASCII and euro characters make sure text that does not fit in one byte per character
     * survives the round trip.
     */
    private static final String TEXT = "pässwörd \u20ac!";
    private static final byte[] KEY24 = "0123456789abcdefGHIJKLMN".getBytes();
    private static final long IV = 0x0102030405060708L;

    /** the system's CBC output equals the JDK's for jdkKey, and decrypts back */
    private static void assertMatchesJdk(CryptoSystem system, byte[] key, String transformation,
            String alg, byte[] jdkKey) throws Exception {
        // Exactly 16 bytes, which is two 8-byte blocks, because NoPadding ciphers reject a length
        // that is not a multiple of the block size.
        byte[] clear = "sixteen bytes!!!".getBytes();
        byte[] out = new byte[16];
        // The key is cloned so that any change the system makes to the array it receives cannot
        // alter the key used for the JDK comparison.
        system.encrypt(key.clone(), clear, 0, IV, out, 0);
        byte[] iv = new byte[8];
        CryptoUtil.l2b(IV, iv, 0);
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(jdkKey, alg), new IvParameterSpec(iv));
        assertArrayEquals(c.doFinal(clear), out);
        byte[] back = new byte[16];
        system.decrypt(key.clone(), out, 0, IV, back, 0);
        assertArrayEquals(clear, back);
    }

    @Test
    public void defaultEncryptionRoundTripsBothForms() throws Exception {
        Encryption enc = EncryptionFactory.getDefaultEncryption();
        String z = enc.encrypt(TEXT);
        // The new form must start with 'z' and contain only ASCII.
        assertTrue(z.startsWith("z"));
        for (char c : z.toCharArray()) {
            assertTrue(c < 128);
        }
        assertEquals(TEXT, enc.decrypt(z));
        // the older form is the same characters without the ASCII armour
        String older = new String(BinToAscii.ToBin(z.substring(1)), "ISO-8859-1");
        assertEquals(TEXT, enc.decrypt(older));
    }

    @Test
    public void tripleDesMatchesStandardCbc() throws Exception {
        assertMatchesJdk(CryptoFactory.getCrypto("3des"), KEY24, "DESede/CBC/NoPadding", "DESede", KEY24);
    }

    @Test
    public void des40ClearsPartOfTheKeyAndMatchesStandardCbc() throws Exception {
        // The expected key has its first two bytes zeroed and the top two bits of the third byte
        // cleared (0xf3 becomes 0x33), while the last five bytes stay as given.
        byte[] key = {(byte) 0xe6, 0x6B, (byte) 0x8d, 0x53, 0x5D, 0x6C, 0x1C, (byte) 0xC2};
        byte[] reduced = {0, 0, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        assertMatchesJdk(CryptoFactory.getCrypto("DES40"), key, "DES/CBC/NoPadding", "DES", reduced);
    }

    @Test
    public void factoryNamesXorAndErrors() throws Exception {
        // The no-argument default must be the very same instance as "xor", and names match in any
        // case.
        assertSame(CryptoFactory.getCrypto(), CryptoFactory.getCrypto("xor"));
        // A name the factory does not know gives null rather than an exception.
        assertNull(CryptoFactory.getCrypto("AES"));
        CryptoSystem xor = CryptoFactory.getCrypto("Xor");
        byte[] key = "k1k2k3k4".getBytes();
        byte[] clear = "some xor text".getBytes();
        byte[] out = new byte[clear.length];
        xor.encrypt(key, clear, 0, IV, out, 0);
        assertFalse(Arrays.equals(clear, out));
        byte[] back = new byte[clear.length];
        xor.decrypt(key, out, 0, IV, back, 0);
        assertArrayEquals(clear, back);

        try {
            // 16 bytes of input cannot fit an 8-byte output, so the size check fires before any
            // crypt.
            CryptoFactory.getCrypto("3DES").encrypt(KEY24, new byte[16], 0, IV, new byte[8], 0);
            fail();
        } catch (EncryptionException.OutputTooSmall expected) {
        }
        try {
            // DES40 takes 8-byte keys, so a 7-byte key must be refused.
            CryptoFactory.getCrypto("DES40").encrypt(new byte[7], new byte[8], 0, IV, new byte[8], 0);
            fail();
        } catch (EncryptionException.WrongKeySize expected) {
        }
    }

    @Test
    public void scryptRoundTripsWithEachSystem() throws Exception {
        for (String name : new String[] {"3DES", "DES40", "XOR"}) {
            SCrypt scrypt = new SCrypt(CryptoFactory.getCrypto(name));
            String container = scrypt.encrypt(TEXT, "secret");
            assertEquals(name, TEXT, scrypt.decrypt(container, "secret"));
            // The empty string must round-trip too.
            assertEquals("", scrypt.decrypt(scrypt.encrypt("", "secret"), "secret"));
            try {
                // A wrong passphrase must be reported as DecryptFailed, not returned as garbage
                // text.
                scrypt.decrypt(container, "other");
                fail(name);
            } catch (EncryptionException.DecryptFailed expected) {
            }
            try {
                scrypt.decrypt(container, new byte[scrypt.getKeySize() + 1]);
                fail(name);
            } catch (EncryptionException.WrongKeySize expected) {
            }
            // makeKey from a number must give a key of getKeySize bytes that is the same on each
            // call for the same seed and different for a neighbouring seed.
            byte[] key = scrypt.makeKey(1234);
            assertEquals(scrypt.getKeySize(), key.length);
            assertArrayEquals(key, scrypt.makeKey(1234));
            assertFalse(Arrays.equals(key, scrypt.makeKey(1235)));
        }
    }

    @Test
    public void scryptReadsTheVersionlessContainer() throws Exception {
        SCrypt scrypt = new SCrypt(CryptoFactory.getCrypto("3DES"));
        // The container is laid out by hand as an 8-byte IV, a 20-byte SHA-1 of the IV and the
        // text, then the 3DES cyphertext.
        byte[] key = scrypt.makeKey("secret");
        byte[] text = "old text".getBytes("UTF-16LE");
        // "old text" is 16 bytes in UTF-16LE, and padding it to 24 adds 8 bytes, each of value 8.
        byte[] padded = Arrays.copyOf(text, 24);
        Arrays.fill(padded, text.length, 24, (byte) 8);
        byte[] container = new byte[28 + 24];
        CryptoUtil.l2b(IV, container, 0);
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        sha.update(container, 0, 8);
        sha.update(text);
        System.arraycopy(sha.digest(), 0, container, 8, 20);
        CryptoFactory.getCrypto("3DES").encrypt(key, padded, 0, IV, container, 28);
        assertEquals("old text", scrypt.decrypt(BinToAscii.ToAscii(container), key));
    }

    @Test
    public void binToAsciiRoundTripsAndRejectsBadInput() {
        byte[] bytes = {0, 1, (byte) 0xff, (byte) 0x80, 0x7f};
        String ascii = BinToAscii.ToAscii(bytes);
        assertArrayEquals(bytes, BinToAscii.ToBin(ascii));
        // Four extra characters must make ToBin return null rather than decode a partial result.
        assertNull(BinToAscii.ToBin(ascii + "0000"));
        // Replacing the fifth character with 'p' must also be rejected with null.
        assertNull(BinToAscii.ToBin(ascii.substring(0, 4) + "p" + ascii.substring(5)));
    }

    @Test
    public void cryptoUtilConvertsNumbers() {
        byte[] buf = new byte[10];
        // Writing at offset 1 puts the high byte first, so 0x81 lands in buf[1].
        CryptoUtil.l2b(0x8123456789abcdefL, buf, 1);
        assertEquals((byte) 0x81, buf[1]);
        assertEquals(0x8123456789abcdefL, CryptoUtil.b2l(buf, 1));
        // too few bytes: the assertion is logged and 0 comes back
        assertEquals(0, CryptoUtil.b2l(buf, 5));
        // The int -1 is read as the unsigned 32-bit value 2^32 - 1.
        assertEquals("4294967295", CryptoUtil.toUnsignedString(-1));
        assertEquals("7", CryptoUtil.toUnsignedString(7));
    }
}
