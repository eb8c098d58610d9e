// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the host's factory for result objects.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IProvidedImplFactory {
	IAuditEvents newAuditEvents();

	IDocumentProperties newDocumentProperties();

	IInternalInfrastructureResult newInternalInfrastructureResult();
}
