/*
 * Keeps a fixed display order for property identifiers and their categories, along with a lookup
 * from internal name to identifier, in static maps shared across the package. initialize gives
 * each entry of a hard-coded array its position as its sort index. pidCreated adds any other
 * identifier or category at LAST_INDEX and records the identifier under its internal name.
 * compareCategories and compareProperties turn those indexes into comparator results through
 * compareIndexes, so a key never registered sorts after everything that was. Whichever of
 * initialize and pidCreated runs first, a key listed in the array ends with its array position:
 * initialize overwrites existing keys, and pidCreated never replaces a key already present.
 */
package com.torvevia.crystalreports.designer.core.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every member is static and the maps are only added to, never cleared, so registrations last as
 * long as the class is loaded.
 */
public final class PropertySorter
{
    /**
     * Index given to PropertyIdentifiers and categories that are not in the
     * built-in ordering, so that they sort last.
     */
    private static final Integer LAST_INDEX = Integer.MAX_VALUE;

    /**
     * Mapping from PropertyIdentifiers and categories to their sort index.
     */
    private static final HashMap<Object, Integer> INTERNAL_MAP = new HashMap<Object, Integer>();

    /**
     * Mapping from internal names to PropertyIdentifiers.
     */
    private static final HashMap<String, PropertyIdentifier> NAME_MAP = new HashMap<String, PropertyIdentifier>();

