// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the configuration properties a subsystem declares.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IConfigPropertyInfos {
}
