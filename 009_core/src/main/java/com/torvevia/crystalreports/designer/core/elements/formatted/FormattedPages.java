package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalRuntimeException;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.common.LogonFailureException;
import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.VisualizationContext;
import com.dranetor.reports.formattedcontentmodel.IFCMModeller;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.Collection;

/**
 * A model of an entire document.
 *
 */
public final class FormattedPages extends PageInformationAdapter {
	private final MultiPageModel model;
    /**
     * Every page model it creates is bound to this FormattedPages instance. The constructor
     * installs it on the model.
     */
    @SuppressWarnings("hiding") private final IPageModel.IPageModelFactory pageModelFactory = new IPageModel.IPageModelFactory() {
		public IPageModel createPageModel(IFCMModeller modeller, int pageNum) {
			return new PageModel(FormattedPages.this, modeller, pageNum);
		}
	};
	/** normal mode: false, partial formatting indicator: true */
	private boolean usePartialFormatting;

    /**
     * Builds the model, this wrapper and the validation as one callable on the engine executor.
     * The wrapper is built before validateModel, so the page model factory is already set on the
     * model when validation runs.
     */
    public static FormattedPages create(ReportDocument doc, final NavigationLocation loc, boolean allowPartial)
    	throws MissingParameterValuesException, LogonFailureException, CrystalException {
    	EngineExecutor executor = doc.getEngineExecutor();
        // Final copies so the anonymous callable can capture them.
        final ReportDocument doc1 = doc;
        final boolean allowPartial1 = allowPartial;
		try {
			return executor.syncExecute(new IThreadProtector.ECallable<FormattedPages, CrystalException>() {
			    public FormattedPages call() throws CrystalException {
					MultiPageModel model = MultiPageModel.create(doc1, loc);
					FormattedPages p = new FormattedPages(model, allowPartial1);
					model.validateModel(allowPartial1);
					return p;
			    }
			});
		} catch (CrystalException e) {
			// Checked engine exceptions pass through unchanged.
			throw e;
		} catch (RuntimeException e) {
			// rethrow a wrapped logon failure as the logon failure itself
			if (e instanceof CrystalRuntimeException) {
				// The logon failure is taken out of its runtime wrapper so that callers catching
				// the declared LogonFailureException receive it. Any other runtime exception is
				// rethrown as it is.
				LogonFailureException loginCause = ((CrystalRuntimeException) e).findCause(LogonFailureException.class);
				if (loginCause != null) {
					throw loginCause;
				}
			}
			throw e;
		}
    }
    
    private FormattedPages(MultiPageModel model, boolean allowPartial) {
        super(model.getDocument(), model);
        this.model = model;
        usePartialFormatting = allowPartial;
        model.setPageModelFactory(pageModelFactory);
    }
    
    /** @return true if formatting is partial formatting */
    public boolean isUsingPartialFormatting() {
    	return usePartialFormatting;
    }
    
    /**
     * Set page formatting mode.
     * @param partialFormatting if set, pages are formatted partially
     */
    void setPartialFormatting(boolean partialFormatting)
    {
    	usePartialFormatting = partialFormatting;
    }
    
	/**
	 * Retrieves the specified page model, using the current formatting mode.
	 *
	 * @param pageNum The number of the page to return.
	 * 
	 * @return The page model corresponding to the given number.
	 */
	public final IPageModel getNumberedPageModel(int pageNum)
	{
		return getNumberedPageModel(pageNum, usePartialFormatting);
	}

