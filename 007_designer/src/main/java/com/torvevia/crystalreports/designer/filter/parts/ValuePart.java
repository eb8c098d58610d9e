package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Values;
import com.torvevia.crystalreports.designer.filter.commands.ChangeMultiValueCommand;
import com.torvevia.crystalreports.designer.filter.commands.ChangeValueCommand;
import com.torvevia.crystalreports.designer.filter.editmanager.BetweenValueDialog;
import com.torvevia.crystalreports.designer.filter.editmanager.BooleanEditManager;
import com.torvevia.crystalreports.designer.filter.editmanager.MultiValueDialog;
import com.torvevia.crystalreports.designer.filter.editmanager.ValueEditManager;
import com.torvevia.crystalreports.designer.filter.figures.ValueFigure;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;
import com.torvevia.crystalreports.designer.property.PropertySourceHelper;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.problemrendering.DefaultProblemFigurePainter;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.status.IStatusService;
import com.torvevia.crystalreports.rcputilities.status.StatusProvider;
import com.torvevia.crystalreports.rcputilities.status.StatusService;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Edit part for the value side of a condition. It shows the value or a placeholder, opens an
 * editor that suits the field type and operator, and publishes a status-line hint naming the
 * field's type.
 */
class ValuePart extends AbstractFilterPart implements StatusProvider
{
    private final static String defaultText = PromptingPlaceholderStrings.CHOOSE_VALUE;
    private DirectEditManager manager;
    private final ConditionStatement condition;
    private StatusService statusService = new StatusService();
    /**
     * Decides which parameter kinds the value editors offer; see getParameterValueKindFilter.
     */
    private final boolean includeParameters;


    public ValuePart(ConditionStatement condition, boolean includeParameters)
    {
        this.condition = condition;
        this.includeParameters = includeParameters;
        // Fires the status hint at construction, so condition and its field element must already
        // be non-null here.
        updateStatus();
    }


    protected IFigure createFigure()
    {
        IFigure fig = new ValueFigure();
        return fig;
    }


    protected void createEditPolicies()
    {
        super.createEditPolicies();

        this.installEditPolicy("DirectEditPolicy", new DirectEditPolicy()
        {
            protected Command getDirectEditCommand(DirectEditRequest request)
            {
                // A null value means the popup was dismissed; returning no command leaves the
                // model unchanged.
                Object value = request.getCellEditor().getValue();
                if (value == null)
                {
                    // causes popup to be deactivated without making any changes
                    return null;
                }
                else
                {
                    Values model = (Values)getHost().getModel();

                    // Submitting the placeholder text unchanged counts as cancelling, not as
                    // entering that text as a value.
                    if (value.equals(defaultText))
                    {
                        // no change is being made, the user just wants
                        // to deactivate the popup, so just return null.
                        return null;
                    }

                    if (model.getFieldType() == FieldType.booleanType)
                    {
                        // The boolean editor yields an index: only trueIndex maps to TRUE, and any
                        // other value becomes FALSE.
                        if (value.equals(PropertySourceHelper.trueIndex))
                            value = Boolean.TRUE;
                        else
                            value = Boolean.FALSE;
                        return ChangeValueCommand.create(model, value);
                    }
                    else if (value instanceof List)
                    {
                        // User has OKed multiple edit dialog and returned a list
                        return new ChangeMultiValueCommand(model, (List)value);
                    }
                    else if (value != null)
                    {
                        return ChangeValueCommand.create(model, value);
                    }
                }
                return null;
            }


            /**
             * Override showCurrentEditValue as a NO-OP. We resolve a Boolean
             * value in getDirectEditCommand above, which handles this function.
             */
            protected void showCurrentEditValue(DirectEditRequest request)
            { }
        });
        this.installEditPolicy("Selection Feedback", new DataFilterFeedbackPolicy());
    }


    protected void refreshVisuals()
    {
        super.refreshVisuals();
        updateStatus();
        ValueFigure fig = (ValueFigure)getFigure();
        // A null string means there is no value text. The placeholder then depends on the
        // operator: list, range, or a single value.
        String text = getModel().toString();
        if (text == null)
        {
            if (condition.getOperator().isList())
                text = PromptingPlaceholderStrings.CHOOSE_LIST;
            else if (condition.getOperator().isBetween())
                text = PromptingPlaceholderStrings.CHOOSE_RANGE;
            else
                text = defaultText;
        }
        fig.setText(text);
        // Between and list operators show plain transparent text; single-value operators get the
        // button-like border.
        if (condition.getOperator().isBetween() || condition.getOperator().isList())
        {
            fig.setOpaque(false);
            fig.setBorder(null);
        }
        else
        {
            fig.setBorder(SelectionBorders.DATA_FILTER_VALUE);
            fig.setOpaque(true);
        }

        // This runs after the operator styling so that an empty value set overrides it with the
        // invalid look.
        if (((Values)getModel()).size() == 0)
        {
            //
            //  If the values object is empty, we display a red-line border to
            //      indicate that it is invalid.  But first, we have to clear
            //      the button-like appearance that was set above.
            //
            fig.setOpaque(true);
            fig.setBackgroundColor(DesignerColorConstants.INVALID_FIELD_BACKGROUND);

            //
            //  The outer border is a solid red line around the button face.
            //
            Border outerBorder = new LineBorder(ColorConstants.red, 1);

            //
            //  The inner border is just an indent, the width of the problem icon,
            //      that pushes the text of the button to the right.
            //
            // The left margin equals the problem icon's width, so the text starts to the right of
            // the icon.
            Border innerBorder = new MarginBorder(0, DefaultProblemFigurePainter.ICON_WIDTH, 0, 0);

            fig.setBorder (new CompoundBorder(outerBorder, innerBorder));
        }
        else
        {
            // Resets the background, because an earlier empty state may have left the invalid
            // colour set.
            fig.setBackgroundColor(ColorConstants.white);
        }
    }


