/*
 * Reads a string-valued server configuration property through the processing subsystem host and
 * returns it trimmed. getStringPropertyValue asks the host for the property and stops with false
 * when the host reports no value. Otherwise it passes the returned configuration node to
 * getConfigPropertyValue, which requires a non-null leaf node that carries a value. Every failed
 * check is logged and raised as a PSSException carrying an rci code, the log text and a localized
 * "InternalError" message.
 */
package com.torvevia.crystalreports.ras21.procCR.config;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ConfigValueSource;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IConfigPropertyValue;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProcessingSubsystemHost;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IServerConfigurationNode;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class ConfigurationHelper
{

	/**
	 * Returns true and stores the trimmed value in o_stringValue only when a string value exists;
	 * when it returns false the holder is not written, so callers must keep their own default in
	 * it.
	 */
	static public boolean getStringPropertyValue( IProcessingSubsystemHost i_pssHost, String i_sPropertyKey, 
												  Locale i_locale, StringHolder o_stringValue ) throws PSSException
	{
		boolean bRetHasValue = false;		

		IProcessingSubsystemHost.GetConfigPropertyResult getPropRes = i_pssHost.getServerConfigProperty(i_sPropertyKey, i_locale);
		
		// NO_VALUE is the only case that yields false; every other value source goes on to read
		// and type-check the node.
		if ( ConfigValueSource.NO_VALUE != getPropRes.eValueSource )
		{
			// We've got a value
			IConfigPropertyValue propValue = getConfigPropertyValue( getPropRes.configurationNode, i_locale );

			if ( propValue instanceof IConfigPropertyValue.IStringValue  )
			{
				IConfigPropertyValue.IStringValue stringPropValue = (IConfigPropertyValue.IStringValue) propValue;

				String sValue = stringPropValue.getValue(i_locale);

				// Surrounding whitespace is dropped, so "  report " is stored as "report"; an
				// all-blank value becomes "" yet still returns true.
				sValue = sValue.trim();
					
				o_stringValue.set( sValue );

				bRetHasValue = true;
			}
			else 
			{
	            // A value of another type throws FAILURE rather than returning false, so a
	            // mistyped setting is not mistaken for an absent one.
	            final String rci = "RCIPROCCRJ0080";
        		final String logMessage = "Property " + i_sPropertyKey + " is not a string " 
	            						+ "(rci=" + rci + ")";
	            if ( LOGGER.isEnabledFor( Level.ERROR ) )
	            {
	                LOGGER.error( logMessage );
	            }

				final String localizedMessage = ProcCRResourceBundle.getString( "InternalError", i_locale );			

				throw new PSSException( PSSException.ErrorCode.FAILURE, localizedMessage, rci, logMessage );				
			}
		}
			
		return bRetHasValue;
	}
	
	/**
	 * Each of the three checks below throws with ErrorCode INTERNAL, unlike the FAILURE raised for
	 * a wrong value type.
	 */
	static public IConfigPropertyValue getConfigPropertyValue( IServerConfigurationNode i_serverConfigNode,  Locale i_locale  ) throws PSSException
	{
		if ( null == i_serverConfigNode )
		{
            final String rci = "RCIPROCCRJ0077";
     		final String logMessage = "i_configValidationNode is null (rci=" + rci + ")";
            // Because the assertion is false, assertLog always writes the message at error level
            // before the throw.
            LOGGER.assertLog( false, logMessage );

			final String localizedMessage = ProcCRResourceBundle.getString( "InternalError", i_locale );			

			throw new PSSException( PSSException.ErrorCode.INTERNAL, localizedMessage, rci, logMessage );
		}

		// Any child name means the node is a group rather than a single property, so it has no
		// value of its own to read.
		if ( 0 != i_serverConfigNode.getChildNodeNames( i_locale ).length )
		{
            final String rci = "RCIPROCCRJ0078";
     		final String logMessage = "Server configuration node is not a leaf node (rci=" + rci + ")";
            LOGGER.assertLog( false, logMessage );

			final String localizedMessage = ProcCRResourceBundle.getString( "InternalError", i_locale );			

			throw new PSSException( PSSException.ErrorCode.INTERNAL, localizedMessage, rci, logMessage );
		}

		IConfigPropertyValue retPropValue = i_serverConfigNode.getConfigPropertyValue( i_locale );
		
		if ( null == retPropValue )
		{
            final String rci = "RCIPROCCRJ0079";
     		final String logMessage = "Server configuration node has no value (rci=" + rci + ")";
            LOGGER.assertLog( false, logMessage );

			final String localizedMessage = ProcCRResourceBundle.getString( "InternalError", i_locale );			

			throw new PSSException( PSSException.ErrorCode.INTERNAL, localizedMessage, rci, logMessage );
		}
		
		return retPropValue;		
	}

    //
    // DATA MEMBERS
    //

    private static final Logger LOGGER =
        Logger.getLogger(ConfigurationHelper.class.getName());
}
