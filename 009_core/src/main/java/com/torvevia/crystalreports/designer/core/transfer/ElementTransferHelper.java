/*
 * Converts selected design elements into ElementTransferData, and rebuilds elements and
 * add-commands from such data. getTransferData rejects the whole selection if any element fails
 * canTransferElement. Otherwise elementToTransferData works recursively: it maps each report
 * object, moved to absolute coordinates with its section names cleared, to its field, and adds
 * fields, the tables behind column fields and the connections behind tables. On the receiving
 * side, getElements turns the report-object map back into elements, and falls back to field
 * objects built from bare fields. getAddFieldsCommand wraps add commands for the tables and fields
 * the target document needs.
 */
package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroupNameField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;
import com.dranetor.sdk.occa.report.definition.IParagraphElement;
import com.dranetor.sdk.occa.report.definition.IParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.ParagraphElements;
import com.dranetor.sdk.occa.report.definition.Paragraphs;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * ElementTransferHelper contains helper methods that can convert back and forth between IElements and
 * ElementTransferData objects.
 * 
 */
public class ElementTransferHelper extends AbstractTransferHelper
{
    /**
     * Shared instance handed out by getInstance.
     */
    private static final ElementTransferHelper instance = new ElementTransferHelper();

    /**
     * Package-private, so code outside this package reaches the helper only through getInstance.
     */
    ElementTransferHelper()
    {
    }

    public static ElementTransferHelper getInstance()
    {
        return instance;
    }

    public boolean canTransfer(IElement element)
    {
        return canTransferElement(element);
    }

    /**
     * The unsupported check comes first, so such elements are refused even if they would pass the
     * report-object test at the end. Subreports qualify only when parented by the document. Report
     * objects, fields and tables qualify. Anything else, including a DataConnectionElement, is
     * refused, even though elementToTransferData can reach connections through tables.
     */
    private static boolean canTransferElement(IElement element)
    {
        if (element instanceof IUnsupportedReportObjectElement)
        {
            return false;
        }
        if (element instanceof ISubreportElement)
        {
            return isSubreportFromPalette((ISubreportElement) element);
        }
        return element instanceof IReportObjectElement || element instanceof FieldElement || element instanceof TableElement;
    }

    /**
     * True only when the subreport's direct parent is the ReportDocument itself rather than some
     * other element.
     */
    private static boolean isSubreportFromPalette(ISubreportElement element)
    {
        return element.getParent() instanceof ReportDocument;
    }

    /**
     * All or nothing: one element that cannot be transferred makes the result null, discarding
     * anything already collected. An empty list yields an empty, non-null data object.
     */
    public ElementTransferData getTransferData(List<IElement> elements)
    {
        ElementTransferData data = new ElementTransferData();
        for (IElement e : elements)
        {
            if (!canTransferElement(e))
            {
                return null;
            }
            data.addAll(elementToTransferData(e));
        }
        return data;
    }

    /**
     * Always true here, so elementToTransferData always overwrites left and top with
     * getAbsolutePosition; a subclass returning false keeps the object's own coordinates.
     */
    protected boolean useAbsolutePositions()
    {
        return true;
    }

    /**
     * Builds an ElementTransferData from an IElement. If the element is a field object, this method will also include the field within the
     * resulting transfer. Fields embedded in text objects, the tables of columns and the connections of tables are included as well.
     * 
     * @param element the element to convert
     * @return the transfer data for the element
     */
    private ElementTransferData elementToTransferData(IElement element)
    {
        ElementTransferData transferData = new ElementTransferData();

        if (element instanceof IReportObjectElement) // covers IReportObjectElements and their subclasses
        {
            IReportObject obj = (IReportObject) ((IReportObjectElement) element).getReportObject().clone(true);
            if (useAbsolutePositions())
            {
                Point p = getAbsolutePosition((IReportObjectElement) element);
                obj.setLeft(p.x);
                obj.setTop(p.y);
            }
            // The copy carries no section reference; for drawing objects the end section name is
            // cleared as well.
            obj.setSectionName(null);
            if (obj instanceof IDrawingObject)
            {
                ((IDrawingObject) obj).setEndSectionName(null);
            }
            // Stays null for plain report objects, and the map entry then has a null value, which
            // getElements reads as a request for a plain report object rather than a field object.
            IXMLSerializable field = null;
            if (element instanceof IAbstractFieldObjectElement)
            {
                FieldElement fieldElement = ((IAbstractFieldObjectElement) element).getFieldElement();
                // The field's own transfer data is gathered first (for a column field that
                // includes its table and connection), then the object is mapped to the same
                // IField.
                transferData.addAll(elementToTransferData(fieldElement));
                field = (IXMLSerializable) fieldElement.getField();
            }
            transferData.addMap(obj, field);

            if (element instanceof ITextElement)
            {
                // Each embedded field is resolved by its formula form in the source document; a
                // name with no matching FieldElement is skipped silently.
                List<String> fields = getTextEmbeddedFields((ITextElement) element);
                for (String formulaForm : fields)
                {
                    FieldElement fieldElement = element.getDocument().lookup(formulaForm, ElementLookups.fieldByFormulaForm);
                    if (fieldElement != null)
                    {
                        transferData.addAll(elementToTransferData(fieldElement));
                    }
                }
            }
        }
        else if (element instanceof FieldElement)
        {
            // A summary is not transferred itself, only the field it summarizes; if that is null,
            // nothing is added for this element.
            if (element instanceof SummaryElement)
            {
                element = ((SummaryElement) element).getSummarizedField();
            }
            if (element != null)
            {
                transferData.add((IXMLSerializable) ((FieldElement) element).getField());
                // Recurses into the column's parent, so when that parent is a TableElement its
                // table and, through it, its connection are added too.
                if (element instanceof ColumnElement)
                {
                    transferData.addAll(elementToTransferData(element.getParent()));
                }
            }
        }
        else if (element instanceof TableElement)
        {
            transferData.add((IXMLSerializable) ((TableElement) element).getTable());
            // Recurses into the table's parent; when that is a DataConnectionElement its
            // connection is added. Element types matching no branch return empty data.
            transferData.addAll(elementToTransferData(element.getParent()));
        }
        else if (element instanceof DataConnectionElement)
        {
            transferData.add((IXMLSerializable) ((DataConnectionElement) element).getConnection());
        }

        return transferData;
    }

