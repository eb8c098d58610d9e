package com.torvevia.integration.rad.crviewer.preferences.internal;

/**
 * Holds constants used throughout this preferences plugin.
 */
public class Constants
{
    // string shown in other UIs for true values in true/false tables
    public static final String BOOLEAN_TRUE_DISPLAY_STRING     = "True";
    
    // string shown in other UIs for false values in true/false tables
    public static final String BOOLEAN_FALSE_DISPLAY_STRING    = "False";

    // the prefix used to retrieve Page Viewer attributes
    public static final String PREFERENCE_PAGE_VIEWER_DEFAULT_ATTRIBUTES_PREFIX = "PROPERTIES.PAGEVIEWER.";

    // the prefix used to retrieve Part Viewer attributes
    public static final String PREFERENCE_PART_VIEWER_DEFAULT_ATTRIBUTES_PREFIX = "PROPERTIES.PARTVIEWER.";

    // the commandId of the viewer resize command
    public static final String VIEWER_RESIZE_COMMAND_ID = "com.torvevia.integration.rad.crviewer.internal.ViewerResizeCommand";
    
    // the Web Sphere command id of the Insert Taglib command
    public static final String INSERT_TAGLIB_COMMAND_ID = "com.torvevia.integration.rad.crviewer.WebSphereIDEAdaptor.insertTaglibDirective";
    
    /** Character for concate Prefrence labels, when needed */
    public static final String ATTRIBUTE_ID_SEPARATOR     = ".";
    
    /** file name of the wizard image */
    public static final String WIZARD_IMAGE_PATH = "icons/viewerWizardImage.gif";
    
    /**
     * These names start with a colon, so a tag prefix is expected to be put in front of them.
     */
    public static final String PAGE_VIEWER_TAG_NAME  = ":viewer";
    public static final String PART_VIEWER_TAG_NAME  = ":partsViewer";
    public static final String REPORT_TAG_NAME       = ":report";
    
}
