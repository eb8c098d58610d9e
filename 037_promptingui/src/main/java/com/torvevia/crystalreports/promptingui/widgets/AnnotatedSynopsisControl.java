package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.ui.controls.composites.layouts.VerticalFlowLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Adds text above a Prompt Control to more accurately convey the meaning of its synopsis.
 */
public class AnnotatedSynopsisControl extends PromptControl implements ICollapsibleView
{
    /**
     * Control to annotate.
     */
    private final PromptControl control;
    
    /**
     * Prompt to use for calculating whether a message is required. 
     */
    private final IPrompt prompt;

    /**
     * Whether we are using this for filtering; used for setting the annotation, as the synopsis will differ depending on whether its to filter or not.
     */
    private final boolean isFiltering;


    /**
     * Constructor for AnnotatedSynopsisControl.
     * @param control Control to annotate.
     * @param prompt Prompt to use for calculating whether a message is required.
     * @param isFiltering Whether we are using this for filtering; used for setting the annotation, as the synopsis will differ depending on whether its to filter or not.
     */
    public AnnotatedSynopsisControl(PromptControl control, IPrompt prompt, boolean isFiltering)
    {
        this.control = control;
        this.prompt = prompt;
        this.isFiltering = isFiltering;
    }
    
    @Override
    public Composite createControl(Composite parent)
    {
        return createView(parent, false);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView#createView(org.eclipse.swt.widgets.Composite, boolean)
     */
    public Composite createView(Composite parent, boolean isCollapsed)
    {
        Composite area = new Composite(parent, SWT.NONE);
        final VerticalFlowLayout layout = new VerticalFlowLayout();
        layout.rightMargin = 0;
        layout.leftMargin = 0;
        layout.bottomMargin = 0;
        layout.topMargin = 0;
        layout.verticalMargin = 2;
        area.setLayout(layout);
        Label l = new Label(area, SWT.NONE);
        l.setEnabled(false);
        // Only a non-null, empty value list gets the "none" or "showing all" label; a null list
        // falls through and shows the inner control.
        if (prompt.getValues() != null && prompt.getValues().size() == 0)
        {
            if (isFiltering)
            {
                l.setText(Messages.filter_showing_all);
            }
            else
            {
                l.setText(Messages.none_selected);
            }
        }
        else
        {
            // If we have values, create the inner control 
            if (isFiltering)
            {
                l.setText(Messages.filter_using);
            }
            else
            {
                // Without filtering, no annotation is shown when values exist, so the label is
                // removed.
                l.dispose();
            }
	        // Uses the collapsible view only when the control reports that it has one; otherwise
	        // it falls back to a plain control.
	        if ( hasCollapsedView() )
	        {
	            ((ICollapsibleView)control).createView(area, isCollapsed);
	        }
	        else
	        {
	            control.createControl(area);
	        }
        }
        return area;
    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView#hasCollapsedView()
     */
    public boolean hasCollapsedView()
    {
        // Requires both the interface and a true result, so the cast in createView cannot fail.
        return control instanceof ICollapsibleView && ((ICollapsibleView)control).hasCollapsedView();
    }

}
