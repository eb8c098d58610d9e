/*
 * Adapts a list of text-based report elements to the StyledObject interface so style actions can
 * read and change their font settings together. Elements are added one at a time through
 * addTextElement before any getter or setter is used. Each setter builds one command per element
 * from EditorCommandFactory, folds them into a single command with CoreCommandFactory.addCommand
 * and executes it once. Each getter reads every element's ITextPropertyManager and reports the
 * shared value, or a marker value (false, indeterminate, an empty string, -1 or null) when the
 * elements differ.
 */
package com.torvevia.crystalreports.designer.reporteditlib.style;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IComplexTextElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;
import com.dranetor.reports.common.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the StyledObject interface for selected TextElements within the Crystal Reports Designer plug-in.
 * 
 * The StyledObject adapter provides a mechanism for style actions to modify the styles of the selected TextElements.
 */
class StyledObjectElementAdapter implements StyledObject
{
    /**
     * Selected elements in the order they were added; duplicates are kept and nothing here removes
     * entries, so one adapter describes one fixed selection.
     */
    private List<ITextBasedElement> textElements;

    public StyledObjectElementAdapter()
    {
        this.textElements = new ArrayList<ITextBasedElement>();
    }

    public void addTextElement(ITextBasedElement element)
    {
        this.textElements.add(element);
    }

