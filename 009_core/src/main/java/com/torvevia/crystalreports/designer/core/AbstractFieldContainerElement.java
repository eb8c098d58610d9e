package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;

import java.util.List;

/**
 * Superclass for a number of document folders
 * 
 */
public abstract class AbstractFieldContainerElement extends Element
{
	/* package */AbstractFieldContainerElement(ReportDocument document)
	{
		super(document);
	}

	/**
	 * Return the data definition associated with the document
	 */
	private IDataDefinition getDataDefinition()
	{
		// The data definition is fetched fresh through the controller on every call rather than
		// cached, so it always reflects the current document.
		return getDocument().getDataDefController().getDataDefinition();
	}

	/**
	 * Creates a field element from a field model element
	 */
	protected abstract FieldElement createChild(Object child);

	/**
	 * Finds the fields associated with this element
	 */
	protected abstract List<? extends IField> getFields(IDataDefinition dataDefinition);

	/**
	 * For field folders we always use the field model as the children
	 */
	protected final List<? extends IField> getModelChildren()
	{
		// The field model list itself is the child list, so children are rebuilt from the data
		// definition each time it is read and no separate copy is kept.
		return getFields(getDataDefinition());
	}
}
