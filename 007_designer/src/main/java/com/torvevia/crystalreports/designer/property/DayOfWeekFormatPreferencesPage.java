/*
 * Builds the day-of-week page of the date format editor. It uses a two-column area with rows for
 * the day-of-week type, separator, enclosure and position, followed by a spacer. When a workbench
 * help system is available, the area's parent gets this page's help context. The constructor
 * asserts that the properties are DateFormatProperties.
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
 * The day of week format properties page. 
 */
class DayOfWeekFormatPreferencesPage extends AbstractDateFormatPreferencesPage
{

    /**
     * Creates a page with the given properties.
     * @param formattingProperties The properties this page will work on.
     */
    DayOfWeekFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
    {
        super(formattingProperties);
        // The type check runs only when assertions are enabled, after the base constructor has
        // stored the properties.
        assert formattingProperties instanceof DateFormatProperties;
    }

    /** @see AbstractPreferencesPage#getTitle() */
    public String getTitle()
    {
        return UIBaseResources.editor_properties_date_format_day_of_week;
    }
 
    /** @see AbstractDateFormatPreferencesPage#createMainAreaContents(Composite) */
    void createMainAreaContents(Composite dayOfWeekFormatArea)
    {
        // The lookup can return null when no workbench help is available, so setting help is
        // skipped in that case.
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        
        // context help for this page
        if (helpSystem != null)
        {
            helpSystem.setHelp(dayOfWeekFormatArea.getParent(), "com.torvevia.crystalreports.designer.uibase.day_of_week_properties_page");
        }

        // The area uses two columns of unequal width.
        dayOfWeekFormatArea.setLayout(new GridLayout(2, false));

        createWidget(dayOfWeekFormatArea, PropertyIdentifier.dayOfWeekType);
        createWidget(dayOfWeekFormatArea, PropertyIdentifier.dayOfWeekSeparator);
        createWidget(dayOfWeekFormatArea, PropertyIdentifier.dayOfWeekEnclosure);
        createWidget(dayOfWeekFormatArea, PropertyIdentifier.dayOfWeekPosition);
        // A trailing spacer composite fills the area after the position row.
        new Composite(dayOfWeekFormatArea, SWT.NONE).setLayoutData(getSpacerData());
    }
}
