/*
 * Bundles a base document timestamp with a design-time state key and a save-point key, each set
 * and read through its own accessor pair.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

import java.util.Date;

public interface IProcessingCookie
{
    public void setBaseDocumentTimestamp (Date i_baseDocumentTimestamp);
    public Date getBaseDocumentTimestamp ();

    public void setDesignTimeStateKey (IDesignTimeStateKey i_designTimeStateKey);
    public IDesignTimeStateKey getDesignTimeStateKey ();

    public void setSavePointKey (ISavePointKey i_savePointKey);
    public ISavePointKey getSavePointKey ();
}
