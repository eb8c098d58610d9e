/*
 * Holds the string produced by a dispatched string request. handle lets RecordContext try first; a
 * null event then aborts a pending, unfinished job and returns false, or finishes the context and
 * returns true.
 */
package com.torvevia.crystalreports.viewer.core;

class StringResultConsumer extends RecordContext {
    private String result;

    public StringResultConsumer(Owner owner, Settings settings,
	    ReportChannel source) {
	super(owner, settings, source);
    }

    public String getResult() {
	return result;
    }

    public void setResult(String result) {
	this.result = result;
    }

    boolean handle(Event event) {
	if (super.handle(event)) {
	    return true;
	}
	if (event == null) {
	    if (pending && !isFinished()) {
		abort();
		return false;
	    }
	    getContext().finish();
	    return true;
	}
	return false;
    }

    String describe() {
	return ("StringResultConsumer #" + id);
    }
}
