/*
 * Each test builds a new report, adds one object to the first detail section, and draws the
 * current formatted page with SinglePageRenderer into an 800 by 600 image. It then counts the
 * pixels that lie close to an expected colour. render sizes a figure to the page in pixels and
 * draws through a Graphics2DToSWTConverter. It requires the renderer's callback to report TRUE
 * before it reads the image back as ImageData. count compares each pixel with a colour component
 * by component, within a tolerance.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.uibase.image.Graphics2DToSWTConverter;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The page views draw a page of the report as an image: a text object's text and a picture's pixels show on it.
 */
public class SinglePageRendererTest
{
	@Test
	public void aPageWithTextRendersTheText() throws Exception
	{
		// SWT images need a display on this thread.
		Display.getDefault();
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Render";
			}
		});
		try
		{
			// The text is cloned from the defaults and placed at 0,0 in the detail section, 3000
			// wide and 400 high.
			DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(document);
			((ReportObjectElement) settings.getDefaultTextElement("WWWWWWWW").clone()).getAddCommand(0, 0, 3000, 400,
				document.lookup("detailSection1", ElementLookups.sectionByName)).execute();
			// A pixel counts as dark only when all three components are below 100; for example
			// (40,40,40) counts and (120,0,0) does not.
			ImageData data = render(document);
			assertTrue("dark pixels: " + count(data, new RGB(0, 0, 0), 100), count(data, new RGB(0, 0, 0), 100) > 50);
			// the page is white on the grey around it
			assertEquals(255, data.palette.getRGB(data.getPixel(5, 5)).red);
		}
		finally
		{
			document.close();
		}
	}

	@Test
	public void aPageWithAPictureShowsItsPixels() throws Exception
	{
		Display.getDefault();
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Picture";
			}
		});
		try
		{
			// A 20 by 20 image filled with pure red, written to a temporary PNG that the picture
			// object loads.
			BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = red.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 20, 20);
			g.dispose();
			File file = File.createTempFile("picture", ".png");
			file.deleteOnExit();
			ImageIO.write(red, "png", file);
			// The picture is placed at 0,0 in the detail section and sized 600 by 600, so it
			// covers many output pixels.
			DesignElementFactory.createDefaultPicture(file.getPath(), document).getAddCommand(0, 0, 600, 600,
				document.lookup("detailSection1", ElementLookups.sectionByName)).execute();
			// With a distance of 60, red must be above 195 and green and blue below 60, for more
			// than 100 pixels.
			assertTrue(count(render(document), new RGB(255, 0, 0), 60) > 100);
		}
		finally
		{
			document.close();
		}
	}

	/** the current page drawn as the page views draw it */
	private static ImageData render(MainReportDocument document) throws Exception
	{
		// The pages are formatted before the current page is taken.
		FormattedReportElement page = document.getFormattedDocumentModeller().getValidFormattedPages().getCurrentPage();
		// the page figure's bounds, in pixels, as the view's buddy figure gives them
		Figure buddy = new Figure();
		// The page's width and height are converted with Unit.realToPixels and used as the
		// figure's size.
		buddy.setBounds(new Rectangle(0, 0, Unit.realToPixels(page.getWidth()), Unit.realToPixels(page.getHeight())));
		Graphics2DToSWTConverter canvas = Graphics2DToSWTConverter.getInstance(null);
		final Object[] result = new Object[1];
		// The target is 800 by 600, and the scale passed is the reciprocal of
		// Unit.pixelToTwipMultiplier.
		new SinglePageRenderer(page, buddy).render(canvas, 800, 600, 1 / Unit.pixelToTwipMultiplier(), new IGraphics2DRenderer.IGraphics2DRendererCallback()
		{
			public void renderingComplete(Object info)
			{
				// The callback can only write through a final reference, so it writes into a
				// one-element array.
				result[0] = info;
			}
		});
		// If the callback was never called, result[0] stays null and the test fails here instead
		// of reading an empty image.
		assertEquals(Boolean.TRUE, result[0]);
		Image image = canvas.createImage();
		// The pixel data is copied out before the SWT image is disposed, and the ImageData remains
		// usable afterwards.
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	/** the pixels whose colour is within the distance of each of the colour's components */
	private static int count(ImageData data, RGB colour, int distance)
	{
		int count = 0;
		for (int y = 0; y < data.height; y++)
		{
			for (int x = 0; x < data.width; x++)
			{
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				// The comparison is strict, so a component exactly the distance away is not
				// counted.
				if (Math.abs(rgb.red - colour.red) < distance && Math.abs(rgb.green - colour.green) < distance && Math.abs(rgb.blue - colour.blue) < distance)
				{
					count++;
				}
			}
		}
		return count;
	}
}
