/*
 * Supplies a picture element for the palette, built from a file the user picks when the tool is
 * prepared. prepare asks for a file name through PictureUtils and stores it, and reset clears it.
 * getNewObject builds one default picture for the editor's document on first use. It then keeps
 * returning that same instance until the file name changes, because every change of file name
 * drops the cached picture.
 */
package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.actions.PictureUtils;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IPictureElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Factory to create Pictures
 */
class PictureElementCreationFactory extends ElementCreationFactory
{
    private AbstractReportEditor parent;
    private String               filename;
    /**
     * Non-null only for the current file name, since setPictureFilename clears it on every change.
     */
    private IPictureElement      cachedPicture = null;

    
    /**
     * @param parent editor for this palette
     */
    public PictureElementCreationFactory(AbstractReportEditor parent)
    {
        super(null);
        
        assert parent != null;
        
        this.parent = parent;
    }
    
    
    /**
     * @param filename filename of picture
     */
    private void setPictureFilename(String filename)
    {
        this.filename = filename;
        cachedPicture = null;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Object getNewObject()
    {
        try
        {
            // This holds before prepare, after reset, or when the prompt gave a null name.
            if (filename == null)
            {
                return null;
            }
            
            if (cachedPicture == null)
            {
                // If creation throws, the cache stays null, so the next call tries again.
                cachedPicture = DesignElementFactory.createDefaultPicture(filename, parent.getDocument());
            }
            
            return cachedPicture;
        }
        catch (ReportSDKException e)
        {
            // The error is reported and null returned, which callers cannot tell apart from having
            // no file.
            ErrorService.handleError(e);
            return null;
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Class<IPictureElement> getObjectType()
    {
        return IPictureElement.class;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.picture;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void reset()
    {
        // Clears both the file name and the cached picture.
        setPictureFilename(null);
    }
    
    
    /**
     * Prompts user for file to use for picture
     * 
     * @return true on success. otherwise this palette item should become inactive
     */
    public boolean prepare()
    {
        String fileName = PictureUtils.getPictureFileName(parent.getSite().getShell());
        // Even the same name discards the cached picture, so each prepare leads to a freshly built
        // picture.
        setPictureFilename(fileName);
        
        // The result comes from the base class. The chosen name, even null, is not checked here.
        return super.prepare();
    }
}
