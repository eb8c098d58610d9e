package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;

/**
 * Interface for text object elements.
 * <p>
 */
public interface ITextElement extends IReportObjectElement, IComplexTextElement {

    /**
     * getBaseline (virtual)
     * <p>
     * @return the glyph ascent, i.e. baseline from top
     */
    int getBaseline();

    /**
     * getAddFieldCommand (virtual)
     * <p>
     * @param fieldObject to be added to this text object
     * @param cursorPos to be set to
     * @return ReportCommand that will add the field object to this text object at the given cursor position
     */
    ReportCommand getAddFieldCommand(IFieldObjectElement fieldObject, int cursorPos);

    /**
     * createModifyTextCommand
     * 
     * @param styledDocument
     * @return ReportCommand to modify the text element
     * @see IComplexTextElement
     */
    public ReportCommand createModifyTextCommand(TextElementStyledDocument styledDocument);

}
