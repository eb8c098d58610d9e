/*
 * Exposes a report's paper size, paper orientation, custom paper width and height, and four page
 * margins as bridged properties of a designer element. addProperties puts one BridgedPropertyValue
 * per setting into a bag, and each one pairs a property identifier with a shared static bridge.
 * Bridges built on PrintOptionsBridge read the main report's print options and write by changing a
 * clone, which they hand to the print output controller. Bridges built on PaperCustomSizeBridge
 * derive the total paper size from content size plus margins and write it back as a user paper
 * size. Paper size and orientation travel as indexes into the parallel arrays of PaperSizes and
 * PaperOrientations, and the margin and custom size validators bound each other through
 * MIN_PAGE_SIZE.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.document.IPageMargins;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.PaperOrientation;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PrintOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Dimension;

/**
 * This class implements all the bridged properties for modifying the print options of a report.
 */
public class PrintSettings
{
   /**
    * Adds all the special print setting <code>CorePropertyValues</code>s to a bag.
    */
   static void addProperties(IElement element, CorePropertyBag results)
   {
      // Each setting gets its own BridgedPropertyValue tied to the element passed in, but the
      // bridges are static fields, so one bridge instance serves every element.
      results.put(new BridgedPropertyValue(PropertyIdentifier.paperSize, paperSizeBridge, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.paperHeight, paperCustomHeight, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.paperWidth, paperCustomWidth, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.paperOrientation, paperOrientationBridge, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.pageMarginBottom, pageMarginBottomBridge, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.pageMarginTop, pageMarginTopBridge, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.pageMarginLeft, pageMarginLeftBridge, element));
      results.put(new BridgedPropertyValue(PropertyIdentifier.pageMarginRight, pageMarginRightBridge, element));
   }

   /**
    * Maps the paper size property to an index into PaperSizes.values in both directions, so the
    * value callers see is an int position rather than a PaperSize.
    */
   private static final IPropertyBridge paperSizeBridge = new PrintOptionsBridge()
         {
            protected void setPropHelper(IPrintOptions options, Object value)
            {
               // the value is an index into PaperSizes.values
               assert value instanceof Integer;
               // An index outside PaperSizes.values throws ArrayIndexOutOfBoundsException. With
               // assertions off, a non-Integer value fails the cast with ClassCastException. Index
               // 0 selects PaperSize.user.
               options.setPaperSize(PaperSizes.values[((Integer) value).intValue()]);
            }

            protected Object getPropHelper(IPrintOptions options)
            {
               // Converts the stored PaperSize back to its position by a linear search; a size
               // missing from the table comes back as 0.
               return PrintSettings.getPaperSize(options.getPaperSize());
            }
         };

   /**
    * Uses the same index scheme as the paper size bridge, with the two-entry PaperOrientations
    * table: 0 is portrait and 1 is landscape.
    */
   private static final IPropertyBridge paperOrientationBridge = new PrintOptionsBridge()
         {
            protected void setPropHelper(IPrintOptions options, Object value)
            {
               // the value is an index into PaperOrientations.values
               assert value instanceof Integer;
               // Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
               options.setPaperOrientation(PaperOrientations.values[((Integer) value).intValue()]);
            }

            protected Object getPropHelper(IPrintOptions options)
            {
               return PrintSettings.getPaperOrientation(options.getPaperOrientation());
            }
         };

