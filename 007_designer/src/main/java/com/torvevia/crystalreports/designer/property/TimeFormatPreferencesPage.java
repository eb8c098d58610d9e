/*
 * Builds the time part of a date format page: hour, minute and second format widgets, then the two
 * separator widgets, laid out in a two-column grid. Widget creation and spacer layout come from
 * the abstract date format page, and the page expects date format properties.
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
 * A time format preference page.
 */
class TimeFormatPreferencesPage extends AbstractDateFormatPreferencesPage
{
    /**
     * Constructor.
     */
    TimeFormatPreferencesPage(SimpleFormattingProperties properties)
    {
        super(properties);
        // Checked after super, so the superclass receives the properties either way; with
        // assertions off any simple formatting properties are accepted.
        assert properties instanceof DateFormatProperties;
    }

    public String getTitle()
    {
        return UIBaseResources.editor_properties_time_format_time;
    }

    void createMainAreaContents(Composite composite)
    {
        // Set help id
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        // The help system may be unavailable, in which case no context help is attached; otherwise
        // the id is set on the parent composite.
        if (helpSystem != null)
        {
            helpSystem.setHelp(composite.getParent(), "com.torvevia.crystalreports.designer.uibase.time_properties_page"); //$NON-NLS-1$
        }

        // Set layout.
        composite.setLayout(new GridLayout(2, false));

        createWidget(composite, PropertyIdentifier.hourFormat);
        createWidget(composite, PropertyIdentifier.minuteFormat);
        createWidget(composite, PropertyIdentifier.secondFormat);
        // Empty composites act as spacer rows, one separating the format group from the separator
        // group and one closing the page.
        new Composite(composite, SWT.NONE).setLayoutData(getSpacerData());
        createWidget(composite, PropertyIdentifier.hourMinuteSeparator);
        createWidget(composite, PropertyIdentifier.minuteSecondSeparator);
        new Composite(composite, SWT.NONE).setLayoutData(getSpacerData());
    }

}
