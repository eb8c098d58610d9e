package com.torvevia.crystalreports.designer.enginepreferences;

import com.dranetor.reports.common.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static helpers for converting between the external-libraries preference string and a list of
 * paths; not instantiable.
 */
public class EnginePreferencesHelper
{

    private EnginePreferencesHelper()
    {
        super();

    }

    /**
     * take string of files separated by File.pathSeparator and create a colection of paths
     * 
     * @param files : String of path with a File.pathSeparator between each file path
     * @return : collection of file paths
     */
    public static List<String> parseFilesString(String files)
    {
        // Newlines and carriage returns also split entries, so a value holding one path per line
        // parses like a separator-joined value. Empty segments are dropped and a null string
        // throws.
        StringTokenizer tok = new StringTokenizer(files, File.pathSeparator + "\n\r"); /*
                                                                                         * need to add \n\r to the file
                                                                                         * path separator to make sure
                                                                                         * it takes everything correctly
                                                                                         */

        List<String> list = new ArrayList<String>();
        while (tok.hasMoreElements())
            list.add(tok.nextElement().toString());

        return list;
    }

    /**
     * take a collection of files and create a string of files with each file separated by File.pathSeparator
     * 
     * @param files : collection of file names
     * @return : string with each file path separated by File.pathSeparator
     */
    public static String createFilesString(List files)
    {
        // The separator goes only between entries, so ["a","b"] becomes "a" + pathSeparator + "b"
        // with no trailing separator; an empty list gives an empty string.
        String ret = StringUtil.EMPTY_STRING;
        Iterator it = files.iterator();
        while (it.hasNext())
        {
            String file = (String) it.next();
            ret += file;
            if (it.hasNext())
                ret += File.pathSeparator;
        }
        return ret;
    }

    /**
     * Adds the given files to the external libraries set in the preferences, skipping ones already present
     */
    public static void addFilesToExternalLibraries(List<String> newLibs)
    {
        // Null or empty input leaves the stored preference untouched, so no change event is fired.
        if (newLibs == null || newLibs.size() == 0)
            return;
        List<String> libs = parseFilesString(EnginePreferencesPlugin.getDefault().getPreferenceStore().getString(
                        PreferenceConstants.externalLibraries));

        Iterator<String> it = newLibs.iterator();
        while (it.hasNext())
        {
            String file = it.next();
            // Duplicates are skipped by exact string match; existing order is kept and new files
            // are appended at the end.
            if (!libs.contains(file))
            {
                libs.add(file);
            }
        }

        String newFiles = createFilesString(libs);
        // Storing the value fires the plugin's property listener, which pushes the new classpath
        // to the engine.
        EnginePreferencesPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.externalLibraries,
                        newFiles);
    }

    /**
     * Adds the files in the given path string to the external libraries set in the preferences
     */
    public static void addFilesToExternalLibraries(String files)
    {
        if (null != files)
        {
            List<String> newLibs = parseFilesString(files);
            addFilesToExternalLibraries(newLibs);
        }
    }

}
