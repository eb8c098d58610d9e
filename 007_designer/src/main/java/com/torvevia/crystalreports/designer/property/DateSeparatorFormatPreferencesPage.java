/*
 * Builds the date separators page of the date format editor. It uses a two-column area with four
 * separator rows, in order: prefix, first, second and suffix, followed by a spacer. When a
 * workbench help system is available, the area's parent gets this page's help context. The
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
 * The date separators properties page. 
 */
class DateSeparatorFormatPreferencesPage extends AbstractDateFormatPreferencesPage
{
    /**
     * Creates a page with the given properties.
     * @param formattingProperties The properties this page will work on.
     */
    DateSeparatorFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
    {
        super(formattingProperties);
        // The type check runs only when assertions are enabled, and only after the base
        // constructor has stored the properties.
        assert formattingProperties instanceof DateFormatProperties;
    }
    
    /** @see AbstractPreferencesPage#getTitle() */
    public String getTitle()
    {
        return UIBaseResources.editor_properties_date_format_date_separator;
    }
    
    /** @see AbstractDateFormatPreferencesPage#createMainAreaContents(Composite) */
    void createMainAreaContents(Composite dateSeparatorFormatArea)
    {
        // The lookup can return null when no workbench help is available, which is why the help
        // call is guarded.
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        
        // context help for this page
        if (helpSystem != null)
        {
            helpSystem.setHelp(dateSeparatorFormatArea.getParent(), "com.torvevia.crystalreports.designer.uibase.date_separators_properties_page");
        }

        dateSeparatorFormatArea.setLayout(new GridLayout(2, false));

        // The rows follow a date's reading order: text before the date, between its first and
        // second parts, between its second and third, then after it.
        createWidget(dateSeparatorFormatArea, PropertyIdentifier.datePrefixSeparator);
        createWidget(dateSeparatorFormatArea, PropertyIdentifier.dateFirstSeparator);
        createWidget(dateSeparatorFormatArea, PropertyIdentifier.dateSecondSeparator);
        createWidget(dateSeparatorFormatArea, PropertyIdentifier.dateSuffixSeparator);
        // A trailing spacer composite fills the area after the last separator row.
        new Composite(dateSeparatorFormatArea, SWT.NONE).setLayoutData(getSpacerData());
    }
}
