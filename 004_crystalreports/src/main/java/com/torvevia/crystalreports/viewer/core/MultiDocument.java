/*
 * Combines several sub-documents, one UniDocument for each non-null channel, whose page numbers
 * run on from one to the next. layoutPages builds them in order and passes each one's nextIndex on
 * as the start index of the following one. Page-based calls use getPageForIndex to find the
 * sub-document whose range holds a page, then forward to it. Long loops register with settings,
 * reset and check the shared cancelled flag, hide progress between sub-documents and unregister at
 * the end. Name, key and current page come from the first slot; status and nextIndex come from the
 * last.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

class MultiDocument extends ReportDocument implements ViewableDocument {
    public MultiDocument(Owner owner, RecordRegistry recordRegistry, ReportChannel[] sources) {
        super(owner, recordRegistry);
        this.pageSources = sources;
        // Slots stay null until layoutPages fills them, and they remain null for null sources, so
        // the methods below check each slot before using it.
        this.pages = new UniDocument[this.pageSources.length];
    }

    public void layoutPages() {
        // Clearing cancelled before registering means a cancel aimed at an earlier command does
        // not stop this one.
        this.cancelled = false;
        // Registration brackets the loop and is undone at the end. cancel only sets a flag, and
        // the loop checks it after each sub-document is built.
        this.settings.register(this);
        int startIndex = 0;
        int i = 0;
        while (i < this.pages.length) {
            if (this.pageSources[i] != null) {
                // isLast marks the final slot, not the final non-null one, so if the last source
                // is null, no sub-document is built as the last.
                boolean isLast = i == this.pages.length - 1;
                this.pages[i] = new UniDocument(this.owner, this.settings, this.pageSources[i], startIndex, isLast);
                this.pages[i].setIndex(i);
                if (this.listener != null) {
                    this.pages[i].setListener(this.listener);
                }
                if (!isLast) {
                    // The next sub-document starts where this one ends: if this one reports
                    // nextIndex 12, the next is built with start index 12. A cancel leaves the
                    // later slots null.
                    startIndex = this.pages[i].nextIndex(null);
                }
                if (this.cancelled) {
                    break;
                }
                if (!isLast) {
                    this.owner.hideProgress();
                }
            }
            ++i;
        }
        this.settings.unregister(this);
    }

    @Override
    public ReportChannel getCurrentPage() {
        // Only the first slot is consulted, so this returns null whenever the first source was
        // null, even if later sub-documents exist.
        return (this.pages[0] == null) ? null : this.pages[0].getCurrentPage();
    }

    @Override
    public ReportChannel getPage(final int i) {
        // Here i is a page number, matched by range to a sub-document; the result is null when no
        // sub-document covers it.
        final UniDocument pageForIndex = this.getPageForIndex(i);
        return (pageForIndex == null) ? null : pageForIndex.getCurrentPage();
    }

    @Override
    public String getName() {
        return (this.pages[0] == null) ? "" : this.pages[0].getName();
    }

    @Override
    public String getTitle() {
        return this.getTitle(0);
    }

    @Override
    public String getTitle(final int n) {
        // Unlike most int parameters here, n indexes the slots directly, so it must lie between 0
        // and pages.length - 1.
        return (this.pages[n] == null) ? "" : this.pages[n].getTitle();
    }

    @Override
    public String getDescription() {
        return (this.pages[0] == null) ? null : this.pages[0].getDescription();
    }

    @Override
    public void setListener(final Releasable releasable) {
        super.setListener(releasable);
        for (int i = 0; i < this.pages.length; ++i) {
            if (this.pages[i] != null) {
                // Each sub-document gets this.listener, the value the base class stored, rather
                // than the argument itself.
                this.pages[i].setListener(this.listener);
            }
        }
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public int getStatus() {
        // getPageForIndex treats a sub-document's status as its upper page bound, so this reports
        // the last slot's bound, or 1 when that slot is null.
        return (this.pages[this.pages.length - 1] == null) ? 1 : this.pages[this.pages.length - 1].getStatus();
    }

    public boolean isReady() {
        // Only the last slot is checked; earlier sub-documents are not asked.
        return this.pages[this.pages.length - 1] != null && this.pages[this.pages.length - 1].isReady();
    }

    public synchronized ReportDocument filter(final Shape shape) {
        // None of this document's pages are used; the shape's own numbering does the filtering.
        return shape.getNumbering().filter(shape);
    }

    public PageIdentifier getPageIdentifier(final int n) {
        // Page n must lie in some sub-document's range; otherwise getPageForIndex returns null and
        // this call throws NullPointerException.
        return this.getPageForIndex(n).getPageIdentifier(n);
    }

    public synchronized ReportDocument filter(final PageIdentifier pageIdentifier) {
        return pageIdentifier.getKind().filter(pageIdentifier);
    }

    @Override
    public synchronized void refresh() {
        for (int i = 0; i < this.pages.length; ++i) {
            if (this.pages[i] != null) {
                this.pages[i].refresh();
            }
        }
    }

    @Override
    public String getKey() {
        return (this.pages[0] == null) ? null : this.pages[0].getKey();
    }

    @Override
    public boolean setOption(final int n, final String s) {
        // The option goes to index 0 of the sub-document that holds page n; this throws
        // NullPointerException if no sub-document holds it.
        return this.getPageForIndex(n).setOption(0, s);
    }

    @Override
    public boolean setOptions(final String[] array) {
        this.cancelled = false;
        this.settings.register(this);
        boolean b = false;
        // Only min(array.length, pages.length) strings are used: five strings for three slots sets
        // three and ignores the rest.
        final int n = (array.length > this.pages.length) ? this.pages.length : array.length;
        for (int i = 0; i < n; ++i) {
            final boolean b2 = i == this.pages.length - 1;
            // Strings map to slots by position, so a null slot drops its string instead of
            // shifting the others.
            if (this.pages[i] != null && this.pages[i].setOption(0, array[i])) {
                b = true;
            }
            if (this.cancelled) {
                break;
            }
            if (!b2) {
                this.owner.hideProgress();
            }
        }
        this.settings.unregister(this);
        return b;
    }

    public void setValue(final int n, final SortSpec sortSpec) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex != null) {
            pageForIndex.setValue(n, sortSpec);
        }
    }

    public void setValues(final int n, final Hashtable hashtable) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex != null) {
            pageForIndex.setValues(n, hashtable);
        }
    }

    public Block renderPage(final ViewerCallback viewerCallback, final Shape shape) {
        return shape.getNumbering().renderPage(viewerCallback, shape);
    }

    public Block renderPage(final ViewerCallback viewerCallback, final String s, int n) {
        // This is the sub-document that holds page n. When the loop reaches it, the variable
        // becomes null, which turns on rendering for that slot and every later one; earlier slots
        // are skipped.
        UniDocument uniDocument = this.getPageForIndex(n);
        if (uniDocument == null) {
            return null;
        }
        this.cancelled = false;
        this.settings.register(this);
        Block renderPage = null;
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b = i == this.pages.length - 1;
            final UniDocument uniDocument2 = this.pages[i];
            if (uniDocument2 != null) {
                if (uniDocument2 == uniDocument) {
                    uniDocument = null;
                }
                else if (uniDocument == null) {
                    // Later sub-documents start at their own first page. With page numbers 0 and
                    // 10 and a first status of 10, a call for page 7 tries page 7 in the first
                    // sub-document, then page 11 in the second.
                    n = uniDocument2.getPageNumber() + 1;
                }
                if (uniDocument == null) {
                    renderPage = uniDocument2.renderPage(viewerCallback, s, n);
                    if (renderPage != null) {
                        break;
                    }
                }
            }
            if (this.cancelled) {
                break;
            }
            if (!b) {
                this.owner.hideProgress();
            }
        }
        this.settings.unregister(this);
        return renderPage;
    }

    public Block renderPage(final ViewerCallback viewerCallback, final String s, int n, final int[] array) {
        // Walks the slots the same way as the three-argument form and also passes array through to
        // each sub-document.
        UniDocument uniDocument = this.getPageForIndex(n);
        if (uniDocument == null) {
            return null;
        }
        this.cancelled = false;
        this.settings.register(this);
        Block renderPage = null;
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b = i == this.pages.length - 1;
            final UniDocument uniDocument2 = this.pages[i];
            if (uniDocument2 != null) {
                if (uniDocument2 == uniDocument) {
                    uniDocument = null;
                }
                else if (uniDocument == null) {
                    n = uniDocument2.getPageNumber() + 1;
                }
                if (uniDocument == null) {
                    renderPage = uniDocument2.renderPage(viewerCallback, s, n, array);
                    if (renderPage != null) {
                        break;
                    }
                }
            }
            if (this.cancelled) {
                break;
            }
            if (!b) {
                this.owner.hideProgress();
            }
        }
        this.settings.unregister(this);
        return renderPage;
    }

    public Block renderPage(final ViewerCallback viewerCallback, int pageNumber, final boolean b) {
        UniDocument uniDocument = this.getPageForIndex(pageNumber);
        if (uniDocument == null) {
            // A page outside every range falls back to page 1 of the first slot. If that slot is
            // null, nothing matches and the result stays null.
            uniDocument = this.pages[0];
            pageNumber = 1;
        }
        this.cancelled = false;
        this.settings.register(this);
        Block block = null;
        int nextIndex = 0;
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b2 = i == this.pages.length - 1;
            final UniDocument uniDocument2 = this.pages[i];
            if (uniDocument2 != null) {
                if (uniDocument2 == uniDocument) {
                    // Only the target's block is returned. Every other sub-document is still
                    // rendered from its first page, nextIndex + 1, and its result is dropped.
                    block = uniDocument2.renderPage(viewerCallback, pageNumber, b);
                }
                else {
                    uniDocument2.renderPage(viewerCallback, nextIndex + 1, b);
                }
                // Page numbers are reassigned on every call from the running offset. If the first
                // sub-document ends with nextIndex 12, the second gets page number 12 and, in
                // getPageForIndex, covers pages from 13.
                uniDocument2.setPageNumber(nextIndex);
                if (!b2) {
                    nextIndex = uniDocument2.nextIndex(null);
                }
            }
            if (this.cancelled) {
                break;
            }
            if (!b2) {
                this.owner.hideProgress();
            }
        }
        this.settings.unregister(this);
        return block;
    }

    public Block renderPage(final ViewerCallback viewerCallback, final int n, final boolean b, final boolean b2, final boolean b3, final boolean b4) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        // Forwards directly, with no registration, cancel check or progress call; the result is
        // null when no sub-document holds page n.
        return (pageForIndex == null) ? null : pageForIndex.renderPage(viewerCallback, n, b, b2, b3, b4);
    }

    @Override
    public int nextIndex(final ViewerCallback viewerCallback) {
        // The last slot's nextIndex ends the whole chain; the result is 1 when that slot is null.
        return (this.pages[this.pages.length - 1] == null) ? 1 : this.pages[this.pages.length - 1].nextIndex(viewerCallback);
    }

    public Block renderPage(final ViewerCallback viewerCallback, final int n, final int[] array, final int[] array2) {
        this.cancelled = false;
        this.settings.register(this);
        Block renderPage = null;
        // Here the next start index comes from array[0] after each sub-document renders, not from
        // nextIndex.
        int startIndex = 0;
        for (int i = 0; i < this.pages.length; ++i) {
            final UniDocument uniDocument = this.pages[i];
            if (uniDocument != null) {
                uniDocument.setStartIndex(startIndex);
                renderPage = uniDocument.renderPage(viewerCallback, n, array, array2);
                // The loop moves on only when this sub-document rendered nothing, reports finished
                // and left array[0] at its status + 1. With status 10 and array[0] 11, the next
                // sub-document starts at index 10.
                if (renderPage != null || !uniDocument.isFinished() || array[0] != uniDocument.getStatus() + 1) {
                    break;
                }
                startIndex = array[0] - 1;
            }
            if (this.cancelled) {
                break;
            }
        }
        this.settings.unregister(this);
        return renderPage;
    }

    public void applyFilter(final ViewerCallback viewerCallback, final Shape shape) {
    }

    public TotallerTree[] getGroups(final ViewerCallback viewerCallback) {
        this.cancelled = false;
        this.settings.register(this);
        // Holds one entry per slot, left null for null slots and for slots after a cancel.
        final TotallerTree[] array = new TotallerTree[this.pages.length];
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b = i == this.pages.length - 1;
            final UniDocument uniDocument = this.pages[i];
            if (uniDocument != null) {
                array[i] = uniDocument.getGroups(viewerCallback);
            }
            if (this.cancelled) {
                break;
            }
            if (!b) {
                this.owner.hideProgress();
            }
        }
        this.settings.unregister(this);
        return array;
    }

    public Block renderPage2(final ViewerCallback viewerCallback, int pageNumber) {
        // Walks the slots the same way as renderPage(viewerCallback, pageNumber, b) but calls
        // renderPage2 on each sub-document.
        UniDocument uniDocument = this.getPageForIndex(pageNumber);
        if (uniDocument == null) {
            uniDocument = this.pages[0];
            pageNumber = 1;
        }
        this.cancelled = false;
        this.settings.register(this);
        Block block = null;
        int nextIndex = 0;
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b = i == this.pages.length - 1;
            final UniDocument uniDocument2 = this.pages[i];
            if (uniDocument2 != null) {
                if (uniDocument2 == uniDocument) {
                    block = uniDocument2.renderPage2(viewerCallback, pageNumber);
                }
                else {
                    uniDocument2.renderPage2(viewerCallback, nextIndex + 1);
                }
                uniDocument2.setPageNumber(nextIndex);
                if (!b) {
                    nextIndex = uniDocument2.nextIndex(null);
                }
            }
            if (this.cancelled) {
                break;
            }
            if (!b) {
                this.owner.hideProgress();
            }
        }
        this.settings.unregister(this);
        return block;
    }

    @Override
    public void close() {
        // The cancel flag is not consulted, so a pending cancel does not stop closing.
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b = i == this.pages.length - 1;
            final UniDocument uniDocument = this.pages[i];
            if (uniDocument != null) {
                uniDocument.close();
            }
            if (!b) {
                this.owner.hideProgress();
            }
        }
    }

    public void flush() {
        for (int i = 0; i < this.pages.length; ++i) {
            final boolean b = i == this.pages.length - 1;
            final UniDocument uniDocument = this.pages[i];
            if (uniDocument != null) {
                uniDocument.flush();
            }
            if (!b) {
                this.owner.hideProgress();
            }
        }
    }

    public Shape getFormatFor(final int[] array) {
        return null;
    }

    public Shape getFormat(final int n, final int n2, final int n3) {
        // Like the other page forwarders, this passes on the full page number n, not an offset
        // within the sub-document.
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex == null) {
            return null;
        }
        return pageForIndex.getFormat(n, n2, n3);
    }

    public Shape getFormat2(final int n, final int n2, final int n3) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex == null) {
            return null;
        }
        return pageForIndex.getFormat2(n, n2, n3);
    }

    // Finds the sub-document whose page range contains the given page; the last one takes any page past its start.
    private UniDocument getPageForIndex(final int n) {
        for (int i = 0; i < this.pages.length; ++i) {
            final UniDocument uniDocument = this.pages[i];
            // A page above a sub-document's start is taken, but the start itself is not. With page
            // numbers 0 and 10 and statuses 10 and 25, page 10 goes to the first, pages 11 and 30
            // go to the second, and page 0 matches neither. If the last slot is null, pages past
            // the previous range stay unmatched.
            if (uniDocument != null && uniDocument.getPageNumber() < n && (n <= uniDocument.getStatus() || i == this.pages.length - 1)) {
                return uniDocument;
            }
        }
        return null;
    }

    @Override
    public Shape getDefaultFormat() {
        return null;
    }

    public boolean isVisible(final int n) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex == null) {
            return false;
        }
        return pageForIndex.isVisible(n);
    }

    public void exportPage(final int n, final int n2, final int n3, final int n4, final File file) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex != null) {
            pageForIndex.exportPage(n, n2, n3, n4, file);
        }
    }

    public String resolveName(final int n, final String s, final String s2) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex == null) {
            return null;
        }
        return pageForIndex.resolveName(n, s, s2);
    }

    public void setViewport(final int n, final int n2, final int n3, final int n4) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        if (pageForIndex != null) {
            pageForIndex.setViewport(n, n2, n3, n4);
        }
    }

    @Override
    public boolean isSupported(final int n) {
        final UniDocument pageForIndex = this.getPageForIndex(n);
        // A page that no sub-document covers counts as supported; only a covering sub-document can
        // answer false.
        return pageForIndex == null || pageForIndex.isSupported(n);
    }

    public String describe2() {
        return "MultiDocument #" + this.id;
    }

    public synchronized void cancel() {
        // Only sets the flag. Loops check it after each sub-document, and the next registered loop
        // clears it on entry.
        this.cancelled = true;
        System.err.println("Multi-document command cancelled.");
    }

    private ReportChannel[] pageSources;
    private UniDocument[] pages;
    /**
     * Shared by every registered loop; each one clears it at its start.
     */
    private boolean cancelled;
}
