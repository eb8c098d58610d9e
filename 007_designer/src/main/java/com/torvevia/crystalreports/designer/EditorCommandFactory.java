/*
 * Static helpers that turn designer edit requests (add, modify, move, delete, duplicate,
 * formatting) into CoreCommand objects. Each method either builds a core report command class
 * directly or asks the target element for its own command, then passes it through
 * CoreCommandFactory.createCommand. Geometry arrives as draw2d Rectangles and is either unpacked
 * into separate numbers or converted to java.awt.Rectangle. Single property changes use
 * SetPropertyCommand on a value taken from the element's property map, while
 * TransactionalPropertyCommand carries several properties in one command. The class holds no
 * state, and two methods return null instead of a command for empty or null input.
 */
package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddChartGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.AddChartLabelFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.AddChartValueFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.AddSectionCommand;
import com.torvevia.crystalreports.designer.core.commands.CommitBatchableElementCommand;
import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.CreateLinkCommand;
import com.torvevia.crystalreports.designer.core.commands.InsertGroupNameFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.InsertRunningTotalCommand;
import com.torvevia.crystalreports.designer.core.commands.InsertSummaryFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.ModifyTableBoundsCommand;
import com.torvevia.crystalreports.designer.core.commands.MoveCrossTabGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReplaceChartValueFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.commands.TransactionalPropertyCommand;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IAddableElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IBatchableElement;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartGridConditionContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IComplexTextElement;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IDuplicatableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartLabelFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartValueFieldsContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaFactory;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

public class EditorCommandFactory
{

    /**
     * The new section, target area, index and selected objects are all handed to AddSectionCommand
     * unchanged.
     */
    public static final CoreCommand createAddCommand(SectionElement newSection, IAreaElement targetArea, int targetIndex, List<ReportObjectElement> selectedObjects)
    {
        return CoreCommandFactory.createCommand(new AddSectionCommand(newSection, targetArea, targetIndex, selectedObjects));
    }

    /**
     * The element builds its own add command, and the arguments go top (y) first, then left (x),
     * width, height, which is not Rectangle's x, y order. For example, Rectangle(10, 20, 100, 30)
     * becomes getAddCommand(20, 10, 100, 30, target).
     */
    public static final CoreCommand createAddCommand(ReportObjectElement newElement, Rectangle newLocation, ISectionElement target)
    {
        return CoreCommandFactory.createCommand(newElement.getAddCommand(newLocation.y, newLocation.x, newLocation.width, newLocation.height, target));
    }

    /**
     * The target text element creates the command that inserts newField at the given offset, so
     * the text element decides how insertion is done.
     */
    public static final CoreCommand createAddCommand(IFieldObjectElement newField, int offset, ITextElement target)
    {
        return CoreCommandFactory.createCommand(target.getAddFieldCommand(newField, offset));
    }

    public static final CoreCommand createAddCommand(final GroupElement group, final ReportDocument document, final int targetIndex)
    {
    	return CoreCommandFactory.createCommand(new AddGroupCommand(group, document, targetIndex));
    }

    /**
     * First a condition formula for the given property on target is created through
     * FormulaFactory, and then that formula's own add command is wrapped. The formula element
     * therefore exists before its add command is made.
     */
    public static final CoreCommand createAddCommand(PropertyIdentifier property, ConditionallyFormattable target)
    {
        ConditionFormulaElement cfe = FormulaFactory.create(target, property);
        return CoreCommandFactory.createCommand(cfe.createAddCommand());
    }

    public static final CoreCommand createAddCommand(IAddableElement addable)
    {
        return CoreCommandFactory.createCommand(addable.createAddCommand());
    }

    /**
     * No description string is passed here, unlike most SetPropertyCommand uses further down.
     */
    public static final CoreCommand createModifyCommand(ReportDocument doc, IPropertyValue propertyValue, Object newValue)
    {
        return CoreCommandFactory.createCommand(new SetPropertyCommand(doc, propertyValue, newValue));
    }

    public static final CoreCommand createModifyTextCommand(ITextElement target, TextElementStyledDocument text)
    {
        return CoreCommandFactory.createCommand(target.createModifyTextCommand(text));
    }

