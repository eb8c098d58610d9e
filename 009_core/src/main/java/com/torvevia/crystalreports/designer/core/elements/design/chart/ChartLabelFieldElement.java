package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Chart Object for LabelFields.
 */
public final class ChartLabelFieldElement extends FieldElement implements IChartDataFieldElement {
	private static class ChartLabelFieldBridge extends TransactionalPropertyBridge {

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.PropertyValue#get()
		 */
		@Override
		protected Object get() {
			// The property value is this element itself, so the property editor sees the field
			// element.
			return getElement();
		}

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#set(java.lang.Object)
		 */
		@Override
		protected void set(Object value) {
			((ChartLabelFieldElement) getElement()).setField(((FieldElement) value).getField());
		}
	}

	/** Allows the chart label field property value to change the underlying SDK property */
	private final static IPropertyBridge chartLabelField = new ChartLabelFieldBridge();

	/** this object's index */
	private int index = -1;

	ChartLabelFieldElement(IField field, ChartLabelFieldContainerElement parent) {
		super(field, parent);
	}

	/** Sets the label field of the new element's chart */
	@Override
	protected void modify(IElement element) {
		assert element instanceof ChartLabelFieldElement;
		ChartLabelFieldElement newElement = (ChartLabelFieldElement) element;

		// The chart is reached through the new element's root member, so the new element must
		// already be attached to a chart.
		IChartObject newChartObject = (IChartObject) newElement.getRootMember().getReportObject();

		// Writing the label field directly replaces the single label of that chart.
		newChartObject.getChartDefinition().setLabelField(newElement.getField());
	}

	/**
	 * The parent's real field index is used rather than this element's own index field, which may
	 * still be -1.
	 */
	@Override
	protected void delete() throws ReportSDKException {
		((IChartFieldContainerElement) getParent()).removeChildAt(ChartDataFieldHelper.getRealFieldIndex((IChartFieldContainerElement) getParent(), this));
	}

	/**
	 * @return the root chart object that is parent of this object's parent or null if there is none.
	 */
	public ChartElement getRootMember() {
		return ((ChartMember) getParent()).getRootMember();
	}

	public FieldElement getFieldElement() {
		return this;
	}

	/**
	 * @return Any index associated with this object. -1 if there is no index.
	 */
	public int getIndex() {
		return index;
	}

	@SuppressWarnings("boxing")
	@Override
	public String getName() {
		return ChartDataFieldHelper.getName(this, index);
	}

	/**
	 * Adds a problem to the base class problems when this field is not valid for the parent container.
	 * 
	 * @return the list of problems, possibly null if there are none.
	 */
	@Override
	public List<IProblem> getProblems() {
		List<IProblem> errors = super.getProblems();

		IChartFieldContainerElement container = (IChartFieldContainerElement) getParent();

		// An invalid label is reported as a problem instead of being removed.
		if (!container.isValidChild(this)) {
			// The base class may return null when it has no problems, so the list is created on
			// demand.
			if (errors == null) {
				errors = new ArrayList<IProblem>();
			}
			Object[] args = { getFormulaForm() };
			ElementProblem error = new ElementProblem(MessageFormat.format(CoreResources.core_chart_warning_invalid_field, args));
			errors.add(error);
		}

		return errors;
	}

	@Override
	protected CorePropertyBag createProperties() {
		CorePropertyBag bag = new CorePropertyBag();

		// Only the label-field property is exposed; base field properties are not added.
		bag.put(new BridgedPropertyValue(PropertyIdentifier.chartLabelField, chartLabelField, this));
		return bag;
	}

	/* True since these fields can be deleted */
	@Override
	public boolean isDeletable() {
		return true;
	}

	/**
	 * set the index for this object
	 * @param index The index for this object.
	 */
	public void setIndex(int index) {
		this.index = index;

	}
}
