package com.torvevia.crystalreports.swtutilities;

import java.util.Arrays;
import java.util.TreeSet;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The names of the fonts installed on this machine.
 */
public final class FontProvider
{
    private FontProvider()
    {
    }

    /**
     * @return the face names of the scalable and bitmap fonts, each once, sorted without regard to
     *         case
     */
    public static String[] getFontNames()
    {
        // Case-insensitive, so names differing only in case are kept once, in the first spelling
        // seen.
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Display display = Display.getDefault();
        // Scalable fonts are read first, so their spelling wins over a bitmap font of the same
        // name.
        for (boolean scalable : new boolean[] {true, false})
        {
            for (FontData data : display.getFontList(null, scalable))
            {
                // Fonts without a name are skipped.
                if (data.getName() != null && data.getName().length() > 0)
                {
                    names.add(data.getName());
                }
            }
        }
        String[] result = names.toArray(new String[names.size()]);
        Arrays.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
    }
}
