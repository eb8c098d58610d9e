package com.torvevia.crystalreports.designer.reporteditlib.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAction;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.resources.UICursors;
import com.torvevia.crystalreports.rcputilities.NiceMultiPageEditor;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The action used to implement the format painter feature.
 */
class FormatPainterAction extends SelectionAction
{
    static public String getActionId()
    {
        return "com.torvevia.crystalreports.formatpainter";  //$NON-NLS-1$
    }

    private EditDomain                     editDomain    = null;
    /**
     * Follows page switches in the current multipage editor so the edit domain always belongs to
     * the visible page; it is added and removed only in setMultipageEditor.
     */
    private IPageChangedListener           editorListener = new IPageChangedListener()
                                                          {
                                                              public void pageChanged (PageChangedEvent event)
                                                              {
                                                                  setEditor (event.getSelectedPage());
                                                              }
                                                          };
    private NiceMultiPageEditor            multipageEditor = null;
    /**
     * Element whose formatting is copied; null when the current selection is not a valid source,
     * which also disables the action.
     */
    private ConditionallyFormattable formatSource   = null;
    private boolean                           isFormatting = false;
    /**
     * Most recent single selection; used to recognise a repeated selection and to restore the
     * source when the tool deactivates.
     */
    private ConditionallyFormattable lastSelection = null;
    /**
     * True only while Alt is held during target search, so several targets can be painted without
     * the tool ending after the first.
     */
    private boolean                           multipleTarget= false;
    /**
     * Identity of this instance is what findingTarget compares against the active tool, so it is
     * created once and reused.
     */
    private FormatPainterTool          selectionTool = new FormatPainterTool();
    
    /**
     * Defines the format painter tool which is active when finding a target and 
     * it behaves just like the selection tool, except that when the escape key is pressed,
     * we will cancel the search. Holding alt will lock the tool to make multiple formatting operations.
     */
    private class FormatPainterTool extends SelectionTool
    {
        public void activate()
        {
            super.activate();
            // A new search always starts in single-target mode, even if Alt was held from an
            // earlier run.
            multipleTarget = false;
        }

        public void deactivate()
        {
            // take the last selection as the format source again
            getSource (lastSelection);
            
            super.deactivate();
        }

        protected boolean handleKeyDown (KeyEvent e)
        {
            boolean retVal = super.handleKeyDown (e);
            
            if (e.keyCode == SWT.ALT)
            {
                multipleTarget = true;
            }
            else if (e.keyCode == SWT.ESC)
            {
                // Leaving the tool swaps in the default tool, which deactivates this one and
                // resets the source.
                endFindTarget();
            }
            
            return retVal;
        }

        protected boolean handleKeyUp (KeyEvent e)
        {
            boolean retVal = super.handleKeyUp (e);
            
            if (e.keyCode == SWT.ALT)
            {
                multipleTarget = false;
            }
            
            return retVal;
        }

        protected boolean handleMove()
        {
            boolean retVal = super.handleMove();
            
            EditPart target = getTargetEditPart();
            
            // The cursor shows whether a click here would paint, using the same rule as selection
            // handling, so the source itself shows the NO cursor.
            if (target != null && isValidTarget (target.getModel()))
            {
                setCursor (UICursors.FORMAT_PAINTER);
            }
            else
            {
                setCursor (Cursors.NO);
            }
            
            return retVal;
        }
    }

    public FormatPainterAction()
    {
        super();
        setId (getActionId());
        setText (UIBaseResources.editor_format_painter);
        setToolTipText (UIBaseResources.editor_format_painter);
        setImageDescriptor (Images.EditorImageID.formatPainter.getDescriptor());
        setEnabled (false);
        setChecked (false);

        // Registered with no extra data; dispose unregisters this same instance.
        ActionState.getInstance().registerAction (this, null);
    }

    /**
     * Activates the format painter.
     */
    private void beginFindTarget()
    {
        // Does nothing without an editDomain; run reaches here when findingTarget is false, which
        // is also the case when editDomain is null.
        if (editDomain == null)
        {
            return;
        }
        editDomain.setActiveTool (selectionTool);
        setChecked (true);
    }

    /**
     * Marks the beginning of a formatting operation.
     * 
     * @throws IllegalArgumentException
     *             if we are already formatting.
     */
    private void beginFormatting() throws IllegalArgumentException
    {
        // Guards against re-entry while the command runs, since executing it can change the
        // selection and call back into formatTarget.
        if (isFormatting)
        {
            throw new IllegalArgumentException();
        }
        isFormatting = true;
    }

    protected boolean canHandle (Object obj)
    {
        // The same selection is judged by different rules depending on mode: as a target while
        // searching, otherwise as a source.
        if (findingTarget())
        {
            return isValidTarget (obj);
        }
        return isValidSource (obj);
    }

    public void dispose()
    {
        ActionState.getInstance().unregisterListener (this);
        
        // Detaches the page listener from the current editor before the action goes away.
        setMultipageEditor (null);
        super.dispose();
    }

    /**
     * Selects the default tool in the edit domain.
     */
    private void endFindTarget()
    {
        if (editDomain != null)
        {
            editDomain.setActiveTool (editDomain.getDefaultTool());
        }
        setChecked (false);
    }

    /**
     * Marks the end of a formatting operation.
     */
    private void endFormatting()
    {
        isFormatting = false;
    }

