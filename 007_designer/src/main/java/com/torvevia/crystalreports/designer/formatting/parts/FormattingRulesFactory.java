/*
 * Creates the edit parts for the formatting expert's graphical viewer from its model objects.
 * FormattingRules, FormattingStatement, Assignments and ColumnHeader each get their own part, and
 * the model is attached to that part. Any other model type is passed to the base StatementFactory.
 */
package com.torvevia.crystalreports.designer.formatting.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.filter.Assignments;
import com.torvevia.crystalreports.designer.core.filter.ColumnHeader;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.filter.parts.FormattingStatementPart;
import com.torvevia.crystalreports.designer.filter.parts.StatementFactory;

import org.eclipse.gef.EditPart;

public class FormattingRulesFactory extends StatementFactory
{
    public FormattingRulesFactory(ReportDocument doc)
    {
        // Uses the same formattingExpertFields filter that the handler checks when deciding
        // whether the action is enabled.
        super(doc, true, FilterRegistry.lookupFilter(PropertyIdentifier.formattingExpertFields));
    }

    /**
     * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, Object)
     */
    public EditPart createEditPart(EditPart context, Object model)
    {
        EditPart part = null;
        if (model instanceof FormattingRules)
        {
            part = new FormattingRootPart();
        }
        else if (model instanceof FormattingStatement)
        {
            part = new FormattingStatementPart();
        }
        else if (model instanceof Assignments)
        {
            part = new SamplePart();
        }
        else if (model instanceof ColumnHeader)
        {
            part = new ColumnHeaderPart();
        }
        else
        {
            // Delegated models are returned directly, so the base factory is responsible for their
            // setup.
            return super.createEditPart(context, model);
        }

        if (part != null)
        {
            // Each branch above assigns a part, so the model is set on every part created here.
            part.setModel(model);
        }
        return part;
    }
}
