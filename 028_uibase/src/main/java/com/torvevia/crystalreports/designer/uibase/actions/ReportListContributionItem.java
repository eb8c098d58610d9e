package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedEvent;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedListener;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.editor.DocumentChangedEvent;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Toolbar combo listing the main report and its subreports for the active editor; picking one
 * makes it the current document.
 */
public class ReportListContributionItem extends ComboContributionItem
{

    // The maximum width of the combo in pixels. The height is variable.
    private static final int MAX_COMBO_WIDTH = 300;

    /**
     * Kept so dispose can remove the part listener it registered.
     */
    private IPartService partService;

    // the display names of the documents, in the same order as "documents".
    private String[] displayStrings;

    // maps displayStrings to documents
    private ReportDocument[] documents;

    // the report selection service for the current editor
    private ReportSelectionService reportsService;
    /**
     * Tracked separately from reportsService because the property listener is attached to the
     * editor itself.
     */
    private IEditorPart activeEditor;

    // Listens to subreport container, document and editor property changes
    // in order to keep the combo list up to date.
    private final class RefreshListener implements PropertyChangeListener, ICrystalDocumentChangedListener,
            IPropertyListener
    {

        // from PropertyChangeListener
        // (listens to subreport container changes).
        public void propertyChange( final PropertyChangeEvent evt )
        {
            refreshContents();
        }

        // from ICrystalDocumentChangedListener
        public void documentChanged( final ICrystalDocumentChangedEvent event )
        {
            // The cast below relies on this event type.
            assert event instanceof DocumentChangedEvent;
            // refresh subreportcontainer listener, when necessary.
            if ( event.isMainReportChanged() )
            {
                // When the main report is replaced, the subreport container listener must move
                // from the old document to the new one.
                ReportDocument oldDoc = ( (DocumentChangedEvent) event ).getOldReportDocument();
                ReportDocument newDoc = ( (DocumentChangedEvent) event ).getNewReportDocument();

                updateDocumentListeners( oldDoc, newDoc );
            }
            refreshContents();
        }

        // from IPropertyListener
        public void propertyChanged( final Object source, final int propId )
        {
            // Editor input changed
            if ( propId == IEditorPart.PROP_INPUT )
            {
                // recompute the contents of the combo
                refreshContents();
            }
        }
    }
    private final RefreshListener refreshListener = new RefreshListener();

    private final IPartListener2 partListener = new IPartListener2() {
        public void partActivated( final IWorkbenchPartReference partRef )
        {
            // false avoids restoring a part just to check its type.
            IWorkbenchPart part = partRef.getPart( false );
            if ( part instanceof IEditorPart )
            {
                setActiveEditor( (IEditorPart) part );
            }
        }

        public void partClosed( final IWorkbenchPartReference partRef )
        {
            // the active editor may be closed, so we regenerate the reports array
            // if the element is the active editor.
            if ( partRef instanceof IEditorReference && partRef.getPart( false ) == activeEditor )
            {
                setActiveEditor( null );
            }
        }

        // unused IPartListener methods
        public void partDeactivated( IWorkbenchPartReference partRef )
        {
        }

        public void partOpened( IWorkbenchPartReference partRef )
        {
        }

        public void partBroughtToTop( IWorkbenchPartReference partRef )
        {
        }

        public void partHidden( IWorkbenchPartReference partRef )
        {
        }

        public void partVisible( IWorkbenchPartReference partRef )
        {
        }

        public void partInputChanged( IWorkbenchPartReference partRef )
        {
        }
    };

    public ReportListContributionItem( IPartService partService )
    {
        // false is passed to the superclass constructor.
        super( false );
        this.partService = partService;
        partService.addPartListener( partListener );
        setMaxWidth( MAX_COMBO_WIDTH );
    }

