/*
 * Builds the report designer's fixed catalogue of properties as shared static PropertyIdentifier
 * instances. Each instance pairs an internal key, a localized display label, a category and a
 * value type, and list-style properties also get an array of choices. Static initializers run top
 * to bottom. Each constant is built by the private four-argument constructor, which puts a null
 * category under the general one and registers the instance with PropertySorter. The static block
 * after a constant then attaches its choices, some of them built from number and date patterns.
 * When every constant exists, the class fills the set read by isSingleEditProperty and last calls
 * PropertySorter.initialize. The public create factory makes extra identifiers that skip
 * registration.
 */
package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.PrintSettings;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.CurrencyPositionFormat;
import com.dranetor.sdk.occa.report.definition.DateCalendarType;
import com.dranetor.sdk.occa.report.definition.DateSystemDefaultType;
import com.dranetor.sdk.occa.report.definition.RoundingType;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * No equals is declared, so instances are compared by reference while hashCode uses the internal
 * name. Two identifiers that share an internal name are therefore still different members of a
 * HashSet. The constants below are the instances that callers are expected to compare against.
 */
public final class PropertyIdentifier implements IPropertyIdentifier
{



    /**
     * The constructor puts identifiers with a null category under this category. It is declared
     * before every constant, so it is already assigned by the time the first constructor call
     * reads it. Static fields are initialized in textual order, so a constant moved above this
     * line would see it unset.
     */
    final static String miscCategory = CoreResources.core_property_general;

    /**
     * Category shared by the five subreport identifiers that follow. Two of them, subreportName
     * and subreportLinks, are also put in the single-edit set near the end of the class.
     */
    static final String subreportCategory = CoreResources.core_property_category_subreport;

