// Stand-in for the report engine SDK (not served by any registry): an in-memory report with its controllers, undo manager and events, saved in an XML file of the stand-in's own.
package com.dranetor.sdk.occa.report.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dranetor.reports.common.InvalidReportFileException;
import com.dranetor.reports.common.LogonFailureException;
import com.dranetor.reports.common.Margins;
import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.formatter.formatter.PageService;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.document.IPageMargins;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.UnsupportedFeatureType;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.document.IReportStatistics;
import com.dranetor.sdk.occa.report.document.ISummaryInfo;
import com.dranetor.sdk.occa.report.document.ReportOptions;
import com.dranetor.sdk.occa.report.document.SummaryInfo;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.lib.ModelObject;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.undomanager.UndoManager;
import com.dranetor.xml.serialization.XMLObjectSerializer;

public class ReportClientDocument implements IReportClientDocument
{
	/** Error code of the engine's failures. */
	static final int FAILED = -2147467259;
	/** The engine's code for a file it cannot open as a report (its cause an InvalidReportFileException). */
	static final int NOT_A_REPORT = -2147215356;
	/** saveAs option: replace an existing file. */
	public static final int OVERWRITE = 1;

	private ReportContent content;
	private String path;
	private boolean modified;
	private boolean open;
	private String reportAppServer = "inproc:jrc";
	private UndoManager undoManager;
	private final ClientProgress progress = new ClientProgress();
	private final List<IClientDocumentEventListener> listeners = new CopyOnWriteArrayList<IClientDocumentEventListener>();
	private final List<IAdvancedClientDocumentEventListener> advancedListeners = new CopyOnWriteArrayList<IAdvancedClientDocumentEventListener>();

	private DataDefController dataDefController;
	private DatabaseController databaseController;
	private ReportDefController reportDefController;
	private CustomFunctionController customFunctionController;
	private RowsetController rowsetController;
	private SubreportController subreportController;
	private PrintOutputController printOutputController;

	public ReportClientDocument()
	{
	}

	/** A new blank report. */
	public static ReportClientDocument createReport() throws ReportSDKException
	{
		ReportClientDocument doc = new ReportClientDocument();
		doc.newDocument();
		return doc;
	}

	public static ReportClientDocument openReport(File file) throws ReportSDKException
	{
		ReportClientDocument doc = new ReportClientDocument();
		doc.open(file.getAbsolutePath(), 0);
		return doc;
	}

	public void newDocument()
	{
		attach(new ReportContent(), null);
	}

	public void open(String filePath, int options) throws ReportSDKException
	{
		if (open)
			ReportSDKException.throwReportSDKException(FAILED, "The document is already open");
		Object loaded = null;
		try (InputStream in = new FileInputStream(filePath))
		{
			loaded = new XMLObjectSerializer().load(in);
		}
		catch (IOException e)
		{
			ReportSDKException.throwReportSDKException(FAILED, "Cannot open " + filePath + ": " + e.getMessage(), e);
		}
		catch (org.xml.sax.SAXException e)
		{
			loaded = e;
		}
		if (!(loaded instanceof ReportContent))
			ReportSDKException.throwReportSDKException(NOT_A_REPORT, "Not a report file: " + filePath,
				new InvalidReportFileException(filePath, loaded instanceof Throwable ? (Throwable) loaded : null));
		attach((ReportContent) loaded, new File(filePath).getAbsolutePath());
		layOutCrossTabs(content);
		for (ReportContent subreport : content.subreports.values())
			layOutCrossTabs(subreport);
	}

	/** The engine lays the grids of a report's cross-tabs out when it opens the report. */
	private static void layOutCrossTabs(ReportContent report)
	{
		for (com.dranetor.sdk.occa.report.definition.IArea area : report.reportDefinition.getAreas())
			for (com.dranetor.sdk.occa.report.definition.ISection section : area.getSections())
				for (com.dranetor.sdk.occa.report.definition.IReportObject o : section.getReportObjects())
					if (o instanceof com.dranetor.sdk.occa.report.definition.CrossTabObject)
						((com.dranetor.sdk.occa.report.definition.CrossTabObject) o).layOutGrid();
	}

