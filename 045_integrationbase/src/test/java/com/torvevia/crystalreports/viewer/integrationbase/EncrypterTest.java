/*
 * Checks that the DES encrypter returns the original text after encrypting and decrypting it, and
 * that text which is not Base64 decrypts to an empty string.
 */
package com.torvevia.crystalreports.viewer.integrationbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncrypterTest
{
    /**
     * A DES key must be 8 bytes long, and the ASCII text 8bytekey is 8 bytes.
     */
    private final Encrypter encrypter = new Encrypter("DES", new SecretKeySpec("8bytekey".getBytes(), "DES"));

    @Test
    public void encryptedTextDecryptsToTheOriginal()
    {
        // The non-ASCII letters test the character encoding. The length spans many 8-byte DES
        // blocks and enough Base64 output to wrap across lines.
        String secret = "pässwörd with a long tail to span several cipher blocks and base64 lines .................";
        String enc = encrypter.encrypt(secret);
        // The encrypted form must not hold the plain text.
        assertFalse(enc.contains(secret));
        assertEquals(secret, encrypter.decrypt(enc));
    }

    @Test
    public void textThatIsNoBase64DecryptsToEmpty()
    {
        assertEquals("", encrypter.decrypt("not base64 at all!"));
    }
}
