package com.torvevia.crystalreports.designer.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.filter.parts.AbstractFilterPart;
import com.torvevia.crystalreports.designer.filter.parts.ConditionStatementPart;
import com.torvevia.crystalreports.designer.uibase.dialogs.CopyPasteProxy;
import com.torvevia.crystalreports.rcputilities.status.IStatusService;
import com.torvevia.crystalreports.rcputilities.status.StatusChangeListener;
import com.torvevia.crystalreports.rcputilities.status.StatusProvider;
import com.torvevia.crystalreports.rcputilities.status.StatusService;
import com.torvevia.crystalreports.workbenchutilities.AbstractEditor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public abstract class StatementEditor extends AbstractEditor implements ISelectionChangedListener,
        StatusProvider
{
    /**
     * Filter for field elements.
     */
    private IFieldFilter fieldFilter = null;

    /**
     * Default field for new conditions.
     */
    private FieldElement defaultField = null;

    private ReportDocument document;

    private StatusService statusService = new StatusService();

    private StatusProvider statusProvider = null;

    /**
     * Constructor for StatementEditor.
     * 
     * @param doc
     *            Report Document
     * @param filter
     *            filter field elements must pass to be editable.
     */
    protected StatementEditor(ReportDocument doc, IFieldFilter filter)
    {
        super();
        document = doc;
        // The edit domain must exist before the graphical viewer is created; a SelectionTool is
        // the only active tool.
        setEditDomain(new DefaultEditDomain(this));
        getEditDomain().setActiveTool(new SelectionTool());
        fieldFilter = filter;
    }

    /**
     * Return the ReportDocument
     */
    protected ReportDocument getDocument()
    {
        return document;
    }

    /**
     * Registers this editor as selection listener of the graphical viewer.
     */
    protected void initializeGraphicalViewer()
    {
        super.initializeGraphicalViewer();
        getGraphicalViewer().addSelectionChangedListener(this);
    }

    public void dispose()
    {
        super.dispose();
        // The listener is removed after super.dispose, so the viewer must still be reachable at
        // that point.
        getGraphicalViewer().removeSelectionChangedListener(this);
    }

    /**
     * Adds a new statement to the statement.
     */
    public void addNewCondition()
    {
        addNewCondition(null);
    }

    /**
     * Adds a new statement to the statement.
     * 
     * @param preferredField
     *            field that should be used to create the condition. If it isn't
     *            possible to use the specified field, or it is null, a default
     *            field is used.
     * @see #getDefaultField()
     */
    public abstract void addNewCondition(FieldElement preferredField);

    /**
     * Opens in-place editing on a newly added condition: on the field when no field was preferred,
     * otherwise on the operator.
     */
    protected void editNewCondition(FieldElement preferredField, final ConditionStatement condition)
    {
        ConditionStatementPart condPart =
                (ConditionStatementPart) getGraphicalViewer().getEditPartRegistry().get(condition);
        AbstractFilterPart filterPart;

        // This means we're leaving the field alone so put the focus there
        if (preferredField == null)
        {
            filterPart =
                    (AbstractFilterPart) getGraphicalViewer().getEditPartRegistry().get(
                        condition.getField());
        }
        else
        {
            // Otherwise put focus on the operator.
            filterPart =
                    (AbstractFilterPart) getGraphicalViewer().getEditPartRegistry().get(
                        condition.getOperator());
        }

        // Start editing on new condition if no default field is available,
        // and only if the condition and its part have edit parts.
        if ((condPart != null) && (filterPart != null) && (getDefaultField() == null))
        {
            final AbstractFilterPart finalFilterPart = filterPart;
            final ConditionStatementPart finalCondPart = condPart;
            // Deferred so the new parts are laid out before reveal and the direct edit run.
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    getGraphicalViewer().reveal(finalCondPart);
                    finalFilterPart.performRequest(new DirectEditRequest());
                }
            });
        }
    }

    /**
     * Handles the creation of a statement for this filter.
     * 
     * @param preferredField
     *            the preferred field element to use when creating the new
     *            condition statement. If <code>null</code> or not usable in
     *            this editor, a default field is chosen
     * @see #getDefaultField()
     * @see DefaultFields#getValidField(ReportDocument, IFieldFilter)
     */
    protected ConditionStatement createNewCondition(FieldElement preferredField)
    {
        // Focus moves to the viewer first, so later direct edits and keystrokes go to this editor.
        getGraphicalViewer().getControl().forceFocus();

        ConditionStatement newCond = new ConditionStatement();

        if (preferredField != null && fieldFilter.isAllowed(preferredField))
        {
            newCond.getField().setElement(preferredField);
        }
        else
        {
            // getDefaultField may return null when no field in the document passes the filter; the
            // condition is then created with no field.
            newCond.getField().setElement(getDefaultField());
        }

        return newCond;
    }

    /**
     * Obtain root statement via an edit part
     * 
     * @param anEditPart
     *            edit part
     * @return compound statement of filter
     */
    public static RootStatement getRootStatement(EditPart anEditPart)
    {
        // Walks up the parents; the result is null when no ancestor's model is a RootStatement.
        while (anEditPart != null)
        {
            if (anEditPart.getModel() instanceof RootStatement)
            {
                return (RootStatement) anEditPart.getModel();
            }

            anEditPart = anEditPart.getParent();
        }

        return null;
    }

    /**
     * Returns the default data field for new conditions.
     */
    protected FieldElement getDefaultField()
    {
        if (defaultField != null)
        {
            return defaultField;
        }

        // When no explicit default was set, the default is looked up again on every call, so it
        // follows changes to the document.
        return DefaultFields.getValidField(getDocument(), fieldFilter);
    }

    /**
     * Sets the default field element to use when a new condition
     * statement is created.
     */
    public void setDefaultField(FieldElement field)
    {
        defaultField = field;
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
        updateActions(getSelectionActions());
        updateStatus(event);
    }

    /**
     * If the current selection is an instance of StatusProvider we hook up to
     * that providers status source.
     * 
     * @param event
     *            the selection event for this editor
     */
    private void updateStatus(SelectionChangedEvent event)
    {
        ISelection selection = event.getSelection();
        if (selection instanceof StructuredSelection)
        {
            Object part = ((StructuredSelection) selection).getFirstElement();
            // The previous provider is always unhooked first, so at most one selected part feeds
            // this editor's status.
            if (statusProvider != null)
            {
                statusProvider.getStatusService().removeStatusChangedListener(statusChangeListener);
            }
            if (part instanceof StatusProvider)
            {
                statusProvider = (StatusProvider) part;
                statusProvider.getStatusService().addStatusChangedListener(statusChangeListener);
                // The new selection's current status is pushed at once; a selection that cannot
                // report status clears the status with null.
                statusService.fireStatusUpdate(statusProvider.getStatusService().getStatus());
            }
            else
            {
                statusProvider = null;
                statusService.fireStatusUpdate(null);
            }
        }
    }

    private StatusChangeListener statusChangeListener = new StatusChangeListener()
    {
        public void updateStatus(final IStatus newStatus)
        {
            statusService.fireStatusUpdate(newStatus);
        }
    };

    /**
     * Returns the status service for this editor. Clients may listen for changes
     * to the status and can be used to pass info to the status line.
     * 
     * @return the status service of this editor.
     */
    public IStatusService getStatusService()
    {
        return statusService;
    }

    /**
     * Returns a proxy for this editor suitable for the generic handlers
     * 
     * @return the copy/paste proxy of this editor
     */
    public CopyPasteProxy getCopyPasteProxy()
    {
        return new CopyPasteProxy()
        {
            public void cut()
            {
                // Cut copies first and deletes afterwards; when no delete action exists it acts as
                // a plain copy.
                doCopy();
                if (getDeleteAction() != null)
                {
                    getDeleteAction().run();
                }
            }

            public void copy()
            {
                doCopy();
            }

            public void paste()
            {
                doPaste();
            }
        };
    }

    /**
     * Provides a copy functionality that would set information to the clipboard
     */
    protected void doCopy()
    {}

    /**
     * Provides a paste functionality that would take information from the
     * clipboard
     */
    protected void doPaste()
    {}
}