	private void attach(ReportContent newContent, String filePath)
	{
		this.content = newContent;
		this.path = filePath;
		this.modified = false;
		this.open = true;
		this.undoManager = new UndoManager(new UndoManager.StateKeeper()
		{
			public Object capture()
			{
				return content.clone(true);
			}

			public boolean sameState(Object a, Object b)
			{
				return ModelObject.sameValue(a, b);
			}

			public void restore(Object state)
			{
				((ReportContent) state).copyTo(content, true);
				modified = true;
				fireAdvanced(1, ClientDocumentChangeType.reportDefinition, null, null, null);
				// and of each report object, as the engine tells of the objects an undo or redo puts back
				for (com.dranetor.sdk.occa.report.definition.IReportObject o : getReportDefControllerQuietly().getReportObjectController().allObjects())
					fireAdvanced(1, ClientDocumentChangeType.reportObject, o.getName(), null, null);
			}
		});
	}

	public boolean isOpen()
	{
		return open;
	}

	public void close() throws ReportSDKException
	{
		if (!open)
			return;
		ClientDocumentEvent event = new ClientDocumentEvent(this, null);
		for (IClientDocumentEventListener l : listeners)
			if (l.preClosing(event))
				return;
		for (IClientDocumentEventListener l : listeners)
			l.onClosing(event);
		open = false;
		content = null;
		for (IClientDocumentEventListener l : listeners)
			l.onClosed(event);
	}

	public void save() throws ReportSDKException, IOException
	{
		if (path == null)
			ReportSDKException.throwReportSDKException(FAILED, "The report has not been saved yet: use saveAs");
		write(new File(path));
	}

	/** Saves under a new name (in the given folder when not empty); an existing file is replaced only with OVERWRITE. */
	public void saveAs(String name, String folder, int options) throws ReportSDKException, IOException
	{
		File file = folder == null || folder.length() == 0 ? new File(name) : new File(folder, name);
		if (file.exists() && (options & OVERWRITE) == 0)
			ReportSDKException.throwReportSDKException(FAILED, "The file exists: " + file);
		write(file);
		path = file.getAbsolutePath();
	}

	/** Writes the report; a file that can't be written gives an IOException. */
	private void write(File file) throws ReportSDKException, IOException
	{
		checkOpen();
		ClientDocumentEvent event = new ClientDocumentEvent(this, null);
		for (IClientDocumentEventListener l : listeners)
			if (l.preSaving(event))
				ReportSDKException.throwReportSDKException(FAILED, "The save was cancelled");
		for (IClientDocumentEventListener l : listeners)
			l.onSaving(event);
		content.reportStatistics.setLastSavedDate(new Date());
		content.reportStatistics.setLastSavedByPersonName(System.getProperty("user.name"));
		content.reportStatistics.setRevisionNumber(content.reportStatistics.getRevisionNumber() + 1);
		try (OutputStream out = new FileOutputStream(file))
		{
			new XMLObjectSerializer().save(content, out);
		}
		modified = false;
		for (IClientDocumentEventListener l : listeners)
			l.onSaved(event);
	}

	public String path() throws ReportSDKException
	{
		return path;
	}

	/** Writes a copy of the report to the file, leaving its own location and modified state as they are. */
	public void saveCopy(File file) throws ReportSDKException, IOException
	{
		checkOpen();
		try (OutputStream out = new FileOutputStream(file))
		{
			new XMLObjectSerializer().save(content, out);
		}
	}

	public boolean getIsModified() throws ReportSDKException
	{
		checkOpen();
		return modified;
	}

	public void setIsModified(boolean modified)
	{
		this.modified = modified;
	}

	public void setReportAppServer(String server)
	{
		this.reportAppServer = server;
	}

	void checkOpen() throws ReportSDKException
	{
		if (!main().open)
			ReportSDKException.throwReportSDKException(FAILED, "The document is not open");
	}

	/** The content of this report (a subreport reads its own from the main report). */
	ReportContent content()
	{
		return content;
	}

	/** The main report this document belongs to. */
	ReportClientDocument main()
	{
		return this;
	}

	/** The name events carry: empty for the main report, the subreport's name for a subreport. */
	String reportName()
	{
		return "";
	}

	// ---- controllers

	public DataDefController getDataDefController() throws ReportSDKException
	{
		checkOpen();
		if (dataDefController == null)
			dataDefController = new DataDefController(this);
		return dataDefController;
	}

	public DatabaseController getDatabaseController() throws ReportSDKException
	{
		checkOpen();
		if (databaseController == null)
			databaseController = new DatabaseController(this);
		return databaseController;
	}

