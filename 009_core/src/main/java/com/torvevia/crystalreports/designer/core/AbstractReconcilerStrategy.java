package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.application.AdvancedClientDocumentEvent;
import com.dranetor.sdk.occa.report.application.ClientDocumentChangeType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract base class for reconciler strategies.
 * 
 */
abstract class AbstractReconcilerStrategy implements ReconcilerStrategy
{
	private final MainReportDocument document;
	private boolean busyValidating = false;

	public AbstractReconcilerStrategy(MainReportDocument doc)
	{
		document = doc;
	}

	/**
	 * Fields for caching the reconcilation events while validating and firing elements.
	 */
	private final List<ReportDocument> reports = new ArrayList<ReportDocument>();
	private final List<AdvancedClientDocumentEvent> addCache = new ArrayList<AdvancedClientDocumentEvent>();
	private final List<AdvancedClientDocumentEvent> changeCache = new ArrayList<AdvancedClientDocumentEvent>();
	private final List<AdvancedClientDocumentEvent> removeCache = new ArrayList<AdvancedClientDocumentEvent>();

	public MainReportDocument getMainDocument()
	{
		return document;
	}

	/**
	 * Caches the add and marks the relevant report need to be validate.
	 */
	public void processAdd(AdvancedClientDocumentEvent pEvent)
	{
		addCache.add(pEvent);
		markReportNeedingValidation(pEvent);
	}

	/**
	 * Caches the change and marks the relevant report need to be validate.
	 */
	public void processChanged(AdvancedClientDocumentEvent pEvent)
	{
		changeCache.add(pEvent);
		markReportNeedingValidation(pEvent);
	}

	/**
	 * Caches the remove and marks the relevant report need to be validate.
	 */
	public void processRemoved(AdvancedClientDocumentEvent pEvent)
	{
		removeCache.add(pEvent);
		markReportNeedingValidation(pEvent);
	}

	/**
	 * Validates the marked reports, fires the cached events to the elements and clears the caches.
	 */
	public final void flush()
	{
		// Used to prevent a change from recursively cause additional changes.
		// (changes caused by firing another set of changes while handling the current set)
		// Also prevent cases of violating the idempotent requirement of validate.
		if (busyValidating)
		{
			return;
		}
		// The flag is set before any validation, so a flush triggered while validating or firing
		// returns early instead of nesting.
		busyValidating = true;

		try
		{
			// Pre-validate all dirty reports so elements can cross reference if needed.
			// This also ensures that by the time we get around to firing, all validates
			// have happened.
			Iterator<ReportDocument> iter = reports.iterator();
			while (iter.hasNext())
			{
				ReportDocument report = iter.next();
				report.validate();
			}

			// Then fire for each type if something occurred.
			notifyAdd();
			notifyRemove();
			notifyChange();
		}
		finally
		{
			// Cleanup runs in finally, so an exception from validate or a listener still resets
			// the guard and drops every cached event; nothing is retried on the next flush.
			busyValidating = false;

			reports.clear();
			addCache.clear();
			changeCache.clear();
			removeCache.clear();
		}
	}

	/**
	 * Gets the document referenced in the given event, and then marks that report as needing validation. The main
	 * report is put at the front of the list so it is validated first.
	 */
	private void markReportNeedingValidation(AdvancedClientDocumentEvent event)
	{
		ReportDocument report = getDocument(event);
		if (report == null)
			return;

		// Each report is queued at most once however many events name it; the main report is
		// inserted at index 0 so it validates before any subreport.
		if (!reports.contains(report))
		{
			if (report instanceof MainReportDocument)
				reports.add(0, report);
			else
				reports.add(report);
		}
	}

	/**
	 * Notify document elements for add
	 */
	private void notifyAdd()
	{
		List<IElement> elements = getElementsForEvents(addCache);
		// Collected elements are grouped by document and each group goes to its own report.
		for (List<IElement> group : groupByDocument(elements))
		{
			ReportDocument doc = group.get(0).getDocument();
			doc.fireAddElements(group);
		}
	}

