package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;

import java.util.List;

/**
 * ITransferHelper is a generic interface that defines some operations on elements and some set of transfer data, either
 * ElementTransferData or something else. canTransfer() and getTransferData() convert elements to transfer data, getElements() converts
 * transfer data back to elements, and getAddFieldsCommand() builds a command that adds the needed fields and tables to a document.
 * 
 */
public interface ITransferHelper<T>
{
    /**
     * The meaning of getElements' result may differ by helper: one returns null where another
     * returns an empty list.
     */
    public boolean canTransfer(T element);

    public Object getTransferData(List<T> elements);

    public List<? extends T> getElements(Object transferData, ReportDocument doc);

    /**
     * elements holds the report objects about to be added, or null. The result is null when there
     * is nothing to add.
     */
    public ReportCommand getAddFieldsCommand(Object transferData, ReportDocument doc, List<IReportObjectElement> elements);
}
