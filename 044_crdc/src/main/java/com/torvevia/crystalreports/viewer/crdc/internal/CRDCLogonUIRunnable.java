/*
 * Logs a user on to a web service through CRServiceConsumer while a JFace progress monitor shows
 * activity. run starts an inner worker thread and then polls it every two seconds, moving the
 * monitor one unit per poll. The worker picks proxy settings, sets SSL store properties and calls
 * login. It stores its outcome in logonInfo or exception, and the run loop sets cancelled; callers
 * read all three through the getters after run returns. On cancel, run returns at once while the
 * worker carries on and logs out once its login returns.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.rcputilities.InternetProxy;
import com.torvevia.crystalreports.rcputilities.InternetProxyHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;
import com.crystalreports.ws.CRException;
import com.crystalreports.ws.CRLoginInfo;
import com.crystalreports.ws.CRServiceConsumer;

import java.rmi.RemoteException;

import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class CRDCLogonUIRunnable implements IRunnableWithProgress {
	
	/**
	 * Milliseconds between polls; with 100 units the bar is full after 100 polls, about 200
	 * seconds, and then stays full.
	 */
	private static final long POLLING_TIME = 2000;
	private CRServiceConsumer publisher;
	private String userName;
	private String password;
	
	/**
	 * Stays null when login throws or when no password was given.
	 */
	private CRLoginInfo logonInfo;
	private boolean cancelled;
	private Exception exception;
	
	CRDCLogonUIRunnable(CRServiceConsumer publisher, String userName, String password) {
		this.publisher = publisher;
		this.userName = userName;
		this.password = password;
	}
	
	public void run(IProgressMonitor monitor) throws InterruptedException {
		monitor.beginTask(Messages.logging_in, 100);
		Thread t = new Thread(new CommunicationThread());
		t.start();
		int worked = 0;
		while (t.isAlive() == true) {
			Thread.sleep(POLLING_TIME);
			if (worked < 100) {
				monitor.worked(1);
				worked++;
			}
			// Cancelling only ends the wait and sets cancelled; the worker thread is not stopped
			// and checks that flag after its login returns.
			if (monitor.isCanceled() == true) {
				cancelled = true;
				break;
			}
		}
		if (monitor.isCanceled() == false) {
			monitor.done();
		}

	}
	
	public CRLoginInfo getLoginInfo() {
		return logonInfo;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public Exception getException() {
		return exception;
	}
	
	class CommunicationThread implements Runnable {

		public void run() {
			
			try {
				CRDCServer server = CRDCServer.getServerInstance();
				// proxy
				String proxyHost = null;
				String proxyUser = null;
				String proxyPassword = null;
				int proxyPort = -1;

				// With the system default, environment settings are used when set: the port is
				// read only once a host is found, and credentials only when the port is not -1.
				// Otherwise findProxy is asked for a fixed address, and a null result leaves no
				// proxy.
				if (server.isProxyUseSystemDefault()) {
					boolean proxySet = InternetProxyHelper.getEnvironmentProxySet();
					if (proxySet) {
						proxyHost = InternetProxyHelper.getEnvironmentProxyHost();
						if (proxyHost != null) {
							proxyPort = InternetProxyHelper.getEnvironmentProxyPort();
							if (proxyPort > -1) {
								proxyUser = InternetProxyHelper.getEnvironmentProxyUser();
								proxyPassword = InternetProxyHelper.getEnvironmentProxyPassword();
							}
						}
					} else {

						InternetProxy proxyData = InternetProxyHelper.findProxy("https://portal.example/user_registrations/new");

						if (proxyData != null) {
							proxyHost = proxyData.getHost();
							proxyPort = proxyData.getPort();
							proxyUser = proxyData.getProxyUser();
							proxyPassword = proxyData.getProxyPassword();

						}
					}
				} else {
					// Explicit proxy values come from the stored server preferences.
					proxyHost = server.getProxyHost();
					proxyPort = server.getProxyPort();
					proxyUser = server.getProxyUser();
					proxyPassword = server.getProxyPassword();

				}
				
				// Runs before login so the JVM-wide keystore and truststore properties are already
				// set when login connects.
				setSSLSettings();
				
				logonInfo = logon(userName, password, proxyHost, proxyPort, proxyUser, proxyPassword);
				
				// cancelled is true when the user gave up while login was pending, so the session
				// that was just opened is closed again.
				if (cancelled) {
					publisher.logout();
				}
			} catch (CRException e) {
				logonInfo = null;
				exception = e;
			} catch (RemoteException e) {
				logonInfo = null;
				exception = e;
			}
		}

		private void setSSLSettings() {
			// Only on Windows; on other platforms the JVM's default stores stay in place.
			if (Utilities.isWin32()) {
				// use the Windows certificate stores for SSL
				System.setProperty("javax.net.ssl.keyStoreProvider", "SunMSCAPI");
				System.setProperty("javax.net.ssl.keyStoreType", "Windows-MY");
				System.setProperty("javax.net.ssl.trustStoreProvider", "SunMSCAPI");
				System.setProperty("javax.net.ssl.trustStoreType", "Windows-ROOT");
			}
		}

		private CRLoginInfo logon(String crdcUserName, String crdcPassword, String proxyHost, int proxyPort,
				String proxyUser, String proxyPassword) throws CRException, RemoteException {

			if (crdcPassword == null || crdcPassword.length() == 0) {
				return null; // no logon is attempted without a password
			}

			// A proxy is applied only with a non-empty host and a port other than -1; user and
			// password are each optional. For example, host "proxy", port 8080 and an empty user
			// set only the name and the port.
			if (proxyHost != null && proxyHost.length() > 0 && proxyPort > -1) {
				HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
				proxyProperties.setProxyName(proxyHost);
				proxyProperties.setProxyPort(proxyPort);
				if (proxyUser != null && proxyUser.length() > 0) {
					proxyProperties.setUserName(proxyUser);
				}
				if (proxyPassword != null && proxyPassword.length() > 0) {
					proxyProperties.setPassWord(proxyPassword);
				}
				Options options = publisher.getStub()._getServiceClient().getOptions();
				// With a proxy the service client is also switched to HTTP/1.0; its options are
				// read, changed and written back to the stub's service client.
				options.setProperty("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");

				options.setProperty("PROXY", proxyProperties);
				publisher.getStub()._getServiceClient().setOptions(options);
			}
			return publisher.login(crdcUserName, crdcPassword, null);
		}

	}
}
