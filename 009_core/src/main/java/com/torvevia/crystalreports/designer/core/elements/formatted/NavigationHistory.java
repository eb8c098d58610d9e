package com.torvevia.crystalreports.designer.core.elements.formatted;

import java.util.Stack;

/**
 * Back and forward stacks around one current location; it holds entries but never performs
 * navigation.
 */
class NavigationHistory {
    private final Stack<NavigationLocation> backHistory = new Stack<NavigationLocation>();
    private final Stack<NavigationLocation> forwardHistory = new Stack<NavigationLocation>();
    /**
     * Starts at the main-report root, page 1, so the first push has a location to store.
     */
    private NavigationLocation currentLocation = NavigationLocation.createRoot(null);
    
    
    /**
     * Pushes a new location as the new current location and appends the previous location
     * onto the back-history stack; also resets the forward history. 
     * @param newLocation
     */
    public void push(NavigationLocation newLocation) {
        assert ((currentLocation != null) && (newLocation != null));
        if (newLocation.equals(currentLocation)) {
            return;
        }

        // Does not record the current location when it already sits on top of the back stack, so
        // the same entry is not stored twice in a row.
        if ((backHistory.size() > 0) && currentLocation.equals(backHistory.peek())) {
            return;
        }
        
        backHistory.push(currentLocation);
        currentLocation = newLocation;
        // A new branch of navigation makes the old forward entries unreachable.
        forwardHistory.clear();
    }
    
    
    /**
     * Goes back one step in history (back), adding the current location to the forward
     * history.  If no back history exists, returns null. 
     * Does NOT navigate to that location.
     * @return new current location 
     */
    public NavigationLocation back() {
        if (backHistory.empty()) {
            return null;
        }

        forwardHistory.push(currentLocation);
        currentLocation = backHistory.pop();
        return currentLocation;
    }
    
    
    /**
     * Moves one step forward in navigation history, appending the current location to our back history.
     * Does not actually go to that location. 
     * @return Returns the next location (current location to be) in the forward history stack;
     * if no forward history exists, returns null. 
     */
    public NavigationLocation forward() {
        if (forwardHistory.empty()) {
            return null;
        }
        
        backHistory.push(currentLocation);
        currentLocation = forwardHistory.pop();
        return currentLocation;
    }
    
    public boolean canGoBack() {
        return backHistory.size() > 0;
    }
    
    public boolean canGoForward() {
        return forwardHistory.size() > 0;
    }
    
    /**
     * Replaces the current location without touching either stack.
     */
    public void setCurrentLocation(NavigationLocation currentLocation) {
        this.currentLocation = currentLocation;
    }
    
    public String toString() {
        return "Previous History:\n" + backHistory.toString() + "\nCurrent: " + currentLocation.toString() + "Next History:\n" + forwardHistory;
    }

    public Stack<NavigationLocation> getBackHistory() {
        return backHistory;
    }
    
    public Stack<NavigationLocation> getForwardHistory() {
        return forwardHistory;
    }
    
    public void clearHistory() {
        backHistory.clear();
        forwardHistory.clear();
    }
}
