package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledEditorPart;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledRootEditPart;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemPartManager;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Returns the problem part manager of a root edit part, creating it on first request.
 */
public class ProblemPartManagerFactory implements IAdapterFactory
{
	//this WeakHashMap prevents adapters from keeping handles live when they shouldn't
	private static final Map<IProblemEnabledRootEditPart, IProblemPartManager> objToManager = new WeakHashMap<IProblemEnabledRootEditPart, IProblemPartManager>();
	
	public Object getAdapter( Object adaptableObject, Class adapterType )
	{
		// Only IProblemEnabledRootEditPart roots are expected; anything else fails this cast.
		assert adaptableObject instanceof IProblemEnabledRootEditPart;
		IProblemEnabledRootEditPart root = (IProblemEnabledRootEditPart) adaptableObject;
		
		//first make sure a manager exists for this object
		IProblemPartManager manager = objToManager.get(root);
		// A null from create is never cached, so a root with no file input or no marker type is
		// retried on every request.
		if (manager == null)
		{
			IProblemEnabledEditorPart part = root.getEditorPart();
			manager = ProblemPartManager.create(part);
			if (manager != null)
				objToManager.put(root,manager);
		}
		
		//return it!
		return manager;
	}


	public Class[] getAdapterList()
	{
		// This must list every type getAdapter can return, or the platform will not ask this
		// factory for it.
		return new Class[] { IProblemPartManager.class };
	}
}
