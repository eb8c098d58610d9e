package com.torvevia.crystalreports.promptingui.dialog;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.promptingui.containers.PromptValueReconciler;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This implementation of PromptValueReconciler has the behavior of allowing us
 * to restore the original prompt values from before. This is because we will
 * need to restore the values when closing, if the initial close code is not
 * OK. By saving off the original prompt settings before we do any type of value
 * change, we can achieve this.
 */
public class PromptingDialogValueReconciler extends PromptValueReconciler
{
	private AbstractPromptingDialog promptingDialog;
	/**
	 * Null until saveOriginalPromptValues runs; restore asserts it was set.
	 */
	private Map<IPrompt, IPromptValueList> originalPromptValues = null;

	public PromptingDialogValueReconciler(PromptingFacade facade, PromptGroup promptGroup)
	{
		super(facade, promptGroup);
	}

	/**
	 * Should only be called by the AbstractPromptingDialog when it's being handed over
	 * or when it's being released.
	 * @param dialog the dialog responsible for the value reconciler
	 */
	public void setDialog(AbstractPromptingDialog dialog)
	{
		this.promptingDialog = dialog;
	}

	/**
	 * Override of PromptValueReconciler behavior so we can update our OK button state in the dialog
	 */
	public final void valueModified(IPrompt prompt, List<IPromptValue> values)
	{
		// Enter is not pressed for a modification, so every keystroke-level edit goes through
		// valueCommitted.
		valueCommitted(prompt, values, false);
		// Null before the dialog takes the reconciler and after it closes; edits then update
		// values only.
		if (promptingDialog != null) {
			promptingDialog.updateOkButtonState();
		}
	}
	
	/**
	 * Keeps track of the original prompt settings in case they need to be restored.
	 */
	@SuppressWarnings("unchecked")
	public void saveOriginalPromptValues() 
	{
		originalPromptValues = new HashMap<IPrompt, IPromptValueList>();
		for (IPrompt prompt : getPromptGroup().getPrompts()) {
			// Copies each prompt's values, so later edits to the live list do not change the saved
			// originals.
			originalPromptValues.put(prompt, (IPromptValueList) prompt.getValues().clone(false));
		}
	}


	/**
	 * Should only be called to restore the original values. Originally saved off
	 * from when we first added the PromptingDialogValueReconciler.
	 */
	public void restoreOriginalPromptValues()
	{
		assert(originalPromptValues != null);
		// Restores only prompts known when saving; each failure is reported and the rest are still
		// restored.
		for (IPrompt prompt : originalPromptValues.keySet())
		{
			try {
				getPromptingFacade().setPromptValue(getPromptGroup(), prompt, originalPromptValues.get(prompt));
			} catch (ReportSDKException e) {
				ErrorService.handleError(e);
			}
		}
	}
}