    /**
     * The same y-first argument order as the add overload applies: top, left, width, height.
     */
    public static final CoreCommand createModifyCommand(IReportObjectElement toModify, Rectangle newBounds, ISectionElement target)
    {
        return CoreCommandFactory.createCommand(toModify.getModifyCommand(newBounds.y, newBounds.x, newBounds.width, newBounds.height, target));
    }

    /**
     * Section height is changed through the generic sectionHeight property. The undo text is
     * formatted from editor_modify_section_bounds with the section's display name as argument {0},
     * and newHeight is autoboxed to Integer.
     */
    public static final CoreCommand createModifyCommand(ISectionElement target, int newHeight)
    {
        IPropertyValue propertyValue = target.getProperties().get(PropertyIdentifier.sectionHeight);
        Object args[] = { target.getDisplayName() };
        return CoreCommandFactory.createCommand(new SetPropertyCommand(target.getDocument(),
                MessageFormat.format(EditorResources.editor_modify_section_bounds, args), propertyValue, newHeight));
    }


    /**
     * Only top and left are passed, so the table's size is not part of this command.
     */
    public static final CoreCommand createModifyCommand(TableElement toModify, int top, int left)
    {
        return CoreCommandFactory.createCommand(new ModifyTableBoundsCommand(toModify, UIBaseResources.editor_modify_table_bounds, top, left));
    }

    /**
     * This replaces the text of target's existing formula; getFormula() is dereferenced directly,
     * so it must return a formula.
     */
    public static final CoreCommand createModifyCommand(FormulaEditable target, String newFormula)
    {
        return CoreCommandFactory.createCommand(target.getFormula().createSetTextCommand(newFormula, UIBaseResources.editor_modify_formula_text));
    }

    /**
     * With several tables, their add commands are grouped so that they form one command.
     */
    public static final CoreCommand createAddTablesCommand(List<TableElement> newTables)
    {
        if (newTables == null || newTables.size() == 0)
        {
            // A null or empty list yields null rather than a command, so callers must check the
            // result.
            return null;
        }
        ReportDocument doc = newTables.get(0).getDocument();
        // The document of the first table is used for the whole group. The assert runs only when
        // assertions are enabled; otherwise a null document reaches CompoundReportCommand.
        assert doc != null;

        // A single table skips the compound wrapper. For example, one table gives just its add
        // command, while three tables give one compound holding three add commands.
        if (newTables.size() == 1)
        {
            TableElement table = newTables.get(0);
            return CoreCommandFactory.createCommand(table.createAddCommand());
        }

        CompoundReportCommand command = new CompoundReportCommand(UIBaseResources.editor_add_tables, doc);

        // Add commands are appended in list order.
        for (Iterator<TableElement> iter = newTables.iterator(); iter.hasNext();)
        {
            TableElement table = iter.next();
            command.addCommand(table.createAddCommand());
        }
        return CoreCommandFactory.createCommand(command);
    }

    public static final CoreCommand createCreateLinkCommand(LinkElement toAddTo, ColumnElement toLink)
    {
        CreateLinkCommand command = new CreateLinkCommand(toAddTo, toLink, UIBaseResources.editor_create_table_link);
        return CoreCommandFactory.createCommand(command);
    }

    /**
     * The name property is found through getNameIdentifier, so each element type chooses which
     * property holds its name. The element is passed to SetPropertyCommand along with the rename
     * label.
     */
    public static final CoreCommand createRenameCommand(UniquelyNamedElement toRename, String newName)
    {
        IPropertyValue property = toRename.getProperties().get(toRename.getNameIdentifier());
        return CoreCommandFactory.createCommand(new SetPropertyCommand(toRename.getDocument(), toRename, UIBaseResources.editor_command_rename, property, newName));
    }

    /**
     * The element supplies its own delete command; this method only wraps it.
     */
    public static CoreCommand createDeleteCommand(IDeletableElement element)
    {
        return CoreCommandFactory.createCommand(element.createDeleteCommand());
    }

    /**
     * The element supplies its own duplicate command; this method only wraps it.
     */
    public static CoreCommand createDuplicateCommand(IDuplicatableElement element)
    {
        return CoreCommandFactory.createCommand(element.createDuplicateCommand());
    }

