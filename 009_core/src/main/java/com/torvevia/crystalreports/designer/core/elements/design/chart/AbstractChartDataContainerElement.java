package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IChartDefinition;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for chart containers whose children are data fields; edits go through a clone whose chart
 * definition is written back into a clone of the owning chart.
 */
abstract class AbstractChartDataContainerElement extends Element
	implements IChartFieldContainerElement
{

	private IChartDefinition chartDefinition;

	protected AbstractChartDataContainerElement(ChartElement parent)
	{
		super(parent);
		this.chartDefinition = ((IChartObject) parent.getReportObject()).getChartDefinition();
	}

	/**
	 * Get element model children.
	 * @return element model children.
	 */
	protected final List<? extends IChartDataFieldElement> getModelChildren()
	{
		// Children are rebuilt from the chart definition on every call, so indexes are reassigned
		// here to match their current list position.
		List<? extends IChartDataFieldElement> children = internalCreateChildren();
		for (int i = 0; i < children.size(); i++)
		{
			IChartDataFieldElement child = (IChartDataFieldElement) children.get(i);
			child.setIndex(i);
		}
		return children;
	}

	/**
	 * Return the chart definition.  For clients not wanting to 
	 * work with the deep clone model provided by the Element class.
	 * @return stale, unmodified IChartDefinition
	 */
	protected IChartDefinition getChartDefinition()
	{
		return chartDefinition;
	}

	/** Clone override. */
	public AbstractChartDataContainerElement clone()
	{
		AbstractChartDataContainerElement clone =
			(AbstractChartDataContainerElement) super.clone();
		// A deep copy, so edits made through the clone's definition never reach the definition the
		// original still holds.
		clone.chartDefinition = (IChartDefinition) clone.chartDefinition.clone(true);
		return clone;
	}

	/** Model store modification override. */
	protected void modify(IElement modifiedElement) throws ReportSDKException
	{
		// Get the chart container.
		ChartElement parent = getRootMember();

		// Clone the chart container.
		ChartElement newParent = parent.clone();

		// Get the new chart definition.
		IChartDefinition newChartDefinition =
			((AbstractChartDataContainerElement) modifiedElement).getChartDefinition();

		// Update the cloned chart container.
		((IChartObject) newParent.getReportObject()).setChartDefinition(newChartDefinition);

		// Modify the chart container.
		parent.doModify(newParent);

	}

	/**
	 * Insert a base group child element at the specified index.
	 * @param index index where to insert the new child element.
	 * @param child the model element that corresponds to the new child element.
	 */
	protected abstract void internalAddChildAt(int index, IElement child);

	/**
	 * Get chart data field model children.
	 * @return chart data field model children.
	 */
	protected abstract List<? extends IChartDataFieldElement> internalCreateChildren();

	/** Remove child at helper. */
	protected abstract void internalRemoveChildAt(int index);

	/**
	 * Adds a previously created child element at the specified position.
	 * @param index index into which to the child element should be inserted.
	 * @param element previously created child element to add.
	 */
	public final void addChildAt(int index, IElement element) throws ReportSDKException
	{
		// Edits are applied to a clone and committed through doModify; this element's own
		// definition stays as it was.
		AbstractChartDataContainerElement clone = clone();
		clone.internalAddChildAt(index, element);
		doModify(clone);
	}
	
	/**
	 * Can more children elements be added to this container.
	 * @return true if more elements can be added
	 */
	public final boolean canAddMoreChild() 
	{
		// With an open-ended maximum of Integer.MAX_VALUE this is true for any realistic child
		// count.
		return getMaxChildren() > getChildren().size() ;
	}

	/**
	 * Get chart element.
	 * @return chart element.
	 */
	public final ChartElement getRootMember()
	{
		return ((ChartMember) getParent()).getRootMember();
	}

	/**
	 * Get problems, adding a warning when the number of children is out of range.
	 * @return list of problems.
	 */
	public List<IProblem> getProblems()
	{
		List<IProblem> errors = super.getProblems();
		// Only an out-of-range child count adds a problem; the message wording depends on which
		// bound is fixed or open.
		if (!isValid()) {
			if (errors == null)
				errors = new ArrayList<IProblem>();
			int min = this.getMinChildren(); 
			int max = this.getMaxChildren();
			// With equal bounds, for example min 3 and max 3, the message asks for exactly that
			// many fields.
			if (min == max) {
				Object[] args = { Integer.toString(min) };
				errors.add(new ElementProblem(MessageFormat.format(CoreResources.core_chart_container_warning_needs_exact_fields, args)));
			} else if (min == 0) {
				Object[] args = { Integer.toString(max) };
				errors.add(new ElementProblem(MessageFormat.format(CoreResources.core_chart_container_warning_needs_less_fields, args)));
			} else if (max == Integer.MAX_VALUE) {
				Object[] args = { Integer.toString(min) };
				errors.add(new ElementProblem(MessageFormat.format(CoreResources.core_chart_container_warning_needs_more_fields, args)));
			} else {
				Object[] args = { Integer.toString(min), Integer.toString(max) };
				errors.add(new ElementProblem(MessageFormat.format(CoreResources.core_chart_container_warning_needs_field_count_range, args)));
			}
		}
		return errors;
	}

	/**
	 * Get element name.
	 * @return element name.
	 */
	public final String getName()
	{
		return getRootMember().getName() + "(" + this.getClass() + ")"; //$NON-NLS-1$
	}

	private boolean isValid()
	{
		int childSize = getChildren().size();
		return getMinChildren() <= childSize && childSize <= getMaxChildren();
	}

	/**
	 * Remove the child at the specified index.
	 * @param index
	 * @throws ReportSDKException
	 */
	public final void removeChildAt(int index) throws ReportSDKException
	{
		// The committed clone does not update this element's cached children, so the removed child
		// is also dropped from that list afterwards.
		AbstractChartDataContainerElement clone = clone();
		clone.internalRemoveChildAt(index);
		doModify(clone);
		getChildren().remove(index);
	}

	private void replaceChildAt(int index, IElement element) throws ReportSDKException
	{
		// The index is set before committing so the new child reports the slot it takes over.
		if (element instanceof IChartDataFieldElement)
			((IChartDataFieldElement) element).setIndex(index);
		AbstractChartDataContainerElement clone = clone();
		clone.internalRemoveChildAt(index);
		clone.internalAddChildAt(index, element);
		doModify(clone);
	}

	public void replaceChild(IElement oldElement, IElement newElement)
		throws ReportSDKException
	{

		int index = getChildren().indexOf(oldElement);
		// The old element must be a current child; with assertions off an index of -1 passes
		// straight on to replaceChildAt.
		assert index >= 0;
		replaceChildAt(index, newElement);
	}

}
