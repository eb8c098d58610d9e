package com.torvevia.crystalreports.designer.uibase.errors;

import com.torvevia.crystalreports.designer.uibase.LoadingException;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.mail.AttachmentMailerService;
import com.torvevia.crystalreports.rcputilities.mail.ErrorMailingException;
import com.torvevia.crystalreports.rcputilities.mail.MailingNotSupportedException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalRuntimeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Dictionary;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPathEditorInput;
import org.osgi.framework.Bundle;

/**
 * Provides a dialog to display to the user in case of some unexpected error.
 * 
 */
public class ErrorReportingDialog implements ErrorDialog
{
    /**
     * Never null; the constructor asserts this.
     */
    private final Throwable unexpectedError;
    /**
     * Cached report text, built once on first request and reused for the details view, the
     * clipboard and the temp file.
     */
    private String errLog = null;

    private static final int LABEL_WIDTH = 500;
    /**
     * Caps walks down the cause chain, so a cyclic chain longer than one link cannot loop forever.
     */
    private static final int MAX_EXCEPTION_STACK_DEPTH = 100;

    /**
     * Create an error reporting dialog with the given exception.
     * 
     * @param unexpectedError
     *            the unexpected error. Must not be null.
     */
    public ErrorReportingDialog(Throwable unexpectedError)
    {
        this.unexpectedError = unexpectedError;
        assert (null != this.unexpectedError);
    }

    public void display()
    {
        // Blocks until the user closes the dialog, since the dialog is opened modally on the
        // active shell.
        new CustomErrorDialog().open();
    }
    
    /**
     * Dialog displayed when an unexpected error occurs.
     */
    private class CustomErrorDialog extends TitleAreaDialog
    {
        private Button attachReport = null;

        private CustomErrorDialog()
        {
            super(Display.getDefault().getActiveShell());
        }

        /**
         * Creates the content for the dialog composite.
         * 
         * @param parent
         *            the composite into which the dialog contents should be
         *            placed - non-<code>null</code>.
         * 
         * @return the dialog contents' SWT control.
         */
        protected Control createDialogArea(Composite parent)
        {
            // Create the base dialog area.
            Composite composite = (Composite) super.createDialogArea(parent);

            // Set the dialog title & subtitle.
            setTitle(UIBaseResources.editor_error_reporting_dialog_title);
            setMessage(UIBaseResources.editor_error_reporting_dialog_sub_title);

            // Create a composite to contain the dialog's controls.
            Composite dialogContents = new Composite(composite, SWT.NONE);

            // Create a layout suitable for the dialog's content.
            GridLayout gridLayout = new GridLayout();
            gridLayout.marginHeight = 20;
            gridLayout.marginWidth = 20;
            gridLayout.verticalSpacing = 20;
            dialogContents.setLayout(gridLayout);

            // Create the apologetic message label.
            Label apologeticMessage = new Label(dialogContents, SWT.WRAP);
            String text = UIBaseResources.editor_error_reporting_dialog_body_text;
            apologeticMessage.setText(text);
            apologeticMessage.setLayoutData(new GridData(LABEL_WIDTH, SWT.DEFAULT));
        
            // The checkbox exists only when a mailer is available. Otherwise attachReport stays
            // null, and okPressed treats that as not attaching.
            if (AttachmentMailerService.hasAttachmentMailer())
            {
                // Create the report attachment check box.
                attachReport = new Button(dialogContents, SWT.CHECK);
                attachReport.setText(UIBaseResources.editor_error_reporting_attach_report);
            }
            return composite;
        }

        /**
         * Override method to create the dialog's button bar.
         * 
         * @param parent
         *            the composite into which the button bar controls should be
         *            placed - non-<code>null</code>.
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
            // Without a mailer, OK_ID is never created, so okPressed and its mailing path cannot
            // run.
            if (AttachmentMailerService.hasAttachmentMailer())
            {
                createButton(parent, IDialogConstants.OK_ID,
                             UIBaseResources.editor_error_reporting_report_error,
                             true);
                // Create a close button.
                createButton(parent, IDialogConstants.CANCEL_ID,
                             UIBaseResources.editor_button_cancel, false);
            }
            else
            {
                // Create a close button.
                createButton(parent, IDialogConstants.CANCEL_ID,
                             UIBaseResources.editor_button_ok, true);
            }
        }

        /**
         * Override method to build our custom dialog.
         * 
         * @param newShell
         *            The shell to be configured.
         */
        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);

