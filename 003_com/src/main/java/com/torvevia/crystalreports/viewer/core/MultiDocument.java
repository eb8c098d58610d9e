package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

/**
 * Combines several report documents into one page sequence, with one part per child document; page
 * numbers run on across the parts.
 */
class MultiDocument extends ReportSession implements DocumentContainer
{
   private ReportDocument[] documents;
   private PageNode[] parts;
   private boolean cancelled;

   // package only constructor
   public MultiDocument(ReportContext ctx, ListenerRegistry reg,ReportDocument[] children){
      super(ctx, reg);
      documents = children;
      // One slot per child document; a slot stays null when its child document is null, so every
      // loop and lookup here checks for null.
      parts = new PageNode[documents.length];
   }

   /**
    * Create and initialize all the component trees. Prefetch all the trees but
    * the last, which will be fetched as requested. Set the page number for
    * each tree as it completes so the subsequent tree knows what its start page
    * is. We must be able to cancel so we always 1) register for cancellation,
    * 2) test for cancellation between commands, and 3) unregister at end.
   */
   public void load(){
      // Counts the pages that come before the current part; the first part starts after zero
      // pages, so its pages are numbered from 1.
      int basePageNumber = 0; // page numbers still from 1

      cancelled = false;
      listeners.register(this);
      for (int i = 0; i < parts.length; i++)
         if (documents[i] != null){
            boolean last = (i == parts.length - 1);
            // Only the final part is created as last; earlier parts get their page count below so
            // that the next part knows where it starts.
            parts[i] = new PageNode(context, listeners, documents[i], basePageNumber, last);
            parts[i].setIndex(i);
            if (errorListener != null){
               parts[i].submitRequest(errorListener);
            }
            if (last == false)
               basePageNumber = parts[i].getPageCount(null);
            // The check comes after the current part is set up, so a cancel stops the build only
            // between parts; parts not reached stay null.
            if (cancelled)
               break;
            if (last == false)
               context.clearMessage();
         }

      // Every path leaves through this unregister call, which matches the register call above.
      listeners.unregister(this);
   }

   /**
    * Find the first part document.
    */
   public ReportDocument getFirstDocument(){
      if(parts[0] == null)
         return null;
      return parts[0].getSource();
   }

   /**
    * Find the nth part document.
    */
   public ReportDocument getDocumentAt(int n){
      PageNode pn = getPart(n);
      if (pn == null)
         return null;
      return pn.getSource();
   }

   /**
    * Find the title of the master report doc.
    */
   public String getTitle(){
      if(parts[0] == null)
         return "";
      return parts[0].getSourceName();
   }

   /**
    * Find the name of the first part.
    */
   public String getText(){
      return getTextAt(0);
   }

   /**
    * Find the name of the part with the given index.
    */
   public String getTextAt(int n){
      return parts[n] == null ? "" : parts[n].getSourceTitle();
   }

   public String getDescription(){
      if(parts[0] == null)
         return null;
      return parts[0].getSourceId();
   }

   public void accept(Visitor v){
      super.accept(v);
      for(int i = 0; i < parts.length; i++){
         if(parts[i] != null){
            parts[i].submitRequest(errorListener);
         }
      }
   }

   /**
    * @POSSIBLE: should this track its own type?
    */
   public int getType(){
      return 1;
   }

   public int getLastPage(){
      // With no last part the page count falls back to 1, so callers always see at least one page.
      return parts[parts.length-1] == null ? 1 : parts[parts.length-1].getEndPageNumber();
   }

   public boolean hasMore(){
      return parts[parts.length-1] == null ? false : parts[parts.length-1].isLastPage();
   }

   public String getLabel(){
      return parts[0] == null ? null : parts[0].getSourceUrl();
   }

   public synchronized ReportSession openView(PageFilter filter){
      return filter.getElement().findOrCreateChild(filter);
   }

   public ReportElement getPositionAt(int n){
      // getPart returns null when no part holds page n, so this returns null in that case.
      PageNode pn = getPart(n);
      if (pn == null)
         return null;
      ReportElement filter = pn.getFilter(n);
      return filter;
   }

