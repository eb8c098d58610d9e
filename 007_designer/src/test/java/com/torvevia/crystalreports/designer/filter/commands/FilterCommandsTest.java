/*
 * Exercises the filter commands on the filter model directly and through a GEF viewer of its edit
 * parts. The first two tests run AddConditionCommand, RemoveConditionCommand and
 * MoveFormattingStatementCommand on RootStatement and FormattingRules models and check the tree
 * that results. The static viewer helper builds a ScrollingGraphicalViewer whose factory gives
 * chosen model types bare figure-only parts and sends every other model to StatementFactory. The
 * last two tests use it to check that a list part survives model changes and that a direct-edit
 * request reaches a condition's value part without throwing.
 */
package com.torvevia.crystalreports.designer.filter.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.UnsupportedFieldElement;
import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Field;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.filter.parts.StatementFactory;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;

import java.util.Collections;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The commands of the record selection editor and the formatting expert, on the filter model.
 */
public class FilterCommandsTest
{
    @Test
    public void secondConditionIsJoinedWithAndAndRemovingItUnnests()
    {
        // The first condition added to an empty root becomes the root's statement directly, with
        // no group around it.
        RootStatement root = new RootStatement();
        ConditionStatement first = new ConditionStatement();
        ConditionStatement second = new ConditionStatement();
        new AddConditionCommand(first, root).execute();
        assertSame(first, root.getStatement());

        // A second add wraps the existing statement and the new one in a ComplexStatement joined
        // by AND, so the root now holds a group of two.
        new AddConditionCommand(second, root).execute();
        ComplexStatement joined = (ComplexStatement) root.getStatement();
        assertTrue(joined.getJoin().isAnd());
        assertEquals(2, joined.getStatements().size());

        // Removing one member leaves a group of one; the assert checks that the group is dropped
        // and the root points at second directly.
        new RemoveConditionCommand(first, joined, root).execute();
        assertSame(second, root.getStatement());
    }

    @Test
    public void firstConditionRegistersTheRuleAndMovesStayInRange()
    {
        FormattingRules rules = new FormattingRules();
        FormattingStatement a = new FormattingStatement(rules);
        FormattingStatement b = new FormattingStatement(rules);
        // Each FormattingStatement has to register itself in the shared rules when its first
        // condition is added, so after these two adds the rules hold two statements.
        new AddConditionCommand(new ConditionStatement(), a).execute();
        new AddConditionCommand(new ConditionStatement(), b).execute();
        assertEquals(2, rules.getFormattingStatements().size());

        // A target index must lie inside the list: with two rules, 2 is one past the end and -1 is
        // before the start, so both are refused, while 0 is valid and moves b to the front.
        assertFalse(new MoveFormattingStatementCommand(b, 2).canExecute());
        assertFalse(new MoveFormattingStatementCommand(b, -1).canExecute());
        MoveFormattingStatementCommand move = new MoveFormattingStatementCommand(b, 0);
        assertTrue(move.canExecute());
        move.execute();
        assertSame(b, rules.getFormattingStatements().get(0));
    }

    /** A viewer on the shell whose parts come from the filter's StatementFactory, but for models of the plain types. */
    static ScrollingGraphicalViewer viewer(Shell shell, final Class<?>... plainTypes)
    {
        // Built with null and false arguments, this factory serves every model that none of the
        // plainTypes matches.
        final StatementFactory factory = new StatementFactory(null, false, null);
        // GEF 3.2 registers accessibility through JFace's old Assert, absent outside the workbench
        ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer()
        {
            public void registerAccessibleEditPart(AccessibleEditPart acc)
            {
            }

            public void unregisterAccessibleEditPart(AccessibleEditPart acc)
            {
            }
        };
        // The viewer's SWT control is created as a child of the given shell, so disposing the
        // shell also disposes the control.
        viewer.createControl(shell);
        viewer.setEditPartFactory(new EditPartFactory()
        {
            public EditPart createEditPart(EditPart context, Object model)
            {
                // The first entry in plainTypes that the model is an instance of wins; such a
                // model gets an AbstractGraphicalEditPart with an empty Figure and no edit
                // policies, and it has no model children.
                for (Class<?> type : plainTypes)
                    if (type.isInstance(model))
                    {
                        EditPart part = new AbstractGraphicalEditPart()
                        {
                            protected IFigure createFigure()
                            {
                                return new Figure();
                            }

                            protected void createEditPolicies()
                            {
                            }
                        };
                        part.setModel(model);
                        return part;
                    }
                // Models of any other type go to the filter's own factory, so only the listed
                // types are replaced.
                return factory.createEditPart(context, model);
            }
        });
        return viewer;
    }

    @Test
    public void aGroupKeepsItsStatementListPartAndShowsAnAddedCondition()
    {
        Shell shell = new Shell(Display.getDefault());
        try
        {
            // the group and its statement list get their own parts, the conditions and the join plain ones
            ScrollingGraphicalViewer viewer = viewer(shell, ConditionStatement.class, Join.class);
            // The group holds two conditions; child index 1 of the group's part is the statement
            // list, which shows one child part per condition.
            ComplexStatement group = new ComplexStatement();
            group.addStatement(new ConditionStatement());
            group.addStatement(new ConditionStatement());
            viewer.setContents(group);
            EditPart list = (EditPart) viewer.getContents().getChildren().get(1);
            assertEquals(2, list.getChildren().size());

            // Toggling the join and adding a third condition both change the group; the checks
            // that follow require the same list part object to survive and to gain a part for the
            // new condition, rather than being rebuilt.
            new ToggleJoinCommand(group).execute();
            new AddConditionCommand(new ConditionStatement(), group).execute();
            assertSame(list, viewer.getContents().getChildren().get(1));
            assertEquals(3, list.getChildren().size());
        }
        finally
        {
            shell.dispose();
        }
    }

    @Test
    public void aBooleanConditionWithoutAValueOpensItsEditor() throws Exception
    {
        Shell shell = new Shell(Display.getDefault());
        // A MainReportDocument over a new empty report is needed because UnsupportedFieldElement
        // is built on a document; the finally block closes it.
        MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
        {
            public String getName()
            {
                return "Report1";
            }
        });
        try
        {
            // the field and the operator get plain parts: their images need the workbench
            ScrollingGraphicalViewer viewer = viewer(shell, Field.class, Operator.class);
            // a condition on a boolean field that has no value yet
            DBField field = new DBField();
            field.setName("Paid");
            field.setType(FieldValueType.booleanField);
            ConditionStatement condition = new ConditionStatement(new UnsupportedFieldElement(field, document), new Operator(Operator.EQUAL),
                Collections.emptyList());
            viewer.setContents(condition);
            // Child index 2 of the condition's part is the value part, after the field and the
            // operator parts.
            EditPart value = (EditPart) viewer.getContents().getChildren().get(2);
            // Nothing is asserted afterwards: the test passes as long as performing the
            // direct-edit request on the value part raises no exception.
            value.performRequest(new Request(RequestConstants.REQ_DIRECT_EDIT));
        }
        finally
        {
            // Both are released even if the request throws: the document first, then the shell
            // along with the viewer's control.
            document.close();
            shell.dispose();
        }
    }
}
