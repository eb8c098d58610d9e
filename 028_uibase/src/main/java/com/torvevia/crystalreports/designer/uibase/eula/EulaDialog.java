/*
 * Shows the license agreement in a modal shell with an embedded browser and agree and disagree
 * buttons, unless EulaService reports it already agreed. open() builds and opens the shell without
 * running an event loop, so it returns at once and the outcome is decided later in the button
 * listeners. Agreeing records the choice through EulaService; disagreeing closes the workbench.
 * The agree button stays disabled until the page finishes loading or five seconds pass. The
 * listenable flag, set once the license page has loaded, makes the location listener send link
 * clicks to the external browser.
 */
package com.torvevia.crystalreports.designer.uibase.eula;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.composites.layouts.HorizontalFlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * A message dialog that contains an embedded browser and two buttons but no input fields.
 */
class EulaDialog {
	private final Display display;
	private final File license;
	/**
	 * Milliseconds before the agree button is enabled even if the browser never reports a
	 * completed load.
	 */
	private static final int ENABLE_TIMER = 5000;
	/**
	 * Stays false while the license page itself loads, so that first navigation is not
	 * intercepted.
	 */
	private boolean listenable = false;

	public EulaDialog(Display display, File license) {
		this.display = display;
		this.license = license;
	}

	/**
	 * Reads the whole file in chunks of at most 1024 bytes, or 512 on OS X, and decodes each chunk
	 * with the platform default charset. The stream is closed in finally even if a read fails.
	 */
	private String getLicenseText () throws IOException {
		FileInputStream is = new FileInputStream (license);
		try {
			StringBuffer text = new StringBuffer ();
			byte [] buf = new byte [1024];
			int maxSize = buf.length;
			if (Utilities.isOSX()) // read in smaller chunks on OS X
				maxSize /= 2;
			int len;
			while ((len = is.read (buf, 0, maxSize)) != -1)
			{
				text.append (new String (buf, 0, len));
			}
			return text.toString ();
		} finally {
			is.close ();
		}
	}

	/**
	 * Shows the license agreement unless it has already been agreed to.
	 */
	public void open() {
		if (EulaService.isEulaAgreed())
		{
		    return;
		}

		// An IOException from reading the license text ends open() here, and nothing is recorded
		// as agreed.
		try {
			showEula();
		} catch (IOException ex) {
			return;
		}
	}

	private void showEula () throws IOException
	{
		// The style asks for no close box, and APPLICATION_MODAL blocks the other windows, so the
		// two buttons are the intended ways to dismiss it.
		final Shell shell = new Shell(display, SWT.TITLE | SWT.ON_TOP | SWT.APPLICATION_MODAL);

		shell.setText(UIBaseResources.Eula_Window_Title);
		shell.setLayout(new GridLayout());

		Rectangle bounds = getShellBounds();
		shell.setSize(bounds.width, bounds.height);
		shell.setLocation(bounds.x, bounds.y);

		Browser browser = new Browser(shell, SWT.BORDER);
		boolean didURLExceptionOccurred = false;
		try {
		    String url = license.toURI().toURL().toString();
			browser.setUrl(url);
		} catch(MalformedURLException ex) {
			// fall back to showing the license text directly
			didURLExceptionOccurred = true;
			assert false;
		}

		// On OS X, or when the file could not be turned into a URL, the file's contents are given
		// to the browser as the page instead of navigating to the file.
		if (didURLExceptionOccurred || Utilities.isOSX()) {
			String text = getLicenseText ();
			browser.setText (text);
		}

		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite buttonArea = new Composite(shell, SWT.NONE);
		buttonArea.setLayout(new HorizontalFlowLayout(Enums.HorizontalAlignment.CENTER));
		buttonArea.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

		final Button agreement = new Button(buttonArea, SWT.PUSH);
		// Disabled until the progress listener or the timer below enables it, whichever happens
		// first.
		agreement.setEnabled(false);
		agreement.setText(UIBaseResources.Eula_Agreement_Text);
		agreement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				EulaService.setEulaAgreed(true);
				shell.close();
			}
		});

		Button disagreement = new Button(buttonArea, SWT.PUSH);
		disagreement.setText(UIBaseResources.Eula_Disagreement_Text);
		disagreement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
				// Closing the workbench is queued with asyncExec, so it runs after the current
				// selection event has been handled.
				display.asyncExec(new Runnable() {
					public void run() {
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});

		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				// A completed load of a real URL, not about:blank, marks the license page as
				// shown; from then on the location listener intercepts navigation.
				if (!((Browser)event.getSource()).getUrl().equals("about:blank")) { //$NON-NLS-1$
					listenable = true;
				}
				// The load event may arrive after a button has already closed the shell, so the
				// disposed check keeps the code from touching a disposed widget.
				if (!shell.isDisposed()) {
					agreement.setEnabled(true);
				}
			}
		});

		browser.addLocationListener(locationListener);
		
		// Fallback, so the user can agree even if no completed event ever arrives; it too checks
		// for a shell already closed.
		display.timerExec(ENABLE_TIMER, new Runnable() {
			public void run() {
				if (!shell.isDisposed()) {
					agreement.setEnabled(true);
				}
			}
		});

		shell.open();
	}

	/**
	 * Sizes the shell to 60 percent of the primary monitor's client area and centres it; for a
	 * 1920x1080 area the shell is 1152x648 at (384, 216).
	 */
	private Rectangle getShellBounds() {
		final double factor = 0.6;
		Rectangle displayArea = display.getPrimaryMonitor().getClientArea();

		int width = (int)(displayArea.width * factor);
		int height = (int)(displayArea.height * factor);
		int x = (displayArea.width - width) / 2;
		int y = (displayArea.height - height) / 2;

		return new Rectangle(x, y, width, height);
	}

	private final LocationListener locationListener = new LocationListener() {
		public void changed(LocationEvent event) {
			// don't care
		}
		public void changing(LocationEvent event) {
			// Empty, root-file, about:blank and applewebdata: locations pass through untouched,
			// and so does everything before the license has loaded.
			if (event.location == null || event.location.trim().length() == 0 ||
					event.location.equals("file:///") || //$NON-NLS-1$
					event.location.equals("about:blank") || //$NON-NLS-1$
					event.location.indexOf("applewebdata://") == 0 || //$NON-NLS-1$
					!listenable) {
				return;
			}
			try { // open links in the external browser instead of the embedded one
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(event.location));
			} catch (PartInitException e) {
				ErrorService.handleError(e);
			} catch (MalformedURLException e) {
				ErrorService.handleError(e);
			}

			// Cancelling the navigation keeps the embedded browser on the license even when
			// opening the external browser failed.
			event.doit = false;
		}
	};
}
