package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryElement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.Map;

import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Implements the Reorder Action for the Cross Tab
 */
public class CrossTabReorderHandler extends ReorderHandler implements IElementUpdater{

    /**
     * An implementation of the {@link ReorderHandler} that can handle crosstab
     * elements. This implementation represents a "send backward" operation.
     */
    public static class Back
            extends CrossTabReorderHandler {
        /**
         * Constructor for <code>Back</code>.
         */
        public Back() {
            // BACK is shown as move right, move down or move later, depending on the parent.
            super(ReorderActionDirection.BACK);
        }

    }

    /**
     * An implementation of the {@link ReorderHandler} that can handle crosstab
     * elements. This implementation represents a "bring forward" operation.
     */
    public static class Forward
            extends CrossTabReorderHandler {
        /**
         * Constructor for <code>Forward</code>.
         */
        public Forward()
        {
            super(ReorderActionDirection.FORWARD);
        }

    }
    
    /**
     * Holds the menu label chosen by the latest generateReorderCommand call. It is null until
     * then, or when the parent has no matching label.
     */
    private String actionText;

    /**
     * Constructs a CrossTabReorderHandler.
     */
    private CrossTabReorderHandler(final ReorderActionDirection type) {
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
        return new CrossTabReorderSelectionAdapter();
    }

    /**
     * Matches cross tab elements that can be reordered.
     */
    public static class CrossTabReorderSelectionAdapter extends
    		SingleElementSelectionAdapter {
        /**
         * Constructor for <code>CrossTabReorderSelectionAdapter</code>.
         */
        public CrossTabReorderSelectionAdapter() {
        }

        /**
         * Checks to see if the object passed represents a reorderable cross tab
         * element
         * 
         * @param obj
         * @return true if condition is satisfied
         * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
         */
        @Override
        protected boolean canHandle(final Object obj) {
            // Only these four kinds of cross tab element can be reordered from the menu.
            return (obj instanceof EmbeddedCrossTabElement ||
            		obj instanceof CrossTabGridConditionElement ||
            		obj instanceof CrossTabSummaryElement ||
            		obj instanceof CrossTabRunningTotalElement);
        }
    }
    
    /**
     * Remembers the menu text matching the given parent, then creates the
     * reorder command.
     */
    @Override
    protected CoreCommand generateReorderCommand(
    		final ReorderableParent parent, final IElement element) {

    	// The label is stored before the reorder command is built, so updateElement shows text
    	// that matches the latest selection's parent.
    	String tmp = getActionTextResource(parent);
        actionText = tmp == null ? null : getActionTextResource(parent);
    	return super.generateReorderCommand(parent, element);
    }

    /**
     * Picks a direction-specific menu label for the kind of container. Returns null for any other
     * parent.
     */
    private String getActionTextResource(final ReorderableParent parent) {
        if (parent instanceof CrossTabColumnContainerElement) {
			// Any direction other than BACK is treated like FORWARD.
			switch (getType()) {
    		case BACK:
    			return EditorResources.editor_action_crosstab_move_right_column;
    		case FORWARD:
    		default:
    			return EditorResources.editor_action_crosstab_move_left_column;
    		}
        }
        // Rows are stacked vertically, so the labels read up and down.
        if (parent instanceof CrossTabRowContainerElement) {
			switch (getType()) {
    		case BACK:
    			return EditorResources.editor_action_crosstab_move_down_row;
    		case FORWARD:
    		default:
    			return EditorResources.editor_action_crosstab_move_up_row;
    		}
        }
        // Summaries can sit along either axis, so the root cross tab decides whether the labels
        // read vertically or horizontally.
        if (parent instanceof CrossTabSummaryContainerElement) {
			final CrossTabMember rootMember = (CrossTabMember) ((CrossTabMember) parent)
					.getRootMember();
			// When rows own the summaries, the labels read up and down. Otherwise they read left
			// and right.
			if (((CrossTabElement) rootMember).getRows().isOwningSummaries()) {
				switch (getType()) {
	    		case BACK:
	    			return EditorResources.editor_action_crosstab_move_down_summary;
	    		case FORWARD:
	    		default:
	    			return EditorResources.editor_action_crosstab_move_up_summary;
	    		}
			}
			switch (getType()) {
    		case BACK:
    			return EditorResources.editor_action_crosstab_move_right_summary;
    		case FORWARD:
    		default:
    			return EditorResources.editor_action_crosstab_move_left_summary;
    		}
        }
        return null;
    }
    
    /**
     * Shows the label stored by the latest generateReorderCommand. The label may be null when no
     * such call has run yet or no label matched.
     */
    @Override
    public void updateElement(final UIElement element, final Map parameters) {
    	element.setText(actionText);
    }
}
