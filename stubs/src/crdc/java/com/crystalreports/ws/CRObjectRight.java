// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): one right with its answer.
package com.crystalreports.ws;

public class CRObjectRight
{
    private final CRRightIds rightId;
    private final boolean granted;

    public CRObjectRight(CRRightIds rightId, boolean granted)
    {
        this.rightId = rightId;
        this.granted = granted;
    }

    public CRRightIds getRightId() { return rightId; }
    public boolean getGranted() { return granted; }
}
