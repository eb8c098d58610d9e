/*
 * Connects clipboard and drag-and-drop input to the layout page. It declares the element, file and
 * text transfers it accepts. It asks the supplied helper whether the data yields at least one
 * element for the page's document. It turns an accepted transfer into a LayoutPagePasteCommand
 * built on a TransferReportObjectCreationFactory. Drop targets are resolved to the section that
 * encloses the selected element.
 */
package com.torvevia.crystalreports.designer.reporteditlib.transfer;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reportviewlib.ReportViewerTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.dnd.TransferReportObjectCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;

import java.util.List;

import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class LayoutPageTransferAdapter
      extends ReportViewerTransferAdapter
      implements IInputTransferAdapter<IElement>
{
   private final AbstractReportEditor layoutPage;

   /**
    * One static array is built once and handed to every caller of getSupportedInputTransfers: four
    * element transfer kinds (group, section, element, palette), then file and text transfers.
    */
   private final static Transfer[] inputXfers = new Transfer[]
                                                {
                                                   ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.group"), //$NON-NLS-1$
                                                   ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.section"), //$NON-NLS-1$
                                                   ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element"), //$NON-NLS-1$
                                                   ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.palette"), //$NON-NLS-1$
                                                   FileTransfer.getInstance(),
                                                   TextTransfer.getInstance()
                                                };

   public Transfer[] getSupportedInputTransfers()
   {
      return inputXfers;
   }

   /**
    * The editor supplies the document used to read transfer data and the edit domain that the
    * paste command later activates its tool on.
    */
   public LayoutPageTransferAdapter(AbstractReportEditor layoutPage)
   {
      this.layoutPage = layoutPage;
   }

   public boolean canTransfer(Object transferData, ITransferHelper<IElement> helper)
   {
      List< ? extends IElement> objs = helper.getElements(
            transferData,
            layoutPage.getDocument());
      // A null list and an empty list both mean the data cannot be transferred onto this page.
      return objs != null && objs.size() > 0;
   }

   /**
    * For drop events over the layout page, a drop is never actually supported over
    * the layout page. It is supported only over the sections within it.
    * @param selectedElement the selected element
    * @return the section element over which the drop occurred
    */
   public IElement getTargetElement(IElement selectedElement)
   {
      return getSectionElement(selectedElement);
   }

   public CoreCommand transfer(IElement selectedElement,
                               Object transferData,
                               ITransferHelper<IElement> helper)
   {
      // Nothing is pasted yet: executing the returned command only activates the paste tool, which
      // later places the new elements relative to the editor's current selection.
      return new LayoutPagePasteCommand(layoutPage,
                                        new TransferReportObjectCreationFactory(
                                              transferData,
                                              layoutPage.getDocument(),
                                              helper));

   }

   /**
    * Walks up the parent chain until it reaches a section. For example, a field inside a section
    * returns that section after one step. Null, a non-element, or a chain whose parents end
    * without a section all return null. The paste tool also calls this to pick the section it
    * targets.
    */
   protected static ISectionElement getSectionElement(Object item)
   {
      if (item instanceof ISectionElement)
      {
         return (ISectionElement)item;
      }
      else if (item instanceof IElement)
      {
         return getSectionElement(((IElement)item).getParent());
      }
      return null;
   }
}
