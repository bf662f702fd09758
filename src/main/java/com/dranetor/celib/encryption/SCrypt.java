package com.dranetor.celib.encryption;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.dranetor.celib.digest.SHA1;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Random;

/**
 * The Crystal Enterprise SCrypt class.
 */
public class SCrypt implements Cloneable
{
    private static final ILogger LOG = LoggerManager.getLogger("com.dranetor.celib.encryption.SCrypt");

    /**
     * Inner class used to report more than one response. The first response is the
     * length and the second response is the buffer.
     */
    private static class Buffer
    {
        public Buffer(int length, byte[] data)
        {
            this.data = data;
            this.length = length;
        }

        public byte[] data;
        public int length;
    }

    /**
     * Constructs a new SCrypt instance. Asserts that system is not null.
     *
     * The length of the key in bytes can be obtained by getKeySize. The size of
     * a block in bytes can be obtained by getBlockSize.
     *
     * @param system The type of CryptoSystem that is used to encrypt and decrypt
     * data
     */
    public SCrypt(CryptoSystem system)
    {
        LOG.assertNotNull(system, "system is null.");
        m_crypto = system;
    }

    /**
     * Makes an encryption key from a passphrase. The key is built from the SHA1
     * hash of keyin; if the key is longer than the hash, a second hash fills the rest.
     *
     * @param keyin the passphrase from which to make a key.
     * @return the generated key. This key is of the length of the key size for
     * the given CryptoSystem.
     * @throws EncryptionException when an unexpected error occurs
     */
    public byte[] makeKey(String keyin)
        throws EncryptionException
    {
        try {
            int length = m_crypto.getKeySize();
            byte[] out = new byte[length];
            byte[] utf = keyin.getBytes("UTF8");
            MessageDigest md = new SHA1();
            int diglength = Math.min(md.getDigestLength(), length);
            md.reset();
            md.update(utf);
            md.digest(out, 0, diglength);
            // reuse the SHA trick to make the remaining key
            int nExtra = length - diglength;

            if (nExtra > 0) {
                md.reset();
                md.update(out, 0, diglength);
                md.update(utf);
                md.digest(out, nExtra, diglength);
            }

            return out;
        } catch (Exception xn) {
            throw new EncryptionException.Unexpected(xn.getLocalizedMessage());
        }
    }

    /**
     * Derive a key from the given key index.
     *
     * @param keyin the key index from which to make a key.
     * @return the generated key. This key is of the length of the key size for the
     *      given CryptoSystem.
     * @throws EncryptionException when an unexpected error occurs during encryption.
     */
    public byte[] makeKey(int keyin)
        throws EncryptionException
    {
        // Make a pass phrase of the key index repeated, then delegate to makeKey(String).
        int length = m_crypto.getKeySize();
        // So that the pass phrase is at least 1.5 times longer than the key length
        int minPhraseLength = length + (length / 2) + 1;
        String passPhrase = makePassPhrase(keyin, minPhraseLength);
        return makeKey(passPhrase);
    }

    /**
     * Makes a passphrase from the given int by repeating its unsigned string form
     * until it is longer than minimumLength.
     *
     * @param key The int used as the basis of the pass phrase
     * @param minimumLength  The minimum length of the resulting passphrase.
     * @return passPhrase The pass phrase, a repeated version of the key.
     */
    public String makePassPhrase(int key, int minimumLength)
    {
        String keyString = CryptoUtil.toUnsignedString(key);

        int length = keyString.length();
        int times = (minimumLength / length) + 1;
        StringBuffer passPhrase = new StringBuffer(times * length);

        for (int i = 0; i < times; i++) {
            passPhrase.append(keyString);
        }
        return passPhrase.toString();
    }