    private void setActiveEditor( final IEditorPart part )
    {
        // A null part or an editor without a selection service both give a null service.
        ReportSelectionService newService = part == null ? null : part
                .getAdapter( ReportSelectionService.class );

        // the service stays the same, so this can be a no-op
        if ( reportsService == newService )
        {
            return;
        }

        // will hold the documents we started and ended
        // with, during the update.
        ReportDocument oldDoc = null;
        // Old and new documents are captured around the swap so their subreport container
        // listeners can be moved.
        ReportDocument newDoc = null;

        // remove the listener if there was a previous service.
        if ( reportsService != null )
        {
            reportsService.removeDocumentChangedListener( refreshListener );
            oldDoc = reportsService.getCurrentDocument();
        }
        if ( activeEditor != null )
        {
            activeEditor.removePropertyListener( refreshListener );
        }

        reportsService = newService;
        activeEditor = part;

        // Add the listener if we have a new report service.
        if ( reportsService != null )
        {
            reportsService.addDocumentChangedListener( refreshListener );
            newDoc = reportsService.getCurrentDocument();
        }
        // Refresh the combo contents when the editor input changes.
        if ( activeEditor != null )
        {
            activeEditor.addPropertyListener( refreshListener );
        }

        // Either document may be null; updateDocumentListeners skips the null side.
        updateDocumentListeners( oldDoc, newDoc );
        refreshContents();
    }

    private void updateDocumentListeners( ReportDocument oldDoc, ReportDocument newDoc )
    {
        if ( oldDoc != null )
        {
            oldDoc.getMainDocument().getSubreportContainer().removePropertyChangeListener( refreshListener );
        }
        if ( newDoc != null )
        {
            newDoc.getMainDocument().getSubreportContainer().addPropertyChangeListener( refreshListener );
        }
    }

    @Override
    protected void customizeToolItem( ToolItem toolItem )
    {
        toolItem.setToolTipText( UIBaseResources.editor_reports_list );
    }

    @Override
    public void dispose()
    {
        // setActiveEditor(null) below detaches every remaining listener before the control goes
        // away.
        partService.removePartListener( partListener );

        // remove the listeners and clean up
        setActiveEditor( null );

        super.dispose();
    }

    @Override
    protected void refreshContents()
    {
        // Items must be rebuilt before the superclass fills the control from getItems.
        refreshItems();
        // fill the control
        super.refreshContents();
        refreshSelection();
        // With one report or none there is nothing to choose, so the combo is disabled.
        setEnabled( displayStrings != null && displayStrings.length > 1 );
    }

    private void refreshItems()
    {
        // initialization
        displayStrings = null;
        documents = null;

        // start it up.
        if ( reportsService != null )
        {
            // fill out the array
            documents = reportsService.getReports();

            // A null report list leaves displayStrings null, which getItems shows as an empty
            // combo.
            if ( documents != null )
            {
                // create the display strings array.
                displayStrings = new String[documents.length];
                for ( int i = 0; i < documents.length; i++ )
                {
                    // Index i of displayStrings always matches index i of documents.
                    displayStrings[i] = reportsService.getDocumentDisplayName( documents[i] );
                }
            }
        }
    }

    private void refreshSelection()
    {
        if ( reportsService == null )
        {
            return;
        }
        // Routes through valueChanged so the combo shows the service's current document.
        valueChanged( reportsService.getDocumentDisplayName( reportsService.getCurrentDocument() ) );
    }

    @Override
    protected String[] getItems()
    {
        return displayStrings == null ? new String[0] : displayStrings;
    }

    @Override
    protected void valueChanged( String newValue )
    {
        if ( reportsService == null )
        {
            return;
        }
        // An unknown display name falls back to the current document's main document.
        ReportDocument doc = getDocumentForDisplayString( newValue );
        if ( doc == null )
        {
            // no matching document: display the current main document in the combo.
            doc = reportsService.getCurrentDocument();
            doc = doc == null ? null : doc.getMainDocument();
        }
        // just set the item, it should use the service's notions
        // to create it's display string.
        setValue( reportsService.getDocumentDisplayName( doc ) );
        if ( doc != null )
        {
            reportsService.setCurrentDocument( doc );
        }
    }

    private ReportDocument getDocumentForDisplayString( String displayString )
    {
        if ( displayStrings == null )
        {
            return null;
        }

        for ( int i = 0; i < displayStrings.length; i++ )
        {
            // The first matching name wins, so two documents with the same display name resolve to
            // the earlier one.
            if ( displayStrings[i].equals( displayString ) )
            {
                return documents[i];
            }
        }

        return null;
    }
}
