package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Output adapter of the report views: the elements behind the selected edit parts can be dragged
 * or copied out as elements, as text, as HTML or as RTF (the formatted objects of the views).
 */
public class ReportViewerTransferAdapter implements IOutputTransferAdapter<IElement>
{
	/**
	 * One shared array is returned to every caller, so callers must not change its entries.
	 */
	private static final Transfer[] outputXfers = new Transfer[] {
		ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element"), //$NON-NLS-1$
		TextTransfer.getInstance(),
		HTMLTransfer.getInstance(),
		RTFTransfer.getInstance() };

	public Transfer[] getSupportedOutputTransfers()
	{
		return outputXfers;
	}

	/**
	 * @return the elements of the selected parts the helper can transfer; null when none.
	 */
	public List<IElement> getSelectedElements(ISelection selection, ITransferHelper<IElement> helper)
	{
		// A selection that is not structured, or is empty, yields null rather than an empty list.
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty())
		{
			return null;
		}
		final List<IElement> elements = new ArrayList<IElement>();
		for (Object obj : ((IStructuredSelection) selection).toList())
		{
			// Edit parts are unwrapped to their models; other objects in the selection are tested
			// as they are.
			final Object model = obj instanceof EditPart ? ((EditPart) obj).getModel() : obj;
			if (model instanceof IElement && helper.canTransfer((IElement) model))
			{
				elements.add((IElement) model);
			}
		}
		// An empty result is reported as null too, so null always means there is nothing to
		// transfer.
		return elements.isEmpty() ? null : elements;
	}
}
