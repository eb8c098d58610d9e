/*
 * Lets a dialog shell answer the workbench Copy, Cut and Paste commands by passing them on to a
 * CopyPasteProxy. The constructor registers one handler per command with the workbench handler
 * service at once, and each handler is active only while the given shell is the active shell. When
 * a command fires, its handler runs the matching action, and that action calls copy, cut or paste
 * on the proxy. The owner must call dispose once to remove the three handlers.
 */
package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ActiveShellExpression;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.IWorkbenchActionDefinitionIds;

/**
 * DialogCopyPasteActions ensures common copy paste actions using the Shell specified.
 *
 */
public class DialogCopyPasteActions
{
    private final Shell shell;
    private final CopyPasteProxy copyPasteProxy;

    /**
     * Activations returned by hookAction, kept only so dispose can deactivate them; they stay null
     * until hookGlobalActions has run.
     */
    private IHandlerActivation copyHandler;
    private IHandlerActivation cutHandler;
    private IHandlerActivation pasteHandler;

    /**
     * Create a new dialog specific copy paste actions
     *
     * @param shell the containing shell
     * @param copyPasteProxy the object that responds to the changes.
     */
    public DialogCopyPasteActions(Shell shell, CopyPasteProxy copyPasteProxy)
    {
        this.shell = shell;
        this.copyPasteProxy = copyPasteProxy;

        // Both fields must be set before this call, because the handlers capture the shell in
        // their activation expression and the actions read copyPasteProxy when they run.
        hookGlobalActions();
    }

    private class CopyAction extends Action
    {
        public CopyAction()
        {
            setText(UIBaseResources.editor_action_copy);
            setToolTipText(UIBaseResources.editor_action_copy);
            setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
        }

        @Override
        public void run()
        {
            copyPasteProxy.copy();
        }
    }

    /**
     * Runs CopyAction's constructor first, then overwrites its text, tooltip and image; run is
     * replaced so the command calls cut instead of copy.
     */
    private class CutAction extends CopyAction
    {
        public CutAction()
        {
            super();
            setText(UIBaseResources.editor_action_cut);
            setToolTipText(UIBaseResources.editor_action_cut);
            setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
        }

        @Override
        public void run()
        {
            copyPasteProxy.cut();
        }
    }

    private class PasteAction extends Action
    {
        public PasteAction()
        {
            setText(UIBaseResources.editor_action_paste);
            setToolTipText(UIBaseResources.editor_action_paste);
            setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        }

        @Override
        public void run()
        {
            copyPasteProxy.paste();
        }
    }

    private void hookGlobalActions()
    {
        copyHandler = hookAction(IWorkbenchActionDefinitionIds.COPY, new CopyAction());
        cutHandler = hookAction(IWorkbenchActionDefinitionIds.CUT, new CutAction());
        pasteHandler = hookAction(IWorkbenchActionDefinitionIds.PASTE, new PasteAction());
    }

    /**
     * Call one and only time to clear out the copy paste commands.
     */
    public void dispose()
    {
        // Uses the same workbench handler service that hookAction activated on, and skips any
        // activation that was never assigned.
        IHandlerService handler = UIBasePlugin.getDefault().getWorkbench().getService(IHandlerService.class);

        if (copyHandler != null)
        {
            handler.deactivateHandler(copyHandler);
        }

        if (cutHandler != null)
        {
            handler.deactivateHandler(cutHandler);
        }

        if (pasteHandler != null)
        {
            handler.deactivateHandler(pasteHandler);
        }
    }

    /**
     * Will convert the action to a key binding that only functions when the correct shell is active.
     * @param commandId
     * @param action
     * @return IHandlerActivation for cleanup
     */
    private IHandlerActivation hookAction(String commandId, Action action)
    {
        final Action finalAction = action;
        IHandlerService handler = UIBasePlugin.getDefault().getWorkbench().getService(IHandlerService.class);
        // ActiveShellExpression limits the handler to times when this dialog's shell is active, so
        // the bindings do not act in other windows; the returned activation is what dispose later
        // deactivates.
        return handler.activateHandler(commandId, new AbstractHandler()
        {
            /*
             * (non-Javadoc)
             *
             * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
             */
            public Object execute(ExecutionEvent event)
            {
                // The action's enabled state gates the command, so a disabled action makes the key
                // binding do nothing; execute always returns null.
                if (finalAction.isEnabled())
                {
                    finalAction.run();
                }
                return null;
            }
        }, new ActiveShellExpression(shell));

    }
}
