package com.torvevia.crystalreports.designer.uibase.gef;

/**
 * Defines an interface to get something refreshed.
 */
public interface IRefreshableEditPolicy
{

  /**
   * Refreshes this policy.
   */
  public void refreshPolicy();
}
