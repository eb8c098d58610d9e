package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.undomanager.IUndoUnit;
import com.dranetor.undomanager.UndoManagerListenerException;

import java.text.MessageFormat;
import java.util.Iterator;

/**
 * Command class. This class is the base class for the creation of all commands.
 *
 * <p>A command is submitted to the document through the document's {@link IUndoManager}.
 * If a problem occurs during execution, the changes are rolled back and a
 * {@link ReportSDKException} is thrown to report the problem.</p>
 */
public abstract class ReportCommand<C extends IElement> {

	private C			element;
	private String		description;
	private ReportDocument	document;
	private IUndoManager	undoMgr;

	/**
	 * Constructs a command on the given element, using the element's document.
	 *
	 * @param element the element the command works on
	 * @param description a short description of the command
	 */
	public ReportCommand(C element, String description) {
		// The element must not be null here, because its document is read from it; use the
		// three-argument constructor when there is no element.
		this(element, description, element.getDocument());
	}
	
	/**
	 * Constructs a command with an explicit document.
	 * @param element Can be <code>null</code>.
	 * @param description If <code>null</code>, the description will be empty.
	 * @param document Must not be <code>null</code>.
	 */
	public ReportCommand(C element, String description, ReportDocument document) {
		undoMgr = null;
		this.element = element;
		setDescription(description);
		this.document = document;
		// With assertions off, a null document fails with a NullPointerException on the next line.
		assert document != null;
		// The undo manager is fetched once, so every execution of this command goes through the
		// manager the document had at construction.
		undoMgr = document.getClientDocument().getUndoManager();
	}

	/**
	 * A command is usable in the user interface if this method returns <code>true</code>.
	 * Subclasses can override, but must keep the same semantics: the cost is very low and
	 * it does not modify the element.
	 * @return Override this method to indicate when a command is immediately usable.
	 * The default implementation returns <code>true</code>.
	 */
	public boolean canExecute() {
		return true;
	}
	
	
	/**
	 * This is the main method of any command. It runs the command inside an undo unit,
	 * thereby allowing the command to be undone later.
	 * @throws ReportSDKException if the command fails.
	 * <ul>
	 * <li>The uncaught errors thrown by the command are re-thrown as ReportSDKException after an
	 * attempt to roll back the changes.
	 * <li>If a failure occurs while rolling back the changes, a new ReportSDKException
	 * is thrown, wrapping the original error that caused the rollback.
	 * </ul>
	 */
	public final void execute() throws ReportSDKException {
		// Order matters: the unit is opened before doCommand so all its changes land in one unit.
		// Each step throws on failure, so commit is reached only after doCommand returns normally.
		beginUndoUnit();
		internalDoCommand();
		commitUndoUnit();
	}

	private final void beginUndoUnit() throws ReportSDKException {
		try {
			undoMgr.beginUndoUnit(description);
		}
		catch (UndoManagerListenerException exc) {
			// A listener failure at begin ends the unit with false before it is reported as an
			// execution failure.
			rollbackUndoUnit(exc);
			throwExecFailure(exc);
		}
		catch (Throwable exc) {
			// Any other error at begin is reported as unrecoverable, and no rollback is tried.
			throwUnrecoverableFailure(exc);
		}
	}
	
	private void internalDoCommand() throws ReportSDKException {
		try {
			doCommand();
		}
		catch (Throwable exc) {
			// Throwable is caught, so runtime exceptions and errors from doCommand also end the
			// open unit without committing it.
			rollbackUndoUnit(exc);
			throwExecFailure(exc);
		}
	}
	
