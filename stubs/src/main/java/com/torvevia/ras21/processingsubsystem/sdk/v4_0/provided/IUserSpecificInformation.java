// Stand-in for the report server's processing-subsystem SDK (not served by any registry): what the host knows of the requesting user.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IUserSpecificInformation {
	Integer getPreferredViewingLocale();

	String getSecondaryUserName();

	String getSecondaryPassword();
}
