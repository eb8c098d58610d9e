package com.torvevia.crystalreports.rcputilities.directory;

/**
 * Gives directories the operating system defines for the user.
 */
public interface ISystemDirectoryAccessor {

    /** @return the user's documents directory, or an empty string if unknown. */
    String getDefaultDocumentDirectory();
}
