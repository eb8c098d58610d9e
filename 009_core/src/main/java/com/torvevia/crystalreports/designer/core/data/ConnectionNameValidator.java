package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IConnection;

/**
 * A ConnectionNameValidator can be used to validate connection names.
 */
public class ConnectionNameValidator extends UniquelyNamedElement
 {
  /**
   * Create a ConnectionNameValidator associated with the given ReportDocument.
   * @param doc	the given ReportDocument.
   */
  public ConnectionNameValidator (ReportDocument doc)
  {
    super (doc);
  }

  /**
   * Check if the given name is a valid connection name.
   * Valid names must not be empty.
   */
  public boolean isValidName (String name)
  {
    // Name cannot be empty
    if ((name != null) && (name.length () > 0))
    {
      return true;
    }
    return false;
  }

  /**
   * Check that no connection of the document already uses the given name.
   */
  public boolean isNameAvailable (String name)
  {
    // The comparison uses String.equals, so names differing only in case count as available, and a
    // connection with a null name would throw here.
    for (IConnection conn : getDocument().getDatabaseController().getDatabase().getConnections())
    {
      if (conn.getName ().equals (name))
      {
        // name already exists, can't use this one
        return false;
      }
    }
    // we didn't find a match, so go ahead and use it
    return true;
  }

  /**
   * Get the resource name of base name for connections.
   */
  protected String getBaseNameResource ()
  {
    return CoreResources.core_unique_name_base_connection;
  }

  /**
   * Get the resource name of base name for connections when the base name is "".
   */
  protected String getEmptyBaseNameResource (String req)
  {
    // An empty request picks a different message resource than a non-empty one, so the caller can
    // word the error for a blank field.
    if (StringUtil.EMPTY_STRING.equals (req))
    {
      return CoreResources.core_unique_name_empty_field;
    }
    else
    {
      return CoreResources.core_unique_name_empty_field2;
    }
  }


  /**
   * This should never be called for a connection name.
   */
  public String getName ()
  {
    // Assertions are usually disabled at run time, so callers reaching this in production get null
    // rather than an error.
    assert false;
    return null;
  }

  /**
   * This should never be called for a connection name.
   */
  public void setName (String name)
  {
    assert false;
  }

}
