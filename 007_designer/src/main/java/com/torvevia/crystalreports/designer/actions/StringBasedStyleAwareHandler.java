package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;
import com.dranetor.reports.common.StringUtil;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.menus.UIElement;

/**
 * A Handler used for styles that have a String visual representation
 * (as opposed to Images-based, for instance). 
 * 
 */
public abstract class StringBasedStyleAwareHandler extends StyleAwareHandler
{
    /**
     * @param commandId the id of the handled command
     */
    public StringBasedStyleAwareHandler(String commandId)
    {
        super(commandId);
    }

    public void updateElement(UIElement element, Map parameters)
    {
        StyledObject object = getStyledObject();
        // Without a styled object the text is blanked so an old value is not left on display.
        if (object == null)
            element.setText(StringUtil.EMPTY_STRING);
        else
            element.setText(getElementText(getStyledObject()));
    }
    
    /**
     * What string should be displayed given this object's current style value?
     * Note : If no format can be used, <code>null</code> should be returned.
     * @param object the object whose text should be displayed
     * @return a string, or <code>null</code>
     */
    protected abstract String getElementText(StyledObject object);
    
    protected void run(ExecutionEvent event)
    {
        StyledObject object = getStyledObject();
        // Running assumes a styled object exists; enablement is expected to guarantee this.
        assert(object != null);
        // The new style value comes in as a command parameter; it may be null if the invoker gives
        // none.
        String newValue = event.getParameter("com.crystalreports.commands.style.value"); //$NON-NLS-1$
        runWith(object, newValue);
    }

    /**
     * Running given this object and a new style value, how to apply it. 
     * Implementation hints :
     * <ul>
     * <li>Generate a {@link CoreCommand}</li>
     * <li>Set its label properly</li>
     * <li>Invoke {@link CoreCommand#execute()}.</li>
     * </ul>
     * 
     * @param object the object obtained through {@link StyleAwareHandler#getStyledObject()}
     * @param newValue the new value to be applied, obtained through {@link ExecutionEvent} parameter.
     */
    protected abstract void runWith(StyledObject object, String newValue);
}
