/*
 * Describes a property whose value is a list of subreport links, showing it as text and editing it
 * with a dedicated cell editor bound to one subreport element. A single shared label provider
 * formats the list and is installed both on the descriptor and on each editor it creates, so the
 * property sheet cell and the editor render the links the same way.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class SubreportLinksPropertyDescriptor extends PropertyDescriptor
{
    private ISubreportElement subreport;

    /**
     * Shared by all instances; each link becomes "[main<->sub]" from its two field names, joined
     * by single spaces, e.g. two links give "[A<->X] [B<->Y]".
     */
    public static final ILabelProvider labelProvider = new LabelProvider()
    {
        public String getText(Object element)
        {
            assert element instanceof List;

            StringBuilder strBuffer = new StringBuilder();

            try
            {
                List values = (List) element;
                Iterator iter = values.iterator();
                while (iter.hasNext())
                {
                    SubreportLink value = (SubreportLink) iter.next();

                    strBuffer.append("[" + value.getMainReportField().getName() + "<->" + value.getSubreportField().getName() + "]");
                    if (iter.hasNext())
                    {
                        strBuffer.append(" ");
                    }
                }
            }
            catch (ReportSDKException e)
            {
                // If reading a field name fails, the error is reported and the text built so far
                // is still returned, so the label may show only the links before the failure.
                ErrorService.handleError(e);
            }

            return strBuffer.toString();
        }
    };

    public SubreportLinksPropertyDescriptor(Object id, String displayName, ISubreportElement subreport)
    {
        super(id, displayName);

        assert subreport != null;

        this.subreport = subreport;

        setLabelProvider(labelProvider);
    }

    public CellEditor createPropertyEditor(Composite parent)
    {
        SubreportLinksCellEditor editor = new SubreportLinksCellEditor(parent, subreport);
        editor.setLabelProvider(labelProvider);
        // The descriptor's validator, when one is set, is passed to the editor so edits are
        // checked the same way.
        if (getValidator() != null)
            editor.setValidator(getValidator());
        return editor;
    }

}
