package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a helper class for LOV picker implementations.  Its main purpose
 * is to get LOV values from the back end and populate the widget with them.  
 */
public class LOVValuePopulator
{
    
    private AbstractPagingPromptPicker picker;
    private ILovSupportsSelection selection;
    private ILovSupportsCustomValues custom = null;
    
    private List<LOVItem> valueList;
    
    private boolean fallenBackToCustomValues = false;
    
    public LOVValuePopulator(AbstractPagingPromptPicker picker)
    {
        this.picker = picker;
        assert picker instanceof ILovSupportsSelection;
        selection = (ILovSupportsSelection)picker;
        if ( picker instanceof ILovSupportsCustomValues ) 
        {
            custom = (ILovSupportsCustomValues)picker;
        }
    }

    /**
     * Custom values are added only on the first page (offset 0), so they appear once, at the top
     * of the list.
     */
    private void populateCustomValues( int offsetIntoLov )
    {
        // populate custom values at the top of the list only once
        // when offset is 0
        if ( offsetIntoLov == 0 )
        {
            Iterator it = custom.getCustomValues().iterator();
            while ( it.hasNext() )
            {
                CRPromptValue newValue = (CRPromptValue) it.next();
                String displayString = PromptingFacade.getDisplayStringFromPromptValue( newValue );
    
                boolean selected = selection.isItemInSelectedValuesList( newValue );
                picker.getWidget().addItem( displayString, newValue, selected );
            }
        }
        setCustomValueButtonVisibility();
    }
    
    private void setCustomValueButtonVisibility()
    {
        // When the value type code is 2, custom values are turned off before the button visibility
        // is set.
        if ( picker.getPrompt().getValueType().value() == 2 )
        {
            picker.getPrompt().setAllowCustomValue( false );
        }
        picker.getWidget().setCustomValueButtonVisible( picker.getPrompt().getAllowCustomValue() );
    }
    
    void populateValuesInPage( int offsetIntoLov )
    {
        clearOldItems();
        populateWidgetWithValues( offsetIntoLov );
    }
    
    private void clearOldItems()
    {
        LOVPromptWidget widget = picker.getWidget();
        if ( widget.getItemCount() != 0 )
        {
            widget.removeAll();
        }
    }

    protected void populateWidgetWithValues( int offsetIntoLov )
    {
        LOVPromptWidget widget = picker.getWidget();
        // If a null value is selected, the widget shows the null state and no LOV is loaded,
        // unless the picker asks to show the LOV even when null.
        if ( !picker.getShowLOVEvenIfNull() )
        {
            for ( IPromptValue value : selection.getSelectedValues() )
            {
                if ( value.isNull() )
                {
                    setCustomValueButtonVisibility();
                    picker.setNullFlagWithoutFiringEvents( true );
                    widget.updateWidgetForNull( true );
                    // don't populate further when null is selected.
                    return;
                }
            }
        }

        // The total count is refreshed before each page, so paging and the find mode use the
        // current size.
        picker.setLOVTotalCount( picker.getPromptGroup().getLOVTotalCount( picker.getPrompt() ) );

        if ( custom != null )
        {
            populateCustomValues( offsetIntoLov );
        }

        // Once the picker has fallen back, it stops querying the LOV and only custom values are
        // listed.
        if (fallenBackToCustomValues) return;
        
        try
        {
            valueList = picker.getPromptGroup().getLOV(picker.getPrompt(), offsetIntoLov, PromptControl.getLOVBatchSize());
        }
        catch ( PromptingException e )
        {
            // we don't have an LOV available for this prompt.
            //put it in free form mode.
            if ( custom != null )
            {
                fallenBackToCustomValues = true;
                // set prompt allow custom value to be true if custom values exist
                picker.getPrompt().setAllowCustomValue( true );
                picker.getWidget().setCustomValueButtonVisible( true );
                return;
            }
            valueList = new ArrayList<LOVItem>();
        }

        Iterator it = valueList.iterator();
        while ( it.hasNext() )
        {
            LOVItem currItem = (LOVItem) it.next();
            // check if the item is a custom value only when offset is 0, else,
            // the item cannot be a custom one
            if ( offsetIntoLov <= 0 && valueIsCustom( currItem.getValue() ) )
            {
                // This item is a custom value, so don't add it a second time
                continue;
            }
            String displayString = PromptingFacade.getDisplayStringFromLOVItem( currItem, PromptingUtils
                .isHideLOVValue( picker.getPrompt() ) );

            boolean selected = selection.isItemInSelectedValuesList( currItem.getValue() );
            widget.addItem( displayString, currItem.getValue(), selected );
        }
    }

