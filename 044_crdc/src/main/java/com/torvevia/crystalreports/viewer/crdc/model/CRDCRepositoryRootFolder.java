package com.torvevia.crystalreports.viewer.crdc.model;

import com.torvevia.crystalreports.viewer.crdc.Images;
import com.torvevia.crystalreports.viewer.crdc.internal.CRDCLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This class is used to represent a virtual root folder
 */
public class CRDCRepositoryRootFolder extends CRDCRepositoryFolder {
	private CRDCLogonAdapter logonAdapter;

	/**
	 * Creates a CRDCRepositoryRootFolder instance
	 * @param logonAdapter to access the reports folder
	 */
	public CRDCRepositoryRootFolder(CRDCLogonAdapter logonAdapter) {
		// No wrapped object; the only state is the adapter handed on to the reports folder.
		super((IRepositoryFolder) null, null);
		this.logonAdapter = logonAdapter;
	}
	
	/**
	 * Returns the subtree holding the reports folder
	 */
	@Override
	public List<IRepositoryObject> getChildren(MODE mode) {
		List<IRepositoryObject> children = new ArrayList<IRepositoryObject>();
		// The top level holds only folders, so asking for non-folders gives an empty list.
		if(mode != MODE.NON_FOLDERS_ONLY) {
			// The top level holds the reports folder
			children.add(new CRDCReportsFolder(logonAdapter));
		}
		return children;
	}

	/**
	 * Name is blank
	 */
	public String getName() {
		// Blank because this folder exists only inside the viewer and holds just the reports
		// folder.
		return "";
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
