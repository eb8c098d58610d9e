package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * Interface for objects used by the engine to
 * communicate control and/or process information
 * back to Interpret.
 */
public interface IMessageFromInterpret
{
    /**
     * Tells the caller whether to use the secondary SSO path.
     */
    public boolean getUseSecondarySSO ();

    public boolean getAuditLOVObjects ();

    public boolean getInterpretNeedsInfo ();

    /**
     * The settings are carried as a string, while IOpenDocumentSettings is the typed form.
     */
    public void setOpenDocumentSettings (String i_openDocumentSettings);
    public String getOpenDocumentSettings ();
}
