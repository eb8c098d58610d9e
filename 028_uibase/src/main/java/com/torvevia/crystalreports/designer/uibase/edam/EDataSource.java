package com.torvevia.crystalreports.designer.uibase.edam;

import com.torvevia.crystalreports.designer.core.elements.data.TableElement;

import java.util.List;

/**
 * An external data source (extension point ...designer.editor.datasources): its connections as
 * data browsers, and the check of a report table against it.
 */
public interface EDataSource extends ELabeledItem
{
    List<EDataBrowser> getDataBrowsers();

    /**
     * Tells whether verify applies to this report table.
     */
    boolean canVerify(TableElement table);

    void verify(TableElement table);
}
