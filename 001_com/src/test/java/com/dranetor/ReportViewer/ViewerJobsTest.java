package com.dranetor.ReportViewer;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dranetor.Utilities.ImageButton;
import com.dranetor.Utilities.MessageBox;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.Font;
import com.dranetor.sdk.occa.report.definition.FontColor;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.Paragraph;
import com.dranetor.sdk.occa.report.definition.ParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.Paragraphs;
import com.dranetor.sdk.occa.report.definition.TextObject;
import com.torvevia.crystalreports.viewer.applet.PagePanel;
import com.torvevia.crystalreports.viewer.applet.ViewerPanel;
import com.torvevia.crystalreports.viewer.applet.ViewerToolbar;
import com.torvevia.crystalreports.viewer.applet.dialogs.ExportDialog;
import com.torvevia.crystalreports.viewer.core.CachedPage;

/** The viewer's jobs from its start (ReportViewerBean.main), by clicking the toolbar's buttons. */
public class ViewerJobsTest
{
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();
	static File report;
	static ReportViewerFrame frame;
	static List<ImageButton> buttons;
	static JTextField pageField;

	/** A report of three pages (each section starts a new one), opened through the engine stand-in. */
	@BeforeClass
	public static void start() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(new File(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		for (Object area : doc.getReportDefController().getReportDefinition().getAreas())
			for (Object section : ((IArea) area).getSections())
				((ISection) section).getFormat().setEnableNewPageAfter(true);
		// a title in the report header, another in the page header
		for (String[] title : new String[][] { { "reportHeaderSection1", "Report Title" }, { "pageHeaderSection1", "Page Title" } })
			doc.getReportDefController().getReportObjectController().add(text(title[1]), doc.getReportDefController().findSectionByName(title[0]), -1);
		report = new File(folder.getRoot(), "pages.rpt");
		doc.saveAs(report.getPath(), null, 0);
		ReportViewerBean.main(new String[] { report.getPath() });
		for (Frame f : Frame.getFrames())
			if (f instanceof ReportViewerFrame)
				frame = (ReportViewerFrame) f;
		ViewerToolbar toolbar = find(frame, ViewerToolbar.class).get(0);
		// export, print, group tree, stop, refresh, first, previous, next, last, find
		buttons = find(toolbar, ImageButton.class);
		pageField = find(toolbar, JTextField.class).get(0);
		waitFor(() -> pageField.isVisible() && pageField.getText().equals("1"));
	}

	static TextObject text(String text)
	{
		Font font = new Font();
		font.setName("Dialog");
		font.setSize(10);
		FontColor fontColor = new FontColor();
		fontColor.setIFont(font);
		ParagraphTextElement run = new ParagraphTextElement();
		run.setText(text);
		run.setFontColor(fontColor);
		Paragraph paragraph = new Paragraph();
		paragraph.getParagraphElements().add(run);
		Paragraphs paragraphs = new Paragraphs();
		paragraphs.add(paragraph);
		TextObject object = new TextObject();
		object.setWidth(4000);
		object.setHeight(300);
		object.setParagraphs(paragraphs);
		return object;
	}

	static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** Waits for the condition, checked on the event thread (where the viewer sets its controls). */
	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		boolean[] met = new boolean[1];
		for (int i = 0; i < 1200 && !met[0]; i++)
		{
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					met[0] = condition.call();
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
		}
		assertTrue(met[0]);
	}

