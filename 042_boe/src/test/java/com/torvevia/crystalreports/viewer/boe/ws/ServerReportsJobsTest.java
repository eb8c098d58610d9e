/*
 * Runs server-report jobs end to end against a local web services endpoint configured through
 * system properties. The endpoint's repository is the temporary folder, whose
 * localhost_8080/public directory holds the public folders. The static block prepares a minimal
 * Eclipse platform and an Activator with an in-memory preference store. The tests share the server
 * controller, the logon adapter and the report bytes. Servers added by earlier tests stay in the
 * controller's list, so tests read the last entry. The tests cover storing, exporting, importing
 * and migrating server lists, logon, browsing, chunked download and upload, and the prompts raised
 * by a refresh.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvevia.crystalreports.rcputilities.IPreferenceSource;
import com.torvevia.crystalreports.viewer.boe.Activator;
import com.torvevia.crystalreports.viewer.boe.ws.model.WebServiceRepositoryModelFactory;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder.MODE;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.torvevia.dsws.reportengine.PromptInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Server reports against the web services stand-in's repository on this machine. */
public class ServerReportsJobsTest
{
    /**
     * Created before the tests run and removed after the whole class, so all tests share one
     * repository.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();
    /**
     * Returned by the Activator subclass below, so code reading the Activator's preferences sees
     * this store.
     */
    private static final PreferenceStore prefs = new PreferenceStore();
    private static final String URL = "http://localhost:8080/dswsbobje/services";
    private static final WebServicesServersController controller;
    /**
     * Static fields and blocks initialize in textual order, so this runs before the static block
     * below.
     */
    private static final WebServicesLogonAdapter adapter = WebServicesHandler.getHandler().getLogonAdapter();
    /**
     * Filled with random bytes from a fixed seed in repository(), so the expected content is the
     * same on every run.
     */
    private static final byte[] report = new byte[150000];

