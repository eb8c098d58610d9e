/*
 * Two distinct negative int constants: NOT_SET is -1 and CLEARED is -2.
 */
package com.torvevia.crystalreports.viewer.applet;

public class ViewerCodes
{
    public static final int NOT_SET = -1;
    public static final int CLEARED = -2;
}
