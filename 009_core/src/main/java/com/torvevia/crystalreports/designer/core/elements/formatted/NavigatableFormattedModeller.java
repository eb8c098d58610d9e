package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.MainReportDocument;

import java.util.Stack;

/**
 * Implementation of FormattedDocumentModeller that keeps navigation history, and supports back and forward. 
 */
public final class NavigatableFormattedModeller extends FormattedDocumentModeller {
    private final NavigationHistory history = new NavigationHistory();
    
    public NavigatableFormattedModeller(MainReportDocument doc) {
        super(doc);
    }
    
    
    public void refreshPage(RefreshOptions refreshOptions) {
        clearHistory();
        super.refreshPage(refreshOptions);
    }


    public boolean navigateTo(NavigationLocation newLocation, FormattedEvent.FormattedEventType... forcedEvents) {
        // Page-only navigation (NAVIGATION_PAGE) is not added to back/forward history.
        boolean recordHistory = !FormattedEvent.FormattedEventType.NAVIGATION_PAGE.isIn(forcedEvents);
        return internalNavigateTo(newLocation, recordHistory, forcedEvents);
    }

    private final boolean internalNavigateTo(NavigationLocation newLocation, boolean recordHistory, FormattedEvent.FormattedEventType... forcedEvents) {
        // Back and forward pass recordHistory false, so moving through history does not overwrite
        // it.
        if (!newLocation.equals(getCurrentLocation()) && recordHistory) {
            recordHistory(newLocation);
        }
        
        return super.navigateTo(newLocation, forcedEvents);
    }

    private void recordHistory(NavigationLocation location) {
        history.push(location);
    }
    
    
    
    /**
     * Resets all navigation history.
     */
    public void clearHistory() {
        history.clearHistory();
    }
    
    
    
    /**
     * Updates navigation history when the current location is set.
     */
    @Override
    protected boolean setCurrentLocation(NavigationLocation location) {
        // Keeps the history's current location in step with every location change, including ones
        // made by the base class.
        boolean changed = super.setCurrentLocation(location);
        history.setCurrentLocation(location);
        return changed;
    }

    public void navigateBack() {
        if (canGoBack()) {
            NavigationLocation location = history.back();
            internalNavigateTo(location, false);
        }
    }

    public void navigateForward() {
        if (canGoForward()) {
            NavigationLocation location = history.forward();
            internalNavigateTo(location, false);
        }
    }
    
    public boolean canGoBack() {
        return history.canGoBack();
    }
    
    public boolean canGoForward() {
        return history.canGoForward();
    }

    public Stack<NavigationLocation> getBackHistory() {
        return history.getBackHistory();
    }

    public Stack<NavigationLocation> getForwardHistory() {
        return history.getForwardHistory();
    }
    
    /**
     * Intermediate steps are applied through the base setCurrentLocation with a model reset, so
     * only the final location raises navigation events. Steps beyond the available history stop
     * at its oldest entry.
     */
    public void navigateBack(int steps) {
        if (steps < 1 || !canGoBack()) {
            return;
        }
        
        NavigationLocation location = history.back();
        
        for (int i = 1; i < steps && canGoBack(); i++) {
            resetModel();
            super.setCurrentLocation(location);
            location = history.back();
        }

        internalNavigateTo(location, false);
    }
    
    /**
     * Mirrors navigateBack(int): only the last forward step is fully navigated, and steps beyond
     * the available history stop at its newest entry.
     */
    public void navigateForward(int steps) {
        if (steps < 1 || !canGoForward()) {
            return;
        }
        
        NavigationLocation location = history.forward();

        for (int i = 1; i < steps && canGoForward(); i++) {
            resetModel();
            super.setCurrentLocation(location);
            location = history.forward();
        }

        internalNavigateTo(location, false);
    }
}
