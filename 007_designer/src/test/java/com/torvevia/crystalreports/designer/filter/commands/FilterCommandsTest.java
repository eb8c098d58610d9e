package com.torvevia.crystalreports.designer.filter.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;

import org.junit.Test;

/**
 * The commands of the record selection editor and the formatting expert, on the filter model.
 */
public class FilterCommandsTest
{
    @Test
    public void secondConditionIsJoinedWithAndAndRemovingItUnnests()
    {
        RootStatement root = new RootStatement();
        ConditionStatement first = new ConditionStatement();
        ConditionStatement second = new ConditionStatement();
        new AddConditionCommand(first, root).execute();
        assertSame(first, root.getStatement());

        new AddConditionCommand(second, root).execute();
        ComplexStatement joined = (ComplexStatement) root.getStatement();
        assertTrue(joined.getJoin().isAnd());
        assertEquals(2, joined.getStatements().size());

        new RemoveConditionCommand(first, joined, root).execute();
        assertSame(second, root.getStatement());
    }

    @Test
    public void firstConditionRegistersTheRuleAndMovesStayInRange()
    {
        FormattingRules rules = new FormattingRules();
        FormattingStatement a = new FormattingStatement(rules);
        FormattingStatement b = new FormattingStatement(rules);
        new AddConditionCommand(new ConditionStatement(), a).execute();
        new AddConditionCommand(new ConditionStatement(), b).execute();
        assertEquals(2, rules.getFormattingStatements().size());

        assertFalse(new MoveFormattingStatementCommand(b, 2).canExecute());
        assertFalse(new MoveFormattingStatementCommand(b, -1).canExecute());
        MoveFormattingStatementCommand move = new MoveFormattingStatementCommand(b, 0);
        assertTrue(move.canExecute());
        move.execute();
        assertSame(b, rules.getFormattingStatements().get(0));
    }
}
