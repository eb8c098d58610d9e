/*
 * Shows the position and size of the selected report object in the status bar, and during drags
 * the resized or moved geometry, in the user's preferred unit. Selection changes come from the
 * base class through setSelection, which finds the primary selected item, resolves its model
 * element and shows that element's bounds. The public setters can also be called directly by other
 * code to show resize, move or text-cursor feedback. All of them overwrite the same status item.
 */
package com.torvevia.crystalreports.designer.statusline;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.uibase.UnitConverter;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.dranetor.reports.common.StringUtil;

import java.text.MessageFormat;
import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * class to show the position and size of the selected item in the status bar
 * 
 * 
 */
public class PositionFeedback
    extends SelectionBasedFeedback
    {
    /**
     * Identifier used to find this item in the status line manager, so a second instance reuses
     * the existing item.
     */
    private final String STATUS_CATEGORY_POSITION_FEEDBACK = "PositionFeedbackID"; //$NON-NLS-1$
    /**
     * Width in characters for the item, wide enough for four numbers and a unit suffix.
     */
    private final int INITIAL_WIDTH                 = 38;

    /**
     * Assigns the inherited statusLine field, which the base class needs set before
     * setSelectionProvider or clear is called.
     */
    public PositionFeedback( IStatusLineManager statusLineManager )
        {
        if ( statusLineManager.find( STATUS_CATEGORY_POSITION_FEEDBACK ) instanceof StatusLineContributionItem )
            {
            statusLine = (StatusLineContributionItem) statusLineManager.find( STATUS_CATEGORY_POSITION_FEEDBACK );
            }
        
        // Check for old PositionFeedback status line item
        if ( statusLine == null || statusLine.getParent() != statusLineManager )
            {
            // Created visible and added only when no usable item is found, or the found one
            // belongs to a different manager.
            statusLine = new StatusLineContributionItem( STATUS_CATEGORY_POSITION_FEEDBACK, true, INITIAL_WIDTH );
            // Add the item to the status bar
            statusLineManager.add( statusLine );
            }
        }

    /**
     * Shows bounds only for objects placed directly in a section; for others the text stays as
     * setSelection left it, which is empty.
     */
    private void setCurrentPosition( IReportObjectElement element )
        {
        if ( element.getParent( ) instanceof ISectionElement )
            {
            setCurrentPosition( element.getLeft( ), element.getTop( ), element.getWidth( ), element.getHeight( ) );            
            }
        }
        
    /**
     * Converts each twip value (1440 twips to an inch) with UnitConverter, then fills the position
     * message placeholders 0 to 3 with left, top, width and height and placeholder 4 with the unit
     * suffix.
     */
    public void setCurrentPosition( int twipLeft, int twipTop, int twipWidth, int twipHeight )
        {            
        Double left = UnitConverter.convertFromTwips( twipLeft );
        Double top = UnitConverter.convertFromTwips( twipTop );
        Double width = UnitConverter.convertFromTwips( twipWidth );
        Double height = UnitConverter.convertFromTwips( twipHeight );
        
        // The argument order must match the placeholder numbers in the position message string.
        Object [] args = { left, top, width, height, UnitConverter.getPreferredUnitSuffix() };
        statusLine.setText( MessageFormat.format( UIBaseResources.editor_statusline_position, args ) );
        statusLine.update();        
        }

    /**
     * Shows the size after a resize along with the change. For example, an old width of 1440 and a
     * delta of 720 twips gives a new width of 2160 twips, converted, with 720 converted as the
     * delta.
     */
    public void setResizePosition( int oldTwipWidth, int oldTwipHeight, int deltaTwipWidth, int deltaTwipHeight )
        {
        Double width = UnitConverter.convertFromTwips( oldTwipWidth + deltaTwipWidth );
        Double height = UnitConverter.convertFromTwips( oldTwipHeight + deltaTwipHeight );
        Double deltaWidth = UnitConverter.convertFromTwips( deltaTwipWidth );
        Double deltaHeight = UnitConverter.convertFromTwips( deltaTwipHeight );

        Object [] args = { width, height, deltaWidth, deltaHeight, UnitConverter.getPreferredUnitSuffix() };
        statusLine.setText( MessageFormat.format( UIBaseResources.editor_statusline_position_resize, args ) );
        statusLine.update();        
        }
        
    /**
     * Shows the new location after a move as old plus delta, together with the converted deltas,
     * in the same way as the resize case.
     */
    public void setMovePosition( int oldTwipLeft, int oldTwipTop, int deltaTwipLeft, int deltaTwipTop)
        {
        Double left = UnitConverter.convertFromTwips( oldTwipLeft + deltaTwipLeft );
        Double top = UnitConverter.convertFromTwips( oldTwipTop + deltaTwipTop );
        Double deltaLeft = UnitConverter.convertFromTwips( deltaTwipLeft );
        Double deltaTop = UnitConverter.convertFromTwips( deltaTwipTop );

        Object [] args = { left, top, deltaLeft, deltaTop, UnitConverter.getPreferredUnitSuffix() };
        statusLine.setText( MessageFormat.format( UIBaseResources.editor_statusline_position_move, args ) );
        statusLine.update();
        }

    /**
     * Text is cleared first, so a selection that is not structured or not a report object leaves
     * the item blank.
     */
    @Override
    public void setSelection( ISelection selection )
        {
        statusLine.setText( StringUtil.EMPTY_STRING );            
        if ( selection instanceof StructuredSelection )
            {
            Object primarySelection = getPrimarySelection( (StructuredSelection) selection );
            IElement element = null;
            // Graphical edit parts are unwrapped to their model; a selection that is already an
            // element is used as is.
            if ( primarySelection instanceof AbstractGraphicalEditPart )
                {
                AbstractGraphicalEditPart part = ( AbstractGraphicalEditPart ) primarySelection;
                
                if ( part.getModel() instanceof IElement )
                    {
                    element = ( IElement ) part.getModel();
                    }
                }
            else if ( primarySelection instanceof IElement )
                {
                element = ( IElement ) primarySelection;
                }              
                
            // Only report objects have bounds to show; other elements leave the text empty.
            if ( element instanceof IReportObjectElement )
                {
                setCurrentPosition( ( IReportObjectElement) element );
                }
            }
            
        // Redraws even when nothing was set, so the cleared text shows up.
        statusLine.update();            
        }

    /**
     * Line and column are turned into strings before formatting so MessageFormat does not add
     * locale digit grouping, for example showing 1234 as 1,234.
     */
    public void setCursorPosition( int line, int column )
        {
        Object [] args = { String.valueOf( line ), String.valueOf( column ) };
        statusLine.setText( MessageFormat.format( UIBaseResources.editor_statusline_position_cursor, args ) );
        statusLine.update();        
        }

    /**
     * Gets the primary selection from the given structured selection
     * @param structuredSelection the structured selection
     * @return the primary selection given a structured selection.
     */
    private Object getPrimarySelection( StructuredSelection structuredSelection )
        {
        // With several items selected, the one whose edit part is marked SELECTED_PRIMARY wins.
        // Plain elements are mapped to their part through the active editor, and the original item
        // is returned, not its part. If none is primary the result is null, so nothing is shown.
        if ( structuredSelection.size( ) > 1 )
            {
            Iterator iter = structuredSelection.iterator( );
            while ( iter.hasNext( ) )
                {
                Object selection = iter.next( );
                EditPart part = null;
                
                if ( selection instanceof EditPart )
                    {
                    part = ( EditPart ) selection;                    
                    }
                else if ( selection instanceof IElement )
                    {
                    part = getEditPart( ( IElement ) selection );
                    }
                if ( part != null && part.getSelected() == EditPart.SELECTED_PRIMARY )
                    {
                    return selection;
                    }
                }
                
            return null;
            }
        
        // With one item this is that item; with an empty selection getFirstElement returns null.
        return structuredSelection.getFirstElement( );
        }
    
    /**
     * @param element the element to get the edit part
     * @return The edit part for the given element or null if it was not found
     */
    private EditPart getEditPart( IElement element )
        {
        // Returns null when there is no active editor, or the editor gives no GraphicalViewer
        // adapter, so callers treat the element as having no edit part.
        IEditorPart activeEditor = Utilities.getActiveEditor( );
        if ( activeEditor == null )
            {
            return null;
            }
        
        GraphicalViewer graphicalViewer = activeEditor.getAdapter( GraphicalViewer.class );
        if ( graphicalViewer == null )
            {
            return null;
            }

        // The edit part registry is keyed by model object, so the element itself is the lookup
        // key.
        return ( EditPart ) graphicalViewer.getEditPartRegistry( ).get( element );
        }
    }