	/**
	 * Notify document elements for remove
	 */
	private void notifyRemove()
	{
		List<IElement> elements = getElementsForEvents(removeCache);
		for (List<IElement> group : groupByDocument(elements))
		{
			ReportDocument doc = group.get(0).getDocument();
			doc.fireRemoveElements(group);
		}
	}

	/**
	 * Notify document elements for change
	 */
	private void notifyChange()
	{
		List<IElement> elements = getElementsForEvents(changeCache);
		for (List<IElement> group : groupByDocument(elements))
		{
			ReportDocument doc = group.get(0).getDocument();
			doc.fireChangedElements(group);
		}
	}

	/**
	 * Splits the elements into lists that each belong to a single document, keeping first-seen order.
	 */
	private List<List<IElement>> groupByDocument(List<IElement> elements)
	{
		List<List<IElement>> groups = new ArrayList<List<IElement>>();
		for (IElement e : elements)
		{
			List<IElement> group = null;
			for (List<IElement> g : groups)
			{
				if (g.get(0).getDocument() == e.getDocument())
				{
					group = g;
					break;
				}
			}
			if (group == null)
			{
				group = new ArrayList<IElement>();
				groups.add(group);
			}
			group.add(e);
		}
		return groups;
	}

	/**
	 * Returns a list of elements for a list of events, ensuring that there are no duplicate elements.
	 */
	private List<IElement> getElementsForEvents(List<AdvancedClientDocumentEvent> events)
	{
		List<IElement> elements = new ArrayList<IElement>();
		Iterator<AdvancedClientDocumentEvent> iterator = events.iterator();
		while (iterator.hasNext())
		{
			AdvancedClientDocumentEvent evt = iterator.next();
			IElement e = getElement(evt);
			// Null results are events that do not map into the hierarchy and are skipped;
			// contains() keeps each element once, in first-seen order.
			if (e != null && !elements.contains(e))
				elements.add(e);
		}
		return elements;
	}

	/**
	 * Returns the element associated with the given event.
	 */
	protected final IElement getElement(AdvancedClientDocumentEvent evt)
	{
		ReportDocument doc = getDocument(evt);
		if (doc == null)
			return null;

		ClientDocumentChangeType chtype = evt.getChangeType();
		int type = chtype.value();
		switch (type)
		{
		// Change types are matched by their raw numeric values, so these cases depend on the SDK's
		// numbering staying fixed.
		case 0:
		case 3:
		case 7:
		case 8:
		case 9:
		case 12:
		case 15:
		case 16:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 24:
		case 25:
		case 26:
		case 27:
			// these don't map into the hierarchy
			return null;

		case 1:
		case 23:
		{
			// The group index is returned as the object name
			int groupNum = Integer.valueOf(evt.getObjectName());
			List<IElement> children = doc.getAreaGroupContainer().getChildren();
			assert groupNum >= 0;
			if (groupNum >= 0 && groupNum < children.size())
				return children.get(groupNum);
			return null;
		}

		case 4:
		case 5:
		case 6:
			return doc.lookup(evt.getObjectName(), ElementLookups.fieldByFormulaForm);

		case 10:
			return doc.lookup(evt.getObjectName(), ElementLookups.areaByName);

		case 11:
			return doc.lookup(evt.getObjectName(), ElementLookups.sectionByName);

		case 13:
			return doc.lookup(evt.getObjectName(), ElementLookups.reportObjectByName);

		case 14:
			return doc.lookup(evt.getObjectName(), ElementLookups.tableByAlias);

		case 17:
			return doc.lookup(evt.getObjectName(), ElementLookups.functionByName);

		// An unknown change type asserts when assertions are enabled and otherwise returns null.
		default:
			assert false;
		}
		return null;
	}

	/**
	 * The the root document the event came from
	 */
	protected final ReportDocument getDocument(AdvancedClientDocumentEvent event)
	{
		String reportName = event.getReportName();
		// A null or empty report name means the main report; a subreport lookup failure returns
		// null so the event is ignored.
		if ((reportName == null) || (reportName.length() == 0))
			return document;
		try
		{
			return document.getSubreport(reportName);
		}
		catch (ReportSDKException sdke)
		{
			return null;
		}
	}
}
