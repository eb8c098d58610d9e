package com.torvevia.crystalreports.viewer.crdc.model;

import com.torvevia.crystalreports.viewer.crdc.internal.CRDCLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

/**
 * This class is used to map DC objects to model objects.
 * 
 */
public class CRDCRepositoryObjectFactory {
	/**
	 * Only static factory methods; no instances.
	 */
	private CRDCRepositoryObjectFactory() {
		
	}
	
	/**
	 * This method creates a CRDCRepositoryFolder given the CRObject
	 * representing the folder
	 * @param parent object associated with the parent of this instance
	 * @param folderObj a CRObject
	 * @return CRDCRepositoryFolder associated with given folderObj
	 */
	public static IRepositoryFolder createFolderModel(IRepositoryFolder parent, Object folderObj) {
		// Building a folder model queries the server for its children during construction, so the
		// cost of a remote call lands here.
		return new CRDCRepositoryFolder(parent, folderObj);
	}
	
	/**
	 * This method creates a CRDCRepositoryObject given the CRObject
	 * representing the report
	 * @param parent object associated with the parent of this instance
	 * @param objectObj a CRObject
	 * @return CRDCRepositoryObject associated with given objectObj
	 */
	public static IRepositoryObject createObjectModel(IRepositoryObject parent, Object objectObj) {
		// Builds a report or instance model that may hold children; its construction also makes
		// one server call to set hasChildren.
		return new CRDCRepositoryObject(parent, objectObj);
	}
	
	/**
	 * @param logonAdapter the CRDCLogonAdapter to be used
	 * @return IRepositoryFolder representing the top virtual folder that exists only inside the viewer
	 */
	public static IRepositoryFolder createRootRepositoryFolder(CRDCLogonAdapter logonAdapter) {
		// The root is virtual and makes no server call until its children are asked for.
		return new CRDCRepositoryRootFolder(logonAdapter);
	}
}
