package com.torvevia.crystalreports.designer.reporteditlib.parts;

import org.eclipse.gef.Request;

/**
 * EditPolicy for the borders, padding, etc... of the LayoutPageFigure
 * 
 * 
 */
public class LayoutPageFlashEditPolicy extends ModifyFlashEditPolicy

{
    /**
     * Performing no action here means that double clicks and similar requests on page borders and
     * padding have no effect.
     */
    public void performRequest(Request request)
    {       
        // ignore all requests
    }

}