    /**
     * Gathers the data source string of every field element in every paragraph, in paragraph
     * order, keeping duplicates; the strings are used as formula-form lookup keys.
     */
    private static List<String> getTextEmbeddedFields(ITextElement text)
    {
        List<String> fields = new ArrayList<String>();
        ITextObject obj = (ITextObject) text.getReportObject();
        Paragraphs paras = obj.getParagraphs();
        for (int i = 0; i < paras.size(); i++)
        {
            ParagraphElements paraElts = paras.getParagraph(i).getParagraphElements();
            for (int j = 0; j < paraElts.size(); j++)
            {
                IParagraphElement elt = paraElts.getParagraphElement(j);
                if (elt instanceof IParagraphFieldElement)
                {
                    fields.add(((IParagraphFieldElement) elt).getDataSource());
                }
            }
        }
        return fields;
    }

    /**
     * Adds the left and top of every enclosing report object up to the nearest section, then the
     * section's own offset. Other parent types add nothing. Example: an object at left 100 inside
     * a report object at left 200 in a section at left 50 ends at x 350.
     */
    private static Point getAbsolutePosition(IReportObjectElement elt)
    {
        int x = elt.getLeft();
        int y = elt.getTop();
        IElement parent;
        // If the chain runs out (parent null) before a section is found, no section offset is
        // added.
        for (parent = elt.getParent(); !(parent instanceof ISectionElement) && parent != null; parent = parent.getParent())
        {
            if (parent instanceof IReportObjectElement)
            {
                IReportObjectElement rptObjParent = (IReportObjectElement) parent;
                x += rptObjParent.getLeft();
                y += rptObjParent.getTop();
            }
        }
        if (parent instanceof ISectionElement)
        {
            ISectionElement section = (ISectionElement) parent;
            x += section.getLeft();
            y += section.getTop();
        }
        return new Point(x, y);
    }

    /**
     * Builds a command that adds the tables and fields of the transfer data to the ReportDocument. When newElements is null, every table
     * and field is added; otherwise only those whose content is not already in the document. The field objects in newElements are attached
     * to each AddFieldCommand.
     * 
     * @param transferData the transfer data
     * @param doc the target document
     * @param newElements the report object elements about to be added, or null
     * @return the command, or null if there is nothing to add
     */
    public ReportCommand getAddFieldsCommand(Object transferData, ReportDocument doc, List<IReportObjectElement> newElements)
    {
        // Missing transfer data or document gives null, the same as having nothing to add.
        if (transferData == null || doc == null)
        {
            return null;
        }

        // Table commands are queued before field commands in this compound.
        CompoundReportCommand command = new CompoundReportCommand(null, doc);

        for (TableElement tableElement : getTableElements(transferData, doc))
        {
            ITable newTable = tableElement.getTable();
            // Tables are matched by alias; with no match, existingTable is null and that null is
            // what hasContent compares against.
            TableElement existingElement = doc.lookup(tableElement.getAlias(), ElementLookups.tableByAlias);
            ITable existingTable = existingElement == null ? null : existingElement.getTable();
            // A null newElements bypasses the content check, so every table is added; otherwise
            // only tables whose content differs from the same-alias table already in the document
            // are added.
            if (!newTable.hasContent(existingTable) || newElements == null)
            {
                ReportCommand cmd = tableElement.createAddCommand();
                if (cmd != null)
                {
                    command.addCommand(cmd);
                }
            }
        }

        for (FieldElement element : getFieldElements(transferData, doc))
        {
            IField newField = element.getField();
            // Fields are matched through their IField rather than by name.
            FieldElement existingElement = doc.lookup(element.getField(), ElementLookups.fieldByIField);
            IField existingField = existingElement == null ? null : existingElement.getField();
            if (!newField.hasContent(existingField) || newElements == null)
            {
                ReportCommand cmd = element.createAddCommand();
                // Only AddFieldCommands receive the new field objects; with newElements null,
                // addFieldObjects adds nothing.
                if (cmd instanceof AddFieldCommand)
                {
                    addFieldObjects((AddFieldCommand) cmd, newElements);
                }
                if (cmd != null)
                {
                    command.addCommand(cmd);
                }
            }
        }

        // An empty compound is reported as null, so callers have nothing to execute.
        if (command.getSubCommands().size() == 0)
        {
            return null;
        }
        return command;
    }