   /**
    * Reads and writes the left value of IPageMargins on the main report's print options, and
    * validates a new value against the current page width and right margin.
    */
   private static final IPropertyBridge pageMarginLeftBridge = new PrintOptionsBridge()
         {
            protected void setPropHelper(IPrintOptions options, Object value)
            {
               assert value instanceof Integer;
               // Runs on the clone made by PrintOptionsBridge.set, so the live margins change only
               // when the controller applies that clone.
               options.getPageMargins().setLeft(((Integer) value).intValue());
            }

            protected Object getPropHelper(IPrintOptions options)
            {
               // The int is autoboxed to an Integer, which matches the Integer the setter expects.
               return options.getPageMargins().getLeft();
            }

            /**
             * Ensure that the new left margin is valid.
             * 
             * <p>
             * Validation: <code>0<=i<=(page_width-right_margin-MIN_PAGE_SIZE)</code>
             * </p>
             * @example <pre>
             * <code>page_width = 216mm, right_margin = 12mm, new_margin = 20mm</code>
             *  Result "ok"
             * </pre>
             * @example <pre>
             * <code>left_margin = 240mm, page_width = 216mm, new_margin = 0mm</code>
             *  Result "ok"
             * </pre>
             */
            public ResourceMessage isValid(Object newLeftMarginPixels)
            {
               // Reads the live options, not a clone, so the bound reflects the margins in effect
               // before this change.
               IPrintOptions printOptions = getPrintOptions();
               // Rebuilds the total page width from the content width plus both current margins;
               // with content width 11000, left 1440 and right 1440 the total is 13880.
               int horizontalLength = printOptions.getContentWidth() +
                     printOptions.getPageMargins().getLeft() + printOptions.getPageMargins().getRight();

               // check if new margin is valid
               int leftMarginMax;
               // A page narrower than MIN_PAGE_SIZE gets a fixed maximum of 0 instead of a
               // computed one.
               if (horizontalLength < MIN_PAGE_SIZE)
               {
                  leftMarginMax = 0;
               }
               else
               {
                  // The largest allowed left margin is what remains after the right margin and the
                  // minimum content width: 13880 - 1440 - 180 = 12260. The current left margin is
                  // not subtracted because the new value replaces it.
                  leftMarginMax = horizontalLength - printOptions.getPageMargins().getRight() - MIN_PAGE_SIZE;
               }
               // The lower bound is 0, and the flags are true for both bounds and false for the
               // last argument, as in all four margin validators.
               return PropertyValidator.isBetween(newLeftMarginPixels, 0, true, leftMarginMax, true, false);
            }
         };

   /**
    * Mirrors the left margin bridge, with the roles of the two margins swapped.
    */
   private static final IPropertyBridge pageMarginRightBridge = new PrintOptionsBridge()
         {
            protected void setPropHelper(IPrintOptions options, Object value)
            {
               assert value instanceof Integer;
               options.getPageMargins().setRight(((Integer) value).intValue());
            }

            protected Object getPropHelper(IPrintOptions options)
            {
               return options.getPageMargins().getRight();
            }

            /**
             * Ensure that the new right margin is valid
             * 
             * validation: 0<=X<=(width-MIN_PAGE_SIZE-left_margin)
             * For Example:
             * 1> page_width=216, left_margin=12mm, new_margin=20mm Result "ok"
             * 2> right_margin=240mm, scaled_page_width=216, new_margin=0mm Result "ok"
             */
            public ResourceMessage isValid(Object newRightMarginPixels)
            {
               IPrintOptions printOptions = getPrintOptions();
               int horizontalLength = printOptions.getContentWidth() +
                     printOptions.getPageMargins().getLeft() + printOptions.getPageMargins().getRight();

               // check if new margin is valid
               int rightMarginMax;
               if (horizontalLength < MIN_PAGE_SIZE)
               {
                  rightMarginMax = 0;
               }
               else
               {
                  // Mirrors the left margin bound: with a total width of 13880 and a left margin
                  // of 2000, the largest right margin is 13880 - 2000 - 180 = 11700.
                  rightMarginMax = horizontalLength - printOptions.getPageMargins().getLeft() - MIN_PAGE_SIZE;
               }
               return PropertyValidator.isBetween(newRightMarginPixels, 0, true, rightMarginMax, true, false);
            }
         };

