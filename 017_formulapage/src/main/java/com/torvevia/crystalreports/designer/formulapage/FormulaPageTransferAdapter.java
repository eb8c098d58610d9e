package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * What the formula page takes in: dropped fields and text. They go into the formula text through a
 * {@link FormulaPageDropListener} for each transfer, never as a command on an element, so no element takes them.
 */
class FormulaPageTransferAdapter implements IInputTransferAdapter<IElement>
{
	/**
	 * Element and text transfers are both accepted; the drop listeners, not this adapter, put them
	 * into the formula text.
	 */
	private static final Transfer[] inputXfers = { ElementTransfer.getInstance(ElementTransfer.ELEMENT_TYPE), TextTransfer.getInstance() };

	public Transfer[] getSupportedInputTransfers()
	{
		return inputXfers;
	}

	public IElement getTargetElement(IElement element)
	{
		// No element is ever a drop target on this page.
		return null;
	}

	public boolean canTransfer(Object transferData, ITransferHelper<IElement> helper)
	{
		// Always false, so no element command is built; the text is changed by the drop listeners
		// instead.
		return false;
	}

	public CoreCommand transfer(IElement target, Object transferData, ITransferHelper<IElement> helper)
	{
		return null;
	}
}
