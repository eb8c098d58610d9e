/*
 * Copies the display text of the group tree's selected element to the clipboard as plain text.
 * selectionChanged works out the text in advance with a new label provider bound to the active
 * document's formatted modeller. run only places that stored string, so it does nothing if no
 * qualifying selection has been seen.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;
import com.torvevia.crystalreports.swtutilities.clipboard.ClipboardTransferData;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Copy drill down group tree (as text) to clipboard.
 *
 */
public class GroupTreeCopyHandler extends DocumentAwareHandler implements ISelectionListener
{
    private String textToCopy;
    
    public void run(ExecutionEvent event)
    {
        if ( textToCopy == null )
            return;
        
        ClipboardTransferData xferData = new ClipboardTransferData();
        xferData.put(TextTransfer.getInstance(), textToCopy);
        // The transfer is handed to the clipboard only when it holds data.
        if ( !xferData.isEmpty() )
        {
            CrystalClipboard.put(xferData);
        }
        
        
    }

    /*
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Reset before any check, so a non-structured selection or a missing document leaves
        // nothing to copy.
        textToCopy = null;

        ILabelProvider labelProvider = null;
        if ( (selection instanceof StructuredSelection) && (getDocument() != null) )
            labelProvider = new GroupTreeLabelProvider(getDocument().getFormattedDocumentModeller());
        else
            return;

        // Only the first selected element is copied.
        textToCopy = labelProvider.getText(((StructuredSelection)selection).getFirstElement());
    }

}
