package com.torvevia.crystalreports.viewer.crdc.model;

import com.torvevia.crystalreports.viewer.crdc.Images;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.internal.CRDCHandler;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.crystalreports.ws.CRException;
import com.crystalreports.ws.CRObject;
import com.crystalreports.ws.CRObjectRight;
import com.crystalreports.ws.CRRightIds;
import com.crystalreports.ws.CRRightsInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This class represents a Crystal Reports data connectivity repository folder object
 * 
 */
public class CRDCRepositoryFolder extends CRDCRepositoryObject implements
		IRepositoryFolder {
	// booleans indicating access rights to "Folder"'s
	// and operations which ultimately are dependent on these 
	// rights
	private boolean addable; // used for folder
	/**
	 * Both flags default to false until a rights check sets them, so a folder missing from the
	 * rights reply offers neither Add nor Modify.
	 */
	private boolean modifiable; // used for folder

	/**
	 * Creates a CRDCRepositoryFolder instance using the object passed
	 * @param parent object associated with the parent of this instance
	 * @param crObject a CRObject
	 */
	CRDCRepositoryFolder(IRepositoryFolder parent, Object crObject) {
		super(parent, crObject);
	}
	
	/***
	 * Creates a CRDCRepositoryFolder instance using the object passed
	 * @param path for the object being modeled
	 * @param crObj a CRObject
	 */
	CRDCRepositoryFolder(String path, Object crObj) {
		super(path, crObj);
	}

	@Override
	/**
	 * Returns a list of objects associated with this folder. This list can contain a combination
	 * of folder and non-folder elements or either mix based on the mode property.
	 * This method returns null and records the last error if an error occurred getting
	 * information from the repository. 
	 */
	public List<IRepositoryObject> getChildren(MODE mode) {
		// Virtual folders have no wrapped object; they get an empty list instead of a null-pointer
		// failure.
		if(getCRDCObject() == null)
			return new ArrayList<IRepositoryObject>();
		try {
			String childrenIds[] = getCRDCObject().getChildren();
			CRObject[] children = CRDCHandler.getCRObjectsWithoutPaging(childrenIds);
			if (children == null)
				return new ArrayList<IRepositoryObject>(0);
			List<IRepositoryObject> objs = new ArrayList<IRepositoryObject>();
			// objs is always empty at this point, so the capacity is 0; the list grows as ids are
			// added.
			List<String> reportIds = new ArrayList<String>(objs.size());
			for (int i = 0; i < children.length; i++) {
				// Select kinds of interest
				if ("CrystalReport".equals(children[i].getKind())
						|| "Folder".equals(children[i].getKind())) {
					// Filter by mode
					if (mode != MODE.NON_FOLDERS_ONLY && "Folder".equals(children[i].getKind())) {
						// Folders and reports are added to objs and reportIds together in the same
						// order, so index i in the rights reply maps to objs.get(i).
						objs.add(CRDCRepositoryObjectFactory.createFolderModel(CRDCRepositoryFolder.this, children[i]));
						reportIds.add(children[i].getObjectId());
					} else if (mode != MODE.FOLDERS_ONLY
							&& !"Folder"
									.equals(children[i].getKind())) {
						objs.add(CRDCRepositoryObjectFactory.createObjectModel(this, children[i]));
						reportIds.add(children[i].getObjectId());
					}

				}
			}
			if(reportIds.size() > 0) {
				CRRightsInfo[] info = CRDCHandler.checkRightsWithoutPaging(reportIds.toArray(new String[reportIds.size()]),
						new CRRightIds[] { CRRightIds.DOWNLOAD, CRRightIds.CREATE, CRRightIds.MODIFY });
				// A report whose download right is denied is marked not downloadable with a reason
				// tooltip; a granted right leaves the flag from construction untouched, so it
				// never turns a report downloadable.
				for (int i = 0; i < info.length; i++) {
					CRDCRepositoryObject crdcObj = (CRDCRepositoryObject) objs.get(i);
					CRObjectRight[] rights = info[i].getObjectRights();
					if ("CrystalReport".equals(crdcObj.getKind())) {
						for (int j = 0; j < rights.length; j++) {
							if (CRRightIds.DOWNLOAD.equals(rights[j].getRightId()) && ! rights[j].getGranted()) {
								crdcObj.setDownloadable(false);
								crdcObj.setTooltip(Messages.no_right_to_download); 
							}
						}
					} else if ("Folder".equals(crdcObj.getKind())) {
						CRDCRepositoryFolder crdcFolderObj = (CRDCRepositoryFolder) crdcObj;
						for (int j = 0; j < rights.length; j++) {
							if (CRRightIds.CREATE.equals(rights[j].getRightId())) {
								crdcFolderObj.setAddable(rights[j].getGranted());
							} else if(CRRightIds.MODIFY.equals(rights[j].getRightId())) {
								crdcFolderObj.setModifyable(rights[j].getGranted());
							}
						}
					}
				}
			}
			return objs;
		} catch (RemoteException e) {
			setLastError(e);
			// Null, unlike the empty list above, signals a server failure; the exception is kept
			// for getLastError.
			return null;
		} catch (CRException e) {
			setLastError(e);
			return null;
		}
	}
	
	/**
	 * This is not a virtual folder.
	 */
	public boolean isVirtual() {
		return false;
	}
	
	/**
	 * Returns folder icon
	 */
	public Image getIcon() {
		return Images.getImage("icons/folder.gif");
	}
	
	/**
	 * Return null since date is not supported for folders
	 */
	@SuppressWarnings("unused")
	public Date getLastModified() {
		return null;
	}

	/**
	 * Return ability to generate "Add" link
	 */
	public boolean isAddable() {
		return addable;
	}

	/**
	 * Sets ability to generate "Add" link
	 */
	public void setAddable(boolean addable) {
		this.addable = addable;
	}

	/**
	 * Return ability to generate "Modify" link
	 */
	public boolean isModifyable() {
		return modifiable;
	}

	/**
	 * Sets ability to generate "Modify" link
	 */
	public void setModifyable(boolean modifyable) {
		this.modifiable = modifyable;
	}


}
