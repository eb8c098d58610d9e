package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartCategoryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartLabelFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartSeriesContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartValueFieldsContainerElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * Implements the "Insert Chart Field" Popup menu action.
 */
public class ChartInsertFieldHandler extends
		StaticSingleSelectionCommandHandler {

	/**
	 * Get the container element in which to add a child.
	 * 
	 * @param obj the UI selected object.
	 * @return <code>null</code> if the given object is not a valid container
	 *         element.
	 */
	private static IChartFieldContainerElement getContainer(final Object obj) {
		// Non-elements, including null, never match a container.
		if (!(obj instanceof IElement)) {
			return null;
		}
		IElement element = (IElement) obj;
		// Looks at most one level up. A selected field resolves to its container, and a selected
		// container resolves to itself.
		if (!(element instanceof IChartFieldContainerElement)) {
			element = element.getParent();
		}
		if (element instanceof IChartFieldContainerElement) {
			return (IChartFieldContainerElement) element;
		}
		return null;
	}

	/**
	 * Constructor for <code>ChartInsertFieldHandler</code>.
	 */
	public ChartInsertFieldHandler() {
	}

	/**
	 * Returns the selection adapter used in the enablement of this CoreCommand
	 * User
	 * 
	 * @return selection adapter.
	 */
	@Override
	protected SingleElementSelectionAdapter getSelectionAdapter() {
		return new ChartInsertSelectionAdapter();
	}

	/**
	 * Matches selections that belong to any chart field container.
	 */
	public static class ChartInsertSelectionAdapter extends
			SingleElementSelectionAdapter {
		/**
		 * Default constructor
		 */
		public ChartInsertSelectionAdapter() {
		}

		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
		 */
		@Override
		protected boolean canHandle(final Object obj) {
			// Any chart field container enables the generic insert action.
			final IChartFieldContainerElement parent = getContainer(obj);
			return (parent != null);
		}
	}

	/**
	 * Matches selections that belong to a chart label field container.
	 */
	public static class ChartInsertLabelSelectionAdapter extends
			SingleElementSelectionAdapter {

		/**
		 * Constructor for <code>ChartInsertLabelSelectionAdapter</code>.
		 */
		public ChartInsertLabelSelectionAdapter() {
		}

		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
		 */
		@Override
		protected boolean canHandle(final Object obj) {
			// Same lookup as the generic adapter, but only label containers match.
			final IChartFieldContainerElement parent = getContainer(obj);
			return parent != null
					&& parent instanceof ChartLabelFieldContainerElement;
		}
	}

	/**
	 * Matches selections that belong to a chart series container.
	 */
	public static class ChartInsertSeriesSelectionAdapter extends
			SingleElementSelectionAdapter {

		/**
		 * Constructor for <code>ChartInsertSeriesSelectionAdapter</code>.
		 */
		public ChartInsertSeriesSelectionAdapter() {
		}

		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
		 */
		@Override
		protected boolean canHandle(final Object obj) {
			// Only series containers match.
			final IChartFieldContainerElement parent = getContainer(obj);
			return parent != null
					&& parent instanceof ChartSeriesContainerElement;
		}
	}

	/**
	 * Matches selections that belong to a chart value fields container.
	 */
	public static class ChartInsertDataSelectionAdapter extends
			SingleElementSelectionAdapter {

		/**
		 * Constructor for <code>ChartInsertDataSelectionAdapter</code>.
		 */
		public ChartInsertDataSelectionAdapter() {
		}

		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
		 */
		@Override
		protected boolean canHandle(final Object obj) {
			// Only value-field containers match.
			final IChartFieldContainerElement parent = getContainer(obj);
			return parent != null
					&& parent instanceof ChartValueFieldsContainerElement;
		}
	}

	/**
	 * Matches selections that belong to a chart category container.
	 */
	public static class ChartInsertCategorySelectionAdapter extends
			SingleElementSelectionAdapter {

		/**
		 * Constructor for <code>ChartInsertCategorySelectionAdapter</code>.
		 */
		public ChartInsertCategorySelectionAdapter() {
		}

		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
		 */
		@Override
		protected boolean canHandle(final Object obj) {
			// Only category containers match.
			final IChartFieldContainerElement parent = getContainer(obj);
			return parent != null
					&& parent instanceof ChartCategoryContainerElement;
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler#generateCommand(IElement)
	 */
	@Override
	protected CoreCommand generateCommand(final IElement element) {
		// The selection adapter has already checked that a container exists. When this handler's
		// own adapter is used, parent is not null here.
		final IChartFieldContainerElement parent = getContainer(element);
		assert (parent != null);
		// Returns no command when the container is full, so nothing is added past its limit.
		if (!parent.canAddMoreChild()) {
			return null;
		}

		return EditorCommandFactory.createAddCommand(parent);
	}

}
