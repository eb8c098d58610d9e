package com.torvevia.crystalreports.designer;

import org.eclipse.ui.IEditorInput;

/**
 * Loads and saves reports whose editor input is not a plain file: the editor asks each loader
 * whether it handles the input, lets it fetch the report before loading and store it after saving.
 */
public interface ICustomReportLoader
{
	/** @return whether this loader handles the input. */
	public boolean canHandle(IEditorInput editorInput);

	/** Fetches the report of the input before the editor loads it. */
	public void preLoad(IEditorInput editorInput) throws CustomReportLoaderException;

	/** Stores the report of the input after the editor saved it. */
	public void postSave(IEditorInput editorInput) throws CustomReportLoaderException;

	/** A failure of a loader, carrying its cause. */
	public static class CustomReportLoaderException extends Exception
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The loader's original failure is kept as the cause, so callers can reach it through
		 * getCause.
		 */
		public CustomReportLoaderException(Throwable cause)
		{
			super(cause);
		}
	}
}
