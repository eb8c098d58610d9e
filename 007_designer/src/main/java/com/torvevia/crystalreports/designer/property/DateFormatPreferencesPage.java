/*
 * Builds the date page of the date format editor. It uses a two-column area with rows for day,
 * month, year and era, then a spacer, then date order and calendar type, then another spacer. When
 * a workbench help system is available, the area's parent gets this page's help context. The
 * constructor asserts that the properties are DateFormatProperties.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The date format properties page. 
 */
class DateFormatPreferencesPage extends AbstractDateFormatPreferencesPage
{
    /**
     * Creates a page with the given properties.
     * @param formattingProperties The properties this page will work on.
     */
    DateFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
    {
        super(formattingProperties);
        // The type check runs only when assertions are enabled, and only after the base
        // constructor has already stored the properties.
        assert formattingProperties instanceof DateFormatProperties;
    }
    
    /** @see AbstractPreferencesPage#getTitle() */
    public String getTitle()
    {
        return UIBaseResources.editor_properties_date_format_date;
    }

    /** @see AbstractDateFormatPreferencesPage#createMainAreaContents(Composite) */
    void createMainAreaContents(Composite dateFormatArea)
    {
        // The lookup can return null when no workbench help is available, so the help call below
        // is guarded.
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        
        // context help for this page
        if (helpSystem != null)
        {
            helpSystem.setHelp(dateFormatArea.getParent(), "com.torvevia.crystalreports.designer.uibase.date_properties_page");
        }

        // The area uses two columns of unequal width.
        dateFormatArea.setLayout(new GridLayout(2, false));

        createWidget(dateFormatArea, PropertyIdentifier.dayFormat);
        createWidget(dateFormatArea, PropertyIdentifier.monthFormat);
        createWidget(dateFormatArea, PropertyIdentifier.yearFormat);
        createWidget(dateFormatArea, PropertyIdentifier.eraType);
        // An empty composite with spacer layout data separates the day, month, year and era rows
        // from the order and calendar rows.
        new Composite(dateFormatArea, SWT.NONE).setLayoutData(getSpacerData());
        createWidget(dateFormatArea, PropertyIdentifier.dateOrder);
        createWidget(dateFormatArea, PropertyIdentifier.calendarType);
        // A final spacer closes the area after calendar type.
        new Composite(dateFormatArea, SWT.NONE).setLayoutData(getSpacerData());
    }
}
