package com.torvevia.crystalreports.designer.uibase.styles;

import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;

import java.awt.Color;

/**
 * Something whose text style the format commands read and change: bold, italic, underline,
 * alignment, font name, size and colour.
 */
public interface StyledObject
{
    void setBold(boolean enabled);

    boolean getBold();

    void setItalic(boolean enabled);

    boolean getItalic();

    void setUnderline(boolean enabled);

    boolean getUnderline();

    /**
     * Strikethrough can only be read here; there is no setter for it.
     */
    boolean getStrikethrough();

    /** Whether the object has a horizontal alignment to read and set. */
    boolean hasAlignment();

    void setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment align);

    ITextPropertyManager.HorizontalAlignment getHorizontalAlignment();

    void setFontName(String face);

    String getFontName();

    String getDefaultFontName();

    void setFontSize(float size);

    float getFontSize();

    float getDefaultFontSize();

    void setFontColour(Color color);

    Color getFontColour();

    int getTextRotation();
}