	/**
	 * Returns the specified page, which may be partial or not.
	 * @param pageNum page number
	 * @param partialPageOk flag indicating if a partial page is possible
	 * @return the specified page, which may be partial or not.
	 */
	final IPageModel getNumberedPageModel(final int pageNum, final boolean partialPageOk) {
		EngineExecutor executor = getDocument().getEngineExecutor();
		try {
			return executor.syncExecute(new IThreadProtector.ECallable<IPageModel, CrystalException>() {
				public IPageModel call() throws CrystalException {
					IPageModel page = null;
					// model.getPageModel must never return null here; the assert below enforces
					// this.
					page = model.getPageModel(pageNum, partialPageOk);
					assert page != null;
					return page;
			    }
			});
		} catch (CrystalException e) {
			// This method declares no checked exception, so the CrystalException is wrapped. The
			// root cause identifier and the original exception are kept as the cause.
			throw new CrystalRuntimeException(e.getRootCauseIdentifier(), null, e) {};
		}
	}
	
	/**
	 * Retrieves the currently visible page model. If the current page model is not
	 * valid for the current formatting mode, the model is validated first.
	 * 
	 * @return The currently visible page model.
	 */
	public final IPageModel getCurrentPageModel() {
		IPageModel page = model.getCurrentPage();
		// Fast path: no engine call is made when the current page is already valid for the current
		// mode.
		if (MultiPageModel.pageFormattingIsValid(page, usePartialFormatting)) {
			return page;
		}

		EngineExecutor executor = getDocument().getEngineExecutor();
		try {
			executor.syncExecute(new IThreadProtector.ECallable<Object, CrystalException>() {
			    public Object call() throws CrystalException {
					// Validation uses the mode read at call time, so a mode change made through
					// setPartialFormatting takes effect here.
					model.validateModel(usePartialFormatting);
					return null;
			    }
			});
		} catch (CrystalException e) {
			throw new CrystalRuntimeException(e.getRootCauseIdentifier(), null, e) {};
		}
		// Re-read after validation instead of reusing the earlier reference.
		page = model.getCurrentPage();
		assert MultiPageModel.pageFormattingIsValid(page, usePartialFormatting);
		return page;
	}
	
	/**
	 * Retrieves the currently active page.
	 * 
	 * @return The currently active page.
	 */
	public FormattedReportElement getCurrentPage()
	{
		return getCurrentPageModel().getFormattedPage();
	}

	/**
	 * Returns the formatted page for the specified page number, which may be
	 * a partially formatted page if partial formatting is enabled
	 * ({@link #setPartialFormatting(boolean)}).
	 *
	 * @param pageNum The number of the page to return.
	 * 
	 * @return The FormattedReportElement corresponding to the given number.
	 * @see #getNumberedPageModel(int)
	 */
	public FormattedReportElement getNumberedPage(int pageNum) {
		return getNumberedPageModel(pageNum).getFormattedPage();
	}
	
	/**
	 * Must run on the engine thread. A null path gives a FullXGroupPath with no group path, rooted
	 * at the report when one is given. Otherwise the path is generated relative to the report's
	 * formatted object.
	 */
	final FullXGroupPath convertToFullGroupPath(FormattedInPlaceSubreportElement report, GroupPath path) {
		assert (model.getDocument().getMainDocument().getEngineExecutor().dumpThreadCheck());
		if (path == null || model == null) {
			if (report == null) {
				return new FullXGroupPath(null);
			}
			
			return new FullXGroupPath(report, null);
		}

		if (report == null) {
			return new FullXGroupPath(model.internalGenerateXGroupPath(path));
		}

		IXGroupPath subPath = model.internalGenerateXGroupPath(path, report.getFormattedObject());
		return new FullXGroupPath(report, subPath);
	}
	
