package com.torvevia.crystalreports.reportsourcebridge.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class BridgeServerTest
{
	@Test
	public void servedBridgeAnswersAPageOfTheRepositorysReport() throws Exception
	{
		System.setProperty(BridgeServer.USERS, "bob:pw1");
		Server server = BridgeServer.start(new String[] { "0" });
		try
		{
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port
				+ "/viewrpt.cwr?id=1&apsuser=bob&apspassword=pw1&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w1").openConnection();
			assertEquals(200, c.getResponseCode());
			assertEquals("application/x-epf", c.getContentType());
			try (InputStream in = c.getInputStream())
			{
				byte[] b = in.readAllBytes();
				// the server version record 512 leads the header; its end marker 517 is followed by the report start record 3
				assertArrayEquals(new byte[] { 0x42, 0x00, 2, 0, 9 }, Arrays.copyOf(b, 5));
				assertTrue(new String(b, StandardCharsets.ISO_8859_1).contains("\u0042\u0005\u0000\u0040\u0003"));
			}
		}
		finally
		{
			server.stop();
		}
	}
}
