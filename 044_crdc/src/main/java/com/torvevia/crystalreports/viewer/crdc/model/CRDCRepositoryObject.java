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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * This class represents a Crystal Reports data connectivity repository object
 * 
 */
public class CRDCRepositoryObject implements IRepositoryObject {
	// cached attributes of this class
	private String id;
	private String name;
	private String path;
	private String kind;
	private boolean downloadable;
	private boolean canContainChildren;
	private String tooltip;
	private long size;
	private IRepositoryObject parent;

	// underlying SDK object
	private CRObject crdcObj;
	private Calendar lastUpdatedTime;
	private boolean hasChildren;
	// last error encountered getting the children of this object
	private Exception lastError;

	/**
	 * Creates a CRDCRepositoryObject instance using the object passed
	 * @param parent object associated with the parent of this instance
	 * @param crObject a CRObject
	 */
	CRDCRepositoryObject(IRepositoryObject parent, Object crObject) {
		this(parent, crObject, true);
	}
	
	/***
	 * Creates a CRDCRepositoryObject instance using the object passed
	 * @param parent object associated with the parent of this instance
	 * @param crObj a CRObject
	 * @param canContainChildren whether this object may have children
	 */
	CRDCRepositoryObject(IRepositoryObject parent, Object crObj, boolean canContainChildren) {
		this.parent = parent;
		this.canContainChildren = canContainChildren;
		if(crObj instanceof CRObject) {
			CRObject crObject = (CRObject) crObj;
			// Path is the parent's path plus a backslash and this name, e.g. parent "Reports" and
			// name "Sales" give "Reports\Sales". A non-null parent is required whenever a CRObject
			// is passed.
			setState(parent.getPath() + "\\" + crObject.getName(), crObject);

			// A report is downloadable only if it has saved data; every other kind is not, and the
			// tooltip explains why.
			if("CrystalReport".equals(crObject.getKind())) {
				if(crObject.getHasSavedData()) {
					downloadable = true;
					tooltip = "";
				} else {
					downloadable = false;
					tooltip = Messages.no_saved_data; 
				}
			} else {
				downloadable = false;
				tooltip = Messages.not_cr;
			}
		}
		
		// Runs a server lookup during construction, so hasChildren is fixed from then on. A failed
		// lookup returns null and counts as no children.
		if (canContainChildren) {
			// Do a one time check for children
			List<IRepositoryObject> children = getChildren(IRepositoryFolder.MODE.NON_FOLDERS_ONLY);
			hasChildren = (children != null && children.size() > 0);
		}
	}

	/**
	 * Constructor for consumption by derived CRDCRepositoryFolder
	 * @param path
	 * @param crObj
	 */
	CRDCRepositoryObject(String path, Object crObj) {
		// Only fills state when crObj is a CRObject; otherwise id, name, path and kind stay null.
		setState(path, crObj);
		downloadable = false;
		canContainChildren = true;
	}


