/*
 * Builds a one-tab SWT page where the user enters a JDBC driver class, connection URL and database
 * name, and keeps a DatabaseConnectionExplorer's connection attributes in step with those fields.
 * The driver combo's choices come from scanning the jar files listed in the engine preference for
 * external libraries, both when the page is built and whenever that preference changes. Selecting
 * a driver, or moving focus off any field, writes all three values back to the explorer and
 * refreshes its description text. A small static table of URL templates pre-fills the URL for a
 * known driver and selects its placeholder when the URL field gains focus. createPropertiesControl
 * must run before any listener fires, since every handler reads the widgets it creates.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.jdbc;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.DatabasePropertyConstants;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.dataconnectivity.jdbc.resources.Messages;
import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesPlugin;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;

class JDBCUI implements IConnectionPropertiesUI {

    /**
     * Preference page id, used both as the page to open and as the only page shown in the dialog's
     * filter.
     */
    private static final String ENGINE_PREFERENCES = "com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencePage"; //$NON-NLS-1$

    private TabFolder folder;

    private Combo driverCombo;

    private Text urlText;

    private Text dbText;

    /**
     * Holds the connection being edited; all field changes are written into its connection info.
     */
    private DatabaseConnectionExplorer explorer;

    /**
     * Keyed by the exact driver class name as typed or chosen in the combo; shared by all
     * instances and filled once by the static block below.
     */
    private static final HashMap<String, URLTemplate> urlTemplateMap = new HashMap<String, URLTemplate>();

    /**
     * Edits an existing connection; the explorer is attached to the given connection instead of
     * creating a new one.
     */
    JDBCUI(DatabaseConnection connection) throws ReportSDKException {
        explorer = DatabaseConnectionExplorer.attachToConnection(connection);
    }

    /**
     * Starts a fresh connection of the JDBC connection type.
     */
    JDBCUI() throws ReportSDKException {
        explorer = DatabaseConnectionExplorer.createNewConnection(DatabasePropertyConstants.DatabaseDriver.jdbc
                .getConnectionType());
    }

    //SQLServerDriver
    static {
        // The selection range 27 to 39 spans the 12 characters of "<servername>", because the
        // prefix up to and including "//" is 27 characters long.
        urlTemplateMap.put("com.microsoft.jdbc.sqlserver.SQLServerDriver", //$NON-NLS-1$
                new URLTemplate("jdbc:microsoft:sqlserver://<servername>:1433;", 27, 39)); //$NON-NLS-1$
    }

    public DatabaseConnectionExplorer getConnectionExplorer() {
        return explorer;
    }

    public String getPageTitle() {
        return Messages.jdbc_page_title;
    }

    public ImageDescriptor getTitleImage() {
        return null;
    }

    /**
     * The tab is built before initializeFields, because that method writes into the widgets the
     * tab creates; field values loaded from the connection replace any combo text left by the
     * driver scan.
     */
    public void createPropertiesControl(Composite parent) {
        folder = new TabFolder(parent, SWT.TOP);
        folder.setLayoutData(new GridData(GridData.FILL_BOTH));
        createJDBCTab();
        initializeFields();
    }

    private void createJDBCTab() {
        TabItem jdbcTab = new TabItem(folder, SWT.NONE);
        jdbcTab.setText(Messages.jdbc_properties_tab);

        Composite jdbcArea = new Composite(folder, SWT.NULL);
        final GridLayout gridLayout = new GridLayout(2, false);
        jdbcArea.setLayout(gridLayout);
        jdbcTab.setControl(jdbcArea);

        //Driver Name
        final Label driverLabel = new Label(jdbcArea, SWT.NULL);
        driverLabel.setText(Messages.jdbc_driver_classname);
        driverCombo = new Combo(jdbcArea, SWT.BORDER);
        driverCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The same listener handles picking from the drop-down and leaving the combo after typing
        // a name.
        driverCombo.addSelectionListener(driverListener);
        driverCombo.addFocusListener(driverListener);
        final Link manageJarsLink = new Link(jdbcArea, SWT.NONE);
        manageJarsLink.setText("<a>" + Messages.jdbc_database_jars_link + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        manageJarsLink.setToolTipText(Messages.jdbc_database_jars_link_tooltip);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
        data.horizontalSpan = 2;
        data.heightHint = 40;
        manageJarsLink.setLayoutData(data);
        manageJarsLink.addSelectionListener(manageJarsSelectionListener);

        //Connection URL
        final Label urlLabel = new Label(jdbcArea, SWT.NULL);
        urlLabel.setText(Messages.jdbc_connection_url);
        urlText = new Text(jdbcArea, SWT.BORDER);
        urlText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The URL field has two focus listeners: textListener commits on focus loss, and
        // urlFocusListener selects the template placeholder on focus gain.
        urlText.addFocusListener(textListener);
        urlText.addFocusListener(urlFocusListener);

        //Database Name
        final Label dbLabel = new Label(jdbcArea, SWT.NULL);
        dbLabel.setText(Messages.jdbc_database_name);
        dbText = new Text(jdbcArea, SWT.BORDER);
        dbText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbText.addFocusListener(textListener);

        //Listen to changes of jars
        EnginePreferencesPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(jarsListener);
        // The preference listener was added to the shared store just above; removing it when the
        // folder is disposed stops the store from calling into widgets that no longer exist.
        folder.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                EnginePreferencesPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(jarsListener);
            }
        });
        //Read the initial list
        final String initMRU = EnginePreferencesPlugin.getDefault().getPreferenceStore().getString(
                "com.torvevia.crystalreports.designer.engine.preferences.externalLibraries"); //$NON-NLS-1$
        // Reads the same preference key that jarsListener watches, so the initial list and later
        // updates come from one source.
        updateDriversList(initMRU);
    }

    /**
     * A missing attribute leaves the matching widget untouched, so a new connection opens with
     * empty fields.
     */
    private void initializeFields() {
        final PropertyBag connectionProperties = explorer.getConnectionInfo().getAttributes();
        // Get the driver name 
        final String driver = (String) connectionProperties.get("Database Class Name"); //$NON-NLS-1$
        if (driver != null) {
            driverCombo.setText(driver);
        }
        // Get the connection url
        final String url = (String) connectionProperties.get("Connection URL"); //$NON-NLS-1$
        if (url != null) {
            urlText.setText(url);
        }
        // Get the db name
        final String dbName = (String) connectionProperties.get("Database Name"); //$NON-NLS-1$
        if (dbName != null) {
            dbText.setText(dbName);
        }
    }

    /**
     * Only the JDBC tab title writes attributes; any other selected tab leaves them as they are
     * but still pushes the info and description to the explorer. All three fields are written each
     * time, even if only one changed. A failure from the explorer goes to the error service
     * instead of being thrown into the SWT listener.
     */
    private void updateConnectionInfo() {
        final String currentTabName = folder.getItem(folder.getSelectionIndex()).getText();
        final IConnectionInfo info = explorer.getConnectionInfo();
        if (Messages.jdbc_properties_tab.equals(currentTabName)) {
            info.getAttributes()
                    .putStringValue("Database Class Name", driverCombo.getText()); //$NON-NLS-1$
            info.getAttributes().putStringValue("Connection URL", urlText.getText()); //$NON-NLS-1$
            info.getAttributes().putStringValue("Database Name", dbText.getText()); //$NON-NLS-1$
        } else if (Messages.jndi_properties_tab.equals(currentTabName)) {
            //currently there are no JNDI properties
        }
        try {
            explorer.setConnectionInfo(info);
            explorer.setDescription(getConnectionDescription(info));
        } catch (ReportSDKException ex) {
            ErrorService.handleError(ex);
        }
    }

    /**
     * With a URL, server and database are appended as key=value parts: URL "jdbc:x", no server and
     * database "sales" give "jdbc:x;Database=sales". Without a URL they are joined with " - ":
     * server "srv" and database "sales" give "srv - sales". With nothing set the result is an
     * empty string; only a null info gives null.
     */
    private static String getConnectionDescription(IConnectionInfo info) {
        if (info == null) {
            return null;
        }
        PropertyBag attr = info.getAttributes();
        String connectionURL = attr.getStringValue("Connection URL"); //$NON-NLS-1$
        String serverName = attr.getStringValue("Server Name"); //$NON-NLS-1$
        String databaseName = attr.getStringValue("Database Name"); //$NON-NLS-1$
        StringBuilder strBuffer = new StringBuilder();
        if (connectionURL != null) {
            strBuffer.append(connectionURL);
            if (serverName != null) {
                strBuffer.append(";Server=" + serverName); //$NON-NLS-1$	
            }
            if (databaseName != null) {
                strBuffer.append(";Database=" + databaseName); //$NON-NLS-1$
            }
        } else {
            if (serverName != null) {
                strBuffer.append(serverName);
            }
            if (databaseName != null) {
                if (serverName != null) {
                    strBuffer.append(" - "); //$NON-NLS-1$
                }
                strBuffer.append(databaseName);
            }
        }
        return strBuffer.toString();
    }

    /**
     * A null or empty preference returns early and keeps the current items. The value is split on
     * the platform path separator, and StringTokenizer skips empty pieces, so "a.jar::b.jar" on a
     * colon platform yields two files.
     */
    private void updateDriversList(String jars) {
        if (null == jars || 0 == jars.length()) {
            return;
        }
        final StringTokenizer tokenizer = new StringTokenizer(jars, File.pathSeparator);
        final List<File> jarFiles = new ArrayList<File>();
        while (tokenizer.hasMoreTokens()) {
            jarFiles.add(new File(tokenizer.nextToken()));
        }
        final List<String> driverClasses = findDriverImplementors(jarFiles);

        // setItems clears the combo's text, so the typed or loaded driver name is saved here and
        // restored after the items are replaced.
        final String driverComboText = driverCombo.getText();
        if (driverClasses.size() == 0) {
            driverCombo.setItems(new String[0]);
        } else {
            driverCombo.setItems(driverClasses.toArray(new String[driverClasses.size()]));
        }
        driverCombo.setText(driverComboText);
    }

    /**
     * Works in two passes. First every jar becomes a URL for one shared class loader, so a driver
     * class can resolve classes held in any of the listed jars; then each jar's entries are
     * scanned. A class is listed only if it implements java.sql.Driver and can be instantiated
     * with its no-argument constructor, so interfaces, abstract classes and classes whose loading
     * or construction fails are left out.
     */
    private List<String> findDriverImplementors(List<File> jarFiles) {
        final List<URL> urls = new ArrayList<URL>();
        for (File jar : jarFiles) {
            try {
                urls.add(jar.toURL());
            } catch (MalformedURLException ex) {
                // A jar whose path can't be turned into a URL is left out of the loader but is
                // still opened in the scan below.
                continue;
            }
        }
        final URLClassLoader loader = URLClassLoader.newInstance(urls.toArray(new URL[urls.size()]));
        if (loader == null) {
            return Collections.emptyList();
        }

        final List<String> drivers = new ArrayList<String>();
        for (File jar : jarFiles) {
            JarFile jarFile = null;
            try {
                jarFile = new JarFile(jar);
                for (Enumeration<JarEntry> e = jarFile.entries(); e.hasMoreElements();) {
                    // Catching Throwable for each entry keeps one class that fails to load or
                    // link, or whose constructor throws, from ending the scan of the rest of the
                    // jar.
                    try {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().endsWith(".class")) { //$NON-NLS-1$
                            final String className = generateClassName(entry);
                            final Class<?> clazz = loader.loadClass(className);
                            if (Driver.class.isAssignableFrom(clazz)) {
                                clazz.newInstance();
                                drivers.add(clazz.getName());
                            }
                        }
                    } catch (Throwable t) {
                        continue;
                    }
                }
            } catch (Throwable t) {
                // An unreadable or missing jar is skipped and the remaining jars are still
                // scanned.
                continue;
            } finally {
                // The jar is closed whether scanning finished or failed.
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    } catch (IOException ex) {
                        // ignore close failure
                    }
                }
            }
        }
        return drivers;
    }

    /**
     * Turns an entry path into a binary class name: "org/x/MyDriver.class" becomes
     * "org.x.MyDriver", and a nested class entry keeps its "$", which loadClass accepts. Callers
     * must pass only names ending in ".class".
     */
    private String generateClassName(JarEntry entry) {
        String className = entry.getName();
        className = className.replace('/', '.');
        className = className.substring(0, className.length() - ".class".length()); //$NON-NLS-1$
        return className;
    }

    /**
     * Fills in the template only when the URL is empty, so a URL the user typed or that was loaded
     * from the connection is never overwritten; the connection info is updated either way.
     */
    private void driverNameChanged() {
        if (urlText.getText().length() == 0) {
            final URLTemplate connectionURLTemplate = urlTemplateMap.get(driverCombo.getText());
            if (connectionURLTemplate != null) {
                urlText.setText(connectionURLTemplate.templateString);
            }
        }
        updateConnectionInfo();
    }

    /**
     * A change to the external libraries key rebuilds the driver list from the new value; any
     * other preference change is ignored.
     */
    private final IPropertyChangeListener jarsListener = new IPropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getProperty().equals(
                    "com.torvevia.crystalreports.designer.engine.preferences.externalLibraries")) { //$NON-NLS-1$
                updateDriversList((String) event.getNewValue());
            }
        }
    };

    private final DriverListener driverListener = new DriverListener();

    /**
     * Selection covers choosing from the drop-down list, and focus loss covers a name typed by
     * hand. Focus gain does nothing.
     */
    private class DriverListener extends SelectionAdapter implements FocusListener {

        public void widgetSelected(SelectionEvent e) {
            driverNameChanged();
        }

        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            driverNameChanged();
        }

    }

    /**
     * Shared by the URL and database name fields; leaving either one commits all fields.
     */
    private final FocusAdapter textListener = new FocusAdapter() {
        public void focusLost(FocusEvent e) {
            updateConnectionInfo();
        }
    };

    /**
     * Selects the placeholder only while the URL still equals the unedited template, so typing
     * replaces just that part; an edited URL keeps the normal focus behaviour.
     */
    private final FocusAdapter urlFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            final URLTemplate template = urlTemplateMap.get(driverCombo.getText());
            if (template != null) {
                if (urlText.getText().equals(template.templateString)) {
                    urlText.setSelection(template.selectionStart, template.selectionEnd);
                }
            }
        }
    };

    /**
     * Static because it uses no instance state. It opens the engine preference page in a dialog on
     * the active shell; jar changes saved there reach this page through jarsListener.
     */
    private final static SelectionAdapter manageJarsSelectionListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            PreferencesUtil.createPreferenceDialogOn(e.widget.getDisplay().getActiveShell(), ENGINE_PREFERENCES,
                    new String[] { ENGINE_PREFERENCES }, null).open();
        }
    };

    /**
     * Pairs a URL template with the character range to select in the URL field; the range is
     * passed as-is to Text.setSelection.
     */
    private static class URLTemplate {
        final String templateString;

        final int selectionStart;

        final int selectionEnd;

        URLTemplate(String template, int selectionStart, int selectionEnd) {
            this.templateString = template;
            this.selectionStart = selectionStart;
            this.selectionEnd = selectionEnd;
        }
    }
}
