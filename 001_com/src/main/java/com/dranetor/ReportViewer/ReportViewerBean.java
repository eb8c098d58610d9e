/*
 * Exposes the report viewer as a JavaBean with property accessors, events and state saved through
 * externalization. Each setter compares the old and new value and updates the inherited field. It
 * then pushes the change into the toolbar panel (topPanel) or the viewer panel when they exist,
 * and fires a property change event. Some setters first apply their own checks and then ask the
 * vetoable-change listeners, so a veto leaves the field untouched. The methods ending in Changed
 * record state without checks; viewActivated uses them to copy page and group-tree state back from
 * the viewer panel. writeExternal writes a type-signature string before the values, and
 * readExternal walks that signature to apply defaults for missing values and skip extra ones.
 */
package com.dranetor.ReportViewer;

import com.torvevia.crystalreports.viewer.core.ViewerLocaleTable;
import com.dranetor.Utilities.Environment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Being Externalizable, instances are restored by running the public no-argument constructor first
 * and then readExternal, so the transient fields initialised in the constructor exist before any
 * saved values are applied.
 */
public class ReportViewerBean extends ReportViewer
    implements java.io.Externalizable
{

    /**
     * Command-line entry point: the arguments go to a new ReportViewerFrame; no bean instance is
     * created here.
     */
    public static void main(String[] args)
    {
        ((new ReportViewerFrame())).startViewer(args);
    }

    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        // Registered listeners are consulted only by setters that call fireVetoableChange: the
        // print button, export button, group-tree visibility and zoom factor setters.
        vetoableChangeSupport.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoableChangeSupport.removeVetoableChangeListener(listener);
    }

    public Object getReportSource()
    {
        return super.getReportSource();
    }

    public void setReportSource(Object newSource)
    {
        // The previous source is captured before the superclass call so that the event carries the
        // value that was replaced.
        Object oldSource = getReportSource();
        super.setReportSource(newSource);
        firePropertyChange("reportSource", oldSource, newSource);
    }

    public String getReportName()
    {
        return super.getReportName();
    }

    public void setReportName(String name)
        throws PropertyVetoException
    {
        // The name must be non-null because trim() is called on it; surrounding whitespace is
        // removed, so " Sales " is stored and reported as "Sales".
        String newName = name.trim();
        String oldName = getReportName();
        super.setReportName2(newName);
        firePropertyChange("reportName", oldName, newName);
    }

    public String getReportTitle()
    {
        return super.getReportTitle();
    }

    public void setReportTitle(String title)
    {
        if(title != null)
            title = title.trim();
        String oldTitle = getReportTitle();
        // Null-aware inequality: an event fires when exactly one of the two values is null, or
        // when both are non-null and differ. Example: old "Q1", new " Q1 " trims to "Q1", so
        // nothing changes and no event fires; old null, new "Q1" takes the first clause.
        if(oldTitle == null != (title == null) || oldTitle != null && title != null && !oldTitle.equals(title))
        {
            super.setReportTitle(title);
            firePropertyChange("reportTitle", oldTitle, title);
        }
    }

    public String getReportParameter()
    {
        return super.getReportParameter();
    }

    public void setReportParameter(String parameter)
    {
        if(parameter != null)
            parameter = parameter.trim();
        String oldParameter = getReportParameter();
        // Same null-aware comparison as for the title: the trimmed parameter is stored and
        // announced only when it really differs.
        if(oldParameter == null != (parameter == null) || oldParameter != null && parameter != null && !oldParameter.equals(parameter))
        {
            super.setReportParameter(parameter);
            firePropertyChange("reportParameter", oldParameter, parameter);
        }
    }

    public String getLanguage()
    {
        // Returns the locale's toString form, for example "en_US" for a locale with language "en"
        // and country "US".
        return getLocale().toString();
    }

    public void setLanguage(String language)
    {
        String oldLanguage = getLanguage();
        // The comparison is against the raw argument text, so passing the current locale's string
        // is a no-op. The event reports the string that was passed in rather than re-reading
        // getLanguage().
        if(!oldLanguage.equals(language))
        {
            setLocale(ViewerLocaleTable.parseLocale(language));
            firePropertyChange("language", oldLanguage, language);
        }
    }

    public boolean getHasToolBar()
    {
        return hasToolBar;
    }

    public void setHasToolBar(boolean newValue)
    {
        if(hasToolBar != newValue)
        {
            hasToolBar = newValue;
            if(topPanel != null)
                topPanel.setVisible(hasToolBar);
            // Layout is revalidated after the toolbar visibility changes, even when topPanel is
            // null.
            getRootPane().revalidate();
            // The field already holds the new value here, so its negation is the old value; the
            // other boolean setters build their events the same way.
            firePropertyChange("hasToolBar", new Boolean(!hasToolBar), new Boolean(hasToolBar));
        }
    }

    public boolean isPrintingPossible()
    {
        // Delegates to the environment check; the same check gates enabling the print button and
        // sets its default in resetDefaults.
        return Environment.canPrint();
    }

    public boolean getPrintingPossible()
    {
        return isPrintingPossible();
    }

    public boolean getHasPrintButton()
    {
        return hasPrintButton;
    }

    public void setHasPrintButton(boolean newValue)
        throws PropertyVetoException
    {
        if(hasPrintButton != newValue)
        {
            // Turning printing on is refused up front when the environment cannot print; turning
            // it off skips this check. The vetoable listeners run next, and any veto propagates
            // before the field is changed.
            if(newValue && !Environment.canPrint())
                throw new PropertyVetoException("Cannot print.", new PropertyChangeEvent(this, "hasPrintButton", new Boolean(hasPrintButton), new Boolean(newValue)));
            vetoableChangeSupport.fireVetoableChange("hasPrintButton", new Boolean(hasPrintButton), new Boolean(newValue));
            hasPrintButton = newValue;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasPrintButton", new Boolean(!hasPrintButton), new Boolean(hasPrintButton));
        }
    }

    public boolean isExportingPossible()
    {
        return Environment.canWriteFile();
    }

    public boolean getExportingPossible()
    {
        return isExportingPossible();
    }

    public boolean getHasExportButton()
    {
        return hasExportButton;
    }

    public void setHasExportButton(boolean newValue)
        throws PropertyVetoException
    {
        if(hasExportButton != newValue)
        {
            // Same order as the print button: first the environment's capability to write files,
            // then the vetoable listeners, and only then the field change and toolbar rebuild.
            if(newValue && !Environment.canWriteFile())
                throw new PropertyVetoException("Cannot export.", new PropertyChangeEvent(this, "hasExportButton", new Boolean(hasExportButton), new Boolean(newValue)));
            vetoableChangeSupport.fireVetoableChange("hasExportButton", new Boolean(hasExportButton), new Boolean(newValue));
            hasExportButton = newValue;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasExportButton", new Boolean(!hasExportButton), new Boolean(hasExportButton));
        }
    }

    public boolean getHasRefreshButton()
    {
        return hasRefreshButton;
    }

    public void setHasRefreshButton(boolean newValue)
    {
        if(hasRefreshButton != newValue)
        {
            hasRefreshButton = newValue;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasRefreshButton", new Boolean(!hasRefreshButton), new Boolean(hasRefreshButton));
        }
    }

    public boolean getHasGroupTree()
    {
        return hasGroupTree;
    }

    public void setHasGroupTree(boolean newValue)
        throws PropertyVetoException
    {
        if(hasGroupTree != newValue)
        {
            // The flag is changed first; if hiding the tree is then vetoed, the catch block sets
            // it back to true, so the field ends as it started.
            hasGroupTree = newValue;
            if(!hasGroupTree)
                try
                {
                    // Removing the group tree also hides it. setShowGroupTree(false) passes its
                    // own existence check because that check applies only when showing.
                    setShowGroupTree(false);
                }
                catch(PropertyVetoException veto)
                {
                    hasGroupTree = true;
                    // The veto is rethrown as a veto of hasGroupTree, reporting true to false, so
                    // callers see the property they actually tried to change.
                    throw new PropertyVetoException(veto.getMessage(), new PropertyChangeEvent(this, "hasGroupTree", new Boolean(true), new Boolean(false)));
                }
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            if(viewerPanel != null)
                viewerPanel.setGroupTreeEnabled(hasGroupTree, showGroupTree);
            firePropertyChange("hasGroupTree", new Boolean(!hasGroupTree), new Boolean(hasGroupTree));
        }
    }

    public boolean getShowGroupTree()
    {
        return showGroupTree;
    }

    public void setShowGroupTree(boolean newValue)
        throws PropertyVetoException
    {
        if(showGroupTree != newValue)
        {
            // A tree can be shown only when hasGroupTree is true; hiding is always allowed by this
            // check.
            if(newValue && !hasGroupTree)
                throw new PropertyVetoException("No group tree to show.", new PropertyChangeEvent(this, "showGroupTree", new Boolean(showGroupTree), new Boolean(newValue)));
            vetoableChangeSupport.fireVetoableChange("showGroupTree", new Boolean(showGroupTree), new Boolean(newValue));
            // Without a toolbar the field is set and announced directly. With one, this method
            // leaves showGroupTree unchanged; the field is then set through groupWidthChanged,
            // which viewActivated calls with whether the tree width is above zero.
            if(topPanel == null)
            {
                showGroupTree = newValue;
                firePropertyChange("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
            } else
            {
                topPanel.toggleGroupTree();
            }
        }
    }

    public void groupWidthChanged(boolean newValue)
    {
        // Records the group-tree visibility without the existence check or vetoable listeners and
        // without pushing anything to the panels.
        if(showGroupTree != newValue)
        {
            showGroupTree = newValue;
            firePropertyChange("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
        }
    }

    public boolean getHasZoomControl()
    {
        return hasZoomControl;
    }

    public void setHasZoomControl(boolean newValue)
    {
        if(hasZoomControl != newValue)
        {
            hasZoomControl = newValue;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasZoomControl", new Boolean(!hasZoomControl), new Boolean(hasZoomControl));
        }
    }

    public void setZoomFactor(int newFactor)
        throws PropertyVetoException
    {
        if(zoomFactor != newFactor)
        {
            // Accepted values are the two sentinels -1 (zoomToWholePage) and -2 (zoomToPageWidth),
            // or a percentage from 25 to 400 inclusive. For example, 400 passes, while 10 and -3
            // are refused with a veto before any listener is asked.
            if(newFactor != -1 && newFactor != -2 && (newFactor < 25 || newFactor > 400))
                throw new PropertyVetoException("Zoom factor out of range.", new PropertyChangeEvent(this, "zoomFactor", new Integer(zoomFactor), new Integer(newFactor)));
            vetoableChangeSupport.fireVetoableChange("zoomFactor", new Integer(zoomFactor), new Integer(newFactor));
            // When the zoom control is shown, the toolbar panel receives the value and zoomFactor
            // is not assigned here. zoomFactorChanged is the method that records a zoom value
            // without checks.
            if(topPanel != null && hasZoomControl)
            {
                topPanel.setZoomFactor(newFactor);
            } else
            {
                // Without a visible zoom control the field is set directly and passed to the
                // viewer panel before the event fires.
                int oldFactor = zoomFactor;
                zoomFactor = newFactor;
                if(viewerPanel != null)
                    viewerPanel.setZoomFactor(zoomFactor);
                firePropertyChange("zoomFactor", new Integer(oldFactor), new Integer(zoomFactor));
            }
        }
    }

    public void zoomFactorChanged(int newFactor)
    {
        // Records the zoom factor without range checking or vetoable listeners.
        if(zoomFactor != newFactor)
        {
            int oldFactor = zoomFactor;
            zoomFactor = newFactor;
            firePropertyChange("zoomFactor", new Integer(oldFactor), new Integer(zoomFactor));
        }
    }

    public boolean getHasTextSearchControls()
    {
        return hasTextSearchControls;
    }

    public void setHasTextSearchControls(boolean newValue)
    {
        if(hasTextSearchControls != newValue)
        {
            hasTextSearchControls = newValue;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasTextSearchControls", new Boolean(!hasTextSearchControls), new Boolean(hasTextSearchControls));
        }
    }

    public boolean getCanDrillDown()
    {
        return canDrillDown;
    }

    public void setCanDrillDown(boolean newValue)
    {
        if(canDrillDown != newValue)
        {
            canDrillDown = newValue;
            if(viewerPanel != null)
                viewerPanel.setDrillDownEnabled(canDrillDown);
            firePropertyChange("canDrillDown", new Boolean(!canDrillDown), new Boolean(canDrillDown));
        }
    }

    public int getCurrentPageNumber()
    {
        return currentPageNumber;
    }

    public void currentPageNumberChanged(int newPage)
    {
        // Stores and announces the page number passed in; viewActivated feeds it from the viewer
        // panel.
        if(currentPageNumber != newPage)
        {
            int oldPage = currentPageNumber;
            currentPageNumber = newPage;
            firePropertyChange("currentPageNumber", new Integer(oldPage), new Integer(currentPageNumber));
        }
    }

    public int getLastPageNumber()
    {
        return lastPageNumber;
    }

    public void lastPageNumberChanged(int newPageCount)
    {
        // Same record-and-announce pattern for the page count; no check relates it to
        // currentPageNumber.
        if(lastPageNumber != newPageCount)
        {
            int oldPageCount = lastPageNumber;
            lastPageNumber = newPageCount;
            firePropertyChange("lastPageNumber", new Integer(oldPageCount), new Integer(lastPageNumber));
        }
    }

    public boolean isLastPageNumberKnown()
    {
        return lastPageNumberKnown;
    }

    public boolean getLastPageNumberKnown()
    {
        return isLastPageNumberKnown();
    }

    public void lastPageNumberKnownChanged(boolean newValue)
    {
        if(lastPageNumberKnown != newValue)
        {
            lastPageNumberKnown = newValue;
            firePropertyChange("lastPageNumberKnown", new Boolean(!lastPageNumberKnown), new Boolean(lastPageNumberKnown));
        }
    }

    public String getCurrentViewName()
    {
        return currentViewName;
    }

    public void currentViewNameChanged(String newName)
    {
        // currentViewName starts as "" from the constructor, so equals can be called on it here.
        if(!currentViewName.equals(newName))
        {
            String oldName = currentViewName;
            currentViewName = newName;
            firePropertyChange("currentViewName", oldName, currentViewName);
            // A view can be closed exactly when its name differs from the preview view's name in
            // viewerStrings. Opening the preview gives false; opening any other named view gives
            // true.
            canCloseCurrentViewChanged(!currentViewName.equals(viewerStrings.preview));
        }
    }

    public boolean getCanCloseCurrentView()
    {
        return canCloseCurrentView;
    }

    public void canCloseCurrentViewChanged(boolean newValue)
    {
        if(canCloseCurrentView != newValue)
        {
            canCloseCurrentView = newValue;
            firePropertyChange("canCloseCurrentView", new Boolean(!canCloseCurrentView), new Boolean(canCloseCurrentView));
        }
    }

    public boolean isBusy()
    {
        return busy;
    }

    public boolean getBusy()
    {
        return isBusy();
    }

    public void busyChanged(boolean newValue)
    {
        if(busy != newValue)
        {
            busy = newValue;
            firePropertyChange("busy", new Boolean(!busy), new Boolean(busy));
        }
    }

    public String getSearchText()
    {
        return searchText;
    }

    public void searchTextChanged(String newText)
    {
        // searchText starts as "" from the constructor, so equals is safe here; the value is
        // recorded after searchForText runs.
        if(!searchText.equals(newText))
        {
            String oldText = searchText;
            searchText = newText;
            firePropertyChange("searchText", oldText, searchText);
        }
    }

    public String getSelectionFormula()
    {
        // The formula comes from the first report source only, and is "" when there are no
        // sources.
        return reportSources == null || reportSources.length == 0 ? "" : reportSources[0].selectionFormula;
    }

    public void setSelectionFormula(String formula)
    {
        if(formula != null)
            formula = formula.trim();
        String oldFormula = getSelectionFormula();
        if(oldFormula == null != (formula == null) || oldFormula != null && formula != null && !oldFormula.equals(formula))
        {
            // Unless there is exactly one source, the array is replaced by a single new source
            // before the formula is stored. With three sources, the other two are dropped.
            if(reportSources == null || reportSources.length != 1)
                reportSources = createReportSources(1);
            reportSources[0].selectionFormula = formula;
            firePropertyChange("selectionFormula", oldFormula, formula);
        }
    }

    public boolean getPromptOnRefresh()
    {
        return promptOnRefresh;
    }

    public void setPromptOnRefresh(boolean newValue)
    {
        if(promptOnRefresh != newValue)
        {
            promptOnRefresh = newValue;
            // The new value is copied into every report channel so that each one follows the bean
            // setting.
            if(reportChannels != null)
            {
                for(int i = 0; i < reportChannels.length; i++)
                    reportChannels[i].setPromptOnRefresh(promptOnRefresh);

            }
            firePropertyChange("promptOnRefresh", new Boolean(!promptOnRefresh), new Boolean(promptOnRefresh));
        }
    }

    public boolean getHasStatusBar()
    {
        // Reports the status-panel start flag; readExternal sets it to false when the saved stream
        // ends before its slot.
        return statusPanelOnStart;
    }

    public void setHasStatusBar(boolean newValue)
    {
    }

    public String getCurrentMessage()
    {
        return currentMessage;
    }

    void displayMessage(String message, boolean isError)
    {
        // The superclass displays the message first; the property then changes only when the text
        // differs. currentMessage starts as "", so equals is safe.
        super.displayMessage(message, isError);
        if(!currentMessage.equals(message))
        {
            String oldMessage = currentMessage;
            currentMessage = message;
            firePropertyChange("currentMessage", oldMessage, currentMessage);
        }
    }

    public String getCurrentTip()
    {
        return currentTip;
    }

    public void showTip(String tip)
    {
        // Same order as displayMessage: the tip is shown first, then recorded and announced only
        // if it changed.
        super.showTip(tip);
        if(!currentTip.equals(tip))
        {
            String oldTip = currentTip;
            currentTip = tip;
            firePropertyChange("currentTip", oldTip, currentTip);
        }
    }

    public boolean getEnableHyperlink()
    {
        return enableHyperlink;
    }

    public void setEnableHyperlink(boolean newValue)
    {
        if(enableHyperlink != newValue)
        {
            enableHyperlink = newValue;
            // The viewer panel is updated so that link handling matches the flag, which
            // hyperlinkClicked also checks before notifying listeners.
            if(viewerPanel != null)
                viewerPanel.setHyperlinksEnabled(enableHyperlink);
            firePropertyChange("enableHyperlink", new Boolean(!enableHyperlink), new Boolean(enableHyperlink));
        }
    }

    public boolean getShowControlTooltips()
    {
        return showControlTooltips;
    }

    public void setShowControlTooltips(boolean newValue)
    {
        if(showControlTooltips != newValue)
        {
            showControlTooltips = newValue;
            // Control tooltips are switched directly on the toolbar panel rather than through a
            // full toolbar rebuild.
            if(topPanel != null)
                topPanel.setTooltipsEnabled(showControlTooltips);
            firePropertyChange("showControlTooltips", new Boolean(!showControlTooltips), new Boolean(showControlTooltips));
        }
    }

    public boolean getShowReportTooltips()
    {
        return showReportTooltips;
    }

    public void setShowReportTooltips(boolean newValue)
    {
        if(showReportTooltips != newValue)
        {
            showReportTooltips = newValue;
            if(viewerPanel != null)
                viewerPanel.setTooltipsEnabled(showReportTooltips);
            firePropertyChange("showReportTooltips", new Boolean(!showReportTooltips), new Boolean(showReportTooltips));
        }
    }

    public boolean getShowLogo()
    {
        return showLogo;
    }

    public void setShowLogo(boolean newValue)
    {
        if(showLogo != newValue)
        {
            showLogo = newValue;
            // Only a repaint is needed; the logo flag is read when the toolbar panel paints.
            if(topPanel != null)
                topPanel.repaint();
            firePropertyChange("showLogo", new Boolean(!showLogo), new Boolean(showLogo));
        }
    }

    public boolean getShowCrystalLogo()
    {
        // Alias property: getting and setting it go through the showLogo accessors, so both
        // property names share one field, and events are fired under the name "showLogo".
        return getShowLogo();
    }

    public void setShowCrystalLogo(boolean newValue)
    {
        setShowLogo(newValue);
    }

    public void addViewChangeListener(ViewChangeListener listener)
    {
        // The Vector allows duplicates, so a listener added twice is notified twice; removeElement
        // removes only the first occurrence.
        viewChangeListeners.addElement(listener);
    }

    public void removeViewChangeListener(ViewChangeListener listener)
    {
        viewChangeListeners.removeElement(listener);
    }

    public void viewOpened(String viewName)
    {
        ViewChangeEvent event = new ViewChangeEvent(this, viewName);
        // Listeners are notified from a clone of the list, so one that adds or removes listeners
        // during the callback does not disturb this loop.
        for(java.util.Enumeration enumeration = ((java.util.Vector)viewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ViewChangeListener listener = (ViewChangeListener)enumeration.nextElement();
            try
            {
                listener.viewOpened(event);
            }
            catch(ThreadDeath threaddeath)
            {
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying view listeners (opened):");
                throwable.printStackTrace();
            }
        }

    }

    public void viewActivated(String viewName)
    {
        ViewChangeEvent event = new ViewChangeEvent(this, viewName);
        for(java.util.Enumeration enumeration = ((java.util.Vector)viewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ViewChangeListener listener = (ViewChangeListener)enumeration.nextElement();
            try
            {
                listener.viewActivated(event);
            }
            catch(ThreadDeath threaddeath)
            {
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying view listeners (activated):");
                throwable.printStackTrace();
            }
        }

        // After the listeners run, the bean copies the newly active view's state into its own
        // properties: view name, whether the tree is shown (width above zero), current page, page
        // count and whether the count is known. Each fires an event only if its value changed.
        currentViewNameChanged(viewName);
        if(viewerPanel != null)
        {
            groupWidthChanged(viewerPanel.getGroupTreeWidth() > 0);
            currentPageNumberChanged(viewerPanel.getCurrentPageNumber());
            lastPageNumberChanged(viewerPanel.getLastPageNumber());
            lastPageNumberKnownChanged(viewerPanel.isLastPageNumberKnown());
        }
    }

    public void viewClosed(String viewName)
    {
        ViewChangeEvent event = new ViewChangeEvent(this, viewName);
        for(java.util.Enumeration enumeration = ((java.util.Vector)viewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ViewChangeListener listener = (ViewChangeListener)enumeration.nextElement();
            try
            {
                listener.viewClosed(event);
            }
            catch(ThreadDeath threaddeath)
            {
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying view listeners (closed):");
                throwable.printStackTrace();
            }
        }

    }

    public void addServerRequestListener(ServerRequestListener listener)
    {
        serverRequestListeners.addElement(listener);
    }

    public void removeServerRequestListener(ServerRequestListener listener)
    {
        serverRequestListeners.removeElement(listener);
    }

    public void requestStarted(URL url, String info)
    {
        ServerRequestEvent event = new ServerRequestEvent(this, url, info);
        for(java.util.Enumeration enumeration = ((java.util.Vector)serverRequestListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ServerRequestListener listener = (ServerRequestListener)enumeration.nextElement();
            try
            {
                listener.requestStarted(event);
            }
            catch(ThreadDeath threaddeath)
            {
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying request listeners (started):");
                throwable.printStackTrace();
            }
        }

    }

    public void requestEnded(URL url, String info)
    {
        ServerRequestEvent event = new ServerRequestEvent(this, url, info);
        for(java.util.Enumeration enumeration = ((java.util.Vector)serverRequestListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ServerRequestListener listener = (ServerRequestListener)enumeration.nextElement();
            try
            {
                listener.requestEnded(event);
            }
            catch(ThreadDeath threaddeath)
            {
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying request listeners (ended):");
                throwable.printStackTrace();
            }
        }

    }

    public void addHyperlinkListener(HyperlinkListener listener)
    {
        hyperlinkListeners.addElement(listener);
    }

    public void removeHyperlinkListener(HyperlinkListener listener)
    {
        hyperlinkListeners.removeElement(listener);
    }

    public void hyperlinkClicked(URL url)
    {
        // With hyperlinks disabled, clicks are dropped without building an event or notifying
        // anyone.
        if(!enableHyperlink)
            return;
        HyperlinkEvent event = new HyperlinkEvent(this, url);
        for(java.util.Enumeration enumeration = ((java.util.Vector)hyperlinkListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            HyperlinkListener listener = (HyperlinkListener)enumeration.nextElement();
            try
            {
                listener.hyperlinkClicked(event);
            }
            catch(ThreadDeath threaddeath)
            {
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying hyperlink listeners (clicked):");
                throwable.printStackTrace();
            }
        }

    }

    public void closeCurrentView()
    {
        if(viewerPanel != null)
            viewerPanel.closeCurrentView();
    }

    public void showPage(int pageNumber)
    {
        if(viewerPanel != null)
            viewerPanel.showPage(pageNumber);
    }

    public void showLastPage()
    {
        if(viewerPanel != null)
            viewerPanel.showLastPage();
    }

    public void stopAllCommands()
    {
        if(viewerPanel != null)
            viewerPanel.reset();
    }

    public void printView()
    {
        if(viewerPanel != null)
            viewerPanel.printView();
    }

    public void exportView(int format, File file)
    {
        // Delegates with 0 for both page bounds.
        exportView(format, 0, 0, file);
    }

    public void exportView(int format, int fromPage, int toPage, File file)
    {
        // The export is queued on the viewer panel; nothing happens when there is no panel.
        if(viewerPanel != null)
            viewerPanel.enqueueExport(format, fromPage, toPage, file);
    }

    public void refreshReport()
    {
        if(viewerPanel != null)
            viewerPanel.refreshReport();
    }

    public void searchForText(String text)
    {
        // The toolbar's find field, the viewer's search and the searchText property are all
        // updated, in that order, for the same text.
        if(topPanel != null)
            topPanel.setFindText(text);
        if(viewerPanel != null)
            viewerPanel.searchForText(text);
        searchTextChanged(text);
    }

    public void searchForText(String text, boolean flag, boolean flag1)
    {
        searchForText(text);
    }

    void resetDefaults()
    {
        // After the superclass defaults, the print and export buttons start enabled exactly when
        // the environment can print or write files, and hyperlinks start disabled.
        super.resetDefaults();
        hasPrintButton = Environment.canPrint();
        hasExportButton = Environment.canWriteFile();
        enableHyperlink = false;
    }

    public ReportViewerBean()
    {
        // Initialised here rather than at the declarations. The four strings start as "" because
        // the Changed methods and displayMessage and showTip call equals on them. The listener
        // lists must exist before any add or notify call.
        vetoableChangeSupport = new VetoableChangeSupport(this);
        currentViewName = "";
        searchText = "";
        currentMessage = "";
        currentTip = "";
        viewChangeListeners = new java.util.Vector();
        serverRequestListeners = new java.util.Vector();
        hyperlinkListeners = new java.util.Vector();
    }

    public void writeExternal(java.io.ObjectOutput out)
        throws java.io.IOException
    {
        // The signature records one character per value written below: 'i' for int, 'S' for UTF
        // string, 'B' for boolean. With 2 sources it is "i", then "SSS" twice, then
        // "SBBBBBBBBBBBBBiBBB", then "SS", then "B". That is 1 + 6 + 18 + 2 + 1 = 28 characters;
        // with no sources it is 20.
        int sourceCount = 0;
        if(reportSources != null)
            sourceCount = reportSources.length;
        // Type signature of the values written below, one character per value
        java.lang.String signature = "i";
        for(int i = 0; i < sourceCount; i++)
            signature = signature + "SSS";

        signature = signature + "SBBBBBBBBBBBBBiBBB";
        for(int i = 0; i < sourceCount; i++)
            signature = signature + "S";

        signature = signature + "B";
        // The signature goes first, so a reader learns how many values follow and their types
        // before reading any of them.
        out.writeObject(signature);
        out.writeInt(sourceCount);
        for(int i = 0; i < sourceCount; i++)
        {
            // Each source's report name is written as is, so it must be non-null for writeUTF.
            // Null parameters and formulas are written as "" and so read back as "", not null.
            out.writeUTF(reportSources[i].reportName);
            if(reportSources[i].reportParameter == null)
                out.writeUTF("");
            else
                out.writeUTF(reportSources[i].reportParameter);
            if(reportSources[i].selectionFormula == null)
                out.writeUTF("");
            else
                out.writeUTF(reportSources[i].selectionFormula);
        }

        // The locale string fills the 'S' that starts the fixed block.
        out.writeUTF(getLocale().toString());
        out.writeBoolean(hasToolBar);
        out.writeBoolean(hasExportButton);
        out.writeBoolean(hasPrintButton);
        out.writeBoolean(hasRefreshButton);
        out.writeBoolean(hasGroupTree);
        out.writeBoolean(showGroupTree);
        out.writeBoolean(hasTextSearchControls);
        // These constant false values, and the one after promptOnRefresh, keep their slots in the
        // fixed order; readExternal reads and discards them.
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(canDrillDown);
        out.writeBoolean(promptOnRefresh);
        out.writeBoolean(false);
        out.writeBoolean(hasZoomControl);
        out.writeInt(zoomFactor);
        out.writeBoolean(enableHyperlink);
        out.writeBoolean(showReportTooltips);
        out.writeBoolean(showLogo);
        // Titles follow the fixed block, one per source in source order, and a null title is
        // written as "".
        for(int i = 0; i < sourceCount; i++)
            if(reportSources[i].title == null)
                out.writeUTF("");
            else
                out.writeUTF(reportSources[i].title);

        // The last 'B' of the signature.
        out.writeBoolean(showControlTooltips);
    }

    public void readExternal(java.io.ObjectInput in)
        throws java.io.IOException, java.lang.ClassNotFoundException
    {
        java.lang.String signature = "";
        try
        {
            // Any failure reading the signature object is reported as a generic IOException.
            signature = (java.lang.String)in.readObject();
        }
        catch(java.lang.Exception exception)
        {
            throw new IOException("Bad serialized data.");
        }
        // Cursor into the type signature: position counts values consumed so far and length is the
        // signature length, so each "if(position < length)" reads a value only when the writer
        // emitted one and otherwise falls back to a default.
        int position = 0;
        int length = signature.length();
        int sourceCount = 0;
        // Each value is read only while position is below the signature length; otherwise the
        // field takes its default. Example: a signature of just "i" reads the source count and
        // leaves every later setting at its default.
        if(position < length)
        {
            sourceCount = in.readInt();
            position++;
        }
        // A count of zero or less leaves reportSources null, and the title loop below reads
        // nothing.
        if(sourceCount > 0)
        {
            reportSources = createReportSources(sourceCount);
            for(int i = 0; i < sourceCount; i++)
                if(position < length)
                {
                    reportSources[i].reportName = in.readUTF();
                    position++;
                    reportSources[i].reportParameter = in.readUTF();
                    position++;
                    reportSources[i].selectionFormula = in.readUTF();
                    position++;
                }

        } else
        {
            reportSources = null;
        }
        if(position < length)
        {
            // The locale string is read to keep the stream aligned with the signature; it is not
            // applied here.
            in.readUTF();
            position++;
        }
        if(position < length)
        {
            hasToolBar = in.readBoolean();
            position++;
        } else
        {
            hasToolBar = true;
        }
        if(position < length)
        {
            // A saved true is kept only if the environment can write files; when the slot is
            // missing the default is true.
            hasExportButton = in.readBoolean() && Environment.canWriteFile();
            position++;
        } else
        {
            hasExportButton = true;
        }
        if(position < length)
        {
            // A saved true is kept only if the environment can print; when the slot is missing the
            // default is false.
            hasPrintButton = in.readBoolean() && Environment.canPrint();
            position++;
        } else
        {
            hasPrintButton = false;
        }
        if(position < length)
        {
            hasRefreshButton = in.readBoolean();
            position++;
        } else
        {
            hasRefreshButton = true;
        }
        if(position < length)
        {
            hasGroupTree = in.readBoolean();
            position++;
        } else
        {
            hasGroupTree = true;
        }
        if(position < length)
        {
            showGroupTree = in.readBoolean();
            position++;
        } else
        {
            showGroupTree = true;
        }
        if(position < length)
        {
            hasTextSearchControls = in.readBoolean();
            position++;
        } else
        {
            hasTextSearchControls = true;
        }
        if(position < length)
        {
            // The first of the two constant placeholders that the writer emits after
            // hasTextSearchControls; read and discarded.
            in.readBoolean();
            position++;
        }
        if(position < length)
        {
            in.readBoolean();
            position++;
        }
        if(position < length)
        {
            canDrillDown = in.readBoolean();
            position++;
        } else
        {
            canDrillDown = true;
        }
        if(position < length)
        {
            promptOnRefresh = in.readBoolean();
            position++;
        } else
        {
            promptOnRefresh = true;
        }
        if(position < length)
        {
            // The third placeholder is read and discarded. When the stream ends before it,
            // statusPanelOnStart is set to false instead.
            in.readBoolean();
            position++;
        } else
        {
            statusPanelOnStart = false;
        }
        if(position < length)
        {
            hasZoomControl = in.readBoolean();
            position++;
        } else
        {
            hasZoomControl = true;
        }
        if(position < length)
        {
            // Read straight into the field without the 25 to 400 range check that setZoomFactor
            // applies; the default is 100.
            zoomFactor = in.readInt();
            position++;
        } else
        {
            zoomFactor = 100;
        }
        if(position < length)
        {
            enableHyperlink = in.readBoolean();
            position++;
        } else
        {
            enableHyperlink = false;
        }
        if(position < length)
        {
            showReportTooltips = in.readBoolean();
            position++;
        } else
        {
            showReportTooltips = true;
        }
        if(position < length)
        {
            showLogo = in.readBoolean();
            position++;
        } else
        {
            showLogo = true;
        }
        // Titles are read only for the sourceCount sources created above; when sourceCount is 0
        // this loop reads nothing.
        for(int i = 0; i < sourceCount; i++)
            if(position < length)
            {
                reportSources[i].title = in.readUTF();
                position++;
            }

        if(position < length)
        {
            showControlTooltips = in.readBoolean();
            position++;
        } else
        {
            showControlTooltips = true;
        }
        // Skip any remaining values described by the type signature
        while(position < length) 
            switch(signature.charAt(position))
            {
            case 98: // 'b'
                in.readByte();
                position++;
                break;

            case 99: // 'c'
                in.readChar();
                position++;
                break;

            case 115: // 's'
                in.readShort();
                position++;
                break;

            case 105: // 'i'
                in.readInt();
                position++;
                break;

            case 108: // 'l'
                in.readLong();
                position++;
                break;

            case 102: // 'f'
                in.readFloat();
                position++;
                break;

            case 100: // 'd'
                in.readDouble();
                position++;
                break;

            case 111: // 'o'
                in.readObject();
                position++;
                break;

            case 66: // 'B'
                in.readBoolean();
                position++;
                break;

            case 83: // 'S'
                in.readUTF();
                position++;
                break;

            default:
                throw new IOException("Bad serialized data.");
            }
    }

    /**
     * Marked transient; the bean's saved state is exactly what writeExternal writes, and this
     * helper is rebuilt by the constructor.
     */
    private transient java.beans.VetoableChangeSupport vetoableChangeSupport;
    /**
     * Sentinel zoom values that setZoomFactor accepts besides the 25 to 400 percent range.
     */
    public static final int zoomToWholePage = -1;
    public static final int zoomToPageWidth = -2;
    /**
     * This field and the ones below up to currentTip hold viewer state reported back through the
     * Changed methods, displayMessage and showTip; none of them is part of the saved state.
     */
    private transient int currentPageNumber;
    private transient int lastPageNumber;
    private transient boolean lastPageNumberKnown;
    private transient java.lang.String currentViewName;
    private transient boolean canCloseCurrentView;
    private transient boolean busy;
    private transient java.lang.String searchText;
    private transient java.lang.String currentMessage;
    private transient java.lang.String currentTip;
    /**
     * Listener lists are Vectors; each notification loop works on a clone, so changes made during
     * a callback apply from the next notification.
     */
    private transient java.util.Vector viewChangeListeners;
    private transient java.util.Vector serverRequestListeners;
    private transient java.util.Vector hyperlinkListeners;
    /**
     * Export format codes for exportView; toMSExcel has the same value 2 as
     * toMSExcelFormattedData, so the two names select the same format.
     */
    public static final int toCrystalReport = 0;
    public static final int toMSWord = 1;
    public static final int toMSExcelFormattedData = 2;
    public static final int toRTF = 3;
    public static final int toPDF = 4;
    public static final int toMSExcelDataOnly = 5;
    public static final int toMSWordEditable = 6;
    public static final int toMSExcel = 2;
    private static final long SERIAL_VERSION = 0x123456789abcdefL;
}
