package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextEditPolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * Tool for creating text elements. After creating the text element, it goes immediately into edit
 * mode
 */
public class TextCreationTool extends ReportObjectCreationTool
{
    protected void executeCommand(Command command)
    {
        // The section model has to be read before the command runs, because executing it can reset
        // the tool and clear the target; a null target part here would fail.
        EditPart    part    = getTargetEditPart();
        IElement sectionModel   = (IElement) part.getModel();
        
        super.executeCommand(command);
        
        // After creation, the new text object goes straight into edit mode within that section.
        TextEditPolicy.enterTextEditModeOnCreateObject(command, sectionModel);
    }
}
