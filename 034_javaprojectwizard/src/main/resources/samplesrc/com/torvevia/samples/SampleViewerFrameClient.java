package com.torvevia.samples;

/**
 * Starts the sample viewer on the report file named on the command line.
 */
public class SampleViewerFrameClient {

	public static void main(String[] args) throws Exception {
		// Exactly one argument is required; otherwise only the usage line is printed.
		if (args.length != 1) {
			System.err.println("usage: SampleViewerFrameClient <report.rpt>");
			return;
		}
		new SampleViewerFrame(args[0]).setVisible(true);
	}
}
