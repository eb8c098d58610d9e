// Stand-in for the report engine SDK (not served by any registry): the client helper's Base64 codec, over java.util.Base64.
package com.dranetor.client.helper;

public class Base64
{
	public static int encodingResultSize(int byteCount)
	{
		return ((byteCount + 2) / 3) * 4;
	}

	public static char[] encode64(byte[] bytes, int length)
	{
		return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(bytes, length)).toCharArray();
	}

	public static byte[] decodeBuffer(String text)
	{
		return java.util.Base64.getDecoder().decode(text.trim());
	}
}
