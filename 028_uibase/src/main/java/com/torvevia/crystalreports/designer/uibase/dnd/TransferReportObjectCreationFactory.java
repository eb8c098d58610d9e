package com.torvevia.crystalreports.designer.uibase.dnd;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Creates the elements that transferred data (a paste or a drop) stands for, through the
 * transfer's helper: one element as itself, several as a list. The command that adds the fields
 * and tables those elements show is made for the elements created last.
 */
public class TransferReportObjectCreationFactory implements CreationFactory
{
    private final Object transferData;
    private final ReportDocument document;
    private final ITransferHelper<IElement> helper;
    private List<? extends IElement> lastElements = null;

    public TransferReportObjectCreationFactory(Object transferData, ReportDocument document, ITransferHelper<IElement> helper)
    {
        this.transferData = transferData;
        this.document = document;
        this.helper = helper;
    }

    /**
     * @return the new element, a list of them when the data holds several, or null when it holds none
     */
    public Object getNewObject()
    {
        // Each call converts the data again and replaces lastElements, so getAddFieldsCommand
        // matches the latest call.
        lastElements = helper.getElements(transferData, document);
        if (lastElements == null || lastElements.isEmpty())
        {
            return null;
        }
        // A single element is unwrapped, so callers must take both an element and a list.
        if (lastElements.size() == 1)
        {
            return lastElements.get(0);
        }
        return lastElements;
    }

    public Object getObjectType()
    {
        // Null data gives a null type.
        return transferData == null ? null : transferData.getClass();
    }

    /**
     * @return the command that adds to the document the fields and tables the created elements
     *         show, or null when nothing needs adding
     */
    public ReportCommand getAddFieldsCommand()
    {
        // If getNewObject has not run, or its helper gave null, the elements are made here first.
        if (lastElements == null)
        {
            getNewObject();
        }
        // Only report object elements are passed. An empty list still goes to the helper, which
        // decides whether anything needs adding.
        List<IReportObjectElement> objects = new ArrayList<IReportObjectElement>();
        if (lastElements != null)
        {
            for (IElement element : lastElements)
            {
                if (element instanceof IReportObjectElement)
                {
                    objects.add((IReportObjectElement) element);
                }
            }
        }
        return helper.getAddFieldsCommand(transferData, document, objects);
    }
}
