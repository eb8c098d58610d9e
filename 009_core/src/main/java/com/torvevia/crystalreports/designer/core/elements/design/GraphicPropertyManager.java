/*
 * Exposes a graphic report object's picture cropping, original size and x/y scaling as bridged
 * properties for the designer's property bag, and reads them back through the same bridges. The
 * bridges are static and shared by every element; each call is bound to an element, either by
 * passing it to get or by wrapping it in a BridgedPropertyValue. Changing a crop first records the
 * current scale and then calls setXScaling or setYScaling to recompute the size from that scale
 * and the new cropped extent. Top and left crop changes also move the object so that its bottom or
 * right edge stays where it was. The validators turn the original size, the opposite crop and the
 * element size limits into allowed ranges.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.ISizableElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.dranetor.sdk.occa.report.definition.IGraphicObject;

/**
 * This class is used to manage all the graphic specific properties applicable to
 * graphic based elements.
 * 
 */
class GraphicPropertyManager implements IGraphicPropertyManager
{
    /** The minimum cropping size for cropping. */
    private static final int minCroppedDimension = 10;
    
    /** Maximum scaling factor */
    private static final int maxScalingFactor = 2000;
    
    /** The graphic that this class is keeping state information for. */
    private IGraphicBasedElement myElement;
    
    /**
     * Construct a graphic property manager for the given
     * graphic element
     * 
     * @param myElement the GraphicElement to which this instance is applied.
     */
    public GraphicPropertyManager(IGraphicBasedElement myElement)
    {
        // The getters below pass this element to the shared static bridges, so every read goes to
        // this element's own report object.
        this.myElement = myElement;
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager#getBottomCropping()
     */
    public int getBottomCropping()
    {
        // The bridge's get boxes the SDK crop value as an Integer, so it is unboxed here; the
        // scaling getters below do the same with a Double.
        return ((Integer)bottomCroppingBridge.get(myElement)).intValue();
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager#getLeftCropping()
     */
    public int getLeftCropping()
    {
        return ((Integer)leftCroppingBridge.get(myElement)).intValue();
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager#getRightCropping()
     */
    public int getRightCropping()
    {
        return ((Integer)rightCroppingBridge.get(myElement)).intValue();
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager#getTopCropping()
     */
    public int getTopCropping()
    {
        return ((Integer)topCroppingBridge.get(myElement)).intValue();
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager#getXscaling()
     */
    public double getXscaling()
    {
        return ((Double)xScalingBridge.get(myElement)).doubleValue();
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager#getYscaling()
     */
    public double getYscaling()
    {
        return ((Double)yScalingBridge.get(myElement)).doubleValue();
    }
    
    /**
     * Return a CorePropertyBag containing values and bridges for the properties
     * on the given GraphicElement's graphic object.
     * 
     * @param graphic the GraphicElement to obtain properties for
     * @return a CorePropertyBag containing the bridged values for the given
     * GraphicElement
     */
    protected static CorePropertyBag getGraphicProperties(ReportObjectElement graphic)
    {
        // These asserts run only when assertions are enabled; without them, a report object that
        // is not an IGraphicObject fails with a ClassCastException at the first bridge cast.
        assert graphic != null;
        assert (graphic.getReportObject() instanceof IGraphicObject);
        CorePropertyBag bag = new CorePropertyBag();
        
        bag.put(new BridgedPropertyValue(PropertyIdentifier.bottomCropping, bottomCroppingBridge, graphic));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.topCropping, topCroppingBridge, graphic));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.leftCropping, leftCroppingBridge, graphic));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.rightCropping, rightCroppingBridge, graphic));
        // Only these two entries pass the extra true flag; their bridges' set does nothing but
        // assert false, so these values are not meant to be written through the bag.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.originalHeight, originalHeightBridge, graphic, true));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.originalWidth, originalWidthBridge, graphic, true));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.xScaling, xScalingBridge, graphic));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.yScaling, yScalingBridge, graphic));
        return bag;
    }
    