	public ReportDefController getReportDefController() throws ReportSDKException
	{
		checkOpen();
		if (reportDefController == null)
			reportDefController = new ReportDefController(this);
		return reportDefController;
	}

	DataDefController getDataDefControllerQuietly()
	{
		if (dataDefController == null)
			dataDefController = new DataDefController(this);
		return dataDefController;
	}

	/** The report definition controller, for controllers of an open document. */
	ReportDefController getReportDefControllerQuietly()
	{
		if (reportDefController == null)
			reportDefController = new ReportDefController(this);
		return reportDefController;
	}

	public CustomFunctionController getCustomFunctionController() throws ReportSDKException
	{
		checkOpen();
		if (customFunctionController == null)
			customFunctionController = new CustomFunctionController(this);
		return customFunctionController;
	}

	public RowsetController getRowsetController() throws ReportSDKException
	{
		checkOpen();
		if (rowsetController == null)
			rowsetController = new RowsetController(this);
		return rowsetController;
	}

	public SubreportController getSubreportController() throws ReportSDKException
	{
		checkOpen();
		if (subreportController == null)
			subreportController = new SubreportController(this);
		return subreportController;
	}

	public PrintOutputController getPrintOutputController() throws ReportSDKException
	{
		checkOpen();
		if (printOutputController == null)
			printOutputController = new PrintOutputController(this);
		return printOutputController;
	}

	public ReportClientDocument getMainReport()
	{
		return main();
	}

	/** The report's source of pages for viewers (the stand-in's ReportSource, when it has one). */
	public com.dranetor.sdk.occa.report.reportsource.IReportSource getReportSource()
	{
		return (com.dranetor.sdk.occa.report.reportsource.IReportSource) getInternal(null, com.dranetor.sdk.occa.report.reportsource.IReportSource.class);
	}

	/** The report's features the engine does not support: maps, OLE, flash and OLAP objects, original-order groups, database-driven prompts. */
	public List<UnsupportedFeatureType> getUnsupportedFeatures() throws ReportSDKException
	{
		List<UnsupportedFeatureType> result = new ArrayList<UnsupportedFeatureType>();
		ReportObjectController objects = getReportDefControllerQuietly().getReportObjectController();
		if (!objects.getReportObjectsByKind(ReportObjectKind.map).isEmpty())
			result.add(UnsupportedFeatureType.maps);
		if (!objects.getReportObjectsByKind(ReportObjectKind.oleObject).isEmpty())
			result.add(UnsupportedFeatureType.oleObjects);
		if (!objects.getReportObjectsByKind(ReportObjectKind.flash).isEmpty())
			result.add(UnsupportedFeatureType.flashObjects);
		if (!objects.getReportObjectsByKind(ReportObjectKind.olapGrid).isEmpty())
			result.add(UnsupportedFeatureType.olap);
		for (IGroup group : content().dataDefinition.getGroups())
			if (group.getSort() != null && group.getSort().getDirection() == SortDirection.originalOrder && !result.contains(UnsupportedFeatureType.originalOrderGrouping))
				result.add(UnsupportedFeatureType.originalOrderGrouping);
		for (IParameterField p : content().dataDefinition.getParameterFields())
			if (p.getBrowseField() != null && !result.contains(UnsupportedFeatureType.dynamicCascadingPrompts))
				result.add(UnsupportedFeatureType.dynamicCascadingPrompts);
		return result;
	}

	/** The export options last saved for the format (its id), or null when none were. */
	public com.dranetor.sdk.occa.report.lib.PropertyBag getSavedExportOptionsEx(String formatID) throws ReportSDKException
	{
		return main().content().savedExportOptions.get(formatID);
	}

	/** Keeps the export options of the format (its id) with the report. */
	public void setSavedExportOptionsEx(String formatID, com.dranetor.sdk.occa.report.lib.PropertyBag options) throws ReportSDKException
	{
		main().content().savedExportOptions.put(formatID, options);
	}

	/** Marks the report changed although nothing in it changed (its saved data went), until it is saved. */
	public void setIsModifiedUntilSaved()
	{
		main().modified = true;
	}

	public IUndoManager getUndoManager()
	{
		return main().undoManager;
	}

	// ---- document-level objects

	private final PropertyBag statusVariables = new PropertyBag();

	public PropertyBag getStatusVariables() throws ReportSDKException
	{
		return statusVariables;
	}

	public IReportOptions getReportOptions()
	{
		return content().reportOptions;
	}

