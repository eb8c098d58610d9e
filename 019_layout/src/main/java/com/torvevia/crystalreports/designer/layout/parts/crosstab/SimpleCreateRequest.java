package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import org.eclipse.gef.requests.CreateRequest;

/**
 * Simple create request subtype used to create a request that contains separately
 * a new object and an optional request that is being decorated to create the request.
 */
class SimpleCreateRequest extends CreateRequest
{
	private Object newObject = null;

	/**
	 * Constructor for use when a request is decorated to create a request with 
	 * a new object.
	 * 
	 * @param baseRequest	Request that is the basis for the request.
	 * @param newObject		Model new object to be assigned.
	 */
	public SimpleCreateRequest( CreateRequest baseRequest, Object newObject )
	{
		// The object is kept apart from the base request, so getNewObject returns it without using
		// a creation factory.
		this.newObject = newObject;
		updateRequest( baseRequest );
	}

	/**
	 * Update the request to match the baseRequest.
	 * 
	 * @param baseRequest	Base request to update this with.
	 */
	public void updateRequest( CreateRequest baseRequest )
	{
		setType( baseRequest.getType( ) );
		setLocation( baseRequest.getLocation( ) );
		setSize( baseRequest.getSize( ) );
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.requests.CreateRequest#getNewObject()
	 */
	@Override
	public Object getNewObject() 
	{
		return newObject;
	}
}
