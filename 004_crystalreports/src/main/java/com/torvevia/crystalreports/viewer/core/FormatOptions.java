/*
 * Reads a Base64 public key and a cipher transformation from a record, builds a PublicKey from
 * them, and hands itself to the RecordContext through applyFormat. Afterwards, encrypt URL-encodes
 * a string, encrypts it with that key and returns the ciphertext as Base64 text. The KeyFactory
 * algorithm is the part of the transformation before the first slash. Until read has produced a
 * key, encrypt returns its input unchanged, and so does encryptOptional when given null options.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.client.helper.Base64;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class FormatOptions extends FieldValueBase
{
  private PublicKey publicKey2;
  private String cipherAlgorithm;

  public boolean read(ValueReader valueReader, RecordContext payload)
  {
    payload.setPayloadPosition(3072);
    try {
      String publicKey1Str = valueReader.readString();
      this.cipherAlgorithm = valueReader.readString();
      String algorithm = getAlgorithmName(this.cipherAlgorithm);
      // parsePublicKey returns null on any failure, and a null key makes encrypt pass text through
      // unencrypted.
      this.publicKey2 = parsePublicKey(publicKey1Str, algorithm);
    } catch (IOException e) {
      // On a read failure, process is not called, so the context never receives this object.
      return false;
    }
    return process(payload);
  }

  public boolean process(RecordContext payload)
  {
    payload.applyFormat(this);
    return true;
  }

  // Strips the mode and padding part from a transformation such as "RSA/ECB/PKCS1Padding"
  private String getAlgorithmName(String fullName) {
    // 47 is the char code of '/'.
    int slashIndex = fullName.indexOf(47);
    return slashIndex < 0 ? fullName : fullName.substring(0, slashIndex);
  }

  private PublicKey parsePublicKey(String base64, String algorithm) {
    try {
      byte[] rawKey = Base64.decodeBuffer(base64);
      X509EncodedKeySpec spec = new X509EncodedKeySpec(rawKey);
      KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
      return keyFactory.generatePublic(spec);
    } catch (Exception e) {
    }
    return null;
  }

  public static String encryptOptional(String input, FormatOptions pwd)
  {
    return pwd == null ? input : pwd.encrypt(input);
  }

  public String encrypt(String input)
  {
    if (this.publicKey2 == null)
      return input;
    try
    {
      // URL-encoding turns any input into ASCII text before it is turned into bytes and encrypted.
      String utf8Encoded = URLEncoder.encode(input, "utf-8");
      Cipher cipher = Cipher.getInstance(this.cipherAlgorithm);
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, this.publicKey2);
      byte[] encrypted = cipher.doFinal(utf8Encoded.getBytes());
      return new String(Base64.encode64(encrypted, encrypted.length));
    } catch (Exception ex) {
    }
    // Any exception from encoding, cipher setup or encryption falls back to the original input.
    return input;
  }
}
