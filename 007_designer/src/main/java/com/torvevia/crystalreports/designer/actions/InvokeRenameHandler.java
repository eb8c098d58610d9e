package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.statusline.ProgramFeedback;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.rcputilities.FocusTrackerHelper;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Starts in-place editing of the selected element's name in the tree supplied by the registered
 * RenameActionDelegate. Only parameters, formulas, running totals and functions that already carry
 * a name value can be renamed.
 */
public class InvokeRenameHandler extends SelectionAwareHandler
{
    /**
     * Specifies the "name" property, used to denote which
     * column is editable in the table of fields in the
     * navigation panel.
     */
    private static final String NAME_PROPERTY = "name"; //$NON-NLS-1$

    /**
     * The view that owns the tree registers a subclass as an adapter in ActionState, and the
     * handler looks it up on every run. The delegate owns the single cell editor built for that
     * tree, so the view must call dispose when it goes away.
     */
    public static abstract class RenameActionDelegate
    {

        private RenameActionCellEditor cellEditor = null;

        // 0. define the delegate interface that any updatable
        // UI object must support order to have its selections processed by
        // the builders...
        //

        // 1. required methods that need to be implemented by the extending
        // object...
        //
        protected abstract TreeViewer getTreeViewer();

        protected abstract IStatusLineProvider getStatusLineProvider();

        // 2. methods that need to be invoked inside of the extending
        // object's object life cycle calls...
        //
        public final void dispose()
        {
            // The editor is created only on the first run, so it may not exist yet.
            if (cellEditor != null)
            {
                cellEditor.dispose();
            }

            // Clearing the field lets setCellEditor accept a fresh editor if a later run happens
            // after disposal.
            cellEditor = null;
        }

        private RenameActionCellEditor getCellEditor()
        {
            return cellEditor;
        }

        private void setCellEditor(RenameActionCellEditor ce)
        {
            // There is one editor per delegate: run creates it once and reuses it on later runs.
            assert cellEditor == null;

            cellEditor = ce;
        }
    }

    private RenameActionDelegate getActionDelegate()
    {
        // Returns null when no view has registered a delegate, which run asserts against.
        return (RenameActionDelegate) ActionState.getInstance().getAdapter(RenameActionDelegate.class);
    }

    public void run(ExecutionEvent event)
    {
        RenameActionDelegate delegate = getActionDelegate();
        assert delegate != null;

        TreeViewer treeViewer = delegate.getTreeViewer();

        IStatusLineProvider statusLineProvider = delegate.getStatusLineProvider();

        assert treeViewer != null;
        assert statusLineProvider != null;


        // make the tree viewer providers available to the cell modifier
        // and the ability to edit content directly on the tree...
        //
        treeViewer.setColumnProperties(new String[] { NAME_PROPERTY });
        treeViewer.setCellModifier(new RenameCellModifier(treeViewer));

        RenameActionCellEditor cellEditor = delegate.getCellEditor();

        // if we have not yet created a cell editor that handles
        // updating the name of an element in the tree, then just
        // create it now...
        //
        if (cellEditor == null)
        {
            cellEditor = new RenameActionCellEditor(treeViewer, statusLineProvider);
            delegate.setCellEditor(cellEditor);

            // Focus tracking is added only when the editor is created, so each control is
            // registered once.
            FocusTrackerHelper.addFocusTracking(cellEditor.cellEditor.getControl());
        }

        // set the tree viewer cell editor for the rename event...
        // note here in the try-finally block that we *must* turn off
        // the cell editor(s) on the tree viewer after the editing
        // of the cell is complete. Otherwise, this editor will hang
        // around & bomb out on objects it doesn't recognize in the
        // tree view...
        //
        try
        {
            treeViewer.setCellEditors(new CellEditor[] { cellEditor.cellEditor });
            // Column 0 is the single column named by NAME_PROPERTY. This call reaches
            // RenameCellModifier.canModify before any editor opens.
            treeViewer.editElement(selectedElement, 0);
        } finally
        {
            treeViewer.setCellEditors(null);
        }
    }

    /**
     * The type checks must run first, because the cast below requires each accepted type to be a
     * UniquelyNamedElement.
     */
    private static boolean internalCanHandle(Object target)
    {
        // we can handle elements that are either:
        // 1) an element of type RunningTotalElement
        // 2) a formula field element
        // 3) a parameter element
        // 4) a function element
        // *and* they must have a non-null name property
        // defined...
        //
        if (!(target instanceof ParameterElement)
                && !(target instanceof FormulaFieldElement)
                && !(target instanceof RunningTotalElement)
                && !(target instanceof FunctionElement))
        {
            return false;
        }

        UniquelyNamedElement elt = (UniquelyNamedElement) target;
        // An element with no name value is refused.
        if (elt.getProperties().get(elt.getNameIdentifier()) == null)
        {
            return false;
        }

        return true;
    }

