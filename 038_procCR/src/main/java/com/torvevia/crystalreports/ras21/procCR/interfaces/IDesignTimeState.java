/*
 * Holds a CompoundRequest as the modification history, which can be read and replaced through a
 * getter and setter pair.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

import com.dranetor.proxy.remoteagent.CompoundRequest;

public interface IDesignTimeState
{
    public void setModificationHistory (final CompoundRequest i_modificationHistory);

    public CompoundRequest getModificationHistory ();
}
