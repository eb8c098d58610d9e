package com.torvevia.crystalreports.platformext.flash;

import com.torvevia.crystalreports.designer.uibase.flashprovider.FlashProviderException;
import com.torvevia.crystalreports.designer.uibase.flashprovider.IFlashPlayer;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.platformext.ole.OleObject;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

class FlashComposite extends Composite implements IFlashPlayer
{
    // variables
    private OleControlSite oleControlSite;
    private OleObject flashObject;
    private FocusListener focusListener;
    private boolean disableOnLoseFocus = false;

    /**
     * Constructor
     *
     * @param parent the parent composite of this FlashComposite
     * @param style the style of the flash control.
     */
    public FlashComposite(Composite parent, int style)
    {
        // NO_BACKGROUND avoids erasing the area before the OLE control paints it.
        super(parent, style | SWT.NO_BACKGROUND);
    }

    void initialize() throws FlashProviderException
    {
        // layout and ole frame
        setLayout(new FillLayout());
        // The frame is the required host for the OLE control site created below.
        OleFrame oleFrame = new OleFrame(this, SWT.NONE);

        focusListener = null;

        try
        {
            // shockwave ole control
            oleControlSite = new OleControlSite(oleFrame, SWT.NONE, "ShockwaveFlash.ShockwaveFlash");  //$NON-NLS-1$
        }
        catch(SWTException ex)
        {
            throw new FlashProviderException(UIBaseResources.Flash_Error, ex);
        }

        // Only disables the player on focus loss after enableTemporaryUserInput has been called at
        // least once.
        focusListener = new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                if (disableOnLoseFocus)
                {
                    setEnabled(false);
                }
            }
        };

        oleControlSite.addFocusListener(focusListener);

        // shockwave object
        OleAutomation oleAutomation = new OleAutomation(oleControlSite);
        // Every property and method call on the player goes through this wrapper, so getVersion
        // must come after it.
        flashObject = new OleObject(oleAutomation);

        // query the player version
        int version = getVersion();

        // Require Flash version 9 or later.
        if(version < (9 << 16))
        {
            throw new FlashProviderException(UIBaseResources.Flash_Error);
        }

        // we have a valid version but still won't be able to display if we
        // do not activate in place.
        int activated = oleControlSite.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);

        // Without in-place activation the control cannot display, so initialization fails rather
        // than showing a blank area.
        if(activated != OLE.S_OK)
        {
            throw new FlashProviderException(UIBaseResources.Flash_ActivateError);
        }
    }

    private int getVersion() throws FlashProviderException
    {
        Variant v = flashObject.invoke(FlashDispatchID.DISPID_FLASHVERSION);

        if(v == null)
        {
            throw new FlashProviderException(UIBaseResources.Flash_Error);
        }

        // The major version is in the high word, as the check in initialize() expects.
        return v.getInt();
    }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.flashprovider.IFlashPlayer#enableTemporaryUserInput
     */
    public void enableTemporaryUserInput(boolean enabled)
    {
     // From here on the flag is never reset, so every later focus loss disables the control,
     // whatever value is passed in.
     disableOnLoseFocus = true;

     setEnabled(enabled);
    }

    /**
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    public void dispose()
    {
        // Both fields can still be null when initialize() threw partway, since the factory
        // disposes of a half-built composite.
        if (oleControlSite != null)
        {
            oleControlSite.deactivateInPlaceClient();
        }

        if (flashObject != null)
        {
            flashObject.dispose();
        }
        super.dispose();
    }

    /**
     * Escapes '%' and '&' so the string can be used inside a FlashVars string.
     *
     * @param string The string to encode.
     * @return  encodedString, The Url Encoded String.
     */
    private static String URLEncodeFlashVarString(String string)
    {
        String encodedString = string;
        // '%' must be escaped before '&'; the other order would turn "%26" into "%2526". For
        // example, "a&b%" becomes "a%26b%25".
        encodedString = encodedString.replace("%", "%25"); // %
        encodedString = encodedString.replace("&", "%26"); // Ampersand

        return encodedString;
    }

    /**
     * Sets flash defaults.
     *
     * @param varMap A map of variable/values to load into this file.
     */
    public void setFlashVars(Map<String, String> varMap)
    {
    	StringBuilder varString = new StringBuilder();
        String strVar, strValue;
        for(Map.Entry<String, String> pair : varMap.entrySet())
        {
            strVar = URLEncodeFlashVarString(pair.getKey());
            strValue = URLEncodeFlashVarString(pair.getValue());

            // Each pair is followed by '&', so the string ends with a trailing separator; an empty
            // map gives "".
            varString.append(strVar + '=' + strValue + '&');
        }

        // The variable string is passed as a Variant and the conversion is left to OLE.
        flashObject.setProperty(FlashDispatchID.DISPID_FLASHVARS, new Variant(varString.toString()));
    }

    /**
     * Loads the file into the player.
     *
     * @param url The url of the file to use as a string.
     */
    public void loadFile(String url)
    {
        // The first argument, 0, is the layer the movie is loaded into.
        flashObject.invokeNoReply(FlashDispatchID.DISPID_LOADMOVIE, new Variant(0), new Variant(url));
    }
}
