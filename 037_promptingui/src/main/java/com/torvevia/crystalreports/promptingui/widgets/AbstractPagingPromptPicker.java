package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for a LOV browser (i.e. a class that manages an {@link LOVPromptWidget}).  Subclasses will configure the widget as appropriate (multi-select,
 * single-select) then implement methods to properly interact with the widget to correctly reflect the underlying prompt values, ideally via the {@link ILovSupportsSelection}
 * interface (but the contract must be honored).
 * <P>
 * Paging-capable browsers can inherit directly from this class.
 */
public abstract class AbstractPagingPromptPicker extends PromptControl implements IMultipleStringWidgetListener
{
    private LOVPromptWidget widget;
    
    private IPrompt prompt;
    private PromptGroup promptGroup;
    
    private int lovOffset = 0;
    private int lovTotalCount = 0;
    
    private IPromptPickerSelectionListener listener = null;
    
    private boolean isNull = false; 
    private boolean showLOVEvenIfNull = false;
    
    private boolean saveValuesIntoPromptOnChange = true;
    
    /**
     * Constructor
     * 
     * @param prompt prompt to interact with
     * @param promptGroup prompt group to interact with.  may be null.
     */
    public AbstractPagingPromptPicker(IPrompt prompt, PromptGroup promptGroup)
    {
        this.prompt = prompt;
        this.promptGroup = promptGroup;
    }

    
    /** Implemented for you; please implement the configureWidget method instead. */
    @Override
    public final Composite createControl(Composite parent)
    {
        // The widget must exist before configureWidget and populateValuesForPrompt run, because
        // both use it directly.
        widget = new LOVPromptWidget(parent, SWT.NONE, this, prompt.getNullable());
        configureWidget(widget);

        // populate the list starting at the current offset
        populateValuesForPrompt(lovOffset);
        return widget;
    }
    
    
    /** Must be implemented to properly turn multi-select/single-select modes on the widget. */
    public abstract void configureWidget(LOVPromptWidget target);
    

    /**
     * Advances the list to the next RESULTS page.
     */
    public void showNextResultPage()
    {
        setBusyCursor();
        
        // No upper bound is applied here; the next link is enabled only while offset plus batch
        // size is below the total count, which keeps this step in range.
        lovOffset += getLOVBatchSize();

        populateValuesForPrompt(lovOffset);
        
        setNormalCursor();
    }


    /**
     * Goes to the previous RESULTS page.
     */
    public void showPreviousResultPage()
    {
        setBusyCursor();
        
        lovOffset -= getLOVBatchSize();
        // Clamps at zero so that an offset that is not a whole multiple of the batch size cannot
        // go negative, for example 30 minus a batch of 50.
        if (lovOffset < 0)
        {
            lovOffset = 0;
        }

        populateValuesForPrompt(lovOffset);
        // Scrolls to the end so that the user lands next to the page they just left.
        widget.scrollToEndOfList();
        
        setNormalCursor();
    }


    /**
     * Sets the starting point for the next request for LOV data.
     * @param newLovOffset the offset of LOV.
     */
    public void setLOVOffset(int newLovOffset)
    {
        lovOffset = newLovOffset;
    }

    /**
     * 
     * @return the offset for LOV.
     */
    public int getLOVOffset()
    {
        return lovOffset;
    }

    /**
     * Repopulates the LOV browser starting at the current offset.
     */
    public final void populateValuesForPrompt()
    {
        populateValuesForPrompt(lovOffset);
    }
    
    /** Recreates the entries in the list starting from the given offset. */
    void populateValuesForPrompt(int offsetIntoLov)
    {
        // Example: offset 100, batch 50, total 150 gives 150 < 150, which is false, so the next
        // link is disabled.
        boolean moreItemsLeft = offsetIntoLov + getLOVBatchSize() < getLOVTotalCount();
        
        widget.enablePreviousBatchLink(offsetIntoLov > 0);
        widget.enableNextBatchLink(moreItemsLeft);

        // Packing is skipped when the table is empty, but it is still redrawn below.
        if (widget.getItemCount() != 0)
        {
            widget.packTable();
        }

        widget.redrawTable();
    }


