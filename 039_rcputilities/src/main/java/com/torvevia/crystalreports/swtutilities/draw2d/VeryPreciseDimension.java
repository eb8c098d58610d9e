package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

/**
 * A precision dimension that keeps its fractions when made from another precision dimension and
 * when copied (a plain PrecisionDimension keeps only the whole numbers of either).
 */
public class VeryPreciseDimension extends PrecisionDimension
{
    public VeryPreciseDimension(double width, double height)
    {
        super(width, height);
    }

    public VeryPreciseDimension(Dimension d)
    {
        // super(d) sets the whole numbers. For a precision dimension, the fractions are then
        // copied and the whole numbers recomputed from them.
        super(d);
        if (d instanceof PrecisionDimension)
        {
            preciseWidth = ((PrecisionDimension)d).preciseWidth;
            preciseHeight = ((PrecisionDimension)d).preciseHeight;
            updateInts();
        }
    }

    public Dimension getCopy()
    {
        // Copying keeps the fractions, so a width of 10.25 stays 10.25.
        return new VeryPreciseDimension(this);
    }
}
