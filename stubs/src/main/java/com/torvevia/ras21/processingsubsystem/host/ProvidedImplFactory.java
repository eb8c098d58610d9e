// Stand-in for the hosting report server (not served by any registry): makes the result objects a processor fills.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;

public class ProvidedImplFactory implements IProvidedImplFactory {
	public IAuditEvents newAuditEvents() {
		return new AuditEvents();
	}

	public IDocumentProperties newDocumentProperties() {
		return new DocumentProperties();
	}

	public IInternalInfrastructureResult newInternalInfrastructureResult() {
		InternalInfrastructureResult result = new InternalInfrastructureResult();
		result.setAuditEvents(new AuditEvents());
		return result;
	}
}