   public synchronized ReportSession openPosition(ReportElement n){
      return n.getOwner().openPosition(n);
   }

   public synchronized void flush(){
      for(int i = 0; i < parts.length; i++){
         if(parts[i] != null){
            parts[i].detach();
         }
      }
   }

   /**
    * Matches the given text within the part that contains page n.
    */
   public boolean matchText(int n, String contents){
      // A page outside every part has no match.
      PageNode pn = getPart(n);
      if (pn == null)
         return false;
      return pn.tryNavigate(0, contents);
   }

   public boolean matchAll(String[] contents){
      cancelled = false;
      listeners.register(this);
      boolean found = false;

      // Pairs contents[i] with part i and stops at the shorter of the two arrays; extra strings
      // are ignored.
      int n = (contents.length > parts.length) ? parts.length :
         contents.length;
      for (int i = 0; i < n; i++){
         boolean last = (i == parts.length - 1);
         if (parts[i] != null && parts[i].tryNavigate(0, contents[i]))
            found = true;
         if (cancelled)
            break;

         if (last == false)
            context.clearMessage();
      }

      listeners.unregister(this);
      return found;
   }

   public void setParams(int n, PageHit params){
      PageNode pn = getPart(n);
      if (pn != null){
         pn.applyPatch(n, params);
      }
   }

   public void setProperties(int n, Hashtable tab){
      PageNode pn = getPart(n);
      if (pn != null){
         pn.cacheAttributes(n, tab);
      }
   }

   public PageResult searchNode(PageQuery query, PageFilter filter){
      return filter.getElement().searchNode(query, filter);
   }

   /**
    * Searches the parts from the one containing page n onward.
    */
   public PageResult search(PageQuery query, String contents, int n){
      PageNode part = getPart(n);
      if (part == null){
         return null;
      }

      // prepare to search for a given page
      cancelled = false;
      listeners.register(this);
      // Page n is used only inside the part that holds it; each later part is searched from its
      // first page.
      int pageNumber = n;

      PageResult result = null;
      for (int i = 0; i < parts.length; i++){
         boolean last = i == parts.length - 1;
         PageNode curPart = parts[i];

         if (curPart != null){
            if (curPart == part)
               part = null; // indicates we're at the desired part
            else{
               if (part == null) // current part isn't the desired part
                  pageNumber = curPart.getPageNumber() + 1;
               // pageNumber is 1 more than last running part page count
            }

            // Parts before the one that holds page n are skipped, so the search only runs forward
            // and never wraps round.
            if (part == null){ // find an available match in the current part
               result = curPart.findPageByText(query, contents, pageNumber);
               if (result != null)
                  break;
            }
         }

         if (cancelled)
            break;
         if (last == false)
            context.clearMessage();
      }

      listeners.unregister(this);
      return result;
   }

   public PageResult searchFrom(PageQuery query, String mask, int n, int[] out){
      // find the part containing the desired page
      PageNode part = getPart(n);
      if (part == null){
         return null;
      }

      cancelled = false; // prepare to search for a given page
      listeners.register(this);

      // Same walk as search, but it goes through the indexed lookup and fills out[].
      int pageNumber = n;
      PageResult result = null;
      for (int i = 0; i < parts.length; i++){
         boolean last = (i == parts.length - 1);
         PageNode curPart = parts[i];
         if (curPart != null){
            if (curPart == part)
               part = null; // indicates we're at the desired part
            else{
               if (part == null) // current part isn't the desired part
                  pageNumber = curPart.getPageNumber() + 1;
               // pageNumber is 1 more than last running part page count
            }

            if (part == null){ // search the current part
               result = curPart.findPageByTextIndex(query, mask, pageNumber, out);
               if (result != null)
                  break;
            }
         }

         if (cancelled)
            break;
         if (last == false)
            context.clearMessage();
      }

      listeners.unregister(this);
      return result;
   }

   public void onResult(PageQuery query, PageFilter filter){
      // nothing to do
   }