    static
    {
        try
        {
            // no OSGi framework here: the platform's bundle context answers the OS the code asks for
            java.lang.reflect.Field context = org.eclipse.core.internal.runtime.InternalPlatform.class.getDeclaredField("context");
            context.setAccessible(true);
            // The proxy answers getProperty with the system property of that name, defaulting to
            // "linux". Every other BundleContext method returns null.
            context.set(org.eclipse.core.internal.runtime.InternalPlatform.getDefault(), java.lang.reflect.Proxy.newProxyInstance(
                ServerReportsJobsTest.class.getClassLoader(), new Class<?>[] { org.osgi.framework.BundleContext.class },
                (proxy, method, args) -> "getProperty".equals(method.getName()) ? System.getProperty(args[0].toString(), "linux") : null));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        // Constructing it stores the instance that Activator.getDefault returns.
        new Activator()
        {
            @Override
            public IPreferenceStore getPreferenceStore()
            {
                return prefs;
            }
        };
        // Fetched only after the Activator instance exists.
        controller = WebServicesServersController.getServerController();
    }

    @BeforeClass
    public static void repository() throws Exception
    {
        // Creates the SWT display for this thread before any test runs.
        Display.getDefault();
        // Points the endpoint's repository at the temporary folder.
        System.setProperty("com.torvevia.dsws.standin.root", root.getRoot().getPath());
        System.setProperty("com.torvevia.dsws.standin.users", "ann:pw");
        // The browsing tests expect a public folder named Sales, made from this directory.
        File sales = new File(root.getRoot(), "localhost_8080/public/Sales");
        sales.mkdirs();
        new Random(1).nextBytes(report);
        Files.write(new File(sales, "Orders.rpt").toPath(), report);
    }

    private static WebServicesServer addServer(String user)
    {
        // createNewServer returns the index of the new entry in the controller's list, and the
        // server is filled in place.
        WebServicesServer server = controller.getServers().get(controller.createNewServer());
        server.setName("srv");
        server.setConnectionURL(URL);
        server.setUserName(user);
        server.setPassword("pw");
        return server;
    }

    private static WebServicesLogonUIRunnable logon(WebServicesServer server, String password) throws Exception
    {
        WebServicesLogonUIRunnable logon = new WebServicesLogonUIRunnable(server, server.getUserName(), password);
        // Runs synchronously. Callers check getSession and getLogonException for the outcome.
        logon.run(new NullProgressMonitor());
        return logon;
    }

    private static IRepositoryFolder salesFolder() throws Exception
    {
        WebServicesServer server = addServer("ann");
        adapter.setServer(server);
        // The logged-on session is placed into the adapter's private field, so the model's adapter
        // calls use it.
        java.lang.reflect.Field session = WebServicesLogonAdapter.class.getDeclaredField("session");
        session.setAccessible(true);
        session.set(adapter, logon(server, "pw").getSession());
        // Walks from the root catalog through its first child and then that node's first child,
        // which in AllFolders order is the public folders. From there it takes the first public
        // folder, which is Sales.
        IRepositoryFolder all = (IRepositoryFolder) WebServiceRepositoryModelFactory.createRootCatalogFolder().getChildren(MODE.ALL).get(0);
        IRepositoryFolder publicFolders = (IRepositoryFolder) all.getChildren(MODE.ALL).get(0);
        return (IRepositoryFolder) publicFolders.getChildren(MODE.ALL).get(0);
    }

    @Test
    public void anAddedServerIsStoredWithItsPasswordEncryptedAndListedByTheManager()
    {
        // Starts from an empty list. The second, unfilled server must be removed by
        // validateServers for the count of 1 below to hold.
        controller.setServers(new java.util.ArrayList<WebServicesServer>());
        addServer("ann");
        controller.createNewServer();
        controller.validateServers();
        controller.store();
        String stored = prefs.getString("com.torvevia.crystalreports.viewer.boe.webservices.prefs.BOEServers");
        // The stored list must not contain the password as a plain quoted value.
        assertFalse(stored.contains("\"pw\""));
        controller.setServers(new java.util.ArrayList<WebServicesServer>());
        // Importing the stored string must restore the readable password, as the next assertions
        // check.
        assertTrue(controller.importServers(stored));
        List<?> servers = new WebServicesServerManager().getServers();
        assertEquals(1, servers.size());
        assertEquals("pw", ((WebServicesServer) servers.get(0)).getPassword());
    }

    @Test
    public void aServerListFileReplacesTheServersAndAnotherFileIsRefused() throws Exception
    {
        addServer("bea");
        // The imported server below comes back with an empty password.
        String list = controller.exportServers(false);
        controller.createNewServer();
        // A document with a different root element is refused.
        assertFalse(controller.importServers("<Other version=\"1.0\"/>"));
        // Line breaks are removed to show that the import doesn't depend on them.
        assertTrue(controller.importServers(list.replace("\n", "")));
        WebServicesServer server = controller.getServers().get(controller.getServers().size() - 1);
        assertEquals("bea", server.getUserName());
        assertEquals("", server.getPassword());
    }

    @Test
    public void theServersOfTheXIViewerAreMigrated()
    {
        addServer("cid");
        final String servers = controller.exportServers(true);
        final PreferenceStore old = new PreferenceStore();
        old.setValue("com.torvevia.crystalreports.viewer.boe.webservices.prefs.BOEServers", servers);
        controller.setServers(new java.util.ArrayList<WebServicesServer>());
        // The source gives the old version string and returns the old store only for the
        // Activator's PLUGIN_ID.
        new WebServicesServersController.WebServicesServerMigration().migrate(new IPreferenceSource()
        {
            public String getVersion()
            {
                return "Crystal Reports Viewer XI";
            }

            public IPreferenceStore getPreferenceStore(String pluginId)
            {
                return "com.torvevia.crystalreports.designer.BOEIntegration".equals(pluginId) ? old : null;
            }
        });
        assertEquals("cid", controller.getServers().get(controller.getServers().size() - 1).getUserName());
        // The migrated list is written unchanged into the current preference store.
        assertEquals(servers, prefs.getString("com.torvevia.crystalreports.viewer.boe.webservices.prefs.BOEServers"));
    }

    @Test
    public void logonRefusesAWrongPassword() throws Exception
    {
        WebServicesServer server = addServer("ann");
        WebServicesLogonUIRunnable refused = logon(server, "wrong");
        // A refused logon yields no session and keeps the server's message.
        assertNull(refused.getSession());
        assertTrue(refused.getLogonException().getMessage().contains("Enterprise authentication could not log you on"));
        // The correct password still succeeds after a refusal.
        assertNotNull(logon(server, "pw").getSession());
    }

    @Test
    public void browsingListsThePublicFolderAndItsReport() throws Exception
    {
        IRepositoryFolder sales = salesFolder();
        assertEquals("Sales", sales.getName());
        List<IRepositoryObject> reports = sales.getChildren(MODE.NON_FOLDERS_ONLY);
        // The listing shows the report without its .rpt extension, with its size equal to the
        // bytes written.
        assertTrue(reports.stream().anyMatch(r -> r.getName().equals("Orders") && r.getSize() == report.length));
    }

    @Test
    public void aReportOpenedFromTheServerIsDownloadedInCheckedChunks() throws Exception
    {
        IRepositoryObject orders = salesFolder().getChildren(MODE.NON_FOLDERS_ONLY).get(0);
        ManagedReport managed = ManagedReport.create("Orders", (String) orders.getId(), adapter.getServer(), true, report.length);
        // doDownload returns the local file, which must match the served bytes exactly.
        File file = new WebServicesReportEditorInput(managed, false).doDownload(new NullProgressMonitor());
        assertArrayEquals(report, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aDamagedChunkIsFetchedAgainAndADownloadOfOnlyDamagedAnswersFails() throws Exception
    {
        IRepositoryObject orders = salesFolder().getChildren(MODE.NON_FOLDERS_ONLY).get(0);
        ManagedReport managed = ManagedReport.create("Orders", (String) orders.getId(), adapter.getServer(), true, report.length);
        Exception failed = null;
        try
        {
            // Sets how many chunks the endpoint damages. With this value the download still
            // succeeds, so damaged chunks are fetched again.
            System.setProperty("com.torvevia.dsws.standin.damagedChunks", "2");
            File file = new WebServicesReportEditorInput(managed, false).doDownload(new NullProgressMonitor());
            assertArrayEquals(report, Files.readAllBytes(file.toPath()));
            System.setProperty("com.torvevia.dsws.standin.damagedChunks", "22"); // MAX_RETRIES + 2 in a row
            try
            {
                new WebServicesReportEditorInput(managed, false).doDownload(new NullProgressMonitor());
            }
            catch (Exception e)
            {
                failed = e;
            }
        }
        finally
        {
            // Cleared in finally, so later downloads get undamaged chunks even when an assertion
            // fails.
            System.clearProperty("com.torvevia.dsws.standin.damagedChunks");
        }
        // A download that didn't throw gives null here, so the assertion fails.
        assertEquals("FileDownloadException", failed == null ? null : failed.getClass().getSimpleName());
    }

    @Test
    public void aReportSavedToTheServerIsUploadedInChunksIntoTheChosenFolder() throws Exception
    {
        IRepositoryFolder sales = salesFolder();
        // Checks that a report named Copy may be saved in Sales before uploading.
        assertTrue(WebServicesHandler.getHandler().checkSaveLocation(sales, "Copy"));
        File local = root.newFile("local.rpt");
        Files.write(local.toPath(), report);
        WebServicesUploadReportRunnable upload = new WebServicesUploadReportRunnable(sales, local, "Copy.rpt");
        upload.run(new NullProgressMonitor());
        // The uploaded bytes must land under the chosen folder's directory in the repository.
        assertArrayEquals(report, Files.readAllBytes(new File(root.getRoot(), "localhost_8080/public/Sales/Copy.rpt").toPath()));
    }

    @Test
    public void aRefreshOnTheServerAsksForTheReportsPromptsWhichTheUserMayAnswer() throws Exception
    {
        // Builds a report with a string parameter Region and saves it into Sales, so the listing
        // shows it.
        ReportClientDocument doc = ReportClientDocument.createReport();
        ParameterField field = new ParameterField();
        field.setName("Region");
        field.setType(FieldValueType.stringField);
        doc.getDataDefController().getParameterFieldController().add(field);
        doc.saveAs("Regional.rpt", new File(root.getRoot(), "localhost_8080/public/Sales").getPath(), ReportClientDocument.OVERWRITE);
        IRepositoryObject regional = salesFolder().getChildren(MODE.NON_FOLDERS_ONLY).stream().filter(r -> r.getName().equals("Regional")).findFirst().get();
        ManagedReport managed = ManagedReport.create("Regional", (String) regional.getId(), adapter.getServer(), true, (int) regional.getSize());
        try
        {
            // True asks for a refresh, which must fail because the prompt has no value. The fail()
            // below throws an AssertionError, an Error, so the catch block doesn't swallow it.
            new WebServicesReportEditorInput(managed, true).doDownload(new NullProgressMonitor());
            fail();
        }
        catch (Exception e)
        {
            // The exception carries the unanswered prompts in a private field, read here by
            // reflection.
            java.lang.reflect.Field missing = e.getClass().getDeclaredField("missingPrompts");
            missing.setAccessible(true);
            PromptInfo[] prompts = (PromptInfo[]) missing.get(e);
            assertEquals("{?Region}", prompts[0].getID());
            // The user may answer the Region prompt for this report.
            assertTrue(new BOEPromptingAuthority((String) regional.getId()).allowedToPrompt(prompts));
        }
    }
}