	public void modifyReportOptions(IReportOptions options) throws ReportSDKException
	{
		firePropertyChange(true);
		change("Report Options", () -> {
			content().reportOptions = (ReportOptions) options.clone(true);
			fireAdvanced(1, ClientDocumentChangeType.reportOptions, null, null);
		});
		firePropertyChange(false);
	}

	public ISummaryInfo getSummaryInfo()
	{
		return content().summaryInfo;
	}

	public void modifySummaryInfo(ISummaryInfo info) throws ReportSDKException
	{
		firePropertyChange(true);
		change("Summary Info", () -> {
			content().summaryInfo = (SummaryInfo) info.clone(true);
			fireAdvanced(1, ClientDocumentChangeType.summaryInfo, null, null);
		});
		firePropertyChange(false);
	}

	public IReportStatistics getReportStatistics() throws ReportSDKException
	{
		return content().reportStatistics;
	}

	public IPrintOptions getPrintOptions()
	{
		return main().content.printOptions;
	}

	/** A copy of the designer's properties of the report (null or empty name: the main report). */
	public PropertyBag getDesignerProperties(String reportName) throws ReportSDKException
	{
		return (PropertyBag) contentOf(reportName).designerProperties.clone(true);
	}

	public void modifyDesignerProperties(PropertyBag properties, String reportName) throws ReportSDKException
	{
		ReportContent target = contentOf(reportName);
		// the designer keeps the tables' places on the data page there: the data part is told
		change("Designer Properties", () -> {
			target.designerProperties = new PropertyBag(properties);
			fireAdvanced(1, ClientDocumentChangeType.database, null, null, reportName == null ? "" : reportName);
		});
	}

	ReportContent contentOf(String reportName) throws ReportSDKException
	{
		ReportContent main = main().content;
		if (reportName == null || reportName.length() == 0)
			return main;
		ReportContent sub = main.subreports.get(reportName);
		if (sub == null)
			ReportSDKException.throwReportSDKException(FAILED, "No subreport named " + reportName);
		return sub;
	}

	/**
	 * An engine service of the report (null or empty name: the main report), or null when there is none. For an interface
	 * a.b.IName the service is the class a.b.Name, built with this document and the report's name.
	 */
	/** The current (first discrete) value of the parameter a field shows ({?Name}) as text; null when it has none. */
	private static String parameterValue(ReportContent report, String source)
	{
		for (IParameterField parameter : report.dataDefinition.getParameterFields())
			if (source.equals(parameter.getFormulaForm()) && parameter.getCurrentValues().size() > 0
				&& parameter.getCurrentValues().getValue(0) instanceof IParameterFieldDiscreteValue)
				return String.valueOf(((IParameterFieldDiscreteValue) parameter.getCurrentValues().getValue(0)).getValue());
		return null;
	}

	public Object getInternal(String reportName, Class<?> key)
	{
		if (reportName != null && reportName.length() > 0 && !main().content.subreports.containsKey(reportName))
			return null;
		if (key == ClientProgress.class)
			return main().progress;
		if (key.isAssignableFrom(PageService.class))
		{
			ReportContent main = main().content;
			ReportContent report = reportName == null || reportName.length() == 0 ? main : main.subreports.get(reportName);
			IPageMargins m = main.printOptions.getPageMargins();
			TwipSize paper = new TwipSize(main.printOptions.getContentWidth() + m.getLeft() + m.getRight(), main.printOptions.getContentHeight() + m.getTop() + m.getBottom());
			PageService pages = new PageService(report.reportDefinition, paper, new Margins(m.getLeft(), m.getTop(), m.getRight(), m.getBottom()),
				name -> main.subreports.containsKey(name) ? main.subreports.get(name).reportDefinition : null);
			pages.setFieldValues(source -> parameterValue(report, source));
			pages.setDataFetch(new PageService.DataFetch()
			{
				public void fetch() throws MissingParameterValuesException, LogonFailureException
				{
					fetchData(report);
				}

				public void discard()
				{
					report.savedData = false;
				}
			});
			return pages;
		}
		String name = key.getName();
		int dot = name.lastIndexOf('.');
		String impl = key.isInterface() && name.charAt(dot + 1) == 'I' ? name.substring(0, dot + 1) + name.substring(dot + 2) : name;
		try
		{
			Constructor<?> c = Class.forName(impl).getConstructor(ReportClientDocument.class, String.class);
			return c.newInstance(main(), reportName == null ? "" : reportName);
		}
		catch (ClassNotFoundException | NoSuchMethodException e)
		{
			return null;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot make " + impl, e);
		}
	}

