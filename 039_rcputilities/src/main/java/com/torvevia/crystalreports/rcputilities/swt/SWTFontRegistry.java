package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Provides shared SWT fonts by name, height and style, kept in the JFace font registry. The
 * registry owns the fonts, so callers must not dispose them.
 */
public class SWTFontRegistry {

    /** @return the default (dialog) font. */
    public static Font getDefaultFont() {
        return JFaceResources.getDialogFont();
    }

    /**
     * @param height the height in points, or -1 (SWT.DEFAULT) for the default font's height
     * @param style SWT.NORMAL, SWT.BOLD and/or SWT.ITALIC
     */
    public static Font getFont(String name, int height, int style) {
        if (height == SWT.DEFAULT) {
            // The height comes from the first FontData of the dialog font.
            height = getDefaultFont().getFontData()[0].getHeight();
        }
        // For example "Arial-10-1" for bold Arial 10. Equal name, height and style share one
        // registry font.
        String fontId = name + '-' + height + '-' + style;
        FontRegistry fontRegistry = JFaceResources.getFontRegistry();
        // The font is registered only on first request; later calls reuse the same entry.
        if (!fontRegistry.hasValueFor(fontId)) {
            fontRegistry.put(fontId, new FontData[] { new FontData(name, height, style) });
        }
        return fontRegistry.get(fontId);
    }

    public static Font getFont(String name, int height, boolean bold, boolean italic) {
        return getFont(name, height, (bold ? SWT.BOLD : SWT.NORMAL) | (italic ? SWT.ITALIC : SWT.NORMAL));
    }

    /**
     * @return the font with the given font's name; -1 (SWT.DEFAULT) keeps its height or style.
     */
    public static Font getFont(Font font, int height, int style) {
        // Only the first FontData's name, height and style are read.
        FontData data = font.getFontData()[0];
        return getFont(data.getName(), height == SWT.DEFAULT ? data.getHeight() : height,
                style == SWT.DEFAULT ? data.getStyle() : style);
    }
}
