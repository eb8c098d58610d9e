package com.torvevia.crystalreports.designer.uibase.transfer.image;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.core.transfer.AbstractTransferHelper;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.reports.common.DIBEncoder;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;

/**
 * Singleton helper that turns a single formatted graphic element into SWT image data for transfer;
 * all other selections yield null.
 */
public class ImageTransferHelper extends AbstractTransferHelper
{
	//
	// Statics
	//

	/** Singleton. */
	private static final ImageTransferHelper s_instance = new ImageTransferHelper();

	//
	// Constructors
	//

	/** Singleton. */
	private ImageTransferHelper()
	{
	}

	/**
	 * Retrieves the only instance of this helper.
	 * 
	 * @return the only instance of this helper.
	 */
	public static ImageTransferHelper getInstance()
	{
		return s_instance;
	}

	/**
	 * Returns whether the element is a formatted graphic object.
	 */
	public boolean canTransfer(IElement element)
	{
		if (!(element instanceof FormattedElement))
		{
			return false;
		}

		FormattedElement fmtElement = (FormattedElement) element;
		return (fmtElement.getFormattedObject() instanceof IFCMGraphicObject);
	}

	/**
	 * Returns the image data of a single graphic element, or null.
	 */
	public Object getTransferData(List<IElement> elements)
	{
		// Only a selection of exactly one element can be transferred; empty or multiple selections
		// give null.
		if (elements.size() != 1)
		{
			return null;
		}
		IElement element = elements.get(0);
		if (!canTransfer(element))
		{
			return null;
		}
		// The formatted object is read on the engine thread, which the executor check asserts when
		// assertions are enabled.
		assert (element.getDocument().getEngineExecutor().dumpThreadCheck());

		IFCMGraphicObject graphicObject = (IFCMGraphicObject) ((FormattedElement) element).getFormattedObject();
		ICrystalImage image = graphicObject.getImage();
		if (image == null)
		{
			return null;
		}

		InputStream in = null;
		// Render the image at its pixel size and encode it as a bitmap stream.
		TwipSize ts = graphicObject.getSize();
		// The twip size is converted to pixels so the rendered image matches the element's
		// displayed size.
		Dimension size = new Dimension(Unit.realToPixels(ts.cx), Unit.realToPixels(ts.cy));
		// A white background fills any transparent area of the rendered image.
		Image img = image.getImage(size, Color.WHITE);
		if (img != null)
		{
			DIBEncoder enc = new DIBEncoder(img, image.getResolution());
			in = new ByteArrayInputStream(enc.getBitmapData());
			// The encoded bitmap bytes are parsed back into SWT ImageData, the form returned to
			// the caller.
			return new ImageData(in);
		}
		return null;
	}
}
