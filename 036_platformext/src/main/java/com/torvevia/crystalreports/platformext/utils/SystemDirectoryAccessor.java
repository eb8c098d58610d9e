/*
 * Looks up the default document directory through native code when the JNI library is loaded.
 */
package com.torvevia.crystalreports.platformext.utils;

import com.torvevia.crystalreports.platformext.Startup;
import com.torvevia.crystalreports.rcputilities.directory.ISystemDirectoryAccessor;
import com.dranetor.reports.common.StringUtil;

public final class SystemDirectoryAccessor implements ISystemDirectoryAccessor
{
protected native String internalGetDefaultDocumentDirectory();

public String getDefaultDocumentDirectory()
{
    // Skipping the native call avoids an UnsatisfiedLinkError when the library failed to load.
    if (Startup.isJNILoaded())
    {
        return internalGetDefaultDocumentDirectory();
    }

    return StringUtil.EMPTY_STRING;
}

}
