/*
 * Supplies the virtual Reports node under the root folder, listing the signed-in user's root
 * folders. getChildren gets the publisher and root folder ids from the logon adapter, fetches
 * those objects, moves the first root folder to the front and wraps each report or folder kind as
 * a folder model. It then sets each model's add and modify flags from a rights check. Last, it
 * adds an empty placeholder for each root folder id the server did not return that matches an
 * accessible account.
 */
package com.torvevia.crystalreports.viewer.crdc.model;

import com.torvevia.crystalreports.viewer.crdc.Images;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.internal.CRDCHandler;
import com.torvevia.crystalreports.viewer.crdc.internal.CRDCLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.crystalreports.ws.CRAccount;
import com.crystalreports.ws.CRException;
import com.crystalreports.ws.CRObject;
import com.crystalreports.ws.CRObjectRight;
import com.crystalreports.ws.CRRightIds;
import com.crystalreports.ws.CRRightsInfo;
import com.crystalreports.ws.CRServiceConsumer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * This class is used to support the "Reports" folder
 * 
 */
public class CRDCReportsFolder extends CRDCRepositoryFolder {
	private CRDCLogonAdapter logonAdapter; 

	/**
	 * Creates a CRDCReportsFolder instance
	 * @param logonAdapter to access DAS
	 */
	public CRDCReportsFolder(CRDCLogonAdapter logonAdapter) {
		// The super chain calls this class's getChildren with NON_FOLDERS_ONLY before logonAdapter
		// is assigned; that mode returns an empty list without touching the adapter, so
		// hasChildren ends up false.
		super((IRepositoryFolder) null, null);
		this.logonAdapter = logonAdapter;
	}

	/**
	 * Returns the subtree of reports
	 */
	@Override
	public List<IRepositoryObject> getChildren(MODE mode) {
		List<IRepositoryObject> children = new ArrayList<IRepositoryObject>();
		if (mode != MODE.NON_FOLDERS_ONLY) {
			CRObject[] objects = null;
			try {
				CRServiceConsumer consumer = logonAdapter.getPublisher();
				String[] rootFolderIds = logonAdapter.getMyRootFolderIds();
				Set<String> rootFolderIdsNotReturned = new HashSet<String>();
				// Ids are removed as matching objects come back, leaving only the roots the server
				// did not return.
				rootFolderIdsNotReturned.addAll(Arrays.asList(rootFolderIds));
				// No remote call is made when the user has no root folders; objects then falls
				// back to an empty array.
				if(rootFolderIds.length > 0)
					objects = consumer.getObjects(rootFolderIds);
				if(objects == null)
					objects = new CRObject[0];
				// Put root folder first
				if(rootFolderIds.length > 0) {
					String rootFolderId = rootFolderIds[0];
					// If the first id is not found, the index stays 0 and nothing is swapped; for
					// example, ids [A, B] with objects [B, A] finds A at index 1 and swaps to [A,
					// B].
					int rootFolderIndexLoc = 0; 
					for(int i=0; i<objects.length; i++) {
						if(rootFolderId.equals(objects[i].getObjectId())) {
							rootFolderIndexLoc = i;
							break;
						}
					}
					if(rootFolderIndexLoc > 0) {
						CRObject swap = objects[0];
						objects[0] = objects[rootFolderIndexLoc];
						objects[rootFolderIndexLoc] = swap;
					}
				}
				List<String> reportIds = new ArrayList<String>(objects.length);
				for(int i=0; i<objects.length; i++) {
					// The id is removed before the kind filter, so a returned object of another
					// kind still gets no placeholder.
					rootFolderIdsNotReturned.remove(objects[i].getObjectId());
					if ("CrystalReport".equals(objects[i].getKind()) 
							|| "Folder".equals(objects[i].getKind()) )
					{
						children.add(CRDCRepositoryObjectFactory.createFolderModel(this, objects[i]));
						reportIds.add(objects[i].getObjectId());
					}
				}
				if(reportIds.size() > 0) {
					// display Add link 
					CRRightsInfo[] info = CRDCHandler.checkRightsWithoutPaging(reportIds.toArray(new String[reportIds.size()]),
							new CRRightIds[] { CRRightIds.CREATE, CRRightIds.MODIFY });
					// Rights results are matched to children by position, so this relies on info
					// following the order of reportIds, which equals the order of children at this
					// point.
					for (int i = 0; i < info.length; i++) {
						CRDCRepositoryFolder crdcObj = (CRDCRepositoryFolder) children.get(i);
						CRObjectRight[] rights = info[i].getObjectRights();
						for (int j = 0; j < rights.length; j++) {
							if (CRRightIds.CREATE.equals(rights[j].getRightId())) {
								crdcObj.setAddable(rights[j].getGranted());
							} else if(CRRightIds.MODIFY.equals(rights[j].getRightId())) {
								crdcObj.setModifyable(rights[j].getGranted());
							}
						}
					}
				}
				// root folders that were not returned but belong to
				// accounts in the accessible accounts list
				CRAccount accounts[] = logonAdapter.getAccessibleAccounts();
				for (String rootFolderId : rootFolderIdsNotReturned) {
					for(int i=0; i<accounts.length; i++) {
						if(rootFolderId.equals(accounts[i].getRootFolderId())) {
							// One empty folder, named by account id, is added for each matching
							// account.
							children.add(new CRDCRepositoryEmptyFolder(accounts[i].getAccountId()));
						}
					}
				}
			} catch (RemoteException e) {
				setLastError(e);
				// Null rather than an empty list tells the caller to read getLastError.
				children = null;
			} catch (CRException e) {
				setLastError(e);
				children = null;
			}
		}
		return children;
	}

	/**
	 * Returns the localized "Reports" name
	 */
	public String getName() {
		return Messages.reports;
	}
	
	/**
	 * Kind for root folder is always "Folder"
	 */
	public String getKind() {
		return "Folder";
	}
	
	/**
	 * Indicates whether this is a virtual folder
	 */
	public boolean isVirtual() {
		return true;
	}
	
	/**
	 * Returns folder icon
	 */
	public Image getIcon() {
		return Images.getImage("icons/folder.gif");
	}
	
	/**
	 * Date never used for display
	 */
	@SuppressWarnings("unused")
	public Date getLastModified() {
		return null;
	}
}