    /**
     * The section's parent is cast to IAreaElement, so a section whose parent is not an area
     * throws ClassCastException. closestDrop is given as the position for the reorder.
     */
    public static CoreCommand createMoveSectionCommand(ISectionElement movingSectionElement, int closestDrop)
    {
        return CoreCommandFactory.createCommand(((IAreaElement) movingSectionElement.getParent()).createReorderChildCommand(movingSectionElement, closestDrop));
    }

    /**
     * The group's parent must be a ReorderableParent or the cast fails. targetLevel is passed as
     * the reorder position, labelled editor_command_move_group.
     */
    public static CoreCommand createMoveGroupCommand(AreaGroupElement sourceGroup, int targetLevel)
    {
        ReorderableParent parent = (ReorderableParent) sourceGroup.getParent();
        return CoreCommandFactory.createCommand(new ReorderChildCommand(parent, UIBaseResources.editor_command_move_group, sourceGroup, targetLevel));
    }

    /**
     * The old chart data field is swapped for the new field by ReplaceChartValueFieldCommand.
     */
    public static CoreCommand createReplaceChartValueFieldCommand(IChartDataFieldElement oldElement, FieldElement newElement)
    {
        return CoreCommandFactory.createCommand(new ReplaceChartValueFieldCommand(oldElement, newElement));
    }

    /**
     * targetIndex is handed to AddChartValueFieldCommand as given.
     */
    public static CoreCommand createAddChartValueFieldCommand(ChartValueFieldsContainerElement targetContainer, FieldElement newElement, int targetIndex)
    {
        return CoreCommandFactory.createCommand(new AddChartValueFieldCommand(targetContainer, newElement, targetIndex));
    }

    public static CoreCommand createAddChartGroupCommand(FieldElement newField, IChartGridConditionContainerElement targetContainer)
    {
        return CoreCommandFactory.createCommand(new AddChartGroupCommand(targetContainer, newField, -1));
    }

    public static CoreCommand createAddChartLabelFieldCommand(FieldElement newField, ChartLabelFieldContainerElement targetContainer)
    {
        return CoreCommandFactory.createCommand(new AddChartLabelFieldCommand(targetContainer, newField));
    }

    /**
     * This is the only insert method that checks its field; a null summarizedField gives null
     * instead of a command.
     */
    public static CoreCommand createInsertSummaryCommand(FieldObjectElement summarizedField, Rectangle initialLocation, ISectionElement section)
    {
        if (summarizedField == null)
        {
            return null;
        }
        // The location is optional, and a null Rectangle leaves awtBounds null for the command.
        java.awt.Rectangle awtBounds = null;
        if (initialLocation != null)
        {
            // The draw2d rectangle is copied into an AWT rectangle in the same x, y, width, height
            // order; for example, (5, 8, 60, 12) stays (5, 8, 60, 12).
            awtBounds = new java.awt.Rectangle(initialLocation.x, initialLocation.y, initialLocation.width, initialLocation.height);
        }
        return CoreCommandFactory.createCommand(new InsertSummaryFieldCommand(summarizedField, awtBounds, section));
    }

    /**
     * This follows the same optional-location conversion as the summary command, but
     * summarizedField is passed on without a null check.
     */
    public static CoreCommand createInsertRunningTotalCommand(IFieldObjectElement summarizedField, Rectangle initialLocation, ISectionElement section)
    {
        java.awt.Rectangle awtBounds = null;
        if (initialLocation != null)
        {
            awtBounds = new java.awt.Rectangle(initialLocation.x, initialLocation.y, initialLocation.width, initialLocation.height);
        }
        return CoreCommandFactory.createCommand(new InsertRunningTotalCommand(summarizedField, awtBounds, section));
    }

    /**
     * initialLocation is unpacked directly, so it must not be null here. The order is x, y, width,
     * height, unlike the y-first order used by getAddCommand.
     */
    public static CoreCommand createInsertGroupNameCommand(AbstractFieldObjectElement newField, ISectionElement section, Rectangle initialLocation)
    {
        return CoreCommandFactory.createCommand(new InsertGroupNameFieldCommand(newField, section, initialLocation.x, initialLocation.y, initialLocation.width,
                initialLocation.height));
    }

