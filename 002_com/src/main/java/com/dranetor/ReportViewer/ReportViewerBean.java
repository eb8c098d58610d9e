/*
 * Exposes the report viewer as a JavaBean with bound and vetoable properties, and saves and
 * restores its settings through a stream format that describes itself. Most setters run in the
 * same order: check for a real change, let vetoable listeners object, update the field, push the
 * new value to album or printControls when they exist, then fire the bound property change. The
 * report source, name and server parameter live in the first entry of reportSpecifications, and
 * setting any one of them clears the other two and rebuilds the report channels and document.
 * Methods ending in Changed record a new value and fire a change event without a veto step, and
 * the view, request and hyperlink methods pass events on to registered listeners.
 */
package com.dranetor.ReportViewer;

import com.torvevia.crystalreports.viewer.core.MessageFormatter;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.dranetor.Utilities.Environment;

import java.beans.VetoableChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Because the class is Externalizable, serialization uses writeExternal and readExternal plus the
 * public no-argument constructor, not default field-by-field serialization.
 */
public class ReportViewerBean extends ReportViewer implements java.io.Externalizable
{
    /**
     * Fixed stream identifier, so saved instances still match this class after it is recompiled.
     */
    private static final long serialVersionUID = 81985529216486895L;

    /**
     * Starts the viewer as a standalone program by handing the command-line arguments to a new
     * ReportViewerFrame.
     */
    public static void main(String[] p_arg)
    {
        ((new ReportViewerFrame())).startViewer(p_arg);
    }

    /**
     * Externalizable deserialization calls this constructor before readExternal, so the veto
     * support, the listener vectors and the page and view state are all created here before any
     * restored settings are applied.
     */
    public ReportViewerBean()
    {
        m_vcs = new VetoableChangeSupport(this);

        m_iCurrentPage = 0;
        m_iLastPage = 0;
        m_bLastPageKnown = false;
        // These strings start empty, not null, because currentViewNameChanged, searchTextChanged,
        // showMessage and showTip call equals on the stored values.
        m_currentViewName = "";
        m_canCloseCurrentView = false;
        m_bBusy = false;
        m_sSearchText = "";
        m_currentMessage = "";
        m_currentTip = "";

        // Each listener kind has its own vector, and the dispatch methods below clone it before
        // iterating.
        m_vViewChangeListeners = new Vector();
        m_vServerRequestListeners = new Vector();
        m_vHyperlinkListeners = new Vector();
    }

    /**
     * Runs the base parameter setup first and then replaces the print and export button flags with
     * what the environment allows, so any value the base set for those two is overwritten.
     */
    protected void initAppletParameters()
    {
        super.initAppletParameters();
        hasPrintButton = Environment.canPrint();
        hasExportButton = Environment.canWriteFile();
    }

    /**
     * Writes a signature string first, then the values it describes in the same order, so
     * readExternal can read the values it knows and skip the rest by type. The spec count comes
     * before the per-spec strings, and the titles come last, after the fixed settings block.
     */
    public void writeExternal(java.io.ObjectOutput objoutput)
        throws IOException
    {
        // A null reportSpecifications is saved as a count of zero, and readExternal turns a zero
        // count back into null.
        int i;
        if(reportSpecifications == null)
            i = 0;
        else
            i = reportSpecifications.length;
        // Type signature of the stored values, one character per value
        String s = "i";
        // Three strings for each spec: name, parameter and selection formula, matching the loop
        // below.
        for(int j = 0; j < i; j++)
            s = s + "SSS";

        s = s + "SBBBBBBBBBBBBBiBBB";
        // One trailing string for each spec, holding its title.
        for(int k = 0; k < i; k++)
            s = s + "S";

        objoutput.writeObject(s);
        objoutput.writeInt(i);
        // Null parameters and formulas are written as empty strings, so after a round trip they
        // read back as "" rather than null. reportName gets no such substitute and must be
        // non-null, since writeUTF rejects null.
        int l = 0;
        do
        {
            if(l >= i)
                break;
            objoutput.writeUTF(reportSpecifications[l].reportName);
            if(reportSpecifications[l].reportParameter == null)
                objoutput.writeUTF("");
            else
                objoutput.writeUTF(reportSpecifications[l].reportParameter);
            if(reportSpecifications[l].selectionFormula == null)
                objoutput.writeUTF("");
            else
                objoutput.writeUTF(reportSpecifications[l].selectionFormula);
            l++;
        } while(true);
        // Only the locale's text form is stored. readExternal consumes this value to stay in step
        // but does not set the locale from it.
        objoutput.writeUTF(getLocale().toString());
        objoutput.writeBoolean(hasToolBar);
        objoutput.writeBoolean(hasExportButton);
        objoutput.writeBoolean(hasPrintButton);
        objoutput.writeBoolean(hasRefreshButton);
        objoutput.writeBoolean(hasGroupTree);
        objoutput.writeBoolean(showGroupTree);
        objoutput.writeBoolean(hasTextSearchControls);
        // Two fixed false values fill slots in the layout. readExternal reads and drops the
        // matching two, so they must stay in place to keep every later value aligned.
        objoutput.writeBoolean(false);
        objoutput.writeBoolean(false);
        objoutput.writeBoolean(canDrillDown);
        objoutput.writeBoolean(promptOnRefresh);
        objoutput.writeBoolean(hasStatusBar);
        objoutput.writeBoolean(hasZoomControl);
        // The only int in the fixed block, matching the 'i' inside the signature's fixed part.
        objoutput.writeInt(zoomFactor);
        objoutput.writeBoolean(enableHyperlink);
        objoutput.writeBoolean(showReportTooltips);
        objoutput.writeBoolean(showLogo);
        // Titles follow the fixed block, so readExternal reads them only while the signature still
        // has characters left. Null titles become empty strings.
        for(int i1 = 0; i1 < i; i1++)
            if(reportSpecifications[i1].reportTitle == null)
                objoutput.writeUTF("");
            else
                objoutput.writeUTF(reportSpecifications[i1].reportTitle);

    }

