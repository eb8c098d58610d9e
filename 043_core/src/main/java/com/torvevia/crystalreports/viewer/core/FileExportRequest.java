/*
 * Holds the destination file for an export message sent to the server. Processing first runs the
 * inherited record handling, and a null record also counts as handled.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;

class FileExportRequest extends ServerMessage {

	private File file;

	public FileExportRequest(ViewerHost host, ConsumerRegistry cr, MessageContext document, File file)
	{
		super(host, cr, document);
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	boolean processRecord(Record record)
	{
		if (super.processRecord(record))
		{
			return true;
		}
		if (record == null)
		{
			return true;
		}
		return false;
	}

	String describeDefault()
	{
		return "ExportFile #" + instanceId;
	}

}
