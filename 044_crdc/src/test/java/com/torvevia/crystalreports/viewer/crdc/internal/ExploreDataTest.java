/*
 * Runs the whole explore-data path end to end on one machine. It starts a local HTTPS data-set
 * server on a free port, trusts the server's key in both the Java client and the browser, and
 * builds a report over an in-memory H2 table with two rows. It then extracts and sends the report
 * data, and checks that the explorer window's page lists both rows. Fields that the launch methods
 * would otherwise fill are set through reflection, so the path needs no workbench window.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.viewer.crdc.Activator;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;
import com.torvevia.reports.reportdatainterface.IDataAccessSession;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.sql.DriverManager;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import ondemand.server.DataSetServer;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Explore data: the report's data set goes to the data set service (the stand-in on this machine) and the returned
 * exploration address opens in the explorer window's browser (WebKitGTK).
 */
public class ExploreDataTest
{
    @Test
    public void theReportsDataSetIsSentAndTheExplorerWindowShowsIt() throws Exception
    {
        int port;
        // The socket is opened only to get a free port and is closed again before the server binds
        // that port, so another process could take the port in between.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        DataSetServer.main(new String[] { String.valueOf(port) });
        String service = "https://localhost:" + port;
        // The data-set and explorer addresses both point at the local server, which differ only in
        // their paths.
        System.setProperty("dataset.service.url", service + "/v1/datasets");
        System.setProperty("polestar.service.url", service + "/explorer/show_exploration/");
        // The user whose name and password are set on the server singleton below.
        System.setProperty("com.crystalreports.ws.standin.users", "dee:pw");
        // the stand-in's self-signed key: trusted by the client, and by the browser (SWT's switch)
        System.setProperty("org.eclipse.swt.internal.webkitgtk.ignoretlserrors", "true");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The key store is read from a fixed file under the user's home directory and opened with
        // the server's own password.
        try (FileInputStream in = new FileInputStream(System.getProperty("user.home") + "/.dataset-standin/standin.p12"))
        {
            keys.load(in, DataSetServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // Every HttpsURLConnection opened after this line trusts only the keys in that store.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        final PreferenceStore prefs = new PreferenceStore();
        new Activator()
        {
            @Override
            public IPreferenceStore getPreferenceStore()
            {
                return prefs;
            }
        };
        // The password is kept only in the singleton for this session; the in-memory store
        // receives the user name only when store() is called.
        CRDCServer.getServerInstance().setUserName("dee");
        CRDCServer.getServerInstance().setPassword("pw");

        MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
        {
            public String getName()
            {
                return "Sales";
            }
        });
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this first connection is
        // dropped, so later connections made by the catalog explorer still see the table.
        String url = "jdbc:h2:mem:explore;DB_CLOSE_DELAY=-1";
        // One VARCHAR column with two rows, Oslo and Lima; these are the values the final
        // assertion looks for on the page.
        DriverManager.getConnection(url, "sa", "").createStatement().execute(
            "CREATE TABLE ORDERS (CITY VARCHAR(20)); INSERT INTO ORDERS VALUES ('Oslo'), ('Lima')");
        List<DatabaseCatalogItem> catalog = DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
            DataConnectionFactory.createJDBCConnectionInfo(url, "sa", "", "org.h2.Driver", null, "explore", null))).getCatalogs();
        // Adds the ORDERS table found in the catalog to the report.
        find(catalog, "ORDERS").getTableElement(document).createAddCommand().execute();
        // The table's first child is its only column, CITY.
        ColumnElement city = (ColumnElement) document.lookup("ORDERS", ElementLookups.tableByAlias).getChildren().get(0);
        SectionElement detail = document.lookup("detailSection1", ElementLookups.sectionByName);
        // A field for CITY is placed in the first detail section, so each row of the table becomes
        // report data.
        DesignElementFactory.createFieldObjectElement(city).getAddCommand(0, 0, 1000, 200, detail).execute();

        // what launch() and launchWithUpload() set up before their progress dialogs (which need the workbench window)
        PolestarDataSetHelper helper = new PolestarDataSetHelper(document, null);
        set(helper, "session", document.getInternal(IDataAccessSession.class));
        set(helper, "dataBytes", new OutputStreamWriter((ByteArrayOutputStream) get(helper, "dataOutStream"), "UTF8"));
        // The extractor and the sender work on the same prepared helper, and the extractor runs
        // first.
        ExtractReportDataRunnable extractor = new ExtractReportDataRunnable(helper, "Sales");
        extractor.run(new NullProgressMonitor());
        assertTrue(extractor.getSuccess());
        SendReportDataRunnable sender = new SendReportDataRunnable(helper, PolestarHelper.POLESTAR_URI);
        sender.run(new NullProgressMonitor());
        assertTrue(sender.getSuccess());

        PolestarSessionInfo info = helper.getSessionInfo();
        // The explorer address is the explorer base URI, then the data set id, then the session id
        // as a query parameter.
        assertTrue(helper.launchExplorerShell(PolestarHelper.POLESTAR_URI + info.getDataSetID() + "?_whohar_session=" + info.getSessionID()));
        Browser browser = info.getBrowser();
        // A one-element array, because the listener lambda cannot assign to a local variable.
        final boolean[] loaded = { false };
        browser.addProgressListener(ProgressListener.completedAdapter(e -> loaded[0] = true));
        Display display = Display.getCurrent();
        // The event loop is pumped for at most 30 seconds, or until the browser reports that the
        // page has finished loading.
        long end = System.currentTimeMillis() + 30000;
        while (!loaded[0] && System.currentTimeMillis() < end)
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        // The page text is read before the shell is disposed, because disposing the shell also
        // disposes the browser.
        String page = browser.getText();
        info.getExplorerShell().dispose();
        document.close();
        // The page is passed as the failure message, so a failing run shows what was loaded.
        assertTrue(page, page.contains("<td>Oslo</td>") && page.contains("<td>Lima</td>"));
    }

    /**
     * Searches the catalog tree depth first and returns the first table with the given name, or
     * null. A table with another name is skipped, and any other item is searched through its
     * children.
     */
    private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String name)
    {
        for (DatabaseCatalogItem item : items)
        {
            DatabaseCatalogTable table = item instanceof DatabaseCatalogTable ? (DatabaseCatalogTable) item : find(item.getChildren(), name);
            if (table != null && table.getName().equals(name))
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Returns a private field of PolestarDataSetHelper, made accessible for the set and get
     * helpers below.
     */
    private static Field field(String name) throws Exception
    {
        Field field = PolestarDataSetHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Object target, String name, Object value) throws Exception
    {
        field(name).set(target, value);
    }

    private static Object get(Object target, String name) throws Exception
    {
        return field(name).get(target);
    }
}