    /**
     * Starts from null and lets addCommand combine each element's bold command into one, so every
     * element changes in a single execute; at least one element must have been added, as the
     * assert states.
     */
    public void setBold(boolean enabled)
    {
        CoreCommand boldCommand = null;
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            CoreCommand command = EditorCommandFactory.createBoldCommand(it.next(), enabled);
            boldCommand = CoreCommandFactory.addCommand(boldCommand, command);
        }
        assert boldCommand != null;
        boldCommand.execute();
    }

    /**
     * True only if every element is bold; the first non-bold element returns false at once, and an
     * empty list returns true.
     */
    public boolean getBold()
    {
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            if (! it.next().getTextPropertyManager().getBold())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Same combine-then-execute pattern as setBold, applied to italic.
     */
    public void setItalic(boolean enabled)
    {
        CoreCommand italicCommand = null;
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            CoreCommand command = EditorCommandFactory.createItalicCommand(it.next(), enabled);
            italicCommand = CoreCommandFactory.addCommand(italicCommand, command);
        }
        assert italicCommand != null;
        italicCommand.execute();
    }

    /**
     * Same all-elements rule as getBold, so a mix of italic and plain elements reads as false.
     */
    public boolean getItalic()
    {
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            if (! it.next().getTextPropertyManager().getItalic())
            {
                return false;
            }
        }
        return true;
    }

    public void setUnderline(boolean enabled)
    {
        CoreCommand underlineCommand = null;
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            CoreCommand command = EditorCommandFactory.createUnderlineCommand(it.next(), enabled);
            underlineCommand = CoreCommandFactory.addCommand(underlineCommand, command);
        }
        assert underlineCommand != null;
        underlineCommand.execute();
    }

    /**
     * Mixed underline reads as false; for example one underlined and one plain element gives
     * false.
     */
    public boolean getUnderline()
    {
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            if (! it.next().getTextPropertyManager().getUnderline())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Guards setHorizontalAlignment, which casts every element to IComplexTextElement; an empty
     * list returns true.
     */
    public boolean hasAlignment()
    {
        // can only have alignment if all elements are IComplexTextElements
        Iterator it = textElements.iterator();
        while (it.hasNext())
        {
            if (! (it.next() instanceof IComplexTextElement))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Callers must check hasAlignment first, since a plain ITextBasedElement here throws
     * ClassCastException before any command runs.
     */
    public void setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment align)
    {
        CoreCommand alignCommand = null;
        for (ITextBasedElement elt : textElements)
        {
            CoreCommand command = EditorCommandFactory.createFontHorizontalAlignmentCommand((IComplexTextElement) elt, align);
            alignCommand = CoreCommandFactory.addCommand(alignCommand, command);
        }
        assert alignCommand != null;
        alignCommand.execute();
    }

    /**
     * Takes the first element's alignment and compares the rest by identity; for example left and
     * left give left, while left and right give indeterminate. Needs at least one element.
     */
    public ITextPropertyManager.HorizontalAlignment getHorizontalAlignment()
    {
        assert textElements.size() > 0;
        ITextPropertyManager.HorizontalAlignment ret = textElements.get(0).getTextPropertyManager().getHorizontalAlignment();
        for (int i = 1; i < textElements.size(); i++)
        {
            if (textElements.get(i).getTextPropertyManager().getHorizontalAlignment() != ret)
            {
                return ITextPropertyManager.HorizontalAlignment.indeterminate;
            }
        }
        return ret;
    }

    public void setFontName(String face)
    {
        CoreCommand faceCommand = null;
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            CoreCommand command = EditorCommandFactory.createFontNameCommand(it.next(), face);
            faceCommand = CoreCommandFactory.addCommand(faceCommand, command);
        }
        assert faceCommand != null;
        faceCommand.execute();
    }

    /**
     * A null name on the first element returns StringUtil.EMPTY_STRING without reading the others;
     * otherwise names are compared with equals, so Arial and Arial give Arial, while Arial and a
     * different or null name give the empty string.
     */
    public String getFontName()
    {
        assert textElements.size() > 0;
        String ret = textElements.get(0).getTextPropertyManager().getFontName();
        if (ret == null)
        {
            return StringUtil.EMPTY_STRING;
        }
        for (int i = 1; i < textElements.size(); i++)
        {
            String comp = textElements.get(i).getTextPropertyManager().getFontName();
            if (! ret.equals(comp))
            {
                return StringUtil.EMPTY_STRING;
            }
        }
        return ret;
    }

    /**
     * Unlike the other setters, checks each command before combining: if any element yields no
     * command or one that cannot execute, it returns without changing any element, so a size is
     * applied to all or none.
     */
    public void setFontSize(float size)
    {
        CoreCommand sizeCommand = null;
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            CoreCommand command = EditorCommandFactory.createFontSizeCommand(it.next(), size);
            if (command == null || ! command.canExecute())
            {
                return;
            }
            sizeCommand = CoreCommandFactory.addCommand(sizeCommand, command);
        }
        assert sizeCommand != null;
        sizeCommand.execute();
    }

    /**
     * -1.0f marks mixed sizes: sizes 10 and 10 give 10, while 10 and 12 give -1.0f.
     */
    public float getFontSize()
    {
        assert textElements.size() > 0;
        float ret = textElements.get(0).getTextPropertyManager().getFontSize();
        for (int i = 1; i < textElements.size(); i++)
        {
            if (textElements.get(i).getTextPropertyManager().getFontSize() != ret)
            {
                return -1.0f;
            }
        }
        return ret;
    }

    public void setFontColour(Color color)
    {
        CoreCommand colourCommand = null;
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            CoreCommand command = EditorCommandFactory.createFontColourCommand(it.next(), color);
            colourCommand = CoreCommandFactory.addCommand(colourCommand, command);
        }
        assert colourCommand != null;
        colourCommand.execute();
    }

    /**
     * Colours are compared with !=, that is by object identity rather than equals; any mismatch
     * returns null, which stands for mixed colours.
     */
    public Color getFontColour()
    {
        assert textElements.size() > 0;
        Color ret = textElements.get(0).getTextPropertyManager().getFontColour();
        for (int i = 1; i < textElements.size(); i++)
        {
            if (textElements.get(i).getTextPropertyManager().getFontColour() != ret)
            {
                return null;
            }
        }
        return ret;
    }

    /**
     * The default name and size come from the first element alone, with no comparison against the
     * others; an empty list throws IndexOutOfBoundsException.
     */
    public String getDefaultFontName()
    {
        return textElements.get(0).getTextPropertyManager().getFontName();
    }

    public float getDefaultFontSize()
    {
        return textElements.get(0).getTextPropertyManager().getFontSize();
    }

    /**
     * Same all-elements rule as getBold; this class has no matching setter.
     */
    public boolean getStrikethrough()
    {
        Iterator<ITextBasedElement> it = textElements.iterator();
        while (it.hasNext())
        {
            if (! it.next().getTextPropertyManager().getStrikethrough())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * -1 marks differing rotations; for example 0 and 90 give -1, while 90 and 90 give 90.
     */
    public int getTextRotation()
    {
        assert textElements.size() > 0;
        int ret = textElements.get(0).getTextPropertyManager().getTextRotation();
        for (int i = 1; i < textElements.size(); i++)
        {
            if (textElements.get(i).getTextPropertyManager().getTextRotation() != ret)
            {
                return -1;
            }
        }
        return ret;
    }

}
