package com.torvevia.crystalreports.designer.datapage.parts;

/**
 * DataPageConstants
 */
public class DataPageConstants
{

    /**
     * A negative initial width and height for a new table.
     */
    public static final int INIT_TABLE_DIMENSION = -10;

    /** problem category of the data page */
    public static final String DATAPAGE_PROBLEM = "com.torvevia.crystalreports.designer.datapage.datapage.problem";

    /**
     * Private default constructor
     */
    private DataPageConstants()
    {
        // nothing
    }
}
