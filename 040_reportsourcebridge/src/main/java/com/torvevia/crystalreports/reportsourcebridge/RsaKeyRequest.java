package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;
import java.security.PublicKey;

/**
 * Packet code 522, carrying an encoded public key followed by the cipher name the peer is to use.
 */
public class RsaKeyRequest extends Packet
{
  private final PublicKey publicKey;
  RsaKeyRequest(PublicKey publicKey)
  {
    super(522);
    this.publicKey = publicKey;
  }

  void exchangeKeys()
  {
    try
    {
      StringEncoder rsaKeyEncoder = new StringEncoder(KeyUtil.encode(this.publicKey));
      StringEncoder cipherAlgorithmEncoder = new StringEncoder("RSA/ECB/PKCS1Padding");

      // The payload length is the sum of both encoded strings and has to match the bytes written
      // below.
      int length = rsaKeyEncoder.getLength() + cipherAlgorithmEncoder.getLength();

      HeaderInfo h = new HeaderInfo();
      // Stops without writing when the header cannot be read or its length is invalid; an
      // IOException is also dropped, leaving the packet unwritten.
      if (!readHeader(length, 522, h))
      {
        return;
      }
      if (isValidLength(h.length))
      {
        this.length = h.length;
      }
      else
      {
        return;
      }

      // The code is written as a short (2 bytes), then the variable-size length, whose byte count
      // is returned and used to advance position.
      PacketWriter.writeShort(encodeValue(h.code), this.buffer, this.position);
      this.position += 2;
      int len = writeLength(length, this.buffer, this.position);
      this.position = (this.position + len);

      if (rsaKeyEncoder.getLength() > 0)
      {
        rsaKeyEncoder.writeTo(this.buffer, this.position, rsaKeyEncoder.getLength());
        this.position = (this.position + rsaKeyEncoder.getLength());
      }

      if (cipherAlgorithmEncoder.getLength() > 0)
      {
        cipherAlgorithmEncoder.writeTo(this.buffer, this.position, cipherAlgorithmEncoder.getLength());
        this.position = (this.position + cipherAlgorithmEncoder.getLength());
      }
    }
    catch (IOException e)
    {
    }
  }


}
