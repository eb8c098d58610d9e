/*
 * Builds the report editor's palette: a control group holding the selection tool, followed by four
 * groups of creation entries for simple objects, complex objects, containers, and a collapsed
 * drawer of special fields. Callers get an instance from createPalette and then call initialize.
 * The first initialize call adds the control group once, and every call rebuilds the four creation
 * groups from the editor's current document and the stored default object settings. Each entry
 * comes from ElementCreationEntry.Factory, which pairs a prototype element or creation factory
 * with the tool class that places it.
 */
package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.GroupNameFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Crystal's Palette Root.
 */
public class LayoutPalette extends PaletteRoot
{

    /** The parent editor */
    private AbstractReportEditor parent;

    /** Whether the palette has been initialized. */
    private boolean initialized = false;

    /** The simple objects drawer. */
    private PaletteGroup simpleDrawer;

    /** the complex objects drawer. */
    private PaletteGroup complexDrawer;

    /** The group/section drawer */
    private PaletteGroup containerDrawer;

    /** The special field drawer */
    private PaletteDrawer specialFieldsDrawer;

    /**
     * Private Constructor
     * @param parent The parent editor
     */
    private LayoutPalette(AbstractReportEditor parent)
    {
        // Only stored here; nothing is built until initialize runs, and that step reads the
        // document through this editor.
        this.parent = parent;
    }

    /**
     * Create a palette object.
     * @param parent The parent report editor
     * @return The created palette object.
     */
    public static LayoutPalette createPalette(AbstractReportEditor parent)
    {
        // The constructor is private, so this is the only way to get a palette, and the palette
        // stays empty until initialize is called.
        return new LayoutPalette(parent);
    }

    /**
     * Initialize the palette.
     */
    public void initialize()
    {
        // The control group is added only on the first call, so repeated initialize calls never
        // duplicate the selection tool.
        if (!initialized)
        {
            addControlGroup();
        }
        // Runs on every call; during the first call initialized is still false, so
        // updateComponents does not try to remove groups that were never created.
        updateComponents();
        // Set only after the first build, so each later call replaces the four creation groups
        // instead of appending a second set.
        initialized = true;
    }

    /**
     * Add the control group.
     */
    private void addControlGroup()
    {
        PaletteGroup controlGroup = new PaletteGroup(UIBaseResources.editor_palette_control_group);
        List<PaletteEntry> entries = new ArrayList<PaletteEntry>();
        ToolEntry tool = new SelectionToolEntry();

        entries.add(tool);
        // The selection tool is registered as the palette's default entry.
        setDefaultEntry(tool);
        PaletteSeparator sep = new PaletteSeparator();
        // The separator is locked against user modification, unlike the creation entries.
        sep.setUserModificationPermission(PaletteEntry.PERMISSION_NO_MODIFICATION);
        entries.add(sep);
        controlGroup.addAll(entries);
        // Added before the creation groups are first built, so it stays ahead of them in the
        // palette root.
        super.add(controlGroup);
    }

    /**
     * Update the palette components
     */
    private void updateComponents()
    {
        // On a rebuild the previous four groups are removed first; without this step, each
        // initialize call would leave an extra copy of every group in the palette.
        if (initialized)
        {
            remove(simpleDrawer);
            remove(complexDrawer);
            remove(containerDrawer);
            remove(specialFieldsDrawer);
        }
        // A new factory for each rebuild, bound to the editor so that special-field entries look
        // up fields in its current document.
        ElementCreationEntry.Factory entryFactory = new ElementCreationEntry.Factory(parent);
        ReportDocument doc = parent.getDocument();

        simpleDrawer = new PaletteGroup(UIBaseResources.editor_palette_report_objects);
        complexDrawer = new PaletteGroup("complex_objects"); //$NON-NLS-1$
        containerDrawer = new PaletteGroup("container_objects"); //$NON-NLS-1$

        specialFieldsDrawer = new PaletteDrawer(UIBaseResources.editor_palette_special_fields, null);

        List<PaletteEntry> simpleEntries = new ArrayList<PaletteEntry>();
        List<PaletteEntry> complexEntries = new ArrayList<PaletteEntry>();
        List<PaletteEntry> containerEntries = new ArrayList<PaletteEntry>();
        List<PaletteEntry> specials = new ArrayList<PaletteEntry>();

        // The special fields drawer starts collapsed.
        specialFieldsDrawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);

        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();

        DefaultElementSettings settings = null;
        try
        {
            // The default text, line, box, chart, cross-tab, subreport, group and section
            // prototypes are parsed from the stored defaultReportObjectSettings preference for
            // this document.
            settings = DefaultElementSettings.createDefaultsFromString(doc, prefStore.getString("defaultReportObjectSettings")); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // If the stored settings fail to parse, built-in defaults are used and the error is
            // reported without interrupting the user, so the palette is still built.
            settings = DefaultElementSettings.createSafeDefaults(doc);
            ErrorService.handleErrorDiscreet(e);
        }

