package com.torvevia.crystalreports.workbench.integjobs;

import com.bobj.crystalreports.viewer.updateservice.IUpdateService;
import com.torvevia.crystalreports.designer.uibase.IDesignerStartup;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import isus.server.NotificationFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/** The update service job (041) as the workbench runs it (null = OK). */
class UpdateJobs
{
	/**
	 * The manual update check of the registered update service on Linux: with the update agent (the isus stand-in's
	 * classes) as us.jar under the install location's libs/CR, it runs the out-of-process client, which asks the update
	 * server stand-in on this machine (the configured com.crystalreports.UpdateServer); the message it offers is shown
	 * with its link (the in-process client is not offered here: the agent is not on the system class path). us.jar is
	 * there only during the job.
	 */
	static String outOfProcessCheck() throws Exception
	{
		File libs = new File(Platform.getInstallLocation().getURL().getPath(), "libs/CR"); //$NON-NLS-1$
		File usJar = new File(libs, "us.jar"); //$NON-NLS-1$
		// Existence is recorded before mkdirs so the finally block removes only the directories
		// this job created.
		boolean hadLibs = libs.getParentFile().exists(), hadCR = libs.exists();
		// Saved so the finally block can restore the earlier value, or clear it if it was unset.
		String setting = System.getProperty("com.crystalreports.UpdateServer"); //$NON-NLS-1$
		Display display = Display.getCurrent();
		String[] shown = new String[1];
		String notified = null;
		Runnable[] close = new Runnable[1];
		// Polls every 300 ms until a visible MessageDialog appears, keeps its texts and closes it.
		// While shown[0] is set, later dialogs are left alone and the poll stops rescheduling.
		close[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() instanceof MessageDialog && shown[0] == null)
				{
					shown[0] = text(shell);
					shell.close();
				}
			if (shown[0] == null)
				display.timerExec(300, close[0]);
		};
		try
		{
			libs.mkdirs();
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(usJar)))
			{
				for (Enumeration<URL> e = Platform.getBundle("com.torvevia.stubs").findEntries("isus", "*.class", false); e.hasMoreElements();) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{
					URL c = e.nextElement();
					// Drops the bundle path's leading "/" so each class keeps its isus/ package
					// path inside the jar.
					out.putNextEntry(new JarEntry(c.getPath().substring(1)));
					try (InputStream in = c.openStream())
					{
						out.write(in.readAllBytes());
					}
				}
			}
			File message = File.createTempFile("news", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			Files.write(message.toPath(), "http://localhost/news/outproc".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			int port;
			// Binding port 0 yields a free port, which is released so the notification server can
			// bind it.
			try (ServerSocket free = new ServerSocket(0))
			{
				port = free.getLocalPort();
			}
			NotificationFileServer.main(new String[] { String.valueOf(port), message.getPath() }); // runs until the workbench closes
			System.setProperty("com.crystalreports.UpdateServer", "http://127.0.0.1:" + port + "/isus"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			IUpdateService service = null;
			for (IDesignerStartup s : ExtensionHelper.getClassExtensionInstances(UIBasePlugin.DESIGNER_STARTUP_EXTENSION_POINT_ID, IDesignerStartup.class))
				if (s instanceof IUpdateService)
					service = (IUpdateService) s;
			// Armed before the call so the poll is already running when the dialog opens.
			display.timerExec(300, close[0]);
			service.runUpdateService();
			for (long end = System.currentTimeMillis() + 20000; shown[0] == null && System.currentTimeMillis() < end;)
				if (!display.readAndDispatch())
					display.sleep();
			// then with the server down (nothing listens on the port): the message that it could not be reached
			notified = shown[0];
			// Cleared so the close poll captures the next dialog.
			shown[0] = null;
			// This port is freed again at once, so nothing listens on it.
			try (ServerSocket free = new ServerSocket(0))
			{
				System.setProperty("com.crystalreports.UpdateServer", "http://127.0.0.1:" + free.getLocalPort() + "/isus"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			display.timerExec(300, close[0]);
			service.runUpdateService();
		} finally
		{
			// A negative delay cancels the pending poll.
			display.timerExec(-1, close[0]);
			if (setting == null)
				System.clearProperty("com.crystalreports.UpdateServer"); //$NON-NLS-1$
			else
				System.setProperty("com.crystalreports.UpdateServer", setting); //$NON-NLS-1$
			// Deleted innermost first, because File.delete fails on a non-empty directory.
			usJar.delete();
			if (!hadCR)
				libs.delete();
			if (!hadLibs)
				libs.getParentFile().delete();
		}
		return notified != null && notified.contains("<a href=\"http://localhost/news/outproc\">") && shown[0] != null && shown[0].contains("could not be reached") ? null //$NON-NLS-1$ //$NON-NLS-2$
				: "shown: " + notified + ", server down: " + shown[0]; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The dialog's title and the texts of its links and labels. */
	private static String text(Control control)
	{
		// Depth-first walk joining texts with "|". Controls other than Shell, Link and Label
		// contribute "".
		String text = control instanceof Shell ? ((Shell) control).getText() : control instanceof Link ? ((Link) control).getText()
				: control instanceof Label ? ((Label) control).getText() : ""; //$NON-NLS-1$
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				text += "|" + text(child); //$NON-NLS-1$
		return text;
	}
}