   /**
    * Validates on the vertical axis, using the content height and the bottom margin.
    */
   private static final IPropertyBridge pageMarginTopBridge = new PrintOptionsBridge()
         {
            protected void setPropHelper(IPrintOptions options, Object value)
            {
               assert value instanceof Integer;
               options.getPageMargins().setTop(((Integer) value).intValue());

            }

            protected Object getPropHelper(IPrintOptions options)
            {
               return options.getPageMargins().getTop();
            }

            public ResourceMessage isValid(Object newTopMargin)
            {
               IPrintOptions printOptions = getPrintOptions();
               // Total page height is the content height plus both current margins, for example
               // 14000 + 1000 + 1000 = 16000.
               int verticalLength = printOptions.getContentHeight() + printOptions.getPageMargins().getTop() +
                     printOptions.getPageMargins().getBottom();
               // check if new margin is valid
               int topMarginMax;
               if (verticalLength < MIN_PAGE_SIZE)
               {
                  topMarginMax = 0;
               }
               else
               {
                  // Continuing that example, the top margin may be at most 16000 - 1000 - 180 =
                  // 14820.
                  topMarginMax = verticalLength - printOptions.getPageMargins().getBottom() - MIN_PAGE_SIZE;
               }
               return PropertyValidator.isBetween(newTopMargin, 0, true, topMarginMax, true, false);
            }
         };

   /**
    * Vertical mirror of the top margin bridge.
    */
   private static final IPropertyBridge pageMarginBottomBridge = new PrintOptionsBridge()
         {
            protected void setPropHelper(IPrintOptions options, Object value)
            {
               assert value instanceof Integer;
               options.getPageMargins().setBottom(((Integer) value).intValue());
            }

            protected Object getPropHelper(IPrintOptions options)
            {
               return options.getPageMargins().getBottom();
            }

            public ResourceMessage isValid(Object newBottomMargin)
            {
               IPrintOptions printOptions = getPrintOptions();
               int verticalLength = printOptions.getContentHeight() + printOptions.getPageMargins().getTop() +
                     printOptions.getPageMargins().getBottom();
               // check if new margin is valid
               int bottomMarginMax;
               if (verticalLength < MIN_PAGE_SIZE)
               {
                  bottomMarginMax = 0;
               }
               else
               {
                  // Subtracts the current top margin, not the bottom one, because the bottom value
                  // is the one being replaced.
                  bottomMarginMax = verticalLength - printOptions.getPageMargins().getTop() - MIN_PAGE_SIZE;
               }
               return PropertyValidator.isBetween(newBottomMargin, 0, true, bottomMarginMax, true, false);
            }
         };

   /**
    * Base for bridges whose value lives directly on IPrintOptions. Subclasses supply only how to
    * read and write their own field; this class fetches the options and routes writes through the
    * controller.
    */
   private abstract static class PrintOptionsBridge extends AbstractPropertyBridge
   {
      /**
       * @return The current print options of the main report.
       */
      protected IPrintOptions getPrintOptions()
      {
         // Print options are always taken from the main document, reached through the element's
         // document.
         MainReportDocument document = getElement().getDocument().getMainDocument();
         return document.getPrintOptions();
      }

      protected abstract Object getPropHelper(IPrintOptions options);

      /**
       * Returns the relevent print setting value.
       */
      protected Object get()
      {
         // Template step: the subclass picks its field out of the current options.
         return getPropHelper(getPrintOptions());
      }

      protected abstract void setPropHelper(IPrintOptions options, Object newValue);

      /**
       * Sets the relevent print setting value on a copy of the print options and
       * applies the copy through the print output controller.
       */
      protected void set(Object newValue) throws ReportSDKException
      {
         // The current options object is never written to here; only a copy is changed.
         IPrintOptions oldOptions = getPrintOptions();
         // The cast requires the options to be the concrete PrintOptions class. Otherwise a
         // ClassCastException is thrown before anything changes.
         IPrintOptions newOptions = (IPrintOptions) ((PrintOptions) oldOptions).clone(true);
         // The subclass writes its one field onto the copy, and every other setting carries over
         // from the old options.
         setPropHelper(newOptions, newValue);
         MainReportDocument document = getElement().getDocument().getMainDocument();
         // The change takes effect by applying the whole copy through the controller; a
         // ReportSDKException thrown by the controller propagates to the caller.
         document.getPrintOutputController().modifyPrintOptions(newOptions);
      }
   }

