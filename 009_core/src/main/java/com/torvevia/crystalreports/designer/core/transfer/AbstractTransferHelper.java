package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;

import java.util.Collections;
import java.util.List;

/**
 * Base of the transfer helpers: by default a helper transfers nothing, so each one overrides the
 * directions it serves.
 */
public abstract class AbstractTransferHelper implements ITransferHelper<IElement> {

	/**
	 * Each direction answers "nothing" here (false, null, an empty list, no command) until a
	 * subclass overrides it.
	 */
	public boolean canTransfer(IElement element) {
		return false;
	}

	public Object getTransferData(List<IElement> elements) {
		return null;
	}

	/**
	 * The list from Collections.emptyList is immutable, so callers may read it but not add to it.
	 */
	public List<? extends IElement> getElements(Object transferData, ReportDocument doc) {
		return Collections.emptyList();
	}

	public ReportCommand getAddFieldsCommand(Object transferData, ReportDocument doc, List<IReportObjectElement> elements) {
		return null;
	}
}
