package com.torvevia.crystalreports.designer.datapage;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableJoinElement;
import com.torvevia.crystalreports.designer.uibase.ElementContentProvider;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************************************
 * Describes the content provider for the Data Page
 */
class DataPageContentProvider extends ElementContentProvider
{

	/**************************************************************************************************
	 * @see IContentProvider#getParent(Object)
	 */
	public Object getParent(Object element)
	{
		if (element instanceof IElement)
		{
			return ((IElement) element).getParent();
		}
		return null;
	}

	/**************************************************************************************************
	 * @see IContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element)
	{
		// Anything that is not an IElement is reported as a leaf.
		return (element instanceof IElement) && !((IElement) element).getChildren().isEmpty();
	}

	/**************************************************************************************************
	 * @see IStructuredContentProvider#getElements(Object inputElement)
	 */
	public Object[] getElements(Object inputElement)
	{
		//Combine the connections and the table joins of the document's data element into one list,
		//skipping the extra level of the data element itself
		if (inputElement instanceof ReportDocument)
		{
			// This assumes getDataElement() is non-null for any ReportDocument passed in.
			List<DataConnectionElement> connElts = ((ReportDocument) inputElement).getDataElement().getConnections();
			List<TableJoinElement> joins = ((ReportDocument) inputElement).getDataElement().getTableJoins();
			List<IElement> list = new ArrayList<IElement>();
			// Connections always come before table joins in the returned array.
			list.addAll(connElts);
			list.addAll(joins);
			return list.toArray();
		}
		else
			return new Object[] {};
	}

}
