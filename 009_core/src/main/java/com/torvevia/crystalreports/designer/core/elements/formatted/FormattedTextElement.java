/*
 * Shows an IFCMTextObject from the formatted page as a text element. Baseline, field insertion and
 * text edits are all passed to the design TextElement, so commands built here change the report
 * design rather than the formatted output.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.TextElement;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;

/**
 * A formatted representation of the IFCMTextObject.
 */
public class FormattedTextElement extends FormattedComplexTextBasedElement<IFCMTextObject> implements ITextElement {

    protected FormattedTextElement(IFCMTextObject fcmObject, IElement parent) {
        super(fcmObject, parent);
    }

    /**
     * @return the <code>TextElement</code> in the DOM
     */
    private TextElement getTextElement() {
        // Throws ClassCastException if the matched design element is not a TextElement.
        return (TextElement) getDesignElement();
    }

    public int getBaseline() {
        return getTextElement().getBaseline();
    }

    /**
     * insertOffset is passed on unchanged; the design element checks it and builds the command.
     */
    public ReportCommand getAddFieldCommand(final IFieldObjectElement field, final int insertOffset) {
        return getTextElement().getAddFieldCommand(field, insertOffset);
    }

    public ReportCommand createModifyTextCommand(final TextElementStyledDocument newValue) {
        return getTextElement().createModifyTextCommand(newValue);
    }
}
