/*
 * Drag-and-drop adapter that DataPage creates anew on each getAdapter call, bound to the current
 * document. Outgoing data can be element or plain-text transfers, but incoming data must be
 * element transfers. Outgoing selections are filtered through the transfer helper. Incoming data
 * becomes the helper's add-fields command on the document, wrapped as a core command.
 */
package com.torvevia.crystalreports.designer.datapage;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

class DataPageTransferAdapter implements IInputTransferAdapter<IElement>, IOutputTransferAdapter<IElement>
{
	/**
	 * Built once in the static block and shared by every instance, since they do not depend on the
	 * document.
	 */
	private static final Transfer[] outputXfers;
	private static final Transfer[] inputXfers;
	private final ReportDocument	doc;

	static{
		outputXfers = new Transfer[]{ 
			ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element")
			,TextTransfer.getInstance()   
		};
		inputXfers = new Transfer[]{ 
				ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element")   
		};
	}
	
	
	@Override
	public Transfer[] getSupportedOutputTransfers()
	{
		return outputXfers;
	}

	@Override
	public Transfer[] getSupportedInputTransfers()
	{
		return inputXfers;
	}

	public DataPageTransferAdapter(ReportDocument doc)
	{
		this.doc = doc;
	}
	
	
	@Override
	public List<IElement> getSelectedElements( ISelection selection, ITransferHelper<IElement> helper )
	{
		// Returns null for a non-structured or empty selection, but an empty list when no selected
		// element passes the helper.
		if(!(selection instanceof StructuredSelection)) return null;
		if(selection.isEmpty()) return null;

		StructuredSelection sel = (StructuredSelection) selection;

		List<IElement> elements = new ArrayList<IElement>();
		
		for(Object obj : sel.toList()){
			if(!(obj instanceof IElement)) continue;
			
			if(helper.canTransfer((IElement)obj)){
				elements.add((IElement)obj);
			}
		}
		return elements;
	}

	@Override
	public IElement getTargetElement( IElement element )
	{
		// The drop target is used as given.
		return element;
	}

	@Override
	public boolean canTransfer(Object transferData, ITransferHelper<IElement> helper )
	{
		// Building the same command that transfer builds decides acceptance, so canTransfer and
		// transfer agree; the target is not consulted.
		final ReportCommand cmd = helper.getAddFieldsCommand(transferData, doc, null);
		return cmd != null;
	}
	
	
	@Override
	public CoreCommand transfer( IElement target, Object transferData, ITransferHelper<IElement> helper )
	{
		final ReportCommand cmd = helper.getAddFieldsCommand( transferData, doc, null);
		// A null command means the helper cannot add these fields, so nothing goes on the command
		// stack.
		if(cmd == null){
			return null;
		}
		
		return CoreCommandFactory.createCommand(cmd);
	}

	
	
	
}
