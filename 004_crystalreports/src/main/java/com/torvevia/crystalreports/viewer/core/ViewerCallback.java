/*
 * Supplies a string value and handles a ViewerOptions client on request.
 */
package com.torvevia.crystalreports.viewer.core;

public interface ViewerCallback
{
    String getValue();

    void handle( ViewerOptions client );
}
