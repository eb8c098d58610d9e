package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.dranetor.reports.reportdefinition.IInteractiveSortManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.crystalreports.sdk.enums.SortDirection;

/**
 * Controller for Interactive Sorting.
 * 
 */
public class InteractiveSortController
{
    /**
     * Captured once at construction; every sort request goes to this source.
     */
    private final IReportSource reportSource;

    private final FormattedDocumentModeller modeller;

    // Other data members
    private final boolean primary;

    /**
     * Direction in effect when the control was read; it is not updated when sort() runs.
     */
    private final SortDirection sortDirection;

    private final int groupLevel;

    private final String formulaForm;

    /**
    * Constructor
    * @param doc is the Document
    * @param iSort is interactivesort reference
    */

    public InteractiveSortController( ReportDocument doc, IInteractiveSortManager.ISortControl iSort )
    {
        // The control is read on the report engine's processor thread, so the controller must be
        // built there.
        assert (doc.getEngineExecutor().isCurrentThreadProcessorThread());

        // Copy the primary state out of the control.
        // this flag/state needs to be valid until the control is discarded
        this.primary = iSort.isPrimarySortControl();

        // Copy the sort direction out of then control.
        this.sortDirection = iSort.getSortFieldDirection();

        // Copy the group level out of the control
        // this metadata needs to be valid until the control is discarded
        this.groupLevel = iSort.getSortFieldGroupLevel();

        // Copy the formula form out of the control
        // this metadata needs to be valid until the control is discarded
        this.formulaForm = iSort.getSortFieldFormulaForm();

        // Get the data model
        reportSource = doc.getMainDocument().getReportSource();

        // Get the presentation model 
        modeller = doc.getFormattedDocumentModeller();

        assert reportSource != null;
        assert modeller != null;

    }

    /**
    * Sort 
    * @param direction is current direction of sort
    */

    public void sort( SortDirection direction )
    {
        // Sort the DataModel based on the SortInfo
        SortInfo sortInfo = new SortInfo();
        // The control reports a 1-based group level while SortInfo takes a 0-based group number,
        // so level 1 becomes group 0.
        sortInfo.setGroupNumber( groupLevel - 1 ); // 1 based 
        sortInfo.setSortDirection( com.dranetor.sdk.occa.report.data.SortDirection
            .from_int( direction.intValue() ) );
        sortInfo.setSortFieldName( formulaForm );

        // Create a new sort info object and populate it
        SortInfos interactiveSortInfos = new SortInfos();
        // The sort info list holds only this one field, so any earlier interactive sort is
        // replaced rather than extended.
        interactiveSortInfos.add( sortInfo );

        // we need to supply the entire list
        ReportStateInfo rsi = new ReportStateInfo();
        rsi.setInteractiveSortInfos( interactiveSortInfos );

        PageRequestContext requestContext = new PageRequestContext();
        requestContext.setReportStateInfo( rsi );

        try
        {
            // The page is requested only so the new report state takes effect; the returned page
            // is not used.
            this.reportSource.getPage( requestContext );
        }
        catch ( ReportSDKExceptionBase e )
        {
            // A failed sort request is ignored.
        }
    }

    /**
     * Update the formattedDocumentModeller
     */
    public void update()
    {
        // The page is refreshed separately from sort(), so sorting alone does not redraw the view.
        modeller.refreshPage( ( RefreshOptions.basic ) );
    }

    /**
    * Whether primary sort control
    * @return whether it is primary sort control
    */

    public boolean isPrimarySortControl()
    {
        return primary;
    }

    /**
    * Whether asc sort direction
    * @return whether it is asc sort direction
    */

    public boolean isAscendingSort()
    {
        // A direction other than ascending counts as descending.
        return sortDirection == SortDirection.ascending;
    }
}
