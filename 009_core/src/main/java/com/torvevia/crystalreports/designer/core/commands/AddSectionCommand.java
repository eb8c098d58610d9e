/*
 * Adds a new section to an area at a given index, then puts the supplied report objects into it.
 * The section gets a unique name and the area's kind, and it is inserted with no report objects.
 * Each object is then re-added through its own add command, so the list can carry objects from
 * elsewhere into the new section.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.ReportSectionController;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.ISection;

import java.util.List;

/**
 * Command for adding sections
 */
public class AddSectionCommand
        extends ReportCommand<SectionElement> {

    private IAreaElement parent;
    private int targetIndex;
    private final List<ReportObjectElement> reportObjects;

    /**
     * Constructor
     * 
     * @param newSectionElement element to be added
     * @param parent parent
     * @param targetIndex target index
     * @param reportObjects report objects
     */
    public AddSectionCommand(SectionElement newSectionElement, IAreaElement parent, int targetIndex, List<ReportObjectElement> reportObjects) {
        super(newSectionElement, CoreResources.core_command_add_section, parent.getDocument());
        this.parent = parent;
        this.targetIndex = targetIndex;
        this.reportObjects = reportObjects;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    @Override
    protected void doCommand() throws Throwable {
        SectionElement newSectionElement = getElement();
        // The name is made unique before the section reaches the controller.
        newSectionElement.setName(newSectionElement.getUniqueName());
        IArea area = parent.getArea();
        assert(area != null);
        ISection newSection = newSectionElement.getSection();
        newSection.setKind(area.getKind());
        // Clearing the objects makes the section start empty. The supplied objects are added one
        // by one below.
        newSection.setReportObjects(null);
        ReportSectionController rptSectionCtr = getDocument().getReportDefController().getReportSectionController();
        rptSectionCtr.add(newSection, area, targetIndex);

        // Re-add the given report objects, clipping their height to the section
        if (this.reportObjects != null) {
            // The height is read after the add, so it is the height of the section as inserted.
            int sectionHeight = newSectionElement.getHeight();
            for (ReportObjectElement elt : reportObjects) {
                int top = elt.getTop();
                int height = elt.getHeight();
                // An object is clipped to the section's bottom edge. For example, top 200, height
                // 500 and section height 600 give 700 > 600, so the height becomes 400. The top is
                // never moved, so an object starting below the section gets a negative height.
                if (top + height > sectionHeight) {
                    height = sectionHeight - top;
                }
                ReportCommand addObjectCmd = elt.getAddCommand(top, elt.getLeft(), elt.getWidth(), height, newSectionElement);
                assert(addObjectCmd != null);
                // Each sub-command is run directly as part of this command's own execution.
                addObjectCmd.doCommand();
            }
        }
    }
}