   /**
    * The value is the total page height (content plus top and bottom margins), not the content
    * height alone.
    */
   private static final IPropertyBridge paperCustomHeight = new PaperCustomSizeBridge()
         {
            protected void setPropHelper(Dimension customPaperSize, Object newHeight)
            {
               assert newHeight instanceof Integer;
               // Only the height of the working Dimension changes; the width keeps the value
               // computed from the current options.
               customPaperSize.height = ((Integer) newHeight).intValue();
            }

            protected Object getPropHelper(Dimension customPaperSize)
            {
               // getHeight returns a double, which is cast back to the int the Dimension was built
               // from.
               return new Integer((int) customPaperSize.getHeight());
            }

            public ResourceMessage isValid(Object obj)
            {
               //
               // Get the values of the top/bottom margins.
               // Values returned in twips.
               //
               IPageMargins pageMargins = getPageMargins();
               // The smallest acceptable height leaves MIN_PAGE_SIZE of content between the
               // margins: with top and bottom margins of 1440 the lower bound is 1440 + 1440 + 180
               // = 3060.
               int topBottomLength = pageMargins.getTop() + pageMargins.getBottom() + MIN_PAGE_SIZE;

               // The range runs from that lower bound to MAX_PAPERSIZE_IN_TWIPS, with all boolean
               // arguments false, unlike the margin validators.
               return PropertyValidator.isBetween(obj, topBottomLength, false, MAX_PAPERSIZE_IN_TWIPS, false, false);
            }
         };

   /**
    * The value is the total page width, content plus left and right margins.
    */
   private static final IPropertyBridge paperCustomWidth = new PaperCustomSizeBridge()
         {
            protected void setPropHelper(Dimension customPaperSize, Object newWidth)
            {
               assert newWidth instanceof Integer;
               customPaperSize.width = ((Integer)newWidth).intValue();
            }

            protected Object getPropHelper(Dimension customPaperSize)
            {
               return new Integer((int) customPaperSize.getWidth());
            }

            public ResourceMessage isValid(Object obj)
            {
               //
               // Get the values of the left/right margins.
               // Values returned in twips.
               //
               IPageMargins pageMargins = getPageMargins();
               // Width counterpart of the height bound: left and right margins of 1000 give a
               // lower bound of 2180.
               int leftRightLength = pageMargins.getLeft() + pageMargins.getRight() + MIN_PAGE_SIZE;

               return PropertyValidator.isBetween(obj, leftRightLength, false, MAX_PAPERSIZE_IN_TWIPS, false, false);
            }
         };

   /**
    * Base for the custom width and height bridges. The value is a Dimension of the full paper
    * size, computed from the print options rather than stored, and writes go out as a user paper
    * size.
    */
   private abstract static class PaperCustomSizeBridge extends AbstractPropertyBridge
   {
      /**
       * @return The current page margins of the main report.
       */
      protected IPageMargins getPageMargins()
      {
         // The validators use these margins to derive the lower size bound.
         return getElement().getDocument().getMainDocument().getPrintOptions()
               .getPageMargins();
      }

      /**
       * @return The current report paper size (content plus margins). Values are in Twips.
       */
      private Dimension getCustomPaperSize()
      {
         // The paper size is not read directly; it is rebuilt from content size and margins on
         // each call, so it follows whatever those currently are.
         IPrintOptions printOptions = getElement().getDocument().getMainDocument().getPrintOptions();

         // calculate the width of the document
         int customWidth = printOptions.getContentWidth() +
               printOptions.getPageMargins().getLeft() + printOptions.getPageMargins().getRight();

         // calculate the height of the document
         int customHeight = printOptions.getContentHeight() +
               printOptions.getPageMargins().getTop() + printOptions.getPageMargins().getBottom();

         // Example: content of 12000 by 16000 with margins of 1000 on every side gives a Dimension
         // of 14000 by 18000.
         return new Dimension(customWidth, customHeight);
      }

      protected abstract Object getPropHelper(Dimension customPaperSize);

      protected Object get()
      {
         // Each read builds a fresh Dimension, so subclasses may change it freely.
         return getPropHelper(getCustomPaperSize());
      }

