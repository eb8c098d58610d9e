/*
 * Consumer that collects one server response. Records become report objects whose readFrom and
 * writeTo store results here: ints, a string, a prompt, a cursor and a message. When a
 * ReportChannelBase is attached, those results are also passed on to that channel. The short
 * constructor names the thread after server messages and ends at the end of records, while the
 * named constructor stays open for further pages. A code-54 message at the end may let the channel
 * finish the request again, in which case this consumer re-registers and waits for the next page.
 */
package com.torvevia.crystalreports.viewer.core;

class TotallerBase extends Listener {
	private int messageId;
	private int[] intValues;
	private String stringValue;
	private int recordCount;
	private ConnectionParams cursor;
	private ParameterSpec prompt;
	private ErrorInfo message;
	private boolean keepOpen = true;

	protected ReportChannel connectionState;

	TotallerBase(Viewer host, Context connection, ReportChannel state) {
		this("ServerMessage", host, connection, state);
		keepOpen = false;
	}

	TotallerBase(String threadName, Viewer host, Context connection,
			ReportChannel state) {
		super(threadName, host, connection);
		this.connectionState = state;
	}

	ReportChannel getConnectionState() {
		return connectionState;
	}

	/**
	 * Returns 0 when no channel is attached.
	 */
	int getStateValue() {
		return connectionState == null ? 0 : connectionState.getTicket();
	}

	void setStateValue(int ticket) {
		if (connectionState != null) {
			connectionState.updateTicket(ticket);
		}
	}

	/**
	 * Only a ReportChannelBase carries flags. Any other channel reads as 0, and setStateFlags
	 * ignores it.
	 */
	int getStateFlags() {
		return connectionState instanceof ReportChannelBase ? ((ReportChannelBase) connectionState)
				.getType()
				: 0;
	}

	void setStateFlags(int flags) {
		if (connectionState instanceof ReportChannelBase) {
			((ReportChannelBase) connectionState).setType(flags);
		}
	}

	int getMessageId() {
		return messageId;
	}

	void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	int[] getIntValues() {
		return intValues;
	}

	void setIntValues(int[] intValues) {
		this.intValues = intValues;
	}

	String getStringValue() {
		return stringValue;
	}

	void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	int getRecordCount() {
		return recordCount;
	}

	void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	ConnectionParams getCursor() {
		return cursor;
	}

	void setCursor(ConnectionParams cursor) {
		this.cursor = cursor;
		if (connectionState instanceof ReportChannelBase) {
			((ReportChannelBase) connectionState).setConnectionParams(cursor);
		}
	}

	void setRenderSettings(LogOnInfo renderSettings) {
		if (connectionState instanceof ReportChannelBase) {
			((ReportChannelBase) connectionState).setLogOnInfo(renderSettings);
		}
	}

	ParameterSpec getPrompt() {
		return prompt;
	}

	void setPrompt(ParameterSpec prompt) {
		this.prompt = prompt;
		if (connectionState instanceof ReportChannelBase) {
			((ReportChannelBase) connectionState).setPrompt(prompt);
		}
	}

	void setDisplayOptions(DisplayOptions displayOptions) {
		if (connectionState instanceof ReportChannelBase) {
			((ReportChannelBase) connectionState).setDisplayOptions(displayOptions);
		}
	}

	/**
	 * Code 0 clears the stored message without touching the host. Codes 52, 54 and 55 are shown as
	 * warnings, and 545 is stored but not shown. Any other code is shown as an error.
	 */
	void setMessage(ErrorInfo message) {
		int code = message.getCode();
		if (code == NO_MESSAGE) {
			this.message = null;
			return;
		}
		this.message = message;
		switch (code) {
		case WARNING_CODE_52:
		case WARNING_CODE_54:
		case WARNING_CODE_55:
			host.showWarningMessage(this.message.getText());
			break;
		case INFO_CODE_545: // these just don't show
			break;
		default:
			host.showErrorMessage(this.message.getText());
			break;
		}
	}

	public int getMessageCode() {
		return message == null ? NO_MESSAGE : message.getCode();
	}

	public String getMessageText() {
		return message == null ? "" : message.getText();
	}

	/**
	 * The base class handles tagged records first and returns true when it built an object.
	 * Otherwise the record is either the end of the response or something this class maps.
	 */
	boolean processRecord(RecordSource record) {
		if (super.processRecord(record)) {
			return true;
		}
		if (record == null) { // end of the server response
			// Returning true ends the loop in run.
			if (hasError()) {
				return true;
			}
			if (message != null) {
				if (message.getCode() == WARNING_CODE_54) {
					resetMessage(); // don't display code 54 warning
					if (connectionState instanceof ReportChannelBase
							&& ((ReportChannelBase) connectionState)
									.tryFinish(this)) {
						// Registers again (and is not done) because the base class reported this
						// consumer done for the page that just ended: the answer to the resubmitted
						// request comes to this consumer.
						done = false;
						connection.addActiveJob(this);
						return false; // another page is coming
					}
				}
				return true;
			}
			// Only the named constructor keeps keepOpen true, so only that consumer waits for more
			// pages without a message.
			if (keepOpen) {
				return false; // the next record is coming or has arrived
			}
			return true; // end of records
		}

		if (record instanceof ValueReader) {
			ValueReader rr = (ValueReader) record;
			String className = ReportObject.getClassName(rr.tag);
			if (className == null) {
				return false;
			}
			// A tag unknown to both object families returns false, which ends the loop in run.
			ReportObject ro = ReportObject.newInstance(rr.tag);
			if (ro == null || !ro.readFrom(rr, this)) {
				System.err.println("Couldn't initialize an '" + className
						+ "' object.");
			}
			return true;
		}
		// An object queued directly, rather than as an encoded record, only needs writeTo.
		if (record instanceof ReportObject) {
			if (!((ReportObject) record).writeTo(this)) {
				System.err.println("Couldn't initialize an 'EM_Object'.");
			}
			return true;
		}
		return false;
	}

	void resetMessage() {
		message = null;
		host.clearMessage();
	}

	String describe() {
		return "ServerMessage #" + threadNumber;
	}
}
