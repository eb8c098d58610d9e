/*
 * Shared string constants holding the kind names "Folder", "CrystalReport" and "FavoritesFolder".
 */
package com.torvevia.crystalreports.viewer.integrationbase;

public class Constants
{
    public static final String FOLDER_KIND = "Folder";
    public static final String REPORT_KIND = "CrystalReport";
    public static final String FAV_FOLDER_KIND = "FavoritesFolder";
}
