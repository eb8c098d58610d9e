// Stand-in for the report server's processing-subsystem SDK (not served by any registry): one semantic-layer security snapshot.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import com.torvevia.dsl.framework.session.ManagedSession;
public interface ISecuritySnapshotProvider {
	void deploy(ManagedSession i_session);
}
