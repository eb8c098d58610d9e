// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a provider of generic cache keys.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0;

public interface IGenericCacheKeyProvider {
}
