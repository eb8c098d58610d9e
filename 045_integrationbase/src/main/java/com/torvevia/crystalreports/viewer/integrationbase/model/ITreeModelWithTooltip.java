package com.torvevia.crystalreports.viewer.integrationbase.model;

/**
 * Interface that must have every tree model that wants to display a tooltip.
 *
 */
public interface ITreeModelWithTooltip {
  /**
   * @return the tooltip
   */
  String getTooltip();
}