    private boolean valueIsCustom( IPromptValue value )
    {
        if ( custom != null )
        {
            return custom.isItemInCustomValuesList( value );
        }
        return false;
    }
    
    /**
     * Expects a picker that supports custom values, since custom is dereferenced without a null
     * check.
     */
    public void insertCustomValue( IPromptValue newValue )
    {
        assert newValue instanceof CRPromptValue;
        custom.addItemToSelectedList( newValue, true );
        
        boolean useEntireLov = picker.getLOVTotalCount() > PromptControl.getLOVBatchSize();
        
        // If the value is not already in the LOV, it is added as a custom value and the list is
        // reloaded from page 0, where custom values are shown, before it is revealed.
        if ( !picker.showExistingPromptItem( newValue, useEntireLov ) )
        {
            if ( !custom.isItemInCustomValuesList( newValue ) )
            {
                custom.getCustomValues().add( newValue );
            }
            picker.setLOVOffset( 0 );
            //If you insert a custom value reset the widget to the first page.
            picker.populateValuesForPrompt( picker.getLOVOffset() );

            boolean searchEntireLov = false;
            picker.showExistingPromptItem( newValue, searchEntireLov );
        }
        else
        {
            selection.selectItemByPromptValue( newValue, useEntireLov );
        }
    
        IPromptValue.IPromptValueList selectedValues = custom.getSelectedValues();
        picker.promptValuesChanged( selectedValues );
    }
    
    /**
     * Rebuilds the custom values from the current selection. An empty LOV keeps every non-null
     * selection. Otherwise only values not found in the LOV are kept.
     */
    public void buildCustomValuesList()
    {
        custom.getCustomValues().clear();
        picker.setLOVTotalCount( picker.getPromptGroup().getLOVTotalCount( picker.getPrompt() ) );
        //if the lov is null. we may be fallen back to custom values dialog after an error.
        // we just simply copy all selected values to the custom values lists.
        if ( picker.getLOVTotalCount() == 0 )
        {
            for ( IPromptValue currentValue : selection.getSelectedValues() )
            {
                if ( currentValue != CRPromptValue.NULL )
                {
                    custom.getCustomValues().add( currentValue );
                }
            }
        }
        else 
        {
            for ( IPromptValue currentValue : selection.getSelectedValues() )
            {
                if ( currentValue != CRPromptValue.NULL&&
                     !picker.getPromptGroup().valueExistsInLOV( picker.getPrompt(), currentValue ) )
                {
                   custom.getCustomValues().add( currentValue );
                } 
            }
        }
    }
    
    public LOVItem getLOVItem( IPromptValue value )
    {
        // valueList is null until the LOV has been fetched
        if ( value != null && valueList != null )
        {
            for ( LOVItem item : valueList )
            {
                if ( value.equals( item.getValue() ) )
                {
                    return item;
                }
            }
        }
        return null;
    }

    public void showPromptItem( IPromptValue data, boolean searchEntireLov )
    {
        // Custom values exist only on page 0, so that page is reloaded before the matching item is
        // selected.
        if ( custom != null && custom.isItemInCustomValuesList( data )  )
        {
            populateValuesInPage( 0 );
            picker.populateValuesForPrompt( 0 );
            picker.getWidget().selectMatchingVisibleItem( data );
        }
        else
        {
            picker.showExistingPromptItem( data, searchEntireLov );
        }
    }
    
    /**
     * This will fall back to using free form fields 
     * for value selection regardless of whether or not the prompt 
     * can support it.  This should be used only when using an LOV is
     * not possible.
     */
    public void fallbackToCustomValues()
    {
        // Runs at most once and needs custom-value support. The current selection is copied as the
        // custom values.
        if  ( custom != null && !fallenBackToCustomValues )
        {
            custom.getCustomValues().clear();
            custom.getCustomValues().addAll( selection.getSelectedValues() );
            picker.getPrompt().setAllowCustomValue( true );
            fallenBackToCustomValues = true;
            picker.setLOVOffset( 0 );
            picker.populateValuesForPrompt();
        }
    }

    public boolean isFallenBackToCustomValues()
    {
        return fallenBackToCustomValues;
    }
    

    
}
