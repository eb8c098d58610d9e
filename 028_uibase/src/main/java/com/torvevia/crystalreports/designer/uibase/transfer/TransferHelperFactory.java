/*
 * Maps a transfer to the helper that converts elements for it by testing the transfer's class in a
 * fixed order. Element transfers are split by type name first, then text, HTML, RTF and file
 * transfers are checked. Any other transfer gets a shared helper that transfers nothing, never
 * null.
 */
package com.torvevia.crystalreports.designer.uibase.transfer;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.AbstractTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.ElementTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.FileTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.GroupTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.SectionTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.TextTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.html.HTMLTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.rtf.RTFTransferHelper;

import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Finds the helper that turns report elements into the data of a transfer and back.
 */
public final class TransferHelperFactory
{
    /** For transfers no helper knows: it transfers nothing. */
    private static final ITransferHelper<IElement> NONE = new AbstractTransferHelper()
    {
    };

    private TransferHelperFactory()
    {
    }

    public static ITransferHelper<IElement> getTransferHelper(Transfer transfer)
    {
        if (transfer instanceof ElementTransfer)
        {
            // Group and section types get their own helpers, while element, palette and any other
            // type name fall through to the element helper.
            String type = ((ElementTransfer) transfer).getTypeName();
            if (ElementTransfer.GROUP_TYPE.equals(type))
            {
                return GroupTransferHelper.getInstance();
            }
            if (ElementTransfer.SECTION_TYPE.equals(type))
            {
                return SectionTransferHelper.getInstance();
            }
            return ElementTransferHelper.getInstance();
        }
        // The first instanceof check that matches wins, and each check also matches subclasses of
        // that transfer class.
        if (transfer instanceof TextTransfer)
        {
            return TextTransferHelper.getInstance();
        }
        if (transfer instanceof HTMLTransfer)
        {
            return HTMLTransferHelper.getInstance();
        }
        if (transfer instanceof RTFTransfer)
        {
            return RTFTransferHelper.getInstance();
        }
        if (transfer instanceof FileTransfer)
        {
            return FileTransferHelper.getInstance();
        }
        // Callers receive NONE instead of null, so unknown transfers need no null check.
        return NONE;
    }
}
