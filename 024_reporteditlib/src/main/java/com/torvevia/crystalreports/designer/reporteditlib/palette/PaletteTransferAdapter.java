/*
 * Exposes the element that a selected palette entry would create as transfer data for the palette,
 * group and section element transfers. getSelectedElements goes from the selection's first item to
 * its edit part, then to the palette entry's creation factory. It asks that factory for a new
 * object and returns it in a one-element list only if it is an IElement the helper accepts. Every
 * other case returns null.
 */
package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Transfer;

/**
 * Allows palette clipboard transfers for elements created by palette entries
 */
class PaletteTransferAdapter implements IOutputTransferAdapter<IElement>
{
    /**
     * One shared static array holds the three transfer types, and getSupportedOutputTransfers
     * hands back that same instance.
     */
    private static final Transfer[] xfers =
    {
        ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.palette"),
        ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.group"),
        ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.section")
    };

    
    /**
     * {@inheritDoc}
     */
    public Transfer[] getSupportedOutputTransfers()
    {
        return xfers;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public List<IElement> getSelectedElements(ISelection selection, ITransferHelper<IElement> helper)
    {
        if (!(selection instanceof StructuredSelection))
        {
            return null;
        }
        
        // Only the first selected item counts, so selecting several palette entries yields at most
        // one element.
        Object primarySel = ((StructuredSelection)selection).getFirstElement();
        if (!(primarySel instanceof EditPart))
        {
            return null;
        }
        
        EditPart primarySelection = (EditPart)primarySel;
        
        if (!(primarySelection.getModel() instanceof ElementCreationEntry ))
        {
            return null;
        }
        
        ElementCreationEntry entry = (ElementCreationEntry)primarySelection.getModel();
        // The cast assumes the entry stored a CreationFactory under the creation-tool property
        // key.
        CreationFactory factory    = (CreationFactory)entry.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
        
        // With PictureElementCreationFactory this is null until a file name is set, so that case
        // ends below with null.
        Object newObj = factory.getNewObject();
        
        IElement element = newObj instanceof IElement ? (IElement)newObj : null;
        if (element == null)
        {
            return null;
        }
        
        // The helper decides whether this element may be transferred. A rejected element returns
        // null rather than an empty list.
        if (helper.canTransfer(element))
        {
            List<IElement> elements = new ArrayList<IElement>();
            elements.add(element);
            return elements;
        }
        
        return null;
    }
}
