package com.torvevia.crystalreports.reportsourcebridge.server;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.UUID;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.ee8.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.ee8.jsp.JettyJspServlet;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.EnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.InfoStore;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.torvevia.crystalreports.reportsourcebridge.ReportSourceBridge;

/**
 * Serves the bridge's servlet on this machine (localhost) in an embedded servlet container, mapped
 * to /viewrpt.cwr with HTTP sessions, and does the report server's part: a repository holding the
 * given report files under the ids 1, 2, ... (without one, a new empty report made by the engine)
 * and the accounts of the system property com.torvevia.rsbridge.standin.users ("user:password,...",
 * authentication secEnterprise). A request without a logon is shown the logon page viewrptlogon.jsp.
 * Arguments: [port [report file ...]]; port 0 takes a free one.
 * A page: http://localhost:port/viewrpt.cwr?id=1&apsuser=user&apspassword=password&cmd=get_pg&page=1
 */
public class BridgeServer
{
	public static final String USERS = "com.torvevia.rsbridge.standin.users";

	public static void main(String[] args) throws Exception
	{
		start(args).join();
	}

	/** Starts the server and returns it once it is listening. */
	public static Server start(String[] args) throws Exception
	{
		File store = Files.createTempDirectory("rsbridge").toFile();
		InfoStore infoStore = new InfoStore(store);
		// The loop runs at least once. With no report arguments, one new empty report is stored.
		// Arguments "0 a.rpt b.rpt" store two reports.
		for (int i = 1; i < Math.max(args.length, 2); i++)
		{
			File report = i < args.length ? new File(args[i]) : newReport(store);
			IInfoObject object = infoStore.newObject(CrystalEnterprise.Report);
			object.setTitle(report.getName());
			object.getFiles().addFile(report.getAbsolutePath());
			infoStore.put(object);
			System.out.println("report id=" + object.getID() + ": " + report);
		}
		// An unset property gives one empty entry, which has no colon and is skipped. An entry
		// with the colon first, such as ":pw", is skipped too. The password is everything after
		// the first colon.
		for (String account : System.getProperty(USERS, "").split(","))
		{
			int colon = account.indexOf(':');
			if (colon > 0)
			{
				String user = account.substring(0, colon);
				CrystalEnterprise.getSessionMgr().addAccount(user, account.substring(colon + 1), "secEnterprise",
					new EnterpriseSession(user, UUID.randomUUID().toString(), infoStore));
			}
		}

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Bound to localhost only, so other machines cannot connect.
		connector.setHost("localhost");
		// A port argument that is not a number throws NumberFormatException before anything
		// listens.
		connector.setPort(args.length > 0 ? Integer.parseInt(args[0]) : 8094);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// the bridge's pages under viewrpt.basePath ("/"): its logon page viewrptlogon.jsp, compiled by the container's JSP support
		context.setBaseResource(context.newResource(BridgeServer.class.getResource("web/")));
		File jspScratch = new File(store, "jsp");
		jspScratch.mkdir();
		// The JSP compiler writes the compiled logon page into this folder inside the temporary
		// store.
		context.setAttribute("javax.servlet.context.tempdir", jspScratch);
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.setClassLoader(new URLClassLoader(new URL[0], BridgeServer.class.getClassLoader()));
		context.addServletContainerInitializer(new JettyJasperInitializer());
		context.addServlet(JettyJspServlet.class, "*.jsp");
		context.addServlet(ReportSourceBridge.class, "/viewrpt.cwr");
		server.setHandler(context);
		server.start();
		// getLocalPort reports the port actually bound, which differs from the argument when 0
		// asked for a free one.
		System.out.println("serving http://localhost:" + connector.getLocalPort() + "/viewrpt.cwr");
		return server;
	}

	/** A new empty report made by the engine, saved in the folder. */
	static File newReport(File folder) throws Exception
	{
		ReportClientDocument document = ReportClientDocument.createReport();
		// OVERWRITE replaces any Report.rpt already in the folder.
		document.saveAs("Report.rpt", folder.getAbsolutePath(), ReportClientDocument.OVERWRITE);
		document.close();
		return new File(folder, "Report.rpt");
	}
}