    /**
     * Encrypt from cleartext to ASCII cyphertext using key.
     *
     * @param cleartext the cleartext to encrypt
     * @param key the key to use to encrypt the cleartext.
     * @return the cyphertext as an ASCII string. An empty string will be returned
     * when an unexpected error occurs.
     * @exception EncryptionException thrown when key.length != this.keysize
     */
    public String encrypt(String cleartext, byte[] key)
        throws EncryptionException
    {

        if (key.length != m_crypto.getKeySize()) {
            throw new EncryptionException.WrongKeySize(m_crypto.getKeySize());
        }
        try {
            int bs = m_crypto.getBlockSize();

            // Generate a random initialization vector
            long iv = s_rand.nextLong();
            byte[] utf = cleartext.getBytes("UTF8");
            int cleartextlength = utf.length;
            int padding = bs - (cleartextlength % bs);
            if (padding == 0) {
                padding = bs;
            }
            int length = cleartextlength + padding;
            byte[] cleartextArray = new byte[length];
            System.arraycopy(utf, 0, cleartextArray, 0, cleartextlength);

            // Fill the remainder with the padding length
            for (int i = cleartextlength; i < length; i++) {
                cleartextArray[i] = (byte) padding;
            }

            byte[] cyphertextArray = new byte[length + HEADERSIZE];

            // The version is the first four bytes
            CryptoUtil.l2b(1L, cyphertextArray, 0, VERSIONLENGTH);

            // Store the IV
            CryptoUtil.l2b(iv, cyphertextArray, VERSIONLENGTH);

            // Make the SHA
            MessageDigest md = new SHA1();
            md.reset();

            // make the sha from the iv...
            md.update(cyphertextArray, VERSIONLENGTH, IVLENGTH);
            // ...and the cleartext
            md.update(cleartextArray, 0, cleartextlength);

            // store the digest immediately after the iv
            md.digest(cyphertextArray, VERSIONLENGTH + IVLENGTH, SHALENGTH);

            // Encrypt the padded cleartext after the header
            m_crypto.encrypt(key, cleartextArray, 0, iv, cyphertextArray, HEADERSIZE);

            // The cyphertext is now complete
            return BinToAscii.ToAscii(cyphertextArray);
        } catch (Exception e) {
            LOG.error("encrypt: Unexpected error: " + e.getLocalizedMessage());
            return "";
        }

    }

    /**
     * Encrypt from cleartext to ASCII cyphertext using a key made from strkey.
     * Wrapper for convenience. See <code>encrypt(String, byte[])</code>.
     *
     * @param   cleartext the cleartext to encrypt
     * @param   strkey the passphrase from which the key is made
     * @return  the cyphertext as an ASCII string, or an empty string if there was
     * an unexpected error.
     * @throws EncryptionException if the key could not be made or has the wrong size
     */
    public String encrypt(String cleartext, String strkey)
        throws EncryptionException
    {
        byte[] key = makeKey(strkey);
        return encrypt(cleartext, key);
    }

    /**
     * Decrypt from ASCII cyphertext to plaintext using key. Wrapper for convenience.
     * For more information on the errors, see <code>decrypt(String, byte[])</code>.
     *
     * @param   cyphertext the container
     * @param   strkey the key
     * @return  plaintext, or an empty string if there was no decrypted content, or
     * there was an unexpected error.
     * @throws EncryptionException if cyphertextArray has an invalid length,
     * when cyphertextArray could not be decrypted, in the case of an unusual error.
     */
    public String decrypt(String cyphertext, String strkey)
        throws EncryptionException
    {
        byte[] key = makeKey(strkey);
        return decrypt(cyphertext, key);
    }

    /**
	 * Decrypt from ASCII cyphertext to plaintext using key. This implementation
	 * supports the older, version-less container as well as the version 1
	 * container; the format is chosen from the length of the container.
	 *
	 * @param   cyphertext the container
	 * @param   key the key
	 * @return  plaintext, or an empty string if there was no decrypted content, or
	 * there was an unexpected error.
	 * @throws EncryptionException if cyphertextArray has an invalid length,
	 * when cyphertextArray could not be decrypted, in the case of an unusual error.
	 */
    public String decrypt(String cyphertext, byte[] key)
        throws EncryptionException
    {
        if (key.length != m_crypto.getKeySize()) {
            throw new EncryptionException.WrongKeySize(m_crypto.getKeySize());
        }

        byte[] cyphertextArray = BinToAscii.ToBin(cyphertext);
        long version = 0;
        int cleartextlength = 0;
        byte[] cleartextArray = null;
        String ret;

        int cyphertextArrayLen = cyphertextArray.length;
        if ((cyphertextArrayLen - V0HEADERSIZE) % IVLENGTH == 0) {
            version = 0;
            Buffer cleartext = decryptV1(cyphertextArray, key, 0, IVLENGTH, V0HEADERSIZE);
            cleartextlength = cleartext.length;
            cleartextArray = cleartext.data;

        } else if ((cyphertextArrayLen - HEADERSIZE) % IVLENGTH == 0) {
            // The container is a multiple of eight after the HEADERSIZE
            version = CryptoUtil.b2l(cyphertextArray, 0, SCrypt.VERSIONLENGTH);
            if (version == 1) {
                Buffer cleartext =
                    decryptV1(cyphertextArray, key, VERSIONLENGTH, VERSIONLENGTH+IVLENGTH, HEADERSIZE);
                cleartextlength = cleartext.length;
                cleartextArray = cleartext.data;
            }
        } else {
            // Decrypt failed
            LOG.assertTrue(false, "cyphertextArray has invalid length");
            throw new EncryptionException.DecryptFailed();
        }

        // Check to see if we have to throw an error
        if (cleartextlength == -1) {
            throw new EncryptionException.DecryptFailed();
        } else if (cleartextlength == 0) { // Check if this is an empty string
            return "";
        }

        /*
         * The version 0 string used UTF-16 instead of UTF-8 so it may have two
         * extra zeros at the end of the string.
         */
        if (version == 0) {
            // Check if we actually have to fix the string
            if ((cleartextArray[cleartextlength - 1] == 0) && (cleartextArray[cleartextlength - 2] == 0)) {
                cleartextlength -= 2;
            }
        } else if (cleartextArray[cleartextlength - 1] == 0) {
            // Remove a trailing '\0' before the String conversion
            --cleartextlength;
        }

        try {
            if (version == 0) {
                ret = new String(cleartextArray, 0, cleartextlength, "UTF-16LE");
            } else {
                ret = new String(cleartextArray, 0, cleartextlength, "UTF8");
            }
        } catch (UnsupportedEncodingException e) {
            LOG.error("decrypt: UTF8 not supported", e);
            ret = "";
        }
        return ret;
    }

