/*
 * Packet with code 522 that carries an RSA public key. finish encodes the key through KeyUtil and
 * the fixed cipher transformation name RSA/ECB/PKCS1Padding as two strings, then writes the header
 * flags, their combined size and both encodings into the packet buffer.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;
import java.security.PublicKey;

public class RsaKeyRequest extends Packet
{
  private final PublicKey publicKey;
  RsaKeyRequest(PublicKey publicKey)
  {
    super(522);
    this.publicKey = publicKey;
  }

  /**
   * If setHeader or allocate reports failure, or an IOException occurs, the method returns without
   * writing further bytes.
   */
  void finish()
  {
    try
    {
      StringEncoder rsaKeyEncoder = new StringEncoder(KeyUtil.encodePublicKey(this.publicKey));
      StringEncoder cipherAlgorithmEncoder = new StringEncoder("RSA/ECB/PKCS1Padding");

      // The sized length written below covers only the two encoded strings, not the flags or the
      // length field itself.
      int length = rsaKeyEncoder.getEncodedLength() + cipherAlgorithmEncoder.getEncodedLength();

      HeaderInfo h = new HeaderInfo();
      if (!setHeader(length, 522, h))
      {
        return;
      }
      if (allocate(h.length))
      {
        this.length = h.length;
      }
      else
      {
        return;
      }

      PacketWriter.writeShort(swap16(h.flags), this.buf, this.index);
      this.index += 2;
      // writeSized returns how many bytes the length itself took, and index moves past them before
      // the strings are written.
      int len = writeSized(length, this.buf, this.index);
      this.index = (this.index + len);

      // An encoding of zero length is skipped, so nothing is written for it and index does not
      // move.
      if (rsaKeyEncoder.getEncodedLength() > 0)
      {
        rsaKeyEncoder.writeTo(this.buf, this.index, rsaKeyEncoder.getEncodedLength());
        this.index = (this.index + rsaKeyEncoder.getEncodedLength());
      }

      if (cipherAlgorithmEncoder.getEncodedLength() > 0)
      {
        cipherAlgorithmEncoder.writeTo(this.buf, this.index, cipherAlgorithmEncoder.getEncodedLength());
        this.index = (this.index + cipherAlgorithmEncoder.getEncodedLength());
      }
    }
    catch (IOException e)
    {
    }
  }


}
