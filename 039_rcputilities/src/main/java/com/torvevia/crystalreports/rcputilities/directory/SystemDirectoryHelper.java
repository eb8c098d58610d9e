package com.torvevia.crystalreports.rcputilities.directory;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.io.File;

/**
 * Remembers the directory the user last opened or saved a file in, so file dialogs start there.
 */
public final class SystemDirectoryHelper {

    /** Extension point where a platform part contributes its {@link ISystemDirectoryAccessor}. */
    private static final String ACCESSOR_EXTENSION_ID = "com.torvevia.RCPRuntimeUtilities.systemDirectoryAccessor"; //$NON-NLS-1$

    private static String lastDirectory = null;

    private SystemDirectoryHelper() {
    }

    /**
     * @return the directory last set; before that the user's documents directory if the platform
     * knows one, else the home directory.
     */
    public static synchronized String getLastDirectory() {
        // Worked out on the first call, then kept until set.
        if (lastDirectory == null) {
            ISystemDirectoryAccessor accessor = ExtensionHelper.getFirstClassExtensionInstance(
                    ACCESSOR_EXTENSION_ID, ISystemDirectoryAccessor.class);
            String documents = accessor == null ? null : accessor.getDefaultDocumentDirectory();
            // No accessor, or an empty answer, falls back to the user.home property.
            lastDirectory = (documents == null || documents.length() == 0)
                    ? System.getProperty("user.home") : documents; //$NON-NLS-1$
        }
        return lastDirectory;
    }

    /**
     * @param path a directory, or a file whose directory is kept.
     */
    public static synchronized void setLastDirectory(String path) {
        File file = new File(path);
        // e.g. "/home/u/a.rpt" keeps "/home/u"; a directory, or a bare name like "a.rpt", is kept
        // as is. A path that does not exist counts as a file.
        lastDirectory = file.isDirectory() || file.getParent() == null ? path : file.getParent();
    }
}
