/*
 * Tests the update check against an HTTP server that NotificationFileServer starts to serve one
 * file per test. getNotification picks a strategy from that file, and a message strategy opens a
 * dialog whose Link text closeNextDialog reads before closing it. The manual and start-up checks
 * go through UpdateServiceBridge, which needs an Eclipse extension registry and an OSGi framework;
 * these are built once and kept in static fields, so later tests reuse them. The last test runs
 * the out-of-process client in a child JVM and reads what it prints.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import isus.server.NotificationFileServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The update check against the update server stand-in on this machine, which offers the notification
 * files it is given: a ".txt" file holds the URL of a message, any other file is an update.
 */
public class InProcUpdateClientTest
{
    /**
     * A fresh folder for each test holds the served file and is also the user directory in the
     * settings.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by serve and stopped without delay after each test.
     */
    private HttpServer server;

    @After
    public void tearDown()
    {
        if (server != null)
        {
            server.stop(0);
        }
    }

    /**
     * Only the URL varies between tests. The user directory is the per-test folder, so nothing
     * written there carries over to the next test.
     */
    private UpdateServerSettings settings(final String url)
    {
        return new UpdateServerSettings()
        {
            public String getProductCode() { return "CR"; }
            public String getProductVersion() { return "1.0"; }
            public String getUpdateServerUrl() { return url; }
            public String getLanguageCode() { return "1033"; }
            public String getInstanceCode() { return "Default"; }
            public File getUserDir() { return tmp.getRoot(); }
        };
    }

    private String serve(String name, String content) throws Exception
    {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which the returned URL then reads back from the
        // server.
        server = NotificationFileServer.start(0, file);
        return "http://localhost:" + server.getAddress().getPort() + "/isus";
    }

    @Test(expected = UpdateClient.UpdateClientException.class)
    public void anUnreachableServerFailsTheCheck() throws Exception
    {
        String url = serve("news.txt", "http://localhost/news");
        // Stopping the server at once leaves nothing listening at the URL, so the check must end
        // in UpdateClientException.
        server.stop(0);
        new InProcUpdateClient(settings(url), new InProcNotificationStrategyFactory()).getNotification();
    }

    @Test
    public void anUpdateFileIsOfferedForDownloadAndInstall() throws Exception
    {
        // Any extension other than .txt counts as an update; the extension comes back with its
        // leading dot.
        String url = serve("update.sh", "#!/bin/sh\n");
        NotificationStrategy strategy = new InProcUpdateClient(settings(url), new InProcNotificationStrategyFactory()).getNotification();
        assertTrue(strategy instanceof DownloadAndInstallStrategy);
        assertEquals(".sh", NotificationStrategy.getNotificationFileExtension(strategy.getNotification()));
    }

