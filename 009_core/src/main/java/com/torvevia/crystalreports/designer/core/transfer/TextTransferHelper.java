/*
 * Turns a selection of report objects or fields into plain text, and turns text back into a single
 * text element. getTransferData first rejects the whole selection if canTransfer refuses any
 * element, so the result is all or nothing. If the selection contains formatted report objects,
 * only those are used, sorted by TopLeftObjectComparator, and their texts from
 * getTextRepresentation are joined with spaces. getElements wraps whatever text arrives in one
 * default text element for the document. A single eagerly created instance is shared by all
 * callers.
 */
package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.TextElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEmbeddedCrossTabObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedOnDemandSubreportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.TopLeftObjectComparator;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextTransferHelper extends AbstractTransferHelper
{
    private TextTransferHelper()
    {
    }

    public static TextTransferHelper getInstance()
    {
        return instance;
    }

    /**
     * Returns plain text representation for given list.
     * If one of the elements cannot be asked for text, or no text results, it returns null.
     * 
     * @param selectedReportObjectElements
     * @return Transferable text
     */
    public Object getTransferData(List<IElement> selectedReportObjectElements)
    {
        List<? extends IElement> transferElements = selectedReportObjectElements;
        for (IElement selectedElement : selectedReportObjectElements)
        {
            // One element that cannot become text cancels the whole transfer instead of being
            // skipped.
            if (!canTransfer(selectedElement))
                return null;
        }

        List<FormattedReportObjectElement> formattedReportObjects =
            TypesafeGenerator.getList(selectedReportObjectElements, FormattedReportObjectElement.class, true);
        // When any formatted report objects are present, every other selected element is dropped
        // from the text.
        if (!formattedReportObjects.isEmpty())
        {
            Collections.sort(formattedReportObjects, new TopLeftObjectComparator());
            transferElements = formattedReportObjects;
        }

        StringBuilder data = new StringBuilder();
        for (IElement selectedElement : transferElements)
        {
            // The space goes before each element once something is written, even one whose text
            // turns out null, so texts "A", null, "B" give "A  B".
            if (data.length() > 0)
            {
                data.append(' ');
            }
            String text = getTextRepresentation(selectedElement);
            if (text != null)
            {
                data.append(text);
            }
        }
        // An empty selection, or one where every text is null, gives null, not an empty string.
        return data.length() == 0 ? null : data.toString();
    }

    /**
     * Get the text representation of the given element.
     */
    public String getTextRepresentation(IElement element)
    {
        // The type checks run in this order and the first match wins; an element of none of these
        // types gives null. Design fields give their data source name, field elements their
        // formula form, and formatted objects their getText.
        if (element instanceof TextElement)
        {
            return ((TextElement) element).getText();
        }
        else if (element instanceof AbstractFieldObjectElement)
        {
            return ((AbstractFieldObjectElement) element).getDataSourceName();
        }
        else if (element instanceof FieldElement)
        {
            return ((FieldElement) element).getFormulaForm();
        }
        else if (element instanceof FormattedTextElement)
        {
            return ((FormattedTextElement) element).getText();
        }
        else if (element instanceof FormattedFieldObjectElement)
        {
            return ((FormattedFieldObjectElement) element).getText();
        }
        else if (element instanceof FormattedOnDemandSubreportElement)
        {
            return ((FormattedOnDemandSubreportElement) element).getText();
        }
        else if (element instanceof FormattedEmbeddedCrossTabObjectElement)
        {
            return ((FormattedEmbeddedCrossTabObjectElement) element).getText();
        }
        return null;

    }

    /**
     * Returns true if the given element can be represented as text.
     * Note: it is not possible to text represent a subreport, but is possible with a Group Name field.
     * 
     * @param selectedElement
     * @return boolean
     */
    public boolean canTransfer(IElement selectedElement)
    {
        // Subreports are refused before the page number check, and only report objects or fields
        // get past the last test.
        if (selectedElement instanceof ISubreportElement)
            return false;
        if (FieldHelper.isHPageNumberField(selectedElement))
            return false; // cannot display page numbers correctly when text has been moved to new location
        return ((selectedElement instanceof IReportObjectElement) || (selectedElement instanceof FieldElement));
    }

    @Override
    public List<? extends IElement> getElements(Object transferData, ReportDocument doc)
    {
        // Null data gives null here, while any other object is used through its toString.
        if (transferData == null)
        {
            return null;
        }
        // Uses the document's default text element settings, so the pasted text takes on the
        // default look instead of the copied formatting.
        IElement elt =
            DefaultElementSettings.createSafeDefaults(doc).getDefaultTextElement(transferData.toString());
        List<IElement> elts = new ArrayList<IElement>();
        elts.add(elt);
        return elts;
    }

    /**
     * Created when the class loads and returned by getInstance; the constructor is private, so
     * this is the only instance.
     */
    private static final TextTransferHelper instance = new TextTransferHelper();
}
