package com.torvevia.crystalreports.designer.core.elements.formatted;

/**
 * A simple interface to listen for and handle events from the formatted engine UI representations.
 */
public interface IFormattedEventListener {

    /**
     * Notifies the listener of a formatted engine event.
     * 
     * @param event
     *            The event object containing details about what requires handling.
     */
    public void handleEvent(FormattedEvent event);
}
