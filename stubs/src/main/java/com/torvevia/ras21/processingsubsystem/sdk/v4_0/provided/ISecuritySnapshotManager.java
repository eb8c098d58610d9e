// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the host's semantic-layer security snapshots.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface ISecuritySnapshotManager {
	ISecuritySnapshotProvider getSnapshotProvider(Object i_semanticLayerInformation);
}
