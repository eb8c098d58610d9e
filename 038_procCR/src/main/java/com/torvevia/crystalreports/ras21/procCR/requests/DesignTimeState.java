package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeState;
import com.dranetor.proxy.remoteagent.CompoundRequest;

/**
 * Holds one modification history, replaced as a whole by each set call; no copy is made.
 */
public class DesignTimeState implements IDesignTimeState
{
  /**
  *
  * Set the modification history stored in the design-time state
  *
  * @param i_modificationHistory The modification history to be stored in the design-time state (can be null)
  *
  */
  public void setModificationHistory(CompoundRequest i_modificationHistory)
  {
    m_modificationHistory = i_modificationHistory;
  }

  /**
  *
  * Get the modification history
  *
  * @return The modification history stored in the design-time state (or null)
  *
  */
  public CompoundRequest getModificationHistory()
  {
    return m_modificationHistory;
  }

  /**
   * Starts as null, so getModificationHistory returns null until a history is set; a setter call
   * with null restores that state.
   */
  private CompoundRequest m_modificationHistory = null;
}
