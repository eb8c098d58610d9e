/*
 * Builds the number-formatting page of the format properties. It first attaches a help context,
 * then fills a two-column grid with one widget per formatting property. The widgets fall into four
 * groups: decimals and rounding, zero and negative display, separator symbols, and field clipping.
 * Spacer composites set them apart. Widget creation and the spacer layout data come from the
 * decimal-format base page.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Implements the property sheet page for number formatting.
 * 
 */
class NumericFormatPreferencesPage extends
		AbstractDecimalFormatPreferencesPage
{
	//
	// Constructor(s)
	//

	public NumericFormatPreferencesPage(SimpleFormattingProperties properties)
	{
		super(properties);
	}

	public String getTitle()
	{
		return UIBaseResources.editor_properties_numeric_format_number;
	}

	//
	// Base page overrides
	//

	protected void createMainAreaContents(Composite numberFormatArea)
	{
		// The help system lookup can return null; the page is then built without a help context.
		IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		if (helpSystem != null)
		{
			// The help context is set on the area's parent, not on the area itself.
			helpSystem.setHelp(numberFormatArea.getParent(), "com.torvevia.crystalreports.designer.uibase.number_properties_page"); //$NON-NLS-1$
		}

		// SWT lays out grid children in creation order, so the order of the createWidget calls
		// below is the order on screen.
		numberFormatArea.setLayout(new GridLayout(2, false));

		createWidget(numberFormatArea, PropertyIdentifier.nDecimalPlaces);
		createWidget(numberFormatArea, PropertyIdentifier.roundingFormat);
		createWidget(numberFormatArea, PropertyIdentifier.useLeadZero);

		(new Composite(numberFormatArea, SWT.NONE)).setLayoutData(getSpacerData());

		// The second group, after the first spacer, holds zero-value text, negative format and
		// reverse sign.
		createWidget(numberFormatArea, PropertyIdentifier.zeroValuesString);
		createWidget(numberFormatArea, PropertyIdentifier.negativeFormat);
		createWidget(numberFormatArea, PropertyIdentifier.displayReverseSign);

		(new Composite(numberFormatArea, SWT.NONE)).setLayoutData(getSpacerData());

		createWidget(numberFormatArea, PropertyIdentifier.decimalSymbol);
		createWidget(numberFormatArea, PropertyIdentifier.thousandsSymbol);

		(new Composite(numberFormatArea, SWT.NONE)).setLayoutData(getSpacerData());

		// Field clipping stands alone and is followed by a trailing spacer.
		createWidget(numberFormatArea, PropertyIdentifier.fieldClipping);

		(new Composite(numberFormatArea, SWT.NONE)).setLayoutData(getSpacerData());
	}
}
