// Stand-in for the report engine's remote-agent commands (not served by any registry): the command that sets a report's run-time state.
package com.torvevia.sdk.erom.remoteagent.commands;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

public class SetReportStateCommand {
	/** The request id the command is sent with. */
	public static final int ID = 291;

	private final IReportStateInfo m_reportStateInfo;

	public SetReportStateCommand(IReportStateInfo i_reportStateInfo) {
		m_reportStateInfo = i_reportStateInfo;
	}

	public int getID() {
		return ID;
	}

	/** The request object: a bag holding the state under "ReportStateInfo". */
	public PropertyBag getInput() {
		PropertyBag input = new PropertyBag();
		input.put("ReportStateInfo", m_reportStateInfo);
		return input;
	}
}
