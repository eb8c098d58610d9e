/*
 * Copies the selected report elements to the clipboard. The selection adapter accepts an element
 * only if it is not a Flash element and at least one output transfer of the active part can carry
 * it. processElementList stores the selection and disables the handler if it holds a DCP static
 * parameter. run asks each supported transfer's helper for data on the engine executor, puts any
 * collected data on the clipboard and then calls the postCopy hook.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.FlashElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFlashElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.swtutilities.clipboard.ClipboardTransferData;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CopyHandler extends SelectionAwareHandler
{
	private List<IElement> selectedElements;
	
	public CopyHandler()
	{
		this(null);
	}

	public CopyHandler(IWorkbenchWindow window)
	{
		super(window);
	}
	
	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new CopySelectionAdapter();
	}
	
	public static class CopySelectionAdapter extends MultipleElementSelectionAdapter
	{
		@Override
		protected boolean canHandle(Object o)
		{
		    if (super.canHandle(o))
			{
				// Flash elements can't be copied
				if(o instanceof FlashElement||o instanceof FormattedFlashElement)
				    return false;
				// Uses the active part of the active window at check time; a part without an
				// IOutputTransferAdapter cannot copy anything.
				IAdaptable activePart =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
				if(activePart == null)
				    return false;
				IOutputTransferAdapter xferAdapter = activePart.getAdapter(IOutputTransferAdapter.class);
				
				if (xferAdapter == null) return false;
				
				// One transfer whose helper can carry the element is enough; when none can, the
				// method falls through to false.
				for (Transfer xfer : xferAdapter.getSupportedOutputTransfers())
                {
			    	if (TransferHelperFactory.getTransferHelper(xfer).canTransfer((IElement) o))
                        return true;
                }
			}
			return false;
		}
	}

	@Override
	protected void processElementList(List elementList)
	{
		selectedElements = TypesafeGenerator.getList(elementList, IElement.class, true);
		// One DCP static parameter anywhere disables copying for the whole selection, e.g. three
		// elements with the second a DCP parameter leave the handler disabled.
		for (IElement element : selectedElements)
			if (element instanceof StaticParameterElement && ((StaticParameterElement) element).isDCP())
			{
				setEnabled(false);
				return;
			}
		setEnabled(true);
	}

    @Override
    protected void clearElementList()
	{
		selectedElements = null;
	}

	protected List<IElement> getSelectedElements()
	{
		return selectedElements;
	}

	public void run(ExecutionEvent event)
	{
	    try
	    {
    		assert canHandleList(getSelectedElements());
    		
    		IAdaptable activePart =  Utilities.getActivePart();
     		assert activePart != null;
     		// The asserts state expectations; these returns guard the same cases when assertions
     		// are disabled.
     		if (activePart == null) return;
    	
    		final IOutputTransferAdapter xferAdapter = activePart.getAdapter(IOutputTransferAdapter.class);
    		if (xferAdapter == null) return;
    
    		ReportDocument doc = ActionState.getInstance().getCurrentDocument();
    		assert doc != null;
     		if (doc == null) return;
     		
     		final ClipboardTransferData xferData = new ClipboardTransferData();
    		EngineExecutor executor = doc.getEngineExecutor();
    		// Transfer data is built on the document's engine executor, and the clipboard is
    		// written after this call returns.
    		executor.syncExecute(new Runnable()
    		{
    			public void run()
    			{
    		        for (Transfer xfer : xferAdapter.getSupportedOutputTransfers())
    		        {
    		            Object data = TransferHelperFactory.getTransferHelper(xfer).getTransferData(getSelectedElements());
    		            
    		            // Transfers whose helper yields null are skipped, so the clipboard gets
    		            // only formats that produced data.
    		            if (data != null)
    		                xferData.put(xfer, data);
    		        }
    	    		
    			}
    		});
    
            // If no transfer produced data the clipboard is left untouched, but postCopy still
            // runs.
            if (!xferData.isEmpty())
                CrystalClipboard.put(xferData);
    
            postCopy();
    	}
	    catch (SWTError e)
	    {
		    // Ignore failures to set the clipboard
		    if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD)
		        throw e;
	    }
	    catch (Exception e)
	    {
	        // Other failures, including runtime ones from the helpers, go to the error service
	        // instead of propagating.
	        ErrorService.handleError(e);
	    }
	}


	/**
	 * False for a null or empty list, otherwise true only when the adapter accepts every element.
	 */
	private boolean canHandleList(List<IElement> elements)
	{
	    if (elements != null && !elements.isEmpty())
	    {
    		ElementSelectionAdapter selectionAdapter = getSelectionAdapter();
    		for (IElement element : elements)
    		{
    			if (!selectionAdapter.canHandle(element))
    				return false;
    		}
    		
    		return true;
	    }
		
	    return false;
	}
    
    /**
     * Subclass hook, skipped if setting the clipboard throws.
     */
    protected void postCopy()
    {
        // no-op by default
    }
}
