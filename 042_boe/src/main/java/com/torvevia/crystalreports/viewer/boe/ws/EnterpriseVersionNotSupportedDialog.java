/*
 * A single-button informational dialog telling the user the server version is not supported. Its
 * message carries a clickable link to the release note location. createMessageArea replaces the
 * usual message label with an SWT Link. It does this by binding the link markup into the message
 * text. Selecting the link calls openDialog, which later opens the same location in the
 * workbench's external browser.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.viewer.boe.Messages;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * This dialog tells the user that the server version is not supported and
 * links to the release note location.
 */
class EnterpriseVersionNotSupportedDialog extends PrimaryModalMessageDialog
{

    EnterpriseVersionNotSupportedDialog()
    {
        // No parent shell and no title image are passed. OK is the only button, and index 0 makes
        // it the default.
        super(null, Messages.BOEServerManager_title, null, Messages.server_not_supported,
            MessageDialog.INFORMATION, new String[]
            { IDialogConstants.OK_LABEL }, 0);
    }

    /**
     * Creates the image and a message containing a link to the release note
     * location.
     * 
     * @see PrimaryModalMessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createMessageArea(Composite parent)
    {
        // When getImage returns null, no image label is created and only the link is laid out.
        Image image = getImage();
        if (image != null)
        {
            imageLabel = new Label(parent, SWT.NULL);
            // The image takes the label's background so it blends with the dialog area.
            image.setBackground(imageLabel.getBackground());
            imageLabel.setImage(image);
            imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER
                | GridData.VERTICAL_ALIGN_BEGINNING));
        }
        if (message != null)
        {
            Link link = new Link(parent, getMessageLabelStyle());
            // NLS.bind fills the message's placeholder with an anchor whose visible text is the
            // release note location string. The same string is what openDialog parses as the URL.
            link.setText(NLS.bind(message, "<a>"
                + Messages.save_not_enabled_release_note_location + "</a>"));
            GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_BEGINNING);
            // 300 horizontal dialog units are converted to pixels, so the wrap width scales with
            // the dialog font.
            data.widthHint = convertHorizontalDLUsToPixels(300);

            link.setLayoutData(data);
            // Handle the selection of the hyperlink
            link.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Every click on the single anchor in the link leads here.
                    openDialog();
                }
            });

        }
        // The parent composite, not the link, is returned as the message area control.
        return parent;
    }

    // Open the release note location in an external browser.
    private void openDialog()
    {
        // asyncExec runs the browser launch later on the UI thread, after the selection event has
        // finished. Display.getCurrent() is used because this is reached from an SWT event on that
        // thread.
        Display.getCurrent().asyncExec(new Runnable()
        {

            public void run()
            {
                try
                {
                    URL url = new URL(Messages.save_not_enabled_release_note_location);

                    IWorkbench workbench = PlatformUI.getWorkbench();
                    // A missing workbench, browser support or external browser each make the link
                    // silently do nothing.
                    if (workbench != null)
                    {
                        IWorkbenchBrowserSupport browserSupport = workbench.getBrowserSupport();
                        if (browserSupport != null)
                        {
                            IWebBrowser extBrowser = browserSupport.getExternalBrowser();
                            if (extBrowser != null)
                            {
                                extBrowser.openURL(url);
                            }
                        }
                    }

                }
                catch (MalformedURLException e)
                {
                    // A location string that is not a valid URL is reported through the error
                    // service instead of opening anything.
                    ErrorService.handleError(e);
                }
                catch (PartInitException e)
                {
                    // A failure to start the external browser is reported the same way.
                    ErrorService.handleError(e);
                }
            }
        });

    }
}
