/*
 * Holds the element model of one report and connects it to the SDK client document and that
 * document's database, report-definition and data-definition controllers. It owns one instance of
 * each top-level container element and exposes them as model children in a fixed order. Editing
 * code reports changes through the fire methods, and each of these passes the event to its own
 * listener list. Validation sends begin events, runs the inherited validation, resets the
 * formatted modeller and refreshes it at the basic level, then sends end events. A subreport also
 * notifies its main document's validation listeners. Subclasses supply the name, main document,
 * subreports, undo service, engine executor and formatted modeller.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.AbstractElement;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.application.DataDefController;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ReportDocument extends AbstractElement {

	public static final String REPORT_FILE_EXT = ".rpt";
	
	/**
	 * Written only by setDefaultDetailsSectionHeight, and only into the first details section it
	 * finds.
	 */
	public static final int DEFAULT_DETAIL_SECTION_HEIGHT = 1440;
	
	/**
	 * Event name for whole-document property changes; validate fires it with null old and new
	 * values after the modeller has been reset.
	 */
	public static final String PROPERTY_CHANGED = "property";
	public static final String DIRTY_PROPERTY_CHANGED = "dirty";
	
	public static final String RESOURCE_CHANGED = "resource";
	
	public static final String CHILD_CHANGED = "children";
	
    /**
     * Copy-on-write lists let a listener add or remove listeners while an event is being fired.
     * Each fire loop walks a snapshot, so a change takes effect from the next event and no
     * ConcurrentModificationException is raised.
     */
    private List<ValidationListener> validationListeners = new CopyOnWriteArrayList<ValidationListener>();
    private List<IElementAdditionListener> elementAddListeners = new CopyOnWriteArrayList<IElementAdditionListener>();
    private List<IElementRemovalListener> elementRemoveListeners = new CopyOnWriteArrayList<IElementRemovalListener>();
    private List<IElementChangeListener> elementChangeListeners = new CopyOnWriteArrayList<IElementChangeListener>();
	
    /**
     * Holds the listeners registered through addPropertyChangeListener, and firePropertyChange
     * delivers through it. Being transient, it is left out of serialization.
     */
    private transient PropertyChangeSupport pcsDelegate = new PropertyChangeSupport(this);
    
    private final IReportClientDocument reportClientDocument;
    /**
     * These initializers run after super(null) returns but before the constructor body. Each
     * container is therefore built with a document whose client document and controllers are not
     * yet assigned, so container constructors cannot use them.
     */
    private final ReportElement reportElement = new ReportElement(this);
    private final DataFilterElement filterElement = new DataFilterElement(this);
    private final FunctionContainerElement functionElement = new FunctionContainerElement(this);
    private final DataContainerElement dataElement = new DataContainerElement(this);
    private final FormulaContainerElement formulaElement = new FormulaContainerElement(this);
    private final ParameterContainerElement parameterElement = new ParameterContainerElement(this);
    private final ReportFieldsContainerElement reportFieldsElement = new ReportFieldsContainerElement(this);
    private final RunningTotalContainerElement runningTotalElement = new RunningTotalContainerElement(this);
    private final SummaryContainerElement summaryElement = new SummaryContainerElement(this);
    private final SpecialFieldContainerElement specialFieldElement = new SpecialFieldContainerElement(this);
    private final AreaGroupContainerElement areaGroupsElement = new AreaGroupContainerElement(this);
    
    /**
     * Reads the three controllers once and keeps them for the document's lifetime. If any getter
     * throws ReportSDKException, construction fails. The parent is null because the document is
     * the root of the element tree.
     */
    ReportDocument(IReportClientDocument document) throws ReportSDKException {
        super(null);
        
        this.reportClientDocument = document;
        
        this.m_DatabaseController = getClientDocument().getDatabaseController();
        this.m_ReportDefinitionController = getClientDocument().getReportDefController();
        this.m_DataDefinitionController = getClientDocument().getDataDefController();
    }
    
    /**
     * Builds a document with no client document and no controllers. getReportOptions then returns
     * null, and any method that goes through a controller, such as hasDatabase or
     * getRecordSortItems, needs the other constructor.
     */
    protected ReportDocument() {
        super(null);
        
        this.reportClientDocument = null;
        
        this.m_DatabaseController = null;
        this.m_ReportDefinitionController = null;
        this.m_DataDefinitionController = null;
    }

	private final DatabaseController m_DatabaseController;
    public final DatabaseController getDatabaseController() { return m_DatabaseController; }

	private final ReportDefController m_ReportDefinitionController;
	public final ReportDefController getReportDefController() { return m_ReportDefinitionController; }

	private final DataDefController m_DataDefinitionController;
    public final DataDefController getDataDefController() { return m_DataDefinitionController; }
    
    void internalClose() throws ReportSDKException {
    }

    /**
	 * Get the ReportElement, the root element representing the report
	 * 
	 * @return The <CODE>ReportElement</CODE>
	 */
	public final ReportElement getReportElement() {
		return this.reportElement;
	}

	/**
	 * Get the formatted document modeller
	 * 
	 * @return The <CODE>FormattedDocumentModeller</CODE>
	 */
	public abstract FormattedDocumentModeller getFormattedDocumentModeller();

	/**
	 * Get the filters - the actual filters in the controller
	 */
	public DataFilterElement getFilterElement() {
		return this.filterElement;
	}
	
	/**
	 * Get reference to the IClientDocument
	 */
	public IReportClientDocument getClientDocument() {
		return this.reportClientDocument;
	}

	public FunctionContainerElement getFunctionContainer() {
		return functionElement;
	}

	public DataContainerElement getDataElement() {
		return dataElement;
	}

	public FormulaContainerElement getFormulaContainer() {
		return formulaElement;
	}

	public ParameterContainerElement getParameterContainer() {
		return parameterElement;
	}

	public ReportFieldsContainerElement getReportFieldsContainer() {
		return reportFieldsElement;
	}

	public RunningTotalContainerElement getRunningTotalContainer() {
		return runningTotalElement;
	}

	public SummaryContainerElement getSummaryContainer() {
		return summaryElement;
	}

	public SpecialFieldContainerElement getSpecialFieldContainer() {
		return specialFieldElement;
	}

	public AreaGroupContainerElement getAreaGroupContainer() {
		return areaGroupsElement;
	}

    /**
     * Look up an element by key, using this document as the source.
     */
    public final <T extends IElement, K> T lookup(K key, IElementLookup<T, K, ReportDocument> lookup) {
        // Uses the document itself as the lookup source, so callers that search this document do
        // not have to pass it.
        return lookup(key, lookup, this);
    }
    public final <T extends IElement, K, S> T lookup(K key, IElementLookup<T, K, S> lookup, S source) {
        // The lookup strategy does all the work; this overload lets the source be any type the
        // strategy expects, such as a subreport or an element.
        return lookup.lookup(key, source);
    }
	
	/**
	 * Validate the document model
	 */
    @Override
	public final void validate() {
        // Order matters here. Begin listeners hear before the element tree validates, the modeller
        // is reset only after the tree is current, and end listeners hear only after the page has
        // been refreshed.
        fireBeginValidation();
        super.validate();
        getFormattedDocumentModeller().resetModel();
        // The null-to-null event is still delivered: PropertyChangeSupport suppresses an event
        // only when old and new values are both non-null and equal.
        firePropertyChange(PROPERTY_CHANGED, null, null);
        getFormattedDocumentModeller().refreshPage(RefreshOptions.basic);
        fireEndValidation();
	}

    //this method marks properties and children dirty in every element.
    public void invalidateAll() {
        List<IElement> allElements = new ArrayList<IElement>(100);
        for (IElement element : getChildren()) {
            allElements.add(element);
        }
        // size() is read again on each pass, so children appended during the loop are also
        // visited, giving a breadth-first walk over every descendant. For example, if getChildren
        // returns ten elements and the first has three children, those children land at indices 10
        // to 12 and are expanded in turn.
        for (int i = 0; i < allElements.size(); i++) {
            allElements.addAll(allElements.get(i).getChildren());
        }
        // Only Element instances carry dirty flags. Other IElement implementations are collected
        // but left unchanged, and the document itself is not marked.
        for (IElement element : allElements) {
            if (element instanceof Element) {
                ((Element)element).setDirtyChildren(true);
                ((Element)element).setDirtyProperties(true);
            }
        }
    }
    
    protected void fireBeginValidation() {
        for (Iterator<ValidationListener> i = this.validationListeners.iterator(); i.hasNext();) {
            ValidationListener listener = i.next();
            listener.beginValidation();
        }
        //also notify the main document's listeners
        if (getMainDocument() != this) {
            getMainDocument().fireBeginValidation();
        }
    }
    
    protected void fireEndValidation() {
        for (Iterator<ValidationListener> i = this.validationListeners.iterator(); i.hasNext();) {
            ValidationListener listener = i.next();
            listener.endValidation();
        }
        //also notify the main document's listeners
        if (getMainDocument() != this) {
            getMainDocument().fireEndValidation();
        }
    }
    
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        // A null listener is rejected here with IllegalArgumentException, whereas
        // removePropertyChangeListener ignores a null without error.
        if ( l == null )
            throw new IllegalArgumentException();
        pcsDelegate.addPropertyChangeListener(l);
    }
    
    /**
    *
    * @param l The PropertyChangeListener to be removed
    */
   public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
       if ( l == null )
           return;
       pcsDelegate.removePropertyChangeListener(l);
   }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) 
    {
        // hasListeners is true when anyone listens for this property name or for all properties;
        // otherwise no event object is built at all.
        if (pcsDelegate.hasListeners(property))
            pcsDelegate.firePropertyChange(property, oldValue, newValue);
    }
    
    public void addElementAddListener(IElementAdditionListener listener) {
        this.elementAddListeners.add(listener);
    }

    public void removeElementAddListener(IElementAdditionListener listener) {
        this.elementAddListeners.remove(listener);
    }

    public void addElementRemoveListener(IElementRemovalListener listener) {
        this.elementRemoveListeners.add(listener);
    }

    public void removeElementRemoveListener(IElementRemovalListener listener) {
        this.elementRemoveListeners.remove(listener);
    }
    
    void fireAddElements(List<IElement> elements) {
        for (Iterator<IElementAdditionListener> i = this.elementAddListeners.iterator(); i.hasNext();) {
            IElementAdditionListener listener = i.next();
            // Every addition listener receives the same list instance, so a listener that changes
            // the list affects the listeners notified after it.
            listener.onAddElements(elements);
        }
    }

    void fireRemoveElements(List<IElement> elements) {
        for (Iterator<IElementRemovalListener> i = this.elementRemoveListeners.iterator(); i.hasNext();) {
            IElementRemovalListener listener = i.next();
            listener.onRemoveElements(elements);
        }
    }

    public void addElementChangeListener(IElementChangeListener listener) {
        this.elementChangeListeners.add(listener);
    }

    public void removeElementChangeListener(IElementChangeListener listener) {
        this.elementChangeListeners.remove(listener);
    }

    /**
     * Passes the changed elements list to every registered change listener.
     */
    void fireChangedElements(List elements) 
    {
        for (Iterator<IElementChangeListener> i = this.elementChangeListeners.iterator(); i.hasNext();) 
        {
            IElementChangeListener listener = i.next();
            listener.onChangeElements(elements);
        }
    }
    
    public void addValidationListener(ValidationListener listener) {
        this.validationListeners.add(listener);
    }

    public void removeValidationListener(ValidationListener listener) {
        this.validationListeners.remove(listener);
    }
    
	public final boolean hasDatabase() {
		// True when the database has at least one table. It goes through the controller cached by
		// the client-document constructor.
		return getDatabaseController().getDatabase().getTables().size() > 0;
	}
	
	public List<RecordSortItem> getRecordSortItems() {
		List<RecordSortItem> list = new ArrayList<RecordSortItem>();
		
		// A null sort collection gives an empty list. Otherwise each SDK sort is wrapped in a new
		// RecordSortItem, in SDK order, and a fresh list is built on every call.
		Sorts values = getDataDefController().getDataDefinition().getRecordSorts();
		if(values != null) {
			for(int i = 0; i < values.size(); i++) {
				RecordSortItem value = new RecordSortItem(values.get(i), this);
				list.add(value);
			}
		}

		return list;
	}

	public abstract String getName();

	/**
	 * Important - can return null if there is not client document.
	 *
	 */
	public IReportOptions getReportOptions() {
		if (getClientDocument() != null) {
			return getClientDocument().getReportOptions();
		}
		return null;
	}
    
	/**
	 * Set the default details section height to 1" in twips.
	 * @throws ReportSDKException 
	 */
	public final void setDefaultDetailsSectionHeight() throws ReportSDKException {
		SectionElement section;
        // Only the first section whose parent area is a details area is changed; the break leaves
        // any later details sections at their current height. The cast requires each section's
        // parent to be an AreaElement.
        List<SectionElement> sections = DocumentInfo.getSectionList(this);
        for(int i=0; i < sections.size(); i++){
        	section = sections.get(i);
			if (((AreaElement)section.getParent()).isDetails()) {
          		IPropertyValue prop = section.getProperties().get(PropertyIdentifier.sectionHeight);
          		prop.setValue(Integer.valueOf(DEFAULT_DETAIL_SECTION_HEIGHT));
				break;
          	}
        }
	}
	
	/**
	 * @return a handle to the "main" report document for a subreport element.
	 * Main report documents return this.
	 */
	public abstract MainReportDocument getMainDocument();

	public abstract SubreportDocument getSubreport(String subreportName) throws ReportSDKException;
	
	public abstract IUndoStackService getUndoStackService();
    
	public final Map<PropertyIdentifier, IPropertyValue> getProperties() {
		// The document itself has no editable properties, and the empty map it returns is
		// immutable.
		return Collections.emptyMap();
	}
    
	public final void doModify(IElement element) {
		// The document cannot be modified as an element; any call throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
    
	@Override
	public final ReportDocument getDocument() {
		// Elements reach their document through this method, and at the root the document returns
		// itself.
		return this;
	}
	
    @Override
    protected List<IElement> getModelChildren() {
    	// Ten roots are listed in fixed order, and a new list is built on each call, so callers
    	// may change the returned list freely.
    	IElement[] roots = new IElement[] {
    			getReportElement(), 
    			getParameterContainer(), 
    			getFormulaContainer(),
    			getRunningTotalContainer(),
    			getSummaryContainer(),
    			getDataElement(),
    			getReportFieldsContainer(),
    			getFunctionContainer(),
    			getFilterElement(),
    			getAreaGroupContainer()
    	};
    	List<IElement> rootChildren = new ArrayList<IElement>();
    	for (IElement child : roots) {
    		rootChildren.add(child);
    	}
    	return rootChildren;
    }

	/**
	 * @return this document's EngineExecutor
	 */
	public abstract EngineExecutor getEngineExecutor();

	public abstract Object getInternal(Class key);
}
