/*
 * Abstract base for a paged report. The static factories pick a single- or multi-channel
 * implementation. The base keeps the owner, settings, listener, current page offset, dirty flag,
 * page cap and a per-instance id. Subclasses supply rendering, filtering, grouping, export,
 * options and lifecycle. Several convenience overloads (page-numbered title and page lookup,
 * default and simple page rendering) forward to abstract methods, so a subclass only has to
 * implement the general forms.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

public abstract class ReportDocument implements PageSource {
    
    /**
     * Owner and settings are fixed by the constructor. The listener is set later through
     * setListener and stays null until then.
     */
    Owner owner;
    ReportSettings settings;
    Releasable listener;
    int position = 0;

    private static int nextId = 1;
    /**
     * Each new instance takes the next value of the shared static counter starting at 1, and
     * describe reports it.
     */
    int id = nextId++;
    boolean dirty = false;
    /**
     * Default page cap of 100 until setMaxPages changes it.
     */
    int maxPages = 100; // hardcode
    
    
    /**
     * Null or empty channel arrays yield null rather than a document. Exactly one channel goes
     * through the single-channel factory. Two or more build a MultiDocument over all of them.
     */
    public static ReportDocument create(Owner owner, ReportSettings settings, ReportChannel[] channels) {
        if (channels == null || channels.length == 0)
            return null;
        else if (channels.length == 1)
            return create(owner, settings, channels[0]);
        
        return new MultiDocument(owner, settings, channels);
    }
    
    /**
     * A null channel yields null. Otherwise it wraps the channel in a UniDocument.
     */
    public static ReportDocument create(Owner owner, ReportSettings settings, ReportChannel channel) {
        if (channel == null)
            return null;
        
        return new UniDocument(owner, settings, channel, 0, true);
    }
    
    ReportDocument(Owner owner, ReportSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }
    
    public abstract void invalidate();
    
    /**
     * Returns the current page offset.
     */
    public int getPosition() { return position; }
        
    public abstract ReportChannel getCurrentPage();
    /**
     * The page number is ignored by default, so every page maps to the current page unless a
     * subclass overrides this.
     */
    public ReportChannel getPage(int page) { return getCurrentPage(); }
        
    /**
     * Sets the current page offset.
     */
    public void setPosition(int position) { this.position = position; }
    
    public abstract String getName();
    
    public abstract String getTitle();
    /**
     * Every page shares the document title unless a subclass overrides this.
     */
    public String getTitle(int page) { return getTitle(); }
    
    public abstract String getDescription();

    /**
     * Returns the report settings.
     */
    public ReportSettings getSettings() { return settings; }
    
    /**
     * Sets the listener of this document.
     */
    public void setListener(Releasable listener) { this.listener = listener; }
        
    public abstract int getPageCount();
        
    public abstract int getStatus();
        
    public abstract boolean isReady();
    
    public abstract ReportDocument filter(Shape filter);
    
    public abstract ReportField getField(int location);
    
    public abstract ReportDocument filter(ReportField filter);

    public abstract void refresh();
        
    public abstract String getKey();
        
    /**
     * Sets an option; the base implementation supports none.
     * 
     * @return whether or not the option was accepted
     */
    public boolean setOption(int feature, String state) { return false; }
    
    /**
     * Sets options; the base implementation supports none.
     */
    public boolean setOptions(String[] options) { return false; }

    public abstract void setValue(int value, SortSpec sortSpec);
    public abstract void setValues(int value, Hashtable table);
    
    public abstract Block renderPage(PageSource source, Shape pager);
    
    public abstract Block renderPage(PageSource source, String pageSpec, int formatOptions);
    
    public abstract Block renderPage(PageSource source, String pageSpec, int formatOptions, int[] options);
    
    /**
     * Shorthand for the six-argument render with the first three flags true and the last false.
     */
    public Block renderPage(PageSource source, int pageNumber) {
        return renderPage(source, pageNumber, true, true, true, false); 
    }
    
    public abstract Block renderPage(PageSource source, int pageNumber, boolean z1, boolean z2, boolean z3, boolean z4);
    
    /**
     * Renders whichever page the subclass reports as current for the given source.
     */
    public Block renderDefault(PageSource source) {
        return renderPage(source, getPageNumber(source)); 
    }
    
    public abstract int getPageNumber(PageSource source);
    
    /**
     * ReportPrinter calls this with two one-element arrays and afterwards reads element 0 of each
     * as the progress value and the status.
     */
    public abstract Block renderPage(PageSource source, int pageNumber, int[] formatOptions, int[] options);

    public abstract Block renderPage(PageSource source, int pageNumber, boolean render);
    
    public abstract Block renderPage2(PageSource source, int pageNumber);
    
    public abstract void close();

    public abstract void flush();
    
    public abstract GroupInfo[] getGroups(PageSource source);
    
    public abstract void applyFilter(PageSource source, Shape shape);
    
    public abstract Shape getFormatFor(int[] filter);
    
    public abstract Shape getFormat(int type, int filter, int param);
    
    public abstract Shape getFormat2(int type, int filter, int param);
    
    public abstract Shape getDefaultFormat();
    
    public abstract boolean isVisible(int id);
    
    public abstract void exportPage(int format, int option, int controlId, int fileDescr, File file);
    
    public abstract void setViewport(int x, int y, int width, int height);
    
    public abstract String getOption(int value, String defaultValue, String altValue);
    
    /**
     * Returns the owner passed to the constructor.
     */
    public Owner getOwner() { return owner; }
    
    public abstract boolean isSupported(int exportFormat);
    
    /**
     * No-op in the base class.
     */
    public void setEnabled(boolean b) {
    }
    
    /**
     * Tags the document as changed.
     */
    public void setDirty(boolean isDirty) {
        dirty = isDirty;
    }
    
    /**
     * Returns whether or not the document has been tagged as changed.
     */
    public boolean isDirty() { return dirty; }

    /**
     * Sets the maximum number of pages in the document.
     */
    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }
    
    /**
     * Returns the maximum number of pages in the document.
     */
    public int getMaxPages() { return maxPages; }
    
    /**
     * Returns a human readable description of this document.
     */
    public String describe() {
        // Uses the instance id, so two documents give different descriptions.
        return "ReportDocument #"+id;
    }
    
    /**
     * No-op in the base class. The handler is not stored.
     */
    public void setHandler(ViewerOptions handler) {
    }
}
