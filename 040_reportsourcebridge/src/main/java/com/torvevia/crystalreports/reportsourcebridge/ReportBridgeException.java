package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Raised by the bridge when a request cannot be served (for example a failed logon).
 */
class ReportBridgeException extends Exception
{
	ReportBridgeException(String message)
	{
		super(message);
	}
}
