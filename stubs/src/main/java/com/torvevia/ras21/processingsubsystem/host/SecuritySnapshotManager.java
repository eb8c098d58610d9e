// Stand-in for the hosting report server (not served by any registry): the semantic-layer security snapshots of the sessions it serves: a snapshot deploys into a session the semantic-layer information of the request.
package com.torvevia.ras21.processingsubsystem.host;

import java.util.ArrayList;
import java.util.List;

import com.torvevia.dsl.framework.session.ManagedSession;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotManager;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotProvider;

public class SecuritySnapshotManager implements ISecuritySnapshotManager {
	private final List<String> m_deployed = new ArrayList<String>();

	public ISecuritySnapshotProvider getSnapshotProvider(final Object i_semanticLayerInformation) {
		if (i_semanticLayerInformation == null)
			return null;
		return new ISecuritySnapshotProvider() {
			public void deploy(ManagedSession i_session) {
				synchronized (m_deployed) {
					m_deployed.add(i_session.getManagerName() + ":" + i_semanticLayerInformation);
				}
			}
		};
	}

	/** The snapshots deployed so far: "session manager:semantic-layer information". */
	public List<String> getDeployed() {
		synchronized (m_deployed) {
			return new ArrayList<String>(m_deployed);
		}
	}
}
