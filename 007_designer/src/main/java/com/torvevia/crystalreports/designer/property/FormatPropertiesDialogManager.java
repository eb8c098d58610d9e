/*
 * Builds and opens JFace preference dialogs for editing compound number, date, time and date-time
 * format properties. getInstance maps a property identifier to one of four shared managers, and
 * each manager's getDialogResult builds a fresh page tree on every call, wraps it in a
 * PropertyDialog and opens it. Every page in a dialog is given the same stagingCopy object. On OK
 * that same object is returned, not a new one, and on cancel null is returned. The date-time
 * dialog reuses the date and time page builders and then adds its own page.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract class to manage the dispatching of dialogs for compound properties.
 */
abstract class FormatPropertiesDialogManager
{
    /**
     * A "PropertyDialog" encapsulated the dialog settings for property dialogs.
     */
    private static class PropertyDialog extends PreferenceDialog
    {

        /**
         * Shell title, stored by the constructor and applied in configureShell once the shell
         * exists.
         */
        private String name;

        PropertyDialog(Shell parent, PreferenceManager manager, String name)
        {
            super(parent, manager);
            // Clears only the resize bit and keeps every other inherited style flag, so the dialog
            // cannot be resized.
            setShellStyle(this.getShellStyle() & (~SWT.RESIZE));
            this.name = name;
        }

        // @see org.eclipse.jface.window.Window#configureShell(Shell)
        public void configureShell(Shell shell)
        {
            super.configureShell(shell);
            // Sets the title from the name passed to the constructor, for example the localized
            // numeric format title.
            shell.setText(name);
        }

        /*
         * @see PreferenceDialog#createTreeAreaContents(Composite)
         */
        protected Control createTreeAreaContents(Composite parent)
        {

            Control control = super.createTreeAreaContents(parent);
            // Expanding every node shows nested pages, such as separator and day-of-week under
            // date, without the user opening them. The null check skips this when the superclass
            // created no viewer.
            if (getTreeViewer() != null)
            {
                getTreeViewer().expandAll();
            }
            return control;
        }
    }

    /**
     * Runs a dialog using the underlying widget toolkit and returns its result or null if
     * it was canceled.
     * @param stagingCopy a SimpleFormattingProperties object or a value suitable for
     * this dialog to edit
     * @return the dialog result or null if it was canceled.
     */
    abstract Object getDialogResult(SimpleFormattingProperties stagingCopy);

    private static void addNumberFormatPages(PreferenceManager mgr, SimpleFormattingProperties stagingCopy)
    {
        // Both pages are added at the root, so they appear as siblings, and both edit the same
        // stagingCopy.
        mgr.addToRoot(new PreferenceNode("format", new NumericFormatPreferencesPage(stagingCopy))); //$NON-NLS-1$
        mgr.addToRoot(new PreferenceNode("currency", new CurrencyFormatPreferencesPage(stagingCopy))); //$NON-NLS-1$
    }

    private static void addDateFormatPages(PreferenceManager mgr, SimpleFormattingProperties stagingCopy)
    {
        // Kept in a local so the separator and day-of-week pages can be nested under the date node
        // instead of at the root.
        PreferenceNode datePrefNode = new PreferenceNode("date", new DateFormatPreferencesPage(stagingCopy)); //$NON-NLS-1$
        mgr.addToRoot(datePrefNode);
        datePrefNode.add(new PreferenceNode("separator", new DateSeparatorFormatPreferencesPage(stagingCopy))); //$NON-NLS-1$
        datePrefNode.add(new PreferenceNode("dayofweek", new DayOfWeekFormatPreferencesPage(stagingCopy))); //$NON-NLS-1$
    }

    private static void addTimeFormatPages(PreferenceManager mgr, SimpleFormattingProperties stagingCopy)
    {
        // The time node is kept so the AM/PM page becomes its child rather than a root sibling.
        PreferenceNode timePrefNode = new PreferenceNode("time", new TimeFormatPreferencesPage(stagingCopy)); //$NON-NLS-1$
        mgr.addToRoot(timePrefNode);
        timePrefNode.add(new PreferenceNode("ampmFormat", new AMPMFormatPreferencesPage(stagingCopy))); //$NON-NLS-1$
    }

