/*
 * Holds one immutable name/value string pair, set only through the two-argument constructor.
 */
package com.torvevia.crystalreports.reportsourcebridge;

class NameValuePair 
{
	private String name, value;
	
	public NameValuePair()
	{}
	
	NameValuePair(String n, String v)
	{
		name = n;
		value = v;
	}
	String getName() {return name;}
	String getValue() {return value;}
}
