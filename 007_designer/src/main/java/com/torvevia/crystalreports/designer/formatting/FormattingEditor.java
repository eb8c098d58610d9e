/*
 * Shows a document's formatting rules in a GEF graphical viewer, where the user adds conditions,
 * reorders formatting statements and copies or pastes them. configureGraphicalViewer installs the
 * edit part factory, and initializeGraphicalViewer then installs a selection manager that also
 * serves as the selected-statement service, sets the rules as contents and selects the first
 * statement. Two move actions and a selection reconciler listen to both the rules model and the
 * selection, so enablement and selection follow every reorder, add or delete. addToolbarActions
 * wires the move actions, and dispose removes the listeners added by both methods.
 */
package com.torvevia.crystalreports.designer.formatting;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.core.formula.StatementTransferHelper;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.filter.StatementEditor;
import com.torvevia.crystalreports.designer.filter.commands.AddConditionCommand;
import com.torvevia.crystalreports.designer.filter.commands.MoveFormattingStatementCommand;
import com.torvevia.crystalreports.designer.formatting.parts.FormattingRulesFactory;
import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.swtutilities.clipboard.ClipboardTransferData;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class FormattingEditor extends StatementEditor
{
    /**
     * The model being edited; the move actions and the reconciler register on it as property
     * change listeners, and dispose unregisters them.
     */
    private final FormattingRules rules;
    private final MoveAction moveUpAction;
    private final MoveAction moveDownAction;
    /**
     * Assigned in initializeGraphicalViewer and null before that, which is why createMoveCommand
     * and dispose test it.
     */
    private SelectedStatementService selectedStatementService;

    private enum MoveDirection
    {
        UP,
        DOWN
    }

    /**
     * One instance is registered both as a selected-statement listener and as a property listener
     * on the rules.
     */
    private final FormattingStatementSelectionReconciler selectionReconciler =
        new FormattingStatementSelectionReconciler();

    private final static StatementTransferHelper xferHelper = StatementTransferHelper.getInstance();

    FormattingEditor(FormattingRules rules, ReportDocument doc)
    {
        // The same registry entry is used in doPaste to decide which pasted conditions are
        // accepted.
        super(doc, FilterRegistry.lookupFilter(
            PropertyIdentifier.formattingExpertFields));
        this.rules = rules;

        // The actions are only created here; they start reacting to events once addToolbarActions
        // registers them.
        moveUpAction = new MoveAction(MoveDirection.UP);
        moveDownAction = new MoveAction(MoveDirection.DOWN);
    }


    protected void configureGraphicalViewer()
    {
        super.configureGraphicalViewer();

        GraphicalViewer viewer = getGraphicalViewer();
        // The factory must be in place before setContents in initializeGraphicalViewer builds the
        // edit parts.
        viewer.setEditPartFactory(new FormattingRulesFactory(getDocument()));
    }


    protected void initializeGraphicalViewer()
    {
        super.initializeGraphicalViewer();

        GraphicalViewer viewer = getGraphicalViewer();

        // The manager is kept a second time as the selected-statement service, which the move
        // actions and the reconciler query.
        FormattingExpertSelectionManager selectionManager = new FormattingExpertSelectionManager();
        viewer.setSelectionManager(selectionManager);
        selectedStatementService = selectionManager;
        selectedStatementService.addSelectedStatementChangedListener(selectionReconciler);
        rules.addPropertyChangeListener(selectionReconciler);

        AbstractGraphicalEditPart rootEditPart = (AbstractGraphicalEditPart)viewer.getRootEditPart();
        rootEditPart.getFigure().setBorder(new MarginBorder(0));
        // After this the edit part registry maps each statement to its part, so the select below
        // can find one.
        viewer.setContents(rules);

        // Starting with the first statement selected matches the reconciler's initial
        // lastSelectedIndex of 0.
        if (rules.getFormattingStatements() != null && rules.getFormattingStatements().size() >= 1)
            viewer.select((EditPart)viewer.getEditPartRegistry().get(rules.getFormattingStatements().get(0)));
    }


    public void addNewCondition(FieldElement element)
    {
        // first, create the condition to add.
        ConditionStatement newCond = createNewCondition(element);

        // next -- add the newly created condition to a new formatting statement.
        FormattingStatement rootStatement = new FormattingStatement(rules);
        // Running the add as a command puts it on the command stack, so it can be undone like
        // other edits.
        Command add = new AddConditionCommand(newCond, rootStatement);

        getCommandStack().execute(add);
        // The new statement's edit part is looked up only after the command has run.
        getGraphicalViewer().select((EditPart)getGraphicalViewer().getEditPartRegistry().get(rootStatement));

        // this code is to launch the editing manager
        editNewCondition(element, newCond);
    }


    public void addToolbarActions(ToolBar toolbar)
    {
        super.addToolbarActions(toolbar);

        // Each action listens to both sources because its command depends on the selected
        // statement and on its position in the list.
        rules.addPropertyChangeListener(this.moveUpAction);
        rules.addPropertyChangeListener(this.moveDownAction);
        getGraphicalViewer().addSelectionChangedListener(this.moveUpAction);
        getGraphicalViewer().addSelectionChangedListener(this.moveDownAction);

        // A negative index appends, so the separator and the two buttons go after the toolbar
        // items added by the superclass.
        new ToolItem(toolbar, SWT.SEPARATOR);
        new ActionContributionItem(moveUpAction).fill(toolbar, -1);
        new ActionContributionItem(moveDownAction).fill(toolbar, -1);

        // No event has fired yet, so the initial enabled state is computed directly.
        this.moveUpAction.updateAction();
        this.moveDownAction.updateAction();
    }


    public void dispose()
    {
        super.dispose();
        getGraphicalViewer().removeSelectionChangedListener(this.moveUpAction);
        getGraphicalViewer().removeSelectionChangedListener(this.moveDownAction);

        rules.removePropertyChangeListener(this.moveUpAction);
        rules.removePropertyChangeListener(this.moveDownAction);
        rules.removePropertyChangeListener(this.selectionReconciler);

        // The service is only set once initializeGraphicalViewer has run.
        if (selectedStatementService != null)
            selectedStatementService.removeSelectedStatementChangedListener(selectionReconciler);
    }


    private class MoveAction extends Action implements ISelectionChangedListener, PropertyChangeListener
    {
        /**
         * Added to the selected statement's index: -1 for up, +1 for down.
         */
        private int moveOffset = 0;
        private FormattingStatement statement;
        /**
         * Rebuilt on every selection or rules event by updateAction; run executes this cached
         * command.
         */
        private Command moveCommand;

        public MoveAction(MoveDirection direction)
        {
            if (direction == MoveDirection.UP)
            {
                moveOffset = -1;
                setText(UIBaseResources.editor_action_move_up);
                setToolTipText(UIBaseResources.editor_action_move_up);
                setImageDescriptor(Icons.UP);
            }
            else if (direction == MoveDirection.DOWN)
            {
                moveOffset = 1;
                setText(UIBaseResources.editor_action_move_down);
                setToolTipText(UIBaseResources.editor_action_move_down);
                setImageDescriptor(Icons.DOWN);
            }
        }


        private Command createMoveCommand()
        {
            if (selectedStatementService == null)
                return null;

            this.statement = selectedStatementService.getSelectedStatement();

            if (this.statement == null)
                return null;

            // With statements A, B, C and B selected, up gives index 0 and down gives 2; for A
            // moving up the index is -1, and canExecute below decides whether that is accepted.
            int newIndex = rules.getFormattingStatements().indexOf(this.statement) + moveOffset;
            Command command = new MoveFormattingStatementCommand(this.statement, newIndex);

            // Keeping only an executable command lets updateAction disable the action whenever the
            // move is not possible.
            if (command.canExecute() == true)
                return command;
            else
                return null;
        }


        public void run()
        {
            // Relies on updateAction having stored a non-null command, which holds whenever the
            // action is enabled.
            getCommandStack().execute(moveCommand);
        }


        public void selectionChanged(SelectionChangedEvent event)
        {
            updateAction();
        }


        public void propertyChange(PropertyChangeEvent evt)
        {
            updateAction();
        }

        private void updateAction()
        {
            moveCommand = createMoveCommand();
            if (moveCommand == null)
                setEnabled(false);
            else
                setEnabled(true);
        }

    }


    private class FormattingStatementSelectionReconciler implements SelectedStatementChangedListener, PropertyChangeListener
    {

        /**
         * Remembered so that a selection can be restored by position when it becomes empty, for
         * example after the selected statement is deleted.
         */
        private int lastSelectedIndex = 0;


        public void selectedStatementChanged()
        {
            FormattingStatement selectedStatement =
                selectedStatementService.getSelectedStatement();

            if (selectedStatement == null)
            {
                if (!rules.getFormattingStatements().isEmpty())
                {
                    // Clamps to the last statement: if index 3 was selected and the list shrinks
                    // to 3 statements, index 2 is selected.
                    if (lastSelectedIndex >= rules.getFormattingStatements().size())
                        lastSelectedIndex = rules.getFormattingStatements().size() - 1;

                    selectedStatement = rules.getFormattingStatements().get(lastSelectedIndex);

                    // The registry can lack a part for the statement, so the null check skips the
                    // select.
                    EditPart part = (EditPart)getGraphicalViewer().getEditPartRegistry().get(selectedStatement);
                    if (part != null)
                        getGraphicalViewer().select(part);
                }
            }
            else
            {
                int selectedIndex = rules.getFormattingStatements().indexOf(selectedStatement);
                // indexOf returns -1 for a statement not in the rules, which leaves the remembered
                // index unchanged.
                if (selectedIndex >= 0)
                    lastSelectedIndex = selectedIndex;
            }
        }


        /**
         * Any change to the rules runs the same reconciliation, so an emptied selection is
         * refilled after removals.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            selectedStatementChanged();
        }


    }


    protected void doCopy()
    {
        List<Statement> statements = new ArrayList<Statement>();

        // Only the currently selected statement is copied; if the helper yields no transfer data,
        // the clipboard is left untouched.
        statements.add(this.selectedStatementService.getSelectedStatement());
        Object data = xferHelper.getTransferData(statements);

        if (data != null)
        {
            ClipboardTransferData xferData = new ClipboardTransferData();
            // doPaste reads the clipboard with the same transfer key.
            xferData.put(ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.statement"), data);

            CrystalClipboard.put(xferData);
        }
    }


    @SuppressWarnings("unchecked")
    protected void doPaste()
    {
        Object data = CrystalClipboard.get(ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.statement"));
        // The helper rebuilds the copied statements against this editor's document; a null or
        // empty result ends the paste.
        List<? extends Statement> statements = xferHelper.getElements(data, getDocument());

        if (statements == null || statements.isEmpty())
            return;

        for (Statement s : statements)
        {
            FormattingStatement newStatement;
            // conditions on fields not allowed in formatting are skipped
            if (s instanceof ConditionStatement
                && FilterRegistry.lookupFilter(
                    PropertyIdentifier.formattingExpertFields).isAllowed(
                        ((ConditionStatement)s).getField().getElement()))
            {
                newStatement = new FormattingStatement(rules);
                // Each accepted condition is wrapped in a new formatting statement through the
                // command stack, as in addNewCondition.
                getCommandStack().execute(new AddConditionCommand((ConditionStatement)s, newStatement));
                getGraphicalViewer().select(
                    (EditPart)getGraphicalViewer().getEditPartRegistry().get(newStatement));
            }
            // This check is separate from the condition check above, so each pasted statement is
            // tested against both kinds.
            if (s instanceof FormattingStatement)
            {
                newStatement = new FormattingStatement(rules);
                // The copy takes the source's condition and every property assignment, and it is
                // added to the rules directly rather than through a command.
                newStatement.setStatement(((FormattingStatement)s).getStatement());
                for (PropertyIdentifier pid : ((FormattingStatement)s).getAssignments().getProperties())
                {
                    SimplePropertyValue val = ((FormattingStatement)s).getAssignments().get(pid);
                    newStatement.getAssignments().put(pid, val);
                }
                rules.addStatement(newStatement);
                // Selection moves to each pasted statement in turn, so the last one pasted ends up
                // selected.
                getGraphicalViewer().select(
                    (EditPart)getGraphicalViewer().getEditPartRegistry().get(newStatement));
            }
        }
    }


    /**
     * Null until initializeGraphicalViewer has run.
     */
    public SelectedStatementService getSelectedStatementService()
    {
        return selectedStatementService;
    }
}