    public void performRequest(Request req)
    {
        // since direct edit is implemented as something "custom", the following check to see if the
        // request is to do a direct edit.
        // if it is, the event is processed

        if (req.getType() == RequestConstants.REQ_DIRECT_EDIT)
        {
            performDirectEdit();
        }
        // if the request is something different, the request is passed down to the superClass

        else super.performRequest(req);
    }


    /**
     * Between and list operators use modal dialogs and return early without a manager; other cases
     * show an in-place editor.
     */
    private void performDirectEdit()
    {
        // it is important to set the manager to null
        // or the same manager will be reused

        manager = null;

        // creates the CellEditorLocator that handles the CellEditor relocation correctly when the
        // underlying View is resized.

        if (manager == null)
        {
            Values model = (Values)getModel();
            ValueFigure label = (ValueFigure)getFigure();

            CellEditorLocator locator = new CellEditorLocator()
                {
                    public void relocate(CellEditor celleditor)
                    {
                        IFigure fig = getFigure();
                        Rectangle rect = fig.getBounds().getCopy();
                        // Insets the editor inside the figure. For example, bounds (10,20,100,24)
                        // become (11,21,98,22) after shrink and then (11,22,98,21) after the
                        // shift. These are then made absolute for the control.
                        rect.shrink(1, 1);
                        rect.y++;
                        rect.height--;
                        fig.translateToAbsolute(rect);
                        celleditor.getControl().setBounds(rect.x, rect.y, rect.width, rect.height);
                    }
                };


            // The field type is tested before the operator, so boolean fields always get the
            // boolean editor. It starts from the first value, or from True when there is none.
            if (((Values)getModel()).getFieldType() == FieldType.booleanType)
            {
                manager = new BooleanEditManager(this, locator, model.size() > 0 ? model.get(0) : Boolean.TRUE);
            }
            else if (condition.getOperator().isBetween() || condition.getOperator().isList())
            {
                // The dialog works on this list, and after OK the same list goes to the command.
                // Whatever the dialog leaves in it becomes the new value set.
                List<Object> valueList = new ArrayList<Object>();
                int count = model.size();
                for (int i = 0; i < count; i++)
                    valueList.add(model.get(i));
                if (condition.getOperator().isBetween())
                    editBetweenValues(valueList, condition.getField().getElement());
                else
                    editMultipleValues(valueList, condition.getField().getElement());
                return;
            }
            else
            {
                // With no value yet, the editor starts from the placeholder label.
                // getDirectEditCommand treats that text, submitted unchanged, as no change.
                if (model.size() > 0)
                    manager = new ValueEditManager(this, locator, model.get(0), condition.getField().getElement(),
                        getParameterValueKindFilter());
                else
                    manager = new ValueEditManager(this, locator, label.getText(), condition.getField().getElement(),
                        getParameterValueKindFilter());
            }
        }
        manager.show();
    }


    private ParameterValueKindFilter getParameterValueKindFilter()
    {
        assert(condition != null);

        // Equality accepts every parameter kind and other operators only discrete-value
        // parameters. Without includeParameters, no parameters are offered.
        if (this.includeParameters)
        {
            if (this.condition.getOperator().isEqual())
                return ParameterValueKindFilter.selectAll;
            else
                return ParameterValueKindFilter.selectDiscreteValueKindOnly;
        }
        else
        {
            return ParameterValueKindFilter.selectNone;
        }
    }


    private void editMultipleValues(List<Object> valueList, FieldElement element)
    {
        // Find an appropriate parent for the dialog
        Composite composite;
        EditPartViewer viewer = getViewer();
        composite = (Composite)viewer.getControl();

        MultiValueDialog dialog = new MultiValueDialog(composite.getShell(), valueList, element,
            this.getParameterValueKindFilter());
        // Any response other than 0 leaves the model untouched.
        int response = dialog.open();
        // 0 is the OK return code
        if (response != 0)
            return;

        Command cmd = new ChangeMultiValueCommand((Values)getModel(), valueList);
        viewer.getEditDomain().getCommandStack().execute(cmd);

    }


    /**
     * Same flow as editMultipleValues, but it uses the range dialog.
     */
    private void editBetweenValues(List<Object> valueList, FieldElement element)
    {
        // Find an appropriate parent for the dialog
        Composite composite;
        EditPartViewer viewer = getViewer();
        composite = (Composite)viewer.getControl();

        BetweenValueDialog dialog = new BetweenValueDialog(composite.getShell(), valueList, element,
            this.getParameterValueKindFilter());
        int response = dialog.open();
        // 0 is the OK return code
        if (response != 0)
            return;

        Command cmd = new ChangeMultiValueCommand((Values)getModel(), valueList);
        viewer.getEditDomain().getCommandStack().execute(cmd);
    }


    // Implementation of the StatusProvider interface

    public IStatusService getStatusService()
    {
        return statusService;
    }


    /**
     * The hint is the field's type name in lower case, placed into the resource pattern, with INFO
     * severity.
     */
    private void updateStatus()
    {
        IStatus status = null;
        Object [] args = {
            condition.getField().getElement().getTypeAsString().toLowerCase()
        };
        String statusMessage = MessageFormat.format(UIBaseResources.editor_statusline_condition_value_type, args);
        status = new Status(IStatus.INFO, "com.torvevia.crystalreports.designer.uibase",
            IStatus.OK, statusMessage, null);
        statusService.fireStatusUpdate (status);
    }


}
