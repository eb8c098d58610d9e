package com.torvevia.crystalreports.designer.formatting.parts;

import com.torvevia.crystalreports.designer.FormulaEditor;
import com.torvevia.crystalreports.designer.core.filter.AbstractFilterItem;
import com.torvevia.crystalreports.designer.core.filter.ColumnHeader;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.filter.parts.AbstractFilterPart;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.crystalreports.swtutilities.DesignerCursorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.GridLayout;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Root part of the formatting expert: a two-column grid of condition and sample cells under two
 * column headers. When there are no statements, it shows either a blank hint or a parse-error
 * warning.
 */
public class FormattingRootPart extends AbstractFilterPart implements PropertyChangeListener
{
    /**
     * Creates the EditPolicies used by this part.
     */
    protected void createEditPolicies()
    {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new FormattingExpertGridLayoutPolicy());
        installEditPolicy("Selection Feedback", new SelectionEditPolicy()
        {
            protected void hideSelection()
            {
            }

            protected void showSelection()
            {
                // Clicking the warning is only acted on while it is shown and the parse error
                // names a formula. That formula is opened in the formula editor, and the expert
                // dialog is closed.
                if (editWarning.getParent() == getFigure() && getModel().getElementWithProblem() != null)
                {
                    // There was an error parsing an existing formula.
                    FormulaEditor.editFormula(getModel().getElementWithProblem());
                    // Have to invoke this asynchronously as it is likely to cause the current editpart to be deleted.
                    Display.getCurrent().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            Display.getCurrent().getActiveShell().close();
                        }
                    });
                }
            }
        });
    }
    
    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure()
    {
        // The conditionsTable is the surface to which the ColumnHeaders
        // and the Statements are added to.
        conditionsTable = new Figure();

        // Two columns per row: each statement is followed by its assignments. This matches the
        // pairing in getModelChildren.
        GridLayout gridLayout = new GridLayout(2);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        conditionsTable.setLayoutManager(gridLayout);

        // Initialize the 'Blank Hint' label.
        blankHint = new Label(EditorResources.editor_formatting_expert_blank_hint);
        blankHint.setBackgroundColor(ColorConstants.tooltipBackground);
        blankHint.setForegroundColor(ColorConstants.tooltipForeground);
        blankHint.setOpaque(true);
        blankHint.setBorder(new LineBorder());
        blankHint.setLabelAlignment(PositionConstants.LEFT);

        // Initialize the 'Edit Warning' label.
        editWarning = new Label();
        editWarning.setBackgroundColor(ColorConstants.tooltipBackground);
        editWarning.setForegroundColor(ColorConstants.tooltipForeground);
        editWarning.setOpaque(true);
        editWarning.setBorder(new LineBorder());
        editWarning.setLabelAlignment(PositionConstants.LEFT);

        // The hint or warning labels are added to this outer figure below the table, not to the
        // table itself.
        IFigure fig = new Figure();
        fig.setLayoutManager(new ToolbarLayout());
        fig.add(conditionsTable);

        return fig;
    }

    /**
     * Gets the parent of the children
     */
    public IFigure getContentPane()
    {
        return conditionsTable;
    }

    
    /**
     * A new list is built on every call, with two fresh ColumnHeader objects at the start and then
     * a statement and its assignments for each row. Its size is always 2 + 2n for n statements.
     */
    protected List<AbstractFilterItem> getModelChildren()
    {
        List<AbstractFilterItem> childrenList = new ArrayList<AbstractFilterItem>();

        // Make sure the first 2 children are the ColumnHeaders.
        childrenList.add(new ColumnHeader(EditorResources.editor_formatting_condition_header));
        childrenList.add(new ColumnHeader(EditorResources.editor_formatting_sample_header));

        for (FormattingStatement formattingStatement : getModel().getFormattingStatements())
        {
            ((List)childrenList).add(formattingStatement);
            childrenList.add(formattingStatement.getAssignments());
        }

        return childrenList;
    }
    /**
     * Called whenever a change is detected that may effect the visual state of this part (i.e. selection)
     */
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        
        // Remove any previously added hint or warning label.
        if (blankHint.getParent() == getFigure())
        {
            getFigure().remove(blankHint);
        }
        if (editWarning.getParent() == getFigure())
        {
            getFigure().remove(editWarning);
        }
        // Only add hint or warning when there are no statements (size == 2 due to the two ColumnHeaders)
        if (getModelChildren().size() == 2)
        {
            if (!getModel().getParsedOk())
            {
                // The italic font and error text are set again on every refresh, so they follow
                // the latest parse result.
                editWarning.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.ITALIC));
                editWarning.setText(getModel().getErrorText());
                if (getModel().getElementWithProblem() != null)
                {
                    editWarning.setCursor(DesignerCursorConstants.HAND);
                }
                getFigure().add(editWarning);
            }
            else
            {
                blankHint.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.ITALIC));
                getFigure().add(blankHint);
            }
        }
    }

    /**
     * Returns the case-specific model.
     */
    public FormattingRules getModel()
    {
        return (FormattingRules)super.getModel();
    }

    private Label blankHint;
    private Label editWarning;
    private Figure conditionsTable;
}
