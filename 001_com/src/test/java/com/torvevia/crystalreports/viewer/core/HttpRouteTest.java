package com.torvevia.crystalreports.viewer.core;

import static org.junit.Assert.*;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

import com.torvevia.crystalreports.reportsourcebridge.server.BridgeServer;

/** The viewer's HTTP channel against the page server (040's bridge, served on this machine). */
public class HttpRouteTest
{
	private final Context context = new Context()
	{
		public void addActiveJob(ViewerCallback job) { }
		public void removeActiveJob(ViewerCallback job) { }
	};

	/** A host that answers with its strings, and no to its yes/no questions (not in a browser ...). */
	private final Viewer viewer = (Viewer) java.lang.reflect.Proxy.newProxyInstance(Viewer.class.getClassLoader(),
		new Class[] { Viewer.class }, (proxy, method, args) -> method.getName().equals("getCoreStrings")
			? new Errors(java.util.Locale.ENGLISH) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

	@Test
	public void httpChannelOpensPageOneOfTheServersReport() throws Exception
	{
		System.setProperty(BridgeServer.USERS, "viewer:pw");
		Server server = BridgeServer.start(new String[] { "0" });
		try
		{
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			ReportChannel channel = ReportChannel.createChannel(viewer, new ReportChannel.ChannelConfig(null,
				"http://localhost:" + port + "/viewrpt.cwr?id=1&apsuser=viewer&apspassword=pw", "", null, null, null), false);
			assertTrue(channel instanceof com.torvevia.crystalreports.viewer.core.http.ViewerRequestFactory);
			CachedPage page = Owner.createDocument(viewer, context, channel).formatAt(null, 1, false, false, false, true);
			assertNotNull(page.getSize());
			assertEquals(1, page.getFirstPageNumber());
		}
		finally
		{
			server.stop();
		}
	}
}
