/*
 * Presents a Flash report object as a designer element. Its location is the SWF URL, or the file
 * location when the URL is empty. It draws on the canvas only through its fallback image: that
 * image's bytes, its picture type and the background colour decide the renderer and the cache id.
 * Hyperlink, report-part bookmark, keep-together, horizontal-page repeat and can-grow properties
 * are removed, and the hyperlink text formula bridge is removed as well.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFlashElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.rendering.ImageRenderer;
import com.torvevia.crystalreports.designer.core.rendering.MetafileRenderer;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.FlashObject;
import com.dranetor.sdk.occa.report.definition.IFlashObject;
import com.dranetor.sdk.occa.report.definition.PictureType;
import com.dranetor.sdk.occa.report.lib.IByteArray;

import java.util.Arrays;
import java.util.Map;

public class FlashElement
	extends ReportObjectElement
	implements IFlashElement, IGraphicBasedElement
{

    protected FlashElement(IFlashObject object, IElement parent)
    {
        super(object, parent);
    }

    public String getDisplayName()
    {
        return CoreResources.core_element_name_flash_element;
    }

    /**
     * A null or zero-length SWF URL falls back to the SWF file location, which may itself be null.
     */
    public String getFlashURL()
    {
        FlashObject flashObject = (FlashObject)getReportObject();
        String url = flashObject.getSwfURL();
        if(url == null || url.length() == 0)
            url = flashObject.getSwfFileLocation();
        return url;
    }

    private IByteArray getFallBackImage()
    {
        return ((FlashObject)getReportObject()).getFallBackImage();
    }

    private PictureType getFallBackImageType()
    {
        return ((FlashObject)getReportObject()).getFallBackImageType();
    }

    /**
     * Returns the fallback image bytes, or null when the object has no fallback image.
     */
    public byte[] getBytes()
    {
        IByteArray pictureData = getFallBackImage();
        if(pictureData != null)
            return pictureData.getBytes();
        else
            return null;
    }

    /**
     * The id pairs the hash code of the array returned by getBytes with the background color, so a
     * colour change yields a different id. It is null when there is no fallback image.
     */
    public Object getImageId()
    {
        if(getBytes() != null)
            return Arrays.asList(new Object[] {
                Integer.valueOf(getBytes().hashCode()), getBackgroundColor()
            });
        else
            return null;
    }

    /**
     * The renderer is chosen by the fallback image's picture type: metafile data gets a metafile
     * renderer, and other image data gets an image renderer. Any other type yields null.
     */
    public IGraphics2DRenderer getRenderer()
        throws Exception
    {
        GraphicType g = GraphicType.getGraphicType(getFallBackImageType());
        if(g == GraphicType.METAFILE)
            return new MetafileRenderer(getBytes());
        if(g == GraphicType.IMAGE)
            return new ImageRenderer(getBytes());
        else
            return null;
    }

    public boolean reRenderOnChange()
    {
        return true;
    }

    protected Map getFormulaBridges()
    {
        Map formulaBridges = super.getFormulaBridges();
        formulaBridges.remove(PropertyIdentifier.hyperlinkText);
        return formulaBridges;
    }

    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        bag.remove(PropertyIdentifier.hyperlinkText);
        bag.remove(PropertyIdentifier.hyperlinkType);
        bag.remove(getHyperlinkTypeDescriptor());
        bag.remove(PropertyIdentifier.reportPartBookmarkDataContext);
        bag.remove(PropertyIdentifier.reportPartBookmarkName);
        bag.remove(PropertyIdentifier.reportPartBookmarkReportURI);
        bag.remove(PropertyIdentifier.keepTogether);
        bag.remove(PropertyIdentifier.repeatOnHorizontalPages);
        bag.remove(PropertyIdentifier.canGrow);
        return bag;
    }
}