    /**
     * Adds the field objects among newObjectElements to the given AddFieldCommand.
     */
    private void addFieldObjects(AddFieldCommand cmd, List<IReportObjectElement> newObjectElements)
    {
        // Null means no objects to attach. Otherwise every AbstractFieldObjectElement in the list
        // is attached to this command, not only those bound to its field; other element types are
        // ignored.
        if (newObjectElements == null)
        {
            return;
        }
        for (IReportObjectElement element : newObjectElements)
        {
            if (element instanceof AbstractFieldObjectElement)
            {
                cmd.addReportObject((AbstractFieldObjectElement) element);
            }
        }
    }

    /**
     * Anything other than ElementTransferData gives an empty list. Each mapped report object
     * becomes a plain report object, or a field object when a field was stored with it. Data
     * holding only fields, as elementToTransferData produces for a lone FieldElement, has no map
     * entries and falls through to getFieldObjectElements.
     */
    public List<? extends IElement> getElements(Object transferData, ReportDocument doc)
    {
        List<ReportObjectElement> elements = new ArrayList<ReportObjectElement>();
        if (!(transferData instanceof ElementTransferData))
        {
            return elements;
        }
        PropertyBag rptObjs = ((ElementTransferData) transferData).getReportObjects();
        for (Object key : rptObjs.keySet())
        {
            IReportObject obj = (IReportObject) ((IReportObject) key).clone(true);
            // Value is the IField stored by addMap, or null for non-field objects.
            Object fld = rptObjs.get(key);
            ReportObjectElement elt;
            if (fld == null)
            {
                elt = DesignElementFactory.createReportObject(obj, doc);
            }
            else
            {
                FieldElement fldElt = FieldFactory.createFieldElement((IField) ((IField) fld).clone(true), doc);
                elt = DesignElementFactory.createFieldObjectElement(obj, fldElt);
            }
            elements.add(elt);
        }
        if (elements.isEmpty())
        {
            return getFieldObjectElements(transferData, doc);
        }
        return elements;
    }

    /**
     * Return a list of FieldElements created from this transfer data.
     */
    private List<FieldElement> getFieldElements(Object transferData, ReportDocument doc)
    {
        List<FieldElement> elements = new ArrayList<FieldElement>();
        if (!(transferData instanceof ElementTransferData))
        {
            return elements;
        }
        for (IField field : ((ElementTransferData) transferData).getFields())
        {
            IField fld = field;
            // Group name fields are passed on as stored; every other field goes through
            // clone(true) first.
            if (!(fld instanceof IGroupNameField))
            {
                fld = (IField) fld.clone(true);
            }
            elements.add(FieldFactory.createFieldElement(fld, doc));
        }

        return elements;
    }

    /**
     * Wraps each field from getFieldElements in a default field object; empty when the data is not
     * ElementTransferData.
     */
    private List<ReportObjectElement> getFieldObjectElements(Object transferData, ReportDocument doc)
    {
        List<ReportObjectElement> elements = new ArrayList<ReportObjectElement>();
        for (FieldElement fieldElement : getFieldElements(transferData, doc))
        {
            elements.add(DesignElementFactory.createFieldObjectElement(fieldElement));
        }
        return elements;
    }

    /**
     * Each table is bound to a connection already in the document with matching content when one
     * exists; otherwise a connection element is created from the table's own connection.
     */
    private List<TableElement> getTableElements(Object transferData, ReportDocument doc)
    {
        List<TableElement> elements = new ArrayList<TableElement>();
        if (!(transferData instanceof ElementTransferData))
        {
            return elements;
        }
        for (ITable tab : ((ElementTransferData) transferData).getTables())
        {
            ITable table = (ITable) tab.clone(true);
            DataConnectionElement connection = findExistingConnection(table.getConnection(), doc);
            if (connection == null)
            {
                connection = DataConnectionFactory.createConnection(table.getConnection(), doc);
            }
            elements.add(TableElement.create(table, connection));
        }
        return elements;
    }

    /**
     * Returns the first document connection whose content matches, or null when none does. The
     * test runs as existing.hasContent(incoming).
     */
    private static DataConnectionElement findExistingConnection(IConnection connection, ReportDocument doc)
    {
        for (DataConnectionElement elt : doc.getDataElement().getConnections())
        {
            if (elt.getConnection().hasContent(connection))
            {
                return elt;
            }
        }
        return null;
    }

}