    /**
     * Boolean_Type identifiers like this one never receive a choice array in this class, because
     * only the static blocks call the private setComboValues.
     */
    public static final PropertyIdentifier onDemand = new PropertyIdentifier(
        "onDemand", //$NON-NLS-1$
        CoreResources.core_property_subreport_on_demand,
        subreportCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Text_Type caption in the subreport category. It has the same type and category as
     * previewTabCaption but a separate internal name and label key.
     */
    public static final PropertyIdentifier onDemandCaption = new PropertyIdentifier(
        "onDemandCaption", //$NON-NLS-1$
        CoreResources.core_property_subreport_on_demand_caption,
        subreportCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier previewTabCaption = new PropertyIdentifier(
        "previewTabCaption", //$NON-NLS-1$
        CoreResources.core_property_subreport_preview_tab_caption,
        subreportCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * subreportName is one of the identifiers that isSingleEditProperty reports as true.
     */
    public static final PropertyIdentifier subreportName = new PropertyIdentifier(
        "subreportName", //$NON-NLS-1$
        CoreResources.core_property_subreport_name,
        subreportCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Custom_Type, so no choice array is attached. It is in the single-edit set together with
     * subreportName.
     */
    public static final PropertyIdentifier subreportLinks = new PropertyIdentifier(
        "subreportLinks", //$NON-NLS-1$
        CoreResources.core_property_subreport_links,
        subreportCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);


    /**
     * This identifier and the four below it (title, keywords, comments, subject) pass a null
     * category, so the constructor files them under the general category read from miscCategory.
     */
    public static final PropertyIdentifier author = new PropertyIdentifier(
        "author", //$NON-NLS-1$
        CoreResources.core_property_report_author,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier title = new PropertyIdentifier(
        "title", //$NON-NLS-1$
        CoreResources.core_property_report_title,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier keywords = new PropertyIdentifier(
        "keywords", //$NON-NLS-1$
        CoreResources.core_property_report_keywords,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier comments = new PropertyIdentifier(
        "comments", //$NON-NLS-1$
        CoreResources.core_property_report_comments,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier subject = new PropertyIdentifier(
        "subject", //$NON-NLS-1$
        CoreResources.core_property_report_subject,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * convertDbNull and convertOtherNull are general-category Boolean_Type flags that share a type
     * but have separate label keys.
     */
    public static final PropertyIdentifier convertDbNull = new PropertyIdentifier(
        "convertDbNull", //$NON-NLS-1$
        CoreResources.core_property_convert_db_null,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier convertOtherNull = new PropertyIdentifier(
        "convertOtherNull", //$NON-NLS-1$
        CoreResources.core_property_convert_others_null,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * allHeaders and distinctRecords are also general-category booleans, because they pass a null
     * category.
     */
    public static final PropertyIdentifier allHeaders = new PropertyIdentifier(
        "allHeaders", //$NON-NLS-1$
        CoreResources.core_property_show_headers,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier distinctRecords = new PropertyIdentifier(
        "distinctRecords", //$NON-NLS-1$
        CoreResources.core_property_select_distinct,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * All seven statistics identifiers that follow are Text_Type, including the date-like ones
     * such as lastPrinted, dateCreated and lastSaved.
     */
    static final String statisticsCategory = CoreResources.core_property_category_statistics;

    /**
     * First of the statistics entries. Only its internal name and label key set it apart from the
     * others in this category.
     */
    public static final PropertyIdentifier lastSavedBy = new PropertyIdentifier(
        "lastSavedBy", //$NON-NLS-1$
        CoreResources.core_property_report_saved_by,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier versionNumber = new PropertyIdentifier(
        "versionNumber", //$NON-NLS-1$
        CoreResources.core_property_report_version_number,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier revisionNumber = new PropertyIdentifier(
        "revisionNumber", //$NON-NLS-1$
        CoreResources.core_property_report_revision_number,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * totalEditTime is typed as text like its neighbours rather than as a number.
     */
    public static final PropertyIdentifier totalEditTime = new PropertyIdentifier(
        "totalEditTime", //$NON-NLS-1$
        CoreResources.core_property_report_edit_time,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier lastPrinted = new PropertyIdentifier(
        "lastPrinted", //$NON-NLS-1$
        CoreResources.core_property_report_printed,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier dateCreated = new PropertyIdentifier(
        "dateCreated", //$NON-NLS-1$
        CoreResources.core_property_report_created,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier lastSaved = new PropertyIdentifier(
        "lastSaved", //$NON-NLS-1$
        CoreResources.core_property_report_last_saved,
        statisticsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Category for the report-part identifiers that follow, all of them Text_Type.
     */
    static final String reportPartsCategory = CoreResources.core_property_category_report_parts;
    public static final PropertyIdentifier initialReportPartName = new PropertyIdentifier("initialReportPartName", //$NON-NLS-1$
        CoreResources.core_property_initial_report_part_name,
        reportPartsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier initialDataContext = new PropertyIdentifier("initialDataContext", //$NON-NLS-1$
        CoreResources.core_property_initial_data_context,
        reportPartsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * The internal name "reportPartBookmarkReportURI" matches the field name. The string, not the
     * field, is what getInternalName returns and hashCode hashes.
     */
    public static final PropertyIdentifier reportPartBookmarkReportURI =
        new PropertyIdentifier("reportPartBookmarkReportURI", //$NON-NLS-1$
            CoreResources.core_property_report_part_bookmark_report_uri,
            reportPartsCategory,
            IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier reportPartBookmarkName = new PropertyIdentifier("reportPartBookmarkName", //$NON-NLS-1$
        CoreResources.core_property_report_part_bookmark_name,
        reportPartsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier reportPartBookmarkDataContext =
        new PropertyIdentifier("reportPartBookmarkDataContext", //$NON-NLS-1$
            CoreResources.core_property_report_part_bookmark_data_context,
            reportPartsCategory,
            IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Category for the paper and margin identifiers that follow. Its choices come from
     * PrintSettings for size and orientation, and its lengths are Unit_Type.
     */
    static final String pageSetupCategory = CoreResources.core_property_category_page_setup;

    /**
     * Combo_Type whose choices are attached in the static block right after it.
     */
    public static final PropertyIdentifier paperSize = new PropertyIdentifier(
        "paperSize", //$NON-NLS-1$
        CoreResources.core_property_print_options_paper_size,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    /**
     * This block runs right after paperSize is assigned, because static initializers run in order.
     * A block placed above the field declaration would call setComboValues on null.
     */
    static
    {
        // setComboValues stores the given array reference as it is, so paperSize holds the same
        // array object as PrintSettings.PaperSizes.strings.
        paperSize.setComboValues( PrintSettings.PaperSizes.strings );
    }

    /**
     * Its choices come from PrintSettings.PaperOrientations.strings through the block that
     * follows.
     */
    public static final PropertyIdentifier paperOrientation = new PropertyIdentifier(
        "paperOrientation", //$NON-NLS-1$
        CoreResources.core_property_print_options_paper_orientation,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        paperOrientation.setComboValues( PrintSettings.PaperOrientations.strings );
    }

    /**
     * paperHeight, paperWidth and the four page margins below are Unit_Type with no choices.
     */
    public static final PropertyIdentifier paperHeight = new PropertyIdentifier(
        "paperHeight", //$NON-NLS-1$
        CoreResources.core_property_print_options_paper_height,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier paperWidth = new PropertyIdentifier(
        "paperWidth", //$NON-NLS-1$
        CoreResources.core_property_print_options_paper_width,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * The four margin identifiers differ only by internal name and label key.
     */
    public static final PropertyIdentifier pageMarginTop = new PropertyIdentifier(
        "pageMarginTop", //$NON-NLS-1$
        CoreResources.core_property_print_options_pagemargin_top,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier pageMarginBottom = new PropertyIdentifier(
        "pageMarginBottom", //$NON-NLS-1$
        CoreResources.core_property_print_options_pagemargin_bottom,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier pageMarginLeft = new PropertyIdentifier(
        "pageMarginLeft", //$NON-NLS-1$
        CoreResources.core_property_print_options_pagemargin_left,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier pageMarginRight = new PropertyIdentifier(
        "pageMarginRight", //$NON-NLS-1$
        CoreResources.core_property_print_options_pagemargin_right,
        pageSetupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * Location category, used by posLeft, posTop, posWidth, posHeight, posBottom and the two
     * section-name identifiers.
     */
    static final String posCategory = CoreResources.core_property_category_location;

    /**
     * posLeft, posTop, posWidth and posHeight are the Unit_Type coordinates of an element.
     */
    public static final PropertyIdentifier posLeft = new PropertyIdentifier(
        "posLeft", //$NON-NLS-1$
        CoreResources.core_property_left,
        posCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier posTop = new PropertyIdentifier(
        "posTop", //$NON-NLS-1$
        CoreResources.core_property_top,
        posCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier posWidth = new PropertyIdentifier(
        "posWidth", //$NON-NLS-1$
        CoreResources.core_property_width,
        posCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier posHeight = new PropertyIdentifier(
        "posHeight", //$NON-NLS-1$
        CoreResources.core_property_height,
        posCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * sectionHeight reuses the height label of posHeight but passes a null category, so it lands
     * in the general category with its own internal name.
     */
    public static final PropertyIdentifier sectionHeight = new PropertyIdentifier(
        "sectionHeight", //$NON-NLS-1$
        CoreResources.core_property_height,
        null,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * posBottom is Unit_Type like the other coordinates.
     */
    public static final PropertyIdentifier posBottom = new PropertyIdentifier(
        "posBottom", //$NON-NLS-1$
        CoreResources.core_property_bottom,
        posCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * posEndSection and posTopSection are Text_Type even though they sit among Unit_Type
     * coordinates.
     */
    public static final PropertyIdentifier posEndSection = new PropertyIdentifier(
        "posEndSection", //$NON-NLS-1$
        CoreResources.core_property_endsection,
        posCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier posTopSection = new PropertyIdentifier(
        "posTopSection", //$NON-NLS-1$
        CoreResources.core_property_topsection,
        posCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Pagination category. Besides the four identifiers that follow, groupKeepTogether and
     * groupRepeatHeader further down also use it, even though they are group properties.
     */
    static final String paginationCategory = CoreResources.core_property_category_pagination;

    /**
     * pageBefore, printAtBottom, pageAfter and resetPageNum are booleans in the pagination
     * category.
     */
    public static final PropertyIdentifier pageBefore = new PropertyIdentifier(
        "pageBefore", //$NON-NLS-1$
        CoreResources.core_property_newpage_before,
        paginationCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier printAtBottom = new PropertyIdentifier(
        "printAtBottom", //$NON-NLS-1$
        CoreResources.core_property_print_bottom_page,
        paginationCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier pageAfter = new PropertyIdentifier(
        "pageAfter", //$NON-NLS-1$
        CoreResources.core_property_newpage_after,
        paginationCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier resetPageNum = new PropertyIdentifier(
        "resetPageNum", //$NON-NLS-1$
        CoreResources.core_property_reset_pagenumber_after,
        paginationCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * underlay, reserveMinimum and relativePositions pass a null category and end up in the
     * general category.
     */
    public static final PropertyIdentifier underlay = new PropertyIdentifier(
        "underlay", //$NON-NLS-1$
        CoreResources.core_property_underlay,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier reserveMinimum = new PropertyIdentifier(
        "reserveMinimum", //$NON-NLS-1$
        CoreResources.core_property_reserve_minimum,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier relativePositions = new PropertyIdentifier(
        "relativePositions", //$NON-NLS-1$
        CoreResources.core_property_relative_positions,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Category for multi-column layout: an on/off flag, three Unit_Type sizes, a print-direction
     * choice and a group flag.
     */
    static final String multiColumnCategory = CoreResources.core_property_category_multi_columns;

    /**
     * The Boolean_Type switch for multi-column output.
     */
    public static final PropertyIdentifier multiColumn = new PropertyIdentifier(
        "multiColumn", //$NON-NLS-1$
        CoreResources.core_property_columns_on,
        multiColumnCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * columnWidth, columnGapHorz and columnGapVert are Unit_Type lengths.
     */
    public static final PropertyIdentifier columnWidth = new PropertyIdentifier(
        "columnWidth", //$NON-NLS-1$
        CoreResources.core_property_columns_width,
        multiColumnCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier columnGapHorz = new PropertyIdentifier(
        "columnGapHorz", //$NON-NLS-1$
        CoreResources.core_property_columns_gap_Horz,
        multiColumnCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier columnGapVert = new PropertyIdentifier(
        "columnGapVert", //$NON-NLS-1$
        CoreResources.core_property_columns_gap_Vert,
        multiColumnCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * Combo_Type with two choices attached in the next block.
     */
    public static final PropertyIdentifier columnPrintDirection = new PropertyIdentifier(
        "columnPrintDirection", //$NON-NLS-1$
        CoreResources.core_property_columns_print_Direction,
        multiColumnCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // The choices are in a fixed order, Across first and then Down, and getComboValues returns
        // them in that order.
        columnPrintDirection.setComboValues( new String[]
        {
            CoreResources.core_property_columns_print_Across,
            CoreResources.core_property_columns_print_Down
        }
        );
    }

    /**
     * multiColumnGroups is a boolean in the same multi-column category.
     */
    public static final PropertyIdentifier multiColumnGroups = new PropertyIdentifier(
        "multiColumnGroups", //$NON-NLS-1$
        CoreResources.core_property_columns_groups,
        multiColumnCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * The general name identifier. It is one of the entries that isSingleEditProperty reports as
     * true, and parameterName reuses its label key.
     */
    public static final PropertyIdentifier name = new PropertyIdentifier(
        "name", //$NON-NLS-1$
        CoreResources.core_property_name,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * headerName and footerName use separate label keys. Both are also in the single-edit set.
     */
    public static final PropertyIdentifier headerName = new PropertyIdentifier(
        "headerName", //$NON-NLS-1$
        CoreResources.core_property_area_header_name,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier footerName = new PropertyIdentifier(
        "footerName", //$NON-NLS-1$
        CoreResources.core_property_area_footer_name,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Text_Type in the general category with no choices.
     */
    public static final PropertyIdentifier tooltipText = new PropertyIdentifier(
        "tooltipText", //$NON-NLS-1$
        CoreResources.core_property_tooltip_text,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * suppress, suppressBlank and canGrow are general-category booleans that differ only in
     * internal name and label.
     */
    public static final PropertyIdentifier suppress = new PropertyIdentifier(
        "suppress", //$NON-NLS-1$
        CoreResources.core_property_suppress,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);


    public static final PropertyIdentifier suppressBlank = new PropertyIdentifier(
        "suppressBlank", //$NON-NLS-1$
        CoreResources.core_property_suppress_if_blank,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier canGrow = new PropertyIdentifier(
        "canGrow", //$NON-NLS-1$
        CoreResources.core_property_can_grow,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * cssName is plain text in the general category.
     */
    public static final PropertyIdentifier cssName = new PropertyIdentifier(
        "cssName", //$NON-NLS-1$
        CoreResources.core_property_css_name,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * The arguments are indented differently from the surrounding declarations, but this is the
     * same four-argument constructor call, so the identifier is registered like the rest.
     */
    public static final PropertyIdentifier repeatOnHorizontalPages = new PropertyIdentifier(
       "repeatOnHorizontalPages", //$NON-NLS-1$
       CoreResources.core_property_repeat_horizontal_pages,
       null,
       IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * keepTogether and closeBorderOnPageBreak are general-category booleans.
     */
    public static final PropertyIdentifier keepTogether = new PropertyIdentifier(
        "keepTogether", //$NON-NLS-1$
        CoreResources.core_property_keep_together,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier closeBorderOnPageBreak = new PropertyIdentifier(
        "closeBorderOnPageBreak", //$NON-NLS-1$
        CoreResources.core_property_close_border_page_break,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Uses Color_Transparent_Type, while borderColor, fontColor and lineColor use Color_Type.
     */
    public static final PropertyIdentifier backgroundColor = new PropertyIdentifier(
        "backgroundColor", //$NON-NLS-1$
        CoreResources.core_property_bg_color,
        null,
        IPropertyIdentifier.PropertyType.Color_Transparent_Type);

    /**
     * hideArea is a general-category boolean.
     */
    public static final PropertyIdentifier hideArea = new PropertyIdentifier(
        "hideArea", //$NON-NLS-1$
        CoreResources.core_property_hide,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * dataSource and blobDataSource share a label key and a Field_Type. They can be told apart
     * only by the internal names "dataSource" and "blobDataSource".
     */
    public static final PropertyIdentifier dataSource = new PropertyIdentifier(
        "dataSource", //$NON-NLS-1$
        CoreResources.core_property_field_object_datasource,
        null,
        IPropertyIdentifier.PropertyType.Field_Type);

    public static final PropertyIdentifier blobDataSource = new PropertyIdentifier(
        "blobDataSource", //$NON-NLS-1$
        CoreResources.core_property_field_object_datasource,
        null,
        IPropertyIdentifier.PropertyType.Field_Type);

    // Border style constants
    static final String borderCategory = CoreResources.core_property_category_border;

    /**
     * Built through createBorderLineStyle, which puts it in the border category with Combo_Type2.
     * borderCategory is declared above, so the helper reads an assigned value.
     */
    public static final PropertyIdentifier borderTop = createBorderLineStyle(
        "borderTop", //$NON-NLS-1$
        CoreResources.core_property_line_style_top);

    /**
     * borderLeft, borderBottom and borderRight are built the same way as borderTop. The helper
     * calls the registering constructor, so they are registered too.
     */
    public static final PropertyIdentifier borderLeft = createBorderLineStyle(
        "borderLeft", //$NON-NLS-1$
        CoreResources.core_property_line_style_left);

    public static final PropertyIdentifier borderBottom = createBorderLineStyle(
        "borderBottom", //$NON-NLS-1$
        CoreResources.core_property_line_style_bottom);

    public static final PropertyIdentifier borderRight = createBorderLineStyle(
        "borderRight", //$NON-NLS-1$
        CoreResources.core_property_line_style_right);

    // Border color & tight horizontal constants
    public static final PropertyIdentifier borderColor = new PropertyIdentifier(
        "borderColor", //$NON-NLS-1$
        CoreResources.core_property_border_color,
        borderCategory,
        IPropertyIdentifier.PropertyType.Color_Type);

    /**
     * enableTightHorizontal and hasDropShadow are booleans filed under the border category.
     */
    public static final PropertyIdentifier enableTightHorizontal = new PropertyIdentifier(
        "enableTightHorizontal", //$NON-NLS-1$
        CoreResources.core_property_tight_horizontal,
        borderCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier hasDropShadow = new PropertyIdentifier(
        "hasDropShadow", //$NON-NLS-1$
        CoreResources.core_property_drop_shadow,
        borderCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Category for the hyperlink type choices and the hyperlink text.
     */
    static final String hyperlinkCategory = CoreResources.core_property_category_hyperlink;

    /**
     * Combo_Type with the four general hyperlink choices set just below.
     */
    public static final PropertyIdentifier hyperlinkType = new PropertyIdentifier(
        "hyperlinkType", //$NON-NLS-1$
        CoreResources.core_property_hyperlink_type,
        hyperlinkCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Four choices in this order: no hyperlink, website, email address, file.
        hyperlinkType.setComboValues(
            new String []
            {
                CoreResources.core_property_value_no_hyperlink,
                CoreResources.core_property_value_website_on_internet,
                CoreResources.core_property_value_email_address,
                CoreResources.core_property_value_file
            }
        );
    }

    /**
     * Shares its label key with hyperlinkType but has a longer list. It holds the same four
     * choices in the same order, followed by the two current-field-value choices, six in all.
     */
    public static final PropertyIdentifier stringFieldHyperlinkType = new PropertyIdentifier(
        "stringFieldHyperlinkType", //$NON-NLS-1$
        CoreResources.core_property_hyperlink_type,
        hyperlinkCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // The first four entries match hyperlinkType position by position, and the two field-value
        // options come at positions 4 and 5.
        stringFieldHyperlinkType.setComboValues(
            new String []
            {
                CoreResources.core_property_value_no_hyperlink,
                CoreResources.core_property_value_website_on_internet,
                CoreResources.core_property_value_email_address,
                CoreResources.core_property_value_file,
                CoreResources.core_property_value_current_website_field_value,
                CoreResources.core_property_value_current_email_field_value
            }
        );
    }

    /**
     * The Text_Type value that goes with either hyperlink type choice.
     */
    public static final PropertyIdentifier hyperlinkText = new PropertyIdentifier(
        "hyperlinkText", //$NON-NLS-1$
        CoreResources.core_property_hyperlink_information,
        hyperlinkCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Category for every font identifier that follows.
     */
    static final String fontCategory = CoreResources.core_property_category_font;

    /**
     * FontName_Type is used only here among the identifiers in this class.
     */
    public static final PropertyIdentifier fontFace = new PropertyIdentifier(
        "fontFace", //$NON-NLS-1$
        CoreResources.core_property_font_name,
        fontCategory,
        IPropertyIdentifier.PropertyType.FontName_Type);

    /**
     * Combo_Type2 with no choice array assigned in this class, so getComboValues returns null for
     * it.
     */
    public static final PropertyIdentifier fontStyle = new PropertyIdentifier(
        "fontStyle", //$NON-NLS-1$
        CoreResources.core_property_font_style,
        fontCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * fontBold, fontItalic, fontUnderline and fontStrikethrough are separate booleans next to the
     * fontStyle combo.
     */
    public static final PropertyIdentifier fontBold = new PropertyIdentifier(
        "fontBold", //$NON-NLS-1$
        CoreResources.core_property_value_bold,
        fontCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier fontItalic = new PropertyIdentifier(
        "fontItalic", //$NON-NLS-1$
        CoreResources.core_property_value_italic,
        fontCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier fontUnderline = new PropertyIdentifier(
        "fontUnderline", //$NON-NLS-1$
        CoreResources.core_property_underline,
        fontCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier fontStrikethrough = new PropertyIdentifier(
        "fontStrikethrough", //$NON-NLS-1$
        CoreResources.core_property_strikethrough,
        fontCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * fontSize and fontCharacterSpacing are Float_Type.
     */
    public static final PropertyIdentifier fontSize = new PropertyIdentifier(
        "fontSize", //$NON-NLS-1$
        CoreResources.core_property_font_size,
        fontCategory,
        IPropertyIdentifier.PropertyType.Float_Type);

    /**
     * Uses Color_Type, not the transparent-capable type of backgroundColor.
     */
    public static final PropertyIdentifier fontColor = new PropertyIdentifier(
        "fontColor", //$NON-NLS-1$
        CoreResources.core_property_font_color,
        fontCategory,
        IPropertyIdentifier.PropertyType.Color_Type);

    public static final PropertyIdentifier fontCharacterSpacing = new PropertyIdentifier(
        "fontCharacterSpacing", //$NON-NLS-1$
        CoreResources.core_property_character_spacing,
        fontCategory,
        IPropertyIdentifier.PropertyType.Float_Type);

    /**
     * Category for formula syntax, null handling and formula text.
     */
    static final String formulaCategory = CoreResources.core_property_category_formula;

    /**
     * Two choices set below, in this order: Crystal syntax, then Basic syntax.
     */
    public static final PropertyIdentifier formulaSyntax = new PropertyIdentifier(
        "formulaSyntax", //$NON-NLS-1$
        CoreResources.core_property_language_syntax,
        formulaCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        formulaSyntax.setComboValues(
            new String []
            {
                CoreResources.core_property_value_formula_language_crystal,
                CoreResources.core_property_value_formula_language_basic
            }
        );
    }

    /**
     * Two choices: exceptions for nulls first, default values for nulls second.
     */
    public static final PropertyIdentifier formulaNullTreatment = new PropertyIdentifier(
        "formulaNullTreatment", //$NON-NLS-1$
        CoreResources.core_property_null_treatment,
        formulaCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        formulaNullTreatment.setComboValues(
            new String []
            {
                CoreResources.core_property_value_exceptions_for_nulls,
                CoreResources.core_property_value_default_values_for_nulls
            }
        );
    }

    /**
     * formulaText reuses the generic text label key and is plain text.
     */
    public static final PropertyIdentifier formulaText = new PropertyIdentifier(
        "formulaText", //$NON-NLS-1$
        CoreResources.core_property_text,
        formulaCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Parameter identifiers are split across this category and the values category declared below
     * it.
     */
    static final String parameterPropertiesCategory = CoreResources.core_property_category_parameter_options;
    // Parameter values use a category separate from the parameter properties.
    static final String parameterValuesCategory = CoreResources.core_property_category_parameter_values;

    /**
     * Combo_Type2 whose choices are not set in this class.
     */
    public static final PropertyIdentifier fieldType = new PropertyIdentifier(
        "fieldType", //$NON-NLS-1$
        CoreResources.core_field_type,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * The three allow-flags (custom current values, multi-value, null value) are booleans in the
     * parameter options category.
     */
    public static final PropertyIdentifier parameterAllowCustomCurrentValues = new PropertyIdentifier(
        "parameterAllowCustomCurrentValues", //$NON-NLS-1$
        CoreResources.core_property_parameter_allow_custom_current_values,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier parameterAllowMultiValue = new PropertyIdentifier(
        "parameterAllowMultiValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_allow_multi_value,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier parameterAllowNullValue = new PropertyIdentifier(
        "parameterAllowNullValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_allow_null_value,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Custom_Type pick list filed under the parameter values category. It is also in the
     * single-edit set.
     */
    public static final PropertyIdentifier parameterPickList = new PropertyIdentifier(
        "parameterPickList", //$NON-NLS-1$
        CoreResources.core_property_parameter_pick_list,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    /**
     * Boolean in the parameter values category, unlike the allow-flags above, which sit in the
     * options category.
     */
    public static final PropertyIdentifier parameterPromptWithDescriptionOnly =
        new PropertyIdentifier("parameterPromptWithDescriptionOnly", //$NON-NLS-1$
            CoreResources.core_property_parameter_prompt_with_description_only,
            parameterValuesCategory,
            IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * The edit mask, the minimum and maximum value and length, and the start and end values below
     * are all Text_Type, including the lengths.
     */
    public static final PropertyIdentifier parameterEditMask = new PropertyIdentifier(
        "parameterEditMask", //$NON-NLS-1$
        CoreResources.core_property_parameter_edit_mask,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier parameterMaximumValue = new PropertyIdentifier(
        "parameterMaximumValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_maximum_value,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier parameterMinimumValue = new PropertyIdentifier(
        "parameterMinimumValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_minimum_value,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * The length limits are Text_Type rather than Integer_Type, so no numeric type is attached to
     * them.
     */
    public static final PropertyIdentifier parameterMaximumLength = new PropertyIdentifier(
        "parameterMaximumLength", //$NON-NLS-1$
        CoreResources.core_property_parameter_maximum_length,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier parameterMinimumLength = new PropertyIdentifier(
        "parameterMinimumLength", //$NON-NLS-1$
        CoreResources.core_property_parameter_minimum_length,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier parameterStartValue = new PropertyIdentifier(
        "parameterStartValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_start_value,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier parameterEndValue = new PropertyIdentifier(
        "parameterEndValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_end_value,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Combo_Type whose choices come from StaticParameterElement.ParameterType.strings in the next
     * block.
     */
    public static final PropertyIdentifier parameterType = new PropertyIdentifier(
        "parameterType", //$NON-NLS-1$
        CoreResources.core_property_parameter_type,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Stores the StaticParameterElement array reference directly, so both classes see the same
        // array object.
        parameterType.setComboValues(StaticParameterElement.ParameterType.strings );
    }

    public static final PropertyIdentifier parameterPromptText = new PropertyIdentifier(
        "parameterPromptText", //$NON-NLS-1$
        CoreResources.core_property_parameter_prompt_text,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier parameterReportName = new PropertyIdentifier(
        "parameterReportName", //$NON-NLS-1$
        CoreResources.core_property_parameter_report_name,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Shares its label key with parameterSingleValueRangeKind. They differ in internal name and in
     * the choice array each one receives.
     */
    public static final PropertyIdentifier parameterDefaultValueRangeKind = new PropertyIdentifier(
        "parameterDefaultValueRangeKind", //$NON-NLS-1$
        CoreResources.core_property_parameter_value_range_kind,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Default range kinds use StaticParameterElement.ValueRangeKind.defaultStrings.
        parameterDefaultValueRangeKind.setComboValues(StaticParameterElement.ValueRangeKind.defaultStrings );
    }
       /**
        * The extra indentation does not change anything; this is another registered constant in
        * the parameter options category.
        */
       public static final PropertyIdentifier parameterSingleValueRangeKind = new PropertyIdentifier(
        "parameterSingleValueRangeKind", //$NON-NLS-1$
        CoreResources.core_property_parameter_value_range_kind,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Single-value range kinds use ValueRangeKind.singleValueStrings rather than
        // defaultStrings.
        parameterSingleValueRangeKind.setComboValues(StaticParameterElement.ValueRangeKind.singleValueStrings );
    }

    /**
     * Combo_Type2 with no choices assigned here.
     */
    public static final PropertyIdentifier parameterSortOrderType = new PropertyIdentifier(
        "parameterSortOrderType", //$NON-NLS-1$
        CoreResources.core_property_parameter_sort_order_type,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * promptValueField and promptDescriptionField are Field_Type in the options category.
     * getComboValues skips its non-null assertion for Field_Type.
     */
    public static final PropertyIdentifier promptValueField = new PropertyIdentifier(
        "promptValueField", //$NON-NLS-1$
        CoreResources.core_property_parameter_pick_list_value_column,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    public static final PropertyIdentifier promptDescriptionField = new PropertyIdentifier(
        "promptDescriptionField", //$NON-NLS-1$
        CoreResources.core_property_parameter_pick_list_description_column,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    /**
     * The initial value is Text_Type in the values category.
     */
    public static final PropertyIdentifier parameterInitialValue = new PropertyIdentifier(
        "parameterInitialValue", //$NON-NLS-1$
        CoreResources.core_property_parameter_initial_value,
        parameterValuesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * The four evaluate-condition identifiers below share this category. Three of them share one
     * label key: on change of field (Field_Type), on change of group (Custom_Type) and use formula
     * (Formula_Type).
     */
    static final String runningTotalEvaluateCategory = CoreResources.core_property_running_total_evaluate;

    /**
     * All four evaluate identifiers are in the single-edit set.
     */
    public static final PropertyIdentifier runningTotalEvaluateConditionOnChangeOfField = new PropertyIdentifier(
        "runningTotalEvaluateConditionOnChangeOfField", //$NON-NLS-1$
        CoreResources.core_property_running_total_evaluate_condition,
        runningTotalEvaluateCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    public static final PropertyIdentifier runningTotalEvaluateConditionOnChangeOfGroup = new PropertyIdentifier(
        "runningTotalEvaluateConditionOnChangeOfGroup", //$NON-NLS-1$
        CoreResources.core_property_running_total_evaluate_condition,
        runningTotalEvaluateCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    public static final PropertyIdentifier runningTotalEvaluateConditionUseFormula = new PropertyIdentifier(
        "runningTotalEvaluateConditionUseFormula", //$NON-NLS-1$
        CoreResources.core_property_running_total_evaluate_condition,
        runningTotalEvaluateCategory,
        IPropertyIdentifier.PropertyType.Formula_Type);

    /**
     * The condition type is Combo_Type2 with its own label key and no choices assigned here.
     */
    public static final PropertyIdentifier runningTotalEvaluateConditionType = new PropertyIdentifier(
        "runningTotalEvaluateConditionType", //$NON-NLS-1$
        CoreResources.core_property_running_total_evaluate_condition_type,
        runningTotalEvaluateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * Mirrors the evaluate group with a reset category and reset label keys, using the same three
     * value types plus a Combo_Type2 type selector.
     */
    static final String runningTotalResetCategory = CoreResources.core_property_running_total_reset;

    /**
     * The reset-condition identifiers are also all in the single-edit set.
     */
    public static final PropertyIdentifier runningTotalResetConditionOnChangeOfField = new PropertyIdentifier(
        "runningTotalResetConditionOnChangeOfField", //$NON-NLS-1$
        CoreResources.core_property_running_total_reset_condition,
        runningTotalResetCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    public static final PropertyIdentifier runningTotalResetConditionOnChangeOfGroup = new PropertyIdentifier(
        "runningTotalResetConditionOnChangeOfGroup", //$NON-NLS-1$
        CoreResources.core_property_running_total_reset_condition,
        runningTotalResetCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    public static final PropertyIdentifier runningTotalResetConditionUseFormula = new PropertyIdentifier(
        "runningTotalResetConditionUseFormula", //$NON-NLS-1$
        CoreResources.core_property_running_total_reset_condition,
        runningTotalResetCategory,
        IPropertyIdentifier.PropertyType.Formula_Type);

    public static final PropertyIdentifier runningTotalResetConditionType = new PropertyIdentifier(
        "runningTotalResetConditionType", //$NON-NLS-1$
        CoreResources.core_property_running_total_reset_condition_type,
        runningTotalResetCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * Group category, used by groupBy, groupName, the four forEach lists, custom grouping and the
     * hierarchy identifiers.
     */
    static final String groupCategory = CoreResources.core_property_category_group;

    /**
     * groupBy is Field_Type, so getComboValues does not assert that choices are present.
     */
    public static final PropertyIdentifier groupBy = new PropertyIdentifier(
        "groupBy", //$NON-NLS-1$
        CoreResources.core_property_group_by,
        groupCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    public static final PropertyIdentifier groupName = new PropertyIdentifier(
        "groupName", //$NON-NLS-1$
        CoreResources.core_property_group_name,
        groupCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * The date-grouping list, with eight choices from day up to year.
     */
    public static final PropertyIdentifier forEachDate = new PropertyIdentifier(
        "forEachDate", //$NON-NLS-1$
        CoreResources.core_property_for_each,
        groupCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // The order runs from finest to coarsest period: day, week, biweek, half month, month,
        // quarter, half year, year.
        forEachDate.setComboValues(
            new String []
            {
                CoreResources.core_property_value_foreach_day,
                CoreResources.core_property_value_foreach_week,
                CoreResources.core_property_value_foreach_biweek,
                CoreResources.core_property_value_foreach_halfmonth,
                CoreResources.core_property_value_foreach_month,
                CoreResources.core_property_value_foreach_quarter,
                CoreResources.core_property_value_foreach_halfyear,
                CoreResources.core_property_value_foreach_year
            }
        );
    }

    /**
     * Same label key as forEachDate but with the four time intervals.
     */
    public static final PropertyIdentifier forEachTime = new PropertyIdentifier(
        "forEachTime", //$NON-NLS-1$
        CoreResources.core_property_for_each,
        groupCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Ordered second, minute, hour, AM/PM.
        forEachTime.setComboValues(
            new String []
            {
                CoreResources.core_property_value_foreach_second,
                CoreResources.core_property_value_foreach_minute,
                CoreResources.core_property_value_foreach_hour,
                CoreResources.core_property_value_foreach_ampm
            }
        );
    }

    /**
     * Combines both lists. The eight date choices come first, in forEachDate order, and then the
     * four time choices in forEachTime order, twelve in all. For example, position 8 is the second
     * choice.
     */
    public static final PropertyIdentifier forEachDateTime = new PropertyIdentifier(
        "forEachDateTime", //$NON-NLS-1$
        CoreResources.core_property_for_each,
        groupCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Keep this array consistent with forEachDate and forEachTime if either of those changes,
        // because it repeats their entries in the same order.
        forEachDateTime.setComboValues(
            new String []
            {
                CoreResources.core_property_value_foreach_day,
                CoreResources.core_property_value_foreach_week,
                CoreResources.core_property_value_foreach_biweek,
                CoreResources.core_property_value_foreach_halfmonth,
                CoreResources.core_property_value_foreach_month,
                CoreResources.core_property_value_foreach_quarter,
                CoreResources.core_property_value_foreach_halfyear,
                CoreResources.core_property_value_foreach_year,
                CoreResources.core_property_value_foreach_second,
                CoreResources.core_property_value_foreach_minute,
                CoreResources.core_property_value_foreach_hour,
                CoreResources.core_property_value_foreach_ampm
            }
        );
    }

    /**
     * Seven Boolean-change choices under the same label key as the other forEach lists.
     */
    public static final PropertyIdentifier forEachBoolean = new PropertyIdentifier(
        "forEachBoolean", //$NON-NLS-1$
        CoreResources.core_property_for_each,
        groupCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Ordered any change, change to yes, change to no, every yes, every no, next is yes, next
        // is no.
        forEachBoolean.setComboValues(
            new String []
            {
                CoreResources.core_property_value_foreach_anychange,
                CoreResources.core_property_value_foreach_changetoyes,
                CoreResources.core_property_value_foreach_changetono,
                CoreResources.core_property_value_foreach_everyyes,
                CoreResources.core_property_value_foreach_everyno,
                CoreResources.core_property_value_foreach_nextisyes,
                CoreResources.core_property_value_foreach_nextisno
            }
        );
    }

    /**
     * Custom_Type in the group category. It is in the single-edit set.
     */
    public static final PropertyIdentifier groupCustomGrouping = new PropertyIdentifier(
        "groupCustomGrouping", //$NON-NLS-1$
        CoreResources.core_property_group_custom_grouping,
        groupCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    /**
     * groupKeepTogether and groupRepeatHeader are filed under pagination even though they concern
     * groups.
     */
    public static final PropertyIdentifier groupKeepTogether = new PropertyIdentifier(
        "groupKeepTogether", //$NON-NLS-1$
        CoreResources.core_property_group_keep_together,
        paginationCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier groupRepeatHeader = new PropertyIdentifier(
        "groupRepeatHeader", //$NON-NLS-1$
        CoreResources.core_property_group_repeat_header,
        paginationCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Field_Type, but unlike the other field identifiers it gets a one-entry choice array holding
     * the "none" label in the block below.
     */
    public static final PropertyIdentifier hierarchyParent = new PropertyIdentifier(
        "hierarchyParent", //$NON-NLS-1$
        CoreResources.core_property_hierarchy_Parent,
        groupCategory,
        IPropertyIdentifier.PropertyType.Field_Type);
    static
    {
        // The only choice is the localized none label. Field_Type allows a null array, but this
        // one is always non-null.
        hierarchyParent.setComboValues(
            new String[]
            {
                CoreResources.core_property_hierarchy_none
            });
    }

    /**
     * hierarchyIndent is Unit_Type and, together with hierarchyParent, is in the single-edit set.
     */
    public static final PropertyIdentifier hierarchyIndent = new PropertyIdentifier(
        "hierarchyIndent", //$NON-NLS-1$
        CoreResources.core_property_hierarchy_Indent,
        groupCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * Summary category for the summarized field, the operation, its two parameters and the
     * secondary field.
     */
    static final String summaryCategory = CoreResources.core_property_category_summary;

    /**
     * Field_Type. topNSummarizedField reuses the same label key in the sort category.
     */
    public static final PropertyIdentifier summarizedField = new PropertyIdentifier(
        "summarizedField", //$NON-NLS-1$
        CoreResources.core_property_summary_summarized_field,
        summaryCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    /**
     * Combo_Type2 with no choices assigned here. It is in the single-edit set.
     */
    public static final PropertyIdentifier summaryOperation = new PropertyIdentifier(
        "summaryOperation", //$NON-NLS-1$
        CoreResources.core_property_summary_operation,
        summaryCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * The N and P parameters of the operation are Text_Type, not numeric types.
     */
    public static final PropertyIdentifier summaryOperationNParameter = new PropertyIdentifier(
        "summaryOperationNParameter", //$NON-NLS-1$
        CoreResources.core_property_summary_operation_n_parameter,
        summaryCategory,
        IPropertyIdentifier.PropertyType.Text_Type   );

    /**
     * Indented with tabs where its neighbours use spaces, but the arguments follow the same
     * pattern as summaryOperationNParameter.
     */
    public static final PropertyIdentifier summaryOperationPParameter = new PropertyIdentifier(
		"summaryOperationPParameter", //$NON-NLS-1$
		CoreResources.core_property_summary_operation_p_parameter,
		summaryCategory,
		IPropertyIdentifier.PropertyType.Text_Type	 );

    /**
     * The secondary summarized field is Field_Type and is in the single-edit set.
     */
    public static final PropertyIdentifier summarySecondarySummarizedField = new PropertyIdentifier(
        "summarySecondarySummarizedField", //$NON-NLS-1$
        CoreResources.core_property_summary_secondary_summarized_field,
        summaryCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    // Summary options properties
    static final String summaryOptionsCategory = CoreResources.core_property_category_summary_options;

    /**
     * The flag that goes with summaryPercentageOf. Both are in the single-edit set.
     */
    public static final PropertyIdentifier summaryEnablePercentageOf = new PropertyIdentifier(
        "summaryEnablePercentageOf", //$NON-NLS-1$
        CoreResources.core_property_summary_enable_percentageof,
        summaryOptionsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Custom_Type, so no choice array is attached.
     */
    public static final PropertyIdentifier summaryPercentageOf = new PropertyIdentifier(
        "summaryPercentageOf", //$NON-NLS-1$
        CoreResources.core_property_summary_percentageof,
        summaryOptionsCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    /**
     * summarizeAcrossHierarchy is a boolean in the summary options category.
     */
    public static final PropertyIdentifier summarizeAcrossHierarchy = new PropertyIdentifier(
        "summarizeAcrossHierarchy", //$NON-NLS-1$
        CoreResources.core_property_summary_summarize_across_hierarchy,
        summaryOptionsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * A chart-related boolean filed under summary options rather than a chart category.
     */
    public static final PropertyIdentifier chartFieldDoNotSummarize = new PropertyIdentifier(
        "chartFieldDoNotSummarize", //$NON-NLS-1$
        CoreResources.core_property_chart_field_do_not_summarize,
        summaryOptionsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Sort category for the order, the top-N summarized field and the basis of the top-N
     * selection.
     */
    static final String sortCategory = CoreResources.core_property_category_group_sorting;
    /**
     * The separate options category holds the N and percentage thresholds and the "others"
     * settings.
     */
    static final String sortOptionsCategory = CoreResources.core_property_category_group_sorting_options;

    /**
     * Combo_Type2 with no choices assigned here.
     */
    public static final PropertyIdentifier sortOrder = new PropertyIdentifier(
        "sortOrder", //$NON-NLS-1$
        CoreResources.core_property_sort_order,
        sortCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * Reuses the summarized-field label key but lives in the sort category under its own internal
     * name.
     */
    public static final PropertyIdentifier topNSummarizedField = new PropertyIdentifier(
        "topNSummarizedField", //$NON-NLS-1$
        CoreResources.core_property_summary_summarized_field,
        sortCategory,
        IPropertyIdentifier.PropertyType.Field_Type);

    /**
     * topNBasedOn is Combo_Type2 and has no choices assigned here.
     */
    public static final PropertyIdentifier topNBasedOn = new PropertyIdentifier(
        "topNBasedOn", //$NON-NLS-1$
        CoreResources.core_property_sort_by,
        sortCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);


    /**
     * N is Integer_Type, while the percentage threshold below is Float_Type.
     */
    public static final PropertyIdentifier topNWhereN = new PropertyIdentifier(
        "topNWhereN", //$NON-NLS-1$
        CoreResources.core_property_where_n_is,
        sortOptionsCategory,
        IPropertyIdentifier.PropertyType.Integer_Type);

    public static final PropertyIdentifier topNWhereP = new PropertyIdentifier(
        "topNWhereP", //$NON-NLS-1$
        CoreResources.core_property_where_percentage_is,
        sortOptionsCategory,
        IPropertyIdentifier.PropertyType.Float_Type);

    /**
     * The show-others flag, its alias text and the ties flag are the remaining sort options.
     */
    public static final PropertyIdentifier topNShowOthers = new PropertyIdentifier(
        "topNShowOthers", //$NON-NLS-1$
        CoreResources.core_property_others_show,
        sortOptionsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier topNOthersName = new PropertyIdentifier(
        "topNOthersName", //$NON-NLS-1$
        CoreResources.core_property_others_alias,
        sortOptionsCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier topNTies = new PropertyIdentifier(
        "topNTies", //$NON-NLS-1$
        CoreResources.core_property_include_ties,
        sortOptionsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * suppressIfDuplicated is a general-category boolean.
     */
    public static final PropertyIdentifier suppressIfDuplicated = new PropertyIdentifier(
        "suppressIfDuplicated", //$NON-NLS-1$
        CoreResources.core_property_field_suppress_if_duplicated,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * The general-category flag that the numeric and date format blocks further down set on their
     * system default entries. It must be declared above those blocks so that it is assigned when
     * they run.
     */
    public static final PropertyIdentifier useSystemDefault = new PropertyIdentifier(
        "useSystemDefault", //$NON-NLS-1$
        CoreResources.core_property_field_use_system_default,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Formula_Type in the general category.
     */
    public static final PropertyIdentifier displayString = new PropertyIdentifier(
        "displayString", //$NON-NLS-1$
        CoreResources.core_property_field_display_string,
        null,
        IPropertyIdentifier.PropertyType.Formula_Type);

    /**
     * Number format category. The currency, decimal, rounding and zero-display identifiers and the
     * two numeric format lists below all use it.
     */
    static final String numberCategory = CoreResources.core_property_category_number_format;

    /**
     * fieldClipping is a boolean in the number format category.
     */
    public static final PropertyIdentifier fieldClipping = new PropertyIdentifier(
            "fieldClipping", //$NON-NLS-1$
            CoreResources.core_property_field_clipping,
            numberCategory,
            IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * The general currency position identifier. Its choice array is the full four-entry list,
     * shared by reference with the bracketed variant.
     */
    public static final PropertyIdentifier currencyPosition = new PropertyIdentifier(
        "currencyPosition", //$NON-NLS-1$
        CoreResources.core_property_currency_symbol_position,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);

    /**
     * The five variants below share one label key. Each one gets a narrower list of currency
     * positions in the block after the arrays.
     */
    public static final PropertyIdentifier currencyPosition_NoCurrency = new PropertyIdentifier(
        "currencyPosition_NoCurrency", //$NON-NLS-1$
        CoreResources.core_property_currency_symbol_position,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);

    public static final PropertyIdentifier currencyPosition_NoNegative = new PropertyIdentifier(
        "currencyPosition_NoNegative", //$NON-NLS-1$
        CoreResources.core_property_currency_symbol_position,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);

    public static final PropertyIdentifier currencyPosition_LeadingNegative = new PropertyIdentifier(
            "currencyPosition_LeadingNegative", //$NON-NLS-1$
            CoreResources.core_property_currency_symbol_position,
            numberCategory,
            IPropertyIdentifier.PropertyType.Combo_Type);

    public static final PropertyIdentifier currencyPosition_TrailingNegative = new PropertyIdentifier(
            "currencyPosition_TrailingNegative", //$NON-NLS-1$
            CoreResources.core_property_currency_symbol_position,
            numberCategory,
            IPropertyIdentifier.PropertyType.Combo_Type);

    public static final PropertyIdentifier currencyPosition_BracketNegative = new PropertyIdentifier(
            "currencyPosition_BracketNegative", //$NON-NLS-1$
            CoreResources.core_property_currency_symbol_position,
            numberCategory,
            IPropertyIdentifier.PropertyType.Combo_Type);

    /**
     * Only one position is allowed: prefix before the negative sign.
     */
    private static final CurrencyPositionFormat[] currencyPositionValues_NoCurrency =
        {
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG
         };

    /**
     * Two positions: prefix before, suffix after.
     */
    private static final CurrencyPositionFormat[] currencyPositionValues_NoNegative =
        {
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG
        };

    /**
     * Three positions. Prefix-before and suffix-after are always present, and the leading-minus
     * case adds prefix after the negative sign.
     */
    private static final CurrencyPositionFormat[]  currencyPositionValues_LeadingMinus =
        {
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_AFTER_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG
        };

    /**
     * The trailing-minus case adds suffix before the negative sign instead of prefix after.
     */
    private static final CurrencyPositionFormat[]  currencyPositionValues_TrailingMinus =
        {
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_BEFORE_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG
        };

    /**
     * The bracketed case allows all four combinations: prefix before, prefix after, suffix before,
     * suffix after.
     */
    private static final CurrencyPositionFormat[]  currencyPositionValues_BracketedNegative =
        {
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_AFTER_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_BEFORE_NEG,
            NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG
        };

    /**
     * Refers to the same array object as the bracketed list, so currencyPosition and
     * currencyPosition_BracketNegative hold one shared array.
     */
    private static final CurrencyPositionFormat[]  currencyPositionValues_All = currencyPositionValues_BracketedNegative;


    /**
     * Placed after all six currency position identifiers and all five arrays, so every reference
     * here is assigned when the block runs.
     */
    static
    {
        // For example, currencyPosition receives four choices and currencyPosition_NoCurrency
        // receives one.
        currencyPosition                    .setComboValues( currencyPositionValues_All         );
        currencyPosition_NoCurrency         .setComboValues( currencyPositionValues_NoCurrency  );
        currencyPosition_NoNegative         .setComboValues( currencyPositionValues_NoNegative  );
        currencyPosition_LeadingNegative    .setComboValues( currencyPositionValues_LeadingMinus  );
        currencyPosition_TrailingNegative   .setComboValues( currencyPositionValues_TrailingMinus  );
        currencyPosition_BracketNegative    .setComboValues( currencyPositionValues_BracketedNegative  );
    }




    /**
     * Text_Type. The percentage format block below sets it to "%" on its entry.
     */
    public static final PropertyIdentifier currencySymbol = new PropertyIdentifier(
        "currencySymbol", //$NON-NLS-1$
        CoreResources.core_property_currency_symbol,
        numberCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Three choices: none, fixed, floating. The accounting and percentage entries both set it to
     * the fixed constant from NumberFormatProperties.
     */
    public static final PropertyIdentifier currencySymbolFormat = new PropertyIdentifier(
        "currencySymbolFormat", //$NON-NLS-1$
        CoreResources.core_property_currency_symbol_format,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        currencySymbolFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
                CoreResources.core_property_value_fixed,
                CoreResources.core_property_value_floating
            }
        );
    }

    /**
     * decimalSymbol and thousandsSymbol are the two SingleChar_Text_Type identifiers in this
     * class.
     */
    public static final PropertyIdentifier decimalSymbol = new PropertyIdentifier(
        "decimalSymbol", //$NON-NLS-1$
        CoreResources.core_property_decimal_symbol,
        numberCategory,
        IPropertyIdentifier.PropertyType.SingleChar_Text_Type);

    /**
     * displayReverseSign, suppressIfZero and useLeadZero are number-format booleans. The
     * percentage entry sets useLeadZero to false.
     */
    public static final PropertyIdentifier displayReverseSign = new PropertyIdentifier(
        "displayReverseSign", //$NON-NLS-1$
        CoreResources.core_property_reverse_negatives,
        numberCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier suppressIfZero = new PropertyIdentifier(
        "suppressIfZero", //$NON-NLS-1$
        CoreResources.core_property_suppress_if_zero,
        numberCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier useLeadZero = new PropertyIdentifier(
        "useLeadZero", //$NON-NLS-1$
        CoreResources.core_property_use_lead_zero,
        numberCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Eleven choices, the strings "0" to "10", so position k holds the text of k.
     */
    public static final PropertyIdentifier nDecimalPlaces = new PropertyIdentifier(
        "nDecimalPlaces", //$NON-NLS-1$
        CoreResources.core_property_decimals,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // The literal digits are not localized, as the NON-NLS markers show.
        nDecimalPlaces.setComboValues(
            new String []
            {
                "0",  //$NON-NLS-1$
                "1",  //$NON-NLS-1$
                "2",  //$NON-NLS-1$
                "3",  //$NON-NLS-1$
                "4",  //$NON-NLS-1$
                "5",  //$NON-NLS-1$
                "6",  //$NON-NLS-1$
                "7",  //$NON-NLS-1$
                "8",  //$NON-NLS-1$
                "9",  //$NON-NLS-1$
                "10"  //$NON-NLS-1$
            }
        );
    }

    /**
     * The first choice is a localized "no negative symbol" label. The other three are literal
     * samples: leading minus, trailing minus, parentheses.
     */
    public static final PropertyIdentifier negativeFormat = new PropertyIdentifier(
        "negativeFormat", //$NON-NLS-1$
        CoreResources.core_property_negative_format,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        negativeFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_not_show_negative_symbol,
                "-123",  //$NON-NLS-1$
                "123-",  //$NON-NLS-1$
                "(123)"  //$NON-NLS-1$
            }
        );
    }

    /**
     * The percentage entry sets this boolean to false.
     */
    public static final PropertyIdentifier oneCurrencySymbolPerPage = new PropertyIdentifier(
        "oneCurrencySymbolPerPage", //$NON-NLS-1$
        CoreResources.core_property_one_currency_symbol_per_page,
        numberCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Seventeen literal powers of ten, in ascending order.
     */
    public static final PropertyIdentifier roundingFormat = new PropertyIdentifier(
        "roundingFormat", //$NON-NLS-1$
        CoreResources.core_property_rounding_format,
        numberCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Position 0 is "0.0000000001", position 9 is "0.1", position 10 is "1" and position 16 is
        // "1000000", so position k holds ten to the power of k minus 10.
        roundingFormat.setComboValues(
            new String []
            {
                "0.0000000001",  //$NON-NLS-1$
                "0.000000001",  //$NON-NLS-1$
                "0.00000001",  //$NON-NLS-1$
                "0.0000001",  //$NON-NLS-1$
                "0.000001",  //$NON-NLS-1$
                "0.00001",  //$NON-NLS-1$
                "0.0001",  //$NON-NLS-1$
                "0.001",  //$NON-NLS-1$
                "0.01",  //$NON-NLS-1$
                "0.1",  //$NON-NLS-1$
                "1",  //$NON-NLS-1$
                "10",  //$NON-NLS-1$
                "100",  //$NON-NLS-1$
                "1000",  //$NON-NLS-1$
                "10000",  //$NON-NLS-1$
                "100000",  //$NON-NLS-1$
                "1000000"  //$NON-NLS-1$
            }
        );
    }

    /**
     * thousandsSeparator is a boolean toggle, separate from the single-character thousandsSymbol
     * that follows.
     */
    public static final PropertyIdentifier thousandsSeparator = new PropertyIdentifier(
        "thousandsSeparator", //$NON-NLS-1$
        CoreResources.core_property_thousands_separator,
        numberCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier thousandsSymbol = new PropertyIdentifier(
        "thousandsSymbol", //$NON-NLS-1$
        CoreResources.core_property_thousands_symbol,
        numberCategory,
        IPropertyIdentifier.PropertyType.SingleChar_Text_Type);

    /**
     * ComboText_Type whose four choices are default format, hyphen, zero and suppress.
     */
    public static final PropertyIdentifier zeroValuesString = new PropertyIdentifier(
        "zeroValuesString", //$NON-NLS-1$
        CoreResources.core_property_zero_values_string,
        numberCategory,
        IPropertyIdentifier.PropertyType.ComboText_Type);
    static
    {
        zeroValuesString.setComboValues(
            new String []
            {
                CoreResources.core_property_value_default_format,
                CoreResources.core_property_value_hyphen,
                CoreResources.core_property_value_0,
                CoreResources.core_property_value_suppress
            }
        );
    }

    /**
     * ComboCustom_Type whose choices are NumberFormatProperties objects, not strings, built in the
     * next block.
     */
    public static final PropertyIdentifier numericFormat = new PropertyIdentifier(
        "numericFormat", //$NON-NLS-1$
        CoreResources.core_property_numeric_format,
        numberCategory,
        IPropertyIdentifier.PropertyType.ComboCustom_Type);
    /**
     * Builds the preset number formats in display order. The system default always comes first. Up
     * to two currency-based entries follow, and then each custom pattern that parses. Between one
     * and ten entries result.
     */
    static
        {
            java.util.ArrayList< NumberFormatProperties > numericFormats = new java.util.ArrayList<>();
            NumberFormatProperties numberFormat;
            DecimalFormat[] unboundNumericFormat;
            DecimalFormat unboundCurrencyFormat;

            // The first entry is labelled as system default. It is reset with setAllValuesNull and
            // then has only useSystemDefault set to true.
            numberFormat = new NumberFormatProperties( CoreResources.core_property_value_format_system_default );
            numberFormat.setAllValuesNull();
            numberFormat.setValue( useSystemDefault, Boolean.TRUE );
            numericFormats.add( numberFormat );

            // Parses the localized default currency pattern. When it is null or invalid the helper
            // returns null, and both currency-based entries are left out.
            unboundCurrencyFormat = createDecimalFormat( CoreResources.core_property_value_numeric_format_default_currency );
            if ( unboundCurrencyFormat != null  )
            {
                // The accounting entry starts from the parsed currency format. It then sets a
                // prefix currency symbol before the negative sign, a fixed symbol, a hyphen for
                // zero and parentheses for negatives, and turns useSystemDefault off.
                numberFormat = new NumberFormatProperties( CoreResources.core_property_value_numeric_format_accounting );
                numberFormat.extractFromFormat( unboundCurrencyFormat );
                numberFormat.setValue( currencyPosition, NumberFormatProperties.CURRENCY_SYMBOL_POSITION_PREFIX_BEFORE_NEG );
                numberFormat.setValue( currencySymbolFormat, NumberFormatProperties.CURRENCY_SYMBOL_FORMAT_FIXED );
                numberFormat.setValue( zeroValuesString, NumberFormatProperties.SHOW_ZEROES_AS_HYPHEN );
                numberFormat.setValue( negativeFormat, NumberFormatProperties.NEGATIVE_POSITION_PARENTHESES );
                numberFormat.setValue( useSystemDefault, Boolean.FALSE );
                numericFormats.add( numberFormat );

                // A second entry built directly from the same parsed currency format, with no
                // overrides.
                numberFormat = new NumberFormatProperties( unboundCurrencyFormat );
                numericFormats.add( numberFormat );
            }

            // Seven custom pattern slots. A slot stays null when its resource string is null or
            // does not parse.
            unboundNumericFormat = new DecimalFormat[7];
            unboundNumericFormat[0] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_1 );
            unboundNumericFormat[1] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_2 );
            unboundNumericFormat[2] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_3 );
            unboundNumericFormat[3] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_4 );
            unboundNumericFormat[4] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_5 );
            unboundNumericFormat[5] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_6 );
            unboundNumericFormat[6] = createDecimalFormat( CoreResources.core_property_value_numeric_format_custom_7 );
            // Null slots are skipped. If custom patterns 2 and 5 fail, for example, five custom
            // entries are added and the others shift up.
            for (DecimalFormat i : unboundNumericFormat) {
                if (i != null) {
                    numberFormat = new NumberFormatProperties(i);
                    numericFormats.add(numberFormat);
                }
            }

            // toArray returns a new Object array, so later changes to the local list do not reach
            // the identifier.
            numericFormat.setComboValues( numericFormats.toArray() );
        }

    /**
     * Shares its label key with numericFormat but gets a separate list that holds at most the
     * single percentage entry.
     */
    public static final PropertyIdentifier numericPercentageFormat = new PropertyIdentifier(
        "numericPercentageFormat", //$NON-NLS-1$
        CoreResources.core_property_numeric_format,
        numberCategory,
        IPropertyIdentifier.PropertyType.ComboCustom_Type);
        /**
         * Builds the percentage preset from the default currency pattern. If that pattern is null
         * or invalid, the list stays empty and the identifier receives an empty array rather than
         * null.
         */
        static
        {
            java.util.ArrayList< NumberFormatProperties > percentageFormats = new java.util.ArrayList<>();
            NumberFormatProperties numberFormat;
            DecimalFormat unboundCurrencyFormat;

            // The same default currency resource as the numeric block is parsed again here to give
            // this entry its own format object.
            unboundCurrencyFormat = createDecimalFormat( CoreResources.core_property_value_numeric_format_default_currency );
            if ( unboundCurrencyFormat != null  )
            {
                // distinct formatting style for percentage support
                numberFormat = new NumberFormatProperties( CoreResources.core_property_value_format_show_percentage );
                // The currency settings are then repurposed. The symbol becomes "%", placed as a
                // suffix after the negative sign, fixed, and not limited to one per page.
                numberFormat.extractFromFormat( unboundCurrencyFormat );

                numberFormat.setValue( currencySymbol, "%" ); //$NON-NLS-1$
                numberFormat.setValue( currencyPosition,
                    NumberFormatProperties.CURRENCY_SYMBOL_POSITION_SUFFIX_AFTER_NEG );
                numberFormat.setValue( currencySymbolFormat,
                    NumberFormatProperties.CURRENCY_SYMBOL_FORMAT_FIXED );
                numberFormat.setValue( oneCurrencySymbolPerPage, Boolean.FALSE );
                // The literal 1 is autoboxed to an Integer, so this value is not one of the
                // decimal-place choice strings.
                numberFormat.setValue( nDecimalPlaces, 1 );
                // Stores one less than the roundToTenth enum value. The stored number is offset by
                // one from that enum value.
                numberFormat.setValue( roundingFormat, RoundingType.roundToTenth.value() - 1 );
                numberFormat.setValue( useLeadZero, Boolean.FALSE );
                percentageFormats.add( numberFormat );
            }

            // The identifier receives an array of length 0 or 1.
            numericPercentageFormat.setComboValues( percentageFormats.toArray() );
        }

    /**
     * Boolean output format
     */
    static final String booleanCategory = CoreResources.core_property_category_boolean_format;

    /**
     * The internal name is "booleanText", not the field name. getInternalName and hashCode use
     * that string.
     */
    public static final PropertyIdentifier booleanOutputFormat = new PropertyIdentifier(
        "booleanText", //$NON-NLS-1$
        CoreResources.core_property_boolean_text,
        booleanCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Five output styles: true/false, T/F, yes/no, Y/N, 1/0.
        booleanOutputFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_true_false,
                CoreResources.core_property_value_t_f,
                CoreResources.core_property_value_yes_no,
                CoreResources.core_property_value_y_n,
                CoreResources.core_property_value_one_zero
            }
        );
    }

    /**
     * Indent category
     */
    static final String indentCategory = CoreResources.core_property_category_indent;

    /**
     * Text category
     */
    static final String textCategory = CoreResources.core_property_category_text;

    /**
     * Integer_Type in the text category.
     */
    public static final PropertyIdentifier maxNumberOfLines = new PropertyIdentifier(
        "maxNumberOfLines", //$NON-NLS-1$
        CoreResources.core_property_max_number_of_lines,
        textCategory,
        IPropertyIdentifier.PropertyType.Integer_Type);

    /**
     * Indent and other text format properties
     */
    public static final PropertyIdentifier firstLineIndent = new PropertyIdentifier(
        "firstLineIndent", //$NON-NLS-1$
        CoreResources.core_property_indent_first_line,
        indentCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * leftIndent and rightIndent join firstLineIndent as Unit_Type lengths in the indent category.
     */
    public static final PropertyIdentifier leftIndent = new PropertyIdentifier(
        "leftIndent", //$NON-NLS-1$
        CoreResources.core_property_indent_left,
        indentCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier rightIndent = new PropertyIdentifier(
        "rightIndent", //$NON-NLS-1$
        CoreResources.core_property_indent_right,
        indentCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * Float_Type, read together with lineSpacingType, which chooses between multiple and exact
     * spacing.
     */
    public static final PropertyIdentifier lineSpacing = new PropertyIdentifier(
        "lineSpacing", //$NON-NLS-1$
        CoreResources.core_property_line_spacing,
        textCategory,
        IPropertyIdentifier.PropertyType.Float_Type);

    public static final PropertyIdentifier lineSpacingType = new PropertyIdentifier(
        "lineSpacingType", //$NON-NLS-1$
        CoreResources.core_property_line_spacing_type,
        textCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Two choices: multiple first, exact second.
        lineSpacingType.setComboValues(
            new String []
            {
                CoreResources.core_property_value_multiple,
                CoreResources.core_property_value_exact
            }
        );
    }

    /**
     * Two choices: left-to-right first, right-to-left second.
     */
    public static final PropertyIdentifier readingOrder = new PropertyIdentifier(
        "readingOrder", //$NON-NLS-1$
        CoreResources.core_property_reading_order,
        textCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        readingOrder.setComboValues(
            new String []
            {
                CoreResources.core_property_value_left_right,
                CoreResources.core_property_value_right_left
            }
        );
    }

    /**
     * Three choices: none, RTF text and HTML text.
     */
    public static final PropertyIdentifier textInterpretation = new PropertyIdentifier(
        "textInterpretation", //$NON-NLS-1$
        CoreResources.core_property_text_interpretation,
        textCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        textInterpretation.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
                CoreResources.core_property_value_rtf_text,
                CoreResources.core_property_value_html_text
            }
        );
    }

    /**
     * Its choices are produced by formatting a degrees template rather than listed as literals.
     */
    public static final PropertyIdentifier textRotation = new PropertyIdentifier(
        "textRotation", //$NON-NLS-1$
        CoreResources.core_property_text_rotation,
        textCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Each choice fills the degrees message pattern with 0, 90 or 270, so the labels follow
        // the active resource text.
        textRotation.setComboValues(
            new String []
            {
                MessageFormat.format(CoreResources.core_property_value_degrees, new Object [] {Integer.valueOf(0)} ),
                MessageFormat.format(CoreResources.core_property_value_degrees, new Object [] {Integer.valueOf(90)} ),
                MessageFormat.format(CoreResources.core_property_value_degrees, new Object [] {Integer.valueOf(270)} )
            }
        );
    }

    /**
     * Combo_Type2 in the text category with no choices assigned here.
     */
    public static final PropertyIdentifier horizontalAlignment = new PropertyIdentifier(
        "horizontalAlignment", //$NON-NLS-1$
        CoreResources.core_property_horizontal_alignment,
        textCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2
    );

    /**
     * Time Format
     */
    static final String timeCategory = CoreResources.core_property_category_time_format;

    /**
     * The internal name is "AMPMFormat". The two choices place the marker before or after the
     * time.
     */
    public static final PropertyIdentifier amPmFormat = new PropertyIdentifier(
        "AMPMFormat", //$NON-NLS-1$
        CoreResources.core_property_ampm_format,
        timeCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        amPmFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_before,
                CoreResources.core_property_value_after
            }
        );
    }

    /**
     * Text_Type, yet it gets a two-entry suggestion list. getComboValues returns the array
     * whatever the value type is.
     */
    public static final PropertyIdentifier amString = new PropertyIdentifier(
        "amString", //$NON-NLS-1$
        CoreResources.core_property_am_string,
        timeCategory,
        IPropertyIdentifier.PropertyType.Text_Type);
    static
    {
        // Suggestions: none, or the localized AM text.
        amString.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
                CoreResources.core_property_value_am
            }
        );
    }

    /**
     * pmString mirrors amString with the localized PM text.
     */
    public static final PropertyIdentifier pmString = new PropertyIdentifier(
        "pmString", //$NON-NLS-1$
        CoreResources.core_property_pm_string,
        timeCategory,
        IPropertyIdentifier.PropertyType.Text_Type);
    static
    {
        pmString.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
                CoreResources.core_property_value_pm
            }
        );
    }

    /**
     * Three choices. The first two are localized samples of a padded and an unpadded hour, and the
     * third is none.
     */
    public static final PropertyIdentifier hourFormat = new PropertyIdentifier(
        "hourFormat", //$NON-NLS-1$
        CoreResources.core_property_hour_format,
        timeCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        hourFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_05,
                CoreResources.core_property_value_5,
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Uses literal samples "05" and "5" where hourFormat uses resource strings.
     */
    public static final PropertyIdentifier minuteFormat = new PropertyIdentifier(
        "minuteFormat", //$NON-NLS-1$
        CoreResources.core_property_minute_format,
        timeCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        minuteFormat.setComboValues(
            new String []
            {
                "05",  //$NON-NLS-1$
                "5",  //$NON-NLS-1$
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Same three-choice pattern as minuteFormat.
     */
    public static final PropertyIdentifier secondFormat = new PropertyIdentifier(
        "secondFormat", //$NON-NLS-1$
        CoreResources.core_property_second_format,
        timeCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        secondFormat.setComboValues(
            new String []
            {
                "05",  //$NON-NLS-1$
                "5",  //$NON-NLS-1$
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Text_Type with a suggestion list of none or ":".
     */
    public static final PropertyIdentifier hourMinuteSeparator = new PropertyIdentifier(
        "hourMinuteSeparator", //$NON-NLS-1$
        CoreResources.core_property_hour_minute_separator,
        timeCategory,
        IPropertyIdentifier.PropertyType.Text_Type);
    static
    {
        hourMinuteSeparator.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
                ":"   //$NON-NLS-1$
            }
        );
    }

    /**
     * Same suggestions as the hour-minute separator.
     */
    public static final PropertyIdentifier minuteSecondSeparator = new PropertyIdentifier(
        "minuteSecondSeparator", //$NON-NLS-1$
        CoreResources.core_property_minute_second_separator,
        timeCategory,
        IPropertyIdentifier.PropertyType.Text_Type);
    static
    {
        minuteSecondSeparator.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
                ":"  //$NON-NLS-1$
            }
        );
    }

    /**
     * Two choices, each made by filling the hour template with 12 or 24.
     */
    public static final PropertyIdentifier timeBase = new PropertyIdentifier(
        "timeBase", //$NON-NLS-1$
        CoreResources.core_property_time_base,
        timeCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        timeBase.setComboValues(
            new String []
            {
                MessageFormat.format(CoreResources.core_property_value_hour, new Object [] {Integer.valueOf(12)} ),
                MessageFormat.format(CoreResources.core_property_value_hour, new Object [] {Integer.valueOf(24)} )
            }
        );
    }

    /**
     * Date format property ID's
     */
    static final String dateCategory = CoreResources.core_property_category_date_format;

    /**
     * Combo_Type whose choices come from the nested CalendarType class.
     */
    public static final PropertyIdentifier calendarType = new PropertyIdentifier(
        "calendarType", //$NON-NLS-1$
        CoreResources.core_property_calendar_type,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        // Reading CalendarType.strings initializes the nested class, if it is not already, before
        // the array is stored.
        calendarType.setComboValues( CalendarType.strings );
    }

    /**
     * The first, second, prefix and suffix separators are all plain Text_Type with no suggestions.
     */
    public static final PropertyIdentifier dateFirstSeparator = new PropertyIdentifier(
        "dateFirstSeparator", //$NON-NLS-1$
        CoreResources.core_property_date_first_separator,
        dateCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Three date orders: year-month-day, day-month-year, month-day-year.
     */
    public static final PropertyIdentifier dateOrder = new PropertyIdentifier(
        "dateOrder", //$NON-NLS-1$
        CoreResources.core_property_date_order,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        dateOrder.setComboValues(
            new String []
            {
                CoreResources.core_property_value_year_month_date,
                CoreResources.core_property_value_date_month_year,
                CoreResources.core_property_value_month_date_year
            }
        );
    }

    public static final PropertyIdentifier datePrefixSeparator = new PropertyIdentifier(
        "datePrefixSeparator", //$NON-NLS-1$
        CoreResources.core_property_date_prefix_separator,
        dateCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier dateSecondSeparator = new PropertyIdentifier(
        "dateSecondSeparator", //$NON-NLS-1$
        CoreResources.core_property_date_second_separator,
        dateCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    public static final PropertyIdentifier dateSuffixSeparator = new PropertyIdentifier(
        "dateSuffixSeparator", //$NON-NLS-1$
        CoreResources.core_property_date_suffix_separator,
        dateCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Three choices: unpadded day, padded day, none.
     */
    public static final PropertyIdentifier dayFormat = new PropertyIdentifier(
        "dayFormat", //$NON-NLS-1$
        CoreResources.core_property_day_format,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        dayFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_1,
                CoreResources.core_property_value_01,
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Two choices: leading, trailing.
     */
    public static final PropertyIdentifier dayOfWeekPosition = new PropertyIdentifier(
        "dayOfWeekPosition", //$NON-NLS-1$
        CoreResources.core_property_day_of_week_position,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        dayOfWeekPosition.setComboValues(
            new String []
            {
                CoreResources.core_property_value_leading,
                CoreResources.core_property_value_trailing
            }
        );
    }

    /**
     * Five enclosures: none, parentheses, full-width parentheses, square brackets, full-width
     * square brackets.
     */
    public static final PropertyIdentifier dayOfWeekEnclosure = new PropertyIdentifier(
        "dayOfWeekEnclosure", //$NON-NLS-1$
        CoreResources.core_property_day_of_week_enclosure,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        dayOfWeekEnclosure.setComboValues(
            new String []
            {
                CoreResources.core_property_value_not_enclosed,
                CoreResources.core_property_value_in_parentheses,
                CoreResources.core_property_value_in_fullwidth_parentheses,
                CoreResources.core_property_value_in_square_brackets,
                CoreResources.core_property_value_in_fullwidth_square_brackets
            }
        );
    }

    /**
     * Text_Type with a single suggestion, the none label.
     */
    public static final PropertyIdentifier dayOfWeekSeparator = new PropertyIdentifier(
        "dayOfWeekSeparator", //$NON-NLS-1$
        CoreResources.core_property_day_of_week_separator,
        dateCategory,
        IPropertyIdentifier.PropertyType.Text_Type);
    static
    {
        // The trailing comma inside the initializer is allowed by the language and adds no
        // element, so the array has length 1.
        dayOfWeekSeparator.setComboValues(
            new String []
            {
                CoreResources.core_property_value_none,
            }
        );
    }

    /**
     * dayOfWeekType and eraType share the same three choices: short, long, none.
     */
    public static final PropertyIdentifier dayOfWeekType = new PropertyIdentifier(
        "dayOfWeekType", //$NON-NLS-1$
        CoreResources.core_property_day_of_week_type,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        dayOfWeekType.setComboValues(
            new String []
            {
                CoreResources.core_property_value_short,
                CoreResources.core_property_value_long,
                CoreResources.core_property_value_none
            }
        );
    }

    public static final PropertyIdentifier eraType = new PropertyIdentifier(
        "eraType", //$NON-NLS-1$
        CoreResources.core_property_era_type,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        eraType.setComboValues(
            new String []
            {
                CoreResources.core_property_value_short,
                CoreResources.core_property_value_long,
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Five month styles: numeric, padded numeric, short name, full name, none.
     */
    public static final PropertyIdentifier monthFormat = new PropertyIdentifier(
        "monthFormat", //$NON-NLS-1$
        CoreResources.core_property_month_format,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        monthFormat.setComboValues(
            new String []
            {
                CoreResources.core_property_value_3,
                CoreResources.core_property_value_03,
                CoreResources.core_property_value_march_short,
                CoreResources.core_property_value_march,
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Its three choices are literal, unlocalized strings. The date and date-time blocks below set
     * it on their long and short system default entries, so it must be declared before those
     * blocks.
     */
    public static final PropertyIdentifier systemDefaultType = new PropertyIdentifier(
		"systemDefaultType", //$NON-NLS-1$
		CoreResources.core_property_system_default_date_type,
		dateCategory,
		IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        systemDefaultType.setComboValues(
            new String []
            {
                "Windows Default Long", //$NON-NLS-1$
                "Windows Default Short", //$NON-NLS-1$
                "Custom" //$NON-NLS-1$
            }
        );
    }

    /**
     * Two-digit year, four-digit year, or none.
     */
    public static final PropertyIdentifier yearFormat = new PropertyIdentifier(
        "yearFormat", //$NON-NLS-1$
        CoreResources.core_property_year_format,
        dateCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        yearFormat.setComboValues(
            new String []
            {
                "99",  //$NON-NLS-1$
                "1999",  //$NON-NLS-1$
                CoreResources.core_property_value_none
            }
        );
    }

    /**
     * Date time format
     */
    static final String datetimeCategory = CoreResources.core_property_category_date_time_format;

    /**
     * Four choices: date then time, time then date, date only, time only.
     */
    public static final PropertyIdentifier dateTimeOrder = new PropertyIdentifier(
        "dateTimeOrder", //$NON-NLS-1$
        CoreResources.core_property_date_time_order,
        datetimeCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        dateTimeOrder.setComboValues(
            new String []
            {
                CoreResources.core_property_value_date_time,
                CoreResources.core_property_value_time_date,
                CoreResources.core_property_value_date,
                CoreResources.core_property_value_time
            }
        );
    }

    /**
     * Plain text separator between the date and time parts.
     */
    public static final PropertyIdentifier dateTimeSeparator = new PropertyIdentifier(
        "dateTimeSeparator", //$NON-NLS-1$
        CoreResources.core_property_date_time_separator,
        datetimeCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * ComboCustom_Type whose choices are DateFormatProperties objects built in the next block.
     */
    public static final PropertyIdentifier dateFormat = new PropertyIdentifier(
        "dateFormat", //$NON-NLS-1$
        CoreResources.core_property_date_format,
        dateCategory,
        IPropertyIdentifier.PropertyType.ComboCustom_Type);
    /**
     * Builds the date presets: long and short system defaults first, then each custom date pattern
     * that parses, for between two and ten entries.
     */
    static
        {
            java.util.ArrayList< DateFormatProperties > dateFormats = new java.util.ArrayList<>();
            DateFormatProperties format;
            SimpleDateFormat[] unboundDateFormat;
            // Flag value 1 is passed to every DateFormatProperties in this list. The time list
            // uses 2 and the date-time list uses 3.
            final int DATE_FORMAT_FLAG = 1;

            // The long default entry is reset, marked as system default, and given the long-date
            // system default type value.
            format = new DateFormatProperties( DATE_FORMAT_FLAG, CoreResources.core_property_value_format_system_long_default );
            format.setAllValuesNull();
            format.setValue( useSystemDefault, Boolean.TRUE );
            format.setValue( systemDefaultType, DateSystemDefaultType.useLongDate.value() );
            dateFormats.add( format );

            // Same as the long entry except that it uses the short-date system default type value.
            format = new DateFormatProperties( DATE_FORMAT_FLAG, CoreResources.core_property_value_format_system_short_default );
            format.setAllValuesNull();
            format.setValue( useSystemDefault, Boolean.TRUE );
            format.setValue( systemDefaultType, DateSystemDefaultType.useShortDate.value() );
            dateFormats.add( format );

            // Eight custom date pattern slots, filled by createSimpleDateFormat, which returns
            // null for a null or invalid pattern.
            unboundDateFormat = new SimpleDateFormat[8];
            unboundDateFormat[0] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_1 );
            unboundDateFormat[1] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_2 );
            unboundDateFormat[2] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_3 );
            unboundDateFormat[3] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_4 );
            unboundDateFormat[4] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_5 );
            unboundDateFormat[5] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_6 );
            unboundDateFormat[6] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_7 );
            unboundDateFormat[7] = createSimpleDateFormat( CoreResources.core_property_value_date_format_custom_8 );
            // Only patterns that parsed are added, in slot order.
            for (SimpleDateFormat i : unboundDateFormat) {
                if (i != null) {
                    format = new DateFormatProperties( DATE_FORMAT_FLAG, i );
                    dateFormats.add( format );
                }
            }

            // The identifier receives a fresh Object array copied from the list.
            dateFormat.setComboValues( dateFormats.toArray() );
        }

    /**
     * Filed under the time category, not the date category.
     */
    public static final PropertyIdentifier timeFormat = new PropertyIdentifier(
        "timeFormat", //$NON-NLS-1$
        CoreResources.core_property_time_format,
        timeCategory,
        IPropertyIdentifier.PropertyType.ComboCustom_Type);
    /**
     * The time list has one system default entry followed by up to two custom patterns, between
     * one and three entries.
     */
    static
        {
            java.util.ArrayList< DateFormatProperties > timeFormats = new java.util.ArrayList<>();
            DateFormatProperties format;
            SimpleDateFormat[] unboundTimeFormat;
            // Flag value 2 marks each entry of this list when passed to DateFormatProperties.
            final int TIME_FORMAT_FLAG = 2;

            // There is only one system default entry here, and it does not set systemDefaultType.
            format = new DateFormatProperties( TIME_FORMAT_FLAG, CoreResources.core_property_value_format_system_default );
            format.setAllValuesNull();
            format.setValue( useSystemDefault, Boolean.TRUE );
            timeFormats.add( format );

            // Two custom time pattern slots. Invalid or null ones are skipped below.
            unboundTimeFormat = new SimpleDateFormat[2];
            unboundTimeFormat[0] = createSimpleDateFormat( CoreResources.core_property_value_time_format_custom_1 );
            unboundTimeFormat[1] = createSimpleDateFormat( CoreResources.core_property_value_time_format_custom_2 );
            for (SimpleDateFormat i : unboundTimeFormat) {
                if (i != null) {
                    format = new DateFormatProperties( TIME_FORMAT_FLAG, i );
                    timeFormats.add( format );
                }
            }

            // The resulting array holds one to three entries.
            timeFormat.setComboValues( timeFormats.toArray() );
        }

    /**
     * Filed under the date-time category, with ComboCustom_Type choices built next.
     */
    public static final PropertyIdentifier dateTimeFormat = new PropertyIdentifier(
        "dateTimeFormat", //$NON-NLS-1$
        CoreResources.core_property_date_time_format,
        datetimeCategory,
        IPropertyIdentifier.PropertyType.ComboCustom_Type);
    /**
     * Has the same structure as the date block: long and short defaults followed by up to eight
     * custom date-time patterns.
     */
    static
        {
            java.util.ArrayList< DateFormatProperties > dateTimeFormats = new java.util.ArrayList<>();
            DateFormatProperties format;
            SimpleDateFormat[] unboundDateFormat;
            // The local is named like the date block's flag but holds 3, the value that marks
            // date-time entries.
            final int DATE_FORMAT_FLAG = 3;

            // The long and short default entries repeat the date block's setup with the date-time
            // flag.
            format = new DateFormatProperties( DATE_FORMAT_FLAG, CoreResources.core_property_value_format_system_long_default );
            format.setAllValuesNull();
            format.setValue( useSystemDefault, Boolean.TRUE );
            format.setValue( systemDefaultType, DateSystemDefaultType.useLongDate.value() );
            dateTimeFormats.add( format );

            format = new DateFormatProperties( DATE_FORMAT_FLAG, CoreResources.core_property_value_format_system_short_default );
            format.setAllValuesNull();
            format.setValue( useSystemDefault, Boolean.TRUE );
            format.setValue( systemDefaultType, DateSystemDefaultType.useShortDate.value() );
            dateTimeFormats.add( format );

            // Eight date-time pattern slots. Null results are dropped in the loop below.
            unboundDateFormat = new SimpleDateFormat[8];
            unboundDateFormat[0] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_1 );
            unboundDateFormat[1] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_2 );
            unboundDateFormat[2] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_3 );
            unboundDateFormat[3] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_4 );
            unboundDateFormat[4] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_5 );
            unboundDateFormat[5] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_6 );
            unboundDateFormat[6] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_7 );
            unboundDateFormat[7] = createSimpleDateFormat( CoreResources.core_property_value_date_time_format_custom_8 );
            for (SimpleDateFormat i : unboundDateFormat) {
                if (i != null) {
                    format = new DateFormatProperties( DATE_FORMAT_FLAG, i );
                    dateTimeFormats.add( format );
                }
            }

            // Two to ten entries, depending on how many custom patterns parse.
            dateTimeFormat.setComboValues( dateTimeFormats.toArray() );
        }


    /**
     * A general-category boolean declared apart from the line identifiers that follow.
     */
    public static final PropertyIdentifier enableExtendToBottomOfSection = new PropertyIdentifier(
        "enableExtendToBottomOfSection", //$NON-NLS-1$
        CoreResources.core_property_enable_extend_to_bottom_section,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);



    /**
     * Line category for colour, style, thickness and orientation.
     */
    static final String lineCategory = CoreResources.core_property_category_line;

    public static final PropertyIdentifier lineColor = new PropertyIdentifier(
            "lineColor", //$NON-NLS-1$
            CoreResources.core_property_line_color,
            lineCategory,
            IPropertyIdentifier.PropertyType.Color_Type);

    /**
     * Combo_Type2 with no choices assigned here.
     */
    public static final PropertyIdentifier lineStyle = new PropertyIdentifier(
            "lineStyle", //$NON-NLS-1$
            CoreResources.core_property_line_style,
            lineCategory,
            IPropertyIdentifier.PropertyType.Combo_Type2);

    /**
     * Eight thickness choices: a hairline, then half-point steps from 0.5 to 3.5.
     */
    public static final PropertyIdentifier lineThickness = new PropertyIdentifier(
            "lineThickness", //$NON-NLS-1$
            CoreResources.core_property_line_thickness,
            lineCategory,
            IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        lineThickness.setComboValues(
            new String []
            {
                CoreResources.core_property_value_hairline,
                CoreResources.core_property_value_0_5,
                CoreResources.core_property_value_1_0,
                CoreResources.core_property_value_1_5,
                CoreResources.core_property_value_2_0,
                CoreResources.core_property_value_2_5,
                CoreResources.core_property_value_3_0,
                CoreResources.core_property_value_3_5
            }
        );
    }

    /**
     * Two choices: horizontal, vertical.
     */
    public static final PropertyIdentifier lineOrientation = new PropertyIdentifier(
            "lineOrientation", //$NON-NLS-1$
            CoreResources.core_property_line_orientation,
            lineCategory,
            IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        lineOrientation.setComboValues(
            new String []
            {
                CoreResources.core_property_line_orientation_horizontal,
                CoreResources.core_property_line_orientation_vertical
            }
        );
    }

    /**
     * The internal name is "cornerRounding". It is filed under the border category although it is
     * declared among the line identifiers.
     */
    public static final PropertyIdentifier roundCorner = new PropertyIdentifier(
        "cornerRounding", //$NON-NLS-1$
        CoreResources.core_property_corner_rounding,
        borderCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * A border-category boolean.
     */
    public static final PropertyIdentifier alwaysCloseBorder = new PropertyIdentifier(
        "alwaysCloseBorder", //$NON-NLS-1$
        CoreResources.core_property_always_close_border,
        borderCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    // Picture Properties
    static final String pictureCategory = CoreResources.core_property_category_picture;

    /**
     * The four cropping values are Unit_Type in the picture category.
     */
    public static final PropertyIdentifier bottomCropping = new PropertyIdentifier(
        "bottomCropping", //$NON-NLS-1$
        CoreResources.core_property_cropping_bottom,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier topCropping = new PropertyIdentifier(
        "topCropping", //$NON-NLS-1$
        CoreResources.core_property_cropping_top,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier leftCropping = new PropertyIdentifier(
        "leftCropping", //$NON-NLS-1$
        CoreResources.core_property_cropping_left,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier rightCropping = new PropertyIdentifier(
        "rightCropping", //$NON-NLS-1$
        CoreResources.core_property_cropping_right,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * originalHeight and originalWidth are Unit_Type lengths next to the cropping values.
     */
    public static final PropertyIdentifier originalHeight = new PropertyIdentifier(
        "originalHeight", //$NON-NLS-1$
        CoreResources.core_property_original_height,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier originalWidth = new PropertyIdentifier(
        "originalWidth", //$NON-NLS-1$
        CoreResources.core_property_original_width,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * xScaling and yScaling are the only Percent_Type identifiers.
     */
    public static final PropertyIdentifier xScaling = new PropertyIdentifier(
        "xScaling", //$NON-NLS-1$
        CoreResources.core_property_scaling_x,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Percent_Type);

    public static final PropertyIdentifier yScaling = new PropertyIdentifier(
        "yScaling", //$NON-NLS-1$
        CoreResources.core_property_scaling_y,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Percent_Type);

    /**
     * Registered with an empty display label and the general category, so toString returns that
     * empty label.
     */
    public static final PropertyIdentifier pictureData = new PropertyIdentifier(
        "pictureData", //$NON-NLS-1$
        StringUtil.EMPTY_STRING,
        null,
        IPropertyIdentifier.PropertyType.Custom_Type);

    /**
     * Text_Type in the picture category.
     */
    public static final PropertyIdentifier graphicLocation = new PropertyIdentifier(
        "graphicLocation", //$NON-NLS-1$
        CoreResources.core_property_graphic_location,
        pictureCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // General properties used by various elements
    public static final PropertyIdentifier suppressEmbeddedFieldBlankLines = new PropertyIdentifier(
        "suppressEmbeddedFieldBlankLines", //$NON-NLS-1$
        CoreResources.core_property_suppress_embedded_field_blank_lines,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    // Table
    public static final PropertyIdentifier tableAlias = new PropertyIdentifier(
        "tableALias", //$NON-NLS-1$
        CoreResources.core_property_table_alias,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    /**
     * Text_Type in the general category. Like tableAlias, it has no choices.
     */
    public static final PropertyIdentifier tableQualifiedName = new PropertyIdentifier(
        "tableQualifiedName", //$NON-NLS-1$
        CoreResources.core_property_table_qualified_name,
        null,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Link
    public static final PropertyIdentifier linkType = new PropertyIdentifier(
        "linkOperator", //$NON-NLS-1$
        CoreResources.core_property_link_linkType,
        null,
        IPropertyIdentifier.PropertyType.Combo_Type);
    /**
     * Attaches six comparison operators to linkType, whose internal name is "linkOperator": equal,
     * not equal, greater than, greater or equal, less than, less or equal.
     */
    static
    {
        linkType.setComboValues(
            new String []
            {
                CoreResources.core_property_link_equal,
                CoreResources.core_property_link_not_equal,
                CoreResources.core_property_link_greater_than,
                CoreResources.core_property_link_greater_or_equal,
                CoreResources.core_property_link_less_than,
                CoreResources.core_property_link_less_or_equal
            }
        );
    }

    /**
     * The internal name is "joinOperator". It has four join kinds: inner, left outer, right outer,
     * full outer.
     */
    public static final PropertyIdentifier joinOperatorType = new PropertyIdentifier(
        "joinOperator", //$NON-NLS-1$
        CoreResources.core_property_join_operator_type,
        null,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        joinOperatorType.setComboValues(
            new String []
            {
                CoreResources.core_property_join_operator_type_inner,
                CoreResources.core_property_join_operator_type_left_outer,
                CoreResources.core_property_join_operator_type_right_outer,
                CoreResources.core_property_join_operator_type_full_outer
            }
        );
    }

    /**
     * Four enforcement choices: not enforced, from, to, both.
     */
    public static final PropertyIdentifier joinEnforcement = new PropertyIdentifier(
        "joinEnforcement", //$NON-NLS-1$
        CoreResources.core_property_join_enforcement,
        null,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        joinEnforcement.setComboValues(
            new String []
            {
                CoreResources.core_property_join_enforcement_not_enforced,
                CoreResources.core_property_join_enforcement_from,
                CoreResources.core_property_join_enforcement_to,
                CoreResources.core_property_join_enforcement_both
            }
        );
    }

    // Chart Style Properties
    static final String chartStyleCategory = CoreResources.core_property_category_chart_style;

    /**
     * Combo_Type whose choices come from ChartElement.ChartTypes.getLabels().
     */
    public static final PropertyIdentifier chartType = new PropertyIdentifier(
        "chartType", //$NON-NLS-1$
        CoreResources.core_property_chart_type,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
        {
            // The array is whatever getLabels returns, stored as the reference it returns.
            chartType.setComboValues( ChartElement.ChartTypes.getLabels() );
        }

    /**
     * Field_Type in the general category rather than the chart style category.
     */
    public static final PropertyIdentifier chartLabelField = new PropertyIdentifier(
        "chartLabelField", //$NON-NLS-1$
        CoreResources.core_property_chart_field,
        null,
        IPropertyIdentifier.PropertyType.Field_Type);

    /**
     * chartGroupType and chartSubtype are Custom_Type and are both in the single-edit set.
     */
    public static final PropertyIdentifier chartGroupType = new PropertyIdentifier(
        "chartGroupType", //$NON-NLS-1$
        CoreResources.core_property_chart_group_type,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    public static final PropertyIdentifier chartSubtype = new PropertyIdentifier(
        "chartSubtype", //$NON-NLS-1$
        CoreResources.core_property_chart_style_subtype,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Custom_Type);

    /**
     * Two orientation choices: horizontal first, vertical second.
     */
    public static final PropertyIdentifier chartOrientation = new PropertyIdentifier(
        "chartOrientation", //$NON-NLS-1$
        CoreResources.core_property_chart_style_orientation,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        chartOrientation.setComboValues(
            new String []
            {
                CoreResources.core_property_chart_style_orientation_horizontal,
                CoreResources.core_property_chart_style_orientation_vertical
            });
    }

    /**
     * chartEnableDepthEffect and chartEnableMarkers are chart style booleans.
     */
    public static final PropertyIdentifier chartEnableDepthEffect = new PropertyIdentifier(
        "chartEnableDepthEffect", //$NON-NLS-1$
        CoreResources.core_property_chart_style_enable_depth_effect,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier chartEnableMarkers = new PropertyIdentifier(
        "chartEnableMarkers", //$NON-NLS-1$
        CoreResources.core_property_chart_style_enable_markers,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    // Chart Title Text
    static final String chartTitleCategory = CoreResources.core_property_chart_title;

    /**
     * Each chart title, subtitle, footnote and axis title text gets its own one-member category.
     */
    public static final PropertyIdentifier chartTitleText = new PropertyIdentifier(
        "chartTitleText", //$NON-NLS-1$
        CoreResources.core_property_chart_title_text,
        chartTitleCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Chart Subtitle
    static final String chartSubtitleCategory = CoreResources.core_property_chart_subtitle;

    /**
     * Text_Type alone in the subtitle category.
     */
    public static final PropertyIdentifier chartSubtitleText = new PropertyIdentifier(
        "chartSubtitleText", //$NON-NLS-1$
        CoreResources.core_property_chart_subtitle_text,
        chartSubtitleCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Chart Footnote
    static final String chartFootnoteCategory = CoreResources.core_property_chart_footnote;

    /**
     * Text_Type alone in the footnote category.
     */
    public static final PropertyIdentifier chartFootnoteText = new PropertyIdentifier(
        "chartFootnoteText", //$NON-NLS-1$
        CoreResources.core_property_chart_footnote_text,
        chartFootnoteCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Chart Category Title Text
    static final String chartCategoryTitleCategory = CoreResources.core_property_chart_category_title;

    /**
     * The internal name is "chartGroupTitleText", although the field and label key refer to the
     * category title.
     */
    public static final PropertyIdentifier chartCategoryTitleText = new PropertyIdentifier(
        "chartGroupTitleText", //$NON-NLS-1$
        CoreResources.core_property_chart_category_title_text,
        chartCategoryTitleCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Chart Data Title Text
    static final String chartDataTitleCategory = CoreResources.core_property_chart_data_title;

    /**
     * Text_Type alone in the data title category.
     */
    public static final PropertyIdentifier chartDataTitleText = new PropertyIdentifier(
        "chartDataTitleText", //$NON-NLS-1$
        CoreResources.core_property_chart_data_title_text,
        chartDataTitleCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Chart Series Title Text
    static final String chartSeriesTitleCategory = CoreResources.core_property_chart_series_title;

    /**
     * The internal name is "chartSeriesTitleFontName", while the field and label key refer to the
     * series title text.
     */
    public static final PropertyIdentifier chartSeriesTitleText = new PropertyIdentifier(
        "chartSeriesTitleFontName", //$NON-NLS-1$
        CoreResources.core_property_chart_series_title_text,
        chartSeriesTitleCategory,
        IPropertyIdentifier.PropertyType.Text_Type);

    // Show Chart Legend
    public static final PropertyIdentifier showChartLegend = new PropertyIdentifier(
        "showChartLegend", //$NON-NLS-1$
        CoreResources.core_property_chart_show_legend,
        chartStyleCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    // Chart Grid Lines
    static final String chartGridLinesCategory = CoreResources.core_property_category_chart_grid_lines;

    /**
     * The three grid-line identifiers are Combo_Type2 with no choices assigned here.
     */
    public static final PropertyIdentifier chartDataGridLine = new PropertyIdentifier(
        "chartDataGridLine", //$NON-NLS-1$
        CoreResources.core_property_chart_gridline_data_axis,
        chartGridLinesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    public static final PropertyIdentifier chartGroupGridLine = new PropertyIdentifier(
        "chartGroupGridLine", //$NON-NLS-1$
        CoreResources.core_property_chart_gridline_group_axis,
        chartGridLinesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    public static final PropertyIdentifier chartSeriesGridLine = new PropertyIdentifier(
        "chartSeriesGridLine", //$NON-NLS-1$
        CoreResources.core_property_chart_gridline_series_axis,
        chartGridLinesCategory,
        IPropertyIdentifier.PropertyType.Combo_Type2);

    // Chart Data Axis
    static final String chartAxisCategory = CoreResources.core_property_chart_data_axis;

    /**
     * A boolean next to the Float_Type minimum and maximum.
     */
    public static final PropertyIdentifier chartDataAxisAutoRange = new PropertyIdentifier(
        "chartDataAxisAutoRange", //$NON-NLS-1$
        CoreResources.core_property_chart_data_axis_auto_range,
        chartAxisCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * chartDataAxisMinValue and chartDataAxisMaxValue are Float_Type.
     */
    public static final PropertyIdentifier chartDataAxisMinValue = new PropertyIdentifier(
        "chartDataAxisMinValue", //$NON-NLS-1$
        CoreResources.core_property_chart_data_axis_min_value,
        chartAxisCategory,
        IPropertyIdentifier.PropertyType.Float_Type);

    public static final PropertyIdentifier chartDataAxisMaxValue = new PropertyIdentifier(
        "chartDataAxisMaxValue", //$NON-NLS-1$
        CoreResources.core_property_chart_data_axis_max_value,
        chartAxisCategory,
        IPropertyIdentifier.PropertyType.Float_Type);

    /**
     * Built by the helper with the custom entry included, giving thirteen choices under the
     * internal name "chartDataAxisNumberFormattrue". chartAxisCategory is declared above, so the
     * helper reads an assigned category.
     */
    public static final PropertyIdentifier chartDataAxisNumberFormatCustom = createChartDataNumFormatDescriptor( true);
    /**
     * The same helper without the custom entry gives twelve choices under the internal name
     * "chartDataAxisNumberFormatfalse".
     */
    public static final PropertyIdentifier chartDataAxisNumberFormat = createChartDataNumFormatDescriptor( false);

    // ***** Crosstab properties
    static final String crossTabCategory = CoreResources.core_property_category_crosstab;
    /**
     * Crosstab settings are split into a general, a columns and a rows category.
     */
    static final String crossTabColumnsCategory = CoreResources.core_property_category_crosstab_columns;
    static final String crossTabRowsCategory = CoreResources.core_property_category_crosstab_rows;

    /**
     * Two choices: horizontal, vertical.
     */
    public static final PropertyIdentifier summarizedFieldDirection = new PropertyIdentifier(
        "summarizedFieldDirection", //$NON-NLS-1$
        CoreResources.core_property_crosstab_summarized_field_direction,
        crossTabCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        summarizedFieldDirection.setComboValues(
            new String []
            {
                CoreResources.core_property_crosstab_summarized_field_direction_horizontal,
                CoreResources.core_property_crosstab_summarized_field_direction_vertical
            }
        );
    }

    /**
     * Row indenting is a boolean flag plus a Unit_Type width, both in the rows category.
     */
    public static final PropertyIdentifier indentRowLabels = new PropertyIdentifier(
        "indentRowLabels", //$NON-NLS-1$
        CoreResources.core_property_crosstab_indent_row_labels,
        crossTabRowsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier rowLabelIndentWidth = new PropertyIdentifier(
        "rowLabelIndentWidth", //$NON-NLS-1$
        CoreResources.core_property_crosstab_row_label_indent_width,
        crossTabRowsCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * The column counterparts are a boolean flag plus a Unit_Type height in the columns category.
     */
    public static final PropertyIdentifier indentColumnLabels = new PropertyIdentifier(
        "indentColumnLabels", //$NON-NLS-1$
        CoreResources.core_property_crosstab_indent_column_labels,
        crossTabColumnsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier columnLabelIndentHeight = new PropertyIdentifier(
        "columnLabelIndentHeight", //$NON-NLS-1$
        CoreResources.core_property_crosstab_column_label_indent_height,
        crossTabColumnsCategory,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * showCellMargins and showGridlines are booleans in the general crosstab category.
     */
    public static final PropertyIdentifier showCellMargins = new PropertyIdentifier(
        "showCellMargins", //$NON-NLS-1$
        CoreResources.core_property_crosstab_show_cell_margins,
        crossTabCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier showGridlines = new PropertyIdentifier(
        "showGridlines", //$NON-NLS-1$
        CoreResources.core_property_crosstab_show_gridlines,
        crossTabCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Rows-category boolean. keepColumnsTogether and columnTotalsOnTop below are the column-side
     * flags.
     */
    public static final PropertyIdentifier repeatRowLabels = new PropertyIdentifier(
        "repeatRowLabels", //$NON-NLS-1$
        CoreResources.core_property_crosstab_repeat_row_labels,
        crossTabRowsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier keepColumnsTogether = new PropertyIdentifier(
        "keepColumnsTogether", //$NON-NLS-1$
        CoreResources.core_property_crosstab_keep_columns_together,
        crossTabColumnsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier columnTotalsOnTop = new PropertyIdentifier(
        "columnTotalsOnTop", //$NON-NLS-1$
        CoreResources.core_property_crosstab_column_totals_on_top,
        crossTabColumnsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Rows-category boolean.
     */
    public static final PropertyIdentifier rowTotalsOnLeft = new PropertyIdentifier(
        "rowTotalsOnLeft", //$NON-NLS-1$
        CoreResources.core_property_crosstab_row_totals_on_left,
        crossTabRowsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * Reuses the width label key of posWidth but goes to the general category, as
     * crosstabRowHeight does with the height label key.
     */
    public static final PropertyIdentifier crosstabColumnWidth = new PropertyIdentifier(
        "crosstabColumnWidth", //$NON-NLS-1$
        CoreResources.core_property_width,
        null,
        IPropertyIdentifier.PropertyType.Unit_Type);

    public static final PropertyIdentifier crosstabRowHeight = new PropertyIdentifier(
        "crosstabRowHeight", //$NON-NLS-1$
        CoreResources.core_property_height,
        null,
        IPropertyIdentifier.PropertyType.Unit_Type);

    /**
     * The four suppress flags alternate between the rows and columns categories according to which
     * axis they name.
     */
    public static final PropertyIdentifier suppressEmptyRows = new PropertyIdentifier(
        "suppressEmptyRows", //$NON-NLS-1$
        CoreResources.core_property_crosstab_suppress_empty_rows,
        crossTabRowsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier suppressEmptyColumns = new PropertyIdentifier(
        "suppressEmptyColumns", //$NON-NLS-1$
        CoreResources.core_property_crosstab_suppress_empty_columns,
        crossTabColumnsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier suppressRowGrandTotals = new PropertyIdentifier(
        "suppressRowGrandTotals", //$NON-NLS-1$
        CoreResources.core_property_crosstab_suppress_row_grand_totals,
        crossTabRowsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    public static final PropertyIdentifier suppressColumnGrandTotals = new PropertyIdentifier(
        "suppressColumnGrandTotals", //$NON-NLS-1$
        CoreResources.core_property_crosstab_suppress_column_grand_totals,
        crossTabColumnsCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * showSummaryLabels is a boolean in the general crosstab category.
     */
    public static final PropertyIdentifier showSummaryLabels = new PropertyIdentifier(
        "showSummaryLabels", //$NON-NLS-1$
        CoreResources.core_property_crosstab_show_summary_labels,
        crossTabCategory,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * suppressSubtotal and suppressLabel are general-category booleans.
     */
    public static final PropertyIdentifier suppressSubtotal = new PropertyIdentifier(
        "suppressSubtotal", //$NON-NLS-1$
        CoreResources.core_property_crosstab_suppress_subtotal,
        null,
        IPropertyIdentifier.PropertyType.Boolean_Type);

    /**
     * PropertyType here is the same nested type as IPropertyIdentifier.PropertyType, reached
     * through the implemented interface.
     */
    public static final PropertyIdentifier suppressLabel = new PropertyIdentifier(
        "suppressLabel", //$NON-NLS-1$
        CoreResources.core_property_crosstab_suppress_label,
        null,
        PropertyType.Boolean_Type);

    /**
     * The internal name begins with an upper-case letter, "AliasForFormulas".
     */
    public static final PropertyIdentifier aliasForFormulas = new PropertyIdentifier(
        "AliasForFormulas", //$NON-NLS-1$
        CoreResources.core_property_crosstab_alias_for_formulas,
        null,
        IPropertyIdentifier.PropertyType.Text_Type );

    /**
     * A crosstab identifier filed under summary options. It has two choices: row first, column
     * second.
     */
    public static final PropertyIdentifier percentageFrom = new PropertyIdentifier(
        "percentageFrom", //$NON-NLS-1$
        CoreResources.core_property_crosstab_percentage_from,
        summaryOptionsCategory,
        IPropertyIdentifier.PropertyType.Combo_Type);
    static
    {
        percentageFrom.setComboValues(
            new String []
            {
                CoreResources.core_property_crosstab_row,
                CoreResources.core_property_crosstab_column
            }
        );
    }

    /**
     * recordSorting and dataFiltering are Field_Type identifiers with empty display labels in the
     * general category.
     */
    public static final PropertyIdentifier recordSorting = new PropertyIdentifier(
        "recordSorting", //$NON-NLS-1$
        StringUtil.EMPTY_STRING,
        null,
        PropertyIdentifier.PropertyType.Field_Type);

    /**
     * Field_Type, so getComboValues may return null for it without tripping the assertion.
     */
    public static final PropertyIdentifier dataFiltering = new PropertyIdentifier(
        "dataFiltering", //$NON-NLS-1$
        StringUtil.EMPTY_STRING,
        null,
        PropertyIdentifier.PropertyType.Field_Type);

    // ***** Formatting Expert properties
    public static final PropertyIdentifier formattingExpertFields = new PropertyIdentifier(
        "formattingExpertFields", //$NON-NLS-1$
        StringUtil.EMPTY_STRING,
        null,
        PropertyIdentifier.PropertyType.Field_Type);

    // ***** Parameter properties
    public static final PropertyIdentifier promptValueDescriptionFields = new PropertyIdentifier(
        "promptValueDescriptionFields", //$NON-NLS-1$
        StringUtil.EMPTY_STRING,
        null,
        PropertyIdentifier.PropertyType.Field_Type);

    /**
     * Reuses the general name label key but sits in the parameter options category. It is one of
     * the single-edit entries.
     */
    public static final PropertyIdentifier parameterName = new PropertyIdentifier(
        "parameterName", //$NON-NLS-1$
        CoreResources.core_property_name,
        parameterPropertiesCategory,
        IPropertyIdentifier.PropertyType.Text_Type);


    /**
     * The initializer value is always replaced in the constructor by the type passed in.
     */
    private PropertyType valueType = PropertyType.Text_Type;
    /**
     * Set once by the constructor. It is the value hashed by hashCode and returned by
     * getInternalName.
     */
    private String internalName;
    /**
     * The localized label, also returned by toString.
     */
    private String displayName;
    /**
     * Never null after construction, because a null argument is replaced by miscCategory.
     */
    private String category;
    /**
     * Assigned only through the private setter, so it is set by this class's static blocks and
     * stays null for identifiers that no block touches, including those made by create.
     */
    private Object[] comboValues;

    /**
     * Returns a DecimalFormat for the pattern, or null when the pattern is null or rejected by the
     * DecimalFormat constructor.
     */
    private static DecimalFormat createDecimalFormat( final String pattern )
    {
        DecimalFormat format;
        try
        {
            // The null check means a null resource string yields null without reaching the
            // constructor.
            format = ( pattern == null ) ? null : new DecimalFormat( pattern );
        }
        catch( final IllegalArgumentException ex )
        {
            format = null;
            // An invalid pattern is reported on standard error and turned into a null result, so
            // class initialization continues and the caller drops that preset.
            System.err.println( "Invalid numeric pattern: " + pattern );
        }
        return format;
    }
    /**
     * The date counterpart of createDecimalFormat. Null or invalid patterns give null, and invalid
     * ones are reported on standard error.
     */
    private static SimpleDateFormat createSimpleDateFormat( final String pattern )
    {
        SimpleDateFormat format;
        try
        {
            // IllegalArgumentException from SimpleDateFormat is caught below. Other exceptions are
            // not caught.
            format = ( pattern == null ) ? null : new SimpleDateFormat( pattern );
        }
        catch( final IllegalArgumentException ex )
        {
            format = null;
            System.err.println( "Invalid date pattern: " + pattern );
        }
        return format;
    }

    /**
     * Gives the four border sides the same category and Combo_Type2. It goes through the
     * registering constructor, so the sides are registered like the other constants.
     */
    private final static PropertyIdentifier createBorderLineStyle( final String idName, final String dispName )
    {
        return new PropertyIdentifier( idName, dispName, borderCategory, PropertyType.Combo_Type2 );
    }

    /**
     * Builds one of the two chart axis number format identifiers. Its internal name is the base
     * name with "true" or "false" appended, and the choices are built in a fixed order.
     */
    private static PropertyIdentifier createChartDataNumFormatDescriptor( boolean includeCustom)
    {
        // Boolean.valueOf(includeCustom).toString() yields "true" or "false", which keeps the two
        // internal names, and so their hash codes, apart.
        PropertyIdentifier pid = new PropertyIdentifier( "chartDataAxisNumberFormat" + Boolean.valueOf( includeCustom).toString(), //$NON-NLS-1$
            CoreResources.core_property_chart_data_axis_number_format,
            chartAxisCategory,
            IPropertyIdentifier.PropertyType.Combo_Type);

        // Twelve fixed choices: three plain number formats, two currency, three percent, then
        // thousands and millions for plain numbers and currency.
        ArrayList<String> comboValues = new ArrayList<>();
        comboValues.add(CoreResources.core_property_chart_data_axis_format_number_no_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_number_one_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_number_two_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_currency_no_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_currency_two_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_percent_no_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_percent_one_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_percent_two_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_number_thousands_no_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_number_millions_no_decimal);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_currency_thousands);
        comboValues.add(CoreResources.core_property_chart_data_axis_format_currency_millions);
        // Only the custom variant appends the thirteenth choice, at position 12.
        if( includeCustom)
        {
            comboValues.add(CoreResources.core_property_chart_data_axis_format_custom);
        }
        // The list becomes an Object array, so the identifier holds a snapshot of these labels.
        pid.setComboValues( comboValues.toArray());

        return pid;
    }


    /**
     * Public factory for identifiers outside the built-in catalogue. It passes false, so the
     * result is not registered with PropertySorter. Because the setter is private, its choices
     * stay null.
     */
    public static PropertyIdentifier create(String idName, String dispName, String cat, PropertyType type)
    {
        return new PropertyIdentifier( idName, dispName, cat, type, false );
    }

    /**
     * The single point where fields are set. A null category becomes miscCategory, and
     * registration happens only when doRegister is true.
     */
    private PropertyIdentifier(String idName, String dispName, String cat, PropertyType type, boolean doRegister)
    {
        this.internalName = idName;
        this.displayName = dispName;
        this.category = cat;
        // For example, author passes null and ends up with the general category string.
        if( this.category == null ) this.category = miscCategory;
        this.valueType = type;
        // Registration happens while the class is still being initialized, one call per constant
        // in declaration order, before PropertySorter.initialize runs at the end.
        if (doRegister) PropertySorter.pidCreated(this);
    }

    /**
     * Used by every constant in this class, so each of them is registered.
     */
    private PropertyIdentifier(String idName, String dispName, String cat, PropertyType type)
    {
        this(idName,dispName,cat,type,true);
    }

    /**
     * Hashes only the internal name. Because equality is by reference, the hash only spreads
     * instances across buckets and does not merge identifiers that share a name.
     */
    @Override
    public int hashCode()
    {
        return this.internalName.hashCode();
    }

    // implement IPropertyIdentifier
    public String getCategory()
    {
        // Returns the category fixed at construction, never null.
        return this.category;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public PropertyType getValueType()
    {
        return this.valueType;
    }

    /**
     * For any type other than Field_Type, it asserts that choices were set. The assertion is
     * checked only when assertions are enabled, and otherwise the method may return null.
     */
    public Object[] getComboValues()
    {
        if( this.getValueType() != PropertyType.Field_Type )
        {
            // Text, boolean and Combo_Type2 identifiers that no block gave choices fail this
            // assertion when assertions are enabled.
            assert comboValues != null;
        }
        // Returns the stored array itself, not a copy, so changes made by a caller are seen by
        // every user of the shared constant.
        return comboValues;
    }

    /**
     * Private, so only the static blocks and helpers in this class assign choices, and each one
     * runs once during class initialization.
     */
    private void setComboValues( Object[] comboValues )
    {
        this.comboValues = comboValues;
    }

    public String getInternalName()
    {
        return this.internalName;
    }

    /**
     * Returns the display label, which can be empty, as for pictureData.
     */
    @Override
    public String toString()
    {
        return getDisplayName();
    }

    /**
     * True only for the exact instances added to the set below. A null argument gives false, as
     * HashSet.contains allows null.
     */
    public static boolean isSingleEditProperty(PropertyIdentifier id)
    {
        return singleEditProperties.contains(id);
    }

    /**
     * Declared after every constant, so when the block below runs all the identifiers it adds are
     * already assigned and no null is stored.
     */
    private static final Set<PropertyIdentifier> singleEditProperties = new HashSet<>();
    /**
     * Groups the single-edit identifiers by feature: format page, chart, parameter, subreport,
     * summary and running total, including all eight running-total condition identifiers.
     */
    static
    {
        // Format Page
        singleEditProperties.add( name );
        singleEditProperties.add( groupCustomGrouping );
        singleEditProperties.add( headerName );
        singleEditProperties.add( footerName );
        singleEditProperties.add( hierarchyParent );
        singleEditProperties.add( hierarchyIndent );

        // Chart
        singleEditProperties.add( chartSubtype );
        singleEditProperties.add( chartGroupType );

        // Parameter
        singleEditProperties.add( parameterName );
        singleEditProperties.add( parameterPickList );

        // Subreport
        singleEditProperties.add( subreportName );
        singleEditProperties.add( subreportLinks );

        // Summary
        singleEditProperties.add( summaryEnablePercentageOf );
        singleEditProperties.add( summaryOperation );
        singleEditProperties.add( summaryOperationNParameter );
        singleEditProperties.add( summaryOperationPParameter );
        singleEditProperties.add( summaryPercentageOf );
        singleEditProperties.add( summarySecondarySummarizedField );

        // Running Total
        singleEditProperties.add( runningTotalEvaluateConditionOnChangeOfField );
        singleEditProperties.add( runningTotalEvaluateConditionOnChangeOfGroup );
        singleEditProperties.add( runningTotalEvaluateConditionType );
        singleEditProperties.add( runningTotalEvaluateConditionUseFormula );
        singleEditProperties.add( runningTotalResetConditionOnChangeOfField );
        singleEditProperties.add( runningTotalResetConditionOnChangeOfGroup );
        singleEditProperties.add( runningTotalResetConditionType );
        singleEditProperties.add( runningTotalResetConditionUseFormula );
    }

    /**
     * This block comes last, so PropertySorter.initialize runs only after every registering
     * constructor call above has finished.
     */
    static
    {
        PropertySorter.initialize();
    }

    /**
     * Calendar type
     */
    public static class CalendarType
    {
        /**
         * Twelve calendar labels in a fixed order.
         */
        public static final String[] strings = {
            CoreResources.core_property_value_calendar_gregorianArabicCalendar,
            CoreResources.core_property_value_calendar_gregorianCalendar,
            CoreResources.core_property_value_calendar_gregorianMEFrenchCalendar,
            CoreResources.core_property_value_calendar_gregorianUSCalendar,
            CoreResources.core_property_value_calendar_gregorianXlitEnglishCalendar,
            CoreResources.core_property_value_calendar_gregorianXlitFrenchCalendar,
            CoreResources.core_property_value_calendar_hebrewCalendar,
            CoreResources.core_property_value_calendar_hijriCalendar,
            CoreResources.core_property_value_calendar_japaneseCalendar,
            CoreResources.core_property_value_calendar_koreanCalendar,
            CoreResources.core_property_value_calendar_taiwaneseCalendar,
            CoreResources.core_property_value_calendar_thaiCalendar
        };

        /**
         * Lists the calendar enum values in the same order as strings, so the label at an index
         * names the value at that index. For example, index 8 pairs the Japanese label with
         * DateCalendarType.japaneseCalendar.
         */
        public static final DateCalendarType[] values = {
            DateCalendarType.gregorianArabicCalendar,
            DateCalendarType.gregorianCalendar,
            DateCalendarType.gregorianMEFrenchCalendar,
            DateCalendarType.gregorianUSCalendar,
            DateCalendarType.gregorianXlitEnglishCalendar,
            DateCalendarType.gregorianXlitFrenchCalendar,
            DateCalendarType.hebrewCalendar,
            DateCalendarType.hijriCalendar,
            DateCalendarType.japaneseCalendar,
            DateCalendarType.koreanCalendar,
            DateCalendarType.taiwaneseCalendar,
            DateCalendarType.thaiCalendar
        };
    }

}