    /**
     * @return true if this action is currently finding a target.
     */
    private boolean findingTarget()
    {
        // The action counts as running only while its own tool is the active tool, so another tool
        // being picked ends it implicitly.
        return null != editDomain && editDomain.getActiveTool() == selectionTool;
    }

    /**
     * Applies formatting to target if one is selected.
     * 
     * @param target
     *            object to apply formatting to.
     */
    private void formatTarget (ConditionallyFormattable target)
    {
        // The isFormatting check drops nested calls rather than letting beginFormatting throw.
        if (isValidTarget (target) && !isFormatting)
        {
            beginFormatting();

            CoreCommand cmd = null;
            try
            {
                // execute through the command helper
                CommandHelper.executeCommand (FormatPainterHandler.FORMAT_PAINTER_COMMAND_ID, new Object[]
                {
                   FormatPainterHandler.FORMAT_PAINTER_PARAMETER_SOURCE, formatSource,
                   FormatPainterHandler.FORMAT_PAINTER_PARAMETER_TARGET, target
                });
            }
            catch(Exception e)
            {
                // cancel the format painter operation
                endFindTarget();

                // cmd is never assigned in this method, so every failure reaches the error
                // service.
                if (cmd == null)
                {
                    ErrorService.handleError (e);
                }
            }
            finally
            {
                // Always clears the flag, even on failure, so later paints are not blocked.
                endFormatting();
            }
        }
    }

    /**
     * Gets the selection as the source for format painting.
     * 
     * @param source
     *            object to set as source.
     */
    private void getSource (Object source)
    {
        if (isValidSource (source))
        {
            formatSource = (ConditionallyFormattable)source;
        }
        else
        {
            formatSource = null;
        }
        // The toolbar button is usable only while a valid source exists.
        setEnabled (formatSource != null);
    }

    /**
     * @param source
     *            the possible source.
     * @return true if source is a valid source candidate.
     */
    private boolean isValidSource (Object source)
    {
        return super.canHandle (source) && source instanceof IReportObjectElement;
    }

    /**
     * @param target
     *            the possible target.
     * @return true if target is a suitable target.
     */
    private boolean isValidTarget (Object target)
    {
        // Reference comparison: the source cannot be painted onto itself, but another element with
        // equal contents can.
        return super.canHandle (target) && target instanceof IReportObjectElement && target != formatSource;
    }

    /**
     * Handles the selected element as format source or as format target.
     */
    protected void processElementList (List elementList)
    {
        // Callers are expected to pass exactly one element; with assertions off, only the first is
        // used.
        assert elementList.size() == 1;
        
        IElement oldLastSelection = lastSelection;
        lastSelection = (ConditionallyFormattable)elementList.get (0);
        
        // the same element was selected again: only refresh the source
        if (oldLastSelection != null)
        {
            // Matched by name, not identity, so re-selecting an element with the same name only
            // refreshes the source and paints nothing.
            if (oldLastSelection.getName().equals (lastSelection.getName()))
            {
                getSource (lastSelection);
                return;
            }
        }

        if (findingTarget())
        {
            formatTarget (lastSelection);
            // Without Alt held, one paint ends the search; with Alt, the tool stays active for
            // further targets.
            if (!multipleTarget)
            {
                endFindTarget();
            }
        }
        else
        {
            getSource (lastSelection);
        }
    }

    public void clearElementList()
    {
        // While Alt is held, an empty selection between clicks must not end a multi-target run or
        // drop the source.
        if (!multipleTarget)
        {
            lastSelection = null;
            formatSource = null;
            setEnabled (false);
            if (findingTarget())
            {
                endFindTarget();
            }
        }
    }

    /**
     * Sets the action as running or stopped.
     */
    public void run()
    {
        if (!findingTarget())
        {
            beginFindTarget();
        }
        else
        {
            endFindTarget();
        }
    }

    public void selectionChanged (IWorkbenchPart part, ISelection selection)
    {
        // Any other part, including a non-editor view, detaches the listener and clears the edit
        // domain.
        if (part instanceof NiceMultiPageEditor)
        {
            setMultipageEditor ((NiceMultiPageEditor)part);
        }
        else
        {
            setMultipageEditor (null);
        }
        
        super.selectionChanged (part, selection);
    }

    /**
     * Sets the edit domain of our action from editor.
     * 
     * @param editor
     *            to set.
     */
    private void setEditor (Object editor)
    {
        // cancel a format painting operation in progress
        if (findingTarget())
        {
            endFindTarget();
        }
        if (editor instanceof AbstractReportEditor)
        {
            // Only report editor pages supply an edit domain; other pages leave the action unable
            // to start.
            editDomain = ((AbstractReportEditor)editor).getEditDomain();
        }
        else
        {
            editDomain = null;
        }
    }

    /**
     * Switches the multipage editor for our page change listener.
     * 
     * @param mpe
     *            editor to set.
     */
    private void setMultipageEditor (NiceMultiPageEditor mpe)
    {
        // make sure it is actually changing
        if (mpe == multipageEditor)
        {
            return;
        }
        
        // remove listener from the last editor
        if (null != multipageEditor)
        {
            multipageEditor.removePageChangedListener (editorListener);
        }
        
        // add listener to the new editor
        multipageEditor = mpe;
        if (null != multipageEditor)
        {
            // The current page is taken at once because the listener only reports later changes.
            setEditor (multipageEditor.getSelectedPage());
            multipageEditor.addPageChangedListener (editorListener);
        }
        else
        {
            setEditor (null);
        }
    }
}
