package com.torvevia.crystalreports.ras21.procCR.caching;

import org.apache.log4j.Logger;

/**
 * CachedReportState - state info associated with a CachedReportInfo
 * 
 * This module identifies states related to a cached report.  We identify
 * two states: the checked out state and the number of
 * psi sessions waiting for this cached report state to transition states.
 * All state transitions are synchronized so that the state stays consistent
 * in a multi-threaded environment.
 */
public class CachedReportState
{
  // log4j stuff
  private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(CachedReportState.class
      .getName());
  
  // checkout states of a cached report
  enum CheckOutState {NotCheckedOut, CheckedOut}
  
  /**
   * attributes relevant to the state
   */
  private int m_numWaiters = 0;  // number of waiting PSIs
  private CheckOutState m_checkoutState = CheckOutState.NotCheckedOut;  // initial state = uncheckedout

  /**
   * enqueueForCheckout - notify state manager that a PSI is waiting
   * for a particular cache report state
   *
   */
  public synchronized void enqueueForCheckout()
  {
    // sanity check on the waiter count
    if (m_numWaiters < 0)
    {
      LOGGER.assertLog(false, "assertion failed: CachedReportState.enqueueForCheckout() should have >= 0 waiters");
    }
    
    m_numWaiters++;
  }
  
  /**
   * dequeueFromCheckout - notify state manager that a PSI is no longer waiting
   * for a particular cache report state
   *
   */
  public synchronized void dequeueFromCheckout()
  {
    // sanity check on the waiter count
    if (m_numWaiters <= 0)
    {
      LOGGER.assertLog(false, "assertion failed: CachedReportState.dequeueFromCheckout() should have > 0 waiters");
    }
    
    m_numWaiters--;
  }
  
  
  /**
   * checkout - mark the cached report as checked out by a waiting PSI,
   * which is then no longer counted as waiting
   */
  public synchronized void checkout()
  {
    // sanity check on the checkout state
    if (m_checkoutState != CheckOutState.NotCheckedOut)
    {
      LOGGER.assertLog(false, "assertion failed: CachedReportState.checkout() must be in state CheckOutState.NotCheckedOut");
    }
    
    // sanity check on the waiter count
    if (m_numWaiters <= 0)
    {
      LOGGER.assertLog(false, "assertion failed: CachedReportState.checkout() should have > 0 waiters");
    }
    m_checkoutState = CheckOutState.CheckedOut;
    m_numWaiters--;
  }
  
  /**
   * checkin - notify state manager that checkout is complete
   */
  public synchronized void checkin()
  {
    // sanity check on the checkout state
    if (m_checkoutState != CheckOutState.CheckedOut)
    {
      LOGGER.assertLog(false, "assertion failed: CachedReportState.checkout() must be in state CheckOutState.CheckedOut");
    }

    m_checkoutState = CheckOutState.NotCheckedOut;
  }
  
  /**
   * Deletion needs no holder and no waiters, so an entry someone has enqueued for can't be removed
   * before they check it out.
   */
  public synchronized boolean canDelete()
  {
    return (m_checkoutState == CheckOutState.NotCheckedOut && m_numWaiters == 0);
  }
}
