/*
 * A text element bound to a field heading object. It exposes the name of the field object the
 * heading belongs to, and it offers no command for adding a field, returning null.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldHeadingElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.dranetor.sdk.occa.report.definition.IFieldHeadingObject;

public class FieldHeadingElement
	extends TextElement
	implements IFieldHeadingElement
{

    protected FieldHeadingElement(IFieldHeadingObject object, IElement parent)
    {
        super(object, parent);
    }

    public String getFieldObjectName()
    {
        return ((IFieldHeadingObject)getReportObject()).getFieldObjectName();
    }

    /**
     * Returns null whatever the field and offset, so callers get no add-field command from a
     * heading.
     */
    public ReportCommand getAddFieldCommand(IFieldObjectElement field, int offset)
    {
        return null;
    }
}