    /**
     * Get the length of the key in bytes.
     *
     * @return length of the key, in bytes.
     */
    public int getKeySize()
    {
        return m_crypto.getKeySize();
    }

    /**
     * Get the block length in bytes.
     *
     * @return Block length in bytes.
     */
    public int getBlockSize()
    {
        return m_crypto.getBlockSize();
    }

    /**
     * Private decrypt function that handles containers with different header layouts.
     *
     * @param cyphertextArray The container of the cyphertext
     * @param key The key used to decrypt the cleartext.
     * @param ivOffset The offset of the initialization vector in the container.
     * @param shaOffset The offset of the SHA1 digest in the container.
     * @param dataOffset The offset of the encrypted data in the container.
     *
     * @return  a Buffer with the decrypted data and its length, or a length of -1
     * if the padding or the digest did not match.
     *
     * @throws EncryptionException if cyphertextArray could not be decrypted.
     */
    private Buffer decryptV1(byte[] cyphertextArray, byte[] key, int ivOffset, int shaOffset, int dataOffset)
        throws EncryptionException
    {
        Buffer ret = new Buffer(-1, null);
        // Get the initialization vector
        long iv = CryptoUtil.b2l(cyphertextArray, ivOffset);

        // Decrypt the data using the key and the iv
        byte[] cleartextArray = new byte[cyphertextArray.length - dataOffset];

        m_crypto.decrypt(key, cyphertextArray, dataOffset, iv, cleartextArray, 0);

        // The value of the last byte is the padding length
        int padding = cleartextArray[cleartextArray.length - 1];

        // Delete the padding if the padding is valid
        if (padding > 8 || padding < 1) {
            return ret;
        }

        int cleartextlength = cleartextArray.length - padding;

        // We assume that if the sha's match up, then the cyphertextArray has been decrypted
        MessageDigest md = new SHA1();
        md.reset();

        md.update(cyphertextArray, ivOffset, IVLENGTH);
        md.update(cleartextArray, 0, cleartextlength);
        byte[] digest = md.digest();

        // Compare the digest with cyphertextArray starting at offset sha
        for (int i = 0; i < SHALENGTH; ++i) {
            if (digest[i] != cyphertextArray[i + shaOffset]) {
                // Found a mismatch: we didn't decrypt it right, bail out
                return ret;
            }
        }

        ret.length = cleartextlength;
        ret.data = cleartextArray;
        return ret;
    }

    // Constants for fixed locations
    private static final int VERSIONLENGTH = 4;
    private static final int IVLENGTH = 8;
    private static final int SHALENGTH = 20;
    private static final int HEADERSIZE = VERSIONLENGTH + IVLENGTH + SHALENGTH; // 32
    private static final int V0HEADERSIZE = IVLENGTH + SHALENGTH; //28

    private static final Random s_rand = new Random();
    //	 The type of CryptoSystem used by this SCrypt.
    private CryptoSystem m_crypto = null;

}
