package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaDelegate;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.core.formula.DataFilterFormulaParser;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This class represents a data filter.
 * 
 */
public class DataFilterElement extends Element implements FormulaEditable
{
	private Formula formula = null;
	private IFilter filterFormula = null;

	DataFilterElement(ReportDocument document)
	{
		super(document);
	}

	/**
	 * Return the filter formula
	 */
	private IFilter getFilterFormula()
	{
		if (filterFormula == null)
		{
			// The filter is fetched once and cached until updateProperties clears it.
			filterFormula = getDocument().getDataDefController().getDataDefinition().getRecordFilter();
			// need to set the default text if empty
			if (null == filterFormula.getText())
			{
				filterFormula.setText(CoreResources.core_new_data_filter_text);
			}
		}
		return filterFormula;
	}

	/**
	 * Set the filter formula
	 */
	private void setFilterFormula(IFilter filterFormula)
	{
		this.filterFormula = filterFormula;
	}

	/**
	 * Basic element modification
	 */
	protected void modify(IElement element) throws ReportSDKException
	{
		DataFilterElement newFilter = (DataFilterElement) element;
		// Submits the other element's cached field directly, without calling getFilterFormula, so
		// it may be null if that element never loaded or set a filter.
		getDocument().getDataDefController().getRecordFilterController().modify(newFilter.filterFormula);
	}

	/**
	 * Display name for the element
	 */
	public String getName()
	{
		return CoreResources.core_element_name_data_filter_element;
	}

	/**
	 * This function returns a TextBasedStatement representing the document's current data filter.
	 * 
	 * @return A TextBasedStatement parsed from the document's record filter formula text.
	 */
	public TextBasedStatement getFilter()
	{
		// Parses the text the record filter controller currently holds, not the cached filter
		// object.
		String text = getDocument().getDataDefController().getRecordFilterController().getFormulaText();

		DataFilterFormulaParser parser = new DataFilterFormulaParser(getDocument());
		return parser.generateFilterStatement(text, this);
	}

	/**
	 * this entire class is the formula, so create with the formula itself
	 */
	protected CorePropertyBag createProperties()
	{
		return getFormula().createProperties();
	}

	/**
	 * Return an instance of a FormulaDelegate.
	 */
	public Formula getFormula()
	{
		if (null == formula)
		{
			formula = FormulaDelegate.create(this, formulaBridge);
		}
		return formula;
	}

	/**
	 * Clears internal state and forces new data to be retrieved.
	 */
	protected void updateProperties()
	{
		// Dropping the cache before the superclass refresh makes the next read fetch the filter
		// again.
		filterFormula = null;
		super.updateProperties();
	}

	// Bridge between the formula properties and the element's filter formula
	private static IPropertyBridge formulaBridge = new TransactionalPropertyBridge()
	{
		/**
		 * Sets the formula.
		 */
		protected void set(Object newFilter)
		{
			assert newFilter instanceof IFilter;
			((DataFilterElement) getElement()).setFilterFormula((IFilter) newFilter);
		}

		/**
		 * Gets the element's filter formula.
		 */
		protected Object get()
		{
			assert getElement() instanceof DataFilterElement;
			return ((DataFilterElement) getElement()).getFilterFormula();
		}
	};

	/**
	 * Use data filter image
	 */
	public ElementImageID getImageID()
	{
		return ElementImageID.dataFilter;
	}

}