	private final void commitUndoUnit() throws ReportSDKException {
		try {
			undoMgr.endUndoUnit(true);
		} 
		catch (UndoManagerListenerException exc) {
			// Here the unit is not ended with false. It is undone off the stacks and then
			// discarded, which also reverts side effects that reached the undo stack.
			rollbackUndoUnitByUndoing(exc);
			throwExecFailure(exc);
		}
		catch (ReportSDKException exc) {
			rollbackUndoUnit(exc);
			throwExecFailure(exc);
		}
		//end/commit should not normally throw anything else
		catch (Throwable exc) {
			// Any other error at commit is reported as unrecoverable, and no rollback is tried.
			throwUnrecoverableFailure(exc);
		}
	}
	
	private final void rollbackUndoUnit(Throwable cause) throws ReportSDKException {
		try {
			undoMgr.endUndoUnit(false);
		} 
		catch (UndoManagerListenerException exc) {
			// The thrown exception wraps the error that caused the rollback; only the message of
			// the rollback error goes into the text.
			throwRollbackFailure(cause, exc);
		}
		//end/rollback should not normally throw anything else
		catch (Throwable exc) {
			throwRollbackFailure(cause, exc);
		}
	}
	
	// This method attempts to undo the parts of the command along with any side-effects
	// that may make it to the Undo Stack.
	private final void rollbackUndoUnitByUndoing(Throwable cause) throws ReportSDKException {
		try {
			//undo everything on the undo stack
			undoMgr.undoTo(null);
			
			//get hold of the single unit now left on the redo stack
			Iterator iter = undoMgr.iterRedoable();
			// After undoing, exactly one redoable unit is expected, and it is taken to be this
			// command's own.
			assert iter.hasNext();
			IUndoUnit undoUnit = (IUndoUnit)iter.next();
			assert !iter.hasNext();

			//get rid of it
			undoMgr.discardFrom(undoUnit);
		}
		catch (Throwable exc) {
			// A failure at any undo step is reported as a rollback failure that wraps the original
			// cause.
			throwRollbackFailure(cause, exc);
		}
	}
	
	/**
	 * Override this method to do the real work of the command.
	 * @throws Throwable if the command failed/cannot be executed.
	 */
	protected abstract void doCommand() throws Throwable;
	
	private void throwExecFailure(Throwable cause) throws ReportSDKException {
		String causeString = cause.getLocalizedMessage();
		String errorKey = CoreResources.core_command_error_failure;
		// A null or empty cause message switches to the no-cause pattern. Both patterns get the
		// description as {0} and the cause text as {1}.
		if (causeString == null || causeString.length() == 0){
			errorKey = CoreResources.core_command_error_failure_nocause;
		}
		// Execution failures and unrecoverable failures share this error code; rollback failures
		// use a different one.
		ReportSDKException.throwReportSDKException(
				-2147215362,
				MessageFormat.format(errorKey, getDescription(), causeString),
				cause);
	}
	
	private void throwUnrecoverableFailure(Throwable cause) throws ReportSDKException {
		ReportSDKException.throwReportSDKException(
				-2147215362,
				MessageFormat.format(CoreResources.core_command_error_unrecoverable, getDescription()),
				cause);
	}
	
	private void throwRollbackFailure(Throwable initialCause, Throwable rollbackException) throws ReportSDKException {
		// The pattern gets the description as {0} and the rollback error's message as {1}.
		Object[] args = {getDescription(), rollbackException.getLocalizedMessage()};
		ReportSDKException.throwReportSDKException(
				-2147215368,
				MessageFormat.format(CoreResources.core_command_error_rollback, args),
				initialCause);
	}

	/**
	 * Returns the element.
	 * @return Element
	 */
	public final C getElement() {
		return element;
	}

	/**
	 * Returns the short description.
	 * @return String
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Sets the short description.
	 * @param description The new description. If this param is <code>null</code>, the description will be empty.
	 */
	public final void setDescription(String description) {
		// Both constructors pass through here, so getDescription never returns null.
		if( description == null ) {
			description = StringUtil.EMPTY_STRING;
		}
		
		this.description = description;
	}
	
	/**
	 * Get the document associated with the command.
	 * @return ReportDocument
	 */
	public final ReportDocument getDocument(){
		return document;
	}
}
