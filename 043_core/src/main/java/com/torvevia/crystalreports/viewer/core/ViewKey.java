/*
 * Describes a page view by owner, name, page number, ranges, offset, version and session. toKey
 * joins only owner, ranges, page and version with '+', and matches compares those strings, so
 * name, offset and session never affect matching.
 */
package com.torvevia.crystalreports.viewer.core;

import java.awt.Point;

public class ViewKey
{
    private String ownerId;
    private String name;

    private int[] ranges;
    private Point offset;
    private int pageNumber;
    private int version;
    private ViewerNodeBase session;

    public ViewKey(
        String ownerId, String name, int pageNumber, int[] ranges,
        Point offset, int version, ViewerNodeBase session
        )
    {
        this.ownerId = ownerId;
        this.name = name;
        this.pageNumber = pageNumber;
        this.ranges = ranges;
        this.offset = offset;
        this.version = version;
        this.session = session;
    }

    public ViewerNodeBase getSession()
    {
        return session;
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int[] getRanges()
    {
        return ranges;
    }

    public int getVersion()
    {
        return version;
    }

    public String getName()
    {
        return name;
    }

    /**
     * For owner 'a', page 3 and version 2, this yields 'a+', then the formatted ranges, then
     * '+3+2'.
     */
    public String toKey()
    {
        return ownerId + '+' +
            IntArrays.formatArray(ranges) + '+' +
            pageNumber + '+' +
            version;
    }

    public Point getOffset()
    {
        return offset;
    }

    /**
     * other must not be null.
     */
    public boolean matches(ViewKey other)
    {
        return toKey().equals(other.toKey());
    }
}
