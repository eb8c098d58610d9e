/*
 * Installs a colour scheme generator on the UI thread. The generator starts from the default
 * dynamic scheme and then derives several secondary area colours from the scheme's selected-item
 * colour. startup() only queues this work, and the generator itself runs whenever the scheme calls
 * populateSchemeRGB.
 */
package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.uibase.IDesignerStartup;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class DesignerStartup implements IDesignerStartup
{
    /**
     * asyncExec returns at once, so the generator is set some time after startup() returns, on the
     * display's thread.
     */
    public void startup()
    {
        // Schedule the colour scheme setup on the UI thread
        Display.getDefault().asyncExec(new Runnable()
        {
            /**
             * Set the global color scheme
             */
            public void run()
            {
                ColorScheme.getCurrent().setSchemeGenerator(new ColorScheme.DynamicSchemeGenerator()
                {
                    @Override
                    public void populateSchemeRGB(ColorScheme scheme)
                    {
                        // The defaults must be filled first, because the lines below read
                        // secondaryArea1, secondaryArea3 and selectedItems.
                        super.populateSchemeRGB(scheme);

                        //Alter our scheme so that needed colours are derived from the current environment
                        scheme.secondaryArea4 = new RGB(scheme.secondaryArea1.red, scheme.secondaryArea1.green, scheme.secondaryArea1.blue);
                        // Areas 4 and 5 take copies of areas 1 and 3 before those two are
                        // overwritten below; reversing the order would copy the derived values
                        // instead.
                        scheme.secondaryArea5 = new RGB(scheme.secondaryArea3.red, scheme.secondaryArea3.green, scheme.secondaryArea3.blue);

                        double[] hsl = RgbHelper.rgbToHsl2(scheme.selectedItems);
                        scheme.secondaryArea1 = RgbHelper.makeTransparentOverWhite(scheme.selectedItems, 0.4);

                        //check if highContrast is true. If it is, don't calculate all the other colors.
                        if (Display.getCurrent().getHighContrast())
                        {
                            scheme.secondaryArea2 = Colors.ListBackground.getRGB();
                            scheme.secondaryArea3 = Colors.ListBackground.getRGB();
                        }
                        else
                        {
                            // The first hsl component is kept, and the second is scaled by 0.65
                            // here and by 0.40 below; for example, 0.8 becomes 0.52 and 0.32.
                            scheme.secondaryArea2 = RgbHelper.hslToRgb2(hsl[0], hsl[1] * 0.65, 0.73);
                            scheme.secondaryArea3 = RgbHelper.hslToRgb2(hsl[0], hsl[1] * 0.40, 0.96);
                        }
                    }
                });

            }
        });
    }
}
