package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.GroupController;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.application.ReportSectionController;
import com.dranetor.sdk.occa.report.application.ReportSectionPropertyEnum;
import com.dranetor.sdk.occa.report.definition.Font;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.List;

/**
 * Adds an entry into the current SDK document's groups.
 */
public class AddGroupCommand
        extends ReportCommand<GroupElement> {

    /**
     * Defaults for the new group's header field object. Sizes 1 to 4 are used for group indexes 0,
     * 1, 2, and 3 or deeper.
     */
    private static final String defaultFontName = "Verdana";
    private static final int defaultFontSize1 = 18;
    private static final int defaultFontSize2 = 15;
    private static final int defaultFontSize3 = 12;
    private static final int defaultFontSize4 = 10;

    /**
     * Passed to the group controller unchanged when the caller gives no position.
     */
    private static final int DEFAULT_ADD_INDEX = -1;

    /**
     * Applied as the height of both the header section and the footer section of the new group.
     */
    private static final Integer defaultGroupHeight = 720;

    private int addIndex;
    private FieldElement groupField = null;

    /**
     * Constructor
     * 
     * @param element to add
     * @param document report that the group is added to
     */
    public AddGroupCommand(GroupElement element, ReportDocument document) {
        this(element, document, DEFAULT_ADD_INDEX);
    }

    public AddGroupCommand(GroupElement element, ReportDocument document, int addIndex) {
        super(element, CoreResources.core_command_add_group, document);
        this.addIndex = addIndex;
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#canExecute()
     */
    public boolean canExecute() {
        // True only if a field was set explicitly, or can be found in the condition field, the
        // report fields, the data, or the formulas.
        return getGroupField() != null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */    
    protected void doCommand() throws Throwable  {
        // The field is resolved again here because canExecute may not have been checked. A missing
        // field fails with an explicit exception.
        FieldElement groupOnField = getGroupField();
        if (groupOnField == null) {
            throw new NullPointerException();
        }

        GroupElement newGroup = getElement();
        newGroup.getGroup().setConditionField(groupOnField.getField());
        GroupController groupController = getDocument().getDataDefController().getGroupController();
        // The controller returns the index it actually used. That index may differ from the
        // requested one (for example, -1), so only the returned value is used from here on.
        int addedIndex = groupController.add(addIndex, newGroup.getGroup());
        // Keep the group element's index in sync with the index the controller assigned
        getElement().getGroup().setGroupIndex(addedIndex);

        Object[] args = { newGroup.getDisplayName() };
        // The description is set only after the group has been added, using the new group's
        // display name.
        setDescription(MessageFormat.format(CoreResources.core_command_add, args));

        // Header and footer areas are looked up by the assigned index, so this step must follow
        // the add.
        fixupAddedGroup(addedIndex);
    }

    /**
     * Sets default settings for header and footer sections, as well as group header (field object)
     * 
     * @param groupIndex index
     * @throws ReportSDKException
     */
    private void fixupAddedGroup(int groupIndex)
        throws ReportSDKException {
        ReportDefController defController = getDocument().getReportDefController();
        IReportDefinition def = defController.getReportDefinition();

        IArea headerArea = def.getGroupHeaderArea(groupIndex);
        IArea footerArea = def.getGroupFooterArea(groupIndex);

        // Only the first section of each area is resized. Any further sections keep their height.
        ISection headerSection = headerArea.getSections().getSection(0);
        ISection footerSection = footerArea.getSections().getSection(0);

        ReportSectionController ctr = defController.getReportSectionController();
        ctr.setProperty(headerSection, ReportSectionPropertyEnum.height, defaultGroupHeight);
        ctr.setProperty(footerSection, ReportSectionPropertyEnum.height, defaultGroupHeight);

        IFont font = new Font();
        font.setUnderline(false);
        font.setFontStyle(FontStyle.Bold);
        font.setName(defaultFontName);

        int height = 0;
        int width = 0;
        // Deeper groups get smaller headers. Index 0 uses size 18 at 480 by 8000, while index 3
        // and every later index share size 10 at 300 by 5000.
        switch (groupIndex) {
        case 0:
            font.setSize(defaultFontSize1);
            height = 480;
            width = 8000;
            break;
        case 1:
            font.setSize(defaultFontSize2);
            height = 360;
            width = 7000;
            break;
        case 2:
            font.setSize(defaultFontSize3);
            height = 300;
            width = 5500;
            break;
        default:
            font.setSize(defaultFontSize4);
            height = 300;
            width = 5000;
            break;
        }

        // The new header section is expected to hold exactly one field object. It is changed
        // through a clone so the controller receives both the old and the new version.
        assert(headerSection.getReportObjects().size() == 1);
        IFieldObject gh = (IFieldObject) headerSection.getReportObjects().get(0);
        IFieldObject clonedGh = (IFieldObject) gh.clone(true);
        clonedGh.getFontColor().setIFont(font);
        clonedGh.setHeight(height);
        clonedGh.setWidth(width);
        defController.getReportObjectController().modify(gh, clonedGh);
    }

    public void setGroupField(FieldElement newGroupField) {
        groupField = newGroupField;
    }

    /**
     * Resolves the field lazily and caches it in groupField, so canExecute and doCommand see the
     * same field.
     */
    private FieldElement getGroupField() {
        if (groupField != null) {
            return groupField;
        }

        GroupElement newGroup = getElement();

        // If we already have a FieldElement in the GroupElement, use it.
        // Otherwise try to find a compatible field from the data or formula collection.
        groupField = newGroup.getConditionField();

        // Search order is report fields, then data, then formulas. The first groupable field found
        // wins.
        if (groupField == null) {

            // If the report collection of fields contains groupable fields, use the first.
            if (groupField == null) {
                groupField = findFirstGroupableFieldElement(getDocument().getReportFieldsContainer());
            }

            if (groupField == null) {
                groupField = findFirstGroupableFieldElement(getDocument().getDataElement());
            }

            if (groupField == null) {
                groupField = findFirstGroupableFieldElement(getDocument().getFormulaContainer());
            }
        }
        return groupField;
    }

    /**
     * Parses the IElement hierarchy, starting at the given "parent" node.
     * 
     * @param parent parent
     * @return the first FieldElement encountered that is of a groupable type.
     */
    private FieldElement findFirstGroupableFieldElement(IElement parent) {

        // Depth-first search. A node matches if it is a groupable field, or a field object whose
        // referenced field is groupable.
        if (parent instanceof FieldElement) {
            // We hit this if the parent is directly of a groupable type.
            if (((FieldElement) parent).isGroupable()) {
                return (FieldElement) parent;
            }
        }

        if (parent instanceof FieldObjectElement) {
            // We hit this if the parent (the branches searched) is made up of
            // FieldObjects. These hold references to the underlying FieldElements.
            FieldElement tempFoundElement = ((FieldObjectElement) parent).getFieldElement();
            if (tempFoundElement != null) {
                if (tempFoundElement.isGroupable()) {
                    return tempFoundElement;
                }
            }
        }

        FieldElement foundElement = null;

        List<IElement> children = parent.getChildren();

        // A null child list is treated as a leaf. The method returns null when no groupable field
        // exists anywhere in the subtree.
        if (children != null) {
            for (IElement child : children) {
                foundElement = findFirstGroupableFieldElement(child);
                if (foundElement != null) {
                    if (foundElement.isGroupable()) {
                        break;
                    }
                }
            }
        }

        return foundElement;
    }

}
