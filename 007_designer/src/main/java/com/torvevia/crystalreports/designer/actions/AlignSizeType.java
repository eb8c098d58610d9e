package com.torvevia.crystalreports.designer.actions;

/**
 * An enum of the 10 different types of alignment/sizing that can occur
 * 
 *
 */
public enum AlignSizeType
{
    /**
     * Constant names are kept lowercase, as they appear.
     */
    left,
    center,
    right,
    top,
    middle,
    bottom,
    baseline,
    samewidth,
    sameheight,
    both;
}
