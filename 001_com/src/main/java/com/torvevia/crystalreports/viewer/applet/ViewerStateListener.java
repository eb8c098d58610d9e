/*
 * Two callbacks, onStart and onStop, that take no arguments and return nothing.
 */
package com.torvevia.crystalreports.viewer.applet;

public abstract interface ViewerStateListener
{
    public abstract void onStart();
    public abstract void onStop();
}