    /**
     * The parent element creates the reorder command for child at position.
     */
    public static CoreCommand createReorderChildCommand(ReorderableParent parent, IElement child, int position)
    {
        return CoreCommandFactory.createCommand(parent.createReorderChildCommand(child, position));
    }

    /**
     * The cross-tab creates its own pivot command.
     */
    public static CoreCommand createPivotCrossTabCommand(CrossTabElement crosstab)
    {
        return CoreCommandFactory.createCommand(crosstab.createPivotCommand());
    }

    /**
     * Bold, italic and underline share one pattern: look up the font property, then set a Boolean
     * through SetPropertyCommand with the element and an action label.
     */
    public static CoreCommand createBoldCommand(ITextBasedElement element, boolean enableBold)
    {
        // The assert is checked only when assertions are enabled; otherwise a null element fails
        // at getProperties().
        assert element != null;
        IPropertyValue property = element.getProperties().get(PropertyIdentifier.fontBold);
        return CoreCommandFactory.createCommand(new SetPropertyCommand(element.getDocument(),
                element, EditorResources.editor_action_bold, property, Boolean.valueOf(enableBold)));
    }

    public static CoreCommand createItalicCommand(ITextBasedElement element, boolean enableItalic)
    {
        assert element != null;

        IPropertyValue property = element.getProperties().get(PropertyIdentifier.fontItalic);
        return CoreCommandFactory.createCommand(new SetPropertyCommand(element.getDocument(),
                element, EditorResources.editor_action_italic, property, Boolean.valueOf(enableItalic)));
    }

    public static CoreCommand createUnderlineCommand(ITextBasedElement element, boolean enableUnderline)
    {
        assert element != null;

        IPropertyValue property = element.getProperties().get(PropertyIdentifier.fontUnderline);
        return CoreCommandFactory.createCommand(new SetPropertyCommand(element.getDocument(),
                element, EditorResources.editor_action_underline, property, Boolean.valueOf(enableUnderline)));
    }

    /**
     * The face name string is stored as given; a null name is not rejected here.
     */
    public static CoreCommand createFontNameCommand(ITextBasedElement element, String name)
    {
        assert element != null;

        IPropertyValue property = element.getProperties().get(PropertyIdentifier.fontFace);
        return CoreCommandFactory.createCommand(new SetPropertyCommand(element.getDocument(),
                element, EditorResources.editor_command_font_name, property, name));
    }

    /**
     * The size float is boxed to Float, so the property receives an object value.
     */
    public static CoreCommand createFontSizeCommand(ITextBasedElement element, float fontSize)
    {
        assert element != null;

        IPropertyValue property = element.getProperties().get(PropertyIdentifier.fontSize);
        return CoreCommandFactory.createCommand(
                new SetPropertyCommand(element.getDocument(), element, EditorResources.editor_command_font_size, property, Float.valueOf(fontSize)));
    }

    /**
     * The colour is a java.awt.Color, not an SWT colour, and is set as the fontColor property
     * value.
     */
    public static CoreCommand createFontColourCommand(ITextBasedElement element, Color colour)
    {
        assert element != null;
        IPropertyValue property = element.getProperties().get(PropertyIdentifier.fontColor);
        return CoreCommandFactory.createCommand(
                new SetPropertyCommand(element.getDocument(), element, EditorResources.editor_command_font_colour, property, colour));
    }

    /**
     * The alignment enum value is stored directly on the horizontalAlignment property.
     */
    public static CoreCommand createFontHorizontalAlignmentCommand(IComplexTextElement element, ITextPropertyManager.HorizontalAlignment horizontalAlignment)
    {
        assert element != null;
        IPropertyValue property = element.getProperties().get(PropertyIdentifier.horizontalAlignment);
        return CoreCommandFactory.createCommand(
                new SetPropertyCommand(element.getDocument(), element, EditorResources.editor_command_font_alignment, property, horizontalAlignment));
    }

    /**
     * The row height is set through the crosstabRowHeight property with its own undo label; the
     * int is autoboxed.
     */
    public static final CoreCommand createModifyCrossTabRowHeightCommand(CrossTabRowElement target, int newHeight)
    {
        IPropertyValue propertyValue = target.getProperties().get(PropertyIdentifier.crosstabRowHeight);
        return CoreCommandFactory.createCommand(new SetPropertyCommand(target.getDocument(), UIBaseResources.editor_crosstab_modify_row_height,
                propertyValue, newHeight));
    }