	/**
	 * Set the state of this object
	 * @param path
	 * @param crObj
	 */
	private void setState(String path, Object crObj) {
		if(crObj instanceof CRObject) {
			crdcObj = (CRObject) crObj;
			lastUpdatedTime = crdcObj.getLastUpdateTime();
			this.path = path;
			this.id = crdcObj.getObjectId();
			this.name = crdcObj.getName();
			this.kind = crdcObj.getKind();
			this.size = crdcObj.getSize();
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public IRepositoryObject getParent() {
		return parent;
	}

	public String getKind() {
		return kind;
	}

	public long getSize() {
		return size;
	}
	
	public Date getLastModified() {
		// Assumes setState ran with a CRObject; objects built without one have no update time.
		return lastUpdatedTime.getTime();
	}
	
	public String getTooltip() {
		return tooltip;
	}
	
	/**
	 * Returns the underlying DC CRObject associated with this instance
	 * @return the DC CRObject associated with this instance
	 */
	public CRObject getCRDCObject() {
		return crdcObj;
	}
	
	/**
	 * Returns whether this object is downloadable
	 * @return whether this object is downloadable
	 */
	public boolean isDownloadable() {
		// A report that has instances is shown as a folder of them, so it is not downloadable
		// itself even with saved data.
		return downloadable && ! hasChildren;
	}
	
	/**
	 * Sets whether this object is downloadable
	 * @param downloadable whether this object is downloadable
	 */
	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}
	
	/**
	 * Sets a tooltip associated with this object
	 * @param tooltip the tooltip for this object
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}


	/**
	 * Returns the children of this element based on the mode. Note that this object model 
	 * assumes a report object is at the leaf of a tree. If a report has instances, those
	 * instances are the children of this object. If no instances exist, this report is
	 * a leaf in the tree. Although terminology may suggest otherwise, this model does not
	 * treat instances as being leaves.
	 */
	public List<IRepositoryObject> getChildren(IRepositoryFolder.MODE mode) {
		List<IRepositoryObject> results = new ArrayList<IRepositoryObject>(0);
		if(canContainChildren) {
			try {
				// Does nothing useful without a wrapped object; callers that build objects with
				// canContainChildren true rely on it being set.
				String childrenId[] = getCRDCObject().getChildren();
				Map<String, CRDCRepositoryObject> reportIdMaps = new HashMap<String, CRDCRepositoryObject>();
				if(childrenId == null)
					return results;
				CRObject[] children = CRDCHandler.getCRObjectsWithoutPaging(childrenId);
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						// Only non-folder children with a size above zero are listed, so empty
						// instances are skipped.
						if (mode != IRepositoryFolder.MODE.FOLDERS_ONLY &&
								!"Folder".equals(children[i].getKind()) && children[i].getSize() > 0) {
							CRDCRepositoryObject child = new CRDCRepositoryObject(this, children[i]);
							results.add(child);
							reportIdMaps.put(children[i].getObjectId(), child);
						}
					}
					// When instances exist and the report also has saved data, the report itself
					// is added as a leaf that cannot hold children, so it can still be downloaded;
					// canContainChildren false also stops it from querying again.
					if(children.length > 0 && crdcObj.getHasSavedData()) { 
						// Add the current state of the report itself, in which data can be got
						CRDCRepositoryObject obj = new CRDCRepositoryObject(parent, crdcObj, false);
						results.add(obj);
						reportIdMaps.put(crdcObj.getObjectId(), obj);
					}
					// Rights are matched by object id through the map, so reply order does not
					// matter here, unlike in the folder classes.
					CRRightsInfo[] info = CRDCHandler.checkRightsWithoutPaging(reportIdMaps.keySet().toArray(new String[reportIdMaps.keySet().size()]),
							new CRRightIds[] { CRRightIds.DOWNLOAD });
					for(int i=0; i<info.length; i++) {
						String objId = info[i].getObjectId();
						CRDCRepositoryObject obj = reportIdMaps.get(objId);
						CRObjectRight[] rights = info[i].getObjectRights();
						if ("CrystalReport".equals(obj.getKind())) {
							for (int j = 0; j < rights.length; j++) {
								if (CRRightIds.DOWNLOAD.equals(rights[j].getRightId()) && ! rights[j].getGranted()) {
									obj.setDownloadable(false);
									obj.setTooltip(Messages.no_right_to_download);
								}
								
							}
						}
					}
					return results;
				}
				return new ArrayList<IRepositoryObject>(0);
			} catch (RemoteException e) {
				// Errors here return null and are recorded so that getLastError reflects them.
				setLastError(e);
				return null;
			} catch (CRException e) {
				setLastError(e);
				return null;
			}
		}
		return results;
	}

	/**
	 * Returns the last known error associated with this object. 
	 * This method is useful to the integrator to determine what
	 * error message to display in the case where an error was
	 * encountered trying to get the children.
	 * @return the last error encountered
	 */
	public Exception getLastError() {
		return lastError;
	}

	/**
	 * Sets state so that integrator can pick up last error
	 * via getLastError. This can be useful in the case where
	 * an error occurs trying to get children
	 * @param e error encountered
	 */
	void setLastError(Exception e) {
		this.lastError = e;
	}

	/**
	 * Returns the icon for a report: a folder icon when it has instances,
	 * otherwise the report icon. Other kinds have no icon.
	 */
	public Image getIcon() {
		Image icon = null;
		if("CrystalReport".equals(getKind())) {
			// A report with instances is drawn as a folder of instances; kinds other than reports
			// get no icon.
			if(canContainChildren && hasChildren) {
				icon = Images.getImage("icons/folder_instances.gif");
			} else {
				icon = com.torvevia.crystalreports.designer.uibase.Images
					.getImage(com.torvevia.crystalreports.
						designer.uibase.Images.EditorImageID.report);
			}
		}
		return icon;
	}

	@Override
	public boolean hasChildren(IRepositoryFolder.MODE mode) {
		return hasChildren;
	}

	@Override
	/**
	 * No parameters are provided
	 */
	public String getParameters() {
		return "";
	}

	@Override
	public Date getDateCreated() {
		return null;
	}
	
	// Methods to support unknown element count tree.setItemCount
	public void updateChildCount(TreeViewer treeViewer, IRepositoryFolder.MODE mode, int currentChildCount) {
		// These methods are not meant to be called; with assertions disabled they do nothing.
		assert(false);
	}

	public void updateElement(TreeViewer treeViewer, IRepositoryFolder.MODE mode, int index) {
		assert(false);
	}


}
