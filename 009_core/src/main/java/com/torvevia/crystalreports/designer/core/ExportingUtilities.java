package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for the export options the engine describes in property bags.
 */
public final class ExportingUtilities
{
    private ExportingUtilities()
    {
    }

    /**
     * The property bags held in the bag under index keys (0, 1, 2 ... as numbers or text), in
     * index order. Entries under other keys are not part of the list.
     */
    public static List<PropertyBag> extractIndexedPropertyBags(PropertyBag bag)
    {
        // Sorted by number, not text: keys "2" and "10" come out as 2 then 10.
        TreeMap<Integer, PropertyBag> indexed = new TreeMap<Integer, PropertyBag>();
        if (bag != null)
        {
            for (Map.Entry<Object, Object> entry : bag.entrySet())
            {
                if (!(entry.getValue() instanceof PropertyBag))
                {
                    continue;
                }
                try
                {
                    // Keys are trimmed, so " 1" counts as 1; when two keys give the same index,
                    // only one bag is kept.
                    indexed.put(Integer.valueOf(String.valueOf(entry.getKey()).trim()), (PropertyBag) entry.getValue());
                }
                catch (NumberFormatException e)
                {
                    // not an indexed entry
                }
            }
        }
        // A null or empty bag gives an empty list.
        return new ArrayList<PropertyBag>(indexed.values());
    }

    /**
     * @return the page range option (value type PAGERANGE) among the indexed options of an export
     *         format, looked for inside relations too, or null when the format has none
     */
    public static PropertyBag extractPageRangeOption(PropertyBag options)
    {
        for (PropertyBag option : extractIndexedPropertyBags(options))
        {
            // This level is checked before its relations, so a direct page range wins over a
            // nested one.
            if ("PAGERANGE".equals(option.getStringValue("ValueType"))) //$NON-NLS-1$ //$NON-NLS-2$
            {
                return option;
            }
            Object elements = option.get("RelationElements"); //$NON-NLS-1$
            if (elements instanceof PropertyBag)
            {
                // Relation elements are read as indexed bags too, to any depth.
                PropertyBag found = extractPageRangeOption((PropertyBag) elements);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The export formats the engine can write, in the order of ExportFormat. */
    public static ExportFormat[] getExportFormats() throws ReportSDKException
    {
        List<ExportFormat> formats = new ArrayList<ExportFormat>();
        for (ExportFormat format : ExportFormat.values())
        {
            try
            {
                // A format whose id fromFormatID rejects with IllegalArgumentException is left
                // out; other exceptions reach the caller.
                ReportExportFormat.fromFormatID(format.getFormatID());
                formats.add(format);
            }
            catch (IllegalArgumentException e)
            {
                // the engine does not write this format
            }
        }
        return formats.toArray(new ExportFormat[formats.size()]);
    }
}