    public static class RenameSelectionAdapter extends SingleElementSelectionAdapter
    {
        protected boolean canHandle(Object target)
        {
            return internalCanHandle(target);
        }
    }

    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new RenameSelectionAdapter();
    }

    private IElement selectedElement;

    protected void processElementList(List elements)
    {
        // The adapter allows only single selections, so the first element is the whole selection.
        // A static parameter for which isDCP is true disables renaming, as does an active part that
        // offers no rename delegate (no tree to edit the name in).
        selectedElement = (IElement) elements.get(0);


        if (selectedElement instanceof StaticParameterElement)
        {
            setEnabled(getActionDelegate() != null && !((StaticParameterElement) selectedElement).isDCP());
        }
        else
        {
            setEnabled(getActionDelegate() != null);
        }
    }

    protected void clearElementList()
    {
        // This leaves the enabled state unchanged and only drops the target that run would edit.
        selectedElement = null;
    }

    private static ProgramFeedback getProgramFeedback(IStatusLineProvider statusLineProvider)
    {
        return statusLineProvider.getAdapter(ProgramFeedback.class);
    }

    /**
     * Keeps the text editor and its listener together so they can be removed and disposed as a
     * pair.
     */
    private class RenameActionCellEditor
    {
        TextCellEditor cellEditor;
        private ICellEditorListener cellEditorListener;

        RenameActionCellEditor(TreeViewer treeViewer, final IStatusLineProvider statusLineProvider)
        {
            assert statusLineProvider != null;
            // create the text editor on the altered tree
            // view object that we're passed in as input...
            //
            cellEditor = new TextCellEditor((Tree) treeViewer.getControl(), SWT.BORDER | SWT.SINGLE);

            // Validates each change and reports the result on the status line. The element is not
            // touched here; the commit happens in RenameCellModifier.modify.
            cellEditorListener = new ICellEditorListener()
            {
                public void applyEditorValue()
                {
                }

                public void cancelEditor()
                {
                    // disabe any program feedback on this
                    // element. at this point, we haven't set
                    // the name of the element...
                    //
                    ProgramFeedback feedback = getProgramFeedback(statusLineProvider);
                    if (feedback != null)
                    {
                        feedback.clearError();
                    }
                }

                public void editorValueChanged(boolean oldValidState, boolean newValidState)
                {
                    // get the value that we've changed to see if we can do something
                    // useful with it. we do this by getting the value & the program
                    // feedback object for this IElement...
                    //

                    if (newValidState)
                    {
                        String newName = (String) cellEditor.getValue();
                        String errorMsg = null;
                        if (newName.length() <= 0)
                        {
                            errorMsg = CoreResources.core_unique_name_set_error_empty;
                        }

                        // A later failing check replaces the message from an earlier one, so only
                        // the last failure is shown.
                        if (selectedElement instanceof UniquelyNamedElement)
                        {
                            if (!((UniquelyNamedElement) selectedElement).isValidName(newName))
                            {
                                errorMsg = CoreResources.core_unique_name_set_error_invalid;
                            }
                            else if (!((UniquelyNamedElement) selectedElement).isNameAvailable(newName) && !selectedElement.getName().equals(newName))
                            {
                                errorMsg = CoreResources.core_unique_name_set_error_name_in_use;
                            }
                        }

                        ProgramFeedback feedback = getProgramFeedback(statusLineProvider);
                        // Without a ProgramFeedback adapter, validation results are not displayed.
                        if (feedback != null)
                        {
                            if (errorMsg != null)
                            {
                                feedback.setErrorMessage(errorMsg);
                            }
                            else
                            {
                                feedback.clearError();
                            }
                        }
                    }
                }
            };

            cellEditor.addListener(cellEditorListener);
        }

        void dispose()
        {
            // The listener is detached before the editor is disposed.
            cellEditor.removeListener(cellEditorListener);
            cellEditor.dispose();
        }
    }

    private class RenameCellModifier implements ICellModifier
    {
        private final TreeViewer treeViewer;

        public RenameCellModifier(TreeViewer treeViewer)
        {
            this.treeViewer = treeViewer;
        }

        // (non-Javadoc)
        // @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object,
        // java.lang.String)
        public boolean canModify(Object element, String property)
        {
            // can't modify anything that isn't the tree's name field
            if (!NAME_PROPERTY.equals(property))
            {
                return false;
            }

            // there must be a cell editor defined for this to work
            if (treeViewer.getCellEditors() == null)
            {
                // The finally block in run resets the cell editors to null, so any edit started
                // outside a rename is refused here.
                return false;
            }

            return internalCanHandle(element);
        }

        // (non-Javadoc)
        // @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
        // java.lang.String)
        public Object getValue(Object element, String property)
        {
            if (!NAME_PROPERTY.equals(property))
            {
                return null;
            }

            return ((IElement) element).getName();
        }

        // (non-Javadoc)
        // @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
        // java.lang.String,
        // java.lang.Object)
        public void modify(Object element, String property, Object o)
        {
            if (!NAME_PROPERTY.equals(property))
            {
                return;
            }

            // In modify, JFace passes the tree item rather than the element it gives canModify and
            // getValue, so the element is read from the item's data.
            IElement elt = (IElement) ((TreeItem) element).getData();
            String oldName = elt.getName();
            String newName = (String) o;

            // only execute these commands in the case where editing
            // actually occurs (i.e. a changed value is being committed)
            //
            if (oldName.compareTo(newName) != 0 && newName.length() > 0)
            {

                // only objects with unique names have their
                // new values committed...
                //
                if (elt instanceof UniquelyNamedElement)
                {
                    CoreCommand cmd = EditorCommandFactory.createRenameCommand(((UniquelyNamedElement) elt), newName);

                    // A rename command that cannot execute is dropped without feedback.
                    if (cmd.canExecute())
                    {
                        cmd.execute();
                    }
                }
            }
        }
    }
}