        // Text and line get their own tools, while box, chart and summary use the two-argument
        // create, which assigns ReportObjectCreationTool.
        simpleEntries.add(entryFactory.create(UIBaseResources.editor_palette_text, settings.getDefaultTextElement(), TextCreationTool.class));
        simpleEntries.add(entryFactory.create(UIBaseResources.editor_palette_line, settings.getDefaultLineElement(), LineCreationTool.class));
        simpleEntries.add(entryFactory.create(UIBaseResources.editor_palette_box, settings.getDefaultBoxElement()));
        // The picture entry uses its own creation factory bound to the editor, not a prototype
        // taken from the settings.
        simpleEntries.add(entryFactory.create(UIBaseResources.editor_palette_picture, new PictureElementCreationFactory(parent), ReportObjectCreationTool.class));
        complexEntries.add(entryFactory.create(UIBaseResources.editor_palette_chart, settings.getDefaultChartElement()));
        // Cross-tab uses DefaultSizeCreationTool, which reports no drag in progress, so the object
        // is placed at its default size rather than a dragged one.
        complexEntries.add(entryFactory.create(UIBaseResources.editor_palette_crosstab, settings.getDefaultCrossTabElement(), DefaultSizeCreationTool.class));
        // The summary prototype is an empty summary of this document wrapped as a field object,
        // not a value from the settings.
        complexEntries.add(entryFactory.create(UIBaseResources.editor_palette_summary, DesignElementFactory
                .createFieldObjectElement(SummaryElement.createEmptySummary(doc))));
        // A subreport entry is offered only while editing a main report document.
        if (doc instanceof MainReportDocument)
        {
            complexEntries.add(entryFactory.create(UIBaseResources.editor_palette_subreport, settings.getDefaultSubreportElement(null)));
        }

        // Groups use GroupCreationTool, which discards any dragged size, and sections use the
        // plain GEF CreationTool instead of the report-object tool.
        containerEntries.add(entryFactory.create(UIBaseResources.editor_palette_group, settings.getDefaultGroupElement(), GroupCreationTool.class));
        containerEntries.add(entryFactory.create(UIBaseResources.editor_palette_section, settings.getDefaultSectionElement(), CreationTool.class));

        // Each special-field entry looks up the field of its type in the document's special field
        // container and wraps it as a field object element. Entries appear in the drawer in the
        // order they are added.
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_content_locale, SpecialFieldType.contentLocale));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_current_time_zone, SpecialFieldType.currentCEUserTimeZone));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_current_user_id, SpecialFieldType.currentCEUserID));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_current_user_name, SpecialFieldType.currentCEUserName));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_data_date, SpecialFieldType.dataDate));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_data_time, SpecialFieldType.dataTime));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_data_time_zone, SpecialFieldType.dataTimeZone));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_file_author, SpecialFieldType.fileAuthor));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_file_creation_date, SpecialFieldType.fileCreationDate));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_file_path_name, SpecialFieldType.fileName));
        // Group name is not created from a SpecialFieldType; it is built from a group name field
        // created with a null group for this document, then listed among the special fields.
        specials.add(entryFactory.create(UIBaseResources.editor_palette_group_name, DesignElementFactory.createFieldObjectElement(GroupNameFieldElement
                .create(null, doc))));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_group_number, SpecialFieldType.groupNumber));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_horizontal_page_number, SpecialFieldType.hPageNumber));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_modification_date, SpecialFieldType.modificationDate));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_modification_time, SpecialFieldType.modificationTime));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_page_n_of_m, SpecialFieldType.pageNOfM));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_page_number, SpecialFieldType.pageNumber));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_print_date, SpecialFieldType.printDate));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_print_time, SpecialFieldType.printTime));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_print_time_zone, SpecialFieldType.printTimeZone));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_record_number, SpecialFieldType.recordNumber));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_record_selection_formula, SpecialFieldType.recordSelection));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_report_comments, SpecialFieldType.reportComments));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_report_title, SpecialFieldType.reportTitle));
        specials.add(entryFactory.create(UIBaseResources.editor_palette_special_fields_total_page_count, SpecialFieldType.totalPageCount));
        // Entries are added to their groups before the groups go into the root, so each group
        // appears already filled.
        simpleDrawer.addAll(simpleEntries);
        complexDrawer.addAll(complexEntries);
        containerDrawer.addAll(containerEntries);
        specialFieldsDrawer.addAll(specials);

        // Added in this fixed order after the control group, which sets the order the groups
        // appear in the palette.
        super.add(simpleDrawer);
        super.add(complexDrawer);
        super.add(containerDrawer);
        super.add(specialFieldsDrawer);
    }
}