	/**
	 * dataContext must be non-empty. Returns null when the data context does not resolve to
	 * something to drill into.
	 */
	FullXGroupPath resolveDrillContext(FullXGroupPath currentContext, Collection<VisualizationContext> dataContext) {
		assert (model != null);
		assert (model.getDocument().getMainDocument().getEngineExecutor().dumpThreadCheck());
		assert (dataContext.size() > 0);
		int currLevel = 0;
        if (currentContext != null)
        {
            currLevel = currentContext.getDepth();
        }
        
		IXGroupPath contextPath = currentContext != null ? currentContext.getRootPath() : null;
		IFCMSubreportObject reportPath = null;
		IDrillableSubreport subreport = currentContext != null ? currentContext.getSubreport() : null;

		if (subreport != null) {
			// Inside a subreport, resolution uses the sub path and the subreport object instead of
			// the root path.
			contextPath = currentContext.getSubPath();
			reportPath = subreport.getSubreportObject();
		}
		
		IXGroupPath path = model.internalResolveDataContext(contextPath, dataContext, reportPath);
		GroupPath resolved = model.internalResolveGroupPath(path, reportPath);
		// only drill into subreports or deeper group levels
		if (path != null && resolved != null && (reportPath != null || resolved.getGroupLevel() > currLevel)) {
			if (subreport != null) {
				return new FullXGroupPath(subreport, path);
			} else {
				return new FullXGroupPath(path);
			}
		}
		
		// Example: at depth 1 outside a subreport, a resolved group at level 1 yields null, while
		// one at level 2 yields a drill path.
		return null;
	}
	
	//Location implementation
	/**
	 * Gets the current location of the navigation.
	 * 
	 * @return The current location.
	 */
	public final NavigationLocation getLocation() {
		return model.getLocation();
	}
	
	/**
	 * Set the location.
	 * 
	 * @param newLocation The new location.
	 * @return <CODE>true</CODE> if the new location was set, <CODE>false</CODE>
	 * otherwise.
	 */
	public final boolean setLocation(final NavigationLocation newLocation) {
    	assert newLocation != null;
    	EngineExecutor executor = getDocument().getEngineExecutor();
	    // Runs on the engine executor. The callable declares only RuntimeException, so nothing is
	    // wrapped.
	    return executor.syncExecute(new IThreadProtector.ECallable<Boolean, RuntimeException>() {
			public Boolean call() {
				return new Boolean(model.setLocation(newLocation));
			}
	    }).booleanValue();
	}



	/**
     * A single page model. It encompasses modeling of the requested page
     * through its modeller.
     */
    private static final class PageModel implements IPageModel {
        /**
         * Built lazily on the first getFormattedPage() call and reused afterwards.
         */
        private FormattedReportElement pageRoot;
        private final IFCMModeller pageToModel;
        private final int page;
        private final FormattedPages formattedPages;
        
        /**
         * Create a pageModel of the specified page.
         * 
         * @param multiPageElement - The root of the multi-page model.
         * @param pageToModel - The page to be used for modeling.
         * @param page - The absolute page number.
         */
        PageModel(FormattedPages multiPageElement, IFCMModeller pageToModel,
                      int page) {
            this.pageToModel = pageToModel;
            this.page = page;
            this.formattedPages = multiPageElement;
            
            assert pageToModel != null;
            // Page numbers start at 1.
            assert page > 0;
            assert multiPageElement != null;
        }

        /**
         * Build an FCM Page object, and convert it to a
         * FormattedReportElement.
         * 
         * @return The fully modeled formatted page.
         */
        public final FormattedReportElement getFormattedPage() {
            // Always return the same pages for this FormattedPage. This
            // prevents having two different objects
            // describing the same information.
            if (pageRoot == null && pageToModel != null) {
                
                // Only the first call models the contents, and it does so on the engine executor.
                // pageRoot is assigned inside the runnable.
                EngineExecutor executor = formattedPages.getDocument().getEngineExecutor();
                executor.syncExecute(new Runnable() {
                    public void run() {
                        IFCMPage contents = pageToModel.modelContents();
                        pageRoot = FormattedReportElement.create(contents, formattedPages);
                    }
                });
            }
            return pageRoot;
        }
        
        /**
         * @return The number of the page relative to the report.
         */
        public final int getPageNumber() {
            return page;
        }

    }

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IPageInformation#getPageSize(int)
	 */
	@Override
	public TwipSize getPageSize(int pageNumber) {
		// Page size comes straight from the multi-page model, by page number.
		return model.getPageSize(pageNumber);
	}


}
