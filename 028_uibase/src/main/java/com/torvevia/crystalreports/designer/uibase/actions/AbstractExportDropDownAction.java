/*
 * Provides a toolbar drop-down that exports the active report editor's document in a chosen format
 * and remembers the last format chosen for each editor. partChanged tracks the active editor and
 * the enabled state. processEditorChange and initDefaultState pick a state, and
 * setExportButtonState applies it to the button's text, tooltip and images and stores it in a
 * static weak map keyed by editor. The drop-down lists every available format as a radio item;
 * picking one stores that format and then runs export, which runs the export command with the
 * format as its parameter. The format list is fetched once and cached statically for all
 * instances.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.DynamicExportOptions;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ExportImageID;
import com.torvevia.crystalreports.designer.core.ExportingUtilities;
import com.torvevia.crystalreports.designer.uibase.ExportImages;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.DropDownAction;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.ui.controls.common.FilterImageDescriptor;
import com.torvevia.ui.controls.common.ImageHelper;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.WeakHashMap;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base implementation of an export drop down action.
 */
public abstract class AbstractExportDropDownAction extends DropDownAction implements PartSpecificAction
{
    /** Cached export formats that are available. */
    private static ExportFormat[]                              availableExportFormats = null;

    /**
     * Editor whose stored state is shown and exported. It is null before any editor is seen, after
     * a null part and after dispose.
     */
    private CrystalReportsEditor                               activeEditor           = null;

    /**
     * The weak hash-map that stores the button states. There is (at most) one
     * export button state per document.
     */
    private final static WeakHashMap<CrystalReportsEditor, ExportButtonState> exportButtons          = new WeakHashMap<CrystalReportsEditor, ExportButtonState>();

    /**
     * Returns a MessageFormat pattern whose {0} receives a format label; it is used for both the
     * menu items and the button text.
     */
    public abstract String getExportMenuText();

    /**
     * A non-null part that is not a report editor leaves the active editor and the enabled state
     * unchanged.
     */
    public void partChanged(IWorkbenchPart newPart)
    {
        if (newPart == null)
        {
            setEnabled(false);
            activeEditor = null;
        }
        else if (newPart instanceof CrystalReportsEditor)
        {
            CrystalReportsEditor newEditor = (CrystalReportsEditor) newPart;
            if (newEditor != activeEditor)
            {
                // Reapplies state only when the editor really changed, so re-activating the same
                // editor keeps its current state.
                processEditorChange(newEditor);
            }
            setEnabled(canEnableExport());
        }
    }

    /** Constructor. */
    public AbstractExportDropDownAction()
    {

        // No editor is active yet, so this sets only the button's look; the guard in
        // setExportButtonState stores nothing in the map.
        initDefaultState();
        setEnabled(false);
    }

    /** Returns true if the export command can be enabled. */
    protected boolean canEnableExport()
    {
        return activeEditor != null && getAvailableFormats().length > 0;
    }

    /**
     * Lazy and cached: if the SDK call fails, the error is reported and an empty array is cached,
     * so later calls return it without retrying.
     */
    private static ExportFormat[] getAvailableFormats()
    {
        if (availableExportFormats == null)
        {
            try
            {
                availableExportFormats = ExportingUtilities.getExportFormats();
            }
            catch (ReportSDKException e)
            {
                ErrorService.handleError(e);
            }
            if (availableExportFormats == null)
            {
                availableExportFormats = new ExportFormat[0];
            }
        }
        return availableExportFormats;
    }

    /**
     * Releases the active editor.
     */
    public void dispose()
    {
        activeEditor = null;
    }

    /**
     * Fill all the menu items into the toolbar menu.
     * 
     * @param menuManager
     *            the menu manager for the toolbar menu.
     */
    public void fillMenu(MenuManager menuManager)
    {

        // Building the items in fill defers the work until the menu is shown, so the radio
        // selection reflects the active editor's state at that time.
        menuManager.add(new ContributionItem()
        {
            public void fill(Menu menu, int index)
            {
                AbstractExportDropDownAction.this.fillMenu(menu);
            }
        });
    }