    /**
     * Assigns indexes to all built-in PropertyIdentifiers and Categories.
     */
    static final void initialize()
    {
        //
        // Assign indexes for built-in property identifiers and categories.
        //
        Object[] idsAndCategories = {

        // Chart categories.
                PropertyIdentifier.chartStyleCategory,
                PropertyIdentifier.chartType, PropertyIdentifier.chartSubtype,
                PropertyIdentifier.chartOrientation,
                PropertyIdentifier.chartEnableDepthEffect,
                PropertyIdentifier.chartEnableMarkers,
                PropertyIdentifier.chartGroupType,
                PropertyIdentifier.showChartLegend,
                PropertyIdentifier.chartGridLinesCategory,
                PropertyIdentifier.chartDataGridLine,
                PropertyIdentifier.chartGroupGridLine,
                PropertyIdentifier.chartSeriesGridLine,
                PropertyIdentifier.chartAxisCategory,
                PropertyIdentifier.chartDataAxisAutoRange,
                PropertyIdentifier.chartDataAxisMinValue,
                PropertyIdentifier.chartDataAxisMaxValue,
                PropertyIdentifier.chartTitleCategory,
                PropertyIdentifier.chartTitleText,
                PropertyIdentifier.chartSubtitleCategory,
                PropertyIdentifier.chartSubtitleText,
                PropertyIdentifier.chartFootnoteCategory,
                PropertyIdentifier.chartFootnoteText,
                PropertyIdentifier.chartCategoryTitleCategory,
                PropertyIdentifier.chartCategoryTitleText,
                PropertyIdentifier.chartDataTitleCategory,
                PropertyIdentifier.chartDataTitleText,
                PropertyIdentifier.chartSeriesTitleCategory,
                PropertyIdentifier.chartSeriesTitleText,
                PropertyIdentifier.chartDataAxisNumberFormat,
                PropertyIdentifier.chartDataAxisNumberFormatCustom,

                // Cross tab categories.
                PropertyIdentifier.crossTabCategory,
                PropertyIdentifier.summarizedFieldDirection,
                PropertyIdentifier.showSummaryLabels,
                PropertyIdentifier.showGridlines,
                PropertyIdentifier.showCellMargins,
                PropertyIdentifier.crossTabColumnsCategory,
                PropertyIdentifier.columnTotalsOnTop,
                PropertyIdentifier.suppressEmptyColumns,
                PropertyIdentifier.suppressColumnGrandTotals,
                PropertyIdentifier.keepColumnsTogether,
                PropertyIdentifier.indentColumnLabels,
                PropertyIdentifier.columnLabelIndentHeight,
                PropertyIdentifier.crossTabRowsCategory,
                PropertyIdentifier.rowTotalsOnLeft,
                PropertyIdentifier.suppressEmptyRows,
                PropertyIdentifier.suppressRowGrandTotals,
                PropertyIdentifier.repeatRowLabels,
                PropertyIdentifier.indentRowLabels,
                PropertyIdentifier.rowLabelIndentWidth,

                // Boolean
                PropertyIdentifier.booleanCategory,
                PropertyIdentifier.booleanOutputFormat,

                // Numeric and currency fields.
                PropertyIdentifier.numberCategory,
                PropertyIdentifier.numericFormat,
                PropertyIdentifier.numericPercentageFormat,
                PropertyIdentifier.fieldClipping,
                PropertyIdentifier.currencyPosition,
                PropertyIdentifier.currencyPosition_NoCurrency,
                PropertyIdentifier.currencyPosition_NoNegative,
                PropertyIdentifier.currencyPosition_LeadingNegative,
                PropertyIdentifier.currencyPosition_TrailingNegative,
                PropertyIdentifier.currencyPosition_BracketNegative,
                PropertyIdentifier.currencySymbol,
                PropertyIdentifier.currencySymbolFormat,
                PropertyIdentifier.decimalSymbol,
                PropertyIdentifier.displayReverseSign,
                PropertyIdentifier.suppressIfZero,
                PropertyIdentifier.useLeadZero,
                PropertyIdentifier.nDecimalPlaces,
                PropertyIdentifier.negativeFormat,
                PropertyIdentifier.oneCurrencySymbolPerPage,
                PropertyIdentifier.roundingFormat,
                PropertyIdentifier.thousandsSeparator,
                PropertyIdentifier.thousandsSymbol,
                PropertyIdentifier.zeroValuesString,

                // Date time categories.
                PropertyIdentifier.datetimeCategory,
                PropertyIdentifier.dateTimeFormat,
                PropertyIdentifier.dateTimeOrder,
                PropertyIdentifier.dateTimeSeparator,
                PropertyIdentifier.dateCategory, PropertyIdentifier.dateFormat,
                PropertyIdentifier.calendarType,
                PropertyIdentifier.dateFirstSeparator,
                PropertyIdentifier.dateOrder,
                PropertyIdentifier.datePrefixSeparator,
                PropertyIdentifier.dateSecondSeparator,
                PropertyIdentifier.dateSuffixSeparator,
                PropertyIdentifier.dayFormat,
                PropertyIdentifier.dayOfWeekPosition,
                PropertyIdentifier.dayOfWeekEnclosure,
                PropertyIdentifier.dayOfWeekSeparator,
                PropertyIdentifier.dayOfWeekType, PropertyIdentifier.eraType,
                PropertyIdentifier.monthFormat,
                PropertyIdentifier.systemDefaultType,
                PropertyIdentifier.yearFormat,
                PropertyIdentifier.timeCategory,
                PropertyIdentifier.timeFormat, PropertyIdentifier.amPmFormat,
                PropertyIdentifier.amString, PropertyIdentifier.pmString,
                PropertyIdentifier.hourFormat,
                PropertyIdentifier.minuteFormat,
                PropertyIdentifier.secondFormat,
                PropertyIdentifier.hourMinuteSeparator,
                PropertyIdentifier.minuteSecondSeparator,
                PropertyIdentifier.timeBase,

                // Formula categories.
                PropertyIdentifier.formulaCategory,
                PropertyIdentifier.formulaNullTreatment,
                PropertyIdentifier.formulaSyntax,
                PropertyIdentifier.formulaText,

                // Group categories
                PropertyIdentifier.groupCategory,
                PropertyIdentifier.groupName, PropertyIdentifier.groupBy,
                PropertyIdentifier.groupCustomGrouping,
                PropertyIdentifier.hierarchyParent,
                PropertyIdentifier.hierarchyIndent,
                PropertyIdentifier.forEachDateTime,
                PropertyIdentifier.forEachDate,
                PropertyIdentifier.forEachTime,
                PropertyIdentifier.forEachBoolean,

                // Report Sorting Category
                PropertyIdentifier.sortCategory,
                PropertyIdentifier.topNBasedOn,
                PropertyIdentifier.topNSummarizedField,
                PropertyIdentifier.sortOrder,
                PropertyIdentifier.sortOptionsCategory,
                PropertyIdentifier.topNWhereN, PropertyIdentifier.topNWhereP,
                PropertyIdentifier.topNTies,
                PropertyIdentifier.topNShowOthers,
                PropertyIdentifier.topNOthersName,

                // Summary categories.
                PropertyIdentifier.summaryCategory,
                PropertyIdentifier.summarizedField,
                PropertyIdentifier.summaryOperation,
                PropertyIdentifier.summarySecondarySummarizedField,
                PropertyIdentifier.summaryOperationNParameter,
                PropertyIdentifier.summaryOperationPParameter,
                PropertyIdentifier.summaryOptionsCategory,
                PropertyIdentifier.summaryEnablePercentageOf,
                PropertyIdentifier.summaryPercentageOf,
                PropertyIdentifier.percentageFrom,
                PropertyIdentifier.summarizeAcrossHierarchy,
                PropertyIdentifier.chartFieldDoNotSummarize,

                // Parameter categories.
                PropertyIdentifier.parameterPropertiesCategory,
                PropertyIdentifier.parameterName, PropertyIdentifier.fieldType,
                PropertyIdentifier.parameterType,
                PropertyIdentifier.parameterPromptText,
                PropertyIdentifier.parameterReportName,
                PropertyIdentifier.parameterAllowCustomCurrentValues,
                PropertyIdentifier.parameterAllowMultiValue,
                PropertyIdentifier.parameterAllowNullValue,
                PropertyIdentifier.parameterDefaultValueRangeKind,
                PropertyIdentifier.parameterSingleValueRangeKind,
                PropertyIdentifier.parameterSortOrderType,
                PropertyIdentifier.parameterValuesCategory,
                PropertyIdentifier.parameterPickList,
                PropertyIdentifier.parameterInitialValue,
                PropertyIdentifier.parameterPromptWithDescriptionOnly,
                PropertyIdentifier.parameterEditMask,
                PropertyIdentifier.parameterStartValue,
                PropertyIdentifier.parameterEndValue,
                PropertyIdentifier.parameterMinimumLength,
                PropertyIdentifier.parameterMaximumLength,
                PropertyIdentifier.parameterMinimumValue,
                PropertyIdentifier.parameterMaximumValue,
                PropertyIdentifier.promptValueField,
                PropertyIdentifier.promptDescriptionField,

                // RunningTotal Evaluate categories.
                PropertyIdentifier.runningTotalEvaluateCategory,
                PropertyIdentifier.runningTotalEvaluateConditionType,
                PropertyIdentifier.runningTotalEvaluateConditionOnChangeOfGroup,
                PropertyIdentifier.runningTotalEvaluateConditionOnChangeOfField,
                PropertyIdentifier.runningTotalEvaluateConditionUseFormula,

                // RunningTotal Reset categories.
                PropertyIdentifier.runningTotalResetCategory,
                PropertyIdentifier.runningTotalResetConditionType,
                PropertyIdentifier.runningTotalResetConditionOnChangeOfGroup,
                PropertyIdentifier.runningTotalResetConditionOnChangeOfField,
                PropertyIdentifier.runningTotalResetConditionUseFormula,

                // Common object categories.
                PropertyIdentifier.pictureCategory,
                PropertyIdentifier.originalWidth,
                PropertyIdentifier.originalHeight,
                PropertyIdentifier.xScaling, PropertyIdentifier.yScaling,
                PropertyIdentifier.topCropping, PropertyIdentifier.leftCropping,
                PropertyIdentifier.bottomCropping,
                PropertyIdentifier.rightCropping,
                PropertyIdentifier.graphicLocation,
                PropertyIdentifier.subreportCategory,
                PropertyIdentifier.subreportName,
                PropertyIdentifier.subreportLinks,
                PropertyIdentifier.previewTabCaption,
                PropertyIdentifier.onDemand,
                PropertyIdentifier.onDemandCaption,
                PropertyIdentifier.fontCategory,
                PropertyIdentifier.fontFace,
                PropertyIdentifier.fontSize, 
                PropertyIdentifier.fontColor, 
                PropertyIdentifier.fontStyle,
                PropertyIdentifier.fontUnderline,
                PropertyIdentifier.fontStrikethrough,
                PropertyIdentifier.fontCharacterSpacing,
                PropertyIdentifier.textCategory,
                PropertyIdentifier.horizontalAlignment,
                PropertyIdentifier.maxNumberOfLines,

                PropertyIdentifier.lineSpacingType,
                PropertyIdentifier.lineSpacing,
                PropertyIdentifier.readingOrder,
                PropertyIdentifier.textInterpretation,
                PropertyIdentifier.textRotation,
                PropertyIdentifier.indentCategory,
                PropertyIdentifier.firstLineIndent,
                PropertyIdentifier.leftIndent, PropertyIdentifier.rightIndent,
                PropertyIdentifier.hyperlinkCategory,
                PropertyIdentifier.hyperlinkType,
                PropertyIdentifier.stringFieldHyperlinkType,
                PropertyIdentifier.hyperlinkText,
                PropertyIdentifier.lineCategory,
                PropertyIdentifier.lineColor, PropertyIdentifier.lineStyle,
                PropertyIdentifier.lineThickness,
                PropertyIdentifier.lineOrientation,
                PropertyIdentifier.borderCategory,
                PropertyIdentifier.borderTop, PropertyIdentifier.borderLeft,
                PropertyIdentifier.borderBottom,
                PropertyIdentifier.borderRight,
                PropertyIdentifier.borderColor, PropertyIdentifier.roundCorner,
                PropertyIdentifier.hasDropShadow,
                PropertyIdentifier.alwaysCloseBorder,
                PropertyIdentifier.closeBorderOnPageBreak,
                PropertyIdentifier.enableTightHorizontal,
                PropertyIdentifier.posCategory,
                PropertyIdentifier.posTop, PropertyIdentifier.posLeft,
                PropertyIdentifier.posWidth, PropertyIdentifier.posHeight,
                PropertyIdentifier.posBottom,
                PropertyIdentifier.posTopSection,
                PropertyIdentifier.posEndSection,
                PropertyIdentifier.miscCategory,
                PropertyIdentifier.sectionHeight, PropertyIdentifier.name,
                PropertyIdentifier.headerName,
                PropertyIdentifier.footerName, PropertyIdentifier.dataSource,
                PropertyIdentifier.blobDataSource, PropertyIdentifier.suppress,
                PropertyIdentifier.hideArea, PropertyIdentifier.keepTogether,
                PropertyIdentifier.tooltipText, PropertyIdentifier.canGrow,
                PropertyIdentifier.reserveMinimum,
                PropertyIdentifier.repeatOnHorizontalPages,
                PropertyIdentifier.backgroundColor,
                PropertyIdentifier.cssName,
                PropertyIdentifier.enableExtendToBottomOfSection,
                PropertyIdentifier.chartLabelField,
                PropertyIdentifier.suppressSubtotal,
                PropertyIdentifier.suppressLabel,
                PropertyIdentifier.aliasForFormulas,
                PropertyIdentifier.crosstabColumnWidth,
                PropertyIdentifier.crosstabRowHeight,

                // PropertyIdentifiers assigned to report properties.
                PropertyIdentifier.title, PropertyIdentifier.author,
                PropertyIdentifier.subject, PropertyIdentifier.comments,
                PropertyIdentifier.keywords, PropertyIdentifier.distinctRecords,
                PropertyIdentifier.convertDbNull,
                PropertyIdentifier.convertOtherNull,
                PropertyIdentifier.allHeaders,

                // Page Setup
                PropertyIdentifier.pageSetupCategory,
                PropertyIdentifier.paperSize, PropertyIdentifier.paperWidth,
                PropertyIdentifier.paperHeight,
                PropertyIdentifier.paperOrientation,
                PropertyIdentifier.pageMarginLeft,
                PropertyIdentifier.pageMarginLeft,
                PropertyIdentifier.pageMarginRight,
                PropertyIdentifier.pageMarginTop,
                PropertyIdentifier.pageMarginBottom,

                // Advanced
                PropertyIdentifier.underlay,
                PropertyIdentifier.relativePositions,
                PropertyIdentifier.suppressBlank,
                PropertyIdentifier.suppressEmbeddedFieldBlankLines,
                PropertyIdentifier.suppressIfDuplicated,
                PropertyIdentifier.useSystemDefault,

                // PropertyIdentifiers for custom sql queries
                PropertyIdentifier.displayString,
                PropertyIdentifier.tableAlias,
                PropertyIdentifier.tableQualifiedName,
                PropertyIdentifier.linkType,
                PropertyIdentifier.joinOperatorType,
                PropertyIdentifier.joinEnforcement,

                // PropertyIdentifiers for Pagination properties
                PropertyIdentifier.paginationCategory,
                PropertyIdentifier.groupKeepTogether,
                PropertyIdentifier.groupRepeatHeader,
                PropertyIdentifier.printAtBottom,
                PropertyIdentifier.pageBefore,
                PropertyIdentifier.pageAfter,

                PropertyIdentifier.resetPageNum,
                PropertyIdentifier.multiColumnCategory,
                PropertyIdentifier.multiColumn,
                PropertyIdentifier.columnWidth,
                PropertyIdentifier.columnPrintDirection,
                PropertyIdentifier.multiColumnGroups,
                PropertyIdentifier.columnGapHorz,
                PropertyIdentifier.columnGapVert,

                // Report Parts Category
                PropertyIdentifier.reportPartsCategory,
                PropertyIdentifier.reportPartBookmarkName,
                PropertyIdentifier.reportPartBookmarkReportURI,
                PropertyIdentifier.reportPartBookmarkDataContext,
                PropertyIdentifier.initialReportPartName,
                PropertyIdentifier.initialDataContext,

                // Statistics
                PropertyIdentifier.statisticsCategory,
                PropertyIdentifier.lastSavedBy,
                PropertyIdentifier.versionNumber,
                PropertyIdentifier.revisionNumber,
                PropertyIdentifier.totalEditTime,
                PropertyIdentifier.lastPrinted,
                PropertyIdentifier.dateCreated,
                PropertyIdentifier.lastSaved,

                // Field Struct Properties
                PropertyIdentifier.recordSorting,
                PropertyIdentifier.dataFiltering,

                // Custom properties
                PropertyIdentifier.pictureData,
                PropertyIdentifier.formattingExpertFields,
                PropertyIdentifier.promptValueDescriptionFields,

                // Font-specific properties
                PropertyIdentifier.fontBold, PropertyIdentifier.fontItalic };

        // Each entry's position in the array becomes its sort index; for example,
        // chartStyleCategory gets 0, chartType 1 and chartSubtype 2. The array order is therefore
        // the display order. Categories and their properties share one sequence, so a category's
        // index lies just below that of the first property listed after it. Because Map.put
        // replaces, an entry that appears more than once keeps the index of its last position.
        for (int i = 0; i < idsAndCategories.length; i++)
        {
            // i is autoboxed to an Integer. Any earlier value for the same key, including a
            // LAST_INDEX stored by pidCreated, is overwritten.
            INTERNAL_MAP.put(idsAndCategories[i], i);
        }

        // validate runs only when assertions are enabled, because a disabled assert does not
        // evaluate its expression. validate always returns true, so the real check is the assert
        // inside it.
        assert (validate());
    }

