// Stand-in for the report engine SDK (not served by any registry): the SDK's generic list.
package com.dranetor.sdk.occa.report.lib;

import java.util.ArrayList;
import java.util.Vector;

import com.dranetor.xml.serialization.IXMLSerializable;

public class ReportSDKVector<T> extends Vector<T> implements IClone, IXMLSerializable
{
	/** The index of the item itself, else of the first item with the same content, else -1. */
	public int findIndexOf(Object item)
	{
		for (int i = 0; i < size(); i++)
			if (get(i) == item)
				return i;
		for (int i = 0; i < size(); i++)
			if (ModelObject.sameValue(get(i), item))
				return i;
		return -1;
	}

	@SuppressWarnings("unchecked")
	public Object clone(boolean deep)
	{
		ReportSDKVector<T> copy = (ReportSDKVector<T>) super.clone();
		copyTo(copy, deep);
		return copy;
	}

	@SuppressWarnings("unchecked")
	public void copyTo(Object target, boolean deep)
	{
		ReportSDKVector<T> list = (ReportSDKVector<T>) target;
		list.clear();
		for (T item : this)
			list.add(deep ? (T) ModelObject.copyValue(item) : item);
	}

	public boolean hasContent(Object other)
	{
		return ModelObject.sameValue(new ArrayList<T>(this), other instanceof ReportSDKVector ? new ArrayList<Object>((ReportSDKVector<?>) other) : other);
	}
}
