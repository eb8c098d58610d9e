package com.torvevia.crystalreports.rcputilities.status;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Simple Status line that can:
 * <p>
 * <ul>
 * <li>Display one label and one icon.
 * </ul>
 */
public class SimpleStatusLine extends AbstractStatusLine 
{
    /** 
     * The warning image to be shown besides the message for informational warnings.
     * 
     * @see ISharedImages#IMG_OBJS_WARN_TSK for the image being used.
     */
    private static final Image WARNING_ICON = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);

    /** The error image to be shown besides the message for errors.
     * 
     * @see ISharedImages#IMG_OBJS_ERROR_TSK for the image being used.
     */
    private static final Image ERROR_ICON = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);

    /** The informational warning data image to be shown besides the message.
     * 
     * @see ISharedImages#IMG_OBJS_INFO_TSK for the image being used.
     */
    private static final Image INFO_ICON = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);

    /**
     * Constructor.
     * @param parent the status line parent composite. 
     */
    public SimpleStatusLine(Composite parent) 
    {
        super(parent,SWT.NONE);
        // FillLayout makes the inner composite fill this line.
        this.setLayout(new FillLayout());
        this.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Updates the status line based on the provided status.
     * @param status the status that will determine the image and text to be displayed. 
     * If <code>null</code> we default to an empty text and no image.
     */
    public void updateStatus(IStatus status) 
    {        
        // The text is black by default and turns red only for errors.
        Color foregroundColor = ColorConstants.black;
        if(status  == null) 
        {
            this.updateMessageLabel("",null,foregroundColor); //$NON-NLS-1$
            this.layout();
            return;
        }
        
        Image image = null;

        // Other severities, such as OK or CANCEL, show no image and black text.
        switch(status.getSeverity()) 
        {
            case IStatus.INFO:
            {
                image = INFO_ICON;
            }break;

            case IStatus.WARNING:
            {
                image = WARNING_ICON;
            }break;

            case IStatus.ERROR:
            {
                image = ERROR_ICON;
                foregroundColor = ColorConstants.red;
            }break;
        }

        this.updateMessageLabel(status.getMessage(), image,foregroundColor);
        this.layout();
    }    

    /**
     * @see org.eclipse.swt.widgets.Composite#computeSize(int, int, boolean)
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) 
    {
        // The width hint is passed through, so the status text does not widen the line beyond the
        // proposed width.
        return super.computeSize(this.getPreferredWidth(wHint), hHint, changed);
    }

    /**
     * Method that should be overriden so that we do not compute the
     * size of the text area based on the status string.
     * In fact, the text of the status line does not fill the width
     * of the status line.
     */
    public int getPreferredWidth(int proposedWidth)
    {
        // Returns the proposed width unchanged. Subclasses override this to impose their own
        // width.
        return proposedWidth;
    }
}