	static <T extends Window> T window(Class<T> type) throws Exception
	{
		List<T> shown = new ArrayList<T>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					shown.add(type.cast(w));
			return !shown.isEmpty();
		});
		return shown.get(0);
	}

	/** Waits until the viewer has no work in hand (its stop button is off) and the toolbar shows so. */
	static void waitIdle() throws Exception
	{
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		waitFor(() -> !panel.isBusy());
		// the toolbar's state is set on the event thread after the viewer's command thread is done
		Thread.sleep(200);
		waitFor(() -> !panel.isBusy());
	}

	static void click(int button) throws Exception
	{
		waitIdle();
		ImageButton b = buttons.get(button);
		SwingUtilities.invokeAndWait(() -> {
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Types a page number into the toolbar's page field and presses Enter. */
	static void typePage(String page) throws Exception
	{
		waitIdle();
		SwingUtilities.invokeAndWait(() -> {
			pageField.setText(page);
			pageField.postActionEvent();
		});
	}

	/** Clicks and waits for the page. */
	static void clickAndSee(int button, String page) throws Exception
	{
		click(button);
		waitFor(() -> pageField.getText().equals(page));
	}

	@Test
	public void pageButtonsAndThePageFieldMoveThroughTheReport() throws Exception
	{
		clickAndSee(5, "1");
		// page 1 shows the report header above the page header
		PagePanel panel = find(frame, PagePanel.class).get(0);
		java.lang.reflect.Field shown = PagePanel.class.getDeclaredField("page");
		shown.setAccessible(true);
		waitFor(() -> {
			CachedPage page = (CachedPage) shown.get(panel);
			Rectangle reportTitle = page == null ? null : page.findString("Report Title", 0);
			Rectangle pageTitle = page == null ? null : page.findString("Page Title", 0);
			return reportTitle != null && pageTitle != null && reportTitle.y < pageTitle.y;
		});
		clickAndSee(7, "2");
		clickAndSee(7, "3");
		clickAndSee(6, "2");
		clickAndSee(5, "1");
		clickAndSee(8, "3");
		typePage("2");
		waitFor(() -> pageField.getText().equals("2"));
	}

	@Test
	public void zoomComboScalesThePage() throws Exception
	{
		JComboBox zoom = find(frame, JComboBox.class).get(0);
		PagePanel page = find(frame, PagePanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> zoom.setSelectedItem("100%"));
		int width = page.getPreferredSize().width;
		SwingUtilities.invokeAndWait(() -> zoom.setSelectedItem("200%"));
		waitFor(() -> page.getPreferredSize().width > 1.9 * (width - 20));
		SwingUtilities.invokeAndWait(() -> zoom.setSelectedItem("100%"));
	}

	@Test
	public void exportDialogWritesTheChosenFormatToAFile() throws Exception
	{
		click(0);
		ExportDialog dialog = window(ExportDialog.class);
		JComboBox formats = find(dialog, JComboBox.class).get(0);
		// the formats the engine offers
		assertEquals("Report file (RPT)", formats.getItemAt(0));
		assertEquals("Adobe Acrobat (PDF)", formats.getItemAt(1));
		File out = new File(folder.getRoot(), "export");
		List<JTextField> fields = find(dialog, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			formats.setSelectedIndex(0);
			fields.get(fields.size() - 1).setText(out.getPath());
			for (AbstractButton b : find(dialog, AbstractButton.class))
				if (b.getText().equals("OK"))
					b.doClick();
		});
		// "Export completed"
		MessageBox done = window(MessageBox.class);
		SwingUtilities.invokeAndWait(() -> find(done, AbstractButton.class).get(0).doClick());
		File rpt = new File(out.getPath() + ".rpt");
		assertNotNull(ReportClientDocument.openReport(rpt).getReportDefController().findSectionByName("detailSection1"));
	}

	@Test
	public void printButtonPrintsThroughThePrintDialogToAFile() throws Exception
	{
		File file = new File(folder.getRoot(), "print.ps");
		// no printer here: a print service writing to a file
		PrintService service = (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class[] { PrintService.class },
			(proxy, method, args) -> {
				switch (method.getName())
				{
				case "getName": case "toString": return "file";
				case "equals": return proxy == args[0];
				case "hashCode": return 1;
				case "getAttributes": return new HashPrintServiceAttributeSet();
				case "getSupportedDocFlavors": return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE };
				case "isDocFlavorSupported": return true;
				case "getSupportedAttributeCategories": return new Class[] { PageRanges.class };
				case "isAttributeCategorySupported": return args[0] == PageRanges.class;
				case "isAttributeValueSupported": return args[0] instanceof PageRanges;
				// its jobs write PostScript to the file
				case "createPrintJob": return PrinterJob.lookupStreamPrintServices("application/postscript")[0]
					.getPrintService(new FileOutputStream(file)).createPrintJob();
				default: return null;
				}
			});
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup()
		{
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) { return new PrintService[] { service }; }
			public PrintService[] getPrintServices() { return new PrintService[] { service }; }
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) { return new MultiDocPrintService[0]; }
			public PrintService getDefaultPrintService() { return service; }
		});
		click(1);
		// Java's print dialog: all pages
		JDialog dialog = window(JDialog.class);
		SwingUtilities.invokeLater(() -> {
			for (AbstractButton b : find(dialog, AbstractButton.class))
				if (b.getText().equals("Print"))
					b.doClick();
		});
		waitFor(() -> file.exists() && new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("%%EOF"));
		String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(ps.contains("/PageSize [612.0 792.0]"));
		assertTrue(ps.contains("%%Page: 3 3"));
		assertFalse(ps.contains("%%Page: 4"));
	}

	@Test
	public void refreshButtonReadsTheShownPageAgain() throws Exception
	{
		PagePanel panel = find(frame, PagePanel.class).get(0);
		java.lang.reflect.Field shown = PagePanel.class.getDeclaredField("page");
		shown.setAccessible(true);
		clickAndSee(5, "1");
		waitFor(() -> shown.get(panel) != null);
		Object before = shown.get(panel);
		click(4);
		// a new page from the engine
		waitFor(() -> shown.get(panel) != before && pageField.getText().equals("1"));
	}

	@Test
	public void helpMenuShowsTheAboutBox() throws Exception
	{
		MenuItem about = frame.getMenuBar().getMenu(1).getItem(0);
		SwingUtilities.invokeAndWait(() -> about.dispatchEvent(new ActionEvent(about, ActionEvent.ACTION_PERFORMED, "about")));
		JDialog box = window(ReportViewerFrame.AboutDialog.class);
		assertEquals("About Crystal Report Viewer", box.getTitle());
		// the bean's icon and the version
		assertNotNull(((ImageIcon) find(box, JLabel.class).get(0).getIcon()).getImage());
		assertTrue(find(box, JLabel.class).get(1).getText().contains("Crystal Report Viewer"));
		SwingUtilities.invokeAndWait(() -> box.setVisible(false));
	}

	/** File > Open URL...: the dialog's name goes to the bean. */
	static void open(String name) throws Exception
	{
		MenuItem open = frame.getMenuBar().getMenu(0).getItem(0);
		SwingUtilities.invokeLater(() -> open.dispatchEvent(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, "open")));
		ReportViewerFrame.UrlDialog dialog = window(ReportViewerFrame.UrlDialog.class);
		Button ok = find(dialog, Button.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, TextField.class).get(0).setText(name);
			ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
		});
		// the bean takes the name once the modal dialog's loop has returned; its loading is then under way
		waitFor(() -> find(frame, ReportViewerBean.class).get(0).getReportName().equals(name));
	}

	@Test
	public void fileOpenShowsAnotherReport() throws Exception
	{
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			open(new File("examples/sales1.epf").getPath());
			// the example's page files: one page, known to be the last
			waitFor(() -> pageField.getText().equals("1") && panel.isLastPageNumberKnown() && panel.getLastPageNumber() == 1);
		}
		finally
		{
			reopenReport(panel);
		}
	}

	/** A report with a required string parameter Region, offered the values North and South, and no value. */
	static File promptedReport() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(new File(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		com.dranetor.sdk.occa.report.data.ParameterField field = parameter("Region", com.dranetor.sdk.occa.report.data.FieldValueType.stringField, "North", "South");
		field.setDescription("Choose the region");
		field.setCurrentValues(new com.dranetor.sdk.occa.report.data.Values());
		doc.getDataDefController().getParameterFieldController().add(field);
		File prompted = new File(folder.getRoot(), "prompted.rpt");
		if (!prompted.exists())
			doc.saveAs(prompted.getPath(), null, 0);
		return prompted;
	}

	/** The prompt shows the parameter's name, then its prompt text. */
	static void assertPromptNamesRegion(JDialog prompt)
	{
		List<String> texts = find(prompt, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
		assertEquals("Choose the region", texts.get(texts.indexOf("Region: ") + 1));
	}

	@Test
	public void requiredParameterIsPromptedFor() throws Exception
	{
		File prompted = promptedReport();
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			open(prompted.getPath());
			// the engine's MissingParameterValuesException comes back as the prompt for Region; no page yet
			JDialog prompt = window(JDialog.class);
			assertPromptNamesRegion(prompt);
			waitFor(() -> !pageField.isVisible());
			// the first offered value shows: it is a valid value, so Finish is on before any choice
			waitFor(() -> find(prompt, AbstractButton.class).stream().anyMatch(b -> b.getText().equals("Finish") && b.isEnabled()));
			SwingUtilities.invokeAndWait(() -> {
				for (JComboBox values : find(prompt, JComboBox.class))
					values.setSelectedIndex(1);
				for (AbstractButton b : find(prompt, AbstractButton.class))
					if (b.getText().equals("Finish"))
						b.doClick();
			});
			// with the value the engine formats the report: page 1 shows with its content, and the viewer is idle
			waitForFirstPage(prompt, panel);
		}
		finally
		{
			reopenReport(panel);
		}
	}

	@Test
	public void typedParameterValueIsTakenOnReturn() throws Exception
	{
		com.dranetor.sdk.occa.report.data.ParameterField field = parameter("Customer", com.dranetor.sdk.occa.report.data.FieldValueType.stringField);
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			JDialog prompt = promptFor(field, "typed.rpt");
			JTextField value = find(prompt, JTextField.class).get(0);
			AbstractButton finish = find(prompt, AbstractButton.class).stream().filter(b -> b.getText().equals("Finish")).findFirst().get();
			// the required value, empty, is refused: Finish stays off and Return leaves the prompt open
			SwingUtilities.invokeAndWait(value::postActionEvent);
			SwingUtilities.invokeAndWait(() -> {});
			if (finish.isEnabled() || !prompt.isShowing())
				throw new AssertionError("an empty required value was taken"); //$NON-NLS-1$
			// a typed key tells the prompt the value changed: Finish follows it, and the prompt stays while typing
			SwingUtilities.invokeAndWait(() -> {
				value.setText("ACME");
				value.dispatchEvent(new java.awt.event.KeyEvent(value, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_E, 'E'));
			});
			waitFor(() -> finish.isEnabled() && prompt.isShowing());
			// Return takes the value, and the engine formats page 1 with it
			SwingUtilities.invokeAndWait(value::postActionEvent);
			waitForFirstPage(prompt, panel);
		}
		finally
		{
			reopenReport(panel);
		}
	}

	/** Opens the test's report again, and waits for its first page with the viewer idle. */
	static void reopenReport(ViewerPanel panel) throws Exception
	{
		open(report.getPath());
		waitFor(() -> pageField.isVisible() && pageField.getText().equals("1") && !panel.isLastPageNumberKnown() && !panel.isBusy());
	}

	/** Waits for the prompt to close and page 1 to show with its content, the viewer idle. */
	static void waitForFirstPage(JDialog prompt, ViewerPanel panel) throws Exception
	{
		PagePanel page = find(frame, PagePanel.class).get(0);
		waitFor(() -> !prompt.isShowing() && pageField.isVisible() && pageField.getText().equals("1")
			&& page.getPreferredSize().width > 0 && !panel.isBusy());
	}

	/** A parameter of the name and type; values given are the ones it offers. */
	public static com.dranetor.sdk.occa.report.data.ParameterField parameter(String name, com.dranetor.sdk.occa.report.data.FieldValueType type, String... offered)
	{
		com.dranetor.sdk.occa.report.data.ParameterField field = new com.dranetor.sdk.occa.report.data.ParameterField();
		field.setName(name);
		field.setType(type);
		if (offered.length > 0)
		{
			com.dranetor.sdk.occa.report.data.Values values = new com.dranetor.sdk.occa.report.data.Values();
			for (String offer : offered)
			{
				com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue value = new com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue();
				value.setValue(offer);
				values.add(value);
			}
			field.setDefaultValues(values);
		}
		return field;
	}

	/** Saves the report with a parameter of the type, and opens it: the parameter's prompt. */
	static JDialog promptFor(com.dranetor.sdk.occa.report.data.ParameterField field, String name) throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(new File(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		doc.getDataDefController().getParameterFieldController().add(field);
		File prompted = new File(folder.getRoot(), name);
		doc.saveAs(prompted.getPath(), null, 0);
		open(prompted.getPath());
		return window(JDialog.class);
	}

	@Test
	public void typedDateAndTimeAreTaken() throws Exception
	{
		com.dranetor.sdk.occa.report.data.ParameterField field = parameter("When", com.dranetor.sdk.occa.report.data.FieldValueType.dateTimeField);
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			JDialog prompt = promptFor(field, "when.rpt");
			// day, month, year, hours, minutes and seconds, then Return
			List<JTextField> fields = find(prompt, JTextField.class);
			SwingUtilities.invokeAndWait(() -> {
				String[] parts = { "15", "3", "2024", "9", "30", "0" };
				for (int i = 0; i < parts.length; i++)
					fields.get(i).setText(parts[i]);
				fields.get(5).postActionEvent();
			});
			waitForFirstPage(prompt, panel);
		}
		finally
		{
			reopenReport(panel);
		}
	}

	@Test
	public void aValueOfItsOwnIsTypedBesideTheOfferedOnesWhereAllowed() throws Exception
	{
		com.dranetor.sdk.occa.report.data.ParameterField field = parameter("Region", com.dranetor.sdk.occa.report.data.FieldValueType.stringField, "North");
		field.setAllowCustomCurrentValues(true);
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			JDialog prompt = promptFor(field, "custom.rpt");
			// a box to type in stands beside the offered North, and no null value is offered
			JTextField value = find(prompt, JTextField.class).get(0);
			assertTrue(find(prompt, javax.swing.JCheckBox.class).isEmpty());
			SwingUtilities.invokeAndWait(() -> {
				value.setText("East");
				value.postActionEvent();
			});
			waitFor(() -> !prompt.isShowing() && pageField.isVisible() && pageField.getText().equals("1") && !panel.isBusy());
		}
		finally
		{
			reopenReport(panel);
		}
	}

	@Test
	public void databaseLogonIsPromptedFor() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(new File(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		com.dranetor.sdk.occa.report.data.ConnectionInfo info = new com.dranetor.sdk.occa.report.data.ConnectionInfo();
		com.dranetor.sdk.occa.report.lib.PropertyBag attributes = new com.dranetor.sdk.occa.report.lib.PropertyBag();
		attributes.put("Server Name", "salesdb");
		attributes.put("Database Name", "sales");
		info.setAttributes(attributes);
		info.setUserName("reader");
		com.dranetor.sdk.occa.report.data.Connection connection = new com.dranetor.sdk.occa.report.data.Connection();
		connection.setConnectionInfo(info);
		com.dranetor.sdk.occa.report.data.Table table = new com.dranetor.sdk.occa.report.data.Table();
		table.setName("Orders");
		table.setConnection(connection);
		doc.getDatabaseController().addTable(table, null);
		File secured = new File(folder.getRoot(), "secured.rpt");
		doc.saveAs(secured.getPath(), null, 0);
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			open(secured.getPath());
			// the engine's logon exception comes back as the logon page for the server; no page yet
			JDialog prompt = window(JDialog.class);
			assertTrue(find(prompt, JLabel.class).stream().anyMatch(l -> "salesdb".equals(l.getText())));
			waitFor(() -> !pageField.isVisible());
			SwingUtilities.invokeAndWait(() -> {
				for (JTextField field : find(prompt, JTextField.class))
					field.setText(field instanceof javax.swing.JPasswordField ? "secret" : "reader");
				for (AbstractButton b : find(prompt, AbstractButton.class))
					if (b.getText().equals("Finish"))
						b.doClick();
			});
			waitFor(() -> !prompt.isShowing() && pageField.isVisible() && pageField.getText().equals("1") && !panel.isBusy());
		}
		finally
		{
			reopenReport(panel);
		}
	}

	/** Types the user and password into the logon page and presses Finish. */
	static void logOn(JDialog prompt, String user, String password) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (JTextField field : find(prompt, JTextField.class))
				field.setText(field instanceof javax.swing.JPasswordField ? password : user);
			for (AbstractButton b : find(prompt, AbstractButton.class))
				if (b.getText().equals("Finish"))
					b.doClick();
		});
	}

	@Test
	public void cmsLogonIsPromptedForByThePageServer() throws Exception
	{
		System.setProperty(com.torvevia.crystalreports.reportsourcebridge.server.BridgeServer.USERS, "carl:pw2");
		org.eclipse.jetty.server.Server server = com.torvevia.crystalreports.reportsourcebridge.server.BridgeServer.start(
			new String[] { "0", report.getPath() });
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			open("http://localhost:" + ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/viewrpt.cwr?id=1");
			// the server has no session for the viewer: the CMS logon page, with the server's authentication type
			JDialog prompt = window(JDialog.class);
			assertTrue(find(prompt, JLabel.class).stream().anyMatch(l -> "CMS Logon:".equals(l.getText())));
			assertTrue(find(prompt, JLabel.class).stream().anyMatch(l -> "Enterprise".equals(l.getText())));
			// a wrong password is refused: the page comes again
			logOn(prompt, "carl", "wrong");
			waitFor(() -> !prompt.isShowing());
			JDialog again = window(JDialog.class);
			waitFor(() -> !pageField.isVisible());
			logOn(again, "carl", "pw2");
			waitFor(() -> !again.isShowing() && pageField.isVisible() && pageField.getText().equals("1") && !panel.isBusy());
		}
		finally
		{
			reopenReport(panel);
			server.stop();
		}
	}

	@Test
	public void parameterListIsOfferedByThePageServer() throws Exception
	{
		System.setProperty(com.torvevia.crystalreports.reportsourcebridge.server.BridgeServer.USERS, "carl:pw2");
		org.eclipse.jetty.server.Server server = com.torvevia.crystalreports.reportsourcebridge.server.BridgeServer.start(
			new String[] { "0", promptedReport().getPath() });
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		try
		{
			open("http://localhost:" + ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/viewrpt.cwr?id=1&apsuser=carl&apspassword=pw2");
			// the server's prompt for the main report's Region: no subreport line, its values offered, the first showing
			JDialog prompt = window(JDialog.class);
			assertFalse(find(prompt, JLabel.class).stream().anyMatch(l -> l.getText().startsWith("(")));
			assertPromptNamesRegion(prompt);
			JComboBox values = find(prompt, JComboBox.class).get(0);
			waitFor(() -> values.getItemCount() == 2 && "South".equals(values.getItemAt(1).toString())
				&& "North".equals(String.valueOf(values.getSelectedItem())));
			SwingUtilities.invokeAndWait(() -> {
				values.setSelectedIndex(1);
				for (AbstractButton b : find(prompt, AbstractButton.class))
					if (b.getText().equals("Finish"))
						b.doClick();
			});
			// the value is taken: page 1, not the prompt again
			waitFor(() -> !prompt.isShowing() && pageField.isVisible() && pageField.getText().equals("1") && !panel.isBusy());
		}
		finally
		{
			reopenReport(panel);
			server.stop();
		}
	}

	@Test
	public void doubleClickOnAGroupOpensItInATabThatCloses() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(new File(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		com.dranetor.sdk.occa.report.data.FormulaField region = new com.dranetor.sdk.occa.report.data.FormulaField();
		region.setName("Region");
		region.setText("\"North\"");
		doc.getDataDefController().getFormulaFieldController().add(region);
		com.dranetor.sdk.occa.report.data.Group group = new com.dranetor.sdk.occa.report.data.Group();
		group.setConditionField(region);
		doc.getDataDefController().getGroupController().add(-1, group);
		File grouped = new File(folder.getRoot(), "grouped.rpt");
		doc.saveAs(grouped.getPath(), null, 0);
		ViewerPanel panel = find(frame, ViewerPanel.class).get(0);
		com.dranetor.Utilities.Tab tabs = find(frame, com.dranetor.Utilities.Tab.class).get(0);
		try
		{
			open(grouped.getPath());
			waitFor(() -> !panel.isBusy() && pageField.isVisible() && pageField.getText().equals("1"));
			PagePanel page = find(frame, PagePanel.class).get(0);
			// down the page until the double click lands on the group's header
			for (int y = 0; y < page.getHeight() && tabs.getTabBar().getTabCount() == 1; y += 5)
			{
				int at = y;
				waitFor(() -> !panel.isBusy());
				SwingUtilities.invokeAndWait(() -> page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 100, at, 2, false, MouseEvent.BUTTON1)));
			}
			// the group's own view, in a second tab
			waitFor(() -> tabs.getCurrentTabN() == 1 && !panel.isBusy());
			assertEquals("Region 1", tabs.getTabName(1));
			// the tab's close box tells the viewer
			panel.tabClosing(1);
			waitFor(() -> tabs.getTabBar().getTabCount() == 1 && tabs.getCurrentTabN() == 0);
		}
		finally
		{
			reopenReport(panel);
		}
	}
}
