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
 * JavaBean wrapper over ReportViewer that fires property change events for each setter and gives
 * veto listeners a chance on print, export, group tree and zoom changes. State is saved through
 * Externalizable with a self-describing type signature, so streams with fewer or extra fields can
 * still be read.
 */
public class ReportViewerBean extends ReportViewer
    implements java.io.Externalizable
{

    public static void main(String[] p_arg)
    {
        ((new ReportViewerFrame())).startViewer(p_arg);
    }

    public void addVetoableChangeListener(VetoableChangeListener vetoablechangelistener)
    {
        vetoableChangeSupport.addVetoableChangeListener(vetoablechangelistener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener vetoablechangelistener)
    {
        vetoableChangeSupport.removeVetoableChangeListener(vetoablechangelistener);
    }

    public Object getReportSource()
    {
        return super.getReportSource();
    }

    public void setReportSource(Object obj)
    {
        Object obj1 = getReportSource();
        // The old value is captured before the change so listeners get both values.
        super.setReportSource2(obj);
        firePropertyChange("reportSource", obj1, obj);
    }

    public String getReportName()
    {
        return super.getReportName();
    }

    public void setReportName(String s)
        throws PropertyVetoException
    {
        // Throws NullPointerException on null; unlike the title and parameter setters, no null
        // check is done here.
        String s1 = s.trim();
        String s2 = getReportName();
        super.setReportName2(s1);
        firePropertyChange("reportName", s2, s1);
    }

    public String getReportTitle()
    {
        return super.getReportTitle2();
    }

    public void setReportTitle(String s)
    {
        if(s != null)
            s = s.trim();
        String s1 = getReportTitle();
        // Fires only on a real change: one side null and the other not, or both non-null and
        // different.
        if(s1 == null != (s == null) || s1 != null && s != null && !s1.equals(s))
        {
            super.setReportTitle2(s);
            firePropertyChange("reportTitle", s1, s);
        }
    }

    public String getReportParameter()
    {
        return super.getReportParameter2();
    }

    public void setReportParameter(String s)
    {
        if(s != null)
            s = s.trim();
        String s1 = getReportParameter();
        if(s1 == null != (s == null) || s1 != null && s != null && !s1.equals(s))
        {
            super.setReportParameter2(s);
            firePropertyChange("reportParameter", s1, s);
        }
    }

    public String getLanguage()
    {
        return getLocale().toString();
    }

    public void setLanguage(String s)
    {
        String s1 = getLanguage();
        // Comparison is on the locale's string form, so the same locale given in another spelling
        // still resets it and fires.
        if(!s1.equals(s))
        {
            setLocale(ViewerLocaleTable.parseLocale(s));
            firePropertyChange("language", s1, s);
        }
    }

    public boolean getHasToolBar()
    {
        return hasToolBar;
    }

    public void setHasToolBar(boolean flag)
    {
        if(hasToolBar != flag)
        {
            hasToolBar = flag;
            if(topPanel != null)
                topPanel.setVisible(hasToolBar);
            getRootPane().revalidate();
            // By this point hasToolBar already holds the new value, so the negation gives the old
            // one.
            firePropertyChange("hasToolBar", new Boolean(!hasToolBar), new Boolean(hasToolBar));
        }
    }

    public boolean isPrintingPossible()
    {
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

    public void setHasPrintButton(boolean flag)
        throws PropertyVetoException
    {
        if(hasPrintButton != flag)
        {
            // Capability check happens before listeners are asked, so listeners never see a change
            // the environment rules out.
            if(flag && !Environment.canPrint())
                throw new PropertyVetoException("Cannot print.", new PropertyChangeEvent(this, "hasPrintButton", new Boolean(hasPrintButton), new Boolean(flag)));
            // A listener veto throws here, before the field changes, leaving state untouched.
            vetoableChangeSupport.fireVetoableChange("hasPrintButton", new Boolean(hasPrintButton), new Boolean(flag));
            hasPrintButton = flag;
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

    public void setHasExportButton(boolean flag)
        throws PropertyVetoException
    {
        if(hasExportButton != flag)
        {
            if(flag && !Environment.canWriteFile())
                throw new PropertyVetoException("Cannot export.", new PropertyChangeEvent(this, "hasExportButton", new Boolean(hasExportButton), new Boolean(flag)));
            vetoableChangeSupport.fireVetoableChange("hasExportButton", new Boolean(hasExportButton), new Boolean(flag));
            hasExportButton = flag;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasExportButton", new Boolean(!hasExportButton), new Boolean(hasExportButton));
        }
    }

    public boolean getHasRefreshButton()
    {
        return hasRefreshButton;
    }

    public void setHasRefreshButton(boolean flag)
    {
        if(hasRefreshButton != flag)
        {
            hasRefreshButton = flag;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasRefreshButton", new Boolean(!hasRefreshButton), new Boolean(hasRefreshButton));
        }
    }

    public boolean getHasGroupTree()
    {
        return hasGroupTree;
    }

    public void setHasGroupTree(boolean flag)
        throws PropertyVetoException
    {
        if(hasGroupTree != flag)
        {
            // The flag is set first; if hiding the tree is vetoed it is restored to true and the
            // veto is re-thrown under this property's name.
            hasGroupTree = flag;
            if(!hasGroupTree)
                try
                {
                    setShowGroupTree(false);
                }
                catch(PropertyVetoException propertyvetoexception)
                {
                    hasGroupTree = true;
                    throw new PropertyVetoException(propertyvetoexception.getMessage(), new PropertyChangeEvent(this, "hasGroupTree", new Boolean(true), new Boolean(false)));
                }
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            if(viewerPanel != null)
                viewerPanel.setToolbarEnabled(hasGroupTree, showGroupTree);
            firePropertyChange("hasGroupTree", new Boolean(!hasGroupTree), new Boolean(hasGroupTree));
        }
    }

    public boolean getShowGroupTree()
    {
        return showGroupTree;
    }

    public void setShowGroupTree(boolean flag)
        throws PropertyVetoException
    {
        if(showGroupTree != flag)
        {
            if(flag && !hasGroupTree)
                throw new PropertyVetoException("No group tree to show.", new PropertyChangeEvent(this, "showGroupTree", new Boolean(showGroupTree), new Boolean(flag)));
            vetoableChangeSupport.fireVetoableChange("showGroupTree", new Boolean(showGroupTree), new Boolean(flag));
            // Without a toolbar the field changes here directly. With one, the toolbar toggles the
            // tree, and the new state comes back through groupWidthChanged, which fires the event.
            if(topPanel == null)
            {
                showGroupTree = flag;
                firePropertyChange("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
            } else
            {
                topPanel.toggleGroupTree();
            }
        }
    }

    /**
     * Callback from the viewer when tree visibility changes; it updates state without veto checks.
     */
    public void groupWidthChanged(boolean flag)
    {
        if(showGroupTree != flag)
        {
            showGroupTree = flag;
            firePropertyChange("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
        }
    }

    public boolean getHasZoomControl()
    {
        return hasZoomControl;
    }

    public void setHasZoomControl(boolean flag)
    {
        if(hasZoomControl != flag)
        {
            hasZoomControl = flag;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasZoomControl", new Boolean(!hasZoomControl), new Boolean(hasZoomControl));
        }
    }

    public void setZoomFactor(int i)
        throws PropertyVetoException
    {
        if(zoomFactor != i)
        {
            // Valid values are zoomToWholePage (-1), zoomToPageWidth (-2), or a percentage from 25
            // to 400; for example 20 or 500 is vetoed.
            if(i != -1 && i != -2 && (i < 25 || i > 400))
                throw new PropertyVetoException("Zoom factor out of range.", new PropertyChangeEvent(this, "zoomFactor", new Integer(zoomFactor), new Integer(i)));
            vetoableChangeSupport.fireVetoableChange("zoomFactor", new Integer(zoomFactor), new Integer(i));
            // With a visible zoom control, selecting the factor there leads back through
            // zoomFactorChanged, which fires the event. Otherwise the field is set and the event
            // fired here.
            if(topPanel != null && hasZoomControl)
            {
                topPanel.setZoomFactor(i);
            } else
            {
                int j = zoomFactor;
                zoomFactor = i;
                if(viewerPanel != null)
                    viewerPanel.setPage(zoomFactor);
                firePropertyChange("zoomFactor", new Integer(j), new Integer(zoomFactor));
            }
        }
    }

    public void zoomFactorChanged(int i)
    {
        if(zoomFactor != i)
        {
            int j = zoomFactor;
            zoomFactor = i;
            firePropertyChange("zoomFactor", new Integer(j), new Integer(zoomFactor));
        }
    }

    public boolean getHasTextSearchControls()
    {
        return hasTextSearchControls;
    }

    public void setHasTextSearchControls(boolean flag)
    {
        if(hasTextSearchControls != flag)
        {
            hasTextSearchControls = flag;
            if(topPanel != null)
                topPanel.buildToolbar(hasPrintButton, hasExportButton, hasRefreshButton, hasInteractiveParameterControls, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls, showControlTooltips);
            firePropertyChange("hasTextSearchControls", new Boolean(!hasTextSearchControls), new Boolean(hasTextSearchControls));
        }
    }

    public boolean getCanDrillDown()
    {
        return canDrillDown;
    }

    public void setCanDrillDown(boolean flag)
    {
        if(canDrillDown != flag)
        {
            canDrillDown = flag;
            if(viewerPanel != null)
                viewerPanel.setGroupTreeShown(canDrillDown);
            firePropertyChange("canDrillDown", new Boolean(!canDrillDown), new Boolean(canDrillDown));
        }
    }

    public int getCurrentPageNumber()
    {
        return currentPageNumber;
    }

    public void currentPageNumberChanged(int i)
    {
        if(currentPageNumber != i)
        {
            int j = currentPageNumber;
            currentPageNumber = i;
            firePropertyChange("currentPageNumber", new Integer(j), new Integer(currentPageNumber));
        }
    }

    public int getLastPageNumber()
    {
        return lastPageNumber;
    }

    public void lastPageNumberChanged(int i)
    {
        if(lastPageNumber != i)
        {
            int j = lastPageNumber;
            lastPageNumber = i;
            firePropertyChange("lastPageNumber", new Integer(j), new Integer(lastPageNumber));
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

    public void lastPageNumberKnownChanged(boolean flag)
    {
        if(lastPageNumberKnown != flag)
        {
            lastPageNumberKnown = flag;
            firePropertyChange("lastPageNumberKnown", new Boolean(!lastPageNumberKnown), new Boolean(lastPageNumberKnown));
        }
    }

    public String getCurrentViewName()
    {
        return currentViewName;
    }

    public void currentViewNameChanged(String s)
    {
        if(!currentViewName.equals(s))
        {
            String s1 = currentViewName;
            currentViewName = s;
            firePropertyChange("currentViewName", s1, currentViewName);
            // Every view other than the main one can be closed.
            canCloseCurrentViewChanged(!currentViewName.equals(viewerStrings.preview));
        }
    }

    public boolean getCanCloseCurrentView()
    {
        return canCloseCurrentView;
    }

    public void canCloseCurrentViewChanged(boolean flag)
    {
        if(canCloseCurrentView != flag)
        {
            canCloseCurrentView = flag;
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

    public void busyChanged(boolean flag)
    {
        if(busy != flag)
        {
            busy = flag;
            firePropertyChange("busy", new Boolean(!busy), new Boolean(busy));
        }
    }

    public String getSearchText()
    {
        return searchText;
    }

    public void searchTextChanged(String s)
    {
        if(!searchText.equals(s))
        {
            String s1 = searchText;
            searchText = s;
            firePropertyChange("searchText", s1, searchText);
        }
    }

    public String getSelectionFormula()
    {
        // Only the first source's formula is reported; with no sources this returns "" rather than
        // null.
        return reportSources == null || reportSources.length == 0 ? "" : reportSources[0].path;
    }

    public void setSelectionFormula(String s)
    {
        if(s != null)
            s = s.trim();
        String s1 = getSelectionFormula();
        if(s1 == null != (s == null) || s1 != null && s != null && !s1.equals(s))
        {
            // Any other number of sources is replaced by one new source, dropping the existing
            // ones.
            if(reportSources == null || reportSources.length != 1)
                reportSources = createReportSources(1);
            reportSources[0].path = s;
            firePropertyChange("selectionFormula", s1, s);
        }
    }

    public boolean getPromptOnRefresh()
    {
        return promptOnRefresh;
    }

    public void setPromptOnRefresh(boolean flag)
    {
        if(promptOnRefresh != flag)
        {
            promptOnRefresh = flag;
            if(reportChannels != null)
            {
                for(int i = 0; i < reportChannels.length; i++)
                    reportChannels[i].setFlag(promptOnRefresh);

            }
            firePropertyChange("promptOnRefresh", new Boolean(!promptOnRefresh), new Boolean(promptOnRefresh));
        }
    }

    public boolean getHasStatusBar()
    {
        return statusPanelOnStart;
    }

    /**
     * Intentionally empty: the status bar is not changeable after start, so the getter reflects
     * only the start setting.
     */
    public void setHasStatusBar(boolean flag)
    {
    }

    public String getCurrentMessage()
    {
        return currentMessage;
    }

    void displayMessage(String s, boolean flag)
    {
        super.displayMessage(s, flag);
        // The parent displays the message regardless; the event fires only when the text differs.
        if(!currentMessage.equals(s))
        {
            String s1 = currentMessage;
            currentMessage = s;
            firePropertyChange("currentMessage", s1, currentMessage);
        }
    }

    public String getCurrentTip()
    {
        return currentTip;
    }

    public void showTip(String s)
    {
        super.showTip(s);
        if(!currentTip.equals(s))
        {
            String s1 = currentTip;
            currentTip = s;
            firePropertyChange("currentTip", s1, currentTip);
        }
    }

    public boolean getEnableHyperlink()
    {
        return enableHyperlink;
    }

    public void setEnableHyperlink(boolean flag)
    {
        if(enableHyperlink != flag)
        {
            enableHyperlink = flag;
            if(viewerPanel != null)
                viewerPanel.setUseSavedData(enableHyperlink);
            firePropertyChange("enableHyperlink", new Boolean(!enableHyperlink), new Boolean(enableHyperlink));
        }
    }

    public boolean getShowControlTooltips()
    {
        return showControlTooltips;
    }

    public void setShowControlTooltips(boolean flag)
    {
        if(showControlTooltips != flag)
        {
            showControlTooltips = flag;
            if(topPanel != null)
                topPanel.setTooltipsEnabled(showControlTooltips);
            firePropertyChange("showControlTooltips", new Boolean(!showControlTooltips), new Boolean(showControlTooltips));
        }
    }

    public boolean getShowReportTooltips()
    {
        return showReportTooltips;
    }

    public void setShowReportTooltips(boolean flag)
    {
        if(showReportTooltips != flag)
        {
            showReportTooltips = flag;
            if(viewerPanel != null)
                viewerPanel.setPromptsEnabled(showReportTooltips);
            firePropertyChange("showReportTooltips", new Boolean(!showReportTooltips), new Boolean(showReportTooltips));
        }
    }

    public boolean getShowLogo()
    {
        return showLogo;
    }

    public void setShowLogo(boolean flag)
    {
        if(showLogo != flag)
        {
            showLogo = flag;
            if(topPanel != null)
                topPanel.repaint();
            firePropertyChange("showLogo", new Boolean(!showLogo), new Boolean(showLogo));
        }
    }

    public boolean getShowCrystalLogo()
    {
        return getShowLogo();
    }

    public void setShowCrystalLogo(boolean flag)
    {
        setShowLogo(flag);
    }

    public void addViewChangeListener(ViewChangeListener viewchangelistener)
    {
        viewChangeListeners.addElement(viewchangelistener);
    }

    public void removeViewChangeListener(ViewChangeListener viewchangelistener)
    {
        viewChangeListeners.removeElement(viewchangelistener);
    }

    public void viewOpened(String s)
    {
        ViewChangeEvent viewchangeevent = new ViewChangeEvent(this, s);
        // Listeners are notified from a clone, so adding or removing listeners during a callback
        // does not disturb the loop. A listener's failure is logged and the others still run; only
        // ThreadDeath is passed through so threads can still be stopped.
        for(java.util.Enumeration enumeration = ((java.util.Vector)viewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ViewChangeListener viewchangelistener = (ViewChangeListener)enumeration.nextElement();
            try
            {
                viewchangelistener.viewOpened(viewchangeevent);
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

    public void viewActivated(String s)
    {
        ViewChangeEvent viewchangeevent = new ViewChangeEvent(this, s);
        for(java.util.Enumeration enumeration = ((java.util.Vector)viewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ViewChangeListener viewchangelistener = (ViewChangeListener)enumeration.nextElement();
            try
            {
                viewchangelistener.viewActivated(viewchangeevent);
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

        // Once listeners have run, the bean's own state is synced from the newly active view,
        // which may fire several property events.
        currentViewNameChanged(s);
        if(viewerPanel != null)
        {
            groupWidthChanged(viewerPanel.getCurrentPage() > 0);
            currentPageNumberChanged(viewerPanel.getTotalPages());
            lastPageNumberChanged(viewerPanel.getMaxPage());
            lastPageNumberKnownChanged(viewerPanel.isExporting());
        }
    }

    public void viewClosed(String s)
    {
        ViewChangeEvent viewchangeevent = new ViewChangeEvent(this, s);
        for(java.util.Enumeration enumeration = ((java.util.Vector)viewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ViewChangeListener viewchangelistener = (ViewChangeListener)enumeration.nextElement();
            try
            {
                viewchangelistener.viewClosed(viewchangeevent);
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

    public void addServerRequestListener(ServerRequestListener serverrequestlistener)
    {
        serverRequestListeners.addElement(serverrequestlistener);
    }

    public void removeServerRequestListener(ServerRequestListener serverrequestlistener)
    {
        serverRequestListeners.removeElement(serverrequestlistener);
    }

    public void requestStarted(URL url, String s)
    {
        ServerRequestEvent serverrequestevent = new ServerRequestEvent(this, url, s);
        for(java.util.Enumeration enumeration = ((java.util.Vector)serverRequestListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ServerRequestListener serverrequestlistener = (ServerRequestListener)enumeration.nextElement();
            try
            {
                serverrequestlistener.requestStarted(serverrequestevent);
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

    public void requestEnded(URL url, String s)
    {
        ServerRequestEvent serverrequestevent = new ServerRequestEvent(this, url, s);
        for(java.util.Enumeration enumeration = ((java.util.Vector)serverRequestListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            ServerRequestListener serverrequestlistener = (ServerRequestListener)enumeration.nextElement();
            try
            {
                serverrequestlistener.requestEnded(serverrequestevent);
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

    public void addHyperlinkListener(HyperlinkListener hyperlinklistener)
    {
        hyperlinkListeners.addElement(hyperlinklistener);
    }

    public void removeHyperlinkListener(HyperlinkListener hyperlinklistener)
    {
        hyperlinkListeners.removeElement(hyperlinklistener);
    }

    public void hyperlinkClicked(URL url)
    {
        // When hyperlinks are disabled, clicks are ignored and listeners are not told.
        if(!enableHyperlink)
            return;
        HyperlinkEvent hyperlinkevent = new HyperlinkEvent(this, url);
        for(java.util.Enumeration enumeration = ((java.util.Vector)hyperlinkListeners.clone()).elements(); enumeration.hasMoreElements();)
        {
            HyperlinkListener hyperlinklistener = (HyperlinkListener)enumeration.nextElement();
            try
            {
                hyperlinklistener.hyperlinkClicked(hyperlinkevent);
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
            viewerPanel.nextPage();
    }

    public void showPage(int i)
    {
        if(viewerPanel != null)
            viewerPanel.drillDown(i);
    }

    public void showLastPage()
    {
        if(viewerPanel != null)
            viewerPanel.hideTree();
    }

    public void stopAllCommands()
    {
        if(viewerPanel != null)
            viewerPanel.reset();
    }

    public void printView()
    {
        if(viewerPanel != null)
            viewerPanel.cancelLoad();
    }

    public void exportView(int i, File file)
    {
        // The two zero arguments are passed straight to the four-argument form.
        exportView(i, 0, 0, file);
    }

    public void exportView(int i, int j, int k, File file)
    {
        if(viewerPanel != null)
            viewerPanel.enqueueExport(i, j, k, file);
    }

    public void refreshReport()
    {
        if(viewerPanel != null)
            viewerPanel.previousPage();
    }

    public void searchForText(String s)
    {
        if(topPanel != null)
            topPanel.setFindText(s);
        if(viewerPanel != null)
            viewerPanel.setStatusMessage(s);
        // Called after the panels update, so the event reports the text they now use.
        searchTextChanged(s);
    }

    /**
     * The two flags are accepted but ignored.
     */
    public void searchForText(String s, boolean flag, boolean flag1)
    {
        searchForText(s);
    }

    void resetDefaults()
    {
        super.resetDefaults();
        // Default button visibility follows what the environment allows.
        hasPrintButton = Environment.canPrint();
        hasExportButton = Environment.canWriteFile();
        enableHyperlink = false;
    }

    public ReportViewerBean()
    {
        vetoableChangeSupport = new VetoableChangeSupport(this);
        // Empty strings rather than null, because the change callbacks call equals on these
        // fields.
        currentViewName = "";
        searchText = "";
        currentMessage = "";
        currentTip = "";
        viewChangeListeners = new java.util.Vector();
        serverRequestListeners = new java.util.Vector();
        hyperlinkListeners = new java.util.Vector();
    }

    public void writeExternal(java.io.ObjectOutput objectoutput)
        throws java.io.IOException
    {
        int i = 0;
        if(reportSources != null)
            i = reportSources.length;
        // Type signature of the values written below, one character per value
        java.lang.String s = "i";
        for(int i1 = 0; i1 < i; i1++)
            s = s + "SSS";

        // One "S" for the locale string, then thirteen booleans, the zoom int, and three more
        // booleans, matching the writes from getLocale() through showLogo.
        s = s + "SBBBBBBBBBBBBBiBBB";
        for(int j1 = 0; j1 < i; j1++)
            s = s + "S";

        s = s + "B";
        objectoutput.writeObject(s);
        // The count is written even when it is 0, so the signature always starts with one "i".
        objectoutput.writeInt(i);
        for(int j = 0; j < i; j++)
        {
            objectoutput.writeUTF(reportSources[j].url);
            // writeUTF cannot take null, so null parameters and formulas are written as empty
            // strings; readExternal gives back "" rather than null for them.
            if(reportSources[j].name == null)
                objectoutput.writeUTF("");
            else
                objectoutput.writeUTF(reportSources[j].name);
            if(reportSources[j].path == null)
                objectoutput.writeUTF("");
            else
                objectoutput.writeUTF(reportSources[j].path);
        }

        objectoutput.writeUTF(getLocale().toString());
        objectoutput.writeBoolean(hasToolBar);
        objectoutput.writeBoolean(hasExportButton);
        objectoutput.writeBoolean(hasPrintButton);
        objectoutput.writeBoolean(hasRefreshButton);
        objectoutput.writeBoolean(hasGroupTree);
        objectoutput.writeBoolean(showGroupTree);
        objectoutput.writeBoolean(hasTextSearchControls);
        // Placeholder booleans keep the field positions that readExternal skips; removing one
        // would shift every later value.
        objectoutput.writeBoolean(false);
        objectoutput.writeBoolean(false);
        objectoutput.writeBoolean(canDrillDown);
        objectoutput.writeBoolean(promptOnRefresh);
        objectoutput.writeBoolean(false);
        objectoutput.writeBoolean(hasZoomControl);
        objectoutput.writeInt(zoomFactor);
        objectoutput.writeBoolean(enableHyperlink);
        objectoutput.writeBoolean(showReportTooltips);
        objectoutput.writeBoolean(showLogo);
        // Titles follow all the flags instead of sitting with the other per-source strings, so
        // readers that stop after showLogo still parse the earlier fields.
        for(int k1 = 0; k1 < i; k1++)
            if(reportSources[k1].userId == null)
                objectoutput.writeUTF("");
            else
                objectoutput.writeUTF(reportSources[k1].userId);

        objectoutput.writeBoolean(showControlTooltips);
    }

    public void readExternal(java.io.ObjectInput objectinput)
        throws java.io.IOException, java.lang.ClassNotFoundException
    {
        java.lang.String s = "";
        try
        {
            // The signature is read with readObject, so any failure, including a non-String, is
            // reported as the same IOException.
            s = (java.lang.String)objectinput.readObject();
        }
        catch(java.lang.Exception exception)
        {
            throw new IOException("Bad serialized data.");
        }
        // Cursor into the type signature: i counts values consumed so far and k is the signature
        // length, so each "if(i < k)" reads a value only when the writer emitted one and otherwise
        // falls back to a default.
        int i = 0;
        int k = s.length();
        int l = 0;
        if(i < k)
        {
            l = objectinput.readInt();
            i++;
        }
        if(l > 0)
        {
            reportSources = createReportSources(l);
            // A source is filled only while the signature still has entries; sources beyond it
            // keep whatever createReportSources gave them.
            for(int i1 = 0; i1 < l; i1++)
                if(i < k)
                {
                    reportSources[i1].url = objectinput.readUTF();
                    i++;
                    reportSources[i1].name = objectinput.readUTF();
                    i++;
                    reportSources[i1].path = objectinput.readUTF();
                    i++;
                }

        } else
        {
            reportSources = null;
        }
        if(i < k)
        {
            // The stored locale is consumed but not applied; the bean keeps its current locale.
            objectinput.readUTF();
            i++;
        }
        if(i < k)
        {
            hasToolBar = objectinput.readBoolean();
            i++;
        } else
        {
            hasToolBar = true;
        }
        if(i < k)
        {
            // A stored true is dropped when the environment cannot write files, so a restored bean
            // never shows an export button it could not use.
            hasExportButton = objectinput.readBoolean() && Environment.canWriteFile();
            i++;
        } else
        {
            hasExportButton = true;
        }
        if(i < k)
        {
            // Same gating for printing. When the field is missing the default is false, unlike the
            // export button, which defaults to true.
            hasPrintButton = objectinput.readBoolean() && Environment.canPrint();
            i++;
        } else
        {
            hasPrintButton = false;
        }
        if(i < k)
        {
            hasRefreshButton = objectinput.readBoolean();
            i++;
        } else
        {
            hasRefreshButton = true;
        }
        if(i < k)
        {
            hasGroupTree = objectinput.readBoolean();
            i++;
        } else
        {
            hasGroupTree = true;
        }
        if(i < k)
        {
            showGroupTree = objectinput.readBoolean();
            i++;
        } else
        {
            showGroupTree = true;
        }
        if(i < k)
        {
            hasTextSearchControls = objectinput.readBoolean();
            i++;
        } else
        {
            hasTextSearchControls = true;
        }
        if(i < k)
        {
            objectinput.readBoolean();
            i++;
        }
        if(i < k)
        {
            objectinput.readBoolean();
            i++;
        }
        if(i < k)
        {
            canDrillDown = objectinput.readBoolean();
            i++;
        } else
        {
            canDrillDown = true;
        }
        if(i < k)
        {
            promptOnRefresh = objectinput.readBoolean();
            i++;
        } else
        {
            promptOnRefresh = true;
        }
        if(i < k)
        {
            objectinput.readBoolean();
            i++;
        } else
        {
            // The stored value is discarded; statusPanelOnStart is set only when the field is
            // missing.
            statusPanelOnStart = false;
        }
        if(i < k)
        {
            hasZoomControl = objectinput.readBoolean();
            i++;
        } else
        {
            hasZoomControl = true;
        }
        if(i < k)
        {
            zoomFactor = objectinput.readInt();
            i++;
        } else
        {
            zoomFactor = 100;
        }
        if(i < k)
        {
            enableHyperlink = objectinput.readBoolean();
            i++;
        } else
        {
            enableHyperlink = false;
        }
        if(i < k)
        {
            showReportTooltips = objectinput.readBoolean();
            i++;
        } else
        {
            showReportTooltips = true;
        }
        if(i < k)
        {
            showLogo = objectinput.readBoolean();
            i++;
        } else
        {
            showLogo = true;
        }
        // Titles are read only for the l sources created above; when l is 0 this loop reads
        // nothing.
        for(int j1 = 0; j1 < l; j1++)
            if(i < k)
            {
                reportSources[j1].userId = objectinput.readUTF();
                i++;
            }

        if(i < k)
        {
            showControlTooltips = objectinput.readBoolean();
            i++;
        } else
        {
            showControlTooltips = true;
        }
        // Skip any remaining values described by the type signature
        while(i < k) 
            switch(s.charAt(i))
            {
            case 98: // 'b'
                objectinput.readByte();
                i++;
                break;

            case 99: // 'c'
                objectinput.readChar();
                i++;
                break;

            case 115: // 's'
                objectinput.readShort();
                i++;
                break;

            case 105: // 'i'
                objectinput.readInt();
                i++;
                break;

            case 108: // 'l'
                objectinput.readLong();
                i++;
                break;

            case 102: // 'f'
                objectinput.readFloat();
                i++;
                break;

            case 100: // 'd'
                objectinput.readDouble();
                i++;
                break;

            case 111: // 'o'
                objectinput.readObject();
                i++;
                break;

            case 66: // 'B'
                objectinput.readBoolean();
                i++;
                break;

            case 83: // 'S'
                objectinput.readUTF();
                i++;
                break;

            default:
                throw new IOException("Bad serialized data.");
            }
    }

    private transient java.beans.VetoableChangeSupport vetoableChangeSupport;
    public static final int zoomToWholePage = -1;
    public static final int zoomToPageWidth = -2;
    private transient int currentPageNumber;
    private transient int lastPageNumber;
    private transient boolean lastPageNumberKnown;
    private transient java.lang.String currentViewName;
    private transient boolean canCloseCurrentView;
    private transient boolean busy;
    private transient java.lang.String searchText;
    private transient java.lang.String currentMessage;
    private transient java.lang.String currentTip;
    private transient java.util.Vector viewChangeListeners;
    private transient java.util.Vector serverRequestListeners;
    private transient java.util.Vector hyperlinkListeners;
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
