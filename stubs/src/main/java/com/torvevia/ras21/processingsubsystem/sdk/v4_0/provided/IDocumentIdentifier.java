// Stand-in for the report server's processing-subsystem SDK (not served by any registry): how the host names a document.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IDocumentIdentifier {
	enum IdType {
		SERVER_FILE(0), CLIENT_FILE(1), OBJECT_ID(2), CUID(3);

		public final int nValue;

		IdType(int i_value) {
			nValue = i_value;
		}
	}

	IdType getIdType();

	String getId();
}
