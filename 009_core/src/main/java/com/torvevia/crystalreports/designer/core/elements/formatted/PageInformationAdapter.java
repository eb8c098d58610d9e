/*
 * Wraps an IFCMPageInformation so that the designer's calls on it run through the report engine's
 * executor. Each interface method gets the document's EngineExecutor and passes syncExecute an
 * anonymous callable that calls a matching protected internal method. That method asserts the
 * engine-thread check and forwards to the wrapped object returned by getPageInformation.
 * Subclasses can override the internal methods or getPageInformation to change what is returned
 * while the executor hand-off stays in the public methods. getPageSize is the exception: its
 * helper is private and has no thread assertion.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.VisualizationContext;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMModeller;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formatter.formatter.IFCMPageInformation;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.Collection;

public class PageInformationAdapter implements IFCMPageInformation
{

    /**
     * Wrapped page information. It is read only through getPageInformation, so a subclass that
     * overrides that method redirects every forwarded call.
     */
    private final IFCMPageInformation info;

    /**
     * Source of the EngineExecutor, looked up again on every call rather than cached. getDocument
     * is final, so subclasses cannot swap the executor source.
     */
    private final ReportDocument document;

    public PageInformationAdapter(ReportDocument document, IFCMPageInformation info)
    {
        this.info = info;
        this.document = document;
    }

    /**
     * Single access point to the wrapped object for all internal methods; overriding it changes
     * the target of every forwarded call at once.
     */
    protected IFCMPageInformation getPageInformation()
    {
        return info;
    }

    public final ReportDocument getDocument()
    {
        return document;
    }

    /**
     * Meant to run inside the executor's callable. The assert only evaluates threadCheck when
     * assertions are enabled, and fails if dumpThreadCheck returns false.
     */
    protected IXGroupPath internalGenerateXGroupPath(final GroupPath path)
    {
        assert threadCheck();
        return getPageInformation().generateXGroupPath(path);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#generateXGroupPath(GroupPath)
     */
    public IXGroupPath generateXGroupPath(final GroupPath path)
    {
        // The callable's type argument RuntimeException means no checked exception crosses the
        // executor hand-off; syncExecute's return value is handed straight back to the caller.
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<IXGroupPath, RuntimeException>()
        {
            public IXGroupPath call()
            {
                return internalGenerateXGroupPath(path);
            }
        });
    }

    protected int internalGetCurrentPageIndex()
    {
        assert threadCheck();
        return getPageInformation().getCurrentPageIndex();
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#getCurrentPageIndex()
     */
    public int getCurrentPageIndex()
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<Integer, RuntimeException>()
        {
            public Integer call()
            {
                // The callable must return an object, so the int index is boxed here and unboxed
                // with intValue once syncExecute returns.
                return new Integer(internalGetCurrentPageIndex());
            }
        }).intValue();
    }

    protected IFCMGroupTree internalGetGroupTree()
    {
        assert threadCheck();
        return getPageInformation().getGroupTree();
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#getGroupTree()
     */
    public IFCMGroupTree getGroupTree()
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<IFCMGroupTree, RuntimeException>()
        {
            public IFCMGroupTree call()
            {
                return internalGetGroupTree();
            }
        });
    }

    protected int internalGetLastPageIndex()
    {
        assert threadCheck();
        return getPageInformation().getLastPageIndex();
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#getLastPageIndex()
     */
    public int getLastPageIndex()
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<Integer, RuntimeException>()
        {
            public Integer call()
            {
                // Boxed for the callable and unboxed by intValue after syncExecute, the same as
                // for the current page index.
                return new Integer(internalGetLastPageIndex());
            }
        }).intValue();
    }

    protected boolean internalIsLastPageKnown()
    {
        assert threadCheck();
        return getPageInformation().isLastPageKnown();
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#isLastPageKnown()
     */
    public boolean isLastPageKnown()
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<Boolean, RuntimeException>()
        {
            public Boolean call()
            {
                // Boolean result boxed for the callable and unboxed by booleanValue after
                // syncExecute returns.
                return new Boolean(internalIsLastPageKnown());
            }
        }).booleanValue();
    }

    /**
     * currentContext and dataContext are passed through unchanged; the collection is handed to the
     * wrapped object as is, with no copy made here.
     */
    protected IXGroupPath internalResolveDataContext(final IXGroupPath currentContext, final Collection<VisualizationContext> dataContext)
    {
        assert threadCheck();
        return getPageInformation().resolveDataContext(currentContext, dataContext);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#resolveDataContext(IXGroupPath, Collection)
     */
    public IXGroupPath resolveDataContext(final IXGroupPath currentContext, final Collection<VisualizationContext> dataContext)
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<IXGroupPath, RuntimeException>()
        {
            public IXGroupPath call()
            {
                return internalResolveDataContext(currentContext, dataContext);
            }
        });
    }

    /**
     * Converts an IXGroupPath back to a GroupPath by delegation only; any null input or result is
     * whatever the wrapped object does with it.
     */
    protected GroupPath internalResolveGroupPath(final IXGroupPath xpath)
    {
        assert threadCheck();
        return getPageInformation().resolveGroupPath(xpath);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#resolveGroupPath(IXGroupPath)
     */
    public GroupPath resolveGroupPath(final IXGroupPath xpath)
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<GroupPath, RuntimeException>()
        {
            public GroupPath call()
            {
                return internalResolveGroupPath(xpath);
            }
        });
    }

    /**
     * The only forwarded call here that declares a checked exception; partialPageIsOk is passed
     * through unchanged.
     */
    protected IFCMModeller internalGetPage(boolean partialPageIsOk) throws CrystalException
    {
        assert threadCheck();
        return getPageInformation().getPage(partialPageIsOk);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#getPage(boolean)
     */
    public IFCMModeller getPage(final boolean partialPageIsOk) throws CrystalException
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        // The callable is typed with CrystalException, so a CrystalException thrown by the wrapped
        // getPage propagates out of syncExecute to this method's caller.
        return executor.syncExecute(new IThreadProtector.ECallable<IFCMModeller, CrystalException>()
        {
            public IFCMModeller call() throws CrystalException
            {
                return internalGetPage(partialPageIsOk);
            }
        });
    }

    /**
     * Subreport-scoped overload: the same assertion and forwarding as the one-argument form, with
     * report passed through to the wrapped object.
     */
    protected IXGroupPath internalGenerateXGroupPath(final GroupPath path, final IFCMSubreportObject report)
    {
        assert threadCheck();
        return getPageInformation().generateXGroupPath(path, report);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#generateXGroupPath(GroupPath, IFCMSubreportObject)
     */
    public IXGroupPath generateXGroupPath(final GroupPath path, final IFCMSubreportObject report)
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<IXGroupPath, RuntimeException>()
        {
            public IXGroupPath call()
            {
                return internalGenerateXGroupPath(path, report);
            }
        });
    }

    /**
     * Subreport-scoped form of the data-context resolution; all three arguments are forwarded
     * unchanged.
     */
    protected IXGroupPath internalResolveDataContext(final IXGroupPath currentContext, final Collection<VisualizationContext> dataContext, final IFCMSubreportObject report)
    {
        assert threadCheck();
        return getPageInformation().resolveDataContext(currentContext, dataContext, report);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#resolveDataContext(IXGroupPath,
     *      Collection, IFCMSubreportObject)
     */
    public IXGroupPath resolveDataContext(final IXGroupPath currentContext, final Collection<VisualizationContext> dataContext, final IFCMSubreportObject report)
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<IXGroupPath, RuntimeException>()
        {
            public IXGroupPath call()
            {
                return internalResolveDataContext(currentContext, dataContext, report);
            }
        });
    }

    /**
     * Subreport-scoped inverse of generateXGroupPath(GroupPath, IFCMSubreportObject), forwarded
     * unchanged.
     */
    protected GroupPath internalResolveGroupPath(final IXGroupPath xpath, final IFCMSubreportObject report)
    {
        assert threadCheck();
        return getPageInformation().resolveGroupPath(xpath, report);
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#resolveGroupPath(IXGroupPath,
     *      IFCMSubreportObject)
     */
    public GroupPath resolveGroupPath(final IXGroupPath xpath, final IFCMSubreportObject report)
    {
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<GroupPath, RuntimeException>()
        {
            public GroupPath call()
            {
                return internalResolveGroupPath(xpath, report);
            }
        });
    }

    /**
     * Called only inside assert statements, so dumpThreadCheck runs only when assertions are
     * enabled and costs nothing otherwise.
     */
    private boolean threadCheck()
    {
        return getDocument().getEngineExecutor().dumpThreadCheck();
    }

    /**
     * @see com.dranetor.reports.formatter.formatter.IFCMPageInformation#getPageSize(int)
     */
    public TwipSize getPageSize(final int pageN)
    {
        // Routed through syncExecute like the other methods, but the callable calls a private
        // helper instead of an overridable internal method.
        EngineExecutor executor = getDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<TwipSize, RuntimeException>()
        {
            public TwipSize call()
            {
                return internalGetPageHeight(pageN);
            }
        });
    }

    /**
     * Private and without the thread assertion the other helpers make, so subclasses cannot
     * override it; it is reached only through getPageSize's callable.
     */
    private TwipSize internalGetPageHeight(int pageN)
    {
        return getPageInformation().getPageSize(pageN);
    }

}
