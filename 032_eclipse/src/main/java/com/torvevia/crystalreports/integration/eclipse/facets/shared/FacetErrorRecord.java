/*
 * Holds an action code (ADD, DELETE or UPDATE) and a path, built only through the three factory
 * methods because the constructor is private, with no setters. equals and hashCode both use the
 * action and the path, so a set keeps one record per pair.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

public class FacetErrorRecord {
	public static final int ADD = 1;
	public static final int DELETE = 2;
	public static final int UPDATE = 3;
	
	private int actionType;
	private String path;
	
	private FacetErrorRecord(int actionType, String path) {
		// Checked only when assertions are enabled; a null path would fail later in equals and
		// hashCode.
		assert (path != null);
		this.actionType = actionType;
		this.path = path;
	}
	
	public static FacetErrorRecord createUpdateError(String path)
	{
		return new FacetErrorRecord(UPDATE, path);
	}
	
	public static FacetErrorRecord createDeleteError(String path)
	{
		return new FacetErrorRecord(DELETE, path);
	}

	public static FacetErrorRecord createAddError(String path)
	{
		return new FacetErrorRecord(ADD, path);
	}
	
	public int getActionType()
	{
		return actionType;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof FacetErrorRecord) {
			FacetErrorRecord r = (FacetErrorRecord)obj;
			return actionType == r.actionType && path.equals(r.getPath());		
		}
		
		return false;
	}
	
	public int hashCode()
	{
		return actionType + path.hashCode();
	}
}
