package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.problems.IProblem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of the IElement interface to help other elements write less stupid code...
 *
 */
public abstract class AbstractElement implements IElement
{

    /**
     * Parent
     */
    private final IElement parent;

    /**
     * The ReportDocument that this element belongs to. This is the parent's document if the parent isn't null.
     */
    private final ReportDocument document;

    /**
     * Children of this element.
     */
    private List<IElement> children = null;

    /**
     * static Empty child list.
     */
    private static final List<IElement> NO_CHILDREN = Collections.emptyList();

    /**
     * Constructor.
     *
     * @param parent
     *            parent element
     */
    protected AbstractElement( final IElement parent )
    {
        // getDocument() is overridable. For a root element a subclass must return its document
        // without depending on its own constructor having run, because the document field is still
        // null at this point.
        super();

        this.parent = parent;
        if ( this.parent == null )
        {
            document = getDocument(); // self
        }
        else
        {
            document = parent.getDocument();
        }
        // Every element ends up with a document; a root whose getDocument() override returns null
        // fails construction.
        if ( document == null )
        {
            throw new NullPointerException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getParent()
     */
    public final IElement getParent()
    {
        return parent;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDocument()
     */
    public ReportDocument getDocument()
    {
        return document;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        try
        {
            // This is a shallow copy. The clone shares parent, document and the children list, so
            // updating one's children changes the other's.
            return super.clone();
        }
        catch ( final CloneNotSupportedException e )
        {
            throw new InternalError();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    public String getDisplayName()
    {
        return getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.problems.IProblemReporter#getProblems()
     */
    public List<IProblem> getProblems()
    {
        // Null rather than an empty list means no problems are reported by default.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getChildren()
     */
    public final synchronized List<IElement> getChildren()
    {
        // Children are built lazily on first request. The method is synchronized so concurrent
        // callers don't both build the list.
        if ( children == null )
        {
            updateChildren();
            assert children != null;
        }
        return children;
    }

    /**
     * get model children...
     *
     * @return children...
     */
    protected List getModelChildren()
    {
        return null;
    }

    /**
     * Create a child element. Only sub-classes that have a getModelChildren method that can return something other than
     * null need to override this (and it should have a checked cast from the object in the model children list to the
     * proper child).
     *
     * @param modelChild
     *            the thing that's in the list returned by getModelChildren. It's probably an "IWhatEver" in most cases...
     * @return the child (and, for IElement implementers, it should also be set as the model of the child element !
     *         otherwise updateChildren will probably fail).
     */
    protected IElement createChild( final Object modelChild )
    {
        if ( modelChild instanceof IElement )
        {
            return ( IElement ) modelChild;
        }
        // The default only passes through model objects that are already elements. Any other kind
        // needs an override, or null is inserted when assertions are off.
        assert false : getClass() + " needs to override createChild to handle " + modelChild;
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getModel()
     */
    public Object getModel() // yeah, we're our own model by default.
    {
        return this;
    }

    /**
     * Handle all of this model programming junk based on whatever you return for a whole freakin list of children.
     */
    protected void updateChildren()
    {
        final List modelObjects = getModelChildren();
        if ( ( modelObjects == null ) || modelObjects.isEmpty() )
        {
            // The shared immutable empty list must never be mutated. The check below replaces it
            // before any add.
            children = NO_CHILDREN;
        }
        else
        {
            // An existing list is reused, so element identity is preserved across updates.
            if ( ( children == null ) || ( children == NO_CHILDREN ) )
            {
                children = new ArrayList<IElement>( modelObjects.size() );
            }

            // index all the existing children by their model.
            final Map<Object, IElement> modelToElement = new HashMap<Object, IElement>();
            int i;
            for ( i = 0; i < children.size(); ++i )
            {
                final IElement element = children.get( i );
                modelToElement.put( element.getModel(), element );
            }

            for ( i = 0; i < modelObjects.size(); ++i )
            {
                final Object model = modelObjects.get( i );

                // if the model is where it's supposed to be then we're in a happy state.

                // but otherwise, we have to make sure it's in the right place,
                // even if it means getting it from the index or creating it (which has to include setting its model).
                if ( ( i >= children.size() ) || !children.get( i ).getModel().equals( model ) )
                {
                    IElement element = modelToElement.get( model );
                    if ( element != null )
                    {
                        // remove() uses equals and drops the first match; it is always at or after
                        // index i because earlier slots are already settled.
                        children.remove( element );
                        children.add( i, element );
                    }
                    else
                    {
                        element = createChild( model );
                        assert element != null : "Programming error: null child for " + model;
                        children.add( i, element );
                    }
                }
            }
            // After the loop, i equals the model count. Anything past it belongs to models that no
            // longer exist and is removed.
            while ( i < children.size() )
            {
                children.remove( i );
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.problems.IProblemReporter#validate()
     */
    public void validate()
    {
        // All internalValidate calls across the whole tree finish before any postValidate runs.
        internalValidate();
        postValidate();
    }

    /**
     * Internal validate to do your thang...
     */
    protected void internalValidate()
    {
        // Every child must be an AbstractElement, or the cast throws ClassCastException.
        for ( final IElement child : getChildren() )
        {
            ( ( AbstractElement ) child ).internalValidate();
        }
    }

    /**
     * Do stuff after the whole internal validate party...
     */
    protected void postValidate()
    {
        for ( final IElement child : getChildren() )
        {
            ( ( AbstractElement ) child ).postValidate();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
     */
    public ElementImageID getImageID()
    {
        return null;
    }
}
