package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDialog;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.IPage;

/**
 * This class represents the "Change Data Parameters" button at the bottom of the "Data Parameters" panel section.
 */
class ChangeDataParametersButton
{
    /**
     * Creates the button in an existing composite.
     * 
     * @param parent the composite where the button will be added.
     * @param promptingFacade The facade that handles interaction with the Crystal prompting engine.
     * @return the new button.
     */
    static Button createButton(Composite parent, PromptingFacade promptingFacade)
    {
        // The button owns its helper: nothing keeps a reference to the ChangeDataParametersButton
        // instance, so it stays alive only through the listeners it registers on the button and on
        // the refresh command.
        Button button = new Button(parent, SWT.PUSH);
        new ChangeDataParametersButton(button, promptingFacade);

        return button;
    }

    private final Button button;
    private final PromptingFacade facade;

    /** Initializes private data and sets up various controls. */
    private ChangeDataParametersButton(Button button, PromptingFacade promptingFacade)
    {
        this.button = button;
        this.facade = promptingFacade;
        // The selection listener must exist before the command is hooked, but the order between
        // them only matters for the initial text and enabled state, both of which are set here.
        initializeButton();
        initializeCommand();
    }

    /** Adds a selection listener and sets the initial text. */
    private void initializeButton()
    {
        button.setText(Messages.data_parameters_change);
        button.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent event)
                {
                    try
                    {
                        // The listener is detached while the dialog is open so that changes to the
                        // refresh command's state during prompting do not toggle this button under
                        // the dialog.
                        unhookCommand();
                        boolean doRefresh;
                        try
                        {
                            boolean dataOnly = true;
                            // Only an OK result triggers a refresh; cancelling or closing the
                            // dialog leaves the report data as it was.
                            doRefresh = new PromptingDialog(button.getShell(), facade, dataOnly).open() == Window.OK;
                        }
                        finally
                        {
                            // Re-hooking in a finally block restores the listener even if the
                            // dialog throws, and it also resynchronizes the enabled state, which
                            // may have changed while the listener was detached.
                            hookCommand();
                        }
                        if (doRefresh)
                        {
                            // Refresh the report and the panel contents
                            CommandHelper.executeCommand("com.torvevia.crystalreports.commands.preview.refresh",
                                new Object[] {"com.torvevia.crystalreports.commands.refresh.options",
                                    RefreshOptions.discardDataOnly.toString()});
                            // The panel page is refreshed after the command returns, so it shows
                            // the values produced by the data-only refresh rather than the values
                            // from before it.
                            refreshPromptingPage();
                        }
                    }
                    catch (ExecutionException e)
                    {
                        // All four command failures are sent to the error service; none of them is
                        // rethrown, so the panel stays usable.
                        ErrorService.handleError(e);
                    }
                    catch (NotDefinedException e)
                    {
                        ErrorService.handleError(e);
                    }
                    catch (NotEnabledException e)
                    {
                        ErrorService.handleError(e);
                    }
                    catch (NotHandledException e)
                    {
                        ErrorService.handleError(e);
                    }
                }
            });
    }

    /**
     * Starts listening to the refresh report command, and removes the listener when the button is disposed. Sets the
     * initial enabled status.
     */
    private void initializeCommand()
    {
        // Hooking here also sets the initial enabled state from the current state of the refresh
        // command.
        hookCommand();
        button.addDisposeListener(new DisposeListener()
            {
                public void widgetDisposed(DisposeEvent e)
                {
                    // Without this the command service would keep a reference to a disposed
                    // button, and later enable changes would call setEnabled on it.
                    unhookCommand();
                }
            });
    }

    /** Adds the command listener to the refresh command. */
    private void hookCommand()
    {
        ICommandService cmdService = PlatformUI.getWorkbench().getService(ICommandService.class);
        Command refreshCommand = cmdService.getCommand("com.torvevia.crystalreports.commands.preview.refresh");
        // Each hookCommand call must be paired with an unhookCommand call; the same listener
        // instance is used so that removal matches what was added.
        refreshCommand.addCommandListener(commandListener);
        button.setEnabled(refreshCommand.isEnabled());
    }

    /** Removes the command listener from the refresh command. */
    private void unhookCommand()
    {
        ICommandService cmdService = PlatformUI.getWorkbench().getService(ICommandService.class);
        Command refreshCommand = cmdService.getCommand("com.torvevia.crystalreports.commands.preview.refresh");
        refreshCommand.removeCommandListener(commandListener);
    }

    /** A command listener that enables or disables the button based on command status. */
    private final ICommandListener commandListener = new ICommandListener()
        {
            public void commandChanged(CommandEvent commandEvent)
            {
                // A change in the handler can change enablement without an enabled-changed flag,
                // so both flags are checked.
                if (commandEvent.isHandledChanged() || commandEvent.isEnabledChanged())
                {
                    boolean enabled = commandEvent.getCommand().isEnabled();
                    button.setEnabled(enabled);
                }
            }
        };

    /**
     * Locate the {@link PromptingPanelPage} and refresh it.
     */
    private void refreshPromptingPage()
    {
        IWorkbenchPart activePart = Utilities.getActivePart();
        // Each lookup step may come back null or of another type, for example when the prompting
        // panel is not the active part; in that case nothing is refreshed.
        if (activePart != null)
        {
            PromptingPanelView view = activePart.getAdapter(PromptingPanelView.class);
            if (view != null)
            {
                IPage currentPage = view.getCurrentPage();
                if (currentPage instanceof PromptingPanelPage)
                {
                    PromptingPanelPage page = (PromptingPanelPage) currentPage;
                    page.refreshControl();
                }
            }
        }
    }
}
