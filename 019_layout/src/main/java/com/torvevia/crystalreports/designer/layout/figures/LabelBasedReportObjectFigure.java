package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class is used by the field and text object figures.
 * 
 * The resizing of the inner label text is delegated to this class.
 */
public class LabelBasedReportObjectFigure extends ReportObjectFigure {

   private Label label;
   private String displayName;

   /**
    * Constructor.
    * 
    * @param strDescription
    *           a description for this figure.
    * @param displayName
    *           a name to show up in the figure.
    */
   public LabelBasedReportObjectFigure(String strDescription, String displayName) {
      super(strDescription);
      this.displayName = displayName;

      // Set up the label.
      getLabel().setFocusTraversable(false);
      // The label is added to the pixel layer, the content figure.
      getContentFigure().add(getLabel());

      // Always left-align the label.
      getLabel().setLabelAlignment(PositionConstants.LEFT);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.torvevia.crystalreports.designer.reportviewlib.figures.IContentDelegateFigure#getContentFigure()
    */
   public final IFigure getContentFigure() {
      return getPixelLayer();
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
    */
   public void setBounds(Rectangle rect) {
      super.setBounds(rect);
      /*
       * Size the label to its preferred height and to at least the width of the given bounds,
       * comparing in the parent's coordinates.
       */
      VeryPreciseDimension d = new VeryPreciseDimension(getLabel().getPreferredSize());
      // Translated up two levels so the label's preferred width is compared with the bounds in the
      // same coordinates.
      getLabel().translateToParent(d);
      getLabel().getParent().translateToParent(d);
      // The width is at least the bounds' width; the height stays at the label's preferred height.
      d.preciseWidth = Math.max(d.width, rect.width);
      d.updateInts();
      getLabel().getParent().translateFromParent(d);
      getLabel().translateFromParent(d);
      getLabel().setSize(d);
   }

   /**
    * 
    * @return the inner label.
    */
   public final Label getLabel() {
      // Created lazily because this is reached from the superclass constructor before subclass
      // fields are set.
      if (label == null) {
         label = createLabel();
      }
      return label;
   }

   /**
    * @return the name to show up in the figure.
    */
   protected final String getDisplayName() {
      return displayName;
   }

   protected Label createLabel() {
      return new Label(getDisplayName());
   }
}
