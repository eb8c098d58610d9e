package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.gefutilities.editor.DefaultPartListener;
import com.torvevia.crystalreports.rcputilities.FocusTrackerHelper;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * A class that keeps track of the context in which the user is working. This is
 * used to enable and disable certain commands depending on context (i.e the
 * direction pane commands, etc.).
 */
class CrystalReportsContextManager {
	private static final String CRYSTAL_REPORTS_DESIGNER_SCOPE = "com.torvevia.crystalreports.designer.crystalReportsDesignerScope";

	private IPartService partService = null;
	private IContextActivation crystalReportsContextActivation = null;
	private IContextService contextService = null;

	/**
	 * This is static, so every context manager instance shares one focus state and one activation.
	 */
	private static final NotInTextContextManager textContextManager = new NotInTextContextManager();

	/**
	 * Initializes the context manager by installing listeners
	 * 
	 * @param partService
	 *            the IPartService for tracking editors
	 */
	public void init(IPartService partService) {
		this.partService = partService;
		// Registering the listener here needs a matching dispose() call, otherwise the listener
		// stays attached to the part service.
		partService.addPartListener(partListener);
		contextService = PlatformUI.getWorkbench()
				.getAdapter(IContextService.class);

		// Focus is tracked globally to know when a Text widget has focus, which turns off the
		// not-in-text context.
		FocusTrackerHelper.addFocusListener(textContextManager);
	}

	/**
	 * Disposes the context manager
	 */
	public void dispose() {
		if (partService != null) {
			partService.removePartListener(partListener);
		}

		FocusTrackerHelper.removeFocusListener(textContextManager);
	}

	private IPartListener2 partListener = new DefaultPartListener() {
		public void partActivated(IWorkbenchPartReference partRef) {
			IWorkbenchPart part = partRef.getPart(false);
			// Only editor activations change the scope; activating a view leaves the current
			// context as it is.
			if (part instanceof IEditorPart) {
				if (part instanceof ICrystalReportsEditor) {
					if (contextService != null
							&& crystalReportsContextActivation == null) {
						// Note: we may receive nested contexts. I currently
						// ignore it and
						// only deal with a single activation.
						crystalReportsContextActivation = contextService
								.activateContext(CRYSTAL_REPORTS_DESIGNER_SCOPE);
					}
				} else if (contextService != null
						&& crystalReportsContextActivation != null) {
					// Switching to a non-Crystal editor drops the designer scope, which in turn
					// disables the commands bound to it.
					contextService
							.deactivateContext(crystalReportsContextActivation);
					crystalReportsContextActivation = null;
				}

				// something has changed as far as active context so refresh
				textContextManager.updateContext();
			}
		}
	};

	private static class NotInTextContextManager implements FocusListener {
		private static final String CRYSTAL_REPORTS_DESIGNER_NOT_IN_TEXT_SCOPE = "com.torvevia.crystalreports.designer.crystalReportsDesignerNotInTextScope";
		private IContextActivation notInTextActivation = null;
		private boolean inText = false;

		private void updateContext() {
			IContextService contextService = PlatformUI
					.getWorkbench().getAdapter(IContextService.class);
			// The not-in-text context is active only while the designer scope is active and focus
			// is not in a Text widget.
			boolean activate = contextService.getActiveContextIds().contains(
					CRYSTAL_REPORTS_DESIGNER_SCOPE)
					&& !inText;

			// The null checks keep the activation from being made or released twice.
			if (activate && null == notInTextActivation) {
				notInTextActivation = contextService
						.activateContext(CRYSTAL_REPORTS_DESIGNER_NOT_IN_TEXT_SCOPE);
			} else if (!activate && notInTextActivation != null) {
				contextService.deactivateContext(notInTextActivation);
				notInTextActivation = null;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void focusGained(FocusEvent e) {
			inText = e.widget instanceof Text;
			updateContext();
		}

		/**
		 * {@inheritDoc}
		 */
		public void focusLost(FocusEvent e) {
			// assume we lost the focus to a non-text widget
			inText = false;
			updateContext();
		}
	}
}
