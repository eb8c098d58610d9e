/*
 * Builds a new report with one text object in its report header, formats it, and gathers every
 * formatted text element under the formatted page. It then asks a ReportViewerTransferAdapter for
 * the data of each output transfer it offers, the way a copy would, and stores the results in a
 * map that stands for the clipboard. The RTF, HTML and plain-text entries are checked, and the
 * document is closed even when an assertion fails.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.junit.Test;

/** Copying objects of a report view (the preview) hands them out in every transfer the view's adapter offers, as the copy handler does. */
public class ReportViewCopyTest
{
	@Test
	public void aPreviewObjectIsCopiedAsTextHtmlAndRtf() throws Exception
	{
		final MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Report1";
			}
		});
		try
		{
			// The default text object carries the string that the RTF and plain-text checks look
			// for.
			ReportObjectElement text = DefaultElementSettings.createSafeDefaults(document).getDefaultTextElement("Copied text");
			SectionElement header = document.lookup("reportHeaderSection1", ElementLookups.sectionByName);
			// The object is placed at 0,0 in the report header, 1000 wide and 200 high, so it
			// lands on the first formatted page.
			text.getAddCommand(0, 0, 1000, 200, header).execute();
			// The pages are formatted before the page is read, so the page reflects the object
			// just added.
			document.getFormattedDocumentModeller().getValidFormattedPages();
			List<IElement> found = new ArrayList<IElement>();
			collect(document.getFormattedDocumentModeller().getFormattedPage(), found);
			final ReportViewerTransferAdapter adapter = new ReportViewerTransferAdapter();
			// Only transfers that yielded data get an entry, so containsKey shows which transfers
			// produced something.
			final Map<Transfer, Object> clipboard = new HashMap<Transfer, Object>();
			// The assertions read the map after this call returns, so they rely on the run having
			// finished by then.
			document.getEngineExecutor().syncExecute(new Runnable()
			{
				public void run()
				{
					for (Transfer xfer : adapter.getSupportedOutputTransfers())
					{
						// A null selection means the adapter offers nothing for that transfer's
						// helper, and that transfer is skipped.
						List<IElement> selected = adapter.getSelectedElements(new StructuredSelection(found), TransferHelperFactory.getTransferHelper(xfer));
						Object data = selected == null ? null : TransferHelperFactory.getTransferHelper(xfer).getTransferData(selected);
						if (data != null)
							clipboard.put(xfer, data);
					}
				}
			});
			String rtf = (String) clipboard.get(RTFTransfer.getInstance());
			// The failure message shows the RTF that was actually produced, and the text must
			// start with the RTF header.
			assertTrue(String.valueOf(rtf), rtf != null && rtf.startsWith("{\\rtf") && rtf.contains("Copied text"));
			assertTrue(clipboard.containsKey(HTMLTransfer.getInstance()));
			// String.valueOf turns a missing entry into "null", so the test fails on the
			// comparison rather than throwing, and trim ignores surrounding whitespace.
			assertEquals("Copied text", String.valueOf(clipboard.get(TextTransfer.getInstance())).trim());
		}
		finally
		{
			document.close();
		}
	}

	/**
	 * Walks depth first, adding a text element before its children, so nested text elements are
	 * collected too.
	 */
	private static void collect(IElement element, List<IElement> texts)
	{
		if (element instanceof FormattedTextElement)
			texts.add(element);
		for (IElement child : element.getChildren())
			collect(child, texts);
	}
}
