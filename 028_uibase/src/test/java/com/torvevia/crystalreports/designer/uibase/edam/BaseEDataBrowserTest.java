/*
 * Exercises BaseEDataBrowser's field lookup against a fixed table of three fields: a date-time, a
 * number and a string. Only lookupField and getSimilarFields are under test; the browser's
 * abstract methods are stubbed so every table name resolves to the same table and browsing gives
 * null. The asserts encode which types count as similar: a date matches a date-time field,
 * currency matches a number field, a number does not match a string field, and memo is similar
 * only to the string field.
 */
package com.torvevia.crystalreports.designer.uibase.edam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.junit.Test;

/**
 * Set table location maps a report column to a field of the new table by name and similar type.
 */
public class BaseEDataBrowserTest
{
    /**
     * Builds a field whose caption equals its name and which has no image; only name and type take
     * part in matching.
     */
    private static EField field(final String name, final FieldType type)
    {
        return new EField()
        {
            public String getName() { return name; }
            public FieldType getType() { return type; }
            public String getCaption() { return name; }
            public Image getImage() { return null; }
        };
    }

    private final EField orderDate = field("OrderDate", FieldType.dateTimeType);
    private final EField amount = field("Amount", FieldType.numberType);
    private final EField name = field("Name", FieldType.stringType);

    private final ETable table = new ETable()
    {
        public List<EField> getFields() { return Arrays.asList(orderDate, amount, name); }
        public TableElement createTableElement(ReportDocument reportDocument) { return null; }
        public String getCaption() { return "Orders"; }
        public Image getImage() { return null; }
    };

    /**
     * Stubs every abstract browser method; lookupTable and getSimilarTables both give the one
     * table above.
     */
    private final BaseEDataBrowser browser = new BaseEDataBrowser()
    {
        public EField browseForField(EField existingField) { return null; }
        public ETable browseForTable(ETable existingTable) { return null; }
        public String getConnectionName() { return "test"; }
        public List<ETable> getSimilarTables(String tableName) { return Arrays.asList(table); }
        public boolean isAvailable() { return true; }
        public ETable lookupTable(String tableName) { return table; }
        public String getCaption() { return "test"; }
        public Image getImage() { return null; }
    };

    @Test
    public void fieldsMatchByNameAndSimilarType()
    {
        assertSame(orderDate, browser.lookupField("OrderDate", FieldType.dateType, table));
        assertSame(amount, browser.lookupField("Amount", FieldType.currencyType, table));
        // Same name but a type that is not similar gives null, so a name match alone is not
        // enough.
        assertNull(browser.lookupField("Name", FieldType.numberType, table));
        // Of the three fields only the string one is listed as similar to a memo type.
        assertEquals(Arrays.asList(name), browser.getSimilarFields(FieldType.memoType, table));
    }
}
