/*
 * Builds the date-time page of the date format editor. It uses a two-column area with a row for
 * the order of date and time and a row for the separator between them, followed by a spacer. When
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
 * The date time separators properties page. 
 */
class DateTimeFormatPreferencesPage extends AbstractDateFormatPreferencesPage
{
    /**
     * Creates a page with the given properties.
     * @param formattingProperties The properties this page will work on.
     */
    DateTimeFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
    {
        super(formattingProperties);
        // The type check runs only when assertions are enabled, after the base constructor has
        // already run.
        assert formattingProperties instanceof DateFormatProperties;
    }
    
    /** @see AbstractPreferencesPage#getTitle() */
    public String getTitle()
    {
        return UIBaseResources.editor_properties_date_time_format_date_time;
    }
    
    /** @see AbstractDateFormatPreferencesPage#createMainAreaContents(Composite) */
    void createMainAreaContents(Composite dateTimeFormatArea)
    {
        // The lookup can return null when no workbench help is available, so the help call below
        // is guarded.
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        
        // context help for this page
        if (helpSystem != null)
        {
            helpSystem.setHelp(dateTimeFormatArea.getParent(), "com.torvevia.crystalreports.designer.uibase.date_time_properties_page");
        }

        // The area uses two columns of unequal width.
        dateTimeFormatArea.setLayout(new GridLayout(2, false));

        createWidget(dateTimeFormatArea, PropertyIdentifier.dateTimeOrder);
        createWidget(dateTimeFormatArea, PropertyIdentifier.dateTimeSeparator);
        // A trailing spacer composite fills the area after the separator row.
        new Composite(dateTimeFormatArea, SWT.NONE).setLayoutData(getSpacerData());
    }
}
