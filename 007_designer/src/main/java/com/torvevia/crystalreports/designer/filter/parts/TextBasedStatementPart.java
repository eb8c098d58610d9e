/*
 * Shows a TextBasedStatement, a root statement that is held as formula text. When the root has no
 * child statement, refreshVisuals shows one of two labels: a hint when the text parsed, or a
 * warning that includes the formula text when it did not. Selecting the part while the warning is
 * shown, and while the model has an element, opens the formula editor for that element and then
 * closes the active shell asynchronously. Both labels are built once in createFigure and then
 * removed and re-added on each refresh.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.FormulaEditor;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.crystalreports.swtutilities.DesignerCursorConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class TextBasedStatementPart extends RootStatementPart
{
    
    @Override
	protected void createEditPolicies()
    {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionEditPolicy()
        {        
            protected void hideSelection() 
            {
            }
        
            protected void showSelection()
            {
                // Selection opens the editor only while the warning label is on the figure and
                // there is an element to edit. Otherwise selection does nothing.
                if (editWarning.getParent() == getFigure() 
                    && getModel().getElement() != null)
                {
                    FormulaEditor.editFormula(getModel().getElement());
                    /* close the active shell once the current event loop
                     * has completed.
                     */
                    Display.getCurrent().asyncExec (new Runnable() {        
                        public void run () 
                        {
                            Display.getCurrent().getActiveShell().close();
                        }
                    });                
                }
            }
        });
    }
    
    protected IFigure createFigure()
    {
        IFigure fig = new Figure();
        putFlowLayoutOnFigure(fig);  
        
        blankHint = new Label(EditorResources.editor_data_filter_hint1);
        // The formula text is read only here, so the warning keeps the text from when the figure
        // was created. refreshVisuals never rebuilds it.
        editWarning = new Label (
            EditorResources.editor_data_filter_warn1 +
            EditorResources.editor_data_filter_warn2 + 
            EditorResources.editor_data_filter_warn3 +
            getModel().getFormulaText()
            );
        editWarning.setBackgroundColor(ColorConstants.tooltipBackground);
        editWarning.setForegroundColor(ColorConstants.tooltipForeground);
        editWarning.setOpaque(true);
        editWarning.setBorder(new LineBorder());
        editWarning.setLabelAlignment(PositionConstants.LEFT);
        
        return fig;
    }
    
    protected void refreshVisuals()
    {
        super.refreshVisuals();        
        
        // Both labels are removed before the checks, so a refresh never adds a label twice and a
        // stale label never stays.
        if (blankHint.getParent() == getFigure())
        {
            getFigure().remove(blankHint);            
        }        
        if (editWarning.getParent() == getFigure())
        {
            getFigure().remove(editWarning);
            // Restores the flow layout and margin that were replaced when the warning was shown.
            putFlowLayoutOnFigure(getFigure());
        }
        
        // The labels appear only when the root has no statement child. Otherwise the child's own
        // figure shows the statement.
        if (getModelChildren().size() == 0)
        {
            if (!getModel().getParsedOk())
            {
                if (getModel().getElement() != null)
                {
                    // show a hand cursor when the formula can be edited
                    editWarning.setCursor(DesignerCursorConstants.HAND);
                }
                
                // Uses an italic variant of the figure's current font, taken from the shared font
                // registry.
                editWarning.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.ITALIC));
                getFigure().add(editWarning);
                // only one figure is added, so a toolbar layout with no margin is used
                getFigure().setLayoutManager(new ToolbarLayout());
                getFigure().setBorder(new MarginBorder(0));                
            }
            else
            {
                blankHint.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.ITALIC));
                getFigure().add(blankHint);
            }            
        }
    }

    /**
     * Narrows the model type, so the calls above can use TextBasedStatement methods without
     * casting.
     */
    public TextBasedStatement getModel()
    {
        return (TextBasedStatement) super.getModel();
    }

    private void putFlowLayoutOnFigure(IFigure fig)
    {
        // The margin is 5 pixels at the top and left only.
        fig.setLayoutManager(new FlowLayout());        
        fig.setBorder(new MarginBorder(5,5,0,0));
    }
    
    private Label blankHint;
    private Label editWarning;
}
