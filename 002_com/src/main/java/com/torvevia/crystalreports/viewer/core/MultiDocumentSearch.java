/*
 * Presents several ReportSource parts as one document by keeping one PageNode per part and sending
 * each page-numbered call to the node whose page range holds that page. dispose must run first: it
 * builds the nodes and gives each one the page number where the previous node ended, and until
 * then the sections are null. Commands that walk all sections bracket the walk with
 * options.commandStarted and commandFinished, clear the context message between sections, and stop
 * after the current section once reset sets havtedTatata. Document-wide status, such as state,
 * loaded state and the page number for a formatter, comes from the last section.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

// Document made up of several report sections, each handled by its own PageNode.
class MultiDocumentSearch extends ReportDocument implements PrintControl {

	private ReportSource[] parts;
	private PageNode [] sections;
	/**
	 * Cancel flag: cleared at the start of each looping command, set by reset, and checked after
	 * each section is handled.
	 */
	private boolean havtedTatata;

	public MultiDocumentSearch(ViewerContext context, ReportOptions options, ReportSource[] allSections) {
		super(context, options);
		parts = allSections;
		sections = new PageNode[parts.length];
	}

	public void dispose()
	{
		havtedTatata = false;
		options.commandStarted(this);

		// Running page offset: section 0 starts at 0, and each later section starts where
		// getPageNumberFor(null) says the previous one ends, so a first section ending at 12 makes
		// the second start at 12.
		int startPage=0;
		for (int i = 0; i < sections.length; i++) {
			// A null part leaves its slot null and does not move startPage.
			if (parts[i] == null) continue;

			boolean lastPage = (i == sections.length-1);

			sections[i] = new PageNode(context, options, parts[i], startPage, lastPage);

			sections[i].setSectionIndex(i);
			// A listener set before the sections exist is passed on here, because setViewListener
			// reaches only sections that already exist.
			if (viewListener != null) {
				sections[i].setViewListener(viewListener);
			}

			if (!lastPage)
				startPage = sections[i].getPageNumberFor(null);

			if (havtedTatata)
				break;

			if (!lastPage)
				context.clearMessage();
		}

		options.commandFinished(this);
	}

	public ReportSource getSource()
	{
		return (sections[0]==null ? null : sections[0].getSource());
	}

	public ReportSource getSourceAt(int pageNumber) {
		PageNode section = getPartContaining(pageNumber);
		if (section == null) return null;
		return section.getSource();
	}

	public String getTitle()
	{
	    return (sections[0]==null ? "" : sections[0].getTitle());
	}
	
	public String getReportTitle()
	{
	    return getTitleAt(0);
	}
	
	public String getTitleAt(int pageNumber) {
	    return (sections[pageNumber]==null ? "" : sections[pageNumber].getReportTitle());
	}

	public String getDescription()
	{
		return (sections[0]==null ? null : sections[0].getDescription());
	}

	public void setViewListener(ViewListener vl)
	{
		super.setViewListener(vl);
		for (int i = 0; i < sections.length; i++) {
			if (sections[i]!=null)
				sections[i].setViewListener(viewListener);
		}
	}

	public int getPageCount() {
	    return 1;
	}

	public int getState()
	{
		// Reports 1 while the last section is not built; otherwise it reports the last section's
		// state, which getPartContaining also uses as a section's upper page bound.
		return (sections[sections.length-1]==null ? 1 : sections[sections.length-1].getState());
	}

	public boolean isLoaded() {
		return (sections[sections.length-1]==null ? false : sections[sections.length-1].isLoaded());
	}



	/**
	 * Calls that take a key skip getPartContaining and go straight to the PageNode that owns the
	 * key.
	 */
	public synchronized ReportDocument applySelection(PageKey pageKey) {
		PageNode page = pageKey.getOwner();
		return page.applySelection(pageKey);
	}

	public PageFilter getPageAt(int pageNumber) {
		PageNode section = getPartContaining(pageNumber);
		return (section==null ? null : section.getPageAt(pageNumber));
	}

	public synchronized ReportDocument setPage(PageFilter pageFilter) {
		PageNode page = pageFilter.getOwner();
		return page.setPage(pageFilter);
	}

	public synchronized void refresh()
	{
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] != null)
				sections[i].refresh();
		}
	}

	public String getMimeType() {
		return (sections[0]==null ? null : sections[0].getMimeType());
	}


	public boolean acceptsValue(String ev, int vid)
	{
		PageNode section = getPartContaining(vid);
		return (section==null ? false : section.acceptsValue(ev, 0));
	}

	public boolean acceptsValues(String[] evList) {
		boolean rc = false;

		havtedTatata = false;
		options.commandStarted(this);

		// only take as many values as there are sections
		int size = evList.length;
		if (size > sections.length)
			size = sections.length;

		// Value i goes to section i, so with five values and three sections only the first three
		// are offered; the result is true if any section accepts its value.
		for (int i = 0; i < size; i++) {
			boolean lastPage = (i == sections.length-1);
			if (sections[i] != null)
				if (sections[i].acceptsValue(evList[i], 0)==true)
					rc = true;
			if (havtedTatata)
				break;
			if (!lastPage)
				context.clearMessage();
		}

		options.commandFinished(this);
		return rc;
	}

	public void applyOptions(int pageNumber, Hashtable enableTables)
	{
		PageNode section = getPartContaining(pageNumber);
		if (section!=null)
			section.applyOptions(pageNumber, enableTables);
	}

	public Page getPageData(PageListener formatter, PageKey pageKey)
	{
		PageNode page = pageKey.getOwner();
		return page.getPageData(formatter, pageKey);
	}

	public Page getFormattedPage(PageListener formatter, String id, int pageNumber)
	{
		PageNode section = getPartContaining(pageNumber);
		if (section == null)
			return null;

		havtedTatata = false;
		options.commandStarted(this);

		Page rc = null;

		// Sections before the one holding the page are skipped. From that section on, the first
		// one to return a page wins, and each later section is asked for its own first page, its
		// getPageNumber() plus one, so a section starting at 10 is asked for page 11.
		for (int i = 0; i < sections.length; i++)
		{
			boolean lastPage = (i == sections.length-1);

			PageNode p = sections[i];
			if (p != null)
			{
				if (p == section) {
					section = null;
				} else if (section == null) {
					pageNumber = p.getPageNumber()+1;
				}
	
				if (section == null)
				{
					rc = p.getFormattedPage(formatter, id, pageNumber);
					if (rc != null)
						break;
				}
			}
			if (havtedTatata)
				break;
			if (!lastPage)
				context.clearMessage();
		}

		options.commandFinished(this);
		return rc;
	}


	public Page getFormattedPageWithSizes(PageListener formatter, String id, int pageNumber, int[] pageSizes)
	{
		PageNode section = getPartContaining(pageNumber);
		if (section == null)
			return null;

		havtedTatata = false;
		options.commandStarted(this);

		Page rc = null;

		// Same search as getFormattedPage, with pageSizes passed to each section tried.
		for (int i = 0; i < sections.length; i++)
		{
			boolean lastPage = (i == sections.length-1);

			PageNode p = sections[i];
			if (p != null)
			{
				if (p == section) {
					section = null;
				} else if (section == null) {
					pageNumber = p.getPageNumber()+1;
				}
	
				if (section == null)
				{
					rc = p.getFormattedPageWithSizes(formatter, id, pageNumber, pageSizes);
					if (rc != null)
						break;
				}
			}
			if (havtedTatata)
				break;
			if (!lastPage)
				context.clearMessage();
		}

		options.commandFinished(this);
		return rc;
	}


	public Page getPageWithOptions(PageListener formatter, int pageNumber,
			boolean disableDrill, boolean drillHighlighting, boolean parameterEditor,
			boolean dbLogon)
	{
		PageNode section = getPartContaining(pageNumber);
		return (section==null ? null : section.getPageWithOptions(formatter, pageNumber, disableDrill, drillHighlighting, parameterEditor, dbLogon));
	}


	public int getPageNumberFor(PageListener formatter)
	{
		return (sections[sections.length-1]==null ? 1 : sections[sections.length-1].getPageNumberFor(formatter));
	}

	public Page getPageWithBounds(PageListener formatter, int groupNumber, int[] pageBounds, int[] status)
	{
		Page rc = null;
		int startPage = 0;

		havtedTatata = false;
		options.commandStarted(this);

		// Each section learns through setEndPage where the previous one ended. The walk moves on
		// only when a section returns no page, reports itself finished, and pageBounds[0] is one
		// past its state; with state 8 and pageBounds[0] 9, the next section starts at 8.
		for (int i = 0; i < sections.length; i++)
		{
			PageNode p = sections[i];
			if (p != null)
			{
				p.setEndPage(startPage);

				rc = p.getPageWithBounds(formatter, groupNumber, pageBounds, status);
				if (rc != null)
					break;

				if (p.isFinished() && pageBounds[0] == (p.getState()+1))
				{
					startPage = pageBounds[0]-1;
				} else {
					break;
				}
			}

			if (havtedTatata)
				break;
		}

		options.commandFinished(this);
		return rc;
	}


	public Page getPageDirect(PageListener formatter, int pageNumber)
	{
		PageNode section = getPartContaining(pageNumber);
		// A page that no section holds falls back to page 1 of the first section.
		if (section == null) {
			section = sections[0];
			pageNumber = 1;
		}

		havtedTatata = false;
		options.commandStarted(this);

		Page rc = null;
		int firstPage = 0;

		// Every section is visited, not only the target. The others are asked for their first
		// page, and each one gets setPageNumber with the running offset, so the section starts
		// that getPartContaining reads are worked out again in order.
		for (int i = 0; i < sections.length; i++)
		{
			boolean lastPage = (i == sections.length-1);

			PageNode p = sections[i];
			if (p != null) {
				if (p == section) {
					rc = p.getPageDirect(formatter, pageNumber);
				} else {
					p.getPageDirect(formatter, firstPage+1);
				}
	
				p.setPageNumber(firstPage);
	
				if (!lastPage)
					firstPage = p.getPageNumberFor(null);
			}
			if (havtedTatata)
				break;
			if (!lastPage)
				context.clearMessage();
		}

		options.commandFinished(this);

		return rc;
	}

	public void clearCache()
	{
		// Unlike the commands above, clearing the cache and reloading do not call commandStarted
		// and do not stop on reset.
		for (int i = 0; i < sections.length; i++)
		{
			boolean lastPage = (i == sections.length-1);
			PageNode p = sections[i];
			if (p != null) {
				p.clearCache();
			}
			if (!lastPage)
				context.clearMessage();
		}
	}

	public void reload()
	{
		for (int i = 0; i < sections.length; i++)
		{
			boolean lastPage = (i == sections.length-1);
			PageNode p = sections[i];
			if (p != null) {
				p.reload();
			}
			if (!lastPage)
				context.clearMessage();
		}
	}


	public PageResult[] getSections(PageListener formatter)
	{
		havtedTatata = false;
		options.commandStarted(this);

		// Entries stay null for missing sections and for any section after a cancel.
		PageResult[] rc = new PageResult[sections.length];
		for (int i = 0; i < sections.length; i++)
		{
			boolean lastPage = (i == sections.length-1);

			PageNode p = sections[i];
			if (p != null)
				rc[i] = p.getResult(formatter);
			if (havtedTatata)
				break;
			if (!lastPage)
				context.clearMessage();
		}

		options.commandFinished(this);

		return rc;
	}


	public void setSelection(PageListener formatter, PageKey pageKey) {
		// not implemented
	}

	public PageKey getSelection() {
		return null;
	}

	public PageKey getPageRange(int[] pid) {
		return null;
	}

	public PageKey getPageRangeFor(int pageNumber, int rw, int rh)
	{
		PageNode section = getPartContaining(pageNumber);
		return (section==null ? null : section.getPageRangeFor(pageNumber, rw, rh));
	}

	public PageKey createPageRange(int pageNumber, int rw, int rh)
	{
		PageNode section = getPartContaining(pageNumber);
		return (section==null ? null : section.createPageRange(pageNumber, rw, rh));
	}

	public boolean isPageAvailable(int pageNo) {
		PageNode section = getPartContaining(pageNo);
		return (section==null ? false : section.isPageAvailable(pageNo));
	}

	public void exportToFile(int exportPage, int mode, int p1, int p2, File exportedFile) {
		PageNode section = getPartContaining(exportPage);
		if (section!=null)
			section.exportToFile(exportPage, mode, p1, p2, exportedFile);
	}

	public void renderRegion(int pageNo, int x1, int y1, int mode) {
		PageNode section = getPartContaining(pageNo);
		if (section!=null)
			section.renderRegion(pageNo, x1, y1, mode);
	}

	public boolean isExportable(int pageNo) {
		PageNode section = getPartContaining(pageNo);
		// A page that no section holds is reported as exportable.
		return (section==null ? true : section.isExportable(pageNo));
	}

	// finds the section holding the given page; the last section takes any page past its start
	private PageNode getPartContaining(int pageNumber)
	{
		// A section holds the pages above its getPageNumber() up to its getState(). With starts 0
		// and 5 and states 5 and 9, page 3 maps to the first section, page 7 to the second, page
		// 12 to the second because it is last, and page 0 to none.
		for (int i = 0; i < sections.length; i++) {
			PageNode p = sections[i];
			if (p == null) continue;
			if (p.getPageNumber() < pageNumber &&
			    (pageNumber <= p.getState() || i == sections.length-1)
			)
			    return p;
		}
		return null;
	}

	public String getDescription2()
	{
		return "MultiDocument #"+documentId;
	}



	// order the stop
	public synchronized void reset()
	{
		// This only sets the flag; a running loop sees it after the section it is working on
		// returns.
		havtedTatata = true;
		System.err.println("Multi-document command cancelled.");
	}
	
}