    @Test
    public void aMessageIsShownWithItsLink() throws Exception
    {
        final String url = serve("news.txt", "http://localhost/news/2");
        assertTrue(closeNextDialog(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Runnable cannot throw the checked exception, so it is rethrown as an
                    // AssertionError.
                    new InProcUpdateClient(settings(url), new InProcNotificationStrategyFactory()).getNotification().run();
                }
                catch (UpdateClient.UpdateClientException e)
                {
                    throw new AssertionError(e);
                }
            }
        }).contains("<a href=\"http://localhost/news/2\">"));
    }

    /** Runs the action and returns the link text of the dialog it opens, which is then closed. */
    private static String closeNextDialog(Runnable action)
    {
        final Display display = Display.getDefault();
        // Shells that were open before the action are ignored, so only a dialog the action opens
        // is counted.
        final Shell[] before = display.getShells();
        final String[] shown = new String[1];
        // Reschedules itself every 100 ms until a new visible shell appears, then records the text
        // of its first Link and closes it.
        Runnable closer = new Runnable()
        {
            public void run()
            {
                for (Shell shell : display.getShells())
                {
                    if (shell.isVisible() && !java.util.Arrays.asList(before).contains(shell))
                    {
                        shown[0] = find(shell).getText();
                        shell.close();
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        };
        // The timer is set before the action starts, so the closer can run from any event loop the
        // action spins, such as the one of a blocking dialog.
        display.timerExec(100, closer);
        try
        {
            action.run();
            // Pumps events for up to 10 seconds. If no dialog shows, the method returns null,
            // which the tests that expect no dialog rely on, and they take the full wait.
            for (long end = System.currentTimeMillis() + 10000; shown[0] == null && System.currentTimeMillis() < end;)
            {
                if (!display.readAndDispatch())
                {
                    display.sleep();
                }
            }
        }
        finally
        {
            // A delay of -1 cancels the pending timer, so the closer cannot fire into a later
            // test.
            display.timerExec(-1, closer);
        }
        return shown[0];
    }

    @Test
    public void theManualCheckShowsTheServersMessage() throws Exception
    {
        System.setProperty("com.crystalreports.UpdateServer", serve("news.txt", "http://localhost/news/4"));
        startPlatform();
        assertTrue(closeNextDialog(new Runnable()
        {
            public void run()
            {
                new UpdateServiceBridge().runUpdateService();
            }
        }).contains("<a href=\"http://localhost/news/4\">"));
    }

    /**
     * Non-null once the platform is up; this static state is shared by all tests in the JVM.
     */
    private static org.osgi.framework.launch.Framework framework;

    /** The preferences, kept in memory. */
    private static final org.eclipse.jface.preference.IPreferenceStore PREFERENCES = new org.eclipse.jface.preference.PreferenceStore();

    /**
     * Once: the platform runtime in an OSGi framework, and the extension registry of a workbench, holding
     * 028's plugin.xml (its DesignerStartup point) and this plug-in's (its settings point, no settings; its start-up hook).
     */
    private static void startPlatform() throws Exception
    {
        if (framework != null)
        {
            return;
        }
        // The same token goes to createRegistry and to each addContribution, which lets the
        // contributions be added.
        final Object token = new Object();
        final org.eclipse.core.runtime.IExtensionRegistry registry = org.eclipse.core.runtime.RegistryFactory.createRegistry(null, token, null);
        // Reads plugin.xml from inside the jar that holds UIBasePlugin through a jar URL ending in
        // "!/plugin.xml", so that class must be loaded from a jar.
        registry.addContribution(new java.net.URL("jar:" + com.torvevia.crystalreports.designer.uibase.UIBasePlugin.class.getProtectionDomain()
            .getCodeSource().getLocation() + "!/plugin.xml").openStream(), org.eclipse.core.runtime.ContributorFactorySimple.createContributor(
            com.torvevia.crystalreports.designer.uibase.UIBasePlugin.PLUGIN_ID), false, "plugin.xml", null, token);
        // This path is relative to the working directory, so the tests must run from this
        // plug-in's project directory.
        registry.addContribution(new java.io.FileInputStream("plugin.xml"), org.eclipse.core.runtime.ContributorFactorySimple.createContributor(
            "com.torvevia.crystalreports.updateserviceplugin"), false, "plugin.xml", null, token);
        // Installed before the runtime starts, so platform code that looks up the default registry
        // gets this one.
        org.eclipse.core.runtime.RegistryFactory.setDefaultRegistryProvider(() -> registry);
        // Takes the first FrameworkFactory on the class path and gives the framework a new
        // temporary storage directory.
        org.osgi.framework.launch.Framework started = java.util.ServiceLoader.load(org.osgi.framework.launch.FrameworkFactory.class).iterator().next()
            .newFramework(java.util.Collections.singletonMap(org.osgi.framework.Constants.FRAMEWORK_STORAGE,
                java.nio.file.Files.createTempDirectory("osgi").toString()));
        started.start();
        org.eclipse.core.internal.runtime.InternalPlatform.getDefault().start(started.getBundleContext());
        // the workbench's preference store, as the workbench gives it to PlatformUI
        org.eclipse.ui.internal.util.PrefUtil.setUICallback(new org.eclipse.ui.internal.util.PrefUtil.ICallback()
        {
            public org.eclipse.jface.preference.IPreferenceStore getPreferenceStore() { return PREFERENCES; }
            public void savePreferences() { }
        });
        // Assigned only after every step has succeeded, so a failed start is tried again by the
        // next call.
        framework = started;
    }

    /** The designer's start: 028's plug-in starting runs the contributed start-up hooks. */
    private static void startDesigner() throws Exception
    {
        new com.torvevia.crystalreports.designer.uibase.UIBasePlugin()
        {
            // The plug-in returns the same in-memory store that PrefUtil was given, so preferences
            // set through the bridge are the ones the hooks see.
            public org.eclipse.jface.preference.IPreferenceStore getPreferenceStore() { return PREFERENCES; }
        }.start(framework.getBundleContext());
    }

    @Test
    public void theStartupCheckWaitsForTheEulaAndIsOffWhenDisabled() throws Exception
    {
        System.setProperty("com.crystalreports.UpdateServer", serve("news.txt", "http://localhost/news/5"));
        startPlatform();
        // Kept as a Runnable so the queued check can be run on its own after the designer has
        // started.
        final Runnable eulaCheck = com.torvevia.crystalreports.designer.uibase.eula.EulaService::checkForEulaSignUp;
        new UpdateServiceBridge().setAutoUpdateEnabled(false);
        // Auto update is off, so neither the start-up hook nor the EULA check may show a dialog,
        // and the result is null after the 10-second wait.
        assertNull(closeNextDialog(() -> { try { startDesigner(); } catch (Exception e) { throw new AssertionError(e); } eulaCheck.run(); }));
        new UpdateServiceBridge().setAutoUpdateEnabled(true);
        // no EULA accepted yet: the hook only queues the check; the EULA check (not enabled by default: counts as agreed) runs it
        assertNull(closeNextDialog(() -> { try { startDesigner(); } catch (Exception e) { throw new AssertionError(e); } }));
        // Running the EULA check alone now runs the queued check, which shows the message.
        assertTrue(closeNextDialog(eulaCheck).contains("<a href=\"http://localhost/news/5\">"));
    }

    /**
     * Searches depth first in child order and returns the first Link found, or null if there is
     * none.
     */
    private static Link find(Control control)
    {
        if (control instanceof Link)
        {
            return (Link) control;
        }
        if (control instanceof org.eclipse.swt.widgets.Composite)
        {
            for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren())
            {
                Link link = find(child);
                if (link != null)
                {
                    return link;
                }
            }
        }
        return null;
    }

    @Test
    public void theOutOfProcessClientPrintsTheMessagesUrl() throws Exception
    {
        String url = serve("news.txt", "http://localhost/news/3");
        // Uses the java binary of the running JVM so that the child runs on the same runtime.
        File java = new File(System.getProperty("java.home"), "bin/java");
        // Passes the arguments in the same order as the values in settings: product code, version,
        // URL, language, instance and user directory.
        Process process = new ProcessBuilder(java.getPath(), "-cp", System.getProperty("java.class.path"),
            OutProcUpdateClientProcess.class.getName(), "CR", "1.0", url, "1033", "Default", tmp.getRoot().getPath()).start();
        InputStream out = process.getInputStream();
        // Reading stdout to its end waits until the child closes it; the URL must be printed
        // exactly, with no trailing newline.
        assertEquals("http://localhost/news/3", new String(out.readAllBytes(), "UTF-8"));
        // The child must write nothing to stderr.
        assertEquals("", new String(process.getErrorStream().readAllBytes(), "UTF-8"));
    }
}
