package com.torvevia.crystalreports.designer.uibase.styles;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Follows the style service of the current part: listens to it while the part is current and
 * reports a change of styled object, also when the part itself changes.
 */
public abstract class StyleServiceEditorChangedListener implements StyleListener
{
    /** Stands for a part without a style service: it has no styled object. */
    private static final StyleService NO_STYLE_SERVICE = new AbstractStyleService()
    {
        public StyledObject getCurrentStyledObject()
        {
            return null;
        }
    };

    /**
     * Never null, so the remove and add calls below need no null check.
     */
    private StyleService styleService = NO_STYLE_SERVICE;

    /**
     * @param part the new current part, or null
     */
    public void updatePart(IWorkbenchPart part)
    {
        StyleService newService = null;
        if (part != null)
        {
            newService = part.getAdapter(StyleService.class);
        }
        if (newService == null)
        {
            newService = NO_STYLE_SERVICE;
        }
        // Moves the listener only when the service changes. This keeps a service from holding a
        // stale registration.
        if (newService != styleService)
        {
            styleService.removeStyleListener(this);
            styleService = newService;
            styleService.addStyleListener(this);
        }
        // Fires even when the service is unchanged, so every part change is reported.
        styledObjectChanged();
    }

    /**
     * @return the style service of the current part; never null
     */
    public StyleService getStyleService()
    {
        return styleService;
    }

    public void dispose()
    {
        styleService.removeStyleListener(this);
        // After dispose, getStyleService still returns a service that is never null.
        styleService = NO_STYLE_SERVICE;
    }
}