   public PageResult find(PageQuery query, int n, boolean prev){
      // search all the parts for n pages (on last part)
      // checking page counts, and set the basis by testing
      // for the offset based lookup.
      PageNode part = getPart(n);
      // A page that no part holds falls back to page 1 of the first part.
      if (part == null){
         part = parts[0];
         n = 1;
      }

      // track last specified page to find corresponding index page
      cancelled = false;
      listeners.register(this);
      int pageNumber = n;
      int runningPages = 0;

      PageResult result = null;
      for (int i = 0; i < parts.length; i++){
         boolean last = i == parts.length - 1;
         PageNode curPart = parts[i];

         if (curPart != null){
            if (curPart == part)
               result = curPart.getPage(query, pageNumber, prev);

            else // just fault the pages in
               curPart.getPage(query, runningPages + 1, prev);

            // Recomputes each part's starting offset from the parts before it, so offsets stay
            // right when an earlier part's count has changed.
            curPart.setPageNumber(runningPages);

            // Offsets are taken from each part's own page count and are not added up here, so the
            // running total has to come back from getPageCount.
            if (last == false)
               runningPages = curPart.getPageCount(null);
         }

         if (cancelled)
            break;
         if (last == false)
            context.clearMessage();
      }

      // return result of search within the desired part
      listeners.unregister(this);
      return result;
   }

   public PageResult findAt(PageQuery query, int n){
      // search all the parts for n pages (on last part)
      // checking page counts, and set the basis by testing
      // for the offset based lookup.
      PageNode part = getPart(n);
      if (part == null){
         part = parts[0];
         n = 1;
      }

      // track last specified page to find corresponding index page
      cancelled = false;
      listeners.register(this);
      int pageNumber = n;
      int runningPages = 0;

      PageResult result = null;
      for (int i = 0; i < parts.length; i++){
         boolean last = i == parts.length - 1;
         PageNode curPart = parts[i];

         // Same walk as find, but each fetch blocks until its page has arrived.
         if (curPart != null){
            if (curPart == part)
               result = curPart.fetchPageAndWait(query, pageNumber);
            else // just fault the pages in
               curPart.fetchPageAndWait(query, runningPages + 1);

            curPart.setPageNumber(runningPages);

            if (last == false)
               runningPages = curPart.getPageCount(null);
         }

         if (cancelled)
            break;
         if (last == false)
            context.clearMessage();
      }

      // return result of search within the desired part
      listeners.unregister(this);
      return result;
   }

   public PageResult searchRange(PageQuery query, int pageNumber, int[] total, int[] index){
      cancelled = false;
      listeners.register(this);
      int charPosition = 0;

      PageResult result = null;
      for (int i = 0; i < parts.length; i++){
         PageNode curPart = parts[i];
         if (curPart != null){
            // Each part continues from the character position where the previous part ended.
            curPart.setCharPosition(charPosition);
            result = curPart.findPageByOffset(query, pageNumber, total, index);
            if (result == null && curPart.isComplete())
               if (total[0] == curPart.getEndPageNumber() + 1)
                  charPosition = total[0] - 1; // -1(position of last char)
               else
                  break;
            else
               break;
         }
         if (cancelled)
            break;
      }

      listeners.unregister(this);
      return result;
   }

   public PageResult searchPage(PageQuery query, int pageNumber, boolean needsDocument, boolean needsImages, boolean needsBreaks, boolean needsHyperLinks){
      PageNode part = getPart(pageNumber);
      if (part == null)
         return null;
      return part.fetchPage(query, pageNumber, needsDocument, needsImages, needsBreaks, needsHyperLinks);
   }

   public int countResults(PageQuery query){
      // With no last part the count falls back to 1, as getLastPage does.
      return parts[parts.length-1] == null ? 1 : parts[parts.length-1].getPageCount(query);
   }

   /**
    * Always returns null.
    */
   public PageFilter getNodeFor(int[] pos){
      return null;
   }

   /**
    * Returns the node for the given page index.
    * @return the node containing the given page index
    */
   public PageFilter getNodeAt(int pageNumber, int start, int end){
      PageNode part = getPart(pageNumber);
      if (part == null)
         return null;
      return part.findFilterAt(pageNumber, start, end);
   }