      protected abstract void setPropHelper(Dimension customPaperSize, Object newHeight);

      /**
       * Sets the main report's custom paper size from the value passed in.
       * @see PrintOptionsBridge#set
       */
      protected void set(Object newBottomMargin) throws ReportSDKException
      {
         // Starts from the current size so that the dimension not being set keeps its present
         // value.
         Dimension newCustomSize = getCustomPaperSize();
         // The parameter named newBottomMargin carries the new width or height that the subclass
         // applies.
         setPropHelper(newCustomSize, newBottomMargin);
         MainReportDocument document = getElement().getDocument().getMainDocument();

         // The Dimension getters return doubles, which are cast to int for the controller call.
         int height = (int) newCustomSize.getHeight();
         int width = (int) newCustomSize.getWidth();
         
         // The argument order for modifyUserPaperSize depends on orientation: in portrait the
         // height goes first, and in any other orientation the width does.
         if( document.getPrintOptions().getPaperOrientation() == PaperOrientation.portrait )
         {
         	// Example: width 14000 and height 18000 in portrait lead to modifyUserPaperSize(18000,
         	// 14000).
         	document.getPrintOutputController().modifyUserPaperSize( height, width );
         }
         else
         {
         	// In landscape the same sizes lead to modifyUserPaperSize(14000, 18000).
         	document.getPrintOutputController().modifyUserPaperSize( width, height );
         }
      }
   }

   /**
    * This class encapsulates the relation between the PropertyValidator Java constant, and its resource string and client doc equivalents.
    */
   public static class PaperOrientations
   {
      /**
       * Display strings for the orientations. Position i here labels the orientation at position i
       * of values, and that position is the value the orientation bridge exchanges.
       */
      public static final String[] strings = 
         {
            CoreResources.core_property_print_options_paper_orientation_portrait,
            CoreResources.core_property_print_options_paper_orientation_landscape
         };

      /**
       * Must stay in step with strings, since both arrays are addressed by the same index.
       */
      public static final PaperOrientation[] values =
         {
            PaperOrientation.portrait, PaperOrientation.landscape
         };
   }

   /**
    * A java export style function for obtaining the paper orientation index from a PaperOrientation enum.
    * @param paperOrientation The paper orientation enum to find the index of.
    * @return The index into the PaperOrientations constant arrays of the passed in paper orientation.
    */
   private static int getPaperOrientation(PaperOrientation paperOrientation)
   {
      // Linear search comparing by reference; the position found becomes the property value.
      for (int i = 0; i < PaperOrientations.values.length; i++)
      {
         if (paperOrientation == PaperOrientations.values[i])
         {
            return i;
         }
      }

      // Fails when assertions are enabled and the orientation is not in the table; otherwise it
      // falls back to 0, which is portrait.
      assert false;
      return 0;
   }

