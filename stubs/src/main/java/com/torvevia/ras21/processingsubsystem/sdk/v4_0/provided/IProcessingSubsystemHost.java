// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the hosting server as a subsystem sees it.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.Locale;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ConfigValueSource;
public interface IProcessingSubsystemHost {

	IDocumentFileCache getDocumentFileCache(Locale i_locale);

	String getNameserverName(Locale i_locale);

	String getProcessingEngineName(Locale i_locale);

	IProvidedImplFactory getProvidedImplFactory(Locale i_locale);

	ISecuritySnapshotManager getSecuritySnapshotManager(Locale i_locale);

	GetConfigPropertyResult getServerConfigProperty(String i_key, Locale i_locale);

	String getTemporaryDirectory(Locale i_locale);

	String getUserRightDescription(int i_right, Locale i_locale);

	boolean usesProcessing(Locale i_locale);

	class GetConfigPropertyResult {
		public ConfigValueSource eValueSource;
		public IServerConfigurationNode configurationNode;

		public GetConfigPropertyResult(ConfigValueSource i_valueSource, IServerConfigurationNode i_node) {
			eValueSource = i_valueSource;
			configurationNode = i_node;
		}
	}
}
