/*
 * Builds the command that adds a new, empty parameter, formula field, custom function or running
 * total to the report, depending on which container or member is selected. The selection adapter
 * decides which single selections enable the handler, and generateCommand then maps the selected
 * element to a kind of new element. It asks that element for its own add command and wraps it as
 * an editor command. The handler holds the report document as state: it must be supplied through
 * setDocument before any command can be built, and dispose clears it.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.AbstractFieldContainerElement;
import com.torvevia.crystalreports.designer.core.FormulaContainerElement;
import com.torvevia.crystalreports.designer.core.FunctionContainerElement;
import com.torvevia.crystalreports.designer.core.ParameterContainerElement;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ReportFieldsContainerElement;
import com.torvevia.crystalreports.designer.core.RunningTotalContainerElement;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IAddableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

public class NewHandler extends StaticSingleSelectionCommandHandler implements ReportDocumentChangeListener
{

    /**
     * Report that new elements are created in. It stays null until setDocument is called and is
     * reset to null on dispose.
     */
    private ReportDocument document;

    @Override
    protected SingleElementSelectionAdapter getSelectionAdapter()
    {
        return new NewFieldSelectionAdapter();
    }

    public static class NewFieldSelectionAdapter extends SingleElementSelectionAdapter
    {
        @Override
        protected boolean canHandle(Object target)
        {
            // Accepts field containers other than the report fields container, fields other than
            // database columns and chart members, function containers and functions, and parameter
            // containers. A selection passing this test can still yield no command if
            // generateCommand has no branch for its kind.
            return (target instanceof AbstractFieldContainerElement && !(target instanceof ReportFieldsContainerElement)) ||
                    (target instanceof FieldElement && !(target instanceof ColumnElement) && !(target instanceof ChartMember))
                    || target instanceof FunctionContainerElement || target instanceof FunctionElement
                    || target instanceof ParameterContainerElement;
        }
    }

    @Override
    protected CoreCommand generateCommand(IElement elt)
    {
        // Without a document there is nowhere to create the new element, so no command is
        // produced.
        if (document == null)
        {
            return null;
        }

        Object newElement = null;

        IAddableElement newAddableElement = null;

        // otherwise create the correct type of object to add
        if (elt instanceof ParameterContainerElement || elt instanceof ParameterElement)
        {
            // Each branch matches either the container or one of its members, so selecting an
            // existing formula adds a sibling formula just as selecting the formula container
            // does. New parameters are created as static parameters in the document's parameter
            // container.
            newElement = StaticParameterElement.create(null, document.getParameterContainer());
        }
        else if (elt instanceof FormulaContainerElement || elt instanceof FormulaFieldElement)
        {
            newElement = FormulaFieldElement.create(null, document);
        }
        else if (elt instanceof FunctionContainerElement || elt instanceof FunctionElement)
        {
            newElement = new FunctionElement(document);
        }
        else if (elt instanceof RunningTotalContainerElement || elt instanceof RunningTotalElement)
        {
            newElement = RunningTotalElement.create(null, document);
        }

        ReportCommand reportCmdToExecute = null;
        if (null != newElement)
        {
            // Every branch above creates an element that this code treats as addable; the element
            // itself supplies the report-level add command.
            newAddableElement = (IAddableElement) newElement;

            reportCmdToExecute = newAddableElement.createAddCommand();
        }

        // A null add command, or a selection matching no branch, leaves the handler with no
        // command.
        if (null != reportCmdToExecute)
        {
            return CoreCommandFactory.createCommand(reportCmdToExecute);
        }

        return null;
    }

    public void setDocument(ReportDocument document)
    {
        this.document = document;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Runs after the superclass cleanup so the handler no longer refers to the report once it
        // is disposed.
        setDocument(null);
    }

}
