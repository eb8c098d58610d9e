package com.torvevia.crystalreports.designer.uibase.edam;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;

import java.util.List;

/**
 * A table of an external data source, which can be turned into a table of a report.
 */
public interface ETable extends ELabeledItem
{
    /**
     * These are the fields that BaseEDataBrowser searches when it matches fields.
     */
    List<EField> getFields();

    TableElement createTableElement(ReportDocument reportDocument);
}
