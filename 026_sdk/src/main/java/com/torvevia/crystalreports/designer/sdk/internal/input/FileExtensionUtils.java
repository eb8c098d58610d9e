/*
 * Builds file-dialog filter patterns and display names for report files and for all files. On
 * systems other than Windows and macOS the report pattern is rewritten to match any letter case.
 * The two public arrays pair each pattern with its name by index.
 */
package com.torvevia.crystalreports.designer.sdk.internal.input;

import com.torvevia.crystalreports.designer.sdk.internal.resources.DesignerSDKResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.text.MessageFormat;

public class FileExtensionUtils {

	/**
	 * Must stay declared above reportExPattern, because static fields initialize in textual order
	 * and makeCaseInsensitive would otherwise read false.
	 */
	private static final boolean caseInsensitiveOS = Utilities.isWin32() || Utilities.isOSX();
	private static final String reportEx = "*.rpt";

	public static final String makeCaseInsensitive(String in)
	{
		if ( caseInsensitiveOS ) return in;
		StringBuilder out = new StringBuilder();
		for ( int i = 0; i < in.length(); i++ )
		{
			final char c = in.charAt( i );
			// Each letter becomes a bracket class of both cases, so "*.rpt" turns into
			// "*.[Rr][Pp][Tt]", while other characters pass through unchanged.
			if ( Character.isLetter( c ) )
			{
				out.append( '[' );
				out.append( Character.toUpperCase( c ) );
				out.append( Character.toLowerCase( c ) );
				out.append( ']' ); 
			}
			else
			{
				out.append( c );
			}
		}
		return out.toString();
	}
	
	public static final String reportExPattern = makeCaseInsensitive(reportEx);
	public static final String report = 
		MessageFormat.format(DesignerSDKResources.ExtensionDescription_CrystalReports, reportEx);
	public static final String allFilesEx = "*.*";
	public static final String allFiles =
		MessageFormat.format(DesignerSDKResources.ExtensionDescription_AllFiles, allFilesEx);
	public static final String[] filterExtensions_rpt_all =
	{
		reportExPattern, allFilesEx
	};
	public static final String[] filterNames_rpt_all =
	{
		report, allFiles
	};

}
