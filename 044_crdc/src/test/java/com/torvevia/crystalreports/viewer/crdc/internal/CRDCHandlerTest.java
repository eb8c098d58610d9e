/*
 * Tests the online sharing handler against a local report service that system properties
 * configure: a root directory, under whose per-user subdirectories the tests expect each user's
 * files to show up, and a list of user:password pairs. The tests log on through the publisher the
 * handler hands out, build folder and object models from the returned objects, read objects and
 * rights in bulk, and upload a report and then download it. The class setup runs once, before any
 * test, and installs a bundle context, an in-memory preference store and a shell. The logon helper
 * keeps the last publisher in a static field that later steps read.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crystalreports.ws.CRObject;
import com.crystalreports.ws.CRRightIds;
import com.crystalreports.ws.CRRightsInfo;
import com.crystalreports.ws.CRServiceConsumer;
import com.torvevia.crystalreports.viewer.crdc.Activator;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryEmptyFolder;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryFolder;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryObjectFactory;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRDCHandlerTest
{
    /**
     * A single temporary directory is shared by every test in the class, so files written by one
     * test stay under it for the others.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();

    @Test
    public void objectsAndRightsOfMoreIdsThanOnePageAreAllReadInOrder() throws Exception
    {
        // Each test sets both properties itself, because the user list differs from test to test.
        System.setProperty("com.crystalreports.ws.standin.root", root.getRoot().getPath());
        // A comma-separated list of name:password pairs; here only one user, ann, with password
        // secret.
        System.setProperty("com.crystalreports.ws.standin.users", "ann:secret");
        CRServiceConsumer publisher = CRDCHandler.getHandler().getPublisher();
        String rootFolder = publisher.login("ann", "secret", null).getAccounts()[0].getRootFolderId();
        // Thirty ids more than one page, so the bulk readers must fetch at least two pages; for
        // example, if MAX_PAGE were 100 they would read 100 ids and then 30.
        int count = CRServiceConsumer.MAX_PAGE + 30;
        for (int i = 0; i < count; i++)
        {
            // Each one-byte file under ann's directory is expected to become one child of ann's
            // root folder.
            Files.write(new File(root.getRoot(), "ann/r" + i + ".rpt").toPath(), new byte[] { 1 });
        }
        String[] ids = publisher.getObjects(new String[] { rootFolder })[0].getChildren();
        assertEquals(count, ids.length);

        // The loop below checks that the results follow the order of the ids passed in, across the
        // page boundary as well.
        CRObject[] objects = CRDCHandler.getCRObjectsWithoutPaging(ids);
        CRRightsInfo[] rights = CRDCHandler.checkRightsWithoutPaging(ids, new CRRightIds[] { CRRightIds.DOWNLOAD });
        assertEquals(count, objects.length);
        assertEquals(count, rights.length);
        for (int i = 0; i < count; i++)
        {
            assertEquals(ids[i], objects[i].getObjectId());
            assertEquals(ids[i], rights[i].getObjectId());
            assertTrue(rights[i].getObjectRights()[0].getGranted());
        }
    }

    @Test
    public void aFolderListsItsSubfoldersAndItsReports() throws Exception
    {
        System.setProperty("com.crystalreports.ws.standin.root", root.getRoot().getPath());
        System.setProperty("com.crystalreports.ws.standin.users", "ann:secret,bea:pw");
        CRServiceConsumer publisher = CRDCHandler.getHandler().getPublisher();
        String rootFolder = publisher.login("bea", "pw", null).getAccounts()[0].getRootFolderId();
        new File(root.getRoot(), "bea/Sales").mkdirs();
        Files.write(new File(root.getRoot(), "bea/Orders.rpt").toPath(), new byte[] { 1 });

        // The folder model wraps bea's root folder object, with an empty folder named after the
        // user as its parent.
        IRepositoryFolder folder = CRDCRepositoryObjectFactory.createFolderModel(new CRDCRepositoryEmptyFolder("bea"), publisher.getObjects(new String[] { rootFolder })[0]);
        List<IRepositoryObject> folders = folder.getChildren(IRepositoryFolder.MODE.FOLDERS_ONLY);
        List<IRepositoryObject> reports = folder.getChildren(IRepositoryFolder.MODE.NON_FOLDERS_ONLY);
        assertEquals(1, folders.size());
        assertEquals("Sales", folders.get(0).getName());
        assertEquals(1, reports.size());
        // The report's name drops the .rpt extension of its file.
        assertEquals("Orders", reports.get(0).getName());
        assertTrue(reports.get(0).isDownloadable());
    }

    /**
     * Set by logon, so a test that never logs on itself sees the publisher of whichever logon ran
     * last.
     */
    private static CRServiceConsumer publisher;
    private static final byte[] report = "a report shared online".getBytes();

    @BeforeClass
    public static void platform() throws Exception
    {
        // no OSGi framework here: the platform's bundle context answers the OS the code asks for
        java.lang.reflect.Field context = org.eclipse.core.internal.runtime.InternalPlatform.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(org.eclipse.core.internal.runtime.InternalPlatform.getDefault(), java.lang.reflect.Proxy.newProxyInstance(
            CRDCHandlerTest.class.getClassLoader(), new Class<?>[] { org.osgi.framework.BundleContext.class },
            (proxy, method, args) -> "getProperty".equals(method.getName()) ? System.getProperty(args[0].toString(), "linux") : null));
        final PreferenceStore prefs = new PreferenceStore();
        // The override hands out an unsaved in-memory PreferenceStore, which is what CRDCServer's
        // getStore reads through Activator.getDefault() when this instance is the default.
        new Activator()
        {
            @Override
            public IPreferenceStore getPreferenceStore()
            {
                return prefs;
            }
        };
        System.setProperty("com.crystalreports.ws.standin.root", root.getRoot().getPath());
        // The handler's dialogs and runnables need a parent shell, so one is set once for all
        // tests.
        CRDCHandler.getHandler().setShell(new Shell());
    }

    /**
     * Logs user cy on with the given password and runs the logon synchronously on the calling
     * thread. On a failed logon the runnable keeps the exception rather than throwing it.
     */
    private static CRDCLogonUIRunnable logon(String password) throws Exception
    {
        System.setProperty("com.crystalreports.ws.standin.users", "cy:pw");
        publisher = CRDCHandler.getHandler().getPublisher();
        CRDCLogonUIRunnable logon = new CRDCLogonUIRunnable(publisher, "cy", password);
        logon.run(new NullProgressMonitor());
        return logon;
    }

    private static IRepositoryFolder folder() throws Exception
    {
        // Each call logs on again, so it also refreshes the static publisher.
        String rootId = logon("pw").getLoginInfo().getAccounts()[0].getRootFolderId();
        return CRDCRepositoryObjectFactory.createFolderModel(new CRDCRepositoryEmptyFolder("cy"), publisher.getObjects(new String[] { rootId })[0]);
    }

    @Test
    public void logonRefusesAWrongPassword() throws Exception
    {
        CRDCLogonUIRunnable refused = logon("wrong");
        assertNull(refused.getLoginInfo());
        assertNotNull(refused.getException());
        // A refused logon leaves nothing behind that blocks a later logon with the right password.
        assertNotNull(logon("pw").getLoginInfo());
    }

    @Test
    public void aReportWhoseInstancesCannotBeListedKeepsTheError() throws Exception
    {
        IRepositoryFolder folder = folder();
        // After the logout, listing the instances of the report must fail.
        publisher.logout();
        // A report object with one instance id, i, and an instance count of 1.
        CRObject report = new CRObject("r", "Orders", "CrystalReport", new String[] { "i" }, 1, java.util.Calendar.getInstance());
        IRepositoryObject object = CRDCRepositoryObjectFactory.createObjectModel(folder, report);
        // The failure is reported as a null child list, and the error is kept on the object.
        assertNull(object.getChildren(IRepositoryFolder.MODE.NON_FOLDERS_ONLY));
        assertNotNull(object.getLastError());
    }

    @Test
    public void anUploadedReportCanBeTakenOffline() throws Exception
    {
        File local = root.newFile("local.rpt");
        Files.write(local.toPath(), report);
        new CRDCUploadReportRunnable(publisher, local, "Shared", folder()).run(new NullProgressMonitor());

        // The uploaded report is found again by its name in cy's root folder, and its id names it
        // in the managed report.
        String id = CRDCHandler.checkExist(publisher, (CRDCRepositoryFolder) folder(), "Shared").getObjectId();
        File offline = new File(root.getRoot(), "offline.rpt");
        ManagedReport managed = ManagedReport.create("Shared", id, CRDCServer.getServerInstance(), false, report.length);
        new CRDCReportEditorInput(managed, new Path(offline.getPath())).doDownload(new NullProgressMonitor());
        // The downloaded file must hold exactly the bytes that were uploaded.
        assertArrayEquals(report, Files.readAllBytes(offline.toPath()));
    }
}
