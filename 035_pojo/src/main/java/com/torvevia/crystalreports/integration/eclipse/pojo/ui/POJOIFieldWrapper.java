package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import com.dranetor.sdk.occa.report.data.DBField;

import org.eclipse.jdt.core.IField;

/**
 * Represents a POJO IField.
 */
public class POJOIFieldWrapper extends POJOReportable {
  // The underlying IField that is being wrapped
  IField fld;

  /**
   * Initialize the field wrapper.
   * 
   * @param _parent the parent of this field
   * @param _eromField the ERoM field this wrapper represents
   * @param _fld the underlying IField being wrapped; cannot be null
   */
  public POJOIFieldWrapper(POJOITypeWrapper _parent, DBField _eromField,
                           IField _fld) {
    super(_parent, _eromField);
    // toString and getIField rely on the field being non-null.
    assert (_fld != null);
    fld = _fld;
  }

  /**
   * @return The IField this wrapper is wrapping.
   */
  public IField getIField() {
    return fld;
  }

  @Override
  public String toString() {
    // The tree label is the bare field name, not qualified by its type.
    return fld.getElementName();
  }
}
