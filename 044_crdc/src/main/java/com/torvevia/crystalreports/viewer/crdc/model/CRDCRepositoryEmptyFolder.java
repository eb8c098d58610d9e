package com.torvevia.crystalreports.viewer.crdc.model;

import com.torvevia.crystalreports.viewer.crdc.Images;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This class is used to represent a virtual root folder which has no content
 */
public class CRDCRepositoryEmptyFolder extends CRDCRepositoryFolder {
	/**
	 * Holds the display name, which is the account id when built by CRDCReportsFolder.
	 */
	private String name;

	/**
	 * Creates a CRDCRepositoryEmptyFolder instance with a given name
	 * @param name of the folder
	 */
	public CRDCRepositoryEmptyFolder(String name) {
		// No wrapped object, so the base state stays unset and only these overrides give name,
		// kind and icon.
		super((IRepositoryFolder) null, null);
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Kind for virtual root folder is always "Folder"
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
	

	@Override
	/**
	 * Empty folder returns a list of zero items
	 */
	public List<IRepositoryObject> getChildren(MODE mode) {
		// Always a fresh empty list, never null, so no server call is made and no error can be
		// recorded.
		return new ArrayList<IRepositoryObject>();
	}
}
