/*
 * Wraps one piece of text for AWT/Swing data transfer so it can be read as a String, a Reader or a
 * Java string object. getTransferDataFlavors builds the advertised flavor list once, from subclass
 * custom flavors, then the shared plain-text flavors, then the shared string flavors.
 * getTransferData routes a request to the matching producer, in that same order. A null text
 * advertises no built-in flavors, and the text producers hand out an empty string instead of null.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.dranetor.reports.common.StringUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

class BasicFieldTransferable implements Transferable
{
	/**
	 * Text handed over; null removes the plain-text and string flavors from the advertised list.
	 */
	private String					plainTextData;

	/**
	 * Cache filled on the first call to getTransferDataFlavors and returned as is afterwards.
	 */
	private DataFlavor[]			flavors	= null;

	/**
	 * Shared by all instances and built once in the static block below; the same applies to the
	 * string flavors.
	 */
	private static DataFlavor[]		plainTextFlavors;

	private static DataFlavor[]		stringFlavors;

	static
	{
		try
		{
			// plain text flavors
			BasicFieldTransferable.plainTextFlavors = new DataFlavor[ 3 ];

			// flavor representing plain text as a java string
			BasicFieldTransferable.plainTextFlavors[ 0 ] = new DataFlavor( "text/plain;class=java.lang.String" );

			// flavor representing plain text as a reader
			BasicFieldTransferable.plainTextFlavors[ 1 ] = new DataFlavor( "text/plain;class=java.io.Reader" );

			// flavor representing plain text with unicode encoding
			BasicFieldTransferable.plainTextFlavors[ 2 ] = new DataFlavor( "text/plain;charset=unicode;class=java.io.InputStream" );

			// string flavor
			BasicFieldTransferable.stringFlavors = new DataFlavor[ 2 ];

			// flavor representing a java string
			BasicFieldTransferable.stringFlavors[ 0 ] = new DataFlavor( "application/x-java-jvm-local-objectref;class=java.lang.String" );

			// flavor representing a java string
			BasicFieldTransferable.stringFlavors[ 1 ] = DataFlavor.stringFlavor;
		}
		catch (ClassNotFoundException e)
		{
			System.err.println( "error initializing com.torvevia.crystalreports.designer.core.elements.reportobjects.BasicFieldTransferable" ); //$NON-NLS-1$
		}
	}

	public BasicFieldTransferable(String plainData)
	{
		this.plainTextData = plainData;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// Built only once, so later changes to what getCustomFlavors returns never reach the
		// cached array.
		if (this.flavors == null)
		{
			DataFlavor customFlavors[] = getCustomFlavors();

			int numOfCustomFlavors = ( customFlavors != null ) ? customFlavors.length : 0;

			boolean isPlainTextSupported = hasPlainTextData();
			int numOfPlainTextFlavors = isPlainTextSupported ? BasicFieldTransferable.plainTextFlavors.length : 0;

			// String flavors depend on the same condition as plain text, since both serve the same
			// text.
			int numOfStringFlavors = isPlainTextSupported ? BasicFieldTransferable.stringFlavors.length : 0;

			// Example: non-null text with no custom flavors gives 0 + 3 + 2 = 5 entries, with the
			// three text/plain flavors first and the two string flavors last. Null text with no
			// custom flavors gives an empty array, so isDataFlavorSupported rejects everything.
			int numOfFlavors = numOfCustomFlavors + numOfPlainTextFlavors + numOfStringFlavors;

			this.flavors = new DataFlavor[numOfFlavors];

			int desPos = 0;
			if (numOfCustomFlavors > 0)
			{
				System.arraycopy( customFlavors, 0, this.flavors, desPos, numOfCustomFlavors );
				desPos += numOfCustomFlavors;
			}
			if (numOfPlainTextFlavors > 0)
			{
				System.arraycopy( BasicFieldTransferable.plainTextFlavors, 0, this.flavors, desPos, numOfPlainTextFlavors );
				desPos += numOfPlainTextFlavors;
			}
			if (numOfStringFlavors > 0)
			{
				System.arraycopy( BasicFieldTransferable.stringFlavors, 0, this.flavors, desPos, numOfStringFlavors );
				desPos += numOfStringFlavors;
			}
		}
		return this.flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// the supported flavors are built lazily
		DataFlavor supportedFlavors[] = getTransferDataFlavors();
		for (int i = 0; i < supportedFlavors.length; i++)
		{
			if (supportedFlavors[ i ].equals( flavor ))
			{
				return true;
			}
		}
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		// Custom flavors are tested first, so a subclass can claim a flavor before the built-in
		// handlers see it.
		if (isCustomFlavor( flavor ))
		{
			return getCustomData( flavor );
		}
		else if (isPlainTextFlavor( flavor ))
		{
			return getPlainTextTransferData( flavor );
		}
		else if (isStringFlavor( flavor ))
		{
			return getStringTransferData();
		}

		throw new UnsupportedFlavorException( flavor );
	}

	private Object getPlainTextTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		String data = getStringTransferData();

		Class representationClass = flavor.getRepresentationClass();

		// The flavor's representation class picks the form: the String itself, or a StringReader
		// over it.
		if (representationClass.equals( String.class ))
		{
			return data;
		}
		else if (representationClass.equals( Reader.class ) || representationClass.equals( InputStream.class ))
		{
			return new StringReader( data );
		}

		throw new UnsupportedFlavorException( flavor );
	}

	private String getStringTransferData()
	{
		String data = getPlainTextData();
		// Null text becomes the empty string, so the text flavors never yield null.
		data = ( data == null ) ? StringUtil.EMPTY_STRING : data;

		return data;
	}

	/**
	 * Asks getCustomFlavors anew on each call instead of using the cached list; a null result
	 * counts as no custom flavors.
	 */
	protected boolean isCustomFlavor(DataFlavor flavor)
	{
		DataFlavor customFlavors[] = getCustomFlavors();
		int nFlavors = ( customFlavors != null ) ? customFlavors.length : 0;
		for (int i = 0; i < nFlavors; i++)
		{
			if (customFlavors[ i ].equals( flavor ))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Hook for subclasses; null means only the built-in flavors apply.
	 */
	protected DataFlavor[] getCustomFlavors()
	{
		return null;
	}

	protected Object getCustomData(DataFlavor flavor)
	{
		return null;
	}

	private boolean isPlainTextFlavor(DataFlavor flavor)
	{
		for (int i = 0; i < BasicFieldTransferable.plainTextFlavors.length; i++)
		{
			if (BasicFieldTransferable.plainTextFlavors[ i ].equals( flavor ))
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasPlainTextData()
	{
		return ( this.plainTextData != null );
	}

	private String getPlainTextData()
	{
		return this.plainTextData;
	}

	private boolean isStringFlavor(DataFlavor flavor)
	{
		for (int i = 0; i < BasicFieldTransferable.stringFlavors.length; i++)
		{
			if (BasicFieldTransferable.stringFlavors[ i ].equals( flavor ))
			{
				return true;
			}
		}
		return false;
	}

}
