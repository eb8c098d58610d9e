/*
 * Wraps a blob database field, such as a picture, as a report object that the designer can draw
 * and edit. getRenderer hands back a BlobRenderer that is built with the document's engine
 * executor. Its real renderer looks up the field's blob image attributes through the database
 * controller and picks a metafile or image renderer from the picture type, feeding it the picture
 * bytes. The property bag combines the inherited field-object properties with graphic properties,
 * and the graphic property manager is created lazily on first request.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IBlobFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.IGraphicWithPropertiesElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.rendering.AbstractSimpleRenderer;
import com.torvevia.crystalreports.designer.core.rendering.AbstractTaskedDelegateRenderer;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.rendering.ImageRenderer;
import com.torvevia.crystalreports.designer.core.rendering.MetafileRenderer;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.BlobFieldImageAttributes;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.definition.IBlobFieldObject;
import com.dranetor.sdk.occa.report.definition.PictureType;
import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Arrays;

/**
 * This is a regular ReportObject that contains a Blob field element.  It wraps
 * up creating the true renderer and creating the appropriate tasks for that
 * renderer.
 *
 */
public class BlobObjectElement extends AbstractFieldObjectElement
        implements IBlobFieldObjectElement, IGraphicWithPropertiesElement
{
    /**
     * Stays null until getGraphicPropertyManager first asks for it, then is reused for the life of
     * this element.
     */
    private IGraphicPropertyManager graphicPropertyManager = null;

    /**
     * Create a new BlobObjectElement that contains the field element.
     *
     * @param field
     */
    protected BlobObjectElement(IBlobFieldObject object, FieldElement field, IElement parent)
    {
        super(object, field, parent);
    }

    /**
     * Rendering of a blob object depends on:
     * <ul>
     * <li>Field element.</li>
     * <li>Background Colour</li>
     * </ul>
     */
    public Object getImageId()
    {
        // The id is a two-item list of field element and background colour, so a change to either
        // one gives an id that no longer equals the old one.
        return Arrays.asList(new Object[]
                {
                    getFieldElement(), getBackgroundColor()
                });
    }

    /**
     * Blobs do not re-render.
     *
     */
    public boolean reRenderOnChange()
    {
        return false;
    }

    /**
     * Creates the renderer for the picture data of this blob field.
     *
     * @return IGraphicsRenderer to render this guy in.
     * @exception Exception
     */
    public IGraphics2DRenderer getRenderer() throws Exception
    {
        return new BlobRenderer(this);
    }

    private static class BlobRenderer extends AbstractTaskedDelegateRenderer
    {
        private final BlobObjectElement element;
        BlobRenderer(BlobObjectElement blob)
        {
            // The blob is passed both as the delegate target and stored below, because
            // getRealRenderer needs its type and bytes later.
            super(blob.getDocument().getEngineExecutor(), blob);
            element = blob;
        }

        @Override
        protected AbstractSimpleRenderer getRealRenderer()
        {
            // Reading the bytes or building a renderer can throw checked exceptions, which
            // getRealRenderer cannot declare, so they are wrapped in a RuntimeException.
            try
            {
                // getImageType fetches the attributes again on each call, so a non-metafile blob
                // is looked up twice before the bytes are read.
                if (element.getImageType() == GraphicType.METAFILE)
                {
                    return new MetafileRenderer(element.getBytes());
                }
                else if (element.getImageType() == GraphicType.IMAGE)
                {
                    return new ImageRenderer(element.getBytes());
                }
            } catch (Exception e) {
                //this must be a rendering exception
                throw new RuntimeException(e);
            }
            // Reached for any type other than METAFILE or IMAGE, for example when the picture type
            // is unknown.
            return null;
        }
    }

    static private BlobFieldImageAttributes getBlobAttributes(
            ReportDocument doc, IDBField field)
            throws ReportSDKException
    {
        // Nothing is cached here, so each call goes back to the database controller for fresh
        // attributes.
        return doc.getDatabaseController().getBlobFieldImageAttributes(field);
    }

    private BlobFieldImageAttributes getBlobAttributes() throws ReportSDKException
    {
        // Casts the element's field to IDBField, so the blob must be backed by a database field.
        return getBlobAttributes(this.getDocument(), (IDBField) getField());
    }

    public IGraphicPropertyManager getGraphicPropertyManager()
    {
        if (graphicPropertyManager == null)
        {
            graphicPropertyManager = new GraphicPropertyManager(this);
        }
        return graphicPropertyManager;
    }

    /**
     * Reads the picture data from the blob field image attributes.
     *
     * @return byte[]
     * @throws ReportSDKException
     */
    public byte[] getBytes() throws ReportSDKException
    {
        IByteArray pictureData = getBlobAttributes().getPictureData();
        // Missing picture data yields null rather than an exception, which the renderers then
        // receive as their input.
        return pictureData != null ? pictureData.getBytes() : null;
    }

    private GraphicType getImageType()
    {
        // Starts as unknown so that a failed attribute lookup, whose exception is swallowed, still
        // maps through getGraphicType.
        PictureType type = PictureType.unknown;
        try {
            type = getBlobAttributes().getPictureType();
        } catch (ReportSDKException ex) { }
        return GraphicType.getGraphicType(type);
    }

    public String getDataSourceName()
    {
        return ((IBlobFieldObject) getReportObject()).getDataSourceName();
    }

    /**
     * localizable value
     */
    protected String getBaseNameResource()
    {
        // determine if we are a picture field or another blob field
        FieldValueType type = getField().getType();

        // Only picture fields get the picture base name; every other blob type falls through to
        // the generic blob name.
        if (type == FieldValueType.pictureField)
        {
            // picture field
            return CoreResources.core_unique_name_base_picture;
        }

        // any other blob field
        return CoreResources.core_unique_name_base_blob;
    }

    public IPropertyIdentifier getDataSourcePropertyId()
    {
        return PropertyIdentifier.blobDataSource;
    }

    protected CorePropertyBag createProperties()
    {
        // The inherited field-object properties come first, then the graphic properties are added
        // to the same bag.
        CorePropertyBag bag = super.createProperties();

        // Graphic specific properties
        bag.putAll(GraphicPropertyManager.getGraphicProperties(this));

        return bag;
    }

    public ElementImageID getImageID()
    {
        return ElementImageID.blobField;
    }
}
