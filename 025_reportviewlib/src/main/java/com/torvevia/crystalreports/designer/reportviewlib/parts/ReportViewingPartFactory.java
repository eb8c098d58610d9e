package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.MessageFormat;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Base viewing part Factory.  It can use a strategy to install different
 * editpolicies on the viewing part.
 *
 *
 */
public abstract class ReportViewingPartFactory implements EditPartFactory
{
    private final EditPolicyStrategy editPolicyStrategy;

    /**
     * Ctor passing the edit policy to be used with the parts created down in createEditPart.
     */
    public ReportViewingPartFactory(EditPolicyStrategy editPolicyStrategy)
    {
        this.editPolicyStrategy = editPolicyStrategy;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
     */
    public final EditPart createEditPart(EditPart context, Object model)
    {
        // A null model yields no part rather than an exception.
        if (model == null)
        {
            return null;
        }
        EditPart editPart = internalCreateEditPart(context, model);
        // A subclass returning null means an unsupported model type, reported with the model's
        // class name.
        if (editPart == null)
        {
            throw new IllegalArgumentException(MessageFormat.format(UIBaseResources.editor_error_layoutpartfactory_invalidmodel,
                new Object[] { model.getClass().toString() }));
        }
        // The model must be set before the strategy runs, because every strategy decides from
        // getModel().
        editPart.setModel(model);

        // Install the appropriate edit policy(s) based on the created edit part.
        editPolicyStrategy.installEditPolicies(editPart);
        return editPart;
    }

    /**
     * Method that the factory use to create the edit parts.  The model will not be initialized on the edit part.
     */
    protected abstract EditPart internalCreateEditPart(EditPart context, Object model);
}
