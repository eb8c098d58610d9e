package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;

/**
 * An interface shared by receivers of report objects.
 * 
 * @see ReportObject
 */
public interface ObjectSink {
	/**
	 * Takes a whole enumeration at once; handleObject takes one object.
	 */
	public void handleObjects(Enumeration objects);

	public void handleObject(ReportObject object);

	public boolean isDone();

	public void finish();
}
