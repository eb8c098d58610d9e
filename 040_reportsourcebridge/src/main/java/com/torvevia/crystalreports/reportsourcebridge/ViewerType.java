/*
 * Defines a closed set of viewer kinds as six shared instances, each carrying its integer code,
 * and maps request names to them case-insensitively.
 */
package com.torvevia.crystalreports.reportsourcebridge;

final class ViewerType
{
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HTML_PAGE = 1;
    public static final int TYPE_ACTX = 2;
    public static final int TYPE_JAVA = 3;
    public static final int TYPE_ADV_HTML = 4;
    public static final int TYPE_PART = 5;
    /**
     * The constructor is private, so these are the only instances, and comparing them by identity
     * matches comparing their getType values.
     */
    public static final ViewerType DEFAULT = new ViewerType(0);
    public static final ViewerType HTML_PAGE = new ViewerType(1);
    public static final ViewerType ACTX = new ViewerType(2);
    public static final ViewerType JAVA = new ViewerType(3);
    public static final ViewerType ADV_HTML = new ViewerType(4);
    public static final ViewerType PART = new ViewerType(5);
    private int type = 0;

    /**
     * viewerType must be non-null, because equalsIgnoreCase is called on it. DEFAULT is never
     * returned, so "default" maps to HTML_PAGE.
     */
    public static final ViewerType fromName(String viewerType)
    {
        if ((viewerType.equalsIgnoreCase("java")) || (viewerType.equalsIgnoreCase("java_plugin"))) {
            return JAVA;
        }

        if (viewerType.equalsIgnoreCase("actx")) {
            return ACTX;
        }

        if (viewerType.equalsIgnoreCase("advhtml")) {
            return ADV_HTML;
        }

        if (viewerType.equalsIgnoreCase("part")) {
            return PART;
        }

        // html_page, html_frame, dhtml and any unknown name use the HTML page viewer
        return HTML_PAGE;
    }

    public int getType()
    {
        return this.type;
    }

    private ViewerType(int type) {
        this.type = type;
    }
}
