package com.torvevia.crystalreports.reportsourcebridge.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.definition.ChartObject;
import com.dranetor.sdk.occa.report.definition.ISection;

/**
 * The viewer's jobs against the served bridge, over HTTP in one session: the answers are read as the viewer's record
 * reader reads them (a big-endian kind word: size width in bits 14-15, tag in the low 10 bits; the size; the body).
 */
public class ViewerJobsOverHttpTest
{
	/**
	 * Class-wide, because the reports are saved once and served for all tests.
	 */
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();
	private static Server server;
	private static int chartX, chartY;

	@BeforeClass
	public static void serve() throws Exception
	{
		// Keeps the session cookie between requests, so later requests in a session can leave out
		// apsuser and apspassword.
		CookieHandler.setDefault(new CookieManager());
		System.setProperty(BridgeServer.USERS, "carl:pw2");
		// Port "0" takes any free port. The reports get ids 1, 2 and 3 in this order, and the
		// tests rely on that: chart, prompted, two pages.
		server = BridgeServer.start(new String[] { "0", chartReport().getPath(), promptedReport().getPath(), twoPageReport().getPath() });
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
		// Reset so test classes run later in this JVM do not share this cookie store.
		CookieHandler.setDefault(null);
	}

	/** A report grouped on a formula, with a chart in the group header. */
	static File chartReport() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.createReport();
		FormulaField region = new FormulaField();
		region.setName("Region");
		region.setText("\"North\"");
		doc.getDataDefController().getFormulaFieldController().add(region);
		Group group = new Group();
		group.setConditionField(region);
		doc.getDataDefController().getGroupController().add(-1, group);
		ISection header = doc.getReportDefController().getReportDefinition().getGroupHeaderArea(0).getSections().getSection(0);
		// Taller than the 2500-high chart, so the chart fits in the section.
		header.setHeight(3000);
		ChartObject chart = new ChartObject();
		chart.setName("SalesChart");
		chart.setWidth(4000);
		chart.setHeight(2500);
		doc.getReportDefController().getReportObjectController().add(chart, header, -1);
		// a point on the chart: the page's margins, then the sections above the group header
		com.dranetor.sdk.occa.report.document.IPageMargins margins = doc.getPrintOptions().getPageMargins();
		// 100 past the margins, so the point falls inside the chart rather than on its edge.
		chartY = margins.getTop() + 100;
		for (com.dranetor.sdk.occa.report.definition.IArea area : doc.getReportDefController().getReportDefinition().getAreas())
			for (int i = 0; area.getKind() != com.dranetor.sdk.occa.report.definition.AreaSectionKind.groupHeader && i < area.getSections().size(); i++)
				chartY += area.getSections().getSection(i).getHeight();
		chartX = margins.getLeft() + 100;
		doc.saveAs("chart.rpt", folder.getRoot().getPath(), ReportClientDocument.OVERWRITE);
		return new File(folder.getRoot(), "chart.rpt");
	}

	/** A report with a required prompted string parameter and no value for it. */
	static File promptedReport() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.createReport();
		ParameterField country = new ParameterField();
		country.setName("Country");
		country.setType(FieldValueType.stringField);
		doc.getDataDefController().getParameterFieldController().add(country);
		doc.saveAs("prompted.rpt", folder.getRoot().getPath(), ReportClientDocument.OVERWRITE);
		return new File(folder.getRoot(), "prompted.rpt");
	}

	/** A report whose report header ends its page: two pages. */
	static File twoPageReport() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.createReport();
		// A new page after the report header gives the second page the logon test expects ("Page 1
		// of 2").
		doc.getReportDefController().getReportDefinition().getReportHeaderArea().getSections().getSection(0).getFormat().setEnableNewPageAfter(true);
		doc.saveAs("twopages.rpt", folder.getRoot().getPath(), ReportClientDocument.OVERWRITE);
		return new File(folder.getRoot(), "twopages.rpt");
	}

	/** Answers one request "viewrpt.cwr?query"; the content type comes first in the list. */
	static byte[] get(String query, String[] contentType) throws Exception
	{
		return send(query, null, contentType);
	}

	/** Answers a request "viewrpt.cwr?query", with the form sent in its body (POST) when one is given. */
	static byte[] send(String query, String form, String[] contentType) throws Exception
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/viewrpt.cwr?" + query).openConnection();
		// Turning on output makes HttpURLConnection send a POST with the form as its body.
		if (form != null)
		{
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Checked before reading, so an error status fails here with the code rather than throwing
		// from getInputStream.
		assertEquals(200, c.getResponseCode());
		// The array serves as an out-parameter for the content type.
		contentType[0] = c.getContentType();
		try (InputStream in = c.getInputStream())
		{
			return in.readAllBytes();
		}
	}

	/** The records of an answer: tag, then body. */
	static List<Object[]> records(byte[] b) throws Exception
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
		List<Object[]> records = new ArrayList<Object[]>();
		// Stops once fewer than two bytes remain, since a record needs at least its kind word.
		while (in.available() >= 2)
		{
			int kind = in.readUnsignedShort();
			// With bit 0x400 set the tag follows as a separate short; otherwise it is the low 10
			// bits (0x3FF, at most 1023).
			int tag = (kind & 0x400) != 0 ? in.readUnsignedShort() : kind & 0x3FF;
			// With bit 0x2000 set an extra short follows, which is read and dropped.
			if ((kind & 0x2000) != 0)
				in.readUnsignedShort();
			int width = kind >>> 14;
			// Width 0 means no body, 1 a byte size, 2 a short size and 3 an int size. For example,
			// 0x4000 | 502 has width 1.
			byte[] body = new byte[width == 0 ? 0 : width == 1 ? in.readUnsignedByte() : width == 2 ? in.readUnsignedShort() : in.readInt()];
			in.readFully(body);
			records.add(new Object[] { tag, body });
		}
		return records;
	}

	/** The first record of that tag. */
	static byte[] record(List<Object[]> records, int tag)
	{
		for (Object[] r : records)
			if ((Integer) r[0] == tag)
				return (byte[]) r[1];
		// A missing record fails the test and names the tag.
		throw new AssertionError("no record " + tag);
	}

	@Test
	public void chartDrillAnswersTheGroupOfTheChartAtThePoint() throws Exception
	{
		String[] type = new String[1];
		byte[] b = get("id=1&apsuser=carl&apspassword=pw2&viewer=java&pversion=3&cmd=chrt_dd&page=1&coord=" + chartX + "-" + chartY + "&wid=w1", type);
		assertEquals("application/x-emf", type[0]);
		// the group path record 502: one level, index 0 (the group instance the chart's section belongs to), its caption
		byte[] path = record(records(b), 502);
		// Count 1, then the level index 0 as a two-byte short.
		assertArrayEquals(new byte[] { 1, 0, 0 }, java.util.Arrays.copyOf(path, 3));
		assertTrue(new String(path, StandardCharsets.ISO_8859_1).startsWith("GroupHeaderSection1\0", 3));
	}

	@Test
	public void refreshOfAPromptedReportAsksForTheValueThenShowsThePage() throws Exception
	{
		String[] type = new String[1];
		List<Object[]> prompt = records(get("id=2&apsuser=carl&apspassword=pw2&viewer=java&pversion=3&cmd=rfsh&page=1&wid=w2", type));
		assertEquals("application/x-emf", type[0]);
		// the "more information is required" message, then the field descriptor of the parameter
		assertEquals(500, prompt.get(0)[0]);
		assertTrue(new String(record(prompt, 508), StandardCharsets.ISO_8859_1).contains("Country\0"));
		// the viewer sends the value it was prompted for; the page follows
		byte[] page = get("id=2&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w2&promptex-Country="
			+ URLEncoder.encode("\"Peru\"", "UTF-8"), type);
		assertEquals("application/x-epf", type[0]);
		record(records(page), 3);
		// a second refresh drops the value and asks again, offering the value given before
		byte[] again = get("id=2&viewer=java&pversion=3&cmd=rfsh&page=1&wid=w2", type);
		assertTrue(new String(record(records(again), 508), StandardCharsets.ISO_8859_1).contains("Country\0"));
		assertTrue(new String(again, StandardCharsets.ISO_8859_1).contains("Peru\0"));
	}

	@Test
	public void htmlViewerWritesThePageTextsOrAsksForTheMissingValue() throws Exception
	{
		String[] type = new String[1];
		// the group header's group name field, as the page records carry it
		String page = new String(get("id=1&apsuser=carl&apspassword=pw2&viewer=html&wid=w4", type), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<div>GroupName ({@Region})</div>"));
		String prompt = new String(get("id=2&apsuser=carl&apspassword=pw2&viewer=html&wid=w4", type), StandardCharsets.UTF_8);
		assertTrue(prompt, prompt.contains("<input name=\"promptex-Country\"") && prompt.contains("name=\"viewer\" value=\"html\""));
		// the form's answer gives the page, whose links keep the value
		String answered = new String(get("id=2&viewer=html&wid=w4&promptex-Country=Peru", type), StandardCharsets.UTF_8);
		// %22 is the quote, so the page's links carry the value as "Peru".
		assertTrue(answered, answered.contains("Page 1 of 1") && answered.contains("promptex-Country=%22Peru%22"));
	}

	@Test
	public void htmlViewerRefreshKeepsTheValueGiven() throws Exception
	{
		String[] type = new String[1];
		String page = new String(get("id=2&apsuser=carl&apspassword=pw2&viewer=html&wid=w6&promptex-Country=Peru&sRefresh=y", type), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("Page 1 of 1"));
	}

	@Test
	public void htmlViewerWithoutLogonShowsTheLogonPageUntilTheLogonIsRight() throws Exception
	{
		// The shared handler holds the logged-on session of the other tests and is put back in
		// finally.
		CookieHandler shared = CookieHandler.getDefault();
		// a browser of its own: no session logged on before
		CookieHandler.setDefault(new CookieManager());
		try
		{
			String[] type = new String[1];
			String logon = new String(get("id=3&viewer=html", type), StandardCharsets.UTF_8);
			assertTrue(logon, logon.contains("<input type=\"password\" name=\"apspassword\">")
				&& logon.contains("<input type=\"hidden\" name=\"id\" value=\"3\">") && logon.contains("<option value=\"secEnterprise\">"));
			// the form is sent as the browser sends it; a wrong password brings it back with the server's message
			String again = new String(send("", "id=3&viewer=html&apsuser=carl&apspassword=bad&apsauthtype=secEnterprise", type), StandardCharsets.UTF_8);
			assertTrue(again, again.contains("Logon failed for user carl") && again.contains("name=\"apspassword\""));
			String page = new String(send("", "id=3&viewer=html&apsuser=carl&apspassword=pw2&apsauthtype=secEnterprise", type), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("Page 1 of 2"));
			// the page's Next link, followed without the logon
			String next = page.split("<a href=\"")[3].split("\"")[0].replace("&amp;", "&");
			// Only the cookie from the successful POST logon is sent with this request.
			assertTrue(next, new String(get(next.substring(next.indexOf('?') + 1), type), StandardCharsets.UTF_8).contains("Page 2 of 2"));
		}
		finally
		{
			CookieHandler.setDefault(shared);
		}
	}

	@Test
	public void passwordEncryptedWithTheServersPublicKeyLogsOn() throws Exception
	{
		String[] type = new String[1];
		// without credentials the viewer is asked to log on and given the key (record 522: X.509 key in base64, cipher)
		String[] key = new String(record(records(get("id=1&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w3", type)), 522),
			StandardCharsets.ISO_8859_1).split("\0");
		assertEquals("RSA/ECB/PKCS1Padding", key[1]);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key[0])));
		Cipher cipher = Cipher.getInstance(key[1]);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		String password = Base64.getEncoder().encodeToString(cipher.doFinal("pw2".getBytes(StandardCharsets.UTF_8)));
		// The base64 of the cipher text may hold '+', '/' and '=', so it is URL-encoded.
		byte[] page = get("id=1&apsuser=carl&apspassword=" + URLEncoder.encode(password, "UTF-8")
			+ "&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w3", type);
		assertEquals("application/x-epf", type[0]);
		record(records(page), 3);
	}
}
