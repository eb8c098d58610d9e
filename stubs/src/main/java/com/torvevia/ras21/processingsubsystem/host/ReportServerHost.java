// Stand-in for the hosting report server (not served by any registry): what a loaded processing subsystem sees of the server: its settings, temporary directory, document file cache and result factories.
package com.torvevia.ras21.processingsubsystem.host;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ConfigValueSource;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IConfigPropertyValue;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProcessingSubsystemHost;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotManager;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IServerConfigurationNode;

public class ReportServerHost implements IProcessingSubsystemHost {
	private final File m_temporaryDirectory;
	private final String m_processingEngineName;
	private final boolean m_usesProcessing;
	private final String m_nameserverName;
	private final Map<String, String> m_config = new HashMap<String, String>();
	private final Map<Integer, String> m_rightDescriptions = new HashMap<Integer, String>();
	private final DocumentFileCache m_documentFileCache;
	private final ProvidedImplFactory m_providedImplFactory = new ProvidedImplFactory();
	private final SecuritySnapshotManager m_securitySnapshotManager = new SecuritySnapshotManager();

	/**
	 * @param i_temporaryDirectory where the server and its subsystems keep temporary files
	 * @param i_processingEngineName the engine the server runs the subsystem's processors on
	 * @param i_usesProcessing whether the server processes documents (false for a cache-only server)
	 * @param i_nameserverName the name server the server is registered with
	 */
	public ReportServerHost(File i_temporaryDirectory, String i_processingEngineName, boolean i_usesProcessing,
			String i_nameserverName) {
		m_temporaryDirectory = i_temporaryDirectory;
		m_processingEngineName = i_processingEngineName;
		m_usesProcessing = i_usesProcessing;
		m_nameserverName = i_nameserverName;
		m_documentFileCache = new DocumentFileCache(new File(i_temporaryDirectory, "documentcache"));
	}

	/** Sets a server configuration property (a string value). */
	public void setConfigProperty(String i_key, String i_value) {
		m_config.put(i_key, i_value);
	}

	/** Names a user right, as the server's rights table does. */
	public void setUserRightDescription(int i_right, String i_description) {
		m_rightDescriptions.put(Integer.valueOf(i_right), i_description);
	}

	public IDocumentFileCache getDocumentFileCache(Locale i_locale) {
		return m_documentFileCache;
	}

	public String getNameserverName(Locale i_locale) {
		return m_nameserverName;
	}

	public String getProcessingEngineName(Locale i_locale) {
		return m_processingEngineName;
	}

	public IProvidedImplFactory getProvidedImplFactory(Locale i_locale) {
		return m_providedImplFactory;
	}

	public ISecuritySnapshotManager getSecuritySnapshotManager(Locale i_locale) {
		return m_securitySnapshotManager;
	}

	public SecuritySnapshotManager getSecuritySnapshots() {
		return m_securitySnapshotManager;
	}

	/** A set property is a leaf node holding its string value; an unset one has no value. */
	public GetConfigPropertyResult getServerConfigProperty(String i_key, Locale i_locale) {
		final String value = m_config.get(i_key);
		if (value == null)
			return new GetConfigPropertyResult(ConfigValueSource.NO_VALUE, null);
		IServerConfigurationNode node = new IServerConfigurationNode() {
			public String[] getChildNodeNames(Locale i_nodeLocale) {
				return new String[0];
			}

			public IConfigPropertyValue getConfigPropertyValue(Locale i_nodeLocale) {
				return new IConfigPropertyValue.IStringValue() {
					public String getValue(Locale i_valueLocale) {
						return value;
					}
				};
			}
		};
		return new GetConfigPropertyResult(ConfigValueSource.CONFIGURED_VALUE, node);
	}

	public String getTemporaryDirectory(Locale i_locale) {
		m_temporaryDirectory.mkdirs();
		return m_temporaryDirectory.getAbsolutePath();
	}

	/** The right's description, or its number when the rights table does not name it. */
	public String getUserRightDescription(int i_right, Locale i_locale) {
		String description = m_rightDescriptions.get(Integer.valueOf(i_right));
		return description != null ? description : "right " + i_right;
	}

	public boolean usesProcessing(Locale i_locale) {
		return m_usesProcessing;
	}
}
