/*
 * Reads fixed-width samples of 1, 2, 4 or 8 bits from a DataInput, high bits first, buffering one
 * unsigned byte at a time; readByte and discardBits drop the buffered byte's unread bits so
 * reading resumes on a byte boundary.
 */
package com.dranetor.Utilities;

import java.io.DataInput;
import java.io.IOException;

public class BitReader {
  
  private DataInput input;
  private int bitsPerSample;
  private int currentByte;
  
  private int mask;
  private int bitOffset;
  
  
  public BitReader(DataInput input, int bitsPerSample) {
    this.input = input;
    this.bitsPerSample = bitsPerSample;
    switch(this.bitsPerSample) {
    case 1:
      mask = 0x01;
      break;
    case 2:  
      mask = 0x03;
      break;
    case 4:
      mask = 0x0f;
      break;
    case 8:
      mask = 0xff;
      break;
    default:
    };
    // A negative offset means no byte is buffered, so the next readBits fetches one.
    bitOffset = -1;
  }
  
  public int readBits() throws IOException {
    if (bitOffset < 0){
      currentByte = input.readUnsignedByte();
      bitOffset = 8 - bitsPerSample;
    };
    // For 2-bit samples of byte 0xB4, offset 6 gives (0xB4>>6)&3 = 2.
    int result = (currentByte >> bitOffset) & mask;
    bitOffset -= bitsPerSample;
    return result;
  }
  
  public int readByte() throws IOException {
    discardBits();
    return input.readUnsignedByte();
  }
  
  public void discardBits() {
    bitOffset = -1;
  }
}
