/*
 * Shows a preferences page whose only content is a wrapping link with a message text, and it
 * builds no field editors. Clicking the link opens the URL from Messages in the workbench's
 * external browser. Any failure to open it goes to ErrorService.
 */
package com.torvevia.crystalreports.designer.preferences;

import com.torvevia.crystalreports.designer.enginepreferences.Messages;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class CrystalPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public CrystalPreferencesPage() {
		// GRID only governs how field editors are laid out, and this page has none.
		super(GRID);
		initializeDefaults();
	}

	private void initializeDefaults() {
	}

	/**
	 * Stays empty because createContents is overridden and builds its own pane.
	 */
	public void createFieldEditors() {
		// don't create any editors
	}

	// ------------IWorkbenchPreferencePage methods----------------------------

	/**
	  * Implementation of IWorkbenchPreferencePage.
	  */
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite pane = new Composite(parent, SWT.NONE);
		// FillLayout gives the single link the whole pane, so SWT.WRAP can wrap the message to the
		// page width.
		pane.setLayout(new FillLayout());
		final Link link = new Link(pane, SWT.WRAP);
		link.setText(Messages.developer_advantage_message);

		// The handler ignores event.text, so clicking any anchor in the message opens the same
		// estore_url.
		link.addListener (SWT.Selection, new Listener () {
			public void handleEvent(Event event) {
				openLinkInBrowser(Messages.estore_url, link.getDisplay());
			}
		});
		return pane;
	}

	/**
	 * A missing browser (PartInitException) or an unparsable URL string is reported through
	 * ErrorService instead of being thrown out of the click handler.
	 */
	private void openLinkInBrowser(String url, Display display) {
		try {
			IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
			support.getExternalBrowser().openURL(new URL(url));
		} catch (PartInitException e) {
			ErrorService.handleError(e);
		} catch (MalformedURLException e) {
			ErrorService.handleError(e);
		}
	}
}