   /**
    * Returns the node for the x and y button click offsets in the given page.
    */
   public PageFilter findNodeAt(int pageNumber, int pageX, int pageY){
      PageNode part = getPart(pageNumber);
      if (part == null)
         return null;
      return part.findFilterAtSpan(pageNumber, pageX, pageY);
   }

   /**
    * Resets every part.
    */
   public void reset(){
      for (int i = 0; i < parts.length; i++){
         boolean last = i == parts.length - 1;
         PageNode curPart = parts[i];

         // TODO: make sure point of closure on nodefilters is appropriate
         if (curPart != null)
            curPart.resetCursor();

         if (last == false)
            context.clearMessage();
      }
   }

   /**
    * Cancels any P2 job running and releases threads.
    */
   public void release(){
      for (int i = 0; i < parts.length; i++){
         boolean last = i == parts.length - 1;
         PageNode curPart = parts[i];

         // TODO: make sure point of closure on nodefilters is appropriate
         if(curPart != null)
            curPart.cancelAll();

         if (last == false)
            context.clearMessage();
      }
   }

   public TotallerTree[] getResults(PageQuery query){
      cancelled = false;
      listeners.register(this);
      TotallerTree[] trees = new TotallerTree[parts.length];
      for (int i = 0; i < parts.length; i++){
         boolean last = i == parts.length - 1;
         PageNode curPart = parts[i];

         if (curPart != null){
            TotallerTree pagePart = curPart.getDocument(query);
            trees[i] = pagePart;
         }

         if (cancelled)
            break;
         if (last == false)
            context.clearMessage();
      }

      listeners.unregister(this);
      return trees;
   }

   /**
    * Finds the part that holds a page number: its start offset is below the page and its end page
    * is not below it. The last part also takes any page past its end, since later pages may still
    * be arriving.
    */
   private PageNode getPart(int pageNumber){
      for (int i = 0; i < parts.length; i++){
         PageNode curPart = parts[i];
         if (curPart != null
            && curPart.getPageNumber() < pageNumber
            && (pageNumber <= curPart.getEndPageNumber() || i == parts.length - 1))
            return curPart;
      }
      return null;
   }

   /**
    * Always returns null.
    */
   public PageFilter getRoot(){
      return null;
   }

   /**
    * Returns the page test has been completed for it.
    * @return true if page can be drawn and search performed
    */
   public boolean hasPage(int pageNumber){
      PageNode part = getPart(pageNumber);
      if (part == null)
         return false;
      return part.canSelect(pageNumber);
   }

   /**
    * Fetches a page actually containing a range of pages.
    */
   public void setRange(int pageNumber, int pagesPerSlice, int lastPage, int attrs, File outputFile){
      PageNode part = getPart(pageNumber);
      if (part != null)
         part.exportToFile(pageNumber, pagesPerSlice, lastPage, attrs, outputFile);
   }

   /**
    * Replaces all occurances of maskString with replacementString.
    */
   public String replaceText(int runningPageOffset, String maskStr, String replString){
      PageNode part = getPart(runningPageOffset);
      if (part == null)
         return null;
      return part.getStringResult(runningPageOffset, maskStr, replString);
   }

   /**
    * Gets the contents of a given page.
    */
   public void exportPage(int pageNo, int childCount, int xOrigin, int yOrigin){
      PageNode part = getPart(pageNo);
      if (part != null)
         part.openDocumentUrl(pageNo, childCount, xOrigin, yOrigin);
   }

   /**
    * Returns if rendering for current page is complete.
    * @return true if drawing complete
    */
   public boolean isPageReady(int pageNo){
      PageNode part = getPart(pageNo);
      // A page with no part counts as ready, so callers do not wait on a part that has not been
      // built yet.
      if (part == null)
         return true; // part not yet created, assume current
      return part.isVisible(pageNo);
   }

   /**
    * Returns a label for this debug object.
    * @return the string describing this object
    */
   public String describe(){
      return new StringBuffer().append("MultiDocument #").append(instanceNumber).toString();
   }

   /**
    * Cancels the running multi-document command.
    */
   public synchronized void cancel(){
      // Loops read this flag only between parts, so a part already in progress runs to the end.
      cancelled = true;
      System.err.println("Multi-document command cancelled.");
   }
}
