package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stream life cycle is init, then openStream, then dispose.
 */
public interface ReportStream {
    public abstract void init();
    
    /**
     * Returns a readable stream of this report.
     */
    public abstract InputStream openStream() throws IOException;

    public abstract void dispose();
}