    /**
     * Checks to make sure that each category and PropertyIdentifier in the
     * sort map has a built-in index rather than LAST_INDEX.
     */
    private static final boolean validate()
    {
        // Entries are copied into a list because a HashMap has no order that could be sorted.
        ArrayList<Map.Entry<Object, Integer>> entries = new ArrayList<Map.Entry<Object, Integer>>();
        Iterator<Map.Entry<Object, Integer>> i = INTERNAL_MAP.entrySet()
                .iterator();
        while (i.hasNext())
        {
            entries.add(i.next());
        }
        // Sorting by index, lowest first, puts the largest index last. LAST_INDEX is
        // Integer.MAX_VALUE, so if any entry carries it, the final entry does, and checking that
        // one entry covers the whole map.
        Collections.sort(entries, new Comparator<Map.Entry<Object, Integer>>()
        {
            public int compare(Map.Entry<Object, Integer> o1,
                    Map.Entry<Object, Integer> o2)
            {
                // Integer.compareTo gives natural order; two entries with the same index compare
                // equal, and their relative order after the sort does not affect the check.
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        // This needs a non-empty map, since get(-1) on an empty list throws
        // IndexOutOfBoundsException. By this point initialize's loop has put every array entry in.
        Map.Entry<Object, Integer> lastEntry = entries.get(entries.size() - 1);
        // Fails, with the entry's key and index as the message, when the highest index is
        // LAST_INDEX, that is, when some key in the map has no position in the built-in array.
        assert (!(LAST_INDEX.equals(lastEntry.getValue()))) : lastEntry
                .toString();
        // The result is constant; it exists only so that validate can sit inside initialize's
        // assert.
        return true;
    }

    /**
     * Registers one identifier for ordering and for lookup by internal name. Identifiers and
     * categories missing from the built-in array get LAST_INDEX, so they sort after every listed
     * key and compare equal to one another.
     */
    static final void pidCreated(PropertyIdentifier pid)
    {
        // The containsKey guard keeps an index already assigned by initialize from being replaced
        // with LAST_INDEX.
        if (!INTERNAL_MAP.containsKey(pid))
        {
            INTERNAL_MAP.put(pid, LAST_INDEX);
        }

        // The category key is whatever getCategory returns. compareCategories looks categories up
        // with Strings, so a category matches there only if this key is equal to that String under
        // equals and hashCode.
        if (!INTERNAL_MAP.containsKey(pid.getCategory()))
        {
            INTERNAL_MAP.put(pid.getCategory(), LAST_INDEX);
        }

        // Internal names are meant to be unique. With assertions disabled a repeated name goes
        // unchecked, and put replaces the earlier identifier, so getPropertyByName returns the one
        // registered last.
        assert (!(NAME_MAP.containsKey(pid.getInternalName())));
        NAME_MAP.put(pid.getInternalName(), pid);
    }

    public final static int compareCategories(String cat1, String cat2)
    {
        // Returns a negative number when cat1 sorts first. A category absent from the map looks up
        // as null and sorts after every registered one, including those at LAST_INDEX. Example:
        // chartStyleCategory at 0 against crossTabCategory, at a higher index, gives a negative
        // result.
        return compareIndexes(INTERNAL_MAP.get(cat1), INTERNAL_MAP.get(cat2));
    }

    public final static int compareProperties(IPropertyIdentifier pid1,
            IPropertyIdentifier pid2)
    {
        // Identifiers are matched as HashMap keys by equals and hashCode. One that never went
        // through initialize or pidCreated yields null here and sorts last.
        return compareIndexes(INTERNAL_MAP.get(pid1), INTERNAL_MAP.get(pid2));
    }

    /**
     * Compares 2 integers in a null-safe manner; null sorts last.
     */
    private final static int compareIndexes(Integer index1, Integer index2)
    {
        // The resulting order is: keys listed in the array by position, then LAST_INDEX keys, then
        // keys with no entry at all. Two missing keys compare as equal.
        if ((index1 == null) && (index2 == null))
        {
            return 0;
        }
        else if (index2 == null)
        {
            // Only index2 is missing, so the first argument sorts ahead of it.
            return -1;
        }
        else if (index1 == null)
        {
            // Only index1 is missing, so the first argument sorts after the second.
            return 1;
        }
        // Both are present, so natural Integer order applies. For example, 3 against 7 gives a
        // negative value, and two LAST_INDEX keys give 0.
        return index1.compareTo(index2);
    }

    /**
     * Return PropertyIdentifier from Internal Name.
     */
    public final static PropertyIdentifier getPropertyByName(String internalName)
    {
        // Returns null for a name that pidCreated never recorded.
        return NAME_MAP.get(internalName);
    }

}
