/*
 * An immutable error entry that pairs an action type (add, delete or update) with a path, created
 * only through the three factory methods.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

public class FacetErrorRecord {
	public static final int ADD = 1;
	public static final int DELETE = 2;
	public static final int UPDATE = 3;
	
	private int actionType;
	private String path;

	private FacetErrorRecord(int actionType, String path) {
		// The check runs only when assertions are enabled; a null path would otherwise fail later
		// in equals and hashCode.
		assert(path != null);
		this.actionType = actionType;
		this.path = path;
	}

	public static FacetErrorRecord createUpdateError(String path) {
		return new FacetErrorRecord(UPDATE, path);
	}

	public static FacetErrorRecord createDeleteError(String path) {
		return new FacetErrorRecord(DELETE, path);
	}

	public static FacetErrorRecord createAddError(String path) {
		return new FacetErrorRecord(ADD, path);
	}

	public int getActionType() {
		return this.actionType;
	}

	public String getPath() {
		return this.path;
	}

	public boolean equals(Object obj) {
		if (obj instanceof FacetErrorRecord) {
			FacetErrorRecord rec2 = (FacetErrorRecord) obj;
			return this.actionType == rec2.actionType
					&& this.path.equals(rec2.getPath());
		} else
			return false;
	}

	public int hashCode() {
		// Consistent with equals because both use type and path; for example, DELETE on a path
		// hashes to 2 plus that path's hash.
		return this.actionType + this.path.hashCode();
	}
}
