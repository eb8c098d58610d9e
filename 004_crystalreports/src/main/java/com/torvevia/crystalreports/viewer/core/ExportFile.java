/*
 * Receives the reply to an export into a target file. handle lets RecordContext try first; a null
 * event then aborts a pending, unfinished job and returns false, or finishes the context and
 * returns true.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;

class ExportFile extends RecordContext {
    private File file;

    public ExportFile(Owner owner, Settings settings,
	    ReportChannel source, File file) {
	super(owner, settings, source);
	this.file = file;
    }

    public File getFile() {
	return file;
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
	return ("ExportFile #" + id);
    }
}
