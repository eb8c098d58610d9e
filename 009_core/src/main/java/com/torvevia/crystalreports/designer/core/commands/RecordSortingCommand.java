/*
 * Replaces all of the report's record sorts with sorts built from a list of RecordSortItem.
 * doCommand first builds every Sort, then removes all existing record sorts, then appends the new
 * ones in list order. All of these calls go through the record sort controller that belongs to the
 * document's data definition controller.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.RecordSortItem;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.RecordSortController;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class define the command that would perform the actual sorting
 * of the records.
 */


public class RecordSortingCommand extends ReportCommand<IElement>
{
    private List<RecordSortItem> sortList = null; 
    
    public RecordSortingCommand( List<RecordSortItem> sortList, ReportDocument document )
    {
        // The command has no element, so its document is passed in explicitly.
        super( null, CoreResources.core_record_sort_command, document );
        assert (sortList != null); 
        this.sortList = sortList;
    }

    @Override
    protected void doCommand( ) throws Throwable
    {
        // New sorts are built before the current ones are removed.
        List<ISort> sortFields = createSortFields( sortList );

        trimCurrentSortFields();
        
        appendSortFields( sortFields );
    }
    
    private void appendSortFields( List sortFields ) throws ReportSDKException
    {
        
        RecordSortController controller = getDocument().getDataDefController().getRecordSortController();
        Iterator iter = sortFields.iterator();
        while( iter.hasNext())
        {
            ISort sort = (ISort)iter.next(); 
            // -1 is passed as the index each time, and sorts are added in list order.
            controller.add( -1, sort );
        }
    }

    private void trimCurrentSortFields( ) throws ReportSDKException
    {
        IDataDefinition dataDefinition = getDocument().getDataDefController().getDataDefinition();
        RecordSortController controller = getDocument().getDataDefController().getRecordSortController();
        
        int oldSize = dataDefinition.getRecordSorts().size();    
        // Removal runs from the last index down to the first, so the remaining indexes stay valid.
        // With three sorts, indexes 2, 1 and 0 are removed in that order.
        for( int i = oldSize-1 ; i >= 0 ; i-- )
        {
            controller.remove( i );
        }
    }

    private List<ISort> createSortFields( List<RecordSortItem> sortElements )
    {
        List<ISort> sortFields = new ArrayList<ISort>();
        
        Iterator<RecordSortItem> iter = sortElements.iterator();
        while( iter.hasNext())
        {
            RecordSortItem item = iter.next();
            ISort sort = new Sort();
            sort.setSortField( item.getSortElement().getField() );
            // direction 0 is ascending, 1 is descending
            if( item.getDirection() == 0 )
            {
                sort.setDirection( SortDirection.ascendingOrder );    
            }
            else
            {
                // A direction other than 0 or 1 sets no direction on the Sort, but the sort is
                // still added.
                if( item.getDirection() == 1 )
                {
                    sort.setDirection( SortDirection.descendingOrder );
                }
            }
            sortFields.add( sort );
        }
        
        return sortFields;
    }
} // class RecordSortingCommand