	/**
	 * Reads the report's data: every parameter prompted for (not optional) needs a current value, and every connection
	 * that names a user a password (an empty one is a password; none: the database logon fails); notes the time of the
	 * fetch and holds the data.
	 */
	private static void fetchData(ReportContent report) throws MissingParameterValuesException, LogonFailureException
	{
		for (IParameterField field : report.dataDefinition.getParameterFields())
			if (field.getIsPromptToUser() && !field.getIsOptionalPrompt() && (field.getCurrentValues() == null || field.getCurrentValues().size() == 0))
				throw new MissingParameterValuesException("Missing parameter values: " + field.getName());
		for (IConnection connection : report.database.getConnections())
		{
			IConnectionInfo c = connection.getConnectionInfo();
			if (c.getUserName() != null && c.getUserName().length() > 0 && c.getPassword() == null)
				throw new LogonFailureException("Logon failed: " + c.getName() + " needs a user and password", null);
		}
		report.reportStatistics.setDataFetchDate(new Date());
		report.savedData = true;
	}

	// ---- formulas and database

	public FormulaErrors checkFormula(IFormula formula) throws ReportSDKException
	{
		String message = FormulaChecker.check(this, formula.getText());
		if (message == null)
			return null;
		FormulaErrors errors = new FormulaErrors();
		errors.add(message);
		return errors;
	}

	public FormulaErrors checkFormula(IFormula formula, String formulaName) throws ReportSDKException
	{
		return checkFormula(formula);
	}

	public FormulaErrors checkFormula(IFormula formula, String formulaName, String reportName) throws ReportSDKException
	{
		return checkFormula(formula);
	}

	public boolean checkDatabaseAndUpdate() throws ReportSDKException
	{
		return getDatabaseController().refreshTables();
	}

	// ---- events and undo units

	public void addClientDocumentEventListener(IClientDocumentEventListener listener)
	{
		main().listeners.add(listener);
	}

	public void removeClientDocumentEventListener(IClientDocumentEventListener listener)
	{
		main().listeners.remove(listener);
	}

	public void addAdvancedClientDocumentEventListener(IAdvancedClientDocumentEventListener listener)
	{
		main().advancedListeners.add(listener);
	}

	public void removeAdvancedClientDocumentEventListener(IAdvancedClientDocumentEventListener listener)
	{
		main().advancedListeners.remove(listener);
	}

	/** A change of the report made by a controller. */
	interface Change
	{
		void run() throws ReportSDKException;
	}

	/** Makes a change in an undo unit of its own (inside the one open, if any); a change that fails is rolled back. */
	void change(String description, Change change) throws ReportSDKException
	{
		checkOpen();
		UndoManager undo = main().undoManager;
		undo.beginUndoUnit(description);
		boolean done = false;
		try
		{
			change.run();
			done = true;
		}
		catch (RuntimeException e)
		{
			ReportSDKException.throwReportSDKException(FAILED, description + ": " + e, e);
		}
		finally
		{
			if (done)
				main().modified = true;
			undo.endUndoUnit(done);
		}
	}

	/** Tells the listeners a property of the document (its options, its summary info) changes or changed. */
	private void firePropertyChange(boolean before)
	{
		ClientDocumentEvent event = new ClientDocumentEvent(this, reportName());
		for (IClientDocumentEventListener l : main().listeners)
		{
			if (before)
				l.onPropertyChanging(event);
			else
				l.onPropertyChanged(event);
		}
	}

	/** kind: 0 added, 1 changed, 2 removed. */
	void fireAdvanced(int kind, ClientDocumentChangeType type, String objectName, String hostName)
	{
		fireAdvanced(kind, type, objectName, hostName, reportName());
	}

	void fireAdvanced(int kind, ClientDocumentChangeType type, String objectName, String hostName, String report)
	{
		AdvancedClientDocumentEvent event = new AdvancedClientDocumentEvent(this, report, type, objectName, hostName);
		for (IAdvancedClientDocumentEventListener l : main().advancedListeners)
		{
			if (kind == 0)
				l.onAdded(event);
			else if (kind == 1)
				l.onChanged(event);
			else
				l.onRemoved(event);
		}
	}

	List<String> subreportNames()
	{
		return new ArrayList<String>(main().content.subreports.keySet());
	}
}