    /**
     * The column width is set through the crosstabColumnWidth property; like the row height
     * command, no element argument is passed to SetPropertyCommand.
     */
    public static final CoreCommand createModifyCrossTabColumnWidthCommand(CrossTabColumnElement target, int newWidth)
    {
        IPropertyValue propertyValue = target.getProperties().get(PropertyIdentifier.crosstabColumnWidth);
        return CoreCommandFactory.createCommand(new SetPropertyCommand(target.getDocument(),
                UIBaseResources.editor_crosstab_modify_column_width, propertyValue, newWidth));
    }

    /**
     * All six arguments go straight to MoveCrossTabGroupCommand without checks.
     */
    public static final CoreCommand createMoveCrossTabGroupCommand(CrossTabElement crossTab, boolean fromRow, int fromGridIndex, boolean toRow, int toGridIndex, boolean replace)
    {
        return CoreCommandFactory.createCommand(new MoveCrossTabGroupCommand(crossTab, fromRow, fromGridIndex, toRow, toGridIndex, replace));
    }

    /**
     * Width and height are added as two source properties to one TransactionalPropertyCommand, so
     * a single command carries both. For example, resizing to 200 by 50 sets posWidth to 200 and
     * posHeight to 50.
     */
    public static final CoreCommand createModifySizeCommand(IReportObjectElement toModify, int newWidth, int newHeight)
    {
        TransactionalPropertyCommand<IReportObjectElement> cmd = new TransactionalPropertyCommand<IReportObjectElement>(
                toModify, UIBaseResources.editor_command_reportobject_resize);
        cmd.addSourceProperty(PropertyIdentifier.posWidth, newWidth);
        cmd.addSourceProperty(PropertyIdentifier.posHeight, newHeight);
        return CoreCommandFactory.createCommand(cmd);
    }

    /**
     * The data source property id comes from toRebind itself. The value set is newElement's field
     * element, not newElement.
     */
    public static final CoreCommand createRebindFieldObjectCommand(IAbstractFieldObjectElement toRebind, IAbstractFieldObjectElement newElement)
    {
        IPropertyValue propertyValue = toRebind.getProperties().get(toRebind.getDataSourcePropertyId());
        return CoreCommandFactory.createCommand(
                new SetPropertyCommand(toRebind.getDocument(), UIBaseResources.editor_command_reportobject_rebind,
                        propertyValue, newElement.getFieldElement()));
    }

    /**
     * All four border styles go into one transactional command, added in the order top, left,
     * bottom, right.
     */
    public static final CoreCommand createModifyBorderStyleCommand(IReportObjectElement toModify, BorderLineStyle topLineStyle, BorderLineStyle leftLineStyle,
            BorderLineStyle bottomLineStyle, BorderLineStyle rightLineStyle)
    {
        TransactionalPropertyCommand<IReportObjectElement> cmd = new TransactionalPropertyCommand<IReportObjectElement>(
                toModify, UIBaseResources.editor_command_reportobject_modify_border_line_style);
        cmd.addSourceProperty(PropertyIdentifier.borderTop, topLineStyle);
        cmd.addSourceProperty(PropertyIdentifier.borderLeft, leftLineStyle);
        cmd.addSourceProperty(PropertyIdentifier.borderBottom, bottomLineStyle);
        cmd.addSourceProperty(PropertyIdentifier.borderRight, rightLineStyle);
        return CoreCommandFactory.createCommand(cmd);
    }

    /**
     * The old grid condition builds the command that gives it newGroup.
     */
    public static final CoreCommand createModifyCrossTabGroupCommand(CrossTabGridConditionElement oldGrid, GroupElement newGroup)
    {
        return CoreCommandFactory.createCommand(oldGrid.createModifyGroupCommand(newGroup));
    }

    /**
     * The undo label is always core_command_edit_parameter, whatever kind of batchable element is
     * committed.
     */
    public static final CoreCommand createBatchModifyCommand(IBatchableElement batchElement)
    {
        return CoreCommandFactory.createCommand(new CommitBatchableElementCommand(batchElement, CoreResources.core_command_edit_parameter));
    }
}
