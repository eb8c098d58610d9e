package com.dranetor.ReportViewer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * An application handler for Microsoft Windows.
 */
public class WindowsPlatformAdapter extends DefaultApplicationHandler
{
    /**
     * URLs can be opened on this platform.
     */
    public boolean canOpenURL()
    {
        return true;
    }

    /**
     * Opens the URL with the associated program.
     */
    public void openURL(URL url)
    {
        openURL(url.toString());
    }

    /**
     * Opens the URL with the associated program.
     */
    public void openURL(String url)
    {
        try
        {
            // The arguments go in an array, so spaces in the URL reach rundll32 as one argument
            // without shell quoting.
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
        }
        catch (IOException ex)
        {
            // Ignored
        }
    }

    /**
     * Files can be opened on this platform.
     */
    public boolean canOpenFile()
    {
        return true;
    }

    /**
     * Opens the file with the associated program.
     */
    public void openFile(File file)
    {
        openFile(file.toString());
    }

    /**
     * Opens the file with the associated program.
     */
    public void openFile(String filename)
    {
        try
        {
            // Files use the same Windows handler as URLs, so the program the system links to the
            // file type opens it.
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", filename});
        }
        catch (IOException ex)
        {
            // Ignored
        }
    }

}
