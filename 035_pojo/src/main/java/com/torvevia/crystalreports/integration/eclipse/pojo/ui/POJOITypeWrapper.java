package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import com.torvevia.crystalreports.integration.eclipse.pojo.POJODefinitionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IType;

/**
 * This class collects all of the data for a regular POJO type and holds its
 * child nodes.
 */
public class POJOITypeWrapper extends POJOTreeNode {

  /**
   * The POJO java class this class is representing.
   */
  private IType typ;

  /**
   * This map holds the children of this node; built on first access.
   */
  private LinkedHashMap<String, POJOTreeNode> allChildren = null;

  /**
   * @param _parent The parent of this
   * @param _typ The IType this class represents
   */
  public POJOITypeWrapper(POJOITypeWrapper _parent, IType _typ) {
    super(_parent);
    assert (_typ != null);
    typ = _typ;
  }

  /**
   * Initialize the children of this node.
   */
  private void buildChildren()
  {
    // Assigned before addFields runs, so the map is non-null even if building fails.
    allChildren = new LinkedHashMap<String,POJOTreeNode>();
    try {
      POJODefinitionHelper.addFields(this,
          allChildren, typ);
    } catch (CoreException ce) {
      // error in creating children
      allChildren.clear();
    }
  }

  /**
   * @return a lazily initialized map representing its children.
   */
  public LinkedHashMap<String, POJOTreeNode> getChildrenAsHashMap() {
    if (allChildren == null) {
      buildChildren();
    }
    return allChildren;
  }

  /**
   * @return an array of all children of this node.
   */
  public Object[] getChildren() {
    // values() on a map never returns null, so the empty-array branch does not run once the map
    // exists.
    if (getChildrenAsHashMap().values() == null) {
      return POJOTreeContentProvider.EMPTY_ARRAY;
    }
    return getChildrenAsHashMap().values().toArray();
  }

  /**
   * Return all selected reportable children for this node.
   * 
   * @return A list of all the selected reportable children for this node.
   */
  public ArrayList<POJOReportable> getAllPOJOReportableSelectedNodes() {
    ArrayList<POJOReportable> retValue = new ArrayList<POJOReportable>();
    // Only direct reportable children are counted; nested type nodes are skipped, so nested
    // selections do not count here.
    for (POJOTreeNode node : getChildrenAsHashMap().values()) {
      if (node instanceof POJOReportable) {
        POJOReportable pojoNode = (POJOReportable) node;
        if (pojoNode.isSelected()) {
          retValue.add(pojoNode);
        }
      }
    }
    return retValue;
  }

  @Override
  public String toString() {
    return typ.getFullyQualifiedName();
  }

  /**
   * Perform a deep exclusion of everything below this point in the tree.
   */
  @Override
  public void excludeFromHashmap() {
    // Recurses through nested type wrappers, clearing every reportable descendant.
    for (POJOTreeNode node : getChildrenAsHashMap().values()) {
      node.excludeFromHashmap();
    }
  }

  /**
   * Include the field children and the method children whose names start
   * with one of the known method prefixes.
   */
  @Override
  public void includeinHashmap() {
    for (POJOTreeNode node : getChildrenAsHashMap().values()) {
      if (node instanceof POJOIMethodWrapper) {
        // A method whose name matches more than one prefix is simply included again; selection is
        // idempotent.
        for (String prefix : POJODefinitionHelper.methodPrefixes) {
          if (node.toString().startsWith(prefix)) {
            node.includeinHashmap();
          }
        }
      } else if (node instanceof POJOIFieldWrapper) {
        // Nested type wrappers are neither field nor method wrappers and are left untouched by
        // inclusion.
        node.includeinHashmap();
      }
    }
  }

  /**
   * @return The java IType this class represents.
   */
  public IType getIType() {
    return typ;
  }

  /**
   * @return true if any children are selected, false otherwise.
   */
  @Override
  public boolean isSelected() {
    // Computed from direct children each time, so a type is selected exactly when one of its own
    // reportable children is.
    return getAllPOJOReportableSelectedNodes().size() > 0;
  }
}
