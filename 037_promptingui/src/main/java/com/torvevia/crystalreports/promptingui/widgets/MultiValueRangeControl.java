package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.rcputilities.swt.ScrolledCompositeHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for prompts that are multi-value prompts that support range values. Extends {@link PromptControl}
 * and shows the range values inside a table composite. Uses {@link RangePicker} instances for each row of
 * the table
 */
public abstract class MultiValueRangeControl extends PromptControl
{
    private final IPrompt prompt;

    private final ISingleDiscreteControlFactory controlFactory;

    private Composite tableComposite;

    private Composite outerComposite;

    /**
     * Keeps the order of prompt values; subclasses get only an unmodifiable view.
     */
    private final List<RangePicker> rangePickers = new ArrayList<RangePicker>();

    /**
     * Constructs a new MultiValueRangeControl for the specified prompt
     * 
     * @param prompt
     * @param factory
     *            the ISingleDiscreteControlFactory used to create/configure
     *            the leaf controls in the range pickers.
     */
    public MultiValueRangeControl(IPrompt prompt, ISingleDiscreteControlFactory factory)
    {
        this.prompt = prompt;
        controlFactory = factory;
    }

    /**
     * (Re-)initializes the table, adding a range picker for every value in the
     * dataset.
     */
    protected void initializeTable()
    {
        // Clearing the list does not dispose existing pickers' controls, so a re-initialization
        // can leave old widgets in the table.
        rangePickers.clear();
        try
        {
            // Events are suppressed while pickers are built so filling them does not fire value
            // updates; finally turns them back on even if building throws.
            setSuppressEvents(true);
            
            for (IPromptValue value : prompt.getValues())
            {
                addRangePicker(value);
            }
            
            updateWidgets();
        }
        finally
        {
            setSuppressEvents(false);
        }
    }

    /**
     * Returns the prompt for which this is a range picker
     * 
     * @return this MultiValueRangeControl's prompt.
     */
    protected final IPrompt getPrompt()
    {
        return prompt;
    }

    /**
     * Returns an unmodifiable view of the range pickers in the list
     * 
     * @return an unmodifiable list of the range pickers.
     */
    protected final List<RangePicker> getRangePickers()
    {
        return Collections.unmodifiableList(rangePickers);
    }

    /**
     * Adds a range picker for the specifed prompt value
     * 
     * @param value
     */
    protected RangePicker addRangePicker(IPromptValue value)
    {
        final RangePicker rangePicker = RangePickerFactory.createPicker(value, controlFactory, true);
        rangePickers.add(rangePicker);
        rangePicker.getStartPicker().setAccessibleString(RangePickerLabelProvider.getStartText(prompt));
        rangePicker.getEndPicker().setAccessibleString(RangePickerLabelProvider.getEndText(prompt));
	
        // Controls are created only when a live table exists; before createTable, or after
        // disposal, the picker is only tracked.
        final boolean createView = (tableComposite != null && !tableComposite.isDisposed());
        if (createView)
        {
            rangePicker.createControls(tableComposite, shouldRangePickerFillWidth());
        }
        // Called in both cases, with createView telling subclasses whether controls exist.
        configureRangePicker(rangePicker, value, createView);
        return rangePicker;
    }
    
    /**
     * Called on a range picker after it is added to the table. Can be overridden
     * to provide additional configuration for the range picker.
     * 
     * @param picker the newly added {@link RangePicker}.
     * @param value the prompt value represented by this range picker.
     * @param createView <code>true</code> if the range picker's controls were created.
     */
    protected void configureRangePicker(RangePicker picker, IPromptValue value, boolean createView)
    {
    }
    

    /**
     * Checks if range pickers should fill the width of the table.
     * 
     * @return <code>true</code> if range pickers should fill the full width
     *         of the table, or <code>false</code> otherwise. If range pickers are
     *         constrained to match the amount of horizontal space used by the widest
     *         range picker, returns <code>false</code>.
     */
    protected abstract boolean shouldRangePickerFillWidth();

    /**
     * Removes a range picker from the table, and updates the widgets accordingly.
     * 
     * @param rangePicker the range picker to remove.
     */
    protected void removeRangePicker(RangePicker rangePicker)
    {
        rangePickers.remove(rangePicker);
        rangePicker.dispose();
        // Lays the table out again so the removed picker's row leaves no gap.
        updateWidgets();
    }

    /**
     * Creates the contents of this MultiValueRangeControl. Subclasses can override {@link #createContents(Composite)}
     * to provide additional contents in the case where there is a table of range pickers.
     */
    @Override
    public final Composite createControl(Composite parent)
    {
        outerComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        outerComposite.setLayout(layout);

        createContents(outerComposite);
        return outerComposite;
    }

    /**
     * Called to create the contents of this control. Subclasses can override in order
     * to provide additional components to the table of range pickers. The default implementation
     * just calls {@link #createTable(Composite)}.
     * 
     * @param area the composite to use as the parent for these controls.
     */
    protected void createContents(Composite area)
    {
        createTable(area);
    }

    /**
     * creates the actual table, and the RangePickers for all prompt values.
     * 
     * @param parent
     *            parent composite; will have GridLayout with 4 columns.
     */
    private void createTable(Composite parent)
    {
        tableComposite = createTableComposite(parent);
        configureTableComposite(tableComposite);
        // Subclasses overriding configureTableComposite must leave a 4-column GridLayout, since
        // range pickers are laid out over four cells.
        assert (tableComposite.getLayout() instanceof GridLayout && ((GridLayout) tableComposite.getLayout()).numColumns == 4);
        // Runs after the table exists so every picker gets its controls created.
        initializeTable();
    }

    /**
     * Creates the {@link Composite} that will be the table holding the range pickers for every
     * value in this prompt.
     * 
     * @param parent the parent composite
     * @return the new composite; cannot be <code>null</code>.
     */
    private Composite createTableComposite(Composite parent)
    {
        return new Composite(parent, SWT.NONE);
    }
    
    /**
     * Called to configure the table composite after it has been created. Subclasses can
     * override this method to provide additional configuration. The calling method will assert
     * that {@link Composite#getLayout()} returns an instance of {@link GridLayout} with 4 columns,
     * so this assumption must hold after this method is called.
     * 
     * @param comp the table composite
     */
    protected void configureTableComposite(Composite comp)
    {
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        comp.setLayout(layout);
        comp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    }

    /**
     * updates the widget layout after child controls have been added or removed
     */
    protected void updateWidgets()
    {
        if (tableComposite != null && !tableComposite.isDisposed())
        {
            tableComposite.layout();
            tableComposite.redraw();
        }
    }

    /**
     * Scrolls the control into view, if the table lies inside a scrolled composite.
     * 
     * @param cont
     *            the control to scroll into view
     */
    protected void showControl(Control cont)
    {
        // Does nothing if the table is not inside a ScrolledComposite.
        ScrolledComposite sc = ScrolledCompositeHelper.getScrolledCompositeParent(tableComposite);
        if (sc != null)
        {
            sc.showControl(cont);
        }
    }

    protected Composite getOuterComposite()
    {
        return outerComposite;
    }
}
