/*
 * Lets the formula page's text widget accept drops of text or of report field elements. While the
 * pointer moves, dragOver finds the text offset under it, or the end of that line, and allows a
 * copy only where the page is not read-only. The text to insert is resolved by getUpdatedText and
 * kept in a field. isEnabled and drop both depend on it: for a local element transfer, drop
 * inserts the text stored by an earlier getUpdatedText call rather than reading the data again.
 * The dropped text is inserted at the caret and left selected.
 */
package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.dranetor.reports.common.StringUtil;

import java.util.List;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;

/**
 * a Drop Target Drop Listener for the text area. This process is mainly used for drag and drop.
 * 
 * <br> For a local element transfer the data is in
 * <br>(ElementTransfer) getTransfer()).getLocalTransferData();
 * <br> otherwise it is taken from event.data.
 * 
 */
public class FormulaPageDropListener implements TransferDropTargetListener
{
    /**
     * The text to insert, shared between isEnabled and drop; getUpdatedText sets it, and it is
     * null when the drop data resolves to an empty string.
     */
    private String text = null;
    private FormulaPage formulaPage = null; 
    private final TextViewer viewer;
    private final Transfer xfer;

    public FormulaPageDropListener( FormulaPage formulaPage, TextViewer viewer, Transfer xfer)
    {
        this.formulaPage = formulaPage;
        this.viewer = viewer;
        this.xfer = xfer;
    }

    /*
     * Update the text to insert by converting the drop data to a string, if necessary.
     */
    private String getUpdatedText( DropTargetEvent event )
    {
        // try to read the text from the event
        Object data = getTransferData(event);
        
        // A string payload is inserted unchanged; any other payload is treated as dropped report
        // elements.
        if(data instanceof String)
        {
            text = (String) data;
        }
        else
        {
            // ...otherwise build the text from the dropped field elements
            ReportDocument doc = (ReportDocument)formulaPage.getAdapter( ReportDocument.class );
            assert( doc != null );
            	
            // The transfer helper for this listener's transfer type turns the raw data into
            // elements of the page's report document.
            ITransferHelper<IElement> helper = TransferHelperFactory.getTransferHelper( getTransfer() );
            List<? extends IElement> elts = helper.getElements( data, doc ); 
            if( elts == null || elts.isEmpty() )
            {
                return null;
            }
            
            // Elements that are not field objects are filtered out; the drop is refused when none
            // remain.
            List<IAbstractFieldObjectElement> fieldObjects = TypesafeGenerator.getList( elts, IAbstractFieldObjectElement.class, false );
            if( fieldObjects == null || fieldObjects.isEmpty() )
            {
                return null;
            }
            
            StringBuilder buf = new StringBuilder();
            for( IAbstractFieldObjectElement fieldObj : fieldObjects )
            {
                // A single field that cannot be dropped rejects the whole drop, not just that
                // field. Accepted fields are joined with no separator, so fields named a and b
                // produce "ab".
                if( canDropField(fieldObj) )
                {
                    buf.append(fieldObj.getDataSourceName());
                }
                else
                    return null;
            }
            
            text = buf.toString();
        }
        
        // Empty text is turned into null, so callers only need to check for null.
        if(StringUtil.EMPTY_STRING.equals(text))
            text = null;
        
        return text;
    }
    
    private boolean canDropField(final IAbstractFieldObjectElement element )
    {
        return !FieldHelper.isHPageNumberField( element );
    }
        
    public Transfer getTransfer()
    {
        return xfer;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragEnter( DropTargetEvent event )
    {
        StyledText textWidget = viewer.getTextWidget();
        textWidget.setFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragLeave(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragLeave( DropTargetEvent event )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragOperationChanged(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragOperationChanged( DropTargetEvent event )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragOver( DropTargetEvent event )
    {
        // The drop is refused by default, so every early return below leaves it refused.
        event.detail = DND.DROP_NONE;
        
        StyledText textWidget = viewer.getTextWidget();
        Point swt = new Point(event.x,event.y);
        
        DropTarget target = (DropTarget)event.widget;
        // The event holds display coordinates; they are converted to the text control's
        // coordinates before the offset lookup.
        swt = target.getControl().toControl(swt);
                
        int dropOffset = -1;
        try
        {
            dropOffset = textWidget.getOffsetAtLocation(swt);
        }
        catch( IllegalArgumentException exception )
        {  
        }    
        
        // No offset was found at the point, for example past the end of a line's text. The
        // fallback takes the start of the line at the same height and moves to its end.
        if( -1 == dropOffset )
        {             
            try
            {
                // If even column zero has no offset, as below the last line, the method returns
                // with the drop still refused.
                dropOffset = textWidget.getOffsetAtLocation( new Point(0,swt.y) );
                // drop into end of line
                dropOffset += textWidget.getContent().getLine( textWidget.getContent().getLineAtOffset( dropOffset ) ).length();
            }
            catch( IllegalArgumentException exception1 )
            {
                return;
            }
        }

        // convert the drop offset to display coordinates for the event
        Point loc = textWidget.getLocationAtOffset(dropOffset);
        // The offset's location is mapped back to display coordinates and written into the event,
        // which places the drop feedback where the text will go.
        loc = textWidget.getDisplay().map(textWidget, null, loc.x, loc.y);
        event.x = loc.x;
        event.y = loc.y;

        textWidget.showSelection();

        // Read-only positions, such as formula headers, keep DROP_NONE; all other offsets allow a
        // copy.
        if(formulaPage.isReadOnlyPosition(dropOffset))
            return;
        
        event.detail = DND.DROP_COPY;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#drop(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void drop( DropTargetEvent event )
    {
        // For a non-local transfer the text is read from this event now. For a local transfer this
        // step is skipped, and the text set by the earlier isEnabled call is used.
        if(!isLocalTransfer() && getUpdatedText(event )== null)
        {
            return;
        }

        StyledText textWidget = viewer.getTextWidget();
        int pos = textWidget.getCaretOffset();
        // The text is inserted at the caret, not at the offset from dragOver, and then selected
        // from the old caret offset to its end.
        textWidget.insert(text);
        textWidget.setSelection(pos,pos+text.length());
        event.detail = DND.DROP_COPY;     
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dropAccept(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dropAccept( DropTargetEvent event )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.util.TransferDropTargetListener#isEnabled(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public boolean isEnabled( DropTargetEvent event )
    {
        // clipboard transfer is allowed, even if we don't know yet if there is anything to drop
        return (null != getUpdatedText(event)) || !isLocalTransfer();
    }

    private boolean isLocalTransfer()
    {
        // A transfer counts as local only when it is an ElementTransfer that currently holds local
        // data; other transfer types are never local.
        return getTransfer() instanceof ElementTransfer 
            && ((ElementTransfer)getTransfer()).getLocalTransferData() != null;
    }
    
    private Object getTransferData( final DropTargetEvent event )
    {
        Object result = null;
        
        // Local element data takes priority over event.data, and a null event yields null for
        // non-local transfers.
        if(isLocalTransfer())
        {
            result = ((ElementTransfer)getTransfer()).getLocalTransferData();
        }
        else
            if(event != null)
            {
                result = event.data;
            }
        
        return result;
    }
}
