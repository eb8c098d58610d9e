/*
 * Builds a FlashComposite and initializes it, turning any failure into a FlashProviderException; a
 * composite that fails is disposed before the exception is thrown, so callers get either a ready
 * player or nothing.
 */
package com.torvevia.crystalreports.platformext.flash;

import com.torvevia.crystalreports.designer.uibase.flashprovider.FlashProviderException;
import com.torvevia.crystalreports.designer.uibase.flashprovider.IFlashPlayer;
import com.torvevia.crystalreports.designer.uibase.flashprovider.IFlashPlayerFactory;

import org.eclipse.swt.widgets.Composite;

public class WindowsFlashPlayerFactory implements IFlashPlayerFactory
{
    public IFlashPlayer createFlashPlayer(Composite parent, int style) throws FlashProviderException
    {
        FlashComposite composite = new FlashComposite(parent, style);
        FlashProviderException ex = null;

        try
        {
            composite.initialize();
        }
        catch (FlashProviderException fpe)
        {
            ex = fpe;
        }
        catch (Throwable t)
        {
            // Wrapping other throwables keeps the method's single declared exception type.
            ex = new FlashProviderException(t);
        }

        if (ex != null)
        {
            composite.dispose();
            throw ex;
        }

        return composite;
    }
}
