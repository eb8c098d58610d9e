package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the properties of a database connection in order of the pids.
 */
class ConnectionPropertySorter
  implements Comparator<IPropertyIdentifier>
{
  /**
   * Adds the given pid to the list of pids that are Sorted.
   */
  void add (IPropertyIdentifier pid)
  {
    // Only the first add of a pid fixes its position; later adds of the same pid do not move it.
    if (!pids.contains (pid))
    {
      pids.add (pid);
    }
  }

  /**
   * Determine which IPropertyIdentifier is before the other.
   */
  public int compare (IPropertyIdentifier pid1, IPropertyIdentifier pid2)
  {
    // A pid never added gives -1 from indexOf and so sorts before every added pid.
    int index1 = pids.indexOf (pid1);
    int index2 = pids.indexOf (pid2);

    // Subtracting indexes is safe from overflow because both lie between -1 and the list size; for
    // example index 2 against index 5 gives -3, so the first comes first.
    return index1 - index2;
  }

  // Contains the list of pids that are Sorted.
  private List<IPropertyIdentifier> pids = new ArrayList<IPropertyIdentifier> ();
}