    private void fillMenu(Menu menu)
    {
        assert getAvailableFormats().length != 0;

        // Fill the menu with the available export formats for the current part.
        String buttonFormatID = null;
        if (activeEditor != null)
        {
            // Only the format stored for the active editor is preselected; with no editor, no item
            // starts selected.
            ExportButtonState buttonState = exportButtons.get(activeEditor);
            if (buttonState != null && buttonState.getFormat() != null)
            {
                buttonFormatID = buttonState.getFormat().getFormatID();
            }
        }

        for (final ExportFormat currentFormat : getAvailableFormats())
        {
            final MenuItem item = new MenuItem(menu, SWT.RADIO);
            Object[] args =
            { currentFormat.getLabel() };
            // With a pattern such as "Export to {0}" and the label "PDF", the item reads "Export
            // to PDF ...".
            item.setText(MessageFormat.format(getExportMenuText(), args) + " ...");
            item.setImage(Images.getImage(currentFormat.getImageID()));
            if (currentFormat.getFormatID().equals(buttonFormatID))
            {
                item.setSelection(true);
            }

            item.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // SWT sends selection events to both the radio item losing selection and the
                    // one gaining it, so this check acts only on the newly selected item.
                    if (item.getSelection())
                    {
                        // Stores the chosen format for the active editor before export, because
                        // export reads the format back from the map.
                        setExportButtonState(new ExportButtonState(currentFormat));
                        AbstractExportDropDownAction.this.export();
                    }
                }
            });
        }
    }

    private void processEditorChange(CrystalReportsEditor newEditor)
    {
        //if there are no available formats, return
        if (getAvailableFormats().length == 0)
            return;

        activeEditor = newEditor;
        // An editor seen for the first time gets the default format; an editor seen before gets
        // its remembered state back.
        if (exportButtons.get(activeEditor) == null)
        {
            initDefaultState();
            return;
        }
        setExportButtonState(exportButtons.get(activeEditor));
    }

    /**
     * The default state is set in the preferences or is set to the first
     * possible export format
     */
    private void initDefaultState()
    {
        // Matches the preference against the format IDs, falls back to the first available format,
        // and uses a null state when there are no formats.
        String exportFormatPreference = UIBasePlugin.getDefault().getPreferenceStore().getString("export format");

        for (ExportFormat current : getAvailableFormats())
        {
            if (exportFormatPreference.equals(current.getFormatID()))
            {
                setExportButtonState(new ExportButtonState(current));
                return;
            }
        }

        if (getAvailableFormats().length == 0)
        {
            setExportButtonState(null);
            return;
        }

        setExportButtonState(new ExportButtonState(getAvailableFormats()[0]));
    }

    public void runWithEvent(Event event)
    {
        // A null active editor is never stored as a key, so it also reaches the error branch, as
        // does a stored null state.
        if (exportButtons.get(activeEditor) != null)
            export();
        else
        //else there is no option to export
        {
            ErrorService.handleError(new Exception(UIBaseResources.editor_action_export_noFormats_exception));
        }
    }

    /**
     * Called internally to update the state of the "export" command for the
     * bound editor.
     * 
     * @param state
     *            represents the state to be set.
     */
    private void setExportButtonState(ExportButtonState state)
    {
        // The export images are set up before their IDs are looked up below.
        ExportImages.initIfNecessary();

        ImageDescriptor image = null;
        ImageDescriptor disabledImage = null;
        String menuText;
        if (state == null)
        {
            menuText = UIBaseResources.editor_action_export_noFormats_text;
        }
        else
        {
            Object[] args =
            { state.getFormat().getLabel() };
            menuText = MessageFormat.format(getExportMenuText(), args);
            image = Images.getDescriptor(ExportImages.getToolImageID(state.getFormat()));
            // The disabled look is made by applying the transparent filter and then the disabled
            // filter to the enabled image.
            disabledImage = new FilterImageDescriptor(new FilterImageDescriptor(image, ImageHelper.ImageFilter.TRANSPARENT), ImageHelper.ImageFilter.DISABLED);
        }

        if (image == null)
        {
            // The fallback covers a null state and a lookup that found no descriptor. The disabled
            // image stays null when the state is null.
            image = Images.getDescriptor(ExportImageID.NO_ICON);
        }

        setText(menuText);
        setToolTipText(menuText);
        setImageDescriptor(image);
        setDisabledImageDescriptor(disabledImage);

        // A null state is stored too, so runWithEvent later reports that no formats are available.
        if (activeEditor != null)
            exportButtons.put(activeEditor, state);
    }

    /**
     * Executes the export command.
     */
    private void export()
    {
        assert activeEditor != null;
        assert exportButtons.get(activeEditor) != null;
        // Needs stored state for the active editor. runWithEvent checks this first, and the menu
        // listener stores the state just before calling.
        ExportFormat format = (exportButtons.get(activeEditor)).getFormat();
        try
        {
            // The format object is passed as the value of the format parameter. Any failure is
            // reported through ErrorService rather than thrown to the caller.
            CommandHelper.executeCommand("com.crystalreports.commands.export", new Object[]
            { "com.crystalreports.commands.export.format.parameter", format });
        }
        catch (Exception e)
        {
            ErrorService.handleError(e);
        }
    }

    /**
     * Holds the state of the "Export" toolbar button.
     */
    private static class ExportButtonState
    {
        private final ExportFormat        format;

        private DynamicExportOptions      options = null;

        /** Constructor. */
        public ExportButtonState(ExportFormat format)
        {
            this.format = format;
        }

        /** Returns the export format. */
        public ExportFormat getFormat()
        {
            return format;
        }

        public void setDynamicExportOptions(DynamicExportOptions options)
        {
            this.options = options;
        }

        public DynamicExportOptions getDynamicExportOptions()
        {
            return options;
        }
    }
}
