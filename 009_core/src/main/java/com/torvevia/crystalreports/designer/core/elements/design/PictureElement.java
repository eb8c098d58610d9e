package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.IGraphicWithPropertiesElement;
import com.torvevia.crystalreports.designer.core.elements.IPictureElement;
import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.rendering.ImageRenderer;
import com.torvevia.crystalreports.designer.core.rendering.MetafileRenderer;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.FileHelper;
import com.dranetor.reports.common.CrystalImage;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.ImageFormat;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IPictureObject;
import com.dranetor.sdk.occa.report.definition.PictureObject;
import com.dranetor.sdk.occa.report.definition.PictureType;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;

/**
 * Picture (graphic image) element for the Design Model.
 */
public class PictureElement extends ReportObjectElement implements IPictureElement, IGraphicWithPropertiesElement {

    /**
     * The graphic property manager. Manages objects properties
     */
    private IGraphicPropertyManager graphicPropertyManager = null;

    /**
     * Smallest width or height, in the same units as the original TwipSize, that cropping may
     * leave visible.
     */
    private static final int minCroppedDimension = 10;

    /**
     * Creates a PictureElement from an LE engine picture object.
     * 
     * <p>
     * The model object must be a {@link IPictureObject}.
     * 
     * @param obj
     *            the model object to contain
     * @param parent
     *            the parent element or null if it has no parent
     */
    protected PictureElement(IPictureObject obj, IElement parent) {
        super(obj, parent);
    }

    /**
     * Creates a PictureElement from an image (.bmp,.wmg,.png,...) file.
     * 
     * @param filename
     *            the absolute path to the image file
     * @param parent the parent/owner.
     * @return a new element.
     * @throws ReportSDKException
     *             if an error occured during the creation.
     */
    protected static PictureElement create(final String filename, final ReportDocument parent) throws ReportSDKException {
        final IPictureObject obj = new PictureObject();
        setImage(obj, filename);
        // A new picture starts at its natural size, using the original dimensions set by setImage.
        obj.setHeight(obj.getOriginalHeight());
        obj.setWidth(obj.getOriginalWidth());
        return new PictureElement(obj, parent);
    }

    /**
     * {@inheritDoc}
     * 
     * @see IImageRenderable#getImageId()
     */
    public Object getImageId() {
        // The identity combines the hash of the current byte array with the background colour, so
        // a changed colour yields a different id. It calls getBytes().hashCode(), so picture data
        // must not be null here.
        return Arrays.asList(new Object[] { new Integer(getBytes().hashCode()), getBackgroundColor() });
    }

