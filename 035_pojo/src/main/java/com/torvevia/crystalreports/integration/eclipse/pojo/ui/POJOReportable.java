package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import com.dranetor.sdk.occa.report.data.DBField;

/**
 * Base class for the reportable (selectable) nodes of a POJO tree.
 */
public abstract class POJOReportable extends POJOTreeNode {

  /** This property holds the EROMDBField this node is wrapping */
  private DBField eromField;

  /**
   * This property represents whether or not this node is currently
   * selected or not.
   */
  private boolean isSelected = false;

  /**
   * @return the ERoM database field this node is wrapping.
   */
  public DBField getEROMDBField() {
    return eromField;
  }

  /**
   * Initialize the parent of this node.
   * 
   * @param _parent The parent of this node
   * @param _eromField The ERoM field this node wraps
   */
  public POJOReportable(POJOITypeWrapper _parent, DBField _eromField) {
    super(_parent);
    eromField = _eromField;
  }

  /**
   * @return true if this node is selected (ie: will be reported on), false
   *         otherwise
   */
  @Override
  public boolean isSelected() {
    return isSelected;
  }

  /**
   * Set whether or not this node is being reported on. No notification is
   * given to the content provider of this node's state. So this method must be
   * followed up by calls to updateChildItems and updateParentItems to ensure
   * updated displays.
   * 
   * @param _isSelected whether or not this node will be reported on
   */
  public void setSelected(boolean _isSelected) {
    // Changing only the flag does not refresh the view; callers go through the content provider to
    // redraw.
    isSelected = _isSelected;
  }

  /**
   * Mark this field as selected.
   */
  @Override
  public void includeinHashmap() {
    setSelected(true);
  }

  /**
   * Mark this field as not selected.
   */
  @Override
  public void excludeFromHashmap() {
    setSelected(false);
  }

}
