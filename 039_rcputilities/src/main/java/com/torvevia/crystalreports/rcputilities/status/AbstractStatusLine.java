package com.torvevia.crystalreports.rcputilities.status;

import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Base Composite for Status line.
 * <p>
 * The line is composed of an optional image and a label. 
 * </p>
 */
public abstract class AbstractStatusLine extends Composite 
{
    protected final Label messageLabel;
    protected final Label imageLabel;

    /**
     * Minimum height of the message label.
     */
    private final int minimumStatusHeight = 40;

    private Composite localComposite;

    /**
     * Protected constructor.
     * @param parent the parent of this statusline
     * @param style the status line style (SWT.NONE, SWT.WRAP ...)
     */
    protected AbstractStatusLine(Composite parent, int style) 
    {
        super(parent, style);

        localComposite = new Composite(this,SWT.NONE);
        // Two columns: the image on the left and the message on the right.
        GridLayout gl = GridLayoutHelper.noMargins().create();
        gl.numColumns = 2;
        localComposite.setLayout(gl);

        GridData data;

        // Create the Image Label
        {
            data = new GridData();
            // A small minimum width keeps the image column from collapsing to zero when no image
            // is set.
            data.minimumWidth = 5;
            data.verticalAlignment= SWT.TOP;
            imageLabel = new Label(localComposite,SWT.NONE);
            imageLabel.setLayoutData(data);
        }

        // Create the message Label
        {   

            data = new GridData();
            data.grabExcessHorizontalSpace = true;
            data.grabExcessVerticalSpace = true;
            data.minimumWidth = 5;
            // The message keeps at least 40 pixels of height, so wrapped text has room and the
            // line does not shrink for short messages.
            data.minimumHeight = minimumStatusHeight;
            data.verticalAlignment= SWT.TOP;
            // SWT.WRAP lets long messages wrap within the horizontal space the label grabs.
            messageLabel = new Label(localComposite,SWT.WRAP);
            messageLabel.setLayoutData(data);
        }
    }    

    /**
     * Update the text and image in this status line.
     * @param message the text to display
     * @param image the image to display
     * @param foregroundColor the text foreground color to apply
     */
    protected void updateMessageLabel(final String message,final Image image,final Color foregroundColor)
    {
        // check that message label is not disposed before doing anything else
        if ((this.messageLabel == null) || this.messageLabel.isDisposed()) 
        {
            return;
        }

        final Rectangle size = this.messageLabel.getBounds();


        this.messageLabel.setForeground(foregroundColor);
        // A null message is shown as empty text.
        this.messageLabel.setText(message == null ? "":message); //$NON-NLS-1$
        this.imageLabel.setForeground(foregroundColor);
        this.imageLabel.setImage(image);
        // Forces an immediate repaint of both labels before packing, so the new content appears
        // even while the UI thread stays busy.
        this.imageLabel.update(); 
        this.messageLabel.update();
        // Packing resizes the inner composite to fit the new text and image.
        this.localComposite.pack();        
    }

    /**
     * Return the current text displayed in this status line if any.
     * @return the current text displayed in this status line or "" if none;
     */
    protected String getMessageText()
    {
        return this.messageLabel != null ? this.messageLabel.getText() : ""; //$NON-NLS-1$
    }

    /**
     * Return the current image displayed in this status line if any.
     * @return the current image displayed in this status line or null if none;
     */
    protected Image getMessageImage()
    {
        return this.imageLabel != null ? this.imageLabel.getImage() : null;
    }
}
