/*
 * Shared base for the back and forward history handlers. On attach it registers one lazily created
 * listener with the modeller and removes that same listener on detach. The listener re-runs update
 * on group or page navigation and on group or report drill events. getModeller is narrowed to the
 * navigatable type so subclasses can call history methods directly.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigatableFormattedModeller;
import com.torvevia.crystalreports.designer.uibase.actions.FormattedModelAwareHandler;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Abstract class for the back and forward navigation handlers
 * 
 */
abstract class NavigationHandler extends FormattedModelAwareHandler 
{
	public NavigationHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

    private IFormattedEventListener listener;

    /** Made on first use: attachToModeller already runs from the super constructor (the ActionState
     * registration), before field initializers would. */
    private IFormattedEventListener getListener()
    {
        if (listener == null)
            listener = new IFormattedEventListener() 
    {
		public void handleEvent(FormattedEvent e) 
		{
			if (e.isType(FormattedEvent.FormattedEventType.NAVIGATION_GROUP, 
					FormattedEvent.FormattedEventType.DRILL_GROUP, 
					FormattedEvent.FormattedEventType.DRILL_REPORT,
					FormattedEvent.FormattedEventType.NAVIGATION_PAGE))
			{
				update();
			}
		}
	};
        return listener;
    }
	
	@Override
	protected void detachFromModeller(FormattedDocumentModeller modeller) 
	{
		// This type check runs only with assertions enabled; otherwise any modeller is accepted
		// here and a wrong type surfaces later in getModeller's cast.
		assert modeller instanceof NavigatableFormattedModeller;
		modeller.removeFormattedEventListener(getListener());
	}

	@Override
	protected void attachToModeller(FormattedDocumentModeller modeller) 
	{
		assert modeller instanceof NavigatableFormattedModeller;
		modeller.addFormattedEventListener(getListener());
	}
	
	@Override
    protected NavigatableFormattedModeller getModeller()
    {
        // Throws ClassCastException if the underlying modeller is not navigatable.
        return (NavigatableFormattedModeller)super.getModeller();
    }
}
