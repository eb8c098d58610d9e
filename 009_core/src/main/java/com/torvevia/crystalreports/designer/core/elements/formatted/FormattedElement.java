/*
 * Wraps an engine formatted-content object as an element in the designer's tree and forwards
 * properties, problems, deletion and image lookups to the matching design element, which each
 * subclass locates through findDesignElement. The design element and the search strategy are both
 * created lazily on first request and then cached. Children are built on demand by running the
 * factory over the engine object's child list on the engine executor, so the engine model is read
 * on its own thread.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.AbstractElement;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The implementation of IElement that is used to wrap the FCM objects we keep track of
 * 
 *
 */
public abstract class FormattedElement <F extends IFCMObjectInfo,  D extends Element>
extends AbstractElement 
implements IDeletableElement, ISearchableElement
{

   /**
    * Cached result of findDesignElement; stays null until the first getDesignElement call.
    */
   private D designElement;
   private final F formattedObject;
   private final String name;
   private SearchStrategy searchStrategy;

   /**
    * Must run on the engine thread, as the assertion checks; the object name is read from the
    * engine object here, once, so getName never touches the engine afterwards.
    */
   protected FormattedElement( F fcmObject, IElement parent )
   { 
	  super(parent);
      formattedObject = fcmObject;
      assert getDocument().getEngineExecutor().dumpThreadCheck();
      name = formattedObject.getObjectName();
   }
   
   /**
    * @return Returns the formattedObject.
    */
   public final F getFormattedObject()
   { return this.formattedObject; }
   
   // the design element is looked up lazily on first use
   public final D getDesignElement()
   { 
	  // A null result from findDesignElement is not cached, so the lookup is repeated on each call
	  // until it returns an element.
	  if (designElement == null)
		  designElement = findDesignElement();
	  return designElement; 
   }
   
   public final ReportDocument getDocument()
   { return super.getDocument(); }
   

   /**
    * Always throws: formatted elements do not accept direct modification.
    */
   public final void doModify( IElement modifiedElement )
   {throw new UnsupportedOperationException();}

   
   public final Map<PropertyIdentifier, IPropertyValue> getProperties()
   {
      return getDesignElement().getProperties(); 
   }
 
   public final List<IProblem> getProblems()
   { return getDesignElement().getProblems(); }
   

   /**
    * Subclasses return the design-model element this formatted object represents; it backs the
    * property, problem, delete and image methods.
    */
   protected abstract D findDesignElement();

   protected List<IElement> getModelChildren()
   {
      EngineExecutor executor = getDocument().getEngineExecutor();
      // Hands child building to the engine executor, so internalCreateChildren and the factory,
      // which both assert the engine thread, run there.
      return executor.syncExecute(
      	new IThreadProtector.ECallable<List<IElement>, RuntimeException>()
      	{
      		public List<IElement> call()
      		{ return internalCreateChildren(); }
      	});
   }

   private List<IElement> internalCreateChildren()
   {
      IFCMObjectContents contents = getFCMChildContainer(); 
      
      // Returns null, not an empty list, when the engine object has no child container.
      if ( contents == null )
      	return null;

      List<IElement> kids = new ArrayList<IElement>();
      for ( IFCMObjectInfo fcmChild : contents.getChildObjects() )
      {
      	// The factory returns null for engine objects it does not support; those are skipped, so
      	// the list can be shorter than the engine's child list.
      	FormattedElement child = FormattedElementFactory.createFormattedElement(fcmChild, this);
      	if ( child != null )
      		kids.add(child);
      }
      return kids;
   }

   public final String getName()
   { return  name; }
   
   protected IFCMObjectContents getFCMChildContainer()
   { 
      assert getDocument().getEngineExecutor().dumpThreadCheck();
      // Only engine objects that are themselves content containers yield children; subclasses can
      // override this to supply a different container.
      if ( getFormattedObject() instanceof IFCMObjectContents )
         return (IFCMObjectContents) getFormattedObject();
      else
         return null;
   }


   public boolean isDeletable()
   { return getDesignElement().isDeletable(); }

   public ReportCommand createDeleteCommand()
   { return getDesignElement().createDeleteCommand(); }
   

   public ElementImageID getImageID()
   { return getDesignElement().getImageID(); }



    /**
     * Walks up the parent chain while the parent is a formatted element; once a parent is not one,
     * this implementation yields null.
     */
    public FormattedReportElement getRootElement() {
        if (getParent() instanceof FormattedElement) {
            return ((FormattedElement)getParent()).getRootElement();
        }

        return null;
    }

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.ISearchableElement#getSearchStrategy()
	 */
	public final SearchStrategy getSearchStrategy()
	{ 
		// A null strategy from createSearchStrategy is not cached, so the factory method runs
		// again on each call.
		if (searchStrategy == null)
			searchStrategy = createSearchStrategy();
		return searchStrategy; 
	}
	/**
	 * Default is no search strategy; subclasses that should be searchable override this.
	 */
	protected SearchStrategy createSearchStrategy()
	{ return null; }




}
