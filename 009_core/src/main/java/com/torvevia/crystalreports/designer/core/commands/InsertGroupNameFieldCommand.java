/*
 * Places a group name field object in a group header or group footer section. The constructor
 * stores the new field object element, the section and the bounds. canExecute accepts the command
 * only when the section's parent area is a group header or group footer. doCommand then fills in
 * the report object and adds it to the section through the report object controller.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.ReportObjectController;
import com.dranetor.sdk.occa.report.data.GroupNameField;
import com.dranetor.sdk.occa.report.data.IGroupNameField;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.ISection;

import java.util.Locale;

/**
 * This command inserts a group name field for the same group as the group header
 * or footer the field is inserted in.
 */
public class InsertGroupNameFieldCommand extends ReportCommand<ReportObjectElement> {

    /**
     * Bounds for the new object, copied into the report object as they are in doCommand.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private ISectionElement sectionElement;

    /**
     * This command inserts a new group name field
     */
    public InsertGroupNameFieldCommand(AbstractFieldObjectElement newObject,
            ISectionElement section, int left, int top, int width, int height) {
        // The document comes from the section, so the section must be non-null when the command is
        // built.
        super(newObject, CoreResources.core_command_insert_group_name_field,
                section.getDocument());
        assert getDocument() != null;
        sectionElement = section;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

    }

    @Override
    public boolean canExecute() {
        if (sectionElement == null) {
            return false;
        }
        // Both doCommand and canExecute assume that a section's parent is an IAreaElement.
        IAreaElement area = (IAreaElement) sectionElement.getParent();
        return area.isGroupFooter() || area.isGroupHeader();
    }

    @Override
    protected void doCommand() throws Throwable {

        IAreaElement area = (IAreaElement) sectionElement.getParent();
        GroupElement group = area.getGroup();
        assert group != null;

        // A fresh GroupNameField is used only to get the formula form for this group, and that
        // formula form becomes the object's data source name.
        IGroupNameField groupNameField = new GroupNameField();
        groupNameField.setGroup(group.getGroup());
        String dataSource = groupNameField.getFormulaForm();

        IFieldObject fieldObject = (IFieldObject) getElement().getReportObject();
        fieldObject.setDataSourceName(dataSource);
        // The value type follows the group's condition field type, using the JVM default locale.
        fieldObject.setFieldValueType(group.getGroup().getConditionField()
                .getType(), Locale.getDefault());

        fieldObject.setLeft(left);
        fieldObject.setTop(top);
        fieldObject.setWidth(width);
        fieldObject.setHeight(height);

        fieldObject.setName(getElement().getUniqueName());

        ISection section = sectionElement.getSection();
        // The section name is set on the object before it is added to that same section.
        fieldObject.setSectionName(section.getName());
        ReportObjectController controller = getDocument()
                .getReportDefController().getReportObjectController();

        // The object is added with -1 as the index argument, the same value RecordSortingCommand
        // uses when appending sorts.
        controller.add(fieldObject, section, -1);

    }

}//InsertGroupNameFieldCommand
