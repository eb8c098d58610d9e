/*
 * Edits a text-based data filter statement as graphical content, using the registry filter for
 * data filtering to decide which fields are usable. The statement becomes the viewer's contents.
 * New conditions run as AddConditionCommand on the command stack, and editing on them is then
 * started. Copy serializes the selected statements to the clipboard under a statement transfer
 * type. Paste adds back only conditions whose field the filter accepts, unwrapping conditions that
 * are held inside formatting statements.
 */
package com.torvevia.crystalreports.designer.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.core.formula.StatementTransferHelper;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.filter.commands.AddConditionCommand;
import com.torvevia.crystalreports.designer.filter.parts.StatementFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.swtutilities.clipboard.ClipboardTransferData;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;

/**
 * This editor is used to create data filters.
 */
public class DataFilterEditor extends StatementEditor
{

    /**
     * Statement to edit.
     */
    private TextBasedStatement dataFilter;

    /**
     * <code>true</code> to include parameter fields in the dialog, or
     * <code>false</code> otherwise.
     */
    private final boolean includeParameters;

    /**
     * Shared helper that converts statements to clipboard data and back.
     */
    private StatementTransferHelper xferHelper = StatementTransferHelper.getInstance();

    /**
     * Constructor for DataFilterEditor.
     * 
     * @param filter
     *            TextBasedStatement to edit
     * @param doc
     *            Report Document
     * @param includeParameters
     *            <code>true</code> if parameters fields should be included,
     *            or <code>false</code> otherwise.
     */
    public DataFilterEditor(TextBasedStatement filter, ReportDocument doc, boolean includeParameters)
    {
        // The data-filtering filter decides which fields the inherited createNewCondition accepts
        // for a preferred field.
        super(doc, FilterRegistry.lookupFilter(PropertyIdentifier.dataFiltering));

        this.dataFilter = filter;
        this.includeParameters = includeParameters;
    }

    protected void configureGraphicalViewer()
    {
        super.configureGraphicalViewer();

        GraphicalViewer viewer = getGraphicalViewer();

        // The part factory receives the same filter and the parameter flag, so the parts it builds
        // follow the dialog's choices.
        viewer.setEditPartFactory(new StatementFactory(getDocument(), includeParameters, FilterRegistry
            .lookupFilter(PropertyIdentifier.dataFiltering)));
    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#initializeGraphicalViewer()
     */
    protected void initializeGraphicalViewer()
    {
        // The superclass call also registers this editor as a selection listener.
        super.initializeGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();

        // The statement under edit is the root model, and edit parts are created for it and its
        // children.
        viewer.setContents(dataFilter);
    }

    /**
     * Adds a new condition to this data filter.
     * 
     * @param preferredField
     *            field that should be used to create the condition. If it isn't
     *            possible to use the specified field, or it is <code>null</code>,
     *            a default field is used.
     * @see #getDefaultField()
     */
    public void addNewCondition(FieldElement preferredField)
    {
        // Forces focus to the viewer, then uses preferredField if the filter allows it; otherwise
        // it uses the default field.
        ConditionStatement newCond = createNewCondition(preferredField);

        Command add = new AddConditionCommand(newCond, dataFilter);

        // Running through the command stack makes the addition undoable.
        getCommandStack().execute(add);

        // Starts direct editing asynchronously, but only when no default field exists.
        editNewCondition(preferredField, newCond);
    }

    protected void doCopy()
    {
        GraphicalViewer viewer = getGraphicalViewer();
        List<Statement> selParts = new ArrayList<Statement>();
        // Only selected parts whose model is a Statement are copied; other parts are skipped.
        Iterator selIterator = viewer.getSelectedEditParts().iterator();

        while (selIterator.hasNext())
        {
            EditPart selPart = (EditPart) selIterator.next();
            if (selPart.getModel() instanceof Statement)
            {
                selParts.add((Statement) selPart.getModel());
            }
        }
        Object data = xferHelper.getTransferData(selParts);
        // The clipboard is left unchanged when the helper yields no data, for example for an empty
        // selection.
        if (data != null)
        {
            ClipboardTransferData xferData = new ClipboardTransferData();
            xferData.put(ElementTransfer
                .getInstance("com.torvevia.crystalreports.designer.transfer.statement"), data);
            CrystalClipboard.put(xferData);
        }
    }

    protected void doPaste()
    {
        Object data = CrystalClipboard.get(ElementTransfer
            .getInstance("com.torvevia.crystalreports.designer.transfer.statement"));

        // Rebuilds statements against this document; a null or empty result pastes nothing.
        List<? extends Statement> statements = xferHelper.getElements(data, getDocument());
        if (statements != null && !statements.isEmpty())
        {
            for (Statement s : statements)
            {
                ConditionStatement statementToAdd = null;

                if (s instanceof ConditionStatement)
                {
                    statementToAdd = (ConditionStatement) s;
                }
                else if (s instanceof FormattingStatement)
                {
                    // A formatting statement is pasted only as the condition it wraps; any other
                    // statement type is dropped.
                    if (((FormattingStatement) s).getStatement() instanceof ConditionStatement)
                    {
                        statementToAdd =
                                (ConditionStatement) ((FormattingStatement) s).getStatement();
                    }
                }

                if (statementToAdd != null)
                {
                    IFieldFilter fieldfilter =
                            FilterRegistry.lookupFilter(PropertyIdentifier.dataFiltering);
                    // The same data-filtering filter is applied, so a copied condition on a field
                    // not allowed here is skipped silently.
                    if (fieldfilter.isAllowed(statementToAdd.getField().getElement()))
                    {
                        getCommandStack().execute(new AddConditionCommand(statementToAdd, dataFilter));
                        // GEF select replaces the selection, so after a multi-item paste only the
                        // last pasted condition stays selected.
                        getGraphicalViewer().select((EditPart) getGraphicalViewer()
                            .getEditPartRegistry().get(statementToAdd));
                    }
                }
            }
        }

    }

}
