package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts the statements of the record selection and formatting expert editors to transfer data
 * (copy) and back (paste). The data holds copies, so later edits of the originals do not change
 * what was copied; each paste gets fresh copies whose fields are those of the target document.
 */
public class StatementTransferHelper implements ITransferHelper<Statement>
{
    /**
     * The shared instance; the constructor is package-private, so this package can still make
     * others.
     */
    private static final StatementTransferHelper instance = new StatementTransferHelper();

    /** The transfer data: the copied statements. */
    private static final class StatementTransferData
    {
        /**
         * Copies made at copy time; they are never handed out, and each paste copies them again.
         */
        private final List<Statement> statements;

        StatementTransferData(List<Statement> statements)
        {
            this.statements = statements;
        }
    }

    StatementTransferHelper()
    {
    }

    public static StatementTransferHelper getInstance()
    {
        return instance;
    }

    public boolean canTransfer(Statement element)
    {
        // Only null can not be transferred.
        return element != null;
    }

    /**
     * @return the transfer data, or null when no statement can be transferred
     */
    public Object getTransferData(List<Statement> elements)
    {
        // Null entries are skipped. If nothing is left the result is null, not empty data.
        List<Statement> copies = new ArrayList<Statement>();
        for (Statement statement : elements)
        {
            if (canTransfer(statement))
            {
                copies.add(copyOf(statement));
            }
        }
        return copies.isEmpty() ? null : new StatementTransferData(copies);
    }

    /**
     * @return copies of the transferred statements, their fields looked up in doc by formula form;
     *         a statement with a field doc lacks is left out. Empty for data not made here.
     */
    public List<? extends Statement> getElements(Object transferData, ReportDocument doc)
    {
        // Null, or data made elsewhere, gives an empty list.
        if (!(transferData instanceof StatementTransferData))
        {
            return Collections.emptyList();
        }
        List<Statement> result = new ArrayList<Statement>();
        for (Statement statement : ((StatementTransferData)transferData).statements)
        {
            // The copy is made before resolving, because resolveFields repoints fields in place;
            // resolving the stored statement would tie later pastes to this document.
            Statement copy = copyOf(statement);
            // With no document the copies keep the fields they were copied with.
            if (doc == null || resolveFields(copy, doc))
            {
                result.add(copy);
            }
        }
        return result;
    }

    public ReportCommand getAddFieldsCommand(Object transferData, ReportDocument doc, List<IReportObjectElement> elements)
    {
        // Pasting statements adds no fields to the report.
        return null;
    }

    private static Statement copyOf(Statement statement)
    {
        // A formatting statement is rebuilt from its rules; its inner statement is copied and its
        // assignments are put one by one.
        if (statement instanceof FormattingStatement)
        {
            FormattingStatement original = (FormattingStatement)statement;
            FormattingStatement copy = new FormattingStatement(original.getFormattingRules());
            if (original.getStatement() != null)
            {
                copy.setStatement(original.getStatement().copy());
            }
            for (PropertyIdentifier pid : original.getAssignments().getProperties())
            {
                copy.getAssignments().put(pid, original.getAssignments().get(pid));
            }
            return copy;
        }
        return statement.copy();
    }

    /**
     * Points each condition at the field of doc with the same formula form.
     * 
     * @return false when some field is not in doc
     */
    private static boolean resolveFields(Statement statement, ReportDocument doc)
    {
        if (statement instanceof ConditionStatement)
        {
            ConditionStatement condition = (ConditionStatement)statement;
            String formulaForm = condition.getField().getFormulaForm();
            // A field with no formula form can not be looked up, so it is kept as it is.
            if (formulaForm == null)
            {
                return true;
            }
            FieldElement field = doc.lookup(formulaForm, ElementLookups.fieldByFormulaForm);
            if (field == null)
            {
                return false;
            }
            // Set only when doc has a different element; the same element is left alone.
            if (field != condition.getField().getElement())
            {
                condition.getField().setElement(field);
            }
            return true;
        }
        if (statement instanceof ComplexStatement)
        {
            // Stops at the first child whose field is missing. Earlier children may already be
            // repointed, but the whole copy is then left out.
            for (Statement child : ((ComplexStatement)statement).getStatements())
            {
                if (!resolveFields(child, doc))
                {
                    return false;
                }
            }
            return true;
        }
        if (statement instanceof RootStatement)
        {
            Statement child = ((RootStatement)statement).getStatement();
            // A root with no statement resolves.
            return child == null || resolveFields(child, doc);
        }
        // Other statements hold no field and always resolve.
        return true;
    }
}
