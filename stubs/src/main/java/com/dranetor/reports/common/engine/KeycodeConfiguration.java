// Stand-in for the report engine (not served by any registry): the licence keycodes the user entered, handed to the engine. The stand-in only keeps them; it validates and unlocks nothing.
package com.dranetor.reports.common.engine;

public final class KeycodeConfiguration
{
	private static String[] keycodes = new String[0];

	private KeycodeConfiguration()
	{
	}

	public static synchronized void setKeycodes(String[] codes)
	{
		keycodes = codes == null ? new String[0] : codes.clone();
	}

	public static synchronized String[] getKeycodes()
	{
		return keycodes.clone();
	}
}