    /** Changes the mouse cursor to indicate we're busy. */
    void setBusyCursor()
    {
        widget.setCursor(widget.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }


    /** Changes the mouse cursor to indicate we're no longer busy. */
    void setNormalCursor()
    {
        widget.setCursor(widget.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
    
    }


    public void activate()
    {
        widget.activate();
    }


    /**
     * @return Returns the widget.
     */
    public final LOVPromptWidget getWidget()
    {
        return widget;
    }


    public final IPrompt getPrompt()
    {
        return prompt;
    }
    
    /**
     * @return Returns the promptGroup.
     */
    public final PromptGroup getPromptGroup()
    {
        return promptGroup;
    }

    public void setSelectionChangedListener(IPromptPickerSelectionListener listener)
    {
        this.listener = listener;
    }
    
    
    /** Called when the prompt value changes as a result of the user making a selection from the list; notifies any observers that new values are available. */
    void notifySelectionChanged(boolean itemsAdded, boolean itemsRemoved)
    {
        if (listener != null)
        {
            listener.selectionChanged(this, itemsAdded, itemsRemoved);
        }
    }

    public int getLOVTotalCount()
    {
        // While the prompt is null and the LOV is hidden, the total count reads as zero, which
        // also disables the next link.
        if (!getShouldShowLOV())
        {
            return 0;
        }
        
        return lovTotalCount;
    }


    public void setLOVTotalCount(int totalCount)
    {
        this.lovTotalCount = totalCount;
    }


    /**
     * Tries to show and select the given item in the list.
     * @param data item to show
     * @param searchEntireLov true to search the entire LOV for the item (if the LOV is paged).  if false, the current page will be searched for the item.
     * @return true if the item was found and selected
     */
    boolean showExistingPromptItem(IPromptValue data, boolean searchEntireLov)
    {
        // the fastest way: just ask the LOV browser to check if its currently-visible
        // list contains the item
        if (!searchEntireLov)
        {
            widget.redrawTable();
            return widget.selectMatchingVisibleItem(data);
        }
        
        // if we're searching the entire LOV (which incurs a round trip to get it all)
        // and we're not currently showing it, try to display the section where the given item is located
        int foundOffset = promptGroup.searchForValueInLOV(prompt, data);
        // A result of -1 means the value is not in the LOV; the offset and the page are left
        // unchanged.
        if (foundOffset == -1)
        {
            // we didn't find the item
            return false;
        }
        
        // round down to the start of the batch containing the item
        int batchSize = getLOVBatchSize();
        // Rounds down to a batch boundary. Example: found at 130 with a batch of 50 gives offset
        // 100. Offsets up to and including the batch size map to 0, so an item at exactly 50 lands
        // on the first page, not the second.
        if (foundOffset > batchSize)
        {
            lovOffset = ((foundOffset / batchSize) * batchSize);
        }
        else
        {
            lovOffset = 0;    
        }
                    
        populateValuesForPrompt(lovOffset);
        widget.selectMatchingVisibleItem(data);
        
        return true;
    }

    /**
     * Tests all items in the list to make sure they still exist in the LOV list, and automatically cleans up items that don't.
     */
    public abstract void cleanUpSelectionListAfterLOVChange();


    /** Forces subclasses to fire IPromptValueUpdateListener; entry point to ILovSupportsSelection implementation. */
    protected final void promptValuesChanged(IPromptValue.IPromptValueList selectedValues)
    {
        // notify listeners of the new selected values
        firePromptValueUpdate(getPrompt(), selectedValues, false, false);

        // Listeners are notified first; the prompt itself is written only when saving is enabled.
        if (saveValuesIntoPromptOnChange)
        {
            getPrompt().setValues(selectedValues);
        }
    }
    
    public boolean getShouldShowLOV()
    {
        // Equivalent to !isNull || showLOVEvenIfNull.
        return (!isNull || (isNull && showLOVEvenIfNull));
    }
    
    
    public void setShowLOVEvenIfNull(boolean showLOVEvenIfNull)
    {
        this.showLOVEvenIfNull = showLOVEvenIfNull;
    }
    
    
    public boolean getShowLOVEvenIfNull()
    {
        return showLOVEvenIfNull;
    }


    /**
     * Sets the null flag for the prompt without firing any events or changing the selection.
     * @param isNullValue true if the prompt is null
     */
    public void setNullFlagWithoutFiringEvents(boolean isNullValue)
    {
        isNull = isNullValue;
    }


    public void onSetToNull(boolean isNullValue)
    {
        // update the null flag
        isNull = isNullValue;
    
        // A null prompt always restarts the browser at the first page.
        if (isNull)
        {
            // start the LOV browser at the top
            setLOVOffset(0);
        }
        
        // see if this is a single-select or multi-select prompt
        if (this instanceof ILovSupportsSelection)
        {
            // Clearing comes first so that the null item, or the values sent to listeners,
            // replaces the earlier selection rather than adding to it.
            ILovSupportsSelection selection = (ILovSupportsSelection)this;
            selection.clearSelectedValueList();
            
            if (isNull)
            {
                // add the NULL item without asking the widget to scroll to it
                selection.addItemToSelectedList(CRPromptValue.NULL, false);
            }
            else
            {
                // turning off null; send a selection changed event since we're probably getting something from the list
                promptValuesChanged(selection.getSelectedValues());
                notifySelectionChanged(true, true);
            }
        }
              
        // automatically refresh the values too
        populateValuesForPrompt();
    }

    /**
     * Enable/disable saving the prompt picker's values into the prompt automatically.
     * @param enabled true to enable saving, and false to disable it.
     */
    protected void enableSaveValuesIntoPromptOnChange(boolean enabled)
    {
        this.saveValuesIntoPromptOnChange = enabled;
    }
    
    /**
     * Called when we are falling back to a normal text custom value.
     */
    public abstract void forceCustomValueFallback();
}
