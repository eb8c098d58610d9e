package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartValueFieldsContainerElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

/**
 * Implements the "Reorder Chart Field" Popup menu actions.
 */
public class ChartFieldReorderHandler extends ReorderHandler {

	/**
	 * An implementation of the {@link ReorderHandler} that can handle summaries
	 * representing Chart values.
	 */
	public static class Back extends ChartFieldReorderHandler {
		/**
		 * Constructor for <code>Back</code>.
		 */
		public Back() {
			// Back and Forward differ only in the direction they pass up.
			super(ReorderActionDirection.BACK);
		}
	}

	/**
	 * An implementation of the {@link ReorderHandler} that can handle summaries
	 * representing Chart values.
	 */
	public static class Forward extends ChartFieldReorderHandler {
		/**
		 * Constructor for <code>Forward</code>.
		 */
		public Forward() {
			super(ReorderActionDirection.FORWARD);
		}
	}

	/**
	 * Constructor for <code>ChartFieldReorderHandler</code>.
	 * 
	 * @param type the reorder direction
	 */
	private ChartFieldReorderHandler(final ReorderActionDirection type) {
		// Private, so the only instances are the Back and Forward subclasses.
		super(type);
	}

	/**
	 * Returns the selection adapter used in the enablement of this CoreCommand
	 * User
	 * 
	 * @return selection adapter.
	 */
	@Override
	protected SingleElementSelectionAdapter getSelectionAdapter() {
		return new ChartReorderSelectionAdapter();
	}

	/**
	 * Matches summaries that are valid chart value fields.
	 */
	public static class ChartReorderSelectionAdapter extends
			SingleElementSelectionAdapter {
		/**
		 * Constructor for <code>ChartReorderSelectionAdapter</code>.
		 */
		public ChartReorderSelectionAdapter() {
		}

		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
		 */
		@Override
		protected boolean canHandle(final Object obj) {
			// Enabled only for summaries that the value-fields container accepts as chart values.
			return ChartValueFieldsContainerElement.isValidSummary(obj);
		}
	}

}