    /**
     * {@inheritDoc}
     * 
     * @see IImageRenderable#reRenderOnChange()
     */
    public boolean reRenderOnChange() {
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see IImageRenderable#getRenderer()
     */
    public IGraphics2DRenderer getRenderer() throws Exception {
        // Only metafile and raster image types have a renderer; any other type returns null.
        if (getImageType() == GraphicType.METAFILE) {
            return new MetafileRenderer(getBytes());
        } else if (getImageType() == GraphicType.IMAGE) {
            return new ImageRenderer(getBytes());
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getBaseNameResource()
     */
    @Override
    protected String getBaseNameResource() {
        return CoreResources.core_unique_name_base_picture;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    @Override
    public String getDisplayName() {
        return CoreResources.core_element_name_picture_element;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicWithPropertiesElement#getGraphicPropertyManager()
     */
    public IGraphicPropertyManager getGraphicPropertyManager() {
        // Created lazily on first request and reused after that.
        if (graphicPropertyManager == null) {
            graphicPropertyManager = new GraphicPropertyManager(this);
        }
        return graphicPropertyManager;
    }

    /**
     * {@inheritDoc}
     * 
     * @see IPictureElement#getBytes()
     */
    public byte[] getBytes() {
        // Returns null when the picture object holds no data.
        final IByteArray byteArray = ((IPictureObject) getReportObject()).getPictureData();
        if (byteArray != null) {
            return byteArray.getBytes();
        } else {
            return null;
        }
    }

    /**
     * Validate if this pictureObject have valid cropping dimension
     * 
     * @param picObj
     *            picture Object to validate.
     * @param originalSize
     *            size of original picture.
     */
    private static void validatePictureCropping(final IPictureObject picObj, final TwipSize originalSize){

		int bottomCrop = picObj.getPictureFormat().getBottomCropping();
		int topCrop = picObj.getPictureFormat().getTopCropping();
		int rightCrop = picObj.getPictureFormat().getRightCropping();
		int leftCrop = picObj.getPictureFormat().getLeftCropping();

		// Largest total horizontal crop allowed: original width minus minCroppedDimension, floored
		// at 0. For a width of 100 this is 90, leaving at least 10 visible; for a width of 8 it is
		// 0, so any positive crop is reset.
		int xMaxCropping = (originalSize.getWidth() - minCroppedDimension) > 0 ? originalSize.getWidth() - minCroppedDimension
																			   : 0;		
		// Each side is checked on its own and an oversized crop is cleared; the sum of the
		// remaining crops is then checked. With a limit of 90, left 50 and right 50 fail only the
		// sum, so both are cleared.
		if ((leftCrop > xMaxCropping) && (leftCrop > 0)) {
			picObj.getPictureFormat().setLeftCropping(0);
			leftCrop = 0;
		}
		if ((rightCrop > xMaxCropping) && (rightCrop > 0)) {
			picObj.getPictureFormat().setRightCropping(0);
			rightCrop = 0;
		}
		if ((leftCrop + rightCrop > xMaxCropping) && (leftCrop + rightCrop > 0)) {
			picObj.getPictureFormat().setLeftCropping(0);
			picObj.getPictureFormat().setRightCropping(0);
		}

		// Same rule vertically: a limit of height minus minCroppedDimension, floored at 0, with
		// top checked before bottom and then their sum.
		int yMaxCropping = (originalSize.getHeight() - minCroppedDimension) > 0 ? originalSize.getHeight() - minCroppedDimension
																			    : 0;
		if ((topCrop > yMaxCropping) && (topCrop > 0)) {
			picObj.getPictureFormat().setTopCropping(0);
			topCrop = 0;
		}
		if ((bottomCrop > yMaxCropping) && (bottomCrop > 0)) {
			picObj.getPictureFormat().setBottomCropping(0);
			bottomCrop = 0;
		}
		if ((topCrop + bottomCrop > yMaxCropping) && (topCrop + bottomCrop > 0)) {
			picObj.getPictureFormat().setTopCropping(0);
			picObj.getPictureFormat().setBottomCropping(0);			
		}
	}
    
    /**
     * Sets the picture image from a file.
     * 
     * @param obj
     *            the corresponding LE picture object in which this element set
     *            the image.
     * @param filename
     *            the path to the image file.
     * @throws ReportSDKException
     *             if an error occured during the processing.
     */
    private static void setImage(final IPictureObject obj, final String filename) throws ReportSDKException {

        assert filename != null;

        byte[] imageData = null;
        try {
            imageData = FileHelper.getBytes(filename);

        } catch (IOException e) {
            // A read failure is rethrown as a ReportSDKException, so callers handle a single
            // exception type.
            ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
        }

        // A null result means the bytes are not a recognised image format. This throws before the
        // picture type, size or data of obj are changed.
        final ICrystalImage img = CrystalImage.createImage(imageData);
        if (img == null) {
            ReportSDKException.throwReportSDKException(-2147213284, MessageFormat.format(CoreResources.core_error_picture_undeterminate, filename));
        }
        // When the first supported format is not one of the listed formats, the type is stored as
        // PictureType.unknown rather than failing.
        obj.setPictureType(getPictureTypeForImage(img));

        final TwipSize originalSize = img.getSize();
        // Cropping is checked against the new image's size before the original dimensions are
        // stored, so crops kept from a previous, larger picture cannot exceed the replacement.
        validatePictureCropping(obj, originalSize);
        obj.setOriginalWidth(originalSize.getWidth());
        obj.setOriginalHeight(originalSize.getHeight());

        final IByteArray pictureData = new ByteArray(imageData);
        obj.setPictureData(pictureData);
    }

    /**
     * Returns the PictureType of a given image.
     * 
     * @param img
     *            the image for which to retrieve the {@link PictureType}.
     * @return the corresponding PictureType or {@link PictureType#unknown} if
     *         the type could not be retrieved.
     */
    private static final PictureType getPictureTypeForImage(final ICrystalImage img) {

        // Only the first supported format decides the type; later entries are ignored. An empty
        // array gives unknown.
        final ImageFormat[] imageFormats = img.getSupportedImageFormats();
        if (imageFormats.length != 0) {
            final ImageFormat main = imageFormats[0];
            assert main != null;
            if (ImageFormat.EMF.equals(main)) {
                return PictureType.emf;
            } else if (ImageFormat.WMF.equals(main)) {
                return PictureType.wmf;
            } else if (ImageFormat.DIB.equals(main)) {
                return PictureType.dib;
            } else if (ImageFormat.JPEG.equals(main)) {
                return PictureType.jpg;
            } else if (ImageFormat.PNG.equals(main)) {
                return PictureType.png;
            }
        }
        return PictureType.unknown;
    }

    /**
     * Returns the image type for this element.
     * 
     * @return the {@link GraphicType} matching the picture type of the
     *         underlying picture object
     */
    private GraphicType getImageType() {

        final IPictureObject pic = (IPictureObject) getReportObject();
        final PictureType pictype = pic.getPictureType();
        return GraphicType.getGraphicType(pictype);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.design.AbstractElement#createProperties()
     */
    @Override
    protected CorePropertyBag createProperties() {
        final CorePropertyBag bag = super.createProperties();
        bag.putAll(GraphicPropertyManager.getGraphicProperties(this));
        return bag;

    }

    /**
     * Returns a propertyValue for the source file associated with this
     * PictureElement.
     * 
     * @return the propertyValue.
     */
    public BridgedPropertyValue getPictureSourceProperty() {
        return new BridgedPropertyValue(PropertyIdentifier.pictureData, pictureSourceBridge, this);
    }

    /**
     * PropertyBridge for the picture source
     */
    private static final IPropertyBridge pictureSourceBridge = new AbstractPropertyBridge() {
        protected void set(final Object value) throws ReportSDKException {
            // we have to clone the element and then able to modify the
            // original
            final PictureElement toModify = (PictureElement) getElement().clone();
            PictureElement.setImage((IPictureObject) toModify.getReportObject(), (String) value);
            getElement().doModify(toModify);
        }

        // This bridge is only written to; reading it is not expected.
        protected Object get() {
            assert false;
            return null;
        }
    };

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.design.FormulaOwnerElement#getFormulaBridges()
     */
    @Override
    protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges() {
        final Map<PropertyIdentifier, IPropertyBridge> formulaBridges = super.getFormulaBridges();
        // Adds the graphic location formula to the inherited bridges, so it is editable like the
        // base formula properties.
        formulaBridges.put(PropertyIdentifier.graphicLocation, graphicLocationFormulaBridge);
        return formulaBridges;
    }

    /**
     * FormulaBridge for graphicLocation property
     */
    private static final IPropertyBridge graphicLocationFormulaBridge = new ReportObjectElement.ReportObjectPropertyBridge() {

        @Override
        protected Object get() {

            return ((PictureObject) getReportObject()).getGraphicLocationFormula();
        }

        @Override
        protected void set(final Object formula) {
            // Null clears the formula; any other value must be an IConditionFormula.
            assert null == formula || formula instanceof IConditionFormula;
            ((PictureObject) getReportObject()).setGraphicLocationFormula((IConditionFormula) formula);
        }
    };

    /**
     * {@inheritDoc}
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    @Override
    public ElementImageID getImageID() {
        return ElementImageID.picture;
    }
}
