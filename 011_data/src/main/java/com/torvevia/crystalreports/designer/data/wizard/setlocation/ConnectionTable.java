/*
 * Wraps an IDatabaseTable from the connection's catalog as an ETable for the set-location wizard,
 * using its alias as the caption. getFields builds new ConnectionField wrappers on each call.
 * createTableElement delegates to the table to produce a report TableElement for the given
 * document.
 */
package com.torvevia.crystalreports.designer.data.wizard.setlocation;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ConnectionTable
    implements ETable
{

    private final IDatabaseTable item;

    public ConnectionTable(IDatabaseTable item)
    {
        this.item = item;
    }

    public TableElement createTableElement(ReportDocument reportDocument)
    {
        return item.getTableElement(reportDocument);
    }

    public List<EField> getFields()
    {
        List<EField> fieldList = new ArrayList<>();
        // A ReportSDKException is swallowed, and the caller gets the fields collected up to that
        // point. That list is empty if getFields itself throws.
        try
        {
            for(IField field : item.getFields())
                fieldList.add(new ConnectionField(field));

        }
        catch(ReportSDKException ex) { }
        return fieldList;
    }

    public String getCaption()
    {
        return item.getAlias();
    }

    public Image getImage()
    {
        return (Images.EditorImageID.table).getImage();
    }
}
