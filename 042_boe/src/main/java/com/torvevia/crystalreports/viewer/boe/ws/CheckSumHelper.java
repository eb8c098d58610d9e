/*
 * Computes and checks checksums for byte arrays exchanged with the server. It supports three
 * methods: byte count, a single wrapping byte sum, or MD5. verifyCheckSum recomputes with the
 * stored method through calculateCheckSum, then compares the byte counts and the value bytes.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.dsws.biplatform.CheckSumInfo;
import com.torvevia.dsws.biplatform.CheckSumMethodEnum;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class CheckSumHelper
{
	// This method calculates cs based on cstype
	static CheckSumInfo calculateCheckSum(CheckSumMethodEnum csType,
			byte[] byteArray)
	{
		CheckSumInfo result = new CheckSumInfo();

		// Starts as NONE, so null data or a method other than the three handled gives a NONE
		// result with no value.
		result.setCheckSumMethod(CheckSumMethodEnum.NONE);

		if (byteArray == null)
		{
			return result;
		}

		if (csType.equals(CheckSumMethodEnum.BYTECOUNT))
		{
			result.setCheckSumMethod(CheckSumMethodEnum.BYTECOUNT);
			// The value is the decimal length as bytes; 1500 bytes gives the bytes of "1500".
			result.setCheckSumValue(String.valueOf(byteArray.length)
					.getBytes());
			result.setTotalByteCount(byteArray.length);
		}
		else if (csType.equals(CheckSumMethodEnum.SIMPLE))
		{
			// Take the sum and convert that into bytes
			byte sum = 0;
			// The sum is kept in a byte and wraps. Bytes 100 and 100 sum to 200, which wraps to
			// -56, so the value is the bytes of "-56".
			int numBytes = byteArray.length;
			for (int i = 0; i < numBytes; i++)
			{
				sum += byteArray[i];
			}
			result.setCheckSumMethod(CheckSumMethodEnum.SIMPLE);
			result.setCheckSumValue(Byte.toString(sum).getBytes());
			result.setTotalByteCount(byteArray.length);
		}
		else if (csType.equals(CheckSumMethodEnum.MD5))
		{
			try
			{
				MessageDigest md = MessageDigest.getInstance("MD5");
				result.setCheckSumMethod(CheckSumMethodEnum.MD5);
				result.setCheckSumValue(md.digest(byteArray));
				result.setTotalByteCount(byteArray.length);
			}
			catch (NoSuchAlgorithmException nsae)
			{
				// Algorithm not found
				result = new CheckSumInfo();
				// Without an MD5 provider, the result is NONE with a null value and the real byte
				// count.
				result.setCheckSumMethod(CheckSumMethodEnum.NONE);
				result.setCheckSumValue(null);
				result.setTotalByteCount(byteArray.length);
			}
		}

		return result;
	}

	static boolean verifyCheckSum(CheckSumInfo checkSum, byte[] data)
	{
		if (checkSum == null)
		{
			// A missing checksum, or a NONE or absent method, passes without looking at the data.
			return true;
		}
		if (checkSum.getCheckSumMethod() == null || checkSum.getCheckSumMethod().equals(CheckSumMethodEnum.NONE))
		{
			return true;
		}

		CheckSumInfo resultCS = calculateCheckSum(checkSum.getCheckSumMethod(), data);
		// Data of a different length fails before any value is compared.
		if (resultCS.getTotalByteCount() != checkSum.getTotalByteCount())
		{
			return false;
		}

		if (checkSum.getCheckSumMethod().equals(CheckSumMethodEnum.BYTECOUNT))
		{
			// For BYTECOUNT, equal counts are enough.
			return true;
		}

		if (resultCS.getCheckSumValue() == null)
		{
			// A null recomputed value (MD5 unavailable) passes only when the stored value is also
			// null.
			return checkSum.getCheckSumValue() == null;
		}

		if (checkSum.getCheckSumValue() == null)
		{
			return false;
		}

		byte[] calculatedValue = resultCS.getCheckSumValue();
		byte[] storedValue = checkSum.getCheckSumValue();
		// Values must have the same length and match byte for byte.
		int numBytes = calculatedValue.length;
		if (storedValue.length != numBytes)
		{
			return false;
		}

		for (int i = 0; i < numBytes; i++)
		{
			if (calculatedValue[i] != storedValue[i])
			{
				return false;
			}
		}
		return true;
	}
}
