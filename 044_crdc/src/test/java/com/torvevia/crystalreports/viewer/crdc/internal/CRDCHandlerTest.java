package com.torvevia.crystalreports.viewer.crdc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crystalreports.ws.CRObject;
import com.crystalreports.ws.CRRightIds;
import com.crystalreports.ws.CRRightsInfo;
import com.crystalreports.ws.CRServiceConsumer;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryEmptyFolder;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryObjectFactory;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRDCHandlerTest
{
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();

    @Test
    public void objectsAndRightsOfMoreIdsThanOnePageAreAllReadInOrder() throws Exception
    {
        System.setProperty("com.crystalreports.ws.standin.root", root.getRoot().getPath());
        System.setProperty("com.crystalreports.ws.standin.users", "ann:secret");
        CRServiceConsumer publisher = CRDCHandler.getHandler().getPublisher();
        String rootFolder = publisher.login("ann", "secret", null).getAccounts()[0].getRootFolderId();
        int count = CRServiceConsumer.MAX_PAGE + 30;
        for (int i = 0; i < count; i++)
        {
            Files.write(new File(root.getRoot(), "ann/r" + i + ".rpt").toPath(), new byte[] { 1 });
        }
        String[] ids = publisher.getObjects(new String[] { rootFolder })[0].getChildren();
        assertEquals(count, ids.length);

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

        IRepositoryFolder folder = CRDCRepositoryObjectFactory.createFolderModel(new CRDCRepositoryEmptyFolder("bea"), publisher.getObjects(new String[] { rootFolder })[0]);
        List<IRepositoryObject> folders = folder.getChildren(IRepositoryFolder.MODE.FOLDERS_ONLY);
        List<IRepositoryObject> reports = folder.getChildren(IRepositoryFolder.MODE.NON_FOLDERS_ONLY);
        assertEquals(1, folders.size());
        assertEquals("Sales", folders.get(0).getName());
        assertEquals(1, reports.size());
        assertEquals("Orders", reports.get(0).getName());
        assertTrue(reports.get(0).isDownloadable());
    }
}
