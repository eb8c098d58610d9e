package com.torvevia.crystalreports.designer.core.elements.design;

import com.dranetor.sdk.occa.report.definition.PictureType;

/**
 * An enumeration representing the types of graphics supported by the 
 * GraphicElement. Includes image graphics and metafile graphics.
 * 
 */
public enum GraphicType
{
    /** A graphic object with a bitmap or other raster format for its content */
    IMAGE, 
    
    /** A graphic object with a vector or other metadata format for its content */ 
    METAFILE,           
    
    /** A graphic object with an unknown format for its content */
    UNKNOWN;
    
    /**
     * Returns the GraphicType for the GraphicObject as defined in the Report 
     * Definition.
     * 
     * @param type The type of the graphic as defined in the Report Definition
     * @return The GraphicType representing the graphic type
     */
    public static GraphicType getGraphicType(com.dranetor.sdk.occa.report.definition.PictureType type)
    {
        // Raster formats map to IMAGE and vector formats to METAFILE. Any other value, including
        // null, falls through to UNKNOWN because equals is called on the constants.
        if (PictureType.bitmap.equals(type) || PictureType.dib.equals(type) || 
                PictureType.gif.equals(type) || PictureType.jpg.equals(type) || 
                PictureType.png.equals(type))
        {
            return IMAGE;
        }
        else if (PictureType.wmf.equals(type) || PictureType.emf.equals(type))
        {
            return METAFILE;
        }
        else
        {
            return UNKNOWN;
        }
    }
}
