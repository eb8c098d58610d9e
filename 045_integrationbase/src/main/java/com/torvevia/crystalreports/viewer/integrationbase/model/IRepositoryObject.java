package com.torvevia.crystalreports.viewer.integrationbase.model;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Base Interfaces for the Repository Object to implements to be able to manipulate Repository Object.
 *
 */
public interface IRepositoryObject extends ITreeModelWithTooltip{

	/**
	 * @return The ID of the Repository Object.
	 */
	public Object getId();
	/**
	 * @return Name of the Object
	 */
	public String getName();
	
	/**
	 * @return Parameters of the Object
	 */
	public String getParameters();
	
	/**
	 * @return last modification date
	 */
	public Date getLastModified();
	
	/**
	 * @return creation date
	 */
	public Date getDateCreated();
	/**
	 * @return Parent Repository Object as IRepositoryFolder or null if no Parent
	 */
	public IRepositoryObject getParent();
	/**
	 * @return Path of this object starting from the root of the repository.
	 */
	public String getPath();
	
	/**
	 * @return The Kind representation of the object of this Repository Object.
	 * Implementation dependent.
	 */
	public String getKind();
	/**
	 * @return the size of the object.
	 */
	public long getSize();
	
	/**
	 * @return true if the object is File Downloadable (not Folder).
	 */
	public boolean isDownloadable();
	
	/**
	 * @return Icon of the object
	 */
	public Image getIcon();
	
	/**
	 * @param acceptMode The accept mode to use to get Children of this object.
	 * @return A list of Children if any.
	 */
	public List<IRepositoryObject> getChildren(IRepositoryFolder.MODE acceptMode);
	/**
	 * @param acceptMode The accept mode to use to check for Children.
	 * @return true if this RepositoryObject has Children.
	 */
	public boolean hasChildren(IRepositoryFolder.MODE acceptMode);
	/**
	 * @return the exception that happen
	 */
	public Exception getLastError();
	
	/**
	 * Update the child count the tree for this object <br>
	 * Count the children that are according to the mode specified. 
	 * @param treeViewer to update the tree viewer
	 * @param mode used to count the child
	 * @param currentChildCount currentChildCount
	 */
	public void updateChildCount(TreeViewer treeViewer, IRepositoryFolder.MODE mode, int currentChildCount);
	
	/**
	 * Update element of the object <br>
	 * Set the corresponding child according to the mode specified. 
	 * @param treeViewer to update the tree
	 * @param mode to use for the children
	 * @param index the index to set 
	 */
	public void updateElement(TreeViewer treeViewer, IRepositoryFolder.MODE mode, int index);
}
