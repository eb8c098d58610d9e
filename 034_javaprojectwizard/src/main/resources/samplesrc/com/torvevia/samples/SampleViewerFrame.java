/*
 * Swing window titled with the report path that opens the report through CRJavaHelper and shows
 * the opened document's path in a label; open failures propagate from the constructor, and closing
 * disposes the window.
 */
package com.torvevia.samples;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;

/**
 * A window that shows a report opened with CRJavaHelper.
 */
public class SampleViewerFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public SampleViewerFrame(String reportPath) throws Exception {
		super(reportPath);
		ReportClientDocument document = CRJavaHelper.openReport(reportPath);
		getContentPane().add(new JLabel("Opened report: " + document.path()), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 480);
	}
}