    /**
     * Reads back what writeExternal wrote, driven by the signature. The counter i is the position
     * in the signature and j is its length, and each value is read only while i < j; otherwise its
     * field gets a default. A shorter signature therefore restores the leading values and defaults
     * the rest, and characters beyond the known layout are skipped by type at the end. Example:
     * with zero specs the signature is "i" plus the fixed block, the count reads 0,
     * reportSpecifications becomes null, and the fixed settings are then read one by one.
     */
    public void readExternal(java.io.ObjectInput objinput)
        throws IOException, ClassNotFoundException
    {
        String s = "";
        Object obj;
        // Any failure to read or cast the signature, including ClassNotFoundException, is reported
        // as the same IOException.
        try
        {
            obj = (String)objinput.readObject();
        }
        catch(Exception exception)
        {
            throw new IOException("Bad serialized data.");
        }
        int i = 0;
        int j = ((String) (obj)).length();
        int j1;
        // An empty signature means no count is read, and zero specs are assumed.
        if(i < j)
        {
            j1 = objinput.readInt();
            i++;
        } else
        {
            j1 = 0;
        }
        if(j1 > 0)
        {
            // The loop assigns fields of each entry, so every element of the array from
            // newReportSpecifications must already be an object.
            reportSpecifications = newReportSpecifications(j1);
            for(int k = 0; k < j1; k++)
                if(i < j)
                {
                    reportSpecifications[k].reportName = objinput.readUTF();
                    i++;
                    reportSpecifications[k].reportParameter = objinput.readUTF();
                    i++;
                    reportSpecifications[k].selectionFormula = objinput.readUTF();
                    i++;
                }

        } else
        {
            reportSpecifications = null;
        }
        // Consumes the stored locale string so the next read lines up. The viewer's current locale
        // is left unchanged.
        if(i < j)
        {
            objinput.readUTF();
            i++;
        }
        if(i < j)
        {
            hasToolBar = objinput.readBoolean();
            i++;
        } else
        {
            hasToolBar = true;
        }
        // A stored true is kept only if the environment allows the feature. For example, a stored
        // true for export with Environment.canWriteFile() returning false restores as false.
        if(i < j)
        {
            hasExportButton = objinput.readBoolean() && Environment.canWriteFile();
            i++;
        } else
        {
            hasExportButton = true;
        }
        if(i < j)
        {
            hasPrintButton = objinput.readBoolean() && Environment.canPrint();
            i++;
        } else
        {
            // A missing print flag defaults to false, unlike the other buttons. Neither this
            // default nor export's default of true is checked against the environment.
            hasPrintButton = false;
        }
        if(i < j)
        {
            hasRefreshButton = objinput.readBoolean();
            i++;
        } else
        {
            hasRefreshButton = true;
        }
        if(i < j)
        {
            hasGroupTree = objinput.readBoolean();
            i++;
        } else
        {
            hasGroupTree = true;
        }
        if(i < j)
        {
            showGroupTree = objinput.readBoolean();
            i++;
        } else
        {
            showGroupTree = true;
        }
        if(i < j)
        {
            hasTextSearchControls = objinput.readBoolean();
            i++;
        } else
        {
            hasTextSearchControls = true;
        }
        // The two placeholder booleans are read and dropped, mirroring the two fixed false values
        // in writeExternal.
        if(i < j)
        {
            objinput.readBoolean();
            i++;
        }
        if(i < j)
        {
            objinput.readBoolean();
            i++;
        }
        if(i < j)
        {
            canDrillDown = objinput.readBoolean();
            i++;
        } else
        {
            canDrillDown = true;
        }
        if(i < j)
        {
            promptOnRefresh = objinput.readBoolean();
            i++;
        } else
        {
            promptOnRefresh = true;
        }
        if(i < j)
        {
            hasStatusBar = objinput.readBoolean();
            i++;
        } else
        {
            hasStatusBar = true;
        }
        if(i < j)
        {
            hasZoomControl = objinput.readBoolean();
            i++;
        } else
        {
            hasZoomControl = true;
        }
        if(i < j)
        {
            zoomFactor = objinput.readInt();
            i++;
        } else
        {
            // Zoom defaults to 100 when the signature ends before it.
            zoomFactor = 100;
        }
        if(i < j)
        {
            enableHyperlink = objinput.readBoolean();
            i++;
        } else
        {
            enableHyperlink = true;
        }
        if(i < j)
        {
            showReportTooltips = objinput.readBoolean();
            i++;
        } else
        {
            showReportTooltips = true;
        }
        if(i < j)
        {
            showLogo = objinput.readBoolean();
            i++;
        } else
        {
            showLogo = true;
        }
        // Titles are read only for the j1 specs restored above. If the signature ends first, the
        // remaining titles stay as newReportSpecifications left them.
        for(int l = 0; l < j1; l++)
            if(i < j)
            {
                reportSpecifications[l].reportTitle = objinput.readUTF();
                i++;
            }

        // Skip any remaining values written by other versions, using the type signature
        for(; i < j; i++)
        {
            // Each remaining character gives the type of one value, so the right number of bytes
            // is consumed. An unknown character aborts with IOException because the stream
            // position can no longer be tracked.
            int i1 = ((String) (obj)).charAt(i);
            switch(i1)
            {
            case 83: // 'S'
                objinput.readUTF();
                break;

            case 105: // 'i'
                objinput.readInt();
                break;

            case 66: // 'B'
                objinput.readBoolean();
                break;

            case 98: // 'b'
                objinput.readByte();
                break;

            case 99: // 'c'
                objinput.readChar();
                break;

            case 115: // 's'
                objinput.readShort();
                break;

            case 108: // 'l'
                objinput.readLong();
                break;

            case 102: // 'f'
                objinput.readFloat();
                break;

            case 100: // 'd'
                objinput.readDouble();
                break;

            case 111: // 'o'
                objinput.readObject();
                break;

            default:
                throw new IOException("Bad serialized data.");
            }
        }

    }

