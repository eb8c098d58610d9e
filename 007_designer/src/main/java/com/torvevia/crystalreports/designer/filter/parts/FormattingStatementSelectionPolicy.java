/*
 * Keeps the table-cell highlighting of a formatting statement's part, and of the sample part
 * registered for that statement's assignments, in step with the statement selected in a
 * SelectedStatementService. On activation the policy registers a listener with the viewer's
 * selection manager, but only when that manager is a SelectedStatementService, and it unregisters
 * the listener on deactivation. On each notification the listener compares the host's model with
 * the selected statement and calls setSelected with one of three flag pairs: cell selected, child
 * selected, or neither.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.filter.figures.TableCellFigure;
import com.torvevia.crystalreports.designer.formatting.SelectedStatementChangedListener;
import com.torvevia.crystalreports.designer.formatting.SelectedStatementService;
import com.torvevia.crystalreports.designer.formatting.parts.SamplePart;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class FormattingStatementSelectionPolicy extends AbstractEditPolicy
{

    @Override
	public void activate() 
    {
        addSelectionListener();
    }
    
    @Override
	public void deactivate() 
    {
        removeSelectionListener();
    }
	    
    private void addSelectionListener() 
    {
        // When the selection manager is of another type, the service field stays null and the
        // listener is never registered.
        if (getHost().getViewer().getSelectionManager() instanceof SelectedStatementService)
        {
            selectedStatementService = (SelectedStatementService)getHost().getViewer().getSelectionManager();
            selectedStatementService.addSelectedStatementChangedListener(selectedStatementChangedListener);
        }
    }
    
    private void removeSelectionListener() 
    {
        // The null check covers a policy that was activated without a SelectedStatementService, so
        // there is nothing to remove.
        if (selectedStatementService != null)
        {
         selectedStatementService.removeSelectedStatementChangedListener (selectedStatementChangedListener);
        }
    }
    
    /**
     * Applies the same two flags to the host's figure and to the sample part's figure; each is
     * updated only if it is a TableCellFigure.
     */
    private void setSelected(boolean selected, boolean focusOnChild)
    {
        if ( (((GraphicalEditPart)getHost()).getFigure() instanceof TableCellFigure))
        {
            ((TableCellFigure)((GraphicalEditPart)getHost()).getFigure()).setSelected(selected);
            ((TableCellFigure)((GraphicalEditPart)getHost()).getFigure()).setChildSelected(focusOnChild);
        }
    	
    	FormattingStatement statement = (FormattingStatement)getHost().getModel();
    	// The sample part is looked up in the edit part registry by the statement's assignments
    	// object; it is null when no part is registered for it.
    	SamplePart samplePart = (SamplePart)getHost().getViewer().getEditPartRegistry().get(statement.getAssignments());

        if ( samplePart != null && (samplePart.getFigure() instanceof TableCellFigure))
        {
            ((TableCellFigure)samplePart.getFigure()).setSelected(selected);
            ((TableCellFigure)samplePart.getFigure()).setChildSelected(focusOnChild);
        }
    }
    
    private SelectedStatementChangedListener selectedStatementChangedListener = 
        new SelectedStatementChangedListener()
        {
			public void selectedStatementChanged() 
            {
                FormattingStatement statement = (FormattingStatement)getHost().getModel();
                // This is an identity comparison, so only the part whose model is that exact
                // object is highlighted.
                if (statement == selectedStatementService.getSelectedStatement())
                {
                    // If the root part is selected, the cell itself is marked. Otherwise focus is
                    // on a child of this statement, so the cell is marked child-selected instead.
                    if(selectedStatementService.isRootPartSelected())
                    {
                        setSelected(true, false);
                    }
                    else
                    {
                        setSelected(false, true);
                    }
                }
                else
                {
                    setSelected(false, false);                    
                }
			}
        };

    /**
     * This is set by addSelectionListener and read by the listener and by removeSelectionListener.
     */
    private SelectedStatementService selectedStatementService;
    
}
