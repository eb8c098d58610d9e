package com.dranetor.Utilities;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

/***
 * An instance of this object represents a strip of images as a collection
 * of individual images. Condition is imposed that all pieces making up the
 * image strip are of same size.
 */

public class ImageStrip extends ManageImage {
    /**
     * The number of pieces used when the caller gives no count.
     */
    private static final int DEFAULT_COUNT = 6;
    
    Vector pieces;  // list of (count) images (pieces),
        int count;  // (count) holds the actual number of pieces being used
    
    
    public ImageStrip(Applet stub, String filename) {
        super(stub, filename);
        initPieces(image_, DEFAULT_COUNT);
    }

    public ImageStrip(Applet stub, String filename, int count) {
        super(stub, filename);
        initPieces(image_, count);
	}
    
     public ImageStrip(Image img) {
         super(img);
         initPieces(img, DEFAULT_COUNT);
     }
     
     public ImageStrip(Image img, int count) {
         super(img);
         initPieces(img, count);
     }
     
     private void initPieces(Image img, int cnt) {
         count = cnt;
         pieces = new Vector();
         // A count of zero or less throws. A count of one uses the whole image as its only piece.
         if (count > 1)
            splitImage(count);
         else if (count == 1)
            pieces.addElement(image_);
         else
            throw new IndexOutOfBoundsException("Number of resources " +
                                                "must be greater than or equal " +
                                                "to one.");
     }
    
    /**** <Code to extract components from an image> ****/
    
    /***
     * This method returns a handle to the specified image piece.
     */
    public Image getResource(int pieceType) {
        // A negative index is not caught here; the Vector lookup throws instead.
        if (pieces.size() > pieceType)
            return (Image) pieces.elementAt(pieceType);
        else 
            throw new IndexOutOfBoundsException("Index exceeds number " +
                                                "of resources in image.");
    }
    public int getWidth() {
        if (image_ != null)
		    return super.getWidth() / count;
        else
            return -1;
    }
    
    public int getHeight() { return super.getHeight(); }


    /***
     * Splits the input image into (number) equal-width parts 
     * and adds them to pieces.
     */
    private void splitImage(int number) {
        Image img = getImage();
        int imageWidth = img.getWidth(this);
        int imageHeight = img.getHeight(this);
        Image piece;	// current component of strip being extracted
        CropImageFilter filter;
        for (int i = 0; i < number; i++) {
            // Each piece is imageWidth / number wide, using integer division, so any leftover
            // pixels on the right edge are dropped. The width and height must already be known;
            // getWidth with an observer returns -1 while loading.
            filter = new CropImageFilter(imageWidth / number * i, 0,
                                         imageWidth / number,
                                         imageHeight );
            piece = createImage(new FilteredImageSource(img.getSource(),
                                                               filter));
            prepareImage(piece, this);
            pieces.addElement(piece);
            getImage();
        }
    }
}