    /**
     * Every set method consults the listeners registered here before it changes its field. A veto
     * throws PropertyVetoException and leaves that property as it was.
     */
    public void addVetoableChangeListener(java.beans.VetoableChangeListener vetoablechangelistener)
    {
        m_vcs.addVetoableChangeListener(vetoablechangelistener);
    }

    public void removeVetoableChangeListener(java.beans.VetoableChangeListener vetoablechangelistener)
    {
        m_vcs.removeVetoableChangeListener(vetoablechangelistener);
    }

    /**
     * Only the first spec is exposed through the bean properties. With no specs, the source reads
     * as null.
     */
    public Object getReportSource()
    {
        return reportSpecifications != null && reportSpecifications.length != 0 ? ((Object) (reportSpecifications[0].source)) : null;
    }

    /**
     * Old and new sources are compared by reference, so an equal but distinct object still counts
     * as a change. Setting a source clears the name and server parameter of the first spec.
     */
    public void setReportSource(Object obj)
        throws java.beans.PropertyVetoException
    {
        Object obj1 = getReportSource();
        if(obj1 != obj)
        {
            m_vcs.fireVetoableChange("reportSource", obj1, obj);
            // An array with any size other than one is replaced by a fresh single entry, which
            // drops the extra specs with their titles, parameters and formulas. A one-entry array
            // is reused and keeps its other fields.
            if(reportSpecifications == null || reportSpecifications.length != 1)
            {
                reportSpecifications = newReportSpecifications(1);
            }
            reportSpecifications[0].source = obj;
            reportSpecifications[0].reportName = "";
            reportSpecifications[0].serverParameter = null;
            // Channels must be rebuilt before createDocument runs, because the new document is
            // built from reportChannels.
            initReportChannels();
            if(album != null)
            {
                album.setDocument(ReportDocument.createDocument(this, album, reportChannels));
            }
            firePropertyChange("reportSource", obj1, obj);
        }
    }

    public String getReportName()
    {
        // Returns "" only when there are no specs; otherwise it returns whatever the first spec
        // holds.
        return reportSpecifications != null && reportSpecifications.length != 0 ? reportSpecifications[0].reportName : "";
    }

    /**
     * s is trimmed before anything else, so it must be non-null, and names that differ only in
     * surrounding spaces count as equal. Setting a name clears the source and server parameter,
     * then rebuilds channels and the document the same way setReportSource does.
     */
    public void setReportName(String s)
        throws java.beans.PropertyVetoException
    {
        String s1 = s.trim();
        String s2 = getReportName();
        if(!s2.equals(s1))
        {
            m_vcs.fireVetoableChange("reportName", s2, s1);
            if(reportSpecifications == null || reportSpecifications.length != 1)
            {
                reportSpecifications = newReportSpecifications(1);
            }
            reportSpecifications[0].source = null;
            reportSpecifications[0].reportName = s1;
            reportSpecifications[0].serverParameter = null;
            initReportChannels();
            if(album != null)
            {
                album.setDocument(ReportDocument.createDocument(this, album, reportChannels));
            }
            firePropertyChange("reportName", s2, s1);
        }
    }

    public String getServerParameter()
    {
        // Returns "" only when there are no specs. An existing spec can still hold null here, for
        // example after a source or name was set.
        return reportSpecifications != null && reportSpecifications.length != 0 ? reportSpecifications[0].serverParameter : "";
    }

