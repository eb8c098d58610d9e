package com.torvevia.crystalreports.designer.datapage;

public class DSEBridgeUtilities
{
  /**
   * The label is held in a static field, so every data page created after this call shows it;
   * passing null removes the label from pages created later.
   */
  static public void setDSEIntegrationLabel( String label )
  {
    DSEIntegrationInstalled = label;
  }

  static public String getDSEIntegrationLabel()
  {
    return DSEIntegrationInstalled;
  }

  // Label shown on the data page when the DSE Integration plugin is installed, null otherwise
  private static String DSEIntegrationInstalled = null;
}
