package com.torvevia.crystalreports.designer.reporteditlib.parts;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Creation factory that always hands out the same given object.
 */
class ObjectCreationFactory implements CreationFactory
{

    /** The object to create */
    private final Object obj;

    /**
     * Create a new ObjectCreationFactory that returns the given object.
     * 
     * @param obj
     *            the object returned as the new object
     */
    public ObjectCreationFactory(Object obj)
    {

        this.obj = obj;
    }

    /**
     * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
     */
    public Object getNewObject()
    {

        // The same instance is returned on every call, so every request built from this factory
        // shares one object.
        return obj;
    }

    /**
     * @see org.eclipse.gef.requests.CreationFactory#getObjectType()
     */
    public Object getObjectType()
    {

        // A null object makes this throw a NullPointerException.
        return obj.getClass();
    }
}