   /**
    * This class encapsulates the relation between the PropertyValidator Java constant, and its resource string and client doc equivalents.
    */
   public static class PaperSizes
   {
      /**
       * Display strings parallel to values. The entry at each index labels the PaperSize at the
       * same index, and that index is the paper size property value.
       */
      public static final String[] strings =
         {
            CoreResources.core_paper_size_user, CoreResources.core_paper_size_paper10x14, CoreResources.core_paper_size_paper11x17, 
            CoreResources.core_paper_size_paperA3, CoreResources.core_paper_size_paperA4, CoreResources.core_paper_size_paperA4Small, 
            CoreResources.core_paper_size_paperA5, CoreResources.core_paper_size_paperB4, CoreResources.core_paper_size_paperB5, 
            CoreResources.core_paper_size_paperCSheet, CoreResources.core_paper_size_paperDSheet, 
            CoreResources.core_paper_size_paperEnvelope10, CoreResources.core_paper_size_paperEnvelope11, CoreResources.core_paper_size_paperEnvelope12, 
            CoreResources.core_paper_size_paperEnvelope14, CoreResources.core_paper_size_paperEnvelope9, 
            CoreResources.core_paper_size_paperEnvelopeB4, CoreResources.core_paper_size_paperEnvelopeB5, CoreResources.core_paper_size_paperEnvelopeB6, 
            CoreResources.core_paper_size_paperEnvelopeC3, CoreResources.core_paper_size_paperEnvelopeC4, CoreResources.core_paper_size_paperEnvelopeC5, 
            CoreResources.core_paper_size_paperEnvelopeC6, CoreResources.core_paper_size_paperEnvelopeC65, CoreResources.core_paper_size_paperEnvelopeDL, 
            CoreResources.core_paper_size_paperEnvelopeItaly, CoreResources.core_paper_size_paperEnvelopeMonarch, 
            CoreResources.core_paper_size_paperEnvelopePersonal, CoreResources.core_paper_size_paperEsheet, 
            CoreResources.core_paper_size_paperExecutive, CoreResources.core_paper_size_paperFanfoldLegalGerman, 
            CoreResources.core_paper_size_paperFanfoldStdGerman, CoreResources.core_paper_size_paperFanfoldUS, 
            CoreResources.core_paper_size_paperFolio, CoreResources.core_paper_size_paperLedger, CoreResources.core_paper_size_paperLegal, 
            CoreResources.core_paper_size_paperLetter, CoreResources.core_paper_size_paperLetterSmall, CoreResources.core_paper_size_paperNote, 
            CoreResources.core_paper_size_paperQuarto, CoreResources.core_paper_size_paperStatement, CoreResources.core_paper_size_paperTabloid
         };

      // NOTE: the order must match the strings array above.
      public static final PaperSize[] values =
         {
         PaperSize.user, PaperSize.paper10x14, PaperSize.paper11x17,
         PaperSize.paperA3, PaperSize.paperA4, PaperSize.paperA4Small,
         PaperSize.paperA5, PaperSize.paperB4, PaperSize.paperB5,
         PaperSize.paperCsheet, PaperSize.paperDsheet,
         PaperSize.paperEnvelope10, PaperSize.paperEnvelope11, PaperSize.paperEnvelope12,
         PaperSize.paperEnvelope14, PaperSize.paperEnvelope9,
         PaperSize.paperEnvelopeB4, PaperSize.paperEnvelopeB5, PaperSize.paperEnvelopeB6,
         PaperSize.paperEnvelopeC3, PaperSize.paperEnvelopeC4, PaperSize.paperEnvelopeC5,
         PaperSize.paperEnvelopeC6, PaperSize.paperEnvelopeC65, PaperSize.paperEnvelopeDL,
         PaperSize.paperEnvelopeItaly, PaperSize.paperEnvelopeMonarch,
         PaperSize.paperEnvelopePersonal, PaperSize.paperEsheet,
         PaperSize.paperExecutive, PaperSize.paperFanfoldLegalGerman,
         PaperSize.paperFanfoldStdGerman, PaperSize.paperFanfoldUS,
         PaperSize.paperFolio, PaperSize.paperLedger, PaperSize.paperLegal,
         PaperSize.paperLetter, PaperSize.paperLetterSmall, PaperSize.paperNote,
         PaperSize.paperQuarto, PaperSize.paperStatement, PaperSize.paperTabloid
         };
   }

   /**
    * A java export style function for obtaining the paper size index from the client doc PaperSize enum.
    * @param paperSize The client doc paper size enum to find the index of.
    * @return The index into the PaperSizes constants arrays of the client doc passed in paper size.
    */
   private static int getPaperSize(PaperSize paperSize)
   {
      // Linear search over the paper size table; the result is the index the paper size bridge
      // reports.
      for (int i = 0; i < PaperSizes.values.length; i++)
      {
         if (paperSize == PaperSizes.values[i])
         {
            return i;
         }
      }

      // An unknown size trips the assertion when assertions are enabled and otherwise maps to 0,
      // the user paper size.
      assert false;
      return 0;
   }

   private static final int MIN_PAGE_SIZE = 180;   // 1/8th inch in twips = 1440/8
   /**
    * Upper bound for validating custom paper width and height.
    */
   private static final int MAX_PAPERSIZE_IN_TWIPS = 185789;
}
