package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.util.thread.UIProxy;
import com.torvevia.crystalreports.designer.core.util.thread.UIThread;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * The plug-in class of the designer's UI base. On start it lets the document model's UIProxy run
 * its UI work in the display thread, and runs the designer start-up hooks contributed to the
 * DesignerStartup extension point.
 */
public class UIBasePlugin extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.torvevia.crystalreports.designer.uibase"; //$NON-NLS-1$

    public static final String DESIGNER_STARTUP_EXTENSION_POINT_ID = PLUGIN_ID + ".DesignerStartup"; //$NON-NLS-1$

    /**
     * Set in the constructor and cleared in stop. getDefault() returns null after stop.
     */
    private static UIBasePlugin plugin;

    private BundleContext bundleContext;

    public UIBasePlugin()
    {
        plugin = this;
    }

    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        this.bundleContext = context;
        // An existing delegate is kept rather than replaced.
        if (!UIProxy.getInstance().hasDelegate())
            UIProxy.getInstance().setDelegate(new DisplayUIThread());
        // Runs after the delegate is installed, so start-up hooks can already use UIProxy.
        runDesignerStartups();
    }

    public void stop(BundleContext context) throws Exception
    {
        this.bundleContext = null;
        plugin = null;
        super.stop(context);
    }

    /** The SWT display thread, for UIProxy. */
    private static final class DisplayUIThread implements UIThread
    {
        public void syncExec(Runnable runnable)
        {
            // Blocks the caller until the runnable has run in the display thread.
            Display.getDefault().syncExec(runnable);
        }

        public void asyncExec(Runnable runnable)
        {
            Display.getDefault().asyncExec(runnable);
        }

        public boolean isCurrentThreadUIThread()
        {
            // Display.getCurrent() is non-null only in a thread that owns a display.
            return Display.getCurrent() != null;
        }
    }

    /** Calls startup() once on each IDesignerStartup contributed through the extension point. */
    static void runDesignerStartups()
    {
        for (IDesignerStartup startup : ExtensionHelper.getClassExtensionInstances(DESIGNER_STARTUP_EXTENSION_POINT_ID,
                IDesignerStartup.class))
        {
            // Each hook is guarded on its own. A failing hook, even one throwing an Error, is
            // reported discreetly and the remaining hooks still run.
            try
            {
                startup.startup();
            }
            catch (Throwable e)
            {
                ErrorService.handleErrorDiscreet(e);
            }
        }
    }

    public static UIBasePlugin getDefault()
    {
        return plugin;
    }

    public BundleContext getBundleContext()
    {
        return this.bundleContext;
    }

    /** The version of the designer, as the bundle states it. */
    public String getApplicationVersion()
    {
        return getBundle().getVersion().toString();
    }

    /** The service pack level: the micro segment of the bundle version. */
    public int getServicePackLevel()
    {
        Version version = getBundle().getVersion();
        // For example, bundle version 2.1.3 gives service pack level 3.
        return version.getMicro();
    }

    /** Narrows a long twip value to an int, clamping it to the int range. */
    public static int safeTwipify(long twips)
    {
        // For example, 3,000,000,000 gives 2,147,483,647. Values inside the int range are returned
        // unchanged.
        if (twips > Integer.MAX_VALUE)
        {
            return Integer.MAX_VALUE;
        }
        if (twips < Integer.MIN_VALUE)
        {
            return Integer.MIN_VALUE;
        }
        return (int) twips;
    }
}
