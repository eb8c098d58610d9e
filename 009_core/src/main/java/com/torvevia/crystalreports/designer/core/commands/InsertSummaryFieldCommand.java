/*
 * Inserts a summary field object into a given section. If no section is given, it uses the first
 * section of the first group footer, or else of the report footer. In doCommand, a summary with no
 * group is bound to the group of the target section's area, and its data source name is refreshed.
 * A border is added if the object has none. The object's add command then runs with the stored
 * position. getSectionElement resolves the section lazily and caches it, so every helper sees the
 * same section.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.definition.IBorder;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.LineStyle;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * This command inserts a summary field object into the given section, or by default
 * into the first group footer or the report footer.
 *
 */
public class InsertSummaryFieldCommand extends ReportCommand<FieldObjectElement>
{
    private Rectangle position;
    private ISectionElement sectionElement;

    public InsertSummaryFieldCommand( FieldObjectElement fieldObjectElement,
            Rectangle position, ISectionElement sectionElement )
    {
        super( fieldObjectElement, CoreResources.core_command_insert_summaryfield );
        this.position = position;
        this.sectionElement = sectionElement;
    }


    /**
     * Returns the group of the target section's area, or null when that area has no group, such as
     * a report footer.
     */
    private IGroup getGroupForInsert( )
    {
        IGroup group = null;
        assert (getSectionElement() != null);
        GroupElement groupElement = ((IAreaElement) getSectionElement()
                .getParent()).getGroup();
        if (groupElement != null)
        {
            group = groupElement.getGroup();
        }
        return group;
    }

    /**
     * Resolved on first call and cached in the field. Only the first area group is considered.
     */
    private ISectionElement getSectionElement()
    {
        if (sectionElement == null)
        {
            // get section footer for GroupFooter, if no exist inserts into a
            // ReportFooter
            List<IElement> groups = getDocument().getAreaGroupContainer()
                    .getChildren();
            AreaGroupElement group = groups.size() == 0 ? null
                    : (AreaGroupElement) groups.get(0);

            AreaElement parentArea = null;
            if (group == null)
            {
                List<IElement> areas = getDocument().getReportElement()
                        .getChildren();
                // Areas are scanned in child order and the loop stops at the report footer. If
                // none matches, the last area scanned is used.
                for (Iterator areaIterator = areas.iterator(); areaIterator
                        .hasNext();)
                {
                    IElement area = (IElement) areaIterator.next();
                    assert (area instanceof AreaElement);
                    parentArea = (AreaElement) area;
                    if (parentArea.isReportFooter() == true)
                        break;
                }
            } else
            {
                parentArea = group.getFooter();
            }
            sectionElement = (ISectionElement) parentArea.getChildren().get(0);
        }
        return sectionElement;
    }

    /**
     * A summary in a footer gets a line above it, and a summary anywhere else gets a line below
     * it. Both lines use the single line style.
     */
    private void addBorder( )
    {
        IAreaElement area = (IAreaElement) getSectionElement().getParent();
        IBorder border = getElement().getReportObject().getBorder();

        if (area.isFooter())
        {
            border.setTopLineStyle(LineStyle.singleLine);
        } else
        {
            border.setBottomLineStyle(LineStyle.singleLine);
        }
    }

    /**
     * Order matters here: the group and border are set on the report object before the add command
     * places it.
     */
    @Override
    protected void doCommand( ) throws Throwable
    {
        ISummaryField fld = (ISummaryField) getElement()
                .getFieldElement()
                .getField();
        FieldObjectElement fieldObject = getElement();
        // A summary that already has a group keeps it, and its data source name is left unchanged.
        if (fld.getGroup() == null)
        {
            fld.setGroup(getGroupForInsert());
            // the object shows the summary by its formula form, which names the group
            ((IFieldObject) fieldObject.getReportObject()).setDataSourceName(fld.getFormulaForm());
        }

        if (! fieldObject.hasBorder())
        {
            addBorder();
        }
        // The position is passed as y, x, width, height, and the add command's work runs directly
        // inside this command.
        ReportCommand command = fieldObject.getAddCommand( position.y,
                position.x, position.width, position.height, getSectionElement() );
        command.doCommand();
    }

}// InsertSummaryFieldCommand
