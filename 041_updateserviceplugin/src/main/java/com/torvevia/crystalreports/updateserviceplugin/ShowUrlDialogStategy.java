/*
 * Shows a URL supplied by a subclass in an information dialog whose message is a clickable link.
 * run asks getUrl for the address, formats it into the update-available message and queues the
 * dialog on the calling thread's display.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;

abstract class ShowUrlDialogStategy extends NotificationStrategy {
	
	ShowUrlDialogStategy(INotification notification) {
		super(notification);
	}
	
	void run() {
        String url = getUrl();
        // A null URL means nothing to show; an empty string would still produce a dialog.
        if (url == null) {
        	return;
        }
        
        showMessageDialog(url);
	}
	
	abstract protected String getUrl();
	
	private void showMessageDialog(String url) {
		Object [] args = { url };
        
        final String  messageText =	MessageFormat.format(ResourceHandler.MesageNotificationDialog_UpdateAvailable, args);

        // Display.getCurrent returns null off the UI thread, so run must be called on the UI
        // thread; asyncExec defers the dialog until the event loop next runs.
        Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// Title and message are null because the text goes into a Link built in
				// createMessageArea, so anchor tags in the formatted message become clickable.
				MessageDialog dlg = new MessageDialog(null, null, null, null, MessageDialog.INFORMATION, 
                											new String[] {ResourceHandler.UpdateDialog_OK}, 0) {
                    protected Control createMessageArea(Composite composite) {
                        super.createMessageArea(composite);

                        Link link = new Link(composite, getMessageLabelStyle());
                        link.setText(messageText);
                        GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
                        // 300 dialog units, converted to pixels for the current font, set the
                        // width at which the link text wraps.
                        data.widthHint = convertHorizontalDLUsToPixels(300);
                        link.setLayoutData(data);

                        link.addSelectionListener(new SelectionListener() {
                        	private void openLink(String linkUrl) {
                        		if (linkUrl == null || linkUrl.length() == 0) {
                        			return;
                        		}
                        		// The event text is the selected anchor's href, or its text if it
                        		// has none, and is handed to the system's default program.
                        		Program.launch(linkUrl);
                        	}

                        	public void widgetDefaultSelected(SelectionEvent e) {
                        		openLink(e.text); 
                        	}
                        	public void widgetSelected(SelectionEvent e) {
                        		openLink(e.text);
                        	}
                        });
                        
                        return composite;
                    }
                };
                dlg.open();
			}
        });
	}
}
