package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import com.torvevia.crystalreports.integration.eclipse.pojo.Messages;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.UIUtilities;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This dialog allows the user to choose a POJO class whose fields are
 * reported on.
 */
public class POJODataSourceDialog extends Dialog {

  /**
   * The browse button; non-null after widgets are created.
   */
  private Button browseButton = null;

  /**
   * The class name text; non-null after widgets are created.
   */
  private Text classNameText = null;

  /**
   * The root class; set by the user. Non-null after a class has been chosen.
   */
  private IType rootClass = null;

  /**
   * This class represents the root of the tree where all POJO fields
   * (PojoTreeNode's) are stored. Maybe null.
   */
  private POJOITypeWrapper rootWrapper = null;

  /**
   * Creates a new instance of the dialog without a root wrapper.
   */
  public POJODataSourceDialog(Shell parentShell) {
    this(parentShell, null);
  }

  /**
   * Creates a new instance of the dialog with the given root wrapper.
   */
  public POJODataSourceDialog(Shell parentShell, POJOITypeWrapper _rootWrapper) {
    super(parentShell);
    // Adds resize, maximize and minimize to the default style and blocks the whole application
    // while open.
    setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX | SWT.MIN | SWT.APPLICATION_MODAL);
    rootWrapper = _rootWrapper;
  }

  /**
   * Sets the title of the dialog to POJO import
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.POJO_GUI_DIALOG_TITLE);
    newShell.setMinimumSize(300, 100);
    newShell.setSize(600, 150);
  }

  /**
   * Initializes the gui component of the POJO dialog
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite contentPane = (Composite) super.createDialogArea(parent);
    contentPane.setLayout(new FormLayout());

    IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
    if (helpSystem != null) {
      helpSystem.setHelp(parent, "com.torvevia.crystalreports.integration.eclipse.pojo.docroot"); //$NON-NLS-1$
    }

    Label classNameLabel = new Label(contentPane, SWT.SHADOW_OUT);
    classNameLabel.setText(Messages.POJO_GUI_CLASSLOCATION);
    FormData data = new FormData();
    data.top = new FormAttachment(0, 10);
    data.left = new FormAttachment(0, 10);
    classNameLabel.setLayoutData(data);

    classNameText = new Text(contentPane, SWT.SINGLE | SWT.BORDER);
    // Read-only; the class can only be set through the browse button.
    classNameText.setEditable(false);
    FormData classNameTextData = new FormData();
    classNameTextData.top = new FormAttachment(classNameLabel, 10, SWT.BOTTOM);
    classNameTextData.left = new FormAttachment(0, 10);
    classNameTextData.right = new FormAttachment(100, -40);
    classNameText.setLayoutData(classNameTextData);

    browseButton = new Button(contentPane, SWT.PUSH);
    browseButton.setText(Messages.POJO_ELIPSES);

    browseButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {
        handleFindType(e);
      }

      public void widgetSelected(SelectionEvent e) {
        handleFindType(e);
      }
    });

    FormData browseButtonData = new FormData();
    // Offsetting by the text border width lines the button up with the outer edges of the text
    // box.
    browseButtonData.top = new FormAttachment(classNameText, -classNameText.getBorderWidth(), SWT.TOP);
    browseButtonData.bottom = new FormAttachment(classNameText, classNameText
        .getBorderWidth(), SWT.BOTTOM);
    browseButtonData.left = new FormAttachment(classNameText, 5, SWT.RIGHT);
    browseButton.setLayoutData(browseButtonData);

    return contentPane;
  }

  /**
   * Adjust the values in the dialog based on the current root wrapper.
   */
  private void refreshData() {
    // Before any class is chosen OK stays disabled; afterwards it is enabled only while at least
    // one reportable child is selected.
    if (rootWrapper == null) { // initialization
      classNameText.setText(""); //$NON-NLS-1$
      enableOk(false);
    } else {
      classNameText.setText(rootWrapper.toString());
      if (rootWrapper.getAllPOJOReportableSelectedNodes().size() == 0) {
        enableOk(false);
      } else {
        enableOk(true);
      }
    }
  }

  /**
   * override the default functionality of createButtonBar by also calling
   * refreshData() so that the data is initialized
   */
  @Override
  protected Control createButtonBar(Composite parent) {
    Control returnValue = super.createButtonBar(parent);
    // Runs after the buttons exist because enableOk needs the OK button; earlier it would find no
    // button and do nothing.
    refreshData();
    return returnValue;
  }

  /**
   * Enable or disable the OK button
   * 
   * @param enable - flag for enabling or disabling the ok button
   */
  protected void enableOk(boolean enable) {
    Button butt = this.getButton(Dialog.OK);
    // The button is null before the button bar is created.
    if (butt != null) {
      butt.setEnabled(enable);
    }
  }

  /**
   * Closes the dialog with the OK return code.
   */
  @Override
  protected void okPressed() {
    super.okPressed();
  }

  /**
   * Handles the browse button. Lets the user choose a class from the
   * workspace and builds the root wrapper for it.
   * 
   * @param e SelectionEvent The selection event used to invoke this method
   */
  protected void handleFindType(SelectionEvent e) {
    try {
      // Searches the whole workspace; 256 is passed as the type filter and false disallows
      // multiple selection, so only the first result is used.
      SelectionDialog dialog = JavaUI.createTypeDialog(this.getShell(),
        new ProgressMonitorDialog(this.getShell()),
        SearchEngine.createWorkspaceScope(), 256,
        false);
      dialog.setTitle(Messages.POJO_GUI_CHOOSE_A_CLASS);
      dialog.setMessage(Messages.POJO_GUI_CHOOSE_A_CLASS);
      int status = dialog.open();
      if (status != Window.OK) {
        return;
      }
      Object[] types = dialog.getResult();
      // A cancelled or empty choice keeps the previous class and wrapper.
      if (types == null || types.length == 0) {
        return;
      }
      rootClass = (IType) types[0];
      rootWrapper = new POJOITypeWrapper(null, rootClass);
      // Preselects all fields and prefix-matching methods so the user starts with a default
      // selection.
      rootWrapper.includeinHashmap();
      // A class with nothing selectable is only logged; refreshData then leaves OK disabled.
      if (rootWrapper.getAllPOJOReportableSelectedNodes().size() == 0) {
        String message =
            NLS.bind(Messages.ERROR_NO_FIELDS_IN_POJO, rootWrapper.getIType()
                .getElementName());
        LogManager logger = LogManager.getInstance();
        logger.message(LogManager.ERROR,
            "com.torvevia.crystalreports.integration.eclipse.pojo", message); //$NON-NLS-1$
      }
      refreshData();
    } catch (JavaModelException je) {
      LogManager.getInstance().message(LogManager.WARNING,
        "com.torvevia.crystalreports.integration.eclipse.pojo", je); //$NON-NLS-1$
    }
  }

  /**
   * @return The root wrapper holding the chosen POJO and its selected
   *         fields; may be null.
   */
  public POJOITypeWrapper getRootWrapper() {
    return rootWrapper;
  }
}
