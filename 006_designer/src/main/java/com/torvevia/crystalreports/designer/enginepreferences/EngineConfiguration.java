package com.torvevia.crystalreports.designer.enginepreferences;

import com.dranetor.reports.common.classjail.ClassJail;
import com.dranetor.reports.common.engine.ConfigurationManager;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.reports.common.engine.KeycodeConfiguration;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Engine invocation API for user preferences
 */
public abstract class EngineConfiguration
{
    /**
     * Separator between entries in the UFL preference string; consecutive separators produce no
     * empty entries because StringTokenizer skips them.
     */
    private static final String UflSeparator = ";";

    /**
     * Call into engine to register new keycodes with current invocation of
     * engine
     * 
     * @param keycodes
     */
    public static void refreshKeycodes(String[] keycodes)
    {
        KeycodeConfiguration.setKeycodes(keycodes);
    }

    /**
     * Call into engine to set the list of files used to populate the classpath
     * 
     * @param jars
     */
    public static void refreshClassJail(String jars)
    {
        ConfigurationManager conf = Engine.getDefault().getConfigurationManager();
        conf.setProperty("classpath", jars);
    }

    /**
     * Call into engine to set the list of UFLs and be able to use them in a
     * formula
     * 
     * @param uflList a list of UFLs separated by <code>UflSeparator</code>
     */
    public static void refreshUfls(String uflList)
    {
        String[] ufls = parseUflList(uflList);

        ConfigurationManager conf = Engine.getDefault().getConfigurationManager();

        // Notifications are held so listeners never observe the cleared state between the clear
        // and the add; the finally block releases them even if either call throws.
        conf.holdNotifications();
        try
        {
            // Clearing first makes the new list replace the previous one instead of appending to
            // it, so removed UFLs stop being registered.
            conf.clearDynamicProperty("ExternalFunctionLibraryClassNames.classname");
            conf.addProperty("ExternalFunctionLibraryClassNames.classname", ufls);
        }
        finally
        {
            conf.releaseNotifications();
        }
    }

    /**
     * Pre-register a class with the engine's class jail
     * 
     * @param klass the class to be preregistered
     */
    public static void registerPreloadedClass(Class klass)
    {
        ClassJail.getDefault().registerPreloadedClass(klass);
    }

    private static String[] parseUflList(String uflList)
    {
        // For example "a.B;;c.D;" yields {"a.B", "c.D"}; an empty string yields an empty array. A
        // null list throws NullPointerException.
        StringTokenizer st = new StringTokenizer(uflList, UflSeparator);

        ArrayList<String> list = new ArrayList<String>();
        while (st.hasMoreElements())
            list.add(st.nextElement().toString());

        return list.toArray(new String[list.size()]);
    }
}
