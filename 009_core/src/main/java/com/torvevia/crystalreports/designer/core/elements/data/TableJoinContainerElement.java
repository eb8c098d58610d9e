package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.ITableJoin;

import java.util.List;

/**
 * Container for tables joins. Provides table join elements from the report model. 
 */
public class TableJoinContainerElement extends Element
{

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent element
	 */
	TableJoinContainerElement( DataContainerElement parent )
	{
		// Call parent constructor to build valid element
		super( parent );
	}

	/**
	 * @return Returns a list containing the table joins of the report
	 */
	public List<? extends ITableJoin> getModelChildren()
	{
		// Return list of all the table joins in the report
		return getDocument().getDatabaseController().getDatabase().getTableJoins();
	}

	/**
	 * Transform ITableJoin to TableJoinElement
	 * 
	 * @param model
	 *            ITableJoin
	 * @return TableJoinElement The converted element.
	 */
	public TableJoinElement createChild( Object model )
	{
		return new TableJoinElement( (ITableJoin) model, this );
	}

	/**
	 * Get the name of the container
	 * 
	 * @return The name of the container
	 */
	public String getName()
	{
		// The container has no name of its own, so it returns an empty string.
		return StringUtil.EMPTY_STRING;
	}
}
