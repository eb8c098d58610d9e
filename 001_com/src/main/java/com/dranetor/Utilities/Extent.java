package com.dranetor.Utilities;

import java.awt.Dimension;

/**
 * A width and height pair stored as doubles. It can be built from a Dimension, with width as x and
 * height as y.
 */
public class Extent {
    /**
     * The X coordinate of this <code>Extent</code>.
     * If no x has been set, it will default to 0.
     * @see #getX
     */
    public double x;
    
    /**
     * The Y coordinate of this <code>Extent</code>.
     * If no y has been set, it will default to 0.
     * @see #getY
     */
    public double y;
    
    /**
     * Constructs and initializes a point at (0, 0).
     */
    public Extent() {
    	this(0, 0);
    }
    
    /**
     * Constructs and initializes a point at the specified 
     * (<i>x</i>,&nbsp;<i>y</i>) location in 
     * the coordinate space.
     * @param x the x coordinate of this <code>Extent</code>
     * @param y the y coordinate of this <code>Extent</code>
     */
    public Extent(double x, double y) {
    	this.x = x;
    	this.y = y;
    }
    
    /** 
     * Returns the X coordinate of this <code>Extent</code>.
     * @return the x coordinate of this <code>Extent</code>.
     */
    public double getX() {
    	return x;
    }
    
    /** 
     * Returns the Y coordinate of this <code>Extent</code>.
     * @return the y coordinate of this <code>Extent</code>.
     */
    public double getY() {
    	return y;
    }
    
    /**
     * Constructs and initializes a <code>Extent</code> from 
     * the specified <code>Extent</code> object.
     * @param p a point, used here as a second <code>Extent</code> object
     */
    public Extent(Extent p) {
    	this.x = p.x;
    	this.y = p.y;
    }
    
    public Extent(Dimension p) {
        this.x = p.width;
        this.y = p.height;
    }
    
    /**
     * Sets the location of the point to the specified coordinates.
     * The <code>Extent</code>'s <i>x</i> and <i>y</i> 
     * coordinates can be set to negative values.
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void setLocation(double x, double y) {
    	this.x = x;
    	this.y = y;
    }
    
    
    public boolean equals(Object p) {
        if (p instanceof Extent) {
            Extent e = (Extent)p;
            // Comparison uses ==, so NaN is never equal to itself, while 0.0 and -0.0 count as
            // equal.
            return (x == e.x) && (y == e.y);
        }
        return false;
    }
    
    public String toString() {
   
        return "Extent[x=" + x + ",y=" + y + "]";
    }
    
    public int hashCode() {
        // The hash uses x+y, so swapped pairs such as (1,2) and (2,1) collide. Because equal
        // extents have equal sums, equal objects still hash alike.
        long hash = Double.doubleToLongBits(x+y);
        return (int) (hash ^ (hash >>> 32));
    }
}