            // Setup the dialog title.
            newShell.setText(UIBaseResources.editor_error_reporting_shell_title);
        }

        protected void okPressed()
        {
            // The selection is read before super.okPressed closes the dialog and disposes the
            // checkbox.
            boolean attach = false;
            if (null != attachReport)
                attach = attachReport.getSelection();

            super.okPressed();
            
            String to = "error-reports@mail.example";
            String subject = "Problem Encountered (version " + UIBasePlugin.getDefault().getApplicationVersion() + "): ";

            
            // Prefers the deepest exception carrying a root cause identifier and falls back to the
            // top-level error when none has one.
            Throwable innerException = getInnermostCrystalException();
            if (null == innerException)
                innerException = unexpectedError;

            String rci = getRootCauseIdentifier(innerException);
            if (null != rci)
            {
                subject += rci + " - ";
            }
            subject += innerException.getLocalizedMessage();
            
            String body = UIBaseResources.editor_error_reporting_message_body;
            String errorfile = null;
            // A null file means writing failed, and then no log path is passed to the mailer.
            File file = createErrorLogTempFile();
            if (null != file)
            {
                errorfile = file.getAbsolutePath();
            }

            String filename = null;
            if (attach)
                filename = getFilename(); 
            
            try
            {
                // Mailing failures are swallowed, so the user gets no feedback when sending fails.
                AttachmentMailerService.getAttachmentMailer().mailAttachment(to, subject, body, errorfile, filename);    
            }
            catch (MailingNotSupportedException excep)
            {
                //TODO something with this
            }
            catch (ErrorMailingException excep)
            {
                //TODO something with this
            }
            finally
            {
                //delete the temp file
                if (null != file)
                    file.deleteOnExit();
            }
        }
        
        /**
         * Wraps the standard button bar in a two-column row so that the details button sits on the
         * left of the usual buttons.
         */
        protected Control createButtonBar(Composite parent) 
        {
            // Create button bar composite (GridLayout with 2
            // columns, not equal width)
            Composite composite = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            layout.horizontalSpacing = 0;
            layout.numColumns = 2;
            layout.makeColumnsEqualWidth = false;
            composite.setLayout(layout);
            composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            
            Button details = new Button(composite, SWT.NONE);
            details.setText(UIBaseResources.editor_error_reporting_show_error_details);
            GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                    | GridData.VERTICAL_ALIGN_CENTER);
            // Indents by 7 dialog units so the details button lines up with the dialog's margin.
            layoutData.horizontalIndent = convertHorizontalDLUsToPixels(7);
            details.setLayoutData(layoutData);
            details.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    Dialog d = new DisplayErrorInfoDialog();
                    d.open();
                }
            });
            
            return super.createButtonBar(composite);
        }
    }

    
    /**
     * A dialog that displays more information about the error including the 
     * stack trace.
     */
    private class DisplayErrorInfoDialog extends Dialog 
    {
        private DisplayErrorInfoDialog() 
        {
            super(Display.getDefault().getActiveShell());
        }

        /**
         * Override method to create the dialog's button bar.
         * 
         * @param parent
         *            the composite into which the button bar controls should be
         *            placed - non-<code>null</code>.
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
            Button b = createButton(parent, -1,
                        UIBaseResources.editor_error_reporting_copy_to_clipboard, false);
	        b.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
                {
	                // The clipboard holds native resources and is disposed right after setting its
	                // contents.
	                Clipboard cb = new Clipboard(Display.getDefault());
	                TextTransfer textTransfer = TextTransfer.getInstance();
	                cb.setContents(new Object[] {createErrorLogString()}, 
	                        new Transfer[] {textTransfer});
	                cb.dispose();
                }
	        });
            	        
            // Create a close button.
            createButton(parent, IDialogConstants.OK_ID,
                         UIBaseResources.editor_button_ok, true);
        }

        /**
         * Creates the content for the dialog composite.
         * 
         * @param parent
         *            the composite into which the dialog contents should be
         *            placed - non-<code>null</code>.
         * 
         * @return the dialog contents' SWT control.
         */
        protected Control createDialogArea(Composite parent)
        {
            // Create the base dialog area.
            Composite composite = (Composite) super.createDialogArea(parent);
            composite.setLayout(new FillLayout());

            // Create a scrollable composite.
            // This is used so that we scroll if the error log is large
            ScrolledComposite scrollComp = new ScrolledComposite(composite, SWT.BORDER | SWT.V_SCROLL);
            scrollComp.setLayout(new FillLayout());
            scrollComp.setExpandHorizontal(true);
            scrollComp.setExpandVertical(true);
            
            // Display the stack trace
            Label label = new Label(scrollComp, SWT.NONE);
            label.setText(createErrorLogString());
            scrollComp.setContent(label);
            scrollComp.setMinSize(label.computeSize(SWT.DEFAULT, SWT.DEFAULT));       
            
            return composite;
        }


        /**
         * Override method to build our custom dialog.
         * 
         * @param newShell
         *            The shell to be configured.
         */
        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);
            newShell.setText(UIBaseResources.editor_error_reporting_error_details);
        }
       
    }
    
    /**
     * Builds the diagnostic report once. It covers the product, JVM, OS, bundles, the jars in the
     * install's libs/CR folder and the cause chain.
     */
    private String createErrorLogString()
    {
        if (null == errLog)
        {
            //Collect the nested exception information
            StringWriter sw = new StringWriter();
            PrintWriter out = new PrintWriter(sw);

            out.println("Product Info:");
            IProduct product = Platform.getProduct();
            if (product != null)
            {
                out.println(product.getName());
                out.println(product.getApplication());
            }
            else
            {
                out.println("Error finding Product Information");
            }
            out.println();

            out.println("JVM Info:");
            out.println(System.getProperty("java.vm.version"));
            out.println(System.getProperty("java.vm.vendor"));
            out.println(System.getProperty("java.vm.name"));
            out.println();
            
            out.println("System Configuration:");
            out.println(Platform.getOS());
            out.println(Platform.getOSArch());
            out.println(Platform.getNL());
            out.println();

            out.println("Plug-ins:");
            Bundle[] bundles = UIBasePlugin.getDefault().getBundleContext().getBundles();
            for (Bundle b : bundles)
            {
                Dictionary headers = b.getHeaders();
                String name = b.getSymbolicName();
                // Prefers Implementation-Version and falls back to Bundle-Version; a bundle with
                // neither prints "null".
                String version = (String)headers.get("Implementation-Version");
                if (null == version)
                    version = (String)headers.get("Bundle-Version");
                out.println(name + " version: " + version);
            }
            out.println();

            out.println("Libraries:");
            String installPath = Platform.getInstallLocation().getURL().getPath();
            installPath += "/libs/CR";
            File dir = new File(installPath);
            if (dir.exists())
            {
                File[] files = new File(installPath).listFiles();
                for (File f : files)
                {
                    if (f.getName().toLowerCase().endsWith(".jar"))
                    {
                        out.print(f.getPath());
                        JarFile jar = null;
                        try
                        {
                            jar = new JarFile(f);
                            // A jar without a manifest prints "null" as its version.
                            Manifest manifest = jar.getManifest();
                            String version = (null == manifest) ? null
                                    : manifest.getMainAttributes().getValue("Implementation-Version");
                            out.println(" version: " + version);
                        }
                        catch (IOException e)
                        {
                            out.println(" version: Error determining version - " + e);
                        }
                        finally
                        {
                            try
                            {
                                if(jar != null)
                                {
                                    jar.close();
                                }
                            }
                            catch(IOException exc)
                            {
                                // Silently do nothing
                            }
                        }
                    }
                }
            }
            else
            {
                out.println("Error finding libraries");
            }
                
            out.println();
            
            out.println("Stack Trace:");
            Throwable t = unexpectedError;
            int i = 0;
            // Stops on null, on a throwable that is its own cause, or after 100 levels. Longer
            // cycles are cut off by the cap, so each exception in the cycle repeats up to that
            // limit.
            while (null != t &&
                t.getCause() != t &&
                i++ < MAX_EXCEPTION_STACK_DEPTH)
            {
                StackTraceElement[] stackTraceElements = t.getStackTrace();
                
                String s = "Caused by : " + t.toString();
                String rci = getRootCauseIdentifier(t);
                if (null != rci)
                    s += " RCI: " + rci;
                out.println(s);
                
                for (StackTraceElement stackTraceElement : stackTraceElements)
                    out.println(stackTraceElement.toString());
                
                t = t.getCause();
            }
            out.flush();
            out.close();

            errLog = sw.toString();
        }
        
        return errLog;
    }
    
    /**
     * Returns null if the file cannot be created or written. The caller then mails without a log
     * attachment.
     */
    private File createErrorLogTempFile()
    {
        File tempFile = null;
        try   
        {
            tempFile = File.createTempFile("crviewer_error_", ".txt");
            BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));
            bw.write(createErrorLogString());
            bw.close();
            
        }
        catch (IOException e)
        {
            // we will not do anything with the file
            tempFile = null;
        }
        return tempFile;
    }    
    
    /**
     * A LoadingException carries the file name itself, because no editor input exists yet.
     * Otherwise the path comes from the active editor, if it adapts to a path input. Returns null
     * when neither yields a path.
     */
    private String getFilename()
    {
        String ret = null;
        // If the report could not at least be opened and/or read, we do not have
        // access to an IEditorInput from which we can parse the report filename.
        if (unexpectedError instanceof LoadingException)
        {
            ret = new Path(((LoadingException) unexpectedError).getFilename()).toOSString();
        }
        else
        {
            IEditorPart editor = Utilities.getActiveEditor();
            if (null != editor)
            {
                IEditorInput input = editor.getEditorInput();
                IPathEditorInput pathInput = AdapterHelper.getAdapter(input,
                        IPathEditorInput.class);
                if (pathInput != null)
                {
                    ret = pathInput.getPath().toOSString();
                }
            }
        }
        return ret;
    }
   
    /**
     * If the exception contains a rootcause identifier, return it.
     * @param t the exception to parse
     * @return the existing rootCauseIdentifier. Returns null if there is none.
     */
    private String getRootCauseIdentifier(Throwable t)
    {
        if (t instanceof CrystalException)
        {
            return ((CrystalException)t).getRootCauseIdentifier();
        }
        else if (t instanceof CrystalRuntimeException)
        {
            return ((CrystalRuntimeException)t).getRootCauseIdentifier();
        }        
        return null;
    }
    
    /**
     * Get the cause stack for children exceptions until you reach the
     * last one with a rootCauseIdentifier.  This is not necessarily the
     * innermost exception.
     * 
     * @return The last Throwable in the cause stack (which is not necessarily
     *          the innermost) that contains a rootCauseIdentifier 
     * Returns null if none were found.
     */
    private Throwable getInnermostCrystalException()
    {
        // Keeps overwriting while walking down, so the result is the deepest match found. The last
        // throwable in the chain, which has no cause, is never checked.
        Throwable innermostCrystalException = null;
        Throwable t = unexpectedError;
        int i = 0;
        while (null != t.getCause() && 
                t.getCause() != t &&
                i++ < MAX_EXCEPTION_STACK_DEPTH)
        {
            String rci = getRootCauseIdentifier(t);
            if (null != rci)
                innermostCrystalException = t;
            
            t = t.getCause();
        }
        
        return innermostCrystalException;
    }
}