    /** Bridge for the bottom picture cropping property. */
    private static final IPropertyBridge bottomCroppingBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            IGraphicObject obj = (IGraphicObject)getReportObject();
            // The scale must be read before the crop changes, because setYScaling rebuilds the
            // height from it; e.g. scale 1.5, original height 3000, top crop 0, bottom crop raised
            // from 0 to 1000 gives height 1.5 * 2000 = 3000.
            double vScale = obj.getYscaling();
            obj.getPictureFormat().setBottomCropping(((Integer)value).intValue());
            setYScaling(obj, vScale);
        }
        
        protected Object get()
        {
            return new Integer(((IGraphicObject)getReportObject()).getPictureFormat().getBottomCropping());
        }
        
        public ResourceMessage isValid(Object value)
        {
            int originalHeight = ((IGraphicObject)getReportObject()).getOriginalHeight();
            int topCrop = ((IGraphicObject)getReportObject()).getPictureFormat().getTopCropping();
            // The lower bound is exclusive and may be far below zero, so negative crops pass; the
            // inclusive upper bound leaves at least minCroppedDimension of height uncropped, e.g.
            // height 5000 and top crop 1000 allow values up to 3990. A negative top crop counts as
            // 0 in the upper bound.
            int minCrop = originalHeight - topCrop - 114000;
            return PropertyValidator.isBetween(value, minCrop, false, originalHeight - Math.max(topCrop, 0) - minCroppedDimension, true, false);
        }
    };
    
    /** Bridge for the top picture cropping property. */
    private static final IPropertyBridge topCroppingBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            IGraphicObject obj = (IGraphicObject)getReportObject();
            double vScale = obj.getYscaling();
            // The bottom edge is saved before the crop and height change so the top can be moved
            // to keep it fixed; e.g. top 500, height 2000 gives bottom 2500, and a new height of
            // 1500 puts the top at 1000.
            int bottom = obj.getTop() + obj.getHeight();
            obj.getPictureFormat().setTopCropping(((Integer)value).intValue());
            setYScaling(obj, vScale);
            
            int newTop = (bottom - obj.getHeight());
            // The clamp stops the top from going negative; e.g. a new height of 3000 against
            // bottom 2500 gives -500, the top stays at 0 and the bottom edge moves down instead.
            obj.setTop(Math.max(0, newTop));
        }
        
        protected Object get()
        {
            return new Integer(((IGraphicObject)getReportObject()).getPictureFormat().getTopCropping());
        }
        
        public ResourceMessage isValid(Object value)
        {
            int originalHeight = ((IGraphicObject)getReportObject()).getOriginalHeight();
            int bottomCrop = ((IGraphicObject)getReportObject()).getPictureFormat().getBottomCropping();
            int minCrop = originalHeight - bottomCrop - 114000;
            // Mirrors the bottom crop check with the roles of top and bottom swapped.
            return PropertyValidator.isBetween(value, minCrop, false, originalHeight - Math.max(bottomCrop, 0) - minCroppedDimension, true, false);
        }
    };
    
    /** Bridge for the left picture cropping property. */
    private static final IPropertyBridge leftCroppingBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            IGraphicObject obj = (IGraphicObject)getReportObject();
            double hScale = obj.getXscaling();
            // The right edge is saved so the left can move after the width is rebuilt; the left is
            // clamped at 0 the same way as the top.
            int right = obj.getLeft() + obj.getWidth();
            obj.getPictureFormat().setLeftCropping(((Integer)value).intValue());
            setXScaling(obj, hScale);
            
            int newLeft = (right - obj.getWidth());
            obj.setLeft(Math.max(0, newLeft));
        }
        
        protected Object get()
        {
            return new Integer(((IGraphicObject)getReportObject()).getPictureFormat().getLeftCropping());
        }
        
        public ResourceMessage isValid(Object value)
        {
            int originalWidth = ((IGraphicObject)getReportObject()).getOriginalWidth();
            int rightCrop = ((IGraphicObject)getReportObject()).getPictureFormat().getRightCropping();
            int minCrop = originalWidth - rightCrop - 114000;
            // Mirrors the top and bottom crop checks for width, using the current right crop.
            return PropertyValidator.isBetween(value, minCrop, false, originalWidth - Math.max(rightCrop, 0) - minCroppedDimension, true, false);
        }
    };
    
    /** Bridge for the right picture cropping property. */
    private static final IPropertyBridge rightCroppingBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            // Only the width is rebuilt here and the left is left unchanged, so a change to the
            // right crop moves the right edge.
            IGraphicObject obj = (IGraphicObject)getReportObject();
            double hScale = obj.getXscaling();
            obj.getPictureFormat().setRightCropping(((Integer)value).intValue());
            setXScaling(obj, hScale);
        }
        
        protected Object get()
        {
            return new Integer(((IGraphicObject)getReportObject()).getPictureFormat().getRightCropping());
        }
        
        public ResourceMessage isValid(Object value)
        {
            int originalWidth = ((IGraphicObject)getReportObject()).getOriginalWidth();
            int leftCrop = ((IGraphicObject)getReportObject()).getPictureFormat().getLeftCropping();
            int minCrop = originalWidth - leftCrop - 114000;
            // Same range rule as the left crop, with the left crop as the opposite side.
            return PropertyValidator.isBetween(value, minCrop, false, originalWidth - Math.max(leftCrop, 0) - minCroppedDimension, true, false);
        }
    };
    
    /** Bridge for the original picture height property. */
    private static final IPropertyBridge originalHeightBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            // With assertions disabled, a write is silently ignored and the original height stays
            // as the SDK reports it.
            assert (false);
        }
        
        protected Object get()
        {
            return new Integer(((IGraphicObject)getReportObject()).getOriginalHeight());
        }
    };
    
    /** Bridge for the original picture width property. */
    private static final IPropertyBridge originalWidthBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            assert (false);
        }
        
        protected Object get()
        {
            return new Integer(((IGraphicObject)getReportObject()).getOriginalWidth());
        }
    };
    
    /**
     * Set the xScaling of the graphic object to the specified value.
     * 
     * @param obj the IGraphicObject to modify
     * @param scaleFactor the new scaling factor
     */
    private static final void setXScaling(IGraphicObject obj, double scaleFactor)
    {
        // the scaling is applied by resizing the object relative to its cropped original width
        double originalWidth = obj.getOriginalWidth();
        // Both horizontal crops are subtracted and the product is truncated by the int cast; e.g.
        // scale 0.5, original width 1001 and no crops gives width 500.
        int lCropping = obj.getPictureFormat().getLeftCropping();
        int rCropping = obj.getPictureFormat().getRightCropping();
        obj.setWidth((int)(scaleFactor * (originalWidth - lCropping - rCropping)));
    }

    /** Bridge for the xScaling property. */
    private static final IPropertyBridge xScalingBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            // Stores nothing itself; the scale takes effect only as the width that setXScaling
            // computes from the cropped width.
            setXScaling((IGraphicObject)getReportObject(), ((Double)value).doubleValue());
        }
        
        protected Object get()
        {
            return new Double(((IGraphicObject)getReportObject()).getXscaling());
        }
        
        public ResourceMessage isValid(Object value)
        {
            // A value equal to the current scale is accepted without a range check, so re-applying
            // an unchanged value never fails validation.
            if (get().equals(value))
            {
                return null;
            }
            
            // The original width is read through its bridge bound to this element, which yields
            // the same value as getOriginalWidth on the report object.
            int originalWidth = ((Integer)originalWidthBridge.get(getElement())).intValue();
            int lCropping = ((IGraphicObject)getReportObject()).getPictureFormat().getLeftCropping();
            int rCropping = ((IGraphicObject)getReportObject()).getPictureFormat().getRightCropping();
            // The limits are the element's minimum and maximum widths divided by the cropped width
            // and multiplied by 100, e.g. a cropped width of 2000 gives MIN_WIDTH / 2000 * 100.
            float minScale = ISizableElement.MIN_WIDTH / (float)(originalWidth - lCropping - rCropping) * 100.0f;
            float minScaling = 0.05f;
            float maxScale = ISizableElement.maxHeightWidth / (float)(originalWidth - lCropping - rCropping) * 100.0f;
            // The lower limit is raised to at least 0.05 and the upper limit is capped at
            // maxScalingFactor * 100, that is 200000.
            minScale = minScale < minScaling ? minScaling : minScale;
            maxScale =  maxScale > maxScalingFactor * 100f ? maxScalingFactor * 100f : maxScale;
            // Both bounds are inclusive.
            return PropertyValidator.isBetween(value, minScale, true, maxScale, true, true);
        }
    };
    
    /**
     * Set the yScaling of the graphic object to the specified value.
     * 
     * @param obj the IGraphicObject to modify
     * @param scaleFactor the new scaling factor
     */
    private static final void setYScaling(IGraphicObject obj, double scaleFactor)
    {
        // the scaling is applied by resizing the object relative to its cropped original height
        double originalHeight = obj.getOriginalHeight();
        // Subtracts both vertical crops and truncates the result like setXScaling, so the same
        // scale and crops always give the same height.
        int tCropping = obj.getPictureFormat().getTopCropping();
        int bCropping = obj.getPictureFormat().getBottomCropping();
        obj.setHeight((int)(scaleFactor * (originalHeight - tCropping - bCropping)));
    }

    /** Bridge for the yScaling property. */
    private static final IPropertyBridge yScalingBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            setYScaling((IGraphicObject)getReportObject(), ((Double)value).doubleValue());
        }
        
        protected Object get()
        {
            return new Double(((IGraphicObject)getReportObject()).getYscaling());
        }
        
        public ResourceMessage isValid(Object value)
        {
            // As with the x scaling, an unchanged value skips the range check.
            if (get().equals(value))
            {
                return null;
            }
            
            int originalHeight = ((Integer)originalHeightBridge.get(getElement())).intValue();
            int tCropping = ((IGraphicObject)getReportObject()).getPictureFormat().getTopCropping();
            int bCropping = ((IGraphicObject)getReportObject()).getPictureFormat().getBottomCropping();
            // Uses MIN_HEIGHT and the cropped height, but shares maxHeightWidth as the upper size
            // limit with the x scaling.
            float minScale = ISizableElement.MIN_HEIGHT / (float)(originalHeight - tCropping - bCropping) * 100.0f;
            float minScaling = 0.05f;
            float maxScale = ISizableElement.maxHeightWidth / (float)(originalHeight - tCropping - bCropping) * 100.0f;
            minScale = minScale < minScaling ? minScaling : minScale;
            maxScale =  maxScale > maxScalingFactor * 100f ? maxScalingFactor * 100f : maxScale;
            // The limits are clamped the same way as for x scaling, and both bounds are inclusive.
            return PropertyValidator.isBetween(value, minScale, true, maxScale, true, true);
        }
    };
}
