/*
 * Maps filter model objects to edit parts for a GEF viewer. It passes the report document and
 * field filter to FieldPart, and the parameter flag to ValuePart. createEditPart takes the first
 * matching instanceof test in a fixed order, sets the model on the new part and returns it, or
 * returns null for a model type it does not recognise.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Field;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.core.filter.Values;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class StatementFactory implements EditPartFactory
{
    /**
     * Creates a new StatementFactory
     *
     * @param document the document in which these parts will live.
     * 
     * @param fieldPickerFilter An IFieldFilter instance that filters the fields available to pick from the list.
     */
    public StatementFactory(ReportDocument document, boolean includeParameters, IFieldFilter fieldPickerFilter)
    {
        this.document = document;
        this.includeParameters = includeParameters;
        this.fieldPickerFilter = fieldPickerFilter;
    }
    
    public EditPart createEditPart(EditPart context, Object model)
    {
        AbstractGraphicalEditPart part = null;        
        // The first matching test wins. If a model class matches more than one listed type, the
        // earlier branch decides, so ConditionStatement and Join are checked before
        // ComplexStatement.
        if (model instanceof ConditionStatement)
        {
            part = new ConditionStatementPart();
        }
        else if (model instanceof Join)
        {
            part = new JoinPart();
        }
        else if (model instanceof ComplexStatement)
        {
            part = new ComplexStatementPart();
        }
        else if (model instanceof ComplexStatementPart.StatementList)
        {
            part = new StatementListPart();
        }        
        else if (model instanceof Field)
        {
            part = new FieldPart(document, fieldPickerFilter);
        }
        else if (model instanceof Operator)
        {
            part = new OperatorPart();
        }
        else if (model instanceof Values)
        {
            // A Values part takes its context's model as a ConditionStatement. Values must
            // therefore be children of a part whose model is a ConditionStatement, or the cast
            // throws ClassCastException.
            part = new ValuePart((ConditionStatement) context.getModel(), includeParameters);
        }        
        else if (model instanceof TextBasedStatement)
        {
            part = new TextBasedStatementPart();
        }        
        // No model is set when no branch matched, and the null is returned to the viewer.
        if (part != null)
        {
            part.setModel(model);
        }
        return part;        
    }
    
    /**
     * These are fixed at construction and shared by every part this factory creates.
     */
    final private ReportDocument document;
    final private boolean includeParameters;
    final private IFieldFilter fieldPickerFilter;
}