    public void setServerParameter(String s)
        throws java.beans.PropertyVetoException
    {
        if(s != null)
        {
            s = s.trim();
        }
        String s1 = getServerParameter();
        // Null-aware comparison: a change is when exactly one side is null, or both are non-null
        // and differ. For example, old null and new "" counts as a change, while old "a" and new "
        // a " does not once trimmed.
        if((s1 == null ? true : false) != (s == null ? true : false) || s1 != null && s != null && !s1.equals(s))
        {
            m_vcs.fireVetoableChange("serverParameter", s1, s);
            if(reportSpecifications == null || reportSpecifications.length != 1)
            {
                reportSpecifications = newReportSpecifications(1);
            }
            // The server parameter becomes the only report location, so source and name are
            // cleared before the channels and document are rebuilt.
            reportSpecifications[0].source = null;
            reportSpecifications[0].reportName = "";
            reportSpecifications[0].serverParameter = s;
            initReportChannels();
            if(album != null)
            {
                album.setDocument(ReportDocument.createDocument(this, album, reportChannels));
            }
            firePropertyChange("serverParameter", s1, s);
        }
    }

    public String getReportTitle()
    {
        return reportSpecifications != null && reportSpecifications.length != 0 ? reportSpecifications[0].reportTitle : "";
    }

    /**
     * Unlike the source, name and server parameter setters, a title change only asks album to
     * refresh its title. The report itself is not reloaded.
     */
    public void setReportTitle(String s)
        throws java.beans.PropertyVetoException
    {
        if(s != null)
        {
            s = s.trim();
        }
        String s1 = getReportTitle();
        if((s1 == null ? true : false) != (s == null ? true : false) || s1 != null && s != null && !s1.equals(s))
        {
            m_vcs.fireVetoableChange("reportTitle", s1, s);
            if(reportSpecifications == null || reportSpecifications.length != 1)
            {
                reportSpecifications = newReportSpecifications(1);
            }
            reportSpecifications[0].reportTitle = s;
            if(album != null)
            {
                album.refreshTitle();
            }
            firePropertyChange("reportTitle", s1, s);
        }
    }

    public String getReportParameter()
    {
        return reportSpecifications != null && reportSpecifications.length != 0 ? reportSpecifications[0].reportParameter : "";
    }

    /**
     * Stores the parameter on the first spec without rebuilding channels or the document, so it
     * takes effect only through later use of the specs.
     */
    public void setReportParameter(String s)
        throws java.beans.PropertyVetoException
    {
        if(s != null)
        {
            s = s.trim();
        }
        String s1 = getReportParameter();
        if((s1 == null ? true : false) != (s == null ? true : false) || s1 != null && s != null && !s1.equals(s))
        {
            m_vcs.fireVetoableChange("reportParameter", s1, s);
            if(reportSpecifications == null || reportSpecifications.length != 1)
            {
                reportSpecifications = newReportSpecifications(1);
            }
            reportSpecifications[0].reportParameter = s;
            firePropertyChange("reportParameter", s1, s);
        }
    }

    public String getLanguage()
    {
        return getLocale().toString();
    }

    /**
     * The change check compares text, but the new locale comes from MessageFormatter.toLocale(s).
     * getLanguage then reports that locale's text, which may not be identical to s.
     */
    public void setLanguage(String s)
        throws java.beans.PropertyVetoException
    {
        String s1 = getLanguage();
        if(!s1.equals(s))
        {
            m_vcs.fireVetoableChange("language", s1, s);
            setLocale(MessageFormatter.toLocale(s));
            firePropertyChange("language", s1, s);
        }
    }

    public boolean getHasToolBar()
    {
        return hasToolBar;
    }

    /**
     * After showing or hiding printControls, the layout is revalidated from the parent when there
     * is one, otherwise from this component, so the space the toolbar uses is recomputed.
     */
    public void setHasToolBar(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(hasToolBar != flag)
        {
            m_vcs.fireVetoableChange("hasToolBar", new Boolean(hasToolBar), new Boolean(flag));
            hasToolBar = flag;
            if(printControls != null)
            {
                printControls.setVisible(hasToolBar);
            }
            invalidate();
            if(getParent() == null)
                validate();
            else
                getParent().validate();
            // The old value is derived as the negation of the new one. This works because the
            // guard above ensures the flag really flipped; the boolean setters and Changed methods
            // below use the same pattern.
            firePropertyChange("hasToolBar", new Boolean(!hasToolBar), new Boolean(hasToolBar));
        }
    }

    /**
     * Checks the environment directly, not the hasPrintButton flag. The get form below is a
     * bean-style alias.
     */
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

