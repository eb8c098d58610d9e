/*
 * Handles RSA for request values; one 1024-bit key pair is generated at class load and stored in
 * each session that has none. encodePublicKey exports the public half as Base64 X.509 bytes, and
 * encrypt turns text into Base64 RSA ciphertext. decrypt reverses encrypt using the private half,
 * with ParameterValueConverter preparing text before encryption and restoring it after. decrypt
 * returns its input unchanged when the input is too short to be ciphertext or fails to decrypt.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.client.helper.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;

class KeyUtil {
    private static final String ALGORITHM = "RSA";

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final int KEY_SIZE = 1024;

    /**
     * A 1024-bit key yields 128-byte ciphertext; this is the Base64 length the helper gives for
     * 128 bytes, and decrypt treats any shorter string as plaintext.
     */
    private static final int MAX_ENCODED_LENGTH = Base64.encodingResultSize(KEY_SIZE / 8);

    private static final KeyPair DEFAULT_KEY_PAIR;

    /**
     * Filled on the first encodePublicKey call, so the class lookup runs only once.
     */
    static Class x509KeySpecClass;

    static {
        // If RSA is unavailable the pair stays null, so sessions receive null and decrypt returns
        // its input unchanged.
        KeyPair keyPair;
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(ALGORITHM);
            kpg.initialize(KEY_SIZE);
            keyPair = kpg.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            ReportSourceBridge.getLogger().info(e.getLocalizedMessage());
            keyPair = null;
        }
        DEFAULT_KEY_PAIR = keyPair;
    }
    
    // resolves a class by name, reporting a missing class as NoClassDefFoundError
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


    /**
     * The first call in a session stores the class-wide pair under rsb_keypair. Later calls return
     * that stored pair, so values encrypted with its public key can be decrypted within the same
     * session.
     */
    public static KeyPair getOrCreateKeyPair(HttpServletRequest request) {
        KeyPair kp = (KeyPair)request.getSession().getAttribute("rsb_keypair");
        if (kp == null) {
            kp = DEFAULT_KEY_PAIR;
            request.getSession().setAttribute("rsb_keypair", kp);
        }
        return kp;
    }

    public static String encodePublicKey(PublicKey publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            
            X509EncodedKeySpec keySpec = (X509EncodedKeySpec)keyFactory.getKeySpec(publicKey, x509KeySpecClass == null ? x509KeySpecClass = loadClass("java.security.spec.X509EncodedKeySpec") : x509KeySpecClass);
            
            byte[] encoded = keySpec.getEncoded();
            return new String(Base64.encode64(encoded, encoded.length));
        } catch (GeneralSecurityException e) {
            ReportSourceBridge.getLogger().info(e.getLocalizedMessage());
            return null;
        }
    }

    private static String decryptRaw(String str, KeyPair keyPair) throws GeneralSecurityException {
        String result = null;
        if ((str != null) && (keyPair != null)) {
            byte[] bytes = Base64.decodeBuffer(str);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Mode 2 is Cipher.DECRYPT_MODE; the plaintext bytes become a String in the platform
            // default charset, matching getBytes in encrypt.
            cipher.init(2, keyPair.getPrivate());
            bytes = cipher.doFinal(bytes);
            String s = new String(bytes);
            result = ParameterValueConverter.restoreAfterDecryption(s);
        }
        return result;
    }

    public static String decrypt(String str, KeyPair keyPair) {
        if ((str != null) && (keyPair != null)) {
            // For example, a short plain user name is returned as is, without touching the cipher.
            if (str.length() < MAX_ENCODED_LENGTH) return str;
            try {
                str = decryptRaw(str, keyPair);
            } catch (GeneralSecurityException e) {
               // str still holds the original input here, because the assignment above did not
               // complete.
               return str;
           }
        }
        return str;
    }

    public static String encrypt(String str, PublicKey publicKey) {
        if ((str != null) && (publicKey != null)) {
            String s = ParameterValueConverter.prepareForEncryption(str);
            byte[] bytes = s.getBytes();
            try {
                // Mode 1 is Cipher.ENCRYPT_MODE. With PKCS#1 padding and a 1024-bit key at most
                // 117 bytes fit, so longer prepared text fails in doFinal, and the method logs the
                // failure and returns null.
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(1, publicKey);
                bytes = cipher.doFinal(bytes);
            } catch (GeneralSecurityException e) {
                ReportSourceBridge.getLogger().error(e.getLocalizedMessage());
                return null;
            }
            return new String(Base64.encode64(bytes, bytes.length));
        }
        return null;
    }

}
