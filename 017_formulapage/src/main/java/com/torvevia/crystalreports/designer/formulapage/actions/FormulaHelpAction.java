package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.core.DataFilterElement;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelpSystem;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Help on the word currently being inserted
 */
public class FormulaHelpAction extends AbstractCurrentWordAction
{
	private Control			control;

	private FormulaRegion	currentRegion;

	/**
	 * Construct a FormulaHelpAction
	 * 
	 * @param editor
	 *           text editor
	 * @param control
	 *           control for displaying the help in
	 */
	public FormulaHelpAction (ITextEditor editor, Control control)
	{
		// A null prefix means no label or tooltip keys are read from the bundle.
		super(ResourceActionResources.getBundle(), null, editor);
		this.control = control;

	}

	/**
	 * @see com.torvevia.crystalreports.designer.formulapage.actions.AbstractCurrentWordAction#update()
	 */
	public void update ()
	{
		// Runs after super.update() so that currentWord and currentRegion describe the same
		// selection.
		super.update();
		updateCurrentRegion();
	}

	private void updateCurrentRegion ()
	{
		// Reset first so that a failed lookup cannot leave the region from an earlier selection.
		currentRegion = null;

		// Get current selection
		ISelection newSelection = getTextEditor().getSelectionProvider().getSelection();
		if (newSelection == null)
			return;
		assert newSelection instanceof ITextSelection;

		ITextSelection textSelection = (ITextSelection) newSelection;
		if (textSelection == null || textSelection.getOffset() < 0)
			return;
		ITextEditor editor = getTextEditor();
		IDocumentProvider provider = editor.getDocumentProvider();
		if (provider == null)
			return;
		IDocument document = provider.getDocument(editor.getEditorInput());
		if (document == null)
			return;

		try
		{
			// Assumes the document's partitions are FormulaRegions, as in the bookmark action.
			currentRegion = (FormulaRegion) document.getPartition(textSelection.getOffset());
		}
		catch (BadLocationException e)
		{
			// ignored
		}

	}

	private boolean currentPartitionIsRecordFilter ()
	{
		if (currentRegion == null)
			return false;
		return currentRegion.getFormula() instanceof DataFilterElement;
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run ()
	{
		// currentWord may be null here when there is no selection, and then the generic fallback
		// pages are used.
		String contextid = FormulaHelpSystem.getHelpContextId(currentWord);
		IContext context = HelpSystem.getContext(contextid);
		if (context == null)
		{
			// no help for the current word:
			// if editing a record filter, display the top record filter help page
			// else, display the top formula page

			if (currentPartitionIsRecordFilter())
			{
				contextid = "com.torvevia.crystalreports.designer.uibase.formula_page_record_filter"; //$NON-NLS-1$
			}
			else
			{
				contextid = "com.torvevia.crystalreports.designer.uibase.formula_page"; //$NON-NLS-1$
			}
			context = HelpSystem.getContext(contextid);
		}
		// set context help id before displaying help
		IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		if (helpSystem == null)
		{
			return;
		}
		// The context id must be set on the control before the help is displayed.
		helpSystem.setHelp(control, contextid);
		helpSystem.displayHelp(context);
	}
}
