/*
 * Copies group elements as ElementTransferData holding their IGroup objects, and rebuilds them as
 * TemplateGroupElements bound to a target document. Non-group elements in a selection are skipped
 * rather than rejecting it.
 */
package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.TemplateGroupElement;
import com.dranetor.sdk.occa.report.data.IGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupTransferHelper contains helper methods that can convert back and forth between IElements and
 * ElementTransferData objects.
 * 
 */
public class GroupTransferHelper extends AbstractTransferHelper
{
    private static final GroupTransferHelper instance = new GroupTransferHelper();

    private GroupTransferHelper()
    {
    }

    public static GroupTransferHelper getInstance()
    {
        return instance;
    }

    public boolean canTransfer(IElement element)
    {
        return element instanceof GroupElement;
    }

    /**
     * Non-group elements are skipped individually; null is returned when no group was collected.
     */
    public Object getTransferData(List<IElement> elements)
    {
        ElementTransferData data = new ElementTransferData();
        for (IElement e : elements)
        {
            if (canTransfer(e))
            {
                data.add(((GroupElement) e).getGroup());
            }
        }
        if (data.isEmpty())
        {
            return null;
        }
        return data;
    }

    /**
     * Each stored group is wrapped as stored in a TemplateGroupElement for doc;
     * non-ElementTransferData input gives an empty list.
     */
    public List<? extends IElement> getElements(Object transferData, ReportDocument doc)
    {
        List<IElement> elements = new ArrayList<IElement>();

        if (!(transferData instanceof ElementTransferData))
        {
            return elements;
        }

        for (IGroup group : ((ElementTransferData) transferData).getGroups())
        {
            elements.add(new TemplateGroupElement(group, doc));
        }
        return elements;
    }

}
