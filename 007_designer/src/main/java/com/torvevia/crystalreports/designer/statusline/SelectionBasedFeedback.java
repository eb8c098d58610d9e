/*
 * Base for status bar items that follow a selection provider: subclasses assign the shared
 * statusLine item and implement setSelection. setSelectionProvider moves this listener from the
 * old provider to the new one, so selection events, and updateStatusLine calls that reread the
 * provider's current selection, both end in setSelection.
 */
package com.torvevia.crystalreports.designer.statusline;

import com.torvevia.crystalreports.designer.uibase.statusline.StatusLineUpdateListener;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * base class for status bar items that follow the current selection
 * 
 * 
 */
abstract class SelectionBasedFeedback 
    implements ISelectionChangedListener, StatusLineUpdateListener
    {
    /**
     * Subclasses must assign this before setSelectionProvider is called, because clear uses it
     * straight away.
     */
    protected StatusLineContributionItem   statusLine;

    private ISelectionProvider        selectionProvider = null;

    /**
     * Clears the item, detaches from the old provider, then attaches to the new one; passing null
     * only detaches and leaves the item blank.
     */
    public final void setSelectionProvider( ISelectionProvider newSelectionProvider )
        {
        clear();
        
        if ( selectionProvider != null )
            {
            selectionProvider.removeSelectionChangedListener( this );
            }
            
        selectionProvider = newSelectionProvider;
		
        if ( selectionProvider != null )
            {
            selectionProvider.addSelectionChangedListener( this );
            }
        }

    /**
     * Only unregisters the listener; the provider reference is kept, so a later updateStatusLine
     * still reads from it.
     */
    public void dispose()
        {
        if ( selectionProvider != null )
            {
            selectionProvider.removeSelectionChangedListener( this );
            }
        }
        
	/**
	 * Removes both the image and the text and redraws, so feedback from the previous provider does
	 * not linger.
	 */
	private void clear()
		{
		statusLine.setImage( null );
        statusLine.setText( StringUtil.EMPTY_STRING );    
        statusLine.update( );
		}

    /**
     * @see com.torvevia.crystalreports.designer.uibase.statusline.StatusLineUpdateListener#updateStatusLine()
     */
    public void updateStatusLine( )
        {
        // Does nothing until a provider is set.
        if( selectionProvider != null )
            {
            setSelection( selectionProvider.getSelection( ) );
            }
        }

    public void selectionChanged( SelectionChangedEvent event )
        {
		setSelection(event.getSelection());
        }
    
    protected abstract void setSelection( ISelection selection );
    }
