/*
 * Moves the report view to the current page or group whenever the document's formatted-document
 * modeller reports a navigation event. setDocument moves a single listener from the old document's
 * modeller to the new one, and dispose unregisters it by clearing the document. Group events go to
 * the current group path unless the current location resolves by page; all other navigation events
 * go to the current page. Every navigation runs through performNavigation, and shouldReveal
 * decides whether the target is revealed. If navigation raises SwitchPageModeException, continuous
 * scrolling is turned off on the view.
 */
package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.reportviewlib.parts.NavigationSelection;
import com.torvevia.crystalreports.designer.reportviewlib.parts.SwitchPageModeException;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/*
 * Navigates the report view to the current page or group whenever the formatted document
 * reports a navigation event. The actual navigation is run through performNavigation so
 * subclasses can control how it is carried out.
 */
public class NavigationManager
{
    private final AbstractReportView view;
    private ReportDocument doc;

    public NavigationManager(AbstractReportView view)
    {
        this.view = view;
    }

    /**
     * Reveals by default; MultiPageContinuousScrolling returns false here while it is scrolling to
     * a page.
     */
    protected boolean shouldReveal()
    {
        return true;
    }

    protected final EditPartViewer getGraphicalViewer()
    {
        return view.getGraphicalViewer();
    }

    protected final AbstractReportView getView()
    {
        return this.view;
    }

    public final ReportDocument getDocument()
    {
        return this.doc;
    }

    //
    // Manager Setup / Dispose
    //

    public void setDocument( ReportDocument doc )
    {
        // The old document is unregistered first, so setting the same document again still leaves
        // only one listener registration.
        if ( this.doc != null )
        {
            this.doc.getFormattedDocumentModeller().removeFormattedEventListener( formattedEventListener );
        }

        this.doc = doc;

        if ( this.doc != null )
        {
            this.doc.getFormattedDocumentModeller().addFormattedEventListener( formattedEventListener );
        }
    }

    /*
     * returns the page count of the document, or zero if there is no document
     */
    protected final int getPageCount()
    {
        // Returns 0 before a document is set and after dispose.
        if ( doc == null )
        {
            return 0;
        }

        return doc.getFormattedDocumentModeller().getTPC().getPageCount();
    }

    /**
     * Clearing the document also removes the formatted event listener from its modeller.
     */
    public void dispose()
    {
        setDocument( null );
    }

    //
    // Navigation Event Handling
    //
    private final IFormattedEventListener formattedEventListener = new IFormattedEventListener()
    {

        /*
         * @see com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener#handleEvent(com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent)
         */
        public void handleEvent( FormattedEvent e )
        {
            // document disposing or getting set to null
            if ( getDocument() == null )
            {
                return;
            }

            // Only page and group navigation events go on; every other event type is ignored.
            if ( !e.isType( FormattedEvent.FormattedEventType.NAVIGATION_GROUP,
                FormattedEvent.FormattedEventType.NAVIGATION_PAGE ) )
            {
                return;
            }

            // A group event uses the group path only when the location does not resolve by page; a
            // group event that resolves by page, and any page event, navigate to the current page.
            boolean resolveByPage = getDocument().getFormattedDocumentModeller().getCurrentLocation().isResolveByPage();
            if ( e.isType( FormattedEvent.FormattedEventType.NAVIGATION_GROUP ) && !resolveByPage )
            {
                navigateToCurrentGroup();
            }
            else
            {
                navigateToCurrentPage();
            }
        }
    };

    //
    // Navigation methods
    //

    /*
     * runs the supplied navigation command; subclasses may change how it is run
     */
    protected void performNavigation( Runnable navigation )
    {
        // By default the navigation runs at once, on the thread that called this method.
        navigation.run();
    }

    protected void navigateToCurrentGroup()
    {
        performNavigation( new Runnable()
        {
            public void run()
            {
                // The group path is read from the current location when the runnable runs, not
                // when it is handed to performNavigation.
                IXGroupPath groupPath = doc.getFormattedDocumentModeller().getCurrentLocation().getGroupPath();
                try
                {
                    NavigationSelection.navigateToPath( getGraphicalViewer(), groupPath, shouldReveal() );
                }
                catch ( SwitchPageModeException e )
                {
                    // If the viewer cannot navigate in the current page mode, continuous scrolling
                    // is turned off on the view, with the exception message passed along.
                    getView().disableContinuousScrolling(e.getMessage());
                }
            }
        } );
    }

    protected void navigateToCurrentPage()
    {
        performNavigation( new Runnable()
        {
            public void run()
            {
                try
                {
                    NavigationSelection.navigateToCurrentPage( getGraphicalViewer(), shouldReveal() );
                }
                catch ( SwitchPageModeException e )
                {
                    getView().disableContinuousScrolling(e.getMessage());
                }
            }
        } );
    }

    public void selectAndReveal( final EditPart part )
    {
        performNavigation( new Runnable()
        {
            public void run()
            {
                // The part is selected first and then revealed, and both steps go through
                // performNavigation like the other navigations.
                getGraphicalViewer().select( part );
                getGraphicalViewer().reveal( part );
            }
        } );
    }
}
