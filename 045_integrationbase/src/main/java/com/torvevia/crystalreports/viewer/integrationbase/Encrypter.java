package com.torvevia.crystalreports.viewer.integrationbase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import java.util.Base64;

/**
 * <p>
 * Encrypts and decrypts text strings with a given cipher transformation and
 * secret key. Encrypted data is represented as a Base64 string.
 * </p>
 * 
 */
public class Encrypter
{
    /** The cipher object for encrypting */
    private Cipher ecipher;

    /** The cipher object for decrypting */
    private Cipher dcipher;

    /** Ready status of the Cipher class */
    private boolean ready = false;

    /**
     * Initialize the Cipher class.
     * 
     * @param transform
     *            The algorithm name of the cipher.
     * @param key
     *            The secret key to initialize the Cipher with.
     */
    public Encrypter(final String transform, final SecretKey key)
    {
        // Separate cipher objects are kept for each direction because a Cipher is fixed to one
        // mode by init.
        try
        {
            this.ecipher = Cipher.getInstance(transform);
            this.dcipher = Cipher.getInstance(transform);
            this.ecipher.init(Cipher.ENCRYPT_MODE, key);
            this.dcipher.init(Cipher.DECRYPT_MODE, key);

            // Set only after both ciphers are initialized; on any caught failure ready stays false
            // and encrypt and decrypt return "" for every input.
            this.ready = true;
        }
        catch (final NoSuchPaddingException e)
        {
        }
        catch (final NoSuchAlgorithmException e)
        {
        }
        catch (final InvalidKeyException e)
        {
        }
    }

    /**
     * Encrypt a text string.
     * 
     * @param str
     *            The string to be encrypted.
     */
    public String encrypt(final String str)
    {
        // Not ready, null or empty input all give "", the same result as a failed encryption, so
        // callers cannot tell these cases apart.
        if (this.ready && str != null && str.length() > 0)
        {
            try
            {
                // Encode the string into bytes using utf-8
                final byte[] utf8 = str.getBytes("UTF-8");

                // Encrypt
                final byte[] enc = this.ecipher.doFinal(utf8);

                // Encode bytes to base64 to get a string
                return Base64.getMimeEncoder().encodeToString(enc);
            }
            catch (final BadPaddingException e)
            {
                return "";
            }
            catch (final IllegalBlockSizeException e)
            {
                return "";
            }
            catch (final UnsupportedEncodingException e)
            {
                return "";
            }
        }
        return "";
    }

    /**
     * Decrypt the text string.
     * 
     * @param str
     *            The string to be decrypted.
     */
    public String decrypt(final String str)
    {

        // Not ready, null or empty input give "", the same as undecodable or wrongly keyed data.
        if (this.ready && str != null && str.length() > 0)
        {
            try
            {
                // Decode base64 to get bytes
                final byte[] dec = Base64.getMimeDecoder().decode(str);

                // Decrypt
                final byte[] utf8 = this.dcipher.doFinal(dec);

                // Decode using utf-8
                return new String(utf8, "UTF-8");
            }
            catch (final BadPaddingException e)
            {
                return "";
            }
            catch (final IllegalBlockSizeException e)
            {
                return "";
            }
            catch (final UnsupportedEncodingException e)
            {
                return "";
            }
            catch (final IllegalArgumentException e)
            {
                // Raised when the Base64 text cannot be decoded; it is treated like any other
                // decrypt failure.
                return "";
            }
        }

        return "";
    }
}
