package com.torvevia.crystalreports.designer.uibase.edam;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;

/**
 * A field of a table of an external data source.
 */
public interface EField extends ELabeledItem
{
    String getName();

    /**
     * When BaseEDataBrowser matches fields, types are compared by similarity, not equality.
     */
    FieldType getType();
}
