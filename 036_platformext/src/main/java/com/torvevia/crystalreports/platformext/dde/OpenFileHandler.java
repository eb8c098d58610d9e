/*
 * Reacts to DDE poke messages whose item is "FileOpen" by bringing the main shell to the front
 * and, for a path ending in .rpt in any letter case, opening that report.
 */
package com.torvevia.crystalreports.platformext.dde;

import com.torvevia.crystalreports.designer.uibase.workbench.WorkbenchHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class OpenFileHandler implements DDECallbackHandler {

	public boolean handleMessage(String topic, String item, final String msg) {
		if ("FileOpen".equals(item)) {
			if ( msg != null ) {
				// Queued with asyncExec so the shell and workbench are touched on the UI thread;
				// true is returned at once, before the file is opened.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						restoreShell();
						if ( msg.toLowerCase().endsWith(".rpt") ) {
							boolean rv = WorkbenchHelper.openDocument(msg);
							assert rv;
						}
					}					
				});
				return true;
			}
		}
		return false;
	}
	
	private void restoreShell() {
		Shell shell = Utilities.getShell();
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}

}
