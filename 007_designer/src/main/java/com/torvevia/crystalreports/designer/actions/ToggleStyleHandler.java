package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.menus.UIElement;

/**
 * This class is responsible for the toggle style commands (bold, italic, underline,
 * left alignment, etc...). Executing a command toggles or sets the associated style
 * on the current styled object, and the UI elements are checked according to its state.
 *
 * @see StyleType
 */
public class ToggleStyleHandler extends StyleAwareHandler
{
    /**
     * Command ID. This identifies the command (independent of state).
     */
    static final String COMMAND_ID = "com.crystalreports.commands.toggle.style";
    
    /**
     * This is the parameter that identifies the style type for this handler.
     * 
     * @see StyleType
     */
    static final String PARAM_ID = "com.crystalreports.commands.toggle.style.type";
    
    /**
     * This is an enumeration of all toggle styles. The constant names are used as
     * parameter values; each constant also carries a display name.
     */
    public enum StyleType
    {
        /**
         * The constant names themselves are the command parameter values passed to valueOf;
         * renaming one breaks existing parameter strings.
         */
        bold(EditorResources.editor_action_bold),
        italic(EditorResources.editor_action_italic),
        underline(EditorResources.editor_action_underline),
        alignLeft(EditorResources.editor_action_alignLeft),
        alignRight(EditorResources.editor_action_alignRight),
        alignCenter(EditorResources.editor_action_alignCenter),
        alignJustified(EditorResources.editor_action_alignJustified);

        StyleType(String name)
        {
            this.name = name;
        }
        
        public String toString()
        {
            return name;
        }
        
        private final String name;
    }

    /**
     * Constructor.
     */
    public ToggleStyleHandler()
    {
        this(null);
    }

    /**
     * Constructor.
     * 
     * @param window the window to contribute to
     */
    public ToggleStyleHandler(IWorkbenchWindow window)
    {
        super(window, COMMAND_ID);
    }
    
    /**
     * This allows the object to be executed.
     */
    protected void run(ExecutionEvent event)
    {
        StyledObject styledObject = getStyledObject();
        // This assumes the command is enabled only while a styled object exists, as
        // StyleAwareHandler ensures; with assertions off a null object fails on first use.
        assert styledObject != null;
        // valueOf throws IllegalArgumentException for an unknown or missing parameter value.
        StyleType styleType = StyleType.valueOf(event.getParameter(PARAM_ID));
        switch (styleType)
        {
        case bold:
            // Bold, italic and underline flip their current value; the alignment cases below
            // always set a fixed value.
            styledObject.setBold(! styledObject.getBold());
            break;
        case italic:
            styledObject.setItalic(! styledObject.getItalic());
            break;
        case underline:
            styledObject.setUnderline(! styledObject.getUnderline());
            break;
        case alignLeft:
            styledObject.setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment.left);
            break;
        case alignRight:
            styledObject.setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment.right);
            break;
        case alignCenter:
            styledObject.setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment.center);
            break;
        case alignJustified:
            styledObject.setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment.justified);
            break;

        }
    }

    /**
     * Returns the status of a StyleType for the styled object passed in.
     * 
     * @param styledObject the object being inspected.
     * @param styleTypeString the parameter that identifies the StyleType (in Enum format).
     * @return true if the style is active for this object.
     *  
     */
    private boolean getState(StyledObject styledObject, String styleTypeString)    
    {
        StyleType styleType = StyleType.valueOf(styleTypeString);
        switch (styleType)
        {
        case bold:
            return styledObject.getBold();
        case italic:
            return styledObject.getItalic();
        case underline:
            return styledObject.getUnderline();
        case alignLeft:
            return styledObject.getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.left;
        case alignRight:
            return styledObject.getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.right;
        case alignCenter:
            return styledObject.getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.center;
        case alignJustified:
            return styledObject.getHorizontalAlignment() == ITextPropertyManager.HorizontalAlignment.justified;
        }
        // This is reached only if a StyleType constant is added without a case above.
        return false;
    }

    /**
     * This method is called whenever the associated object changes its state or becomes enabled or disabled.
     * Here we check this object's state and set the alignment toggle if necessary.

     * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
     */
    public void updateElement(UIElement element, Map parameters)
    {
        StyledObject styledObject = getStyledObject();
        if (styledObject == null)
        {
            // With no styled object, every element is shown unchecked.
            element.setChecked(false);
            return;
        }
        String styleTypeString = (String) parameters.get(PARAM_ID);
        // A missing PARAM_ID makes valueOf throw, so each registered element must carry this
        // parameter.
        switch (StyleType.valueOf(styleTypeString))
        {
        case alignLeft:
        case alignRight:
        case alignCenter:
        case alignJustified:
            // we need to enable/disable these menu commands based on whether there
            // is an alignment property at all (otherwise the menu items are never disable)
            setEnabled(styledObject.hasAlignment());
        }
        // For the non-alignment styles the enabled state is left as StyleAwareHandler set it.
        element.setChecked(getState(styledObject, styleTypeString));
    }
}
