package com.torvevia.crystalreports.designer.datapage.parts;

import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

/**
 * Input that also keeps the last raw SWT mouse and key events, so a tool can hand the same event
 * on to a newly activated tool.
 */
class DataPageInput
    extends AbstractTool.Input
{
    private MouseEvent mouseEvent;
    private KeyEvent keyEvent;

    /**
     * Calls super.getModifiers().
     * 
     * @return int the modifiers of the input
     * @see org.eclipse.gef.tools.AbstractTool.Input#getModifiers()
     */
    public int getModifiersFromSuper()
    {
        // Reads the modifiers as the base Input reports them, in case a subclass overrides
        // getModifiers.
        return super.getModifiers();
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool.Input#setInput(MouseEvent)
     */
    public void setInput( MouseEvent me )
    {
        // The event is cached before the superclass updates its state; each setInput replaces the
        // earlier event of that kind.
        this.mouseEvent = me;
        super.setInput( me );
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool.Input#setInput(KeyEvent)
     */
    public void setInput( KeyEvent ke )
    {
        this.keyEvent = ke;
        super.setInput( ke );
    }

    /**
     * Returns the latest KeyEvent received.
     * 
     * @return KeyEvent
     */
    public KeyEvent getKeyEvent()
    {
        return keyEvent;
    }

    /**
     * Returns the latest MouseEvent received.
     * 
     * @return MouseEvent
     */
    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

}
