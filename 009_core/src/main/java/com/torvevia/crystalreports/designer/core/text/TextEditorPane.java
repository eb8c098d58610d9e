/*
 * Text pane for the text editor. It paints with antialiasing, widens every repaint to the whole
 * component and sends popup-trigger mouse events to a context menu provider. When text is typed
 * next to or over an embedded field, it strips the field attributes from the typing style where
 * the text would otherwise join that field. Each time a UI is installed it sets a shared transfer
 * handler and maps the native type application/cr-field to a data flavor whose text reader decodes
 * streams as UTF-8.
 */
package com.torvevia.crystalreports.designer.core.text;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.JTextPane;
import javax.swing.TransferHandler;
import javax.swing.plaf.TextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledDocument;

public class TextEditorPane extends JTextPane
{
    /**
     * One handler instance is shared by all panes and installed in setUI.
     */
    private static final TransferHandler defaultTransferHandler = new TextEditorPaneTransferHandler();
    
    /**
     * Supplies the popup menu; dispose clears it, and showPopUp needs it to be set.
     */
    private IContextMenuProvider menuProvider;

    public TextEditorPane(IContextMenuProvider menuProvider)
    {
        this.menuProvider = menuProvider;
    }

    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        super.paint(g);
    }

    /**
     * Ignores the requested region and always repaints the whole pane.
     */
    public void repaint(long tm, int x, int y, int width, int height)
    {
        super.repaint(tm, 0, 0, this.getWidth(), this.getHeight());
    }

    public void dispose()
    {
        this.menuProvider = null;
    }

    /**
     * A popup trigger opens the menu and is not passed to the superclass, so the default text
     * handling never sees that event.
     */
    protected void processMouseEvent(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            this.showPopUp();
        }
        else
        {
            super.processMouseEvent(e);
        }
    }
    
    public void showPopUp()
    {
        menuProvider.showContextMenu();
    }

    /**
     *
     * Replace the currently selected content with the given string.
     * If nothing is selected the string is inserted at the current
     * caret position.  If there is a selection, it is removed before
     * the new content is inserted.  If the element at the caret position is
     * a field then it makes sure all the related attributes are removed to
     * avoid problems in the document structure.
     *
     */
    public void replaceSelection(String content)
    {
        if (!this.isEditable())
        {
            return;
        }
                
        StyledDocument doc = this.getStyledDocument();
        if (doc != null)
        {
            try
            {
                Caret caret = this.getCaret();
                // Dot and mark can be in either order, so min and max give the range.
                int selStart = Math.min(caret.getDot(), caret.getMark());
                int selEnd = Math.max(caret.getDot(), caret.getMark());

                // Works on a copy from copyAttributes, so stripping field keys below leaves the
                // pane's own input attributes unchanged.
                AttributeSet attr = this.getInputAttributes().copyAttributes();

                // Field attributes are stripped when a selection is replaced. At a caret they are
                // stripped when the character before it belongs to a named field and the typing
                // attributes either name no field or name that same field, ignoring case. Example:
                // a caret just after field Total with typing attributes naming total strips them;
                // after plain text they are kept.
                boolean removeEmbeddedFieldAttr = false;
                int length = selEnd - selStart;
                if (length > 0)
                {   
                    removeEmbeddedFieldAttr = true;
                }
                else
                {
                    String prevEmbeddedFieldName = TextElementHelper.getEmbeddedFieldName(doc, selStart-1);
                    if ((prevEmbeddedFieldName != null) && (prevEmbeddedFieldName.length() > 0))
                    {
                        String curEmbeddedFieldName = (String)attr.getAttribute("embeddedFieldName");
                        if ((curEmbeddedFieldName != null) && (curEmbeddedFieldName.length() > 0))
                        {
                            // if before the cursor there was a field with the same name
                            if ((prevEmbeddedFieldName != null) && (prevEmbeddedFieldName.length() > 0) && (prevEmbeddedFieldName.equalsIgnoreCase(curEmbeddedFieldName)))
                            {
                                removeEmbeddedFieldAttr = true;
                            }                      
                        }
                        else
                        {
                            removeEmbeddedFieldAttr = true;
                        }
                    }
                }
                
                if (removeEmbeddedFieldAttr && attr instanceof MutableAttributeSet)
                {
                    // do not keep embedded field information
                    TextElementHelper.removeFieldAttributes((MutableAttributeSet) attr);
                }
                
                // AbstractDocument.replace removes and inserts in one call. Other documents get a
                // separate remove, then an insert only for non-empty content.
                if (doc instanceof AbstractDocument)
                {
                    ((AbstractDocument) doc).replace(selStart, length, content, attr);
                }
                else
                {
                    if (selStart != selEnd)
                    {
                        doc.remove(selStart, length);
                    }
                    if (content != null && content.length() > 0)
                    {
                        doc.insertString(selStart, content, attr);
                    }
                }
            }
            catch (BadLocationException e)
            {
            }
        }
    }

    /**
     * Runs on every UI install. Setting the transfer handler first gives the component a drop
     * target, and the flavor map is read from it.
     */
    public void setUI(TextUI ui)
    {
        super.setUI(ui);
        
        this.setTransferHandler(defaultTransferHandler);
        final FlavorMap map = this.getDropTarget().getFlavorMap();
        if (map instanceof SystemFlavorMap) 
        {
            final SystemFlavorMap table = (SystemFlavorMap) map;
            try
            {
                // The DataFlavor constructor can throw ClassNotFoundException for its
                // representation class; in that case no mapping is added.
                final DataFlavor flavor = new DataFlavor("application/cr-field")
                {
                    // Stream data is decoded as UTF-8; any other data falls back to the default
                    // reader.
                    public Reader getReaderForText(Transferable transferable) throws UnsupportedFlavorException, IOException
                    {
                        Object data = transferable.getTransferData(this);
                        if (data instanceof InputStream)
                        {
                            return new InputStreamReader((InputStream) data, "UTF-8");
                        }
                        else
                        {
                            return super.getReaderForText(transferable);
                        }
                    } 
                };
                
                // Maps the native type name to this flavor without encoding the name, so drops of
                // that native type can be read as this flavor.
                table.addFlavorForUnencodedNative("application/cr-field", flavor);
            }
            catch (ClassNotFoundException e)
            {
            }
        }
    }
}
