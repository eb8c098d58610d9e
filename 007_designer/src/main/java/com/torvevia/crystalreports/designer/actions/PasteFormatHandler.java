/*
 * Copies the formatting of a report object held on the clipboard onto every selected report object
 * as a single undoable command. A clipboard listener registered in the constructor calls update
 * whenever the clipboard changes, so the handler's state follows both the selection and the
 * clipboard; dispose unregisters it. generateCommand reads the source element from the clipboard
 * in the context of the selected objects' document. It then builds one format-painter command per
 * target and chains them into one compound command.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.FormatPainterCommand;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.MultipleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard.IClipboardListener;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.dnd.Transfer;

public class PasteFormatHandler extends StaticSelectionCommandHandler
{
    private final IClipboardListener clipboardListener = new IClipboardListener()
    {
        public void clipboardChanged()
        {
            // Clipboard changes do not alter the selection, so the handler is refreshed here
            // explicitly.
            update();
        }
    };

    public PasteFormatHandler()
    {
        CrystalClipboard.addListener(clipboardListener);
    }


    /**
     * Returns the first report object decoded from the element transfer on the clipboard, resolved
     * against the given document. Returns null when the clipboard holds no element data or the
     * data decodes to no report objects.
     */
    private IReportObjectElement getSource(ReportDocument doc)
    {
        Transfer xfer = ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element"); //$NON-NLS-1$
        Object xferData = CrystalClipboard.get(xfer);
        if (xferData == null)
        {
            return null;
        }

        // now, we transfer the element using a generic element transfer helper
        // appropriate to the transfer type. Voila.
        //
        ITransferHelper helper = TransferHelperFactory.getTransferHelper(xfer);

        // What we get back are the elements held in the
        // data blob above.
        //
        List<IReportObjectElement> elements = TypesafeGenerator.getList(
            helper.getElements(xferData, doc),
            IReportObjectElement.class,
            false);
        if (elements != null && elements.size() > 0)
        {
            return elements.get(0);
        }
        return null;
    }

    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new PasteFormatSelectionAdapter();
    }

    /**
     * Accepts any number of selected objects, as long as each one can take copied formatting.
     */
    public static class PasteFormatSelectionAdapter extends MultipleElementSelectionAdapter
    {
        protected boolean canHandle(Object target)
        {
            return target instanceof IReportObjectElement;
        }
    }

    protected CoreCommand generateCommand(List elements)
    {
        assert elements != null && elements.size() > 0;

        // The document of the first selected object is used for decoding the clipboard and for
        // every painter command, so all targets are assumed to belong to that document.
        ReportDocument document = ((IReportObjectElement) elements.get(0)).getDocument();

        IReportObjectElement source = getSource(document);

        // With nothing usable on the clipboard no command is built and nothing is pasted.
        if (source == null)
        {
            return null;
        }

        // Starts as null and grows by one painter command per target; for three selected objects
        // the result combines three commands that all use the same source.
        CoreCommand command = null;
        Iterator iter = elements.iterator();
        while (iter.hasNext())
        {
            IReportObjectElement target = (IReportObjectElement) iter.next();

            FormatPainterCommand cmd = new FormatPainterCommand(
                    source,
                    target,
                    document);
            // since every command is obtained via the CoreCommandFactory,
            // we just have to assume that it is not null.
            //
            command = CoreCommandFactory.addCommand(command, CoreCommandFactory
                    .createCommand(cmd));
        }

        return command;
    }

    public void dispose()
    {
        // The listener is removed first so a clipboard change cannot trigger an update on a
        // handler that is being disposed.
        CrystalClipboard.removeListener(clipboardListener);
        super.dispose();
    }
}
