/*
 * Gets the update notification by running the check in a separate JVM. getNotification builds a
 * command line and starts the child process. The command is this JVM's java binary, a classpath of
 * us.jar plus this plugin's code location, a version system property, the child main class, and
 * the settings turned into arguments. The child's standard output is taken as a URL, and any
 * standard-error text becomes UpdateClientException. A non-empty URL is wrapped in a
 * ShowUrlDialogStategy.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class OutProcUpdateClient extends UpdateClient{
	
	private final UpdateServerSettings settings; 
	private static final String CR_LIB_FOLDER = "libs/CR/"; //$NON-NLS-1$

	/**
	 * Resolved once, when the class loads, from the install location's URL path; us.jar is
	 * expected at libs/CR/us.jar beneath it, and isAvailable only checks that this file exists.
	 */
	private static final File installDir;
	private static final File usJar;	
	static {
		installDir = new File(Platform.getInstallLocation().getURL().getPath());
		usJar = new File(installDir, CR_LIB_FOLDER + "us.jar"); //$NON-NLS-1$
	}

	static boolean isAvailable() {
		return usJar.exists();
	}
	
	public OutProcUpdateClient(UpdateServerSettings settings) {
		this.settings = settings;
	}

	@Override
	NotificationStrategy getNotification() throws UpdateClientException {
		try {
			String [] command = getCommand();
			Process proc = executeProcess(command);	
			final String url = readFromProcess(proc);
			
			// Empty output means the child had nothing to report; null tells the caller there is
			// no notification.
			if (url == null || url.length() == 0) { // nothing to show
				return null;
			}
			
			// wrap the url reported by the process in a notification strategy
			return new ShowUrlDialogStategy(null) {
				@Override
				protected String getUrl() {
					return url;
				}
			};
		} catch (IOException ex) {
			throw new UpdateClientException();
		}
	}
	
	private String [] getCommand() throws IOException {
		List<String> command = new ArrayList<String>();
		command.addAll(getJVMCommandLine());
		command.addAll(OutProcUpdateServerSettings.getCommandLineArgs(settings));
		return command.toArray(new String [command.size()]);
	}

	private List<String> getJVMCommandLine() throws IOException {
		String javaHome = System.getProperty("java.home"); //$NON-NLS-1$
		File jvm = new File(javaHome, "bin/java"); //$NON-NLS-1$
	
		// Checked only when assertions are enabled; otherwise a missing binary surfaces as an
		// IOException from exec.
		assert jvm.exists();
	
		String updatePlugin = getUpdatePluginPath();		
		String updateClientClassName = OutProcUpdateClientProcess.class.getCanonicalName();
		
		List<String> command = new ArrayList<String>();
		command.add(jvm.toString());
		command.add("-classpath"); //$NON-NLS-1$
		command.add(usJar.getCanonicalPath() + File.pathSeparatorChar + updatePlugin);
		command.add("-Dcom.crystalreports.viewer.version=" + UIBasePlugin.getDefault().getApplicationVersion());  //$NON-NLS-1$
		command.add(updateClientClassName);
		return command;
	}

	private String getUpdatePluginPath() throws IOException {
        Bundle bundle = Platform.getBundle("com.torvevia.crystalreports.updateserviceplugin"); //$NON-NLS-1$
        // For a jarred bundle this resolves to a jar: URL whose path looks like
        // file:/dir/plugin.jar!/, which is cut at '!' to file:/dir/plugin.jar and reparsed so that
        // getPath yields /dir/plugin.jar.
        URL bundleUrl = FileLocator.resolve(FileLocator.find(bundle, Path.EMPTY, null));
        String bundlePath = bundleUrl.getPath();
        if ("jar".equals(bundleUrl.getProtocol())) { //$NON-NLS-1$
        	int	index = bundlePath.indexOf('!');
        	if (index > 0) {
        		bundlePath = bundlePath.substring(0, index);
        	}
        	bundleUrl = new URL(bundlePath);
        }	
        
        File updatePlugin = new File(bundleUrl.getPath());
        // For a bundle laid out as a directory, its bin subfolder is what goes on the classpath
        // instead of the bundle root.
        if (updatePlugin.isDirectory()) {
        	updatePlugin = new File(updatePlugin, "bin"); //$NON-NLS-1$
        }
        return updatePlugin.getCanonicalPath();
	}
	
	private Process executeProcess(String [] command) throws IOException {
		Process proc = Runtime.getRuntime().exec(command);
		// The streams are read before waiting for the child to exit, so the child never stalls
		// on a full pipe.
		return proc;
	}
	
	private String readFromProcess(final Process proc) throws IOException, UpdateClientException {
		// stderr is read on its own thread while stdout is read here, so neither pipe fills up
		// and stalls the child.
		final String[] error = new String[1];
		// One-element arrays let the anonymous reader thread hand back its text or its failure;
		// the join below makes those writes visible before they are checked.
		final IOException[] errorFailure = new IOException[1];
		Thread errorReader = new Thread() {
			public void run() {
				try {
					error[0] = readStream(proc.getErrorStream());
				} catch (IOException ex) {
					errorFailure[0] = ex;
				}
			}
		};
		errorReader.start();
		
		String output = readStream(proc.getInputStream());
		try {
			errorReader.join();
			proc.waitFor();
		} catch (InterruptedException ex) {
			// interruption is ignored; whatever the process produced has been read
		}
		// A failure reading stderr is rethrown first; otherwise any stderr text at all counts as
		// failure, even if stdout held a URL.
		if (errorFailure[0] != null) {
			throw errorFailure[0];
		}
		if (error[0] != null && error[0].length() > 0) {
			throw new UpdateClientException();
		}
		return output;
	}

	private String readStream(InputStream is) throws IOException {
		byte [] buf = new byte[1024];
		StringBuilder string = new StringBuilder();
		int len;
		// Reads until end of stream, decoding each chunk with the default charset.
		while((len = is.read(buf)) > 0) {
			string.append(new String(buf, 0, len));
		}
		return string.toString();
	}
}