    /**
     * Enabling the button is refused up front when the environment cannot print, before vetoable
     * listeners are asked. Disabling is never refused by this check.
     */
    public void setHasPrintButton(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(hasPrintButton != flag)
        {
            if(flag && !Environment.canPrint())
            {
                throw new java.beans.PropertyVetoException("Cannot print.", new java.beans.PropertyChangeEvent(this, "hasPrintButton", new Boolean(hasPrintButton), new Boolean(flag)));
            }
            m_vcs.fireVetoableChange("hasPrintButton", new Boolean(hasPrintButton), new Boolean(flag));
            hasPrintButton = flag;
            if(printControls != null)
            {
                // Every control flag plus the zoom factor is passed together, so printControls
                // gets the full current set, not only the one that changed.
                printControls.updateControls(hasPrintButton, hasExportButton, hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls);
            }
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

    /**
     * Same rule as the print button, using Environment.canWriteFile() as the capability check.
     */
    public void setHasExportButton(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(hasExportButton != flag)
        {
            if(flag && !Environment.canWriteFile())
            {
                throw new java.beans.PropertyVetoException("Cannot export.", new java.beans.PropertyChangeEvent(this, "hasExportButton", new Boolean(hasExportButton), new Boolean(flag)));
            }
            m_vcs.fireVetoableChange("hasExportButton", new Boolean(hasExportButton), new Boolean(flag));
            hasExportButton = flag;
            if(printControls != null)
            {
                printControls.updateControls(hasPrintButton, hasExportButton, hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls);
            }
            firePropertyChange("hasExportButton", new Boolean(!hasExportButton), new Boolean(hasExportButton));
        }
    }

    public boolean getHasRefreshButton()
    {
        return hasRefreshButton;
    }

    public void setHasRefreshButton(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(hasRefreshButton != flag)
        {
            m_vcs.fireVetoableChange("hasRefreshButton", new Boolean(hasRefreshButton), new Boolean(flag));
            hasRefreshButton = flag;
            if(printControls != null)
            {
                printControls.updateControls(hasPrintButton, hasExportButton, hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls);
            }
            firePropertyChange("hasRefreshButton", new Boolean(!hasRefreshButton), new Boolean(hasRefreshButton));
        }
    }

    public boolean getHasGroupTree()
    {
        return hasGroupTree;
    }

    /**
     * Removing the group tree also hides it through setShowGroupTree(false). If that is vetoed,
     * hasGroupTree is restored to true and the veto is reissued under hasGroupTree, so neither
     * field ends up changed.
     */
    public void setHasGroupTree(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(hasGroupTree != flag)
        {
            m_vcs.fireVetoableChange("hasGroupTree", new Boolean(hasGroupTree), new Boolean(flag));
            hasGroupTree = flag;
            if(!hasGroupTree)
            {
                try
                {
                    setShowGroupTree(false);
                }
                catch(java.beans.PropertyVetoException propertyvetoexception)
                {
                    hasGroupTree = true;
                    throw new java.beans.PropertyVetoException(propertyvetoexception.getMessage(), new java.beans.PropertyChangeEvent(this, "hasGroupTree", new Boolean(true), new Boolean(false)));
                }
            }
            if(printControls != null)
            {
                printControls.updateControls(hasPrintButton, hasExportButton, hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls);
            }
            if(album != null)
            {
                album.updateGroupTree(hasGroupTree, showGroupTree);
            }
            firePropertyChange("hasGroupTree", new Boolean(!hasGroupTree), new Boolean(hasGroupTree));
        }
    }

    public boolean getShowGroupTree()
    {
        return showGroupTree;
    }

    /**
     * Showing is refused when there is no group tree. With printControls present the field is not
     * set here; toggleGroupTree flips the tree, which matches the request because the guard
     * ensures flag is the opposite of the current state, and groupWidthChanged is where the new
     * state gets recorded.
     */
    public void setShowGroupTree(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(showGroupTree != flag)
        {
            if(flag && !hasGroupTree)
            {
                throw new java.beans.PropertyVetoException("No group tree to show.", new java.beans.PropertyChangeEvent(this, "showGroupTree", new Boolean(showGroupTree), new Boolean(flag)));
            }
            m_vcs.fireVetoableChange("showGroupTree", new Boolean(showGroupTree), new Boolean(flag));
            if(printControls == null)
            {
                showGroupTree = flag;
                firePropertyChange("showGroupTree", new Boolean(!showGroupTree), new Boolean(showGroupTree));
            } else
            {
                printControls.toggleGroupTree();
            }
        }
    }

    /**
     * Records group tree visibility reported by the viewer, for example album.isGroupTreeVisible()
     * in viewActivated, without a veto step.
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
        throws java.beans.PropertyVetoException
    {
        if(hasZoomControl != flag)
        {
            m_vcs.fireVetoableChange("hasZoomControl", new Boolean(hasZoomControl), new Boolean(flag));
            hasZoomControl = flag;
            if(printControls != null)
            {
                printControls.updateControls(hasPrintButton, hasExportButton, hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls);
            }
            firePropertyChange("hasZoomControl", new Boolean(!hasZoomControl), new Boolean(hasZoomControl));
        }
    }

    /**
     * With a zoom control present, the request goes to printControls.setZoom and zoomFactor is
     * left for zoomFactorChanged to update. Otherwise the field is set, pushed to album and
     * announced here.
     */
    public void setZoomFactor(int i)
        throws java.beans.PropertyVetoException
    {
        if(zoomFactor != i)
        {
            m_vcs.fireVetoableChange("zoomFactor", new Integer(zoomFactor), new Integer(i));
            if(printControls != null && hasZoomControl)
            {
                printControls.setZoom(i);
            } else
            {
                // The old value is saved before the overwrite because, unlike a boolean, it cannot
                // be derived from the new one.
                int j = zoomFactor;
                zoomFactor = i;
                if(album != null)
                {
                    album.setZoomFactor(zoomFactor);
                }
                firePropertyChange("zoomFactor", new Integer(j), new Integer(zoomFactor));
            }
        }
    }

    /**
     * Records a zoom value reported from elsewhere and fires zoomFactor only on a real change. It
     * does not push the value to album.
     */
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
        throws java.beans.PropertyVetoException
    {
        if(hasTextSearchControls != flag)
        {
            m_vcs.fireVetoableChange("hasTextSearchControls", new Boolean(hasTextSearchControls), new Boolean(flag));
            hasTextSearchControls = flag;
            if(printControls != null)
            {
                printControls.updateControls(hasPrintButton, hasExportButton, hasRefreshButton, hasGroupTree, hasZoomControl, zoomFactor, hasTextSearchControls);
            }
            firePropertyChange("hasTextSearchControls", new Boolean(!hasTextSearchControls), new Boolean(hasTextSearchControls));
        }
    }

    public boolean getCanDrillDown()
    {
        return canDrillDown;
    }

    public void setCanDrillDown(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(canDrillDown != flag)
        {
            m_vcs.fireVetoableChange("canDrillDown", new Boolean(canDrillDown), new Boolean(flag));
            canDrillDown = flag;
            if(album != null)
            {
                album.setCanDrillDown(canDrillDown);
            }
            firePropertyChange("canDrillDown", new Boolean(!canDrillDown), new Boolean(canDrillDown));
        }
    }

    public int getCurrentPageNumber()
    {
        return m_iCurrentPage;
    }

    /**
     * This and the page, view, busy and search methods below record state reported by the viewer.
     * Each fires only on a real change and has no veto step.
     */
    public void currentPageNumberChanged(int i)
    {
        if(m_iCurrentPage != i)
        {
            int j = m_iCurrentPage;
            m_iCurrentPage = i;
            firePropertyChange("currentPageNumber", new Integer(j), new Integer(m_iCurrentPage));
        }
    }

    public int getLastPageNumber()
    {
        return m_iLastPage;
    }

    public void lastPageNumberChanged(int i)
    {
        if(m_iLastPage != i)
        {
            int j = m_iLastPage;
            m_iLastPage = i;
            firePropertyChange("lastPageNumber", new Integer(j), new Integer(m_iLastPage));
        }
    }

    public boolean isLastPageNumberKnown()
    {
        return m_bLastPageKnown;
    }

    public boolean getLastPageNumberKnown()
    {
        return isLastPageNumberKnown();
    }

    public void lastPageNumberKnownChanged(boolean flag)
    {
        if(m_bLastPageKnown != flag)
        {
            m_bLastPageKnown = flag;
            firePropertyChange("lastPageNumberKnown", new Boolean(!m_bLastPageKnown), new Boolean(m_bLastPageKnown));
        }
    }

    public String getCurrentViewName()
    {
        return m_currentViewName;
    }

    /**
     * After recording the name, canCloseCurrentView is derived from it: true for any view other
     * than viewerStrings.mainViewName, so switching back to the main view sets it to false. s must
     * be non-null, because that check calls equals on the stored name.
     */
    public void currentViewNameChanged(String s)
    {
        if(!m_currentViewName.equals(s))
        {
            String s1 = m_currentViewName;
            m_currentViewName = s;
            firePropertyChange("currentViewName", s1, m_currentViewName);
            canCloseCurrentViewChanged(!m_currentViewName.equals(viewerStrings.mainViewName));
        }
    }

    public boolean getCanCloseCurrentView()
    {
        return m_canCloseCurrentView;
    }

    public void canCloseCurrentViewChanged(boolean flag)
    {
        if(m_canCloseCurrentView != flag)
        {
            m_canCloseCurrentView = flag;
            firePropertyChange("canCloseCurrentView", new Boolean(!m_canCloseCurrentView), new Boolean(m_canCloseCurrentView));
        }
    }

    public boolean isBusy()
    {
        return m_bBusy;
    }

    public boolean getBusy()
    {
        return isBusy();
    }

    public void busyChanged(boolean flag)
    {
        if(m_bBusy != flag)
        {
            m_bBusy = flag;
            firePropertyChange("busy", new Boolean(!m_bBusy), new Boolean(m_bBusy));
        }
    }

    public String getSearchText()
    {
        return m_sSearchText;
    }

    public void searchTextChanged(String s)
    {
        if(!m_sSearchText.equals(s))
        {
            String s1 = m_sSearchText;
            m_sSearchText = s;
            firePropertyChange("searchText", s1, m_sSearchText);
        }
    }

    public String getSelectionFormula()
    {
        return reportSpecifications != null && reportSpecifications.length != 0 ? reportSpecifications[0].selectionFormula : "";
    }

    public void setSelectionFormula(String s)
        throws java.beans.PropertyVetoException
    {
        if(s != null)
        {
            s = s.trim();
        }
        String s1 = getSelectionFormula();
        if((s1 == null ? true : false) != (s == null ? true : false) || s1 != null && s != null && !s1.equals(s))
        {
            m_vcs.fireVetoableChange("selectionFormula", s1, s);
            if(reportSpecifications == null || reportSpecifications.length != 1)
            {
                reportSpecifications = newReportSpecifications(1);
            }
            reportSpecifications[0].selectionFormula = s;
            firePropertyChange("selectionFormula", s1, s);
        }
    }

    public boolean getPromptOnRefresh()
    {
        return promptOnRefresh;
    }

    public void setPromptOnRefresh(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(promptOnRefresh != flag)
        {
            m_vcs.fireVetoableChange("promptOnRefresh", new Boolean(promptOnRefresh), new Boolean(flag));
            promptOnRefresh = flag;
            // The new flag is passed to each channel in reportChannels. When no channels exist
            // yet, only the field changes.
            if(reportChannels != null)
            {
                for(int i = 0; i < reportChannels.length; i++)
                {
                    reportChannels[i].setPromptOnRefresh(promptOnRefresh);
                }

            }
            firePropertyChange("promptOnRefresh", new Boolean(!promptOnRefresh), new Boolean(promptOnRefresh));
        }
    }

    public boolean getHasStatusBar()
    {
        return hasStatusBar;
    }

    /**
     * The status bar is added or removed outright, not just shown or hidden as printControls is
     * for the toolbar.
     */
    public void setHasStatusBar(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(hasStatusBar != flag)
        {
            m_vcs.fireVetoableChange("hasStatusBar", new Boolean(hasStatusBar), new Boolean(flag));
            hasStatusBar = flag;
            if(hasStatusBar)
                addStatusBar();
            else
                removeStatusBar();
            firePropertyChange("hasStatusBar", new Boolean(!hasStatusBar), new Boolean(hasStatusBar));
        }
    }

    public String getCurrentMessage()
    {
        return m_currentMessage;
    }

    /**
     * The base class handles the message first; the bean then tracks the text as the
     * currentMessage property.
     */
    protected void showMessage(String s, boolean flag)
    {
        super.showMessage(s, flag);
        if(!m_currentMessage.equals(s))
        {
            String s1 = m_currentMessage;
            m_currentMessage = s;
            firePropertyChange("currentMessage", s1, m_currentMessage);
        }
    }

    /**
     * Empty override: calling displayMessage on this bean does nothing.
     */
    protected void displayMessage(String s)
    {
    }

    public String getCurrentTip()
    {
        return m_currentTip;
    }

    /**
     * Like showMessage, the base handles the tip first, and currentTip fires only when the text
     * differs from the last one.
     */
    public void showTip(String s)
    {
        super.showTip(s);
        if(!m_currentTip.equals(s))
        {
            String s1 = m_currentTip;
            m_currentTip = s;
            firePropertyChange("currentTip", s1, m_currentTip);
        }
    }

    public boolean getEnableHyperlink()
    {
        return enableHyperlink;
    }

    public void setEnableHyperlink(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(enableHyperlink != flag)
        {
            m_vcs.fireVetoableChange("enableHyperlink", new Boolean(enableHyperlink), new Boolean(flag));
            enableHyperlink = flag;
            if(album != null)
            {
                album.setEnableHyperlink(enableHyperlink);
            }
            firePropertyChange("enableHyperlink", new Boolean(!enableHyperlink), new Boolean(enableHyperlink));
        }
    }

    public boolean getShowReportTooltips()
    {
        return showReportTooltips;
    }

    public void setShowReportTooltips(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(showReportTooltips != flag)
        {
            m_vcs.fireVetoableChange("showReportTooltips", new Boolean(showReportTooltips), new Boolean(flag));
            showReportTooltips = flag;
            if(album != null)
            {
                album.setShowReportTooltips(showReportTooltips);
            }
            firePropertyChange("showReportTooltips", new Boolean(!showReportTooltips), new Boolean(showReportTooltips));
        }
    }

    public boolean getShowLogo()
    {
        return showLogo;
    }

    public void setShowLogo(boolean flag)
        throws java.beans.PropertyVetoException
    {
        if(showLogo != flag)
        {
            m_vcs.fireVetoableChange("showLogo", new Boolean(showLogo), new Boolean(flag));
            showLogo = flag;
            if(printControls != null)
            {
                printControls.repaint();
            }
            firePropertyChange("showLogo", new Boolean(!showLogo), new Boolean(showLogo));
        }
    }

    /**
     * Alias property: reading and writing it go through getShowLogo and setShowLogo, including
     * their veto and change events.
     */
    public boolean getShowCrystalLogo()
    {
        return getShowLogo();
    }

    public void setShowCrystalLogo(boolean flag)
        throws java.beans.PropertyVetoException
    {
        setShowLogo(flag);
    }

    public void addViewChangeListener(ViewChangeListener viewchangelistener)
    {
        m_vViewChangeListeners.addElement(viewchangelistener);
    }

    public void removeViewChangeListener(ViewChangeListener viewchangelistener)
    {
        m_vViewChangeListeners.removeElement(viewchangelistener);
    }

    /**
     * Listeners are notified from a clone of the vector, so a listener that adds or removes
     * listeners during its callback does not disturb this pass. ThreadDeath is rethrown so thread
     * stopping still works; any other failure is printed and the remaining listeners are still
     * called.
     */
    public void viewOpened(String s)
    {
        ViewChangeEvent viewchangeevent = new ViewChangeEvent(this, s);
        for(Enumeration enumeration = ((Vector)m_vViewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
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
        for(Enumeration enumeration = ((Vector)m_vViewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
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

        // After the listeners run, the view name and album's group tree, current page and last
        // page state are copied in, so these properties describe the view that has just become
        // active.
        currentViewNameChanged(s);
        if(album != null)
        {
            groupWidthChanged(album.isGroupTreeVisible());
            currentPageNumberChanged(album.getCurrentPage());
            lastPageNumberChanged(album.getLastPage());
            lastPageNumberKnownChanged(album.isLastPageKnown());
        }
    }

    /**
     * Uses the same clone-and-isolate dispatch as viewOpened, but does not update the current view
     * name.
     */
    public void viewClosed(String s)
    {
        ViewChangeEvent viewchangeevent = new ViewChangeEvent(this, s);
        for(Enumeration enumeration = ((Vector)m_vViewChangeListeners.clone()).elements(); enumeration.hasMoreElements();)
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
        m_vServerRequestListeners.addElement(serverrequestlistener);
    }

    public void removeServerRequestListener(ServerRequestListener serverrequestlistener)
    {
        m_vServerRequestListeners.removeElement(serverrequestlistener);
    }

    /**
     * Dispatched like the view events, with the request URL and text packed into one
     * ServerRequestEvent that every listener shares.
     */
    public void requestStarted(URL url, String s)
    {
        ServerRequestEvent serverrequestevent = new ServerRequestEvent(this, url, s);
        for(Enumeration enumeration = ((Vector)m_vServerRequestListeners.clone()).elements(); enumeration.hasMoreElements();)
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
        for(Enumeration enumeration = ((Vector)m_vServerRequestListeners.clone()).elements(); enumeration.hasMoreElements();)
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
        m_vHyperlinkListeners.addElement(hyperlinklistener);
    }

    public void removeHyperlinkListener(HyperlinkListener hyperlinklistener)
    {
        m_vHyperlinkListeners.removeElement(hyperlinklistener);
    }

    /**
     * Dispatched like the other events, so a failing hyperlink listener never stops the others
     * from being called.
     */
    public void hyperlinkClicked(URL url)
    {
        HyperlinkEvent hyperlinkevent = new HyperlinkEvent(this, url);
        for(Enumeration enumeration = ((Vector)m_vHyperlinkListeners.clone()).elements(); enumeration.hasMoreElements();)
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
                System.err.println("Problem notifying hyperlink listeners:");
                throwable.printStackTrace();
            }
        }

    }

    /**
     * This and the command methods below forward to album and do nothing while album is null.
     */
    public void closeCurrentView()
    {
        if(album != null)
        {
            album.closeCurrentView();
        }
    }

    public void showPage(int i)
    {
        if(album != null)
        {
            album.showPage(i);
        }
    }

    public void showLastPage()
    {
        if(album != null)
        {
            album.showLastPage();
        }
    }

    public void stopAllCommands()
    {
        if(album != null)
        {
            album.stopAllCommands();
        }
    }

    public void printView()
    {
        if(album != null)
        {
            album.printView();
        }
    }

    /**
     * Shorthand that passes 0 for both middle arguments of the four-argument form.
     */
    public void exportView(int i, File file)
    {
        exportView(i, 0, 0, file);
    }

    public void exportView(int i, int j, int k, File file)
    {
        if(album != null)
        {
            album.exportView(i, j, k, file);
        }
    }

    public void refreshReport()
    {
        if(album != null)
        {
            album.refreshReport();
        }
    }

    /**
     * Updates both printControls and album, then records the text, firing searchText only if it
     * differs from the previous search.
     */
    public void searchForText(String s)
    {
        if(printControls != null)
        {
            printControls.search(s);
        }
        if(album != null)
        {
            album.searchForText(s);
        }
        searchTextChanged(s);
    }

    /**
     * Both flags are ignored; this overload behaves exactly like searchForText(s).
     */
    public void searchForText(String s, boolean flag, boolean flag1)
    {
        searchForText(s);
    }

    /**
     * Public integer codes. toMSExcel below has the same value, 2, as toMSExcelFormattedData, so
     * either name yields the same code.
     */
    public static final int toCrystalReport = 0;
    public static final int toMSWord = 1;
    public static final int toMSExcelFormattedData = 2;
    public static final int toRTF = 3;
    public static final int toPDF = 4;
    public static final int toMSExcelDataOnly = 5;
    public static final int toMSWordEditable = 6;
    public static final int zoomToWholePage = -1;
    public static final int zoomToPageWidth = -2;
    public static final int toMSExcel = 2;
    /**
     * Marked transient, though as an Externalizable class the bean stores only what writeExternal
     * writes; the constructor recreates all of these.
     */
    private transient VetoableChangeSupport m_vcs;
    /**
     * Page, view, busy, search, message and tip state mirrored from the viewer. None of it is
     * saved by writeExternal.
     */
    private transient int m_iCurrentPage;
    private transient int m_iLastPage;
    private transient boolean m_bLastPageKnown;
    private transient String m_currentViewName;
    private transient boolean m_canCloseCurrentView;
    private transient boolean m_bBusy;
    private transient String m_sSearchText;
    private transient String m_currentMessage;
    private transient String m_currentTip;
    private transient Vector m_vViewChangeListeners;
    private transient Vector m_vServerRequestListeners;
    private transient Vector m_vHyperlinkListeners;
}
