/*
 * Builds the currency page of the numeric format editor. It lays out a currency symbol field, a
 * position combo, a symbol format choice and a one-symbol-per-page option in a two-column area.
 * The position combo is handled specially. Its property identifier is chosen from the current
 * symbol and negative-sign settings. Its items are sample strings made by formatting -123 with a
 * cloned copy of the properties, once for each position choice. updateWidget routes the six
 * position identifiers to that rebuild and passes every other identifier to the decimal base page.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * A properties page for currency values.
 */
class CurrencyFormatPreferencesPage extends AbstractDecimalFormatPreferencesPage
{
	//sample number used to create the strings shown in the currency position combo
	private static final int CURRENCY_POSITION_COMBO_NUMBER = -123;

    /**
     * Create a new currency page that works on the supplied properties.
     * @param formattingProperties
     *            The properties the page will be working on.
     */
    public CurrencyFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
    {
        super(formattingProperties);
    }

    /**
     * {@inheritDoc}
     */
    public String getTitle()
    {
        return UIBaseResources.editor_properties_numeric_format_currency;
    }
    
    /*
     * Match the Negative Number Format combobox with the Currency. 
     */
    private PropertyIdentifier getCurrencyPositionPropertyIdentifier()
    {
        // Sign of negative numbers
        Integer negativeFormat = (Integer) getFormattingProperties().getValue(PropertyIdentifier.negativeFormat);
        
        // Currency Symbol
        Integer currencyFormat = (Integer) getFormattingProperties().getValue(PropertyIdentifier.currencySymbolFormat);
        String currencySymbol = (String) getFormattingProperties().getValue(PropertyIdentifier.currencySymbol);
        // A null format, the NONE format, or a null or empty symbol all mean no symbol is shown,
        // so the no-currency variant is returned before the negative format is read. After that,
        // each known negative position maps to its own variant. A null or unmatched negative
        // format falls through to the plain currencyPosition identifier, because equals on a
        // constant is false for null.
        if (currencyFormat == null || NumberFormatProperties.CURRENCY_SYMBOL_FORMAT_NONE.equals(currencyFormat) || 
            currencySymbol == null || currencySymbol.length() == 0)
            return PropertyIdentifier.currencyPosition_NoCurrency;

        // negative numbers
        if (NumberFormatProperties.NEGATIVE_POSITION_NONE.equals(negativeFormat))
            return PropertyIdentifier.currencyPosition_NoNegative;
        else if (NumberFormatProperties.NEGATIVE_POSITION_PREFIX.equals(negativeFormat))
            return PropertyIdentifier.currencyPosition_LeadingNegative;
        else if (NumberFormatProperties.NEGATIVE_POSITION_SUFFIX.equals(negativeFormat))
            return PropertyIdentifier.currencyPosition_TrailingNegative;
        else if (NumberFormatProperties.NEGATIVE_POSITION_PARENTHESES.equals(negativeFormat))
            return PropertyIdentifier.currencyPosition_BracketNegative;
        else
            return PropertyIdentifier.currencyPosition;
    }

    private String getCurrencyPositionComboString(SimpleFormattingProperties properties) 
    {
    	// The properties are cast to NumberFormatProperties, so other property types fail here
    	// with a ClassCastException. The sample -123 is negative, so one string shows both where
    	// the symbol goes and how the sign is written.
    	return ((NumberFormatProperties)properties).createFormat().format(CURRENCY_POSITION_COMBO_NUMBER);
    }
    
    private void updateCurrencyPositionCombo(Combo combo)
    {
        // The combo is cleared first, so each rebuild replaces its items instead of appending to
        // them.
        combo.removeAll();
        PropertyIdentifier id = getCurrencyPositionPropertyIdentifier();

        // The combo is registered under whichever variant applies now, because that variant
        // changes when the symbol, symbol format or negative format changes.
        registerWidget(id, combo);
        
        // Each position is tried on a clone, so the loop below never writes to the real
        // properties. displayReverseSign is forced false on the clone, so the current sample and
        // every item are built under the same setting.
        SimpleFormattingProperties tempProperties = (SimpleFormattingProperties) getFormattingProperties().clone();
        tempProperties.setValue(PropertyIdentifier.displayReverseSign, Boolean.FALSE);
        
        // This sample of the current settings picks the matching item when the stored value is not
        // one of the indexes.
        String currentFormatString = getCurrencyPositionComboString(tempProperties);
        
        // Each combo value of the chosen identifier yields one item, and index i is both the value
        // set on the clone and the item's position. An item is selected if the stored value equals
        // i or if its sample equals the current one. If several items match, the last select call
        // wins.
        for (int i = 0; i < id.getComboValues().length; i++)
        {
        	tempProperties.setValue(id, i);
        	String comboString = getCurrencyPositionComboString(tempProperties);
        	combo.add(comboString);
            if (Integer.valueOf(i).equals(getFormattingProperties().getValue(id))
                || comboString.equals(currentFormatString))
                combo.select(i);
        }
        
    }

    private boolean isCurrencyPositionIdentifier(PropertyIdentifier id)
    {
        return   id == PropertyIdentifier.currencyPosition
              || id == PropertyIdentifier.currencyPosition_NoCurrency
              || id == PropertyIdentifier.currencyPosition_NoNegative
              || id == PropertyIdentifier.currencyPosition_LeadingNegative
              || id == PropertyIdentifier.currencyPosition_TrailingNegative
              || id == PropertyIdentifier.currencyPosition_BracketNegative;
    }
    
    /**
     * {@inheritDoc}
     */
    void updateWidget(Control widget, PropertyIdentifier id)
    {
        // Every position variant is sent to the combo rebuild, because the combo is registered
        // under whichever variant applied at its last update.
        if (isCurrencyPositionIdentifier(id))
        {
            assert widget instanceof Combo;
            updateCurrencyPositionCombo((Combo) widget);
        }
        else
            super.updateWidget(widget, id);
    }


    /**
     * {@inheritDoc}
     */
    protected void createMainAreaContents(Composite currencyFormatArea)
    {
        // Help is attached to the area's parent, and only when a workbench help system is
        // available.
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        
        // context help for this page
        if (helpSystem != null)
        {
            helpSystem.setHelp(currencyFormatArea.getParent(), "com.torvevia.crystalreports.designer.uibase.currency_properties_page");
        }

        currencyFormatArea.setLayout(new GridLayout(2, false));
        
        createWidget(currencyFormatArea, PropertyIdentifier.currencySymbol);
        // The combo starts under the plain currencyPosition identifier.
        // updateCurrencyPositionCombo re-registers it under the fitting variant each time it
        // rebuilds.
        createWidget(currencyFormatArea, PropertyIdentifier.currencyPosition);
        createWidget(currencyFormatArea, PropertyIdentifier.currencySymbolFormat);
        // An empty composite with spacer layout data separates the symbol rows from the per-page
        // option.
        new Composite(currencyFormatArea, SWT.NONE).setLayoutData(getSpacerData());
        createWidget(currencyFormatArea, PropertyIdentifier.oneCurrencySymbolPerPage);
        // A second spacer closes the area after the last option.
        new Composite(currencyFormatArea, SWT.NONE).setLayoutData(getSpacerData());
    }
}
