package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import com.dranetor.sdk.occa.report.data.DBField;

import org.eclipse.jdt.core.IMethod;

/**
 * Wrapper class for a POJO method.
 */
public class POJOIMethodWrapper extends POJOReportable {

  // The method this POJO is wrapping
  private IMethod methd;

  /**
   * Initialize the method wrapper.
   * 
   * @param _parent the parent of this method
   * @param _eromField the ERoM field this wrapper represents
   * @param _methd the underlying IMethod being wrapped; cannot be null
   */
  public POJOIMethodWrapper(POJOITypeWrapper _parent, DBField _eromField,
                            IMethod _methd) {
    super(_parent, _eromField);
    // toString and getIMethod rely on the method being non-null.
    assert (_methd != null);
    methd = _methd;
  }

  @Override
  public String toString() {
    // The label is the simple method name; includeinHashmap in the parent matches method prefixes
    // against this text.
    return methd.getElementName();
  }

  /**
   * @return the underlying IMethod being wrapped by this class.
   */
  public IMethod getIMethod() {
    return methd;
  }
}
