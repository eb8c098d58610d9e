/*
 * Represents a formatted cross-tab and gathers the children of its grid labels and value cells
 * into one child container. Report objects inside it are found by their position.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.formattedcontentmodel.IFCMGridCell;
import com.dranetor.reports.formattedcontentmodel.IFCMGridLabel;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObjectContainer;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

public class FormattedCrossTabElement extends FormattedReportObjectElement<IFCMGridObjectContainer>
{
  protected FormattedCrossTabElement(IFCMGridObjectContainer fcmObjectContainer, IElement parent)
  {
    super(fcmObjectContainer, parent);
  }

  @Override
  protected IFCMObjectContents getFCMChildContainer()
  {
    assert getDocument().getEngineExecutor().dumpThreadCheck();

    // A new container is built on every call, so the result is not cached and reflects the grid at
    // call time.
    CoreFCMModifiableContainer kids = new CoreFCMModifiableContainer();

    IFCMGridObjectContainer gridContainer = getFormattedObject();
    // For each grid object, label children are added first in label order, then value-cell
    // children in cell order. For example, 2 labels and 3 cells with one child each add 5
    // children, the two label children first.
    for (int gridObjectN = 0; gridObjectN < gridContainer.getGridObjectCount(); ++gridObjectN)
    {
      IFCMGridObject fcmGridObject = gridContainer.getNthGridObject(gridObjectN);
      for (int labelN = 0; labelN < fcmGridObject.getLabelCount(); ++labelN)
      {
        IFCMGridLabel label = fcmGridObject.getNthLabelByIndex(labelN);
        for (IFCMObjectInfo child : label.getChildObjects())
        {
          kids.addChild(child);
        }
      }
      for (int cellN = 0; cellN < fcmGridObject.getValueGridCellCount(); ++cellN)
      {
        IFCMGridCell cell = fcmGridObject.getNthValueGridCellByIndex(cellN);
        for (IFCMObjectInfo child : cell.getChildObjects())
        {
          kids.addChild(child);
        }
      }
    }

    return kids;
  }

  /**
   * Report objects inside a cross-tab are searched by position.
   */
  @Override
  protected SearchStrategy createSearchStrategy()
  {
    return new SearchReportObjectsByPositionStrategy(this);

  }
}
