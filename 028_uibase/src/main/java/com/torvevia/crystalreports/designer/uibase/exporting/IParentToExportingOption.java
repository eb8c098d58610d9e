package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.List;

/**
 * Interface to be provided by all objects that can contain AbstractExportingOption objects.
 */
public interface IParentToExportingOption
{
  /**
   * Gets the property bag that has the stored settings for this object
   */
  PropertyBag getSavedSettings ();

  /**
   * Add an AbstractExportingOption to the list of children options' presentation elements.
   *
   * @param option
   *          The AbstractExportingOption to be added.
   */
  void add (AbstractExportingOption option);

  /**
   * Provides an error status from a child object.
   *
   * @param option
   *          The child object which is providing the status update.
   * @param errorMessage
   *          <code>null</code> if there is no error; otherwise the error message that should be displayed to the user.
   */
  void updateOptionErrorStatus(AbstractExportingOption option, String errorMessage);

  /**
   * Gets the list of areaElements
   *
   * @return The list of area elements
   */
  List<IAreaElement> getAreaElements ();

}
