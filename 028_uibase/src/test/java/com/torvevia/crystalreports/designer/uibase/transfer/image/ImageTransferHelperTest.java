/*
 * Builds a one-picture report and checks what ImageTransferHelper hands out for that picture on
 * the formatted page. A 40 by 30 all-red PNG is written to a temp file and added as a picture to
 * the report header, the formatted pages are requested, and the first formatted picture element
 * found is converted on the document's engine executor. The result must be SWT ImageData whose
 * width and height equal the picture's formatted size converted to pixels, with a red pixel at its
 * centre.
 */
package com.torvevia.crystalreports.designer.uibase.transfer.image;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPictureElement;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

/** A picture of the preview is handed out as image data of its shown size. */
public class ImageTransferHelperTest
{
	@Test
	public void aPreviewPictureBecomesImageDataOfItsSize() throws Exception
	{
		File png = File.createTempFile("pic", ".png");
		png.deleteOnExit();
		// A solid fill means any pixel, including the centre one checked later, must come out red.
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 30);
		ImageIO.write(red, "png", png);
		final MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Report1";
			}
		});
		try
		{
			SectionElement header = document.lookup("reportHeaderSection1", ElementLookups.sectionByName);
			// The picture is placed at 0,0 in a 600 by 450 box; the expected size is read back
			// from the formatted object instead of from these numbers.
			DesignElementFactory.createDefaultPicture(png.getPath(), document).getAddCommand(0, 0, 600, 450, header).execute();
			document.getFormattedDocumentModeller().getValidFormattedPages();
			final IElement picture = find(document.getFormattedDocumentModeller().getFormattedPage());
			assertNotNull(picture);
			// The helper runs through syncExecute on the document's engine executor; the cast to
			// Callable fixes which overload the lambda goes to.
			ImageData data = (ImageData) document.getEngineExecutor().syncExecute((java.util.concurrent.Callable<Object>) () -> ImageTransferHelper.getInstance().getTransferData(Collections.singletonList(picture)));
			IFCMGraphicObject object = ((FormattedPictureElement) picture).getFormattedObject();
			assertEquals(Unit.realToPixels(object.getSize().getWidth()), data.width);
			assertEquals(Unit.realToPixels(object.getSize().getHeight()), data.height);
			// Reads the centre pixel's colour through the palette, so the check holds for both
			// direct and indexed image data.
			assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(data.width / 2, data.height / 2)));
		}
		finally
		{
			document.close();
		}
	}

	/**
	 * Depth-first search that returns the first FormattedPictureElement met, checking an element
	 * before its children; null if the tree holds none.
	 */
	private static IElement find(IElement element)
	{
		if (element instanceof FormattedPictureElement)
			return element;
		List<IElement> children = element.getChildren();
		for (IElement child : children)
		{
			IElement found = find(child);
			if (found != null)
				return found;
		}
		return null;
	}
}
