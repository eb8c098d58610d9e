/*
 * Checks that CheckSumHelper computes a checksum for each method and verifies data against it. MD5
 * catches a changed byte, the byte count checks only the length, the simple sum catches a dropped
 * byte, and no checksum or the NONE method accepts any data.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.dsws.biplatform.CheckSumInfo;
import com.torvevia.dsws.biplatform.CheckSumMethodEnum;

import org.junit.Test;

public class CheckSumHelperTest
{
    private final byte[] chunk = "a chunk of a report".getBytes();

    @Test
    public void md5ChecksumAcceptsTheSameDataAndRejectsChangedData()
    {
        CheckSumInfo cs = CheckSumHelper.calculateCheckSum(CheckSumMethodEnum.MD5, chunk);
        // A clone shows that verification compares content, not the array's identity.
        assertTrue(CheckSumHelper.verifyCheckSum(cs, chunk.clone()));
        byte[] changed = chunk.clone();
        // Flipping the lowest bit of one byte is enough to make the MD5 check fail.
        changed[3] ^= 1;
        assertFalse(CheckSumHelper.verifyCheckSum(cs, changed));
    }

    @Test
    public void byteCountChecksOnlyTheLength()
    {
        CheckSumInfo cs = CheckSumHelper.calculateCheckSum(CheckSumMethodEnum.BYTECOUNT, chunk);
        byte[] same = new byte[chunk.length];
        // An array of zeros with the same length passes, so BYTECOUNT ignores content.
        assertTrue(CheckSumHelper.verifyCheckSum(cs, same));
        assertFalse(CheckSumHelper.verifyCheckSum(cs, new byte[chunk.length - 1]));
    }

    @Test
    public void simpleChecksumRejectsAMissingByte()
    {
        CheckSumInfo cs = CheckSumHelper.calculateCheckSum(CheckSumMethodEnum.SIMPLE, chunk);
        assertFalse(CheckSumHelper.verifyCheckSum(cs, java.util.Arrays.copyOf(chunk, chunk.length - 1)));
    }

    @Test
    public void noChecksumAcceptsAnything()
    {
        assertTrue(CheckSumHelper.verifyCheckSum(null, chunk));
        // NONE accepts even an empty array in place of the 19-byte chunk.
        assertTrue(CheckSumHelper.verifyCheckSum(CheckSumHelper.calculateCheckSum(CheckSumMethodEnum.NONE, chunk), new byte[0]));
    }
}
