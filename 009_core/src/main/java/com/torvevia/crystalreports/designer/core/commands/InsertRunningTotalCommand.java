/*
 * Adds a running total that summarizes a field and places it on the report as a bordered field
 * object. The constructor captures the field to summarize and the placement. When no position is
 * given, a default one is built. The target section is resolved lazily by getSectionElement, which
 * uses the first group's footer, or else the report footer. doCommand creates the running total,
 * adds it, builds its field object, sets a top border and runs the object's add command directly.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.LineStyle;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * This command inserts a field object for a running total field
 *
 *
 */
public class InsertRunningTotalCommand extends ReportCommand<IFieldObjectElement> {

    private Rectangle position;
    private ISectionElement sectionElement;
    /**
     * Taken from the element at construction, so later changes to that element do not affect which
     * field is summarized.
     */
    private FieldElement fieldToSummarize = null;

    public InsertRunningTotalCommand(IFieldObjectElement fieldObjectElement,
    	Rectangle position, ISectionElement sectionElement) {
    	super(fieldObjectElement, CoreResources.core_command_insert_running_total );
    	this.position = position;
    	
    	// With no position, the object keeps the element's left, width and height, and its top is
    	// set to 0.
    	if( this.position == null ) {
    	    this.position = new Rectangle(fieldObjectElement.getLeft(), 0, fieldObjectElement.getWidth(), fieldObjectElement.getHeight());
    	}
    	this.sectionElement = sectionElement;
    	fieldToSummarize = fieldObjectElement.getFieldElement();
    }

    /**
     * The section is resolved on first use and then cached in the field, so later calls return the
     * same section.
     */
    private ISectionElement getSectionElement() {
        if (sectionElement == null) {
            //get section footer for GroupFooter, if no exist inserts into a ReportFooter
            List<IElement> groups = getDocument().getAreaGroupContainer().getChildren();
            // Only the first area group is considered, even when there are several groups.
            AreaGroupElement group  = groups.size()==0 ?null : (AreaGroupElement)groups.get(0);

            AreaElement parentArea = null;
            if (group == null) {
                List<IElement> areas = getDocument().getReportElement().getChildren();
                // Areas are scanned in child order and the loop stops at the report footer. If no
                // area is a report footer, the last area scanned is used.
                for (Iterator areaIterator = areas.iterator(); areaIterator.hasNext();) {
                    IElement area = (IElement) areaIterator.next();
                    assert (area instanceof AreaElement);
                    parentArea = (AreaElement)area;
                    if ( parentArea.isReportFooter() == true )
                    {
                        break;
                    }
                }
            } else {
                parentArea = group.getFooter();
            }
            // The object goes into the first section of the chosen area.
            sectionElement = (ISectionElement) parentArea.getChildren().get(0);
        }
        return sectionElement;
    }

    /**
     * Order matters here: the running total is added before its field object is built, and the
     * border is set before the add command runs.
     */
    @Override
    protected void doCommand() throws Throwable {
        
        //create field element based on the supplied fieldToSummarize
        RunningTotalElement runningTotal = RunningTotalElement.create( fieldToSummarize );

        //now add this element to the report
        runningTotal.add();
        AbstractFieldObjectElement fieldObject = DesignElementFactory.createFieldObjectElement(runningTotal);
        
        //add a border for the inserted field
        ((IFieldObject)fieldObject.getReportObject()).getBorder().setTopLineStyle(LineStyle.singleLine);
    
        //get command and execute it.
        ReportCommand command = fieldObject.getAddCommand( 
                position.y, position.x, position.width, position.height, getSectionElement() );
        // The add command's work runs directly as part of this command, using y first, then x,
        // width, height and the resolved section.
        command.doCommand();
    }
}//InsertRunningTotalCommand