    private static void addDateTimeFormatPages(PreferenceManager mgr, SimpleFormattingProperties stagingCopy)
    {
        // Nodes are added in this order: date subtree, then time subtree, then the combined
        // date-time page at the root.
        addDateFormatPages(mgr, stagingCopy);
        addTimeFormatPages(mgr, stagingCopy);
        mgr.addToRoot(new PreferenceNode("dateTime", new DateTimeFormatPreferencesPage(stagingCopy))); //$NON-NLS-1$
    }

    /**
     * Holds no fields, so one shared instance can serve every call. The manager, pages and dialog
     * are all locals created anew each time.
     */
    private static final FormatPropertiesDialogManager numericCompoundProperty = new FormatPropertiesDialogManager()
    {
        Object getDialogResult(SimpleFormattingProperties stagingCopy)
        {

            PreferenceManager mgr = new PreferenceManager();

            addNumberFormatPages(mgr, stagingCopy);

            // With a null parent the dialog is opened as a top-level shell.
            PreferenceDialog pd = new PropertyDialog(null, mgr, UIBaseResources.editor_properties_numeric_format_dialog);
            // open blocks until the dialog closes. Only OK returns the staging copy handed to the
            // pages; any other close returns null.
            if (pd.open() == Window.OK)
            {
                return stagingCopy;
            }
            else
            {
                return null;
            }
        }
    };

    /**
     * Same flow as the numeric manager, but it adds only the date page and its two children.
     */
    private static final FormatPropertiesDialogManager dateCompoundProperty = new FormatPropertiesDialogManager()
    {
        Object getDialogResult(SimpleFormattingProperties stagingCopy)
        {
            PreferenceManager mgr = new PreferenceManager();
            addDateFormatPages(mgr, stagingCopy);

            PreferenceDialog pd = new PropertyDialog(null, mgr, UIBaseResources.editor_properties_date_format_dialog);
            if (pd.open() == Window.OK)
            {
                return stagingCopy;
            }
            else
            {
                return null;
            }

        }
    };

    /**
     * Same flow, with only the time page and its AM/PM child.
     */
    private static final FormatPropertiesDialogManager timeCompoundProperty = new FormatPropertiesDialogManager()
    {
        Object getDialogResult(SimpleFormattingProperties stagingCopy)
        {
            PreferenceManager mgr = new PreferenceManager();
            addTimeFormatPages(mgr, stagingCopy);

            PreferenceDialog pd = new PropertyDialog(null, mgr, UIBaseResources.editor_properties_time_format_dialog);
            if (pd.open() == Window.OK)
            {
                return stagingCopy;
            }
            else
            {
                return null;
            }

        }
    };

    /**
     * Same flow; it is the only manager that combines the date, time and date-time pages in one
     * dialog.
     */
    private static final FormatPropertiesDialogManager dateTimeCompoundProperty = new FormatPropertiesDialogManager()
    {
        Object getDialogResult(SimpleFormattingProperties stagingCopy)
        {
            PreferenceManager mgr = new PreferenceManager();
            addDateTimeFormatPages(mgr, stagingCopy);

            PreferenceDialog pd = new PropertyDialog(null, mgr, UIBaseResources.editor_properties_date_time_format_dialog);
            if (pd.open() == Window.OK)
            {
                return stagingCopy;
            }
            else
            {
                return null;
            }

        }
    };

    /**
     * Gets the correct instance for the requested propertyId.
     * @param propertyId the key to the requested instance
     * @return a singleton instance of the requested property's dialog manager
     */
    static FormatPropertiesDialogManager getInstance(PropertyIdentifier propertyId)
    {
        // Numeric and percentage formats share the numeric dialog. Any identifier not listed here
        // yields null, so callers must check for null before calling getDialogResult.
        if (propertyId == PropertyIdentifier.numericFormat || propertyId == PropertyIdentifier.numericPercentageFormat)
        {
            return numericCompoundProperty;
        }
        else if (propertyId == PropertyIdentifier.dateFormat)
        {
            return dateCompoundProperty;
        }
        else if (propertyId == PropertyIdentifier.timeFormat)
        {
            return timeCompoundProperty;
        }
        else if (propertyId == PropertyIdentifier.dateTimeFormat)
        {
            return dateTimeCompoundProperty;
        }
        else
        {
            return null;
        }
    }

}
