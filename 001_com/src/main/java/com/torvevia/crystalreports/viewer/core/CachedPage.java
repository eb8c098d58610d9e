/*
 * Parses a stream of tagged report records into an in-memory page model, then draws, measures,
 * searches and hit-tests that page. processRecord passes each ValueReader to parseRecord, which
 * maps the tag through EPRecord.createInstance to a nested EPRecord subclass and calls its parse.
 * Each parse reads its fields and registers the record on this CachedPage, either in a shared list
 * (containers, links, cell formats, border formats, fonts, page items) or in a current pointer
 * (drawer, page style, graphics record, selected container). Records therefore depend on arrival
 * order: a ReportObject needs an ActionHandler to have set the drawer, and line and paragraph
 * records need a page style whose last line already has a section. After a SectionObject arrives
 * it becomes the page content, and the public queries convert device coordinates to logical units,
 * delegate to it and convert results back; a null record source ends input and marks every section
 * visible and selected.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.HexString;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.Utilities.Environment;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import com.dranetor.Utilities.StringUtil;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import com.dranetor.Utilities.DrawString;
import com.dranetor.Utilities.FontFactory;
import java.lang.ref.WeakReference;
import com.dranetor.Utilities.ColorUtil;
import java.awt.Point;


public class CachedPage extends TotallerBase {

  /**
   * Reads a flag byte and a signed zoom percentage and hands both to the owning context; nothing
   * is kept on the record itself.
   */
  private static class DrawingStyleOp extends EPRecord {

        private DrawingStyleOp() {
            // empty
        }

    public boolean parse(ValueReader reader, CachedPage page) {
      page.setStateValue(ReportChannel.TICKET_1793);
      int flag;
      short zoomPercent;
      try {
        flag = reader.readUnsignedByte();
        zoomPercent = reader.readShort();
      } catch (IOException e) {
        return false;
      }
      // Only bit 0 decides caching, so a byte of 3 enables it while a byte of 2 does not.
      page.getContext().setCacheable((flag & 1) == 1);
      page.getContext().setZoomPercent(zoomPercent);
      return true;
    }


}

  private static class BitmapRecord extends EmbeddedImageRecord {
    private BitmapRecord() {
    }
}

  /**
   * Rectangle placed on the current section as an overlay, carrying a frame child, a cell format
   * and a border format that are looked up by index among records parsed earlier on this page.
   */
  private static class PageRegionRecord extends EPRecord {
    private int left;
    private int top;
    private int width;
    private int height;
    private NamedObjectRecord child;
    private CellFormat format;
    private BorderFormat border;

    private PageRegionRecord() {
    }

    public int getX() {
      return this.left;
    }

    public int getY() {
      return this.top;
    }

    public int getWidth() {
      return this.width;
    }

    public int getHeight() {
      return this.height;
    }

    public NamedObjectRecord getFrameRef() {
      return this.child;
    }

    public CellFormat getBoxRef() {
      return this.format;
    }

    public BorderFormat getBorderRef() {
      return this.border;
    }

    public boolean parse(ValueReader reader, CachedPage page) {
      try {
        this.left = reader.readCompactInt();
        this.top = reader.readCompactInt();
        // The stream stores right and bottom coordinates, and subtracting left and top gives the
        // size: 100, 200, 600, 500 yields width 500 and height 300.
        this.width = reader.readCompactInt() - this.left;
        this.height = reader.readCompactInt() - this.top;
        // Each index must refer to an entry an earlier record already added; elementAt throws
        // ArrayIndexOutOfBoundsException for a position past the end, and that exception is not an
        // IOException, so it is not caught by this block.
        this.child = page.getLastContainer().getChild(reader.readCompactShort());
        this.format = page.getCellFormat(reader.readCompactShort());
        this.border = page.getBorderFormat(reader.readCompactShort());
      } catch (IOException e) {
        return false;
      }

      // The overlay is registered only after every field was read, so a truncated record leaves
      // the last section's overlay list unchanged.
      page.getLastLink().addOverlay(this);
      return true;
    }
		private BorderFormat image;

		/**
		 * These overrides replace EPRecord's zero bounds, so isVisibleIn tests this region's own
		 * rectangle during the section's border and fill passes.
		 */
		public int getBoundsX() {
			return left;
		}

		public int getBoundsY() {
			return top;
		}

		public int getBoundsWidth() {
			return width;
		}

		public int getBoundsHeight() {
			return height;
		}
}

  /**
   * Opens a text box: its LineLayout becomes the page style, so following LineRecord,
   * TabStopRecord, TableRecord and element records fill it until a ReadTextBoxRecord claims the
   * box and clears both page pointers.
   */
  private static class PageHeaderRecord extends EPRecord {
    private NamedObjectRecord child;
    private LineLayout box = new LineLayout();
    private int index;

		private PageHeaderRecord() {
			box = new LineLayout();
		}

    public NamedObjectRecord getChild() {
      return this.child;
    }

    public LineLayout getBox() {
      return this.box;
    }

    public int getIndex() {
      return this.index;
    }

    /**
     * The child is required; a missing child fails the record, while a missing index is tolerated
     * and leaves the index at 0.
     */
    public boolean parse(ValueReader reader, CachedPage page) {
      page.setStateValue(ReportChannel.TICKET_2304);

      try {
        this.child = page.getLastContainer().getChild(reader.readCompactShort());

        // The index is optional in the record.
        try {
          this.index = reader.readCompactInt();
        } catch (IOException e) {
        }
      } catch (IOException e) {
        return false;
      }

      // The header is stored before the style because ReadTextBoxRecord later reads both the box
      // and the index through getHeaderRecord.
      page.setHeaderRecord(this);
      page.setPageStyle(this.box);
      return true;
    }
}

  /**
   * Graphic record whose extra step consumes one short after the name strings, before any child
   * record is read.
   */
  private static class PaddingRecord extends ReadGraphicRecord {        
        private PaddingRecord()
        {
        }

        void skipPayload(ValueReader reader, CachedPage page)
            throws IOException
        {
            reader.readShort();
        }


		/**
		 * Called from ReadGraphicRecord.parse after the two strings; the short is read and dropped
		 * so the reader is positioned at the child record.
		 */
		void readExtra(ValueReader record, CachedPage page)
				throws IOException {
			record.readShort();
		}
}

  /**
   * Takes over the NavigationHandler collected most recently so that one drawer entry draws its
   * rectangles and lines; the stored handler must not be null when draw, isSuppressed or
   * isVisibleIn are called.
   */
  private static class DelegatingRenderer extends ReportObject {
        private NavigationHandler delegate;

        private DelegatingRenderer() {
            super();
        }

        public boolean parse(ValueReader reader, CachedPage wrapper) {
            // Registers with the current ActionHandler like a ReportObject would, but reads no
            // bytes of its own.
            wrapper.getDrawer().addObject(this);
            this.delegate = wrapper.getGraphicsRecord();
            // Clearing the page pointer means any later RectangleObject or RectRecord needs a new
            // NavigationHandler before it, since both add themselves to the current one.
            wrapper.setGraphicsRecord(null);
            return true;
        }

        /**
         * drawPrimitives, not the handler's own draw, is used here; it picks lines or borders from
         * the section's LineObject flags.
         */
        public void draw(Graphics g, int x, int y, Rectangle clip) {
            this.delegate.drawPrimitives(g, x, y, clip);
        }

        public boolean isSuppressed() {
            return this.delegate.isSuppressed();
        }

        public boolean isVisibleIn(Graphics g, int x, int y, Rectangle clip) {
            return this.delegate.isVisibleIn(g, x, y, clip);
        }
}

  private static class SimpleGroupRecord extends GroupRecord {
  }

  /**
   * Tab stop position and alignment appended to the last line of the current page style;
   * LineRecord.computeOffset consults these stops when laying out tabbed paragraphs.
   */
  private static class TabStopRecord extends EPRecord {
    private int position;
    private int alignment;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;
    public static final int ALIGN_DECIMAL = 5;

    private TabStopRecord() {
    }

    public int getX() {
      return this.position;
    }

    /**
     * With autoRtL false, a stored 1 is returned as 3 and a stored 3 as 1, mirroring left and
     * right for right-to-left lines.
     */
    public int getAlignment(boolean autoRtL) {
      // Left and right alignment swap when the flag is off.
      if (!autoRtL) {
        if (this.alignment == 1) {
          return 3;
        }

        if (this.alignment == 3) {
          return 1;
        }
      }

      // Centre (2), decimal (5) and any other stored value are returned unchanged whatever the
      // direction.
      return this.alignment;
    }

    public boolean parse(ValueReader reader, CachedPage page) {
      // The target line is fetched before any bytes are read, so a page style with at least one
      // line must already be set; otherwise the lookup throws rather than returning false.
      LineRecord line = page.getPageStyle().lastLine();

      try {
        this.position = reader.readCompactInt();
        this.alignment = reader.readCompactShort();
      } catch (IOException e) {
        return false;
      }

      // Stops are kept in arrival order; computeOffset searches all of them for the nearest one,
      // so the order does not affect the result.
      line.addTabStop(this);
      return true;
    }

		public int getBoundsX()
			{
			return(position);
			}
}

  /**
   * Three spacing values attached to a page item; FieldObject.draw reads them through
   * HandlerTable.getReadInfoHandler as left indent, later-line indent and right spacing.
   */
  private static class ClipRecord extends EPRecord {
    private int left;
    private int bottom;
        private int depth;

        private ClipRecord() {
            super();
        }

        public int getLeft()
        {
            return width;
        }

        public int getBottom()
        {
            return height;
        }
        
        public int getDepth()
        {
            return depth;
        }
        
        public boolean parse(ValueReader reader, CachedPage page)
        {
            try
            {
                width = reader.readCompactInt();
                height = reader.readCompactInt();
                depth = reader.readCompactInt();
                try
                {
                    // The optional int overwrites the value read first; when the stream ends here
                    // the compact value stays and the page state value is not set.
                    width = reader.readInt();
                    page.setStateValue(ReportChannel.TICKET_2128);
                }
                catch (IOException exception) { }
            }
            catch (IOException exception)
            {
                return false;
            }
            // Attaches to the most recent HandlerTable, so one must have been parsed earlier on
            // this page.
            page.getLastPageItem().setReadInfoHandler(this);
            return true;
        }
        
        private int width;
        private int height;


        public int getWidth()
        {
            return width;
        }
        
        public int getHeight()
        {
            return height;
        }
}

  /**
   * Marker with no payload that fills the refresh slot of the latest HandlerTable.
   */
  private static class CommitRecord extends EPRecord {        
        private CommitRecord()
        {
        }

        public boolean parse(ValueReader reader, CachedPage page)
        {
            page.getLastPageItem().setRefreshHandler(this);
            return true;
        }


}

  /**
   * Inherits SectionEndHandler.parse, so it marks the last section visible and notifies observers.
   */
  private static class SpacerRecord extends SectionEndHandler {
    private SpacerRecord() {
    }
  }

  private static class GroupHeaderRecord extends EPRecord {
    private GroupHeaderRecord() {
    }
}

  private static class MarkerRecord extends EPRecord {
    private MarkerRecord() {
    }
}


	/*
	 * Hit-test results returned by the page objects.
	 */
	public static final int MODE_NONE = 0;
  public static final int MODE_FULL = 1;
  public static final int MODE_TEXT = 2;
  public static final int MODE_TABLE = 3;
  /**
   * KIND_BOX, KIND_LINE and FLAG_B continue the hit-test numbering; SectionObject.findHyperlinkAt
   * accepts only 5 and 6 as link hits.
   */
  public static final int KIND_BOX = 4;

    public static final int KIND_LINE = 0x5;
    public static final int FLAG_B = 0x6;
    /**
     * Owner passed on to the SectionObject, which reads its root indices during hit tests and
     * stores it in PageIdentifier and ReportNode results.
     */
    private Owner context;
  /**
   * Offset added to the page numbers stored in the section record to form absolute page numbers.
   */
  private int pageBase;
  /**
   * Only when true can isKnownFirstPage and isKnownLastPage pass on the section's first and last
   * page flags.
   */
  private boolean pageNumbersKnown;
  /**
   * Set by SectionObject.parse; while it is null every query returns its empty value, such as
   * null, 0, 1 or false.
   */
  private SectionObject content;
  /**
   * Set by PageSetupRecord; non-zero paper sizes in it override the size derived from the section.
   */
  private PageSetupRecord paperSize;
  /**
   * These lists fill in stream order as records parse; later records refer to entries by position,
   * so the order of addition is the index scheme.
   */
  private Vector containers = new Vector();
  private Vector links = new Vector();
  private Vector cellFormats = new Vector();
  private Vector pageItems = new Vector();
  private Vector entries = new Vector();
  private Vector borderFormats = new Vector();
  private Vector attachments = new Vector();
  /**
   * Current ActionHandler; ReportObject, FieldLabelRecord and DelegatingRenderer add themselves to
   * it, and ClearActionRecord or ClearFontRecord set it back to null.
   */
  private ActionHandler drawer;
  /**
   * Pending PageHeaderRecord waiting for a ReadTextBoxRecord to take its box and index.
   */
  private PageHeaderRecord headerRecord;
    /**
     * LineLayout that LineRecord appends lines to and that tab, table, paragraph and element
     * records reach through its last line; the record opening a text block sets it and closing
     * records clear it.
     */
    private LineLayout pageStyle;
    /**
     * Latest NavigationHandler; RectangleObject and RectRecord add themselves to it until a
     * DelegatingRenderer takes it over.
     */
    private NavigationHandler graphicsRecord;
  /**
   * Container chosen by PageNumberReader; image records parsed afterwards become its background
   * layers, and ClosePageHandler clears it.
   */
  private ContainerBase selectedContainer;
  /**
   * Latched by scanForPendingImages; nothing in this class resets it.
   */
  private boolean pendingImages;
  private Vector disposables = new Vector();
  static final boolean DEBUG = false;
  /**
   * Source of nextId; it starts at 0 for each page, so the first HyperlinkTextObject on a page
   * gets level 0.
   */
  private int idCounter = 0;

  /**
   * Only stores the arguments; the page has no content until a SectionObject record arrives
   * through processRecord.
   */
  public CachedPage(Viewer source, Context requestor, Owner context, ReportChannel cache,
      int pageBase, boolean pageNumbersKnown) {
    super("ReportPage", source, requestor, cache);
    this.context = context;
    this.pageBase = pageBase;
    this.pageNumbersKnown = pageNumbersKnown;
  }

  /**
   * Formats as <first page, content, layout, images>, where each flag is i when the matching
   * incomplete test holds, c when the page is complete, else ?; <3, c, c, i> is a complete page 3
   * still waiting for images.
   */
  public String toString() {
    return this.content == null ? "<?>"
        : new StringBuffer().append("<").append(getFirstPageNumber()).append(", ")
            .append(hasIncompleteContent() ? "i" : isComplete() ? "c" : "?")
            .append(", ").append(hasIncompleteLayout() ? "i" : isComplete() ? "c" : "?")
            .append(", ").append(hasPendingImages() ? "i" : isComplete() ? "c" : "?")
            .append(">").toString();
  }

  /**
   * Needs both the base class's started state and a parsed SectionObject; processRecord uses this
   * to decide whether a null source may finish the page.
   */
  public boolean isComplete() {
    return super.isStarted() && this.content != null;
  }

  /**
   * Position and clip arrive in device units and are converted to logical units before the section
   * draws itself.
   */
  public void paint(Graphics graphics, int x, int y, Rectangle clip) {
    if (this.content == null) {
      return;
    }
    this.content.draw(graphics, ScaleCalculator.toLogicalUnits(graphics, x),
        ScaleCalculator.toLogicalUnits(graphics, y),
        ScaleCalculator.toLogicalRectangle(graphics, clip));
  }

  /**
   * Number of columns, the section width divided by its column width; 0 without content.
   */
  public int getPageAttribute() {
    if (this.content == null) {
      return 0;
    }
    return this.content.getColumnCount();
  }

  /**
   * Draws one column of the section, passing scale on as the column index to
   * SectionObject.drawColumn.
   */
  public void drawScaled(Graphics graphics, int x, int y, int scale) {
    if (this.content == null) {
      return;
    }
    this.content.drawColumn(graphics, x, y, scale);
  }

  /**
   * Same size as getSize converted to device units; null when there is no content.
   */
  public Dimension getDeviceSize() {
    Dimension dimension = getSize();
    if (dimension == null) {
      return null;
    }
    return ScaleCalculator.toDeviceDimension(null, dimension);
  }

  public Dimension getSize() {
    if (this.content == null) {
      return null;
    }
    // Each dimension adds both margins to the body: left 720, width 10800 and right 720 give
    // 12240.
    return new Dimension(this.content.getLeft() + this.content.getBoundsWidth() + this.content.getRight(),
        this.content.getTop() + this.content.getBoundsHeight() + this.content.getBottom());
  }

  public Insets getDeviceMargins() {
    Insets insets = getMargins();
    if (insets == null) {
      return null;
    }
    return ScaleCalculator.toDeviceInsets(null, insets);
  }

  public Insets getMargins() {
    if (this.content == null) {
      return null;
    }
    // Insets take top, left, bottom, right, which is why the order differs from the getters' usual
    // left-first order.
    return new Insets(this.content.getTop(), this.content.getLeft(), this.content.getBottom(),
        this.content.getRight());
  }

  /**
   * Portrait is assumed until a PageSetupRecord has been parsed.
   */
  public boolean isPortrait() {
    if (this.paperSize == null) {
      return true;
    }
    return !this.paperSize.isLandscape();
  }

  public int getDevicePageWidth() {
    return ScaleCalculator.toDeviceUnits(null, getPageWidth());
  }

  /**
   * A non-zero paper width from the page setup wins; otherwise margins plus one column width are
   * used, so a multi-column section reports the width of a single column page.
   */
  public int getPageWidth() {
    if (this.paperSize != null && this.paperSize.getPaperWidth() != 0) {
      return this.paperSize.getPaperWidth();
    }
    if (this.content == null) {
      return 0;
    }
    return this.content.getLeft() + this.content.getColumnWidth() + this.content.getRight();
  }

  public int getDevicePageHeight() {
    return ScaleCalculator.toDeviceUnits(null, getPageHeight());
  }

  /**
   * Same rule as getPageWidth on the vertical axis, using the section's column height.
   */
  public int getPageHeight() {
    if (this.paperSize != null && this.paperSize.getPaperHeight() != 0) {
      return this.paperSize.getPaperHeight();
    }
    if (this.content == null) {
      return 0;
    }
    return this.content.getTop() + this.content.getColumnHeight() + this.content.getBottom();
  }

  public Owner getContext() {
    return this.context;
  }

  public int getPageBase() {
    return this.pageBase;
  }

  public void setPageBase(int pageBase) {
    this.pageBase = pageBase;
  }

  /**
   * pageBase plus the section's start number; without content the start number is 1, so the result
   * is pageBase + 1.
   */
  public int getFirstPageNumber() {
    return this.pageBase + getStartPageNumber();
  }

  public int getLastPageNumber() {
    return this.pageBase + getEndPageNumber();
  }

  /**
   * Both the constructor flag and the section's first-page bit must be set.
   */
  public boolean isKnownFirstPage() {
    return this.pageNumbersKnown && isFirstPage();
  }

  public boolean isKnownLastPage() {
    return this.pageNumbersKnown && isLastPage();
  }

  /**
   * The section's four border bits double as page status flags: bit 0 incomplete layout, bit 1
   * incomplete content, bit 2 first page and bit 3 last page.
   */
  public boolean hasIncompleteLayout() {
    return this.content != null && this.content.hasLeftBorder();
  }

  public boolean hasIncompleteContent() {
    return this.content != null && this.content.hasTopBorder();
  }

  public int getStartPageNumber() {
    if (this.content == null) {
      return 1;
    }
    // The section's style field carries the start page number relative to pageBase.
    return this.content.getStyle();
  }

  public int getEndPageNumber() {
    if (this.content == null) {
      return 1;
    }
    // The section's border width field carries the end page number relative to pageBase.
    return this.content.getBorderWidth();
  }

  public boolean isFirstPage() {
    return this.content != null && this.content.hasRightBorder();
  }

  public boolean isLastPage() {
    return this.content != null && this.content.hasBottomBorder();
  }

  /**
   * Asks the section's ActionHandlers in order for the node's bounds and returns the first hit in
   * device units; with actionOnly set, only handlers whose layout flags equal 1 can match.
   */
  public Rectangle getElementBounds(ReportNode element, boolean actionOnly) {
    if (this.content == null) {
      return null;
    }
    Rectangle rectangle = this.content.findNode(element, actionOnly);
    if (rectangle == null) {
      return null;
    }
    return ScaleCalculator.toDeviceRectangle(null, rectangle);
  }

  /**
   * start selects which match to return, 0 for the first and 2 for the third; the array lets every
   * searched object count it down in turn.
   */
  public Rectangle findString(String text, int start) {
    if (this.content == null) {
      return null;
    }
    int[] position = new int[1];
    position[0] = start;
    Rectangle rectangle = this.content.findText(text, position);
    if (rectangle == null) {
      return null;
    }
    return ScaleCalculator.toDeviceRectangle(null, rectangle);
  }

  /**
   * id is a position in the section's ActionHandler list, and the rectangle is that handler's
   * bounds shifted by the section margins.
   */
  public Rectangle getItemBounds(int id) {
    if (this.content == null) {
      return null;
    }
    Rectangle rectangle = this.content.getBounds(id);
    if (rectangle == null) {
      return null;
    }
    return ScaleCalculator.toDeviceRectangle(null, rectangle);
  }

  /**
   * Returns the hit-test code from SectionObject.getCharOffset, such as MODE_TEXT (2) or KIND_LINE
   * (5), for a point given in device units.
   */
  public int getItemIdAt(int x, int y) {
    if (this.content == null) {
      return 0;
    }
    return this.content.getCharOffset(ScaleCalculator.toLogicalUnits(null, x),
        ScaleCalculator.toLogicalUnits(null, y));
  }

  /**
   * Returns a ReportNode built from a transparent handler's linked group when the point is inside
   * it and that group differs from the current root.
   */
  public ReportNode getElementAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.findObjectAt(ScaleCalculator.toLogicalUnits(null, x),
        ScaleCalculator.toLogicalUnits(null, y));
  }

  /**
   * Only objects whose hit test answers 5 or 6 produce a PageIdentifier.
   */
  public PageIdentifier getHotspotAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.findHyperlinkAt(ScaleCalculator.toLogicalUnits(null, x),
        ScaleCalculator.toLogicalUnits(null, y));
  }

  /**
   * Post-increment, so successive calls give 0, 1, 2; ids are unique only within this page.
   */
  int nextId() {
    return this.idCounter++;
  }

  /**
   * Only the first container contributes; qualifying FormulaRecord children are added under their
   * names, and a name already present keeps its earlier value.
   */
  public void collect(Hashtable bookmarks) {
    if (getContainerCount() > 0) {
      getContainer(0).collectBookmarks(bookmarks);
    }
  }

  /**
   * Returns the name of the topmost object at the point, which is its name override or its
   * section's text.
   */
  public String getTextAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.getTextAt(ScaleCalculator.toLogicalUnits(null, x),
        ScaleCalculator.toLogicalUnits(null, y));
  }

  /**
   * True when the topmost object at the point has a non-empty text override.
   */
  public boolean containsItemAt(int x, int y) {
    if (this.content == null) {
      return false;
    }
    return this.content.hasTooltipAt(ScaleCalculator.toLogicalUnits(null, x),
        ScaleCalculator.toLogicalUnits(null, y));
  }

  /**
   * Returns the text override of the topmost object at the point, which may be null.
   */
  public String getInfoAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.getNameAt(ScaleCalculator.toLogicalUnits(null, x),
        ScaleCalculator.toLogicalUnits(null, y));
  }

  public void setContent(SectionObject content) {
    this.content = content;
  }

  public void setPaperSize(PageSetupRecord paperSize) {
    this.paperSize = paperSize;
  }

  public void addContainer(ContainerBase container) {
    this.containers.addElement(container);
  }

  /**
   * lastElement throws NoSuchElementException on an empty list, so records calling this need a
   * container parsed before them.
   */
  public ContainerBase getLastContainer() {
    return (ContainerBase) this.containers.lastElement();
  }

  public int getContainerCount() {
    return this.containers.size();
  }

  public ContainerBase getContainer(int index) {
    return (ContainerBase) this.containers.elementAt(index);
  }

  public void addLink(SectionContainer link) {
    this.links.addElement(link);
  }

  /**
   * Same rule for sections: a SectionContainer must have been parsed before any record that
   * attaches to the last link.
   */
  public SectionContainer getLastLink() {
    return (SectionContainer) this.links.lastElement();
  }

  public int getLinkCount() {
    return this.links.size();
  }

  public SectionContainer getLink(int index) {
    return (SectionContainer) this.links.elementAt(index);
  }

  public void addCellFormat(CellFormat format) {
    this.cellFormats.addElement(format);
  }

  public int getCellFormatCount() {
    return this.cellFormats.size();
  }

  /**
   * Indexes come straight from the stream; elementAt throws for a position past the end.
   */
  public CellFormat getCellFormat(int index) {
    return (CellFormat) this.cellFormats.elementAt(index);
  }

  public void addPageItem(HandlerTable item) {
    this.pageItems.addElement(item);
  }

  public int getPageItemCount() {
    return this.pageItems.size();
  }

  public HandlerTable getPageItem(int index) {
    return (HandlerTable) this.pageItems.elementAt(index);
  }

  /**
   * Marker records attach to the latest HandlerTable, so one must precede them.
   */
  public HandlerTable getLastPageItem() {
    return (HandlerTable) this.pageItems.lastElement();
  }

  public void addEntry(TextRecord entry) {
    this.entries.addElement(entry);
  }

  public int getEntryCount() {
    return this.entries.size();
  }

  public TextRecord getEntry(int index) {
    return (TextRecord) this.entries.elementAt(index);
  }

  public void addBorderFormat(BorderFormat format) {
    this.borderFormats.addElement(format);
  }

  public int getBorderFormatCount() {
    return this.borderFormats.size();
  }

  public BorderFormat getBorderFormat(int index) {
    return (BorderFormat) this.borderFormats.elementAt(index);
  }

  public void addAttachment(FontColourRecord attachment) {
    this.attachments.addElement(attachment);
  }

  public int getAttachmentCount() {
    return this.attachments.size();
  }

  public FontColourRecord getAttachment(int index) {
    return (FontColourRecord) this.attachments.elementAt(index);
  }

  public ActionHandler getDrawer() {
    return this.drawer;
  }

  public void setDrawer(ActionHandler drawer) {
    this.drawer = drawer;
  }

  public PageHeaderRecord getHeaderRecord() {
    return this.headerRecord;
  }

  public void setHeaderRecord(PageHeaderRecord headerRecord) {
    this.headerRecord = headerRecord;
  }

  public LineLayout getPageStyle() {
    return this.pageStyle;
  }

  public void setPageStyle(LineLayout pageStyle) {
    this.pageStyle = pageStyle;
  }

  public NavigationHandler getGraphicsRecord() {
    return this.graphicsRecord;
  }

  public void setGraphicsRecord(NavigationHandler graphicsRecord) {
    this.graphicsRecord = graphicsRecord;
  }

  /**
   * A negative index clears the selection; a non-negative one must lie within the container list.
   */
  public void selectContainer(int index) {
    if (index >= 0) {
      this.selectedContainer = (ContainerBase) this.containers.elementAt(index);
    } else {
      this.selectedContainer = null;
    }
  }

  public ContainerBase getSelectedContainer() {
    return this.selectedContainer;
  }

  /**
   * Once set, the flag stays true and later scans return at once; a scan sets it when any
   * background layer is a RenderableRecord that cannot be rendered, such as a metafile whose
   * canBeRendered returned false.
   */
  public void scanForPendingImages(ContainerBase container) {
    if (this.pendingImages) {
      return;
    }
    int count = container.backgroundCount();
    for (int i = 0; i < count; i++) {
      ImageRecord2 graphic = container.getBackground(i);
      if (graphic instanceof RenderableRecord && !((RenderableRecord) graphic).isRenderable()) {
        this.pendingImages = true;
        break;
      }
    }
  }

  public boolean hasPendingImages() {
    return this.pendingImages;
  }

  boolean processRecord(RecordSource source) {
    // The base class gets the first chance; only records it declines are handled here.
    if (super.processRecord(source)) {
      return true;
    }
    // A null source means no further records follow.
    if (source == null) {
      // An incomplete page that is not done is reset and the end of input is reported as not
      // handled.
      if (!isComplete() && !isDone()) {
        resetMessage();
        return false;
      }
      // Every section becomes visible and selected; ReadGraphicRecord then shows its missing-image
      // text instead of the loading text for images that never arrived.
      Enumeration enumeration = this.links.elements();
      while (enumeration.hasMoreElements()) {
        SectionContainer link = (SectionContainer) enumeration.nextElement();
        link.setVisible(true);
        link.setSelected(true);
      }
      return true;
    }
    // Record data is parsed for its side effects on the page; a failed parse is logged and still
    // reported as handled.
    if (source instanceof ValueReader) {
      parseRecord((ValueReader) source);
      return true;
    }
    return false;
  }

  /**
   * Three failures are logged to standard error and answered with null: no name for the tag, no
   * instance for the tag, or a parse returning false. Exceptions other than IOException thrown
   * inside parse are not caught here.
   */
  private EPRecord parseRecord(ValueReader reader) {
    String className = EPRecord.getClassName(reader.tag);
    if (className == null) {
      System.err.println(new StringBuffer().append("Ignoring unknown EP record with tag = 0x")
          .append(HexString.to4HexDigits(reader.tag)).append(".").toString());
      return null;
    }
    EPRecord record = EPRecord.createInstance(reader.tag);
    if (record == null) {
      System.err.println(new StringBuffer().append("Couldn't instantiate an '").append(className)
          .append("' object.").toString());
      return null;
    }
    if (!record.parse(reader, this)) {
      System.err.println(new StringBuffer().append("Couldn't initialize an '").append(className)
          .append("' object.").toString());
      return null;
    }
    return record;
  }

  EPRecord parseEmbedded(ValueReader reader) throws IOException {
    // Reads the next record header from the same underlying stream into a fresh ValueReader and
    // parses that record; an absent header throws EOFException, which ReportObject.readChildren
    // passes to its caller.
    RecordReader stream = new RecordReader(reader.getStream());
    ValueReader embedded = new ValueReader();
    if (!stream.readRecordHeader(embedded)) {
      throw new EOFException();
    }
    return parseRecord(embedded);
  }

  /**
   * Objects registered here are released by disposeAll.
   */
  public void addDisposable(E_Object object) {
    this.disposables.addElement(object);
  }

  /**
   * Calls dispose on each registered object in insertion order.
   */
  public void disposeAll() {
    Enumeration enumeration = this.disposables.elements();
    while (enumeration.hasMoreElements()) {
      ((E_Object) enumeration.nextElement()).dispose();
    }
  }

  String describe() {
    return new StringBuffer().append("ReportPage #").append(this.threadNumber).toString();
  }

  /**
   * Two parallel vectors indexed by image id, one for ImageRecord and one for RenderableRecord
   * entries; ensureCapacity grows both together, so size() is valid for either.
   */
  private static class LayerList {
    private Vector images = new Vector();
    private Vector renderables = new Vector();

    public LayerList() {
    }

    public int size() {
      return this.images.size();
    }

    // Prefers a renderable block, then an image, and falls back to the block.
    public ImageRecord2 getLayerAt(int index) {
      // A renderable block that can render wins; one that cannot is replaced by the image at the
      // same id, or returned as is when there is no image.
      RenderableRecord renderable = this.getBlockItem(index);
      if (renderable != null) {
        if (renderable.isRenderable()) {
          return renderable;
        } else {
          ImageRecord image = this.getLayerItem(index);
          return image == null ? renderable : image;
        }
      } else {
        return this.getLayerItem(index);
      }
    }

    /**
     * A null record appends one empty slot at the end; any other record goes to the slot of its
     * own id in the list matching its type.
     */
    public void add(ImageRecord2 rec) {
      if (rec == null) {
        this.putImage((ImageRecord)null, this.size());
      } else if (rec instanceof ImageRecord) {
        this.addImage((ImageRecord)rec);
      } else if (rec instanceof RenderableRecord) {
        this.addRenderable((RenderableRecord)rec);
      }

    }

    /**
     * Out-of-range indexes give null instead of throwing, so callers can probe any id.
     */
    public ImageRecord getLayerItem(int index) {
      return index >= 0 && index < this.size() ? (ImageRecord)this.images.elementAt(index) : null;
    }

    public RenderableRecord getBlockItem(int index) {
      return index >= 0 && index < this.size() ? (RenderableRecord)this.renderables.elementAt(index) : null;
    }

    private void addImage(ImageRecord newRec) {
      int index = newRec.getImageId();
      this.putImage(newRec, index);
    }

    // A record replaces the one at its index only if it ranks at least as high.
    private void putImage(ImageRecord newRec, int index) {
      this.ensureCapacity(index);
      int newRank = this.rankImage(newRec);
      ImageRecord curRec = this.getLayerItem(index);
      int curRank = this.rankImage(curRec);
      // Equal ranks replace, so the later of two records of one kind wins; with a
      // BitmapImageObject (rank 1) in slot 3, a PictureRecord (rank 2) replaces it, but a later
      // BitmapImageObject does not replace the PictureRecord.
      if (newRank >= curRank) {
        this.images.setElementAt(newRec, index);
      }

    }

    private void addRenderable(RenderableRecord newRec) {
      int index = newRec.getImageId();
      this.putRenderable(newRec, index);
    }

    /**
     * rankRenderable gives 0 for every input, so each new renderable replaces whatever occupied
     * its slot.
     */
    private void putRenderable(RenderableRecord newRec, int index) {
      this.ensureCapacity(index);
      int newRank = this.rankRenderable(newRec);
      RenderableRecord curRec = this.getBlockItem(index);
      int curRank = this.rankRenderable(curRec);
      if (newRank >= curRank) {
        this.renderables.setElementAt(newRec, index);
      }

    }

    /**
     * Pads both lists with nulls until index is valid; with size 2 and index 4, three slots are
     * added to each.
     */
    private void ensureCapacity(int index) {
      for(int needed = index + 1 - this.size(); needed > 0; --needed) {
        this.images.addElement((Object)null);
        this.renderables.addElement((Object)null);
      }

    }

    /**
     * Ranks 0 for an empty slot, 1 for BitmapImageObject, 2 for PictureRecord, 3 for BitmapRecord
     * and 4 for any other ImageRecord such as a plain EmbeddedImageRecord.
     */
    private int rankImage(ImageRecord image) {
      if (image == null) {
        return 0;
      } else if (image instanceof BitmapImageObject) {
        return 1;
      } else if (image instanceof PictureRecord) {
        return 2;
      } else {
        return image instanceof BitmapRecord ? 3 : 4;
      }
    }

    private int rankRenderable(RenderableRecord rect) {
      return 0;
    }
  }

  /**
   * Marker record that reads nothing and only updates the page state value.
   */
  private static class ModeRecord extends EPRecord {
    private ModeRecord() {
    }

    public boolean parse(ValueReader reader, CachedPage page) {
      page.setStateValue(ReportChannel.TICKET_2336);
      return true;
    }
  }

  private static class DebugInfoRecord extends EPRecord {        
        private DebugInfoRecord()
        {
        }

        /**
         * Reads four diagnostic values and prints them to standard output; nothing is stored on
         * the page.
         */
        public boolean parse(ValueReader reader, CachedPage page)
        {
            page.setStateValue(ReportChannel.TICKET_2144);
            try
            {
                int printJobID = reader.readCompactShort();
                int processID = reader.readCompactInt();
                String dateTimeStamp = reader.readString();
                int debugRecordID = reader.readInt();
                System.out.println("EPDebugInformation:");
                System.out.println("    printJobID = " + printJobID);
                System.out.println("    processID = " + processID);
                System.out.println("    dataDateTimeStamp = " + dateTimeStamp);
                System.out.println("    debugRecordID = " + debugRecordID);
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
}

  private static class ReadSkipRecord extends EPRecord {
    private ReadSkipRecord() {
    }

    /**
     * Consumes a fixed sequence of strings and numbers so the reader stays aligned, keeping none
     * of them.
     */
    public boolean parse(ValueReader reader, CachedPage page) {
      page.setStateValue(ReportChannel.TICKET_2304);

      try {
        reader.readString();
        reader.readString();
        reader.readCompactShort();
        reader.readString();
        reader.readCompactInt();
        reader.readString();
        reader.readString();
        reader.readCompactInt();
        reader.readCompactInt();
        return true;
      } catch (IOException e) {
        return false;
      }
    }
  }

  private static class SectionEndRecord extends EPRecord {
    private SectionEndRecord() {
    }

    /**
     * Marker record that reads nothing and only updates the page state value.
     */
    public boolean parse(ValueReader reader, CachedPage page) {
      page.setStateValue(ReportChannel.TICKET_2304);
      return true;
    }

}

  private static class BeginBlockOp extends EPRecord {
        private BeginBlockOp() {
            super();
        }

        /**
         * Marker record that reads nothing and only updates the page state value.
         */
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            wrapper.setStateValue(ReportChannel.TICKET_2336);
            return true;
        }

}

  private static class BreakMarker extends EPRecord {
    private BreakMarker() {
    }

		/**
		 * Marker record that reads nothing and only updates the page state value.
		 */
		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(ReportChannel.TICKET_2128);
			return true;
		}
}

  private static class EndMarker extends EPRecord {
    private EndMarker() {
    }

		/**
		 * Marker record that reads nothing and only updates the page state value.
		 */
		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(ReportChannel.TICKET_2128);
			return true;
		}
}

  private static class PageStartRecord extends EPRecord {
        private PageStartRecord() {
            super();
        }

        /**
         * Marker record that reads nothing and only updates the page state value.
         */
        public boolean parse(ValueReader reader, CachedPage page)
        {
            page.setStateValue(ReportChannel.TICKET_2128);
            return true;
        }




}
	


	

    private ContainerBase current;
	
		

	/**
	 * The parsing action for the bottom level of the page.
	 */
	private static class ClosePageRecord extends EPRecord
	{
        private ClosePageRecord() {
            super();
        }

        /**
         * ReportObject.readChildren casts the embedded record to this type, so a child record
         * following a parent with the children flag must carry this record's tag or the cast
         * throws ClassCastException.
         */
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            wrapper.setStateValue(ReportChannel.TICKET_2304);
            return true;
        }


}

	/**
	 * A block record that carries two indexes before its own contents.
	 */
	private static class ExtendedBlockRecord extends ReportObject
	{
		private int left, top;

        private ExtendedBlockRecord() {
            super();
        }

        @Override
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            // The ReportObject header comes first; the two shorts after it are required, while the
            // strings, line index, special value and children form an optional tail whose absence
            // is still accepted.
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                left = reader.readCompactShort();
                offsetY = reader.readCompactShort();
                try {
                    nameOverride = reader.readString();
                    textOverride = reader.readString();
                    // setStateValue is called with a different constant after each optional group,
                    // so which calls happen depends on how far the read got.
                    wrapper.setStateValue(ReportChannel.TICKET_1793);
                    lineIndex = reader.readCompactInt();
                    hasSpecialData = (reader.readUnsignedByte() & 1) != 0;
                    // skipSpecialData reads a value sized by the section's FormulaRecord kind, so
                    // the section must be a FormulaRecord whenever bit 0 of the preceding byte is
                    // set.
                    skipSpecialData(reader, wrapper);
                    wrapper.setStateValue(ReportChannel.TICKET_2048);
                    return readChildren(reader, wrapper);
                } catch (IOException e) {
                    // Records without the trailing part are still accepted.
                    return true;
                }
            } catch (IOException e2) {
                return false;
            }
        }
        
        private int lineIndex;

        private int offsetY;


}

	/**
	 * A block record holding a name, a description and its children.
	 */
	private static class BlockRecord extends FramedObject
	{
        private BlockRecord() {
            super();
        }

        @Override
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            // FramedObject.parse first reads the ReportObject header and the two text positions;
            // the strings, flags, special value and children after them are optional.
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameOverride = reader.readString();
                textOverride = reader.readString();
                wrapper.setStateValue(ReportChannel.TICKET_1793);
                textFlags = reader.readCompactInt();
                hasSpecialData = (reader.readUnsignedByte() & 1) != 0;
                skipSpecialData(reader, wrapper);
                wrapper.setStateValue(ReportChannel.TICKET_2048);
                return readChildren(reader, wrapper);
            } catch (IOException e) {
                return true;
            }
        }
}
	
	private static class FrameEndRecord extends BaseOp
	{
		private FrameEndRecord()
		{
		}

		/**
		 * Tab element variant: ObjectRecord.parse reads the font index, calls this check, then
		 * files the record in the current section, where TableRecord.addEntry treats a BaseOp as a
		 * tab.
		 */
		boolean checkParsed(ValueReader reader, CachedPage page)
		{
			page.setStateValue(ReportChannel.TICKET_2336);
			return super.checkParsed(reader, page);
		}
	}

	private static class ExtendedEndOp extends EmptyLineRecord
	{
        private ExtendedEndOp() {
            super();
        }

		/**
		 * Line end variant: TableRecord.addEntry treats it as an EmptyLineRecord and closes the
		 * current paragraph.
		 */
		boolean checkParsed(ValueReader reader, CachedPage page)
		{
			page.setStateValue(ReportChannel.TICKET_2304);
			return super.checkParsed(reader, page);
		}

}

    private static class ObjectRecord2 extends ParagraphRecord
    {
        
        /**
         * Paragraph variant that only adds a state value update before the normal ParagraphRecord
         * parse.
         */
        public boolean parse(ValueReader reader, CachedPage page)
        {
            page.setStateValue(ReportChannel.TICKET_2304);
            return super.parse(reader, page);
        }
}

	private static class FrameRecord extends BorderRecord
	{
		private FrameRecord()
		{
		}

		/**
		 * BorderRecord adds no fields, so this record reads nothing beyond the state value update.
		 */
		public boolean parse(ValueReader reader, CachedPage page)
			{
			page.setStateValue(ReportChannel.TICKET_2304);
			return(super.parse(reader, page));
			}
}
	
	/**
	 * Handles a record type with no data in it.
	 */
	private static class NullRecord extends EPRecord
	{
		private NullRecord()
		{
		}
}

	
	/**
	 * Handles a record type with no data in it.
	 */
	private static class EmptyRecord extends EPRecord
	{
		private EmptyRecord()
		{
		}
	}
	
	/**
	 * Stores a drawn line entry.
	 */
	private static class RectRecord extends EPRecord
	{
		private int left, top, width, height;
		private FontColourRecord lineStyle;

		private RectRecord()
		{
		}

		public int getLeft()
		{
			return left;
		}

		public int getTop()
		{
			return top;
		}

		public int getWidth()
		{
			return width;
		}
		
		public int getHeight()
		{
			return height;
		}
		
		public boolean parse(ValueReader reader, CachedPage page)
		{
			page.setStateValue(ReportChannel.TICKET_2048);
			
			// A NavigationHandler must already be set; the line is clipped to its bounds and
			// stored in its line list.
			NavigationHandler lastGroup = page.getGraphicsRecord();
			
			// Parse in the start point, end point and line style
			try
			{
				left = reader.readCompactInt();
				top = reader.readCompactInt();
				width = reader.readCompactInt() - left;
				height = reader.readCompactInt() - top;
				// The style is an index into the FontColourRecord list built by earlier records;
				// the trim below turns left 100 and width 500 inside a group spanning x 0 to 400
				// into width 300.
				lineStyle = page.getAttachment(reader.readCompactShort());
				
				// Trim the line if it is too large for the group
				if (left + width > lastGroup.getBoundsX() + lastGroup.getBoundsWidth())
					width = lastGroup.getBoundsX() + lastGroup.getBoundsWidth() - left;
				// Same trimming vertically: top 50 and height 300 inside a group spanning y 0 to
				// 200 give height 150.
				if (top + height > lastGroup.getBoundsY() + lastGroup.getBoundsHeight())
					height = lastGroup.getBoundsY() + lastGroup.getBoundsHeight() - top;
			}
			catch (IOException ex)
			{
				return false;
			}
			
			// Add this line to the current group's list of lines
			lastGroup.addLineObject(this);
			
			// Returning true after registration; a failed read returns false before the line is
			// added.
			return true;
		}

		/**
		 * Draws the line contained within this record.
		 * 
		 * @param	target	A graphics context to draw the line on
		 * @param	left	The left offset to draw the line at
		 * @param	top		The top offset to draw the line at
		 */
		public void draw(Graphics target, int left, int top, Rectangle bounds)
		{
			// Set the color of this line and set up the line points
			target.setColor(lineStyle.getColour());
			// Positions are offset by the record's own left and top; the thinner dimension then
			// acts as the stroke, so width < height draws a vertical line width thick and
			// otherwise a horizontal line height thick, styled by the FontColourRecord's
			// fontIndex.
			left += this.left;
			top += this.top;
			
			// Scaled thickness of the line, at least one pixel
			int lineThickness = ScaleCalculator.toDeviceUnits(target, Math.min(width, height));
			if (lineThickness < 1)
			{
				lineThickness = 1;
			}

			// Draw the line as either a vertical or horizontal line
			if (width < height)
				BorderFormat.drawVerticalLine(target, left, 
					top, top + height, lineStyle.getFontIndex(), 
					width, false);
			else
				BorderFormat.drawHorizontalLine(target, left, 
					left + width, top, lineStyle.getFontIndex(), 
					height, false);
		}
	}

	 
	/**
	 * Stores the nature of a drawn line
	 */
	private static class FontColourRecord extends EPRecord
	{
		/**
		 * fontIndex is passed as the line style to BorderFormat's line drawers, where 1 and 2 are
		 * solid, 3 long dashes and 4 short dashes.
		 */
		private int fontIndex;
		private Color colour;

		// Constants for line styles
		public static final int STYLE_NONE = 0;
		public static final int STYLE_SOLID = 1;
		public static final int STYLE_DASH = 2;
		public static final int STYLE_DOT = 3;
		public static final int STYLE_DASHDOT = 4;

		private FontColourRecord()
		{
		}

		public int getFontIndex()
		{
			return fontIndex;
		}

		public Color getColour()
		{
			return colour;
		}
		
		public boolean parse(ValueReader reader, CachedPage page)
		{
			page.setStateValue(ReportChannel.TICKET_2048);
			
			try
			{
				fontIndex = reader.readCompactShort();
				colour = reader.readColor();
			}
			catch (IOException ex)
			{
				return false;
			}
			
			// Added to the attachments list; RectRecord looks entries up by their position in that
			// list.
			page.addAttachment(this);
			return true;
		}
	}

	private static class FlagMarker extends EPRecord
	{
		private FlagMarker()
		{
		}

		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(ReportChannel.TICKET_2048);
			return true;
		}
}

	/**
	 * A record holding a name, a description and its children.
	 */
	private static class ObjectHeaderReader extends ReportObject
	{
		private ObjectHeaderReader()
		{
		}

		/**
		 * Unlike the block records, both strings and the children are required here; any read
		 * failure rejects the record.
		 */
		public boolean parse(ValueReader reader, CachedPage page)
		{
			if (!super.parse(reader, page))
				return false;
			page.setStateValue(ReportChannel.TICKET_2048);
			
			try
			{
				nameOverride = reader.readString();
				textOverride = reader.readString();

				if (!readChildren(reader, page))
					return false;
			}
			catch (IOException ex)
			{
				return false;
			}
			return true;
		}

}

	/**
	 * A record holding two strings.
	 */
	private static class DualStringRecord extends NamedObjectRecord
	{        
        private DualStringRecord()
        {
        }

        /**
         * Both strings are required here, unlike most NamedObjectRecord subclasses, which treat
         * the trailing strings as optional.
         */
        public boolean parse(ValueReader reader, CachedPage page)
        {
            if (!super.parse(reader, page))
                return false;
            page.setStateValue(ReportChannel.TICKET_2048);
            try
            {
                text = reader.readString();
                secondaryText = reader.readString();
                page.setStateValue(ReportChannel.TICKET_2128);
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
}

	/**
	 * This class represents a field that was missing from a report.
	 */
	private static class FieldLabelRecord extends ReportObject
	{
		/**
		 * Holds the placeholder text to draw in the field space.
		 */
		private Errors fieldSource;
		private boolean shadow, transparent;
		private String fontName;
		private Color colour;

		private FieldLabelRecord()
		{
		}

		/**
		 * Parses out the details of the field position.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		public boolean parse(ValueReader reader, CachedPage page)
		{
			// Placeholder object for a missing field: it reads explicit bounds and a name and
			// always draws a grey box with the loading text.
			page.setStateValue(ReportChannel.TICKET_2048);
			fieldSource = page.getCoreStrings2();
			
			try
			{
				// Initialize the simple graphical attributes
				suppressed = false;
				shadow = false;
				transparent = true;
				fontName = null;
				colour = null;
				format = null;
				
				// Parse in the details for this field
				x = reader.readCompactInt();
				y = reader.readCompactInt();
				setWidth(reader.readCompactInt());
				setHeight(reader.readCompactInt());
				nameOverride = reader.readString();
			}
			catch (IOException ex)
			{
				return false;
			}

			// Requires a current drawer; the placeholder is drawn with the rest of that
			// ActionHandler's objects.
			page.getDrawer().addObject(this);
			return true;
		}

		/**
		 * Draws a place-holder for the missing field.
		 * 
		 * @param	target	The device to draw the field content on.
		 * @param	left	The left offset of the field on the device
		 * @param	top		The top offset of the field on the device
		 */
		public void draw(Graphics target, int left, int top, Rectangle bounds)
		{
			// Scale the details for this field
			int scaledLeft = ScaleCalculator.toDeviceUnits(target, left + getBoundsX());
			// Edges are converted separately and the size derived from them, so the right edge
			// lands on the same device pixel as an adjacent object starting there.
			int scaledTop = ScaleCalculator.toDeviceUnits(target, top + getBoundsY());
			
			// Draw the details for this field
			target.setColor(Color.lightGray);
			target.drawRect(scaledLeft, scaledTop,
				ScaleCalculator.toDeviceUnits(target, left + getBoundsX() + getBoundsWidth()) - scaledLeft,
				ScaleCalculator.toDeviceUnits(target, top + getBoundsY() + getBoundsHeight()) - scaledTop);
			target.setFont(new Font("Dialog", Font.ITALIC, 10));
			target.drawString(fieldSource.loadingText, scaledLeft + 5, scaledTop + 15);
		}
	}
	
	/**
	 * Records the printer details for the report.
	 */
	private static class PageSetupRecord extends EPRecord
	{
		private String printerName, paperSource, paperName;
		private boolean landscape;
		private int paperWidth, paperHeight;

		// Orientation constants
		private final static int ORIENTATION_LANDSCAPE	= 1; 
		private final static int ORIENTATION_PORTRAIT	= 2;

		// Paper sizes, indexed by paper size code
		private final static Dimension[] PAPER_DIMENSIONS = 
		{
			null,
			inchSize(8.5, 11.0),
			inchSize(8.5, 11.0),
			inchSize(11.0, 17.0),
			inchSize(17.0, 11.0),
			inchSize(8.5, 14.0),
			inchSize(5.5, 8.5),	
			inchSize(7.25, 10.5),
			cmSize(29.7, 42.0),
			cmSize(21.0, 29.7),
			cmSize(21.0, 29.7),
			cmSize(14.8, 21.0),
			cmSize(25.0, 35.4),
			cmSize(18.2, 25.7),
			inchSize(8.5, 13),
			cmSize(21.5, 27.5),
			inchSize(10, 14),
			inchSize(11, 17),
			inchSize(8.5, 11.0),
			inchSize(3.875, 8.875),
			inchSize(4.125, 9.5),
			inchSize(4.5, 10.375),
			inchSize(4.75, 11),
			inchSize(5.0, 11.5),
			inchSize(17.0, 22.0),
			inchSize(22.0, 34.0),
			inchSize(34.0, 44.0),
			cmSize(11.0, 22.0),
			cmSize(16.2, 22.9),
			cmSize(32.4, 45.8),
			cmSize(22.9, 32.4),
			cmSize(11.4, 16.2),
			cmSize(11.4, 22.9),
			cmSize(25.0, 35.3),
			cmSize(17.6, 25.0),
			cmSize(17.6, 12.5),
			cmSize(11.0, 23.0),
			inchSize(3.875, 7.5),
			inchSize(3.625, 6.5),
			inchSize(14.875, 11.0),
			inchSize(8.5, 12.0),
			inchSize(8.5, 13.0),
			cmSize(25.0, 35.3),
			cmSize(10.0, 14.8),
			inchSize(9.0, 11.0),
			inchSize(10, 11),
			inchSize(15.0, 11.0),
			cmSize(22.0, 22.0),
			null,
			null,
			inchSize(9.5, 15.0),
			inchSize(8.5, 13.0),
			inchSize(11.69, 18.0),
			inchSize(9.27, 12.69),
			inchSize(8.5, 11.0),
			cmSize(21.0, 29.7),
			inchSize(9.5, 12.0),
			cmSize(22.7, 35.6),
			cmSize(30.5, 48.7),
			inchSize(8.5, 12.69),
			cmSize(21.0, 33.0),
			cmSize(14.8, 21.0),
			cmSize(18.2, 25.7),
			cmSize(32.2, 44.5),
			cmSize(17.4, 23.5),
			cmSize(20.1, 27.6),
			cmSize(42.0, 59.4),
			cmSize(29.7, 42.0),
			cmSize(32.2, 44.5),
			cmSize(20.0, 14.8),
			cmSize(10.5, 14.8),
			cmSize(24.0, 33.2),
			cmSize(21.6, 27.7),
			cmSize(12.0, 23.5),
			cmSize(9.0, 20.5),
			inchSize(11, 8.5),
			cmSize(42.0, 29.7),
			cmSize(29.7, 21.0),
			cmSize(21.0, 14.8),
			cmSize(36.4, 25.7),
			cmSize(25.7, 18.2),
			cmSize(14.8, 10),
			cmSize(14.8, 20),
			cmSize(14.8, 10.5),
			cmSize(33.2, 24.0),
			cmSize(27.7, 21.6),
			cmSize(23.5, 12.0),
			cmSize(20.5, 9.0),
			cmSize(12.8, 18.2),
			cmSize(18.2, 12.8),
			inchSize(12, 11),
			cmSize(10.5, 23.5),
			cmSize(23.5, 10.5),
			cmSize(14.6, 21.5),
			cmSize(97, 15.1),
			cmSize(97, 15.1),
			cmSize(10.2, 16.5),
			cmSize(10.2, 17.6),
			cmSize(12.5, 17.6),
			cmSize(11, 20.8),
			cmSize(11, 22.0),
			cmSize(12, 23.0),
			cmSize(16, 23.0),
			cmSize(12, 30.9),
			cmSize(22.9, 32.4),
			cmSize(32.4, 45.8),
			cmSize(21.5, 14.6),
			cmSize(15.1, 97),
			cmSize(15.1, 97),
			cmSize(16.5, 10.2),
			cmSize(17.6, 10.2),
			cmSize(17.6, 12.5),
			cmSize(20.8, 11),
			cmSize(22, 11),
			cmSize(23, 12),
			cmSize(23, 16),
			cmSize(30.9, 12),
			cmSize(32.4, 22.9),
			cmSize(45.8, 32.4),
		};

		private PageSetupRecord()
		{
		}

		/**
		 * Returns true if the report is in landscape mode.
		 */
		public boolean isLandscape()
		{
			return landscape;
		}
		
		/**
		 * Returns the width of the paper in twips.
		 */
		public int getPaperWidth()
		{
			return paperWidth;
		}
		
		/**
		 * Returns the height of the paper in twips.
		 */
		public int getPaperHeight()
		{
			return paperHeight;
		}

		/**
		 * Loads the page setup attributes.
		 * 
		 * @return			whether the data was successfully loaded.
		 */
		public boolean parse(ValueReader reader, CachedPage page)
		{
			page.setStateValue(ReportChannel.TICKET_1792);
			
			// Parse in all of the members from the stream
			try
			{
				printerName =	reader.readString();
				paperSource =	reader.readString();
				paperName =		reader.readString();
				// Only the value 1 counts as landscape; 2 and any other value mean not landscape.
				landscape =		reader.readUnsignedShort() == ORIENTATION_LANDSCAPE;
				int initialPaperIndex = reader.readUnsignedShort();
				// Read sizes are multiplied by 5.67, the cmSize factor of 567 per centimetre
				// applied to hundredths of a centimetre: 2100 becomes 11907, the same value
				// cmSize(21.0, ...) gives.
				paperHeight = (int)((reader.readUnsignedShort() * 567) / 100.0);
				paperWidth = (int)((reader.readUnsignedShort() * 567) / 100.0);
				// The code indexes the size table; codes outside it, and null entries such as
				// index 0, fall back to the sizes read just before.
				Dimension paperSize = initialPaperIndex < 0 || initialPaperIndex >= PAPER_DIMENSIONS.length ? null 
					: PAPER_DIMENSIONS[initialPaperIndex];
				if (paperSize == null)
				{
					// If either read size is zero, a default of 8.5 by 11 inches, 12240 by 15840
					// twips, is used.
					if (paperWidth == 0 || paperHeight == 0)
						paperSize = inchSize(8.5, 11.0);
					else {paperSize = new Dimension(paperWidth, paperHeight);}
				}
				// When landscape, the chosen size is stored as is; otherwise its width and height
				// are swapped, so the read sizes matter only as the fallback above.
				if (landscape) {paperWidth = paperSize.width; paperHeight = paperSize.height;}
				else {paperWidth = paperSize.height; paperHeight = paperSize.width;}
			}
			catch (IOException ex)
			{
				return false;
			}
			page.setPaperSize(this);
			return true;
		}
		
		/**
		 * Converts a size in inches to twips.
		 */
		private static Dimension inchSize(double width, double height)
		{
			// 1440 twips per inch, truncated: 8.5 inches give 12240.
			return new Dimension((int)(width * 1440), (int)(height * 1440));
		}
		
		/**
		 * Converts a size in centimetres to twips.
		 */
		private static Dimension cmSize(double width, double height)
		{
			// 567 twips per centimetre, truncated: 29.7 cm gives 16839.
			return new Dimension((int)(width * 567), (int)(height * 567));
		}
	}

	/**
	 * Holds a list of integer values and a text.
	 */
	private static class ValueListRecord extends EPRecord
	{
		private int[] values;
		private String text;

		private ValueListRecord()
		{
		}

		public int[] getValues()
		{
			return values;
		}

		public String getText()
		{
			return text;
		}

		public boolean parse(ValueReader reader, CachedPage page)
		{
			try
			{
				// A negative count is rejected outright; zero gives an empty array.
				int count = reader.readCompactShort();
				if (count < 0)
				{
					return false;
				}
				// Grow the array as values arrive, so that the size follows the data actually present
				int[] read = new int[Math.min(count, 256)];
				for (int i = 0; i < count; i++)
				{
					if (i == read.length)
					{
						// Doubles while more than the current length remains, then grows to
						// exactly count: with count 600 the array goes 256, 512, 600.
						int newLength = count - read.length > read.length ? read.length * 2 : count;
						int[] larger = new int[newLength];
						System.arraycopy(read, 0, larger, 0, read.length);
						read = larger;
					}
					read[i] = reader.readCompactInt();
				}
				values = read;
				text = reader.readString();
			}
			catch (IOException ex)
			{
				return false;
			}
			// Added to the last container's groups, where ActionHandler later picks it up by index
			// as its linked format.
			page.getLastContainer().addGroup(this);
			return true;
		}
	}
	
	/**
	 * Handles a record type with no data in it.
	 */
	private static class EmptyOp extends EPRecord
	{

        private EmptyOp() {
            // empty
        }
}

	/**
	 * Handles a record type with no data in it.
	 */
	private static class ChartRecord extends EPRecord
	{
		private ChartRecord()
		{
		}
}
	
	/**
	 * Represents a metafile object that appears within a
	 * report document as raw data.
	 */
	private static class MetafileRecord extends RenderableRecord
	{
		/**
		 * The metafile content
		 */
		private Metafile metafile;

		private MetafileRecord()
		{
		}
			    
		/**
		 * Loads the metafile record and checks whether it can be rendered.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		boolean readBody(ValueReader reader, CachedPage page)
		{
		  page.setStateValue(ReportChannel.TICKET_2336);
		  try {
			// The metafile is read from the reader immediately; renderable follows canBeRendered,
			// which LayerList and scanForPendingImages consult.
			this.metafile = new Metafile(reader, 1);
			this.renderable = this.metafile.canBeRendered();
		  } catch (IOException ex) 
		  {
			return (false);
		  }
		  return (true);
		}
        
        /**
         * Quick debugging function to save a copy of an image.
         */
        private void saveImageFile(String filename, byte[] data)
        {
            try
            {
                OutputStream os = new FileOutputStream(filename);
                os.write(data);
                os.close();
            }
            catch (Exception ex)
            {
                System.err.println("Exception saving image #" + this.imageIndex + ":");
                ex.printStackTrace();
            }
        }
        
		/**
		 * Draw a metafile onto the target device.
		 */
		public void drawImage(
			Graphics target, 
			int left, 
			int top, 
			int width, 
			int height)
		{
			// Scale the details for this metafile according to the zoom level
			int leftT = ScaleCalculator.toDeviceUnits(target, left);
			// Each edge is converted on its own, and the size comes from the difference of
			// converted edges.
			int topT = ScaleCalculator.toDeviceUnits(target, top);
			int rightT = ScaleCalculator.toDeviceUnits(target, width + left);
			int bottomT = ScaleCalculator.toDeviceUnits(target, height + top);

			// Draw the metafile onto the content area
			if (this.metafile != null && Environment.isGraphics2D(target))
			{
				// Drawing goes to a copy, so the antialiasing hint and any state the renderer
				// changes stay off the caller's Graphics; the copy is disposed in finally.
				Graphics2D g2 = (Graphics2D) ((Graphics2D) target).create();
				try
				{
                    // A null hint is replaced by the default so that a concrete value can be put
                    // back afterwards.
                    Object oldRenderHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                    if (oldRenderHint == null)
                        oldRenderHint = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					this.metafile.renderAnisotropically(g2, 
							new Rectangle(leftT, topT, rightT - leftT, bottomT - topT));
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderHint);
				}
				catch (ThreadDeath ex)
				{
					// ThreadDeath is rethrown so a thread being stopped still ends; every other
					// failure is logged and the drawing so far is kept.
					throw ex;
				}
				catch (Throwable ex)
				{
					System.err.println("Exception rendering metafile #" + this.imageIndex + ":");
					ex.printStackTrace();
				}
				finally
				{
					g2.dispose();
				}
			}
			else
			{
				// Without a metafile or without Graphics2D, a grey box labelled Metafile marks the
				// area.
				target.setColor(Color.lightGray);
				target.drawRect(leftT, topT, rightT - leftT, bottomT - topT);
				target.setFont(new Font("Dialog", Font.ITALIC, 10));
				target.drawString("Metafile", leftT + 5, topT + 15);
			}
		}
	}
	
	/**
	 * An image record that may or may not be renderable.
	 */
	private static abstract class RenderableRecord extends ImageRecord2
	{
        /**
         * Starts true; MetafileRecord sets it from canBeRendered.
         */
        boolean renderable = true;

		private RenderableRecord()
		{
		}

        public boolean isRenderable() {
            return renderable;
        }
}
	
	/**
	 * A class holding information about a picture that was stored
	 * inside the Crystal Reports file.
	 */
	private static class PictureRecord extends EmbeddedImageRecord
	{
		private PictureRecord()
		{
		}
}
	
	/**
	 * A class holding information about an image that was stored
	 * inside the Crystal Reports file.
	 */
	private static class EmbeddedImageRecord extends ImageRecord
	{
		private byte[] imageBytes = null;

		private EmbeddedImageRecord()
		{
		}

		/**
		 * Creates a new image for this object.
		 * 
		 * @return				the new image for this object.
		 */
	        protected Image createImage2()
	        {
			if (this.imageBytes == null) return null;

			// The toolkit decodes the bytes asynchronously; waitForImage blocks until decoding
			// finishes or aborts, so the width and height read afterwards come from the fully
			// loaded image.
			Image result = waitForImage(Toolkit.getDefaultToolkit().createImage(this.imageBytes));
			if (result != null)
			{
				this.imageWidth = result.getWidth(this);
				this.imageHeight = result.getHeight(this);
			}
			return result;
		}
		
		/**
		 * Reads the image bytes stored within the report.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		boolean readBody(ValueReader reader, CachedPage page)
		{
			page.setStateValue(ReportChannel.TICKET_2816);
			
			try {
				// All remaining bytes of the record are taken as the encoded image.
				this.imageBytes = reader.readRemainingBytes();
				return (true);
			} catch (IOException ex) 
			{
				return (false);
			}
		}

        /**
         * Waits until the image is fully loaded.
         * 
         * @return the image, or null if loading was aborted
         */
        private Image waitForImage(final Image image)
   	{
            // Observer wakes the waiting thread on this record's monitor once all bits arrive or
            // loading aborts.
            ImageObserver observer = new ImageObserver() {
                public boolean imageUpdate(Image image, int infoflags,
                        int x, int y, int width, int height)
                {
                synchronized(EmbeddedImageRecord.this) {
                    if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0)
                        EmbeddedImageRecord.this.notify();
                }
                    return true;
                }
            };

            Toolkit tk = Toolkit.getDefaultToolkit();
            // prepareImage returns true when the image is already fully prepared, so the result is
            // decided without waiting.
            if (tk.prepareImage(image, -1, -1, observer))
            {
                int flags = tk.checkImage(image, -1, -1, observer);
                if ((flags & ImageObserver.ALLBITS) != 0)
                    return image;
                else
                    return null;
            }

            // checkImage runs while holding the monitor the observer notifies on, so a notify sent
            // between the check and wait cannot be missed; an interrupt only leads to another
            // check.
            while (true)
            {
                synchronized(EmbeddedImageRecord.this) {
                    int flags = tk.checkImage(image, -1, -1, observer);
                    if ((flags & ImageObserver.ALLBITS) != 0)
                        return image;
                    if ((flags & ImageObserver.ABORT) != 0)
                        return null;
                    try { wait(); } catch (InterruptedException e) {}
                }
            }
        }

	}
	
	/**
	 * A class holding information about a device independent bitmap
	 * that was stored inside the Crystal Reports file.
	 */
	private static class BitmapImageObject extends ImageRecord
	{

        private byte[] imageBytes = null;

        private BitmapImageObject() {
            super();
        }

        @Override
        protected Image createImage2() {
            // Decodes the stored bytes as a device independent bitmap and records its size; an
            // IOException during decoding yields null.
            try {
                if (imageBytes == null) {
                    return null;
                }
                DeviceIndependentBitmap dib = new DeviceIndependentBitmap(imageBytes);
                if (dib == null) {
                    return null;
                }
                imageWidth = dib.getWidth();
                imageHeight = dib.getHeight();
                return dib.getImage();
            } catch (IOException e) {
                // ignore
            }
            return null;
        }
		
		/**
		 * Reads the bitmap bytes stored within the report.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		boolean readBody(ValueReader reader, CachedPage page)
		{
		  try {
			// All remaining bytes of the record are the bitmap data.
			this.imageBytes = reader.readRemainingBytes();
			return (true);
		  } catch (IOException ex) 
		  {
		      return (false);
		  }
		}

        boolean readBitmap(ValueReader parser, CachedPage page) {
            try {
                imageBytes = parser.readRemainingBytes();
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
}
	
	/**
	 * An intermediate class holding an image that is created on demand
	 * and cached through a soft reference.
	 */
	private static abstract class ImageRecord extends ImageRecord2
	{
		/**
		 * A soft reference lets the decoded image be reclaimed under memory pressure;
		 * loadCachedImage decodes again when that happens.
		 */
		SoftReference imageRef = null;
		int imageWidth, imageHeight;
		
		/**
		 * Constructor doesn't do any loading; this is left up to
		 * subclasses.
		 */
		private ImageRecord()
		{
		}

		/**
		 * Creates a new image for this object.
		 * 
		 * @return				the new image for this object.
		 */
		protected abstract Image createImage2();

		/**
		 * Returns the cached image, creating it if necessary.
		 * 
		 * @return				the image for this object,
		 *						or null if the image could not be loaded
		 */
		private Image loadCachedImage()
		{
			if (imageRef != null)
			{
				Object cached = imageRef.get();
				if (cached != null)
				{
					return (Image)cached;
				}
			}
			// A failed decode returns null and stores nothing, so the next draw tries again.
			Image image = createImage2();
			if (image != null)
			{
				imageRef = new SoftReference(image);
			}
			return image;
		}

		/**
		 * Draw this image onto the target device.
		 */
		public void drawImage(
			Graphics target, 
			int left, 
			int top, 
			int width, 
			int height)
		{
			Image image = loadCachedImage();
			if (image != null)
			{
				// Scale the details for this image according to the zoom level
				int right = ScaleCalculator.toDeviceUnits(target, width + left);
				left = ScaleCalculator.toDeviceUnits(target, left);
				int bottom = ScaleCalculator.toDeviceUnits(target, height + top);
				top = ScaleCalculator.toDeviceUnits(target, top);
				
				// Draw the image onto the content area.
				Object prevHintsValue = null;
				// The quality rendering hint applies only for this drawImage call and the previous
				// value is restored after it.
				if (Environment.isGraphics2D(target)) 
				{
					Graphics2D g2d = (Graphics2D) target;
					prevHintsValue = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
					if (prevHintsValue == null)
						prevHintsValue = RenderingHints.VALUE_RENDER_DEFAULT;
					g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				}
				// This record is the observer, so later image updates reach
				// ImageRecord2.imageUpdate.
				target.drawImage(image, left, top, right - left, bottom - top, this);
				if (Environment.isGraphics2D(target)) 
				{
					((Graphics2D) target).setRenderingHint(RenderingHints.KEY_RENDERING, prevHintsValue);
				}
			}
		}
	}


	private boolean finished;


	private int counter = 0;

	private static class DatabaseFieldObject extends NamedObjectRecord {

        private String text;

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			// The first string is required; the two after it are optional.
			try {
				text = reader.readString();
				try {
					super.text = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					secondaryText = reader.readString();
					page.setStateValue(ReportChannel.TICKET_2128);
				} catch (IOException e) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}

        @Override
        public String getText() {
            // An empty text is replaced by the blob field tool tip string and stored, so later
            // calls return it directly.
            if ((super.text == null) || (super.text.length() == 0)) {
                super.text = coreStrings.toolTipBlobField;
            }
            return super.getText();
        }

        private DatabaseFieldObject() {
            super();
        }

}

	private static class ReadFieldRecord extends NamedObjectRecord {
        private int              flags;


        public static final int  FLAG_FIRST  = 0x01;

        public static final int  FLAG_SECOND = 0x02;

        public static final int  FLAG_THIRD  = 0x04;

        public static final int  FLAG_FOURTH = 0x04;

        public int getSummaryKind() {
            return flags;
        }

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			page.setStateValue(ReportChannel.TICKET_1792);
			try {
				// Only the low four bits are kept as the summary kind that ReadLineRecord tests.
				flags = reader.readUnsignedByte() & 0x0f;
			} catch (IOException ex) {
				return false;
			}
			try {
				text = reader.readString();
				page.setStateValue(ReportChannel.TICKET_1793);
				secondaryText = reader.readString();
				page.setStateValue(ReportChannel.TICKET_2128);
			} catch (IOException ex) {
			}
			return true;
		}

        @Override
        public String getText() {
            // An empty text is replaced by the map tool tip string and stored in the field.
            if ((text == null) || (text.length() == 0)) {
                text = coreStrings.toolTipMap;
            }
            return super.getText();
        }

        private ReadFieldRecord() {
            super();
        }

}

	/**
	 * Base of every image-bearing record: parse reads the image id, lets the subclass read the
	 * body, then adds the record to the selected container's layers.
	 */
	private static abstract class ImageRecord2 extends EPRecord implements
			ImageObserver {

		private ContainerBase section;

		int imageIndex;

		CachedPage owner2;

		public int getImageId()
			{
			return(imageIndex);
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			owner2 = page;
			// The container is the one chosen by the last PageNumberReader, so one must be
			// selected before an image record arrives.
			container = page.getSelectedContainer();
			try
				{
				imageIndex = reader.readCompactShort();
				}
			catch (IOException e)
				{
				return(false);
				}
			if (!readBody(reader, page))
				return(false);
			container.addBackground(this);
			// Observers hear about the record only when it ended up as the layer shown at its id;
			// a lower-ranked record that lost to an existing one triggers no notification.
			if (container.getBackground(imageIndex) == this)
				page.notifyObservers();
			return(true);
			}

		abstract boolean readBody(ValueReader reader, CachedPage page);

		public abstract void drawImage(Graphics graphics, int left, int top,
				int width, int height);

		public boolean imageUpdate(Image image, int infoFlags, int left, int top,
				int width, int height) {
			// When the toolkit reports all bits, the page's observers are notified so views can
			// repaint; returning true keeps further updates coming.
			if ((infoFlags & ImageObserver.ALLBITS) != 0) {
				owner2.notifyObservers();
			}
			return true;
		}
		private ContainerBase container;
}

	private static class ClosePageHandler extends EPRecord {

		public boolean parse(ValueReader reader, CachedPage page) {
			// The selected container is scanned before selectContainer(-1) clears it; swapping the
			// two calls would scan nothing.
			page.scanForPendingImages(page.getSelectedContainer());
			page.selectContainer(-1);
			return true;
		}

}

	private static class PageNumberReader extends EPRecord {
        private int pageNumber;
        
        public boolean parse(ValueReader reader, CachedPage page)
        {
            try
            {
                pageNumber = reader.readCompactShort();
            }
            catch (IOException exception)
            {
                return false;
            }
            // The number is a position in the container list, and later image records go into that
            // container.
            page.selectContainer(pageNumber);
            return true;
        }
        
        private PageNumberReader()
        {
        }

}

	private static class ReadBorderRecord extends PageRegionRecord {

		private boolean flagA;
		private boolean flagB;

		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			if (!super.parse(reader, cachedPage))
				return false;
			try {
				// Bits 0 and 1 of the trailing byte become the top and bottom arguments of
				// drawBorders.
				int i = reader.readUnsignedByte();
				flagA = (i & 1) != 0;
				flagB = (i & 2) != 0;
				return true;
			} catch (IOException ioexception) {
				return false;
			}
		}

		public void draw(Graphics gc, int x, int y, Rectangle clip) {
			if (getBorderRef() != null) {
				getBorderRef().drawBorders(gc, x + getBoundsX(),
						y + getBoundsY(), getBoundsWidth(), getBoundsHeight(), flagA,
						flagB);
			}
		}

		private ReadBorderRecord() {
		}
}

	private static class ReadFillRecord extends PageRegionRecord {

		/**
		 * Draws its border format with both top and bottom enabled; SectionContainer.draw runs
		 * these after the ReadBorderRecord pass.
		 */
		public void draw(Graphics gc, int x, int y, Rectangle clip) {
			if (getBorderRef() != null) {
				getBorderRef().drawBorders(gc, x + getBoundsX(),
						y + getBoundsY(), getBoundsWidth(), getBoundsHeight(), true, true);
			}
		}
	}

	private static class ReadTextBoxRecord extends HyperlinkTextObject {

		private String text;

		private LineLayout box;

		private int boxIndex;

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			// The text and field name are required; the strings and children after them are
			// optional.
			page.setStateValue(ReportChannel.TICKET_1792);
			try {
				text = reader.readString();
				fieldName = reader.readString();
				try {
					nameOverride = reader.readString();
					textOverride = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					if (!readChildren(reader, page)) {
						return false;
					}
				} catch (IOException ex) {
				}
			} catch (IOException ex) {
				return false;
			}
			// Takes a pending PageHeaderRecord's LineLayout and index as this box's text, and
			// clearing both page pointers stops later line records from adding to it.
			PageHeaderRecord header = page.getHeaderRecord();
			if (header != null) {
				box = header.getBox();
				boxIndex = header.getIndex();
				page.setHeaderRecord(null);
				page.setPageStyle(null);
			}
			return true;
		}

		public void draw(Graphics gc, int x, int y, Rectangle clip) {
			super.draw(gc, x, y, clip);
			x = x + getBoundsX();
			y = y + getBoundsY();
			if (box != null) {
				// Lines from 1 to Integer.MAX_VALUE draw the whole layout; boxIndex is passed as
				// the vertical origin.
				box.drawTextObject(gc, 1, Integer.MAX_VALUE, boxIndex, x, y, getBoundsWidth(),
						getBoundsHeight(), 0);
			} else {
				FontMetrics fm = gc.getFontMetrics(field.getFont(gc));
				int width = field.measureText(gc, text, 0);
				// Without a box the single text is aligned by the cell format: 0 and 2 centre it,
				// 3 right-aligns it, other values keep the left edge; a box 2000 wide with text
				// 800 wide centres at +600.
				switch (getFormat().getAlignment()) {
				case 0:
				case 2:
					x += (getBoundsWidth() - width) / 2;
					break;
				case 3:
					x += getBoundsWidth() - width;
					break;
				}
				// The baseline is placed one font height, in logical units, below the top.
				field.drawText(gc, text, null, 0, 0, fm.getAscent(), x, y
						+ ScaleCalculator.toLogicalUnits(gc, fm.getHeight()));
			}
		}

		/**
		 * Counts down index[0] like the other findText methods: a match with index[0] at 0 returns
		 * the rectangle, otherwise the counter drops by one and null is returned.
		 */
		public Rectangle findText(String string, int[] index, int x, int y) {
			x += getBoundsX();
			y += getBoundsY();
			if (box != null) {
				return box.findText(string, index, x, y, getBoundsWidth(),
						getBoundsHeight());
			}
			if (StringUtil.indexOfIgnoreCase(
					StringUtil.replaceNonBreakingSpaces(text), string) >= 0) {
				if (index[0] == 0) {
					return new Rectangle(x, y, getBoundsWidth(), getBoundsHeight());
				}
				index[0]--;
			}
			return null;
		}

		/**
		 * Answers FLAG_B (6), one of the two codes findHyperlinkAt treats as a link.
		 */
		public int hitTestResult(int x, int y) {
			return containsPoint(x, y) ? FLAG_B : 0;
		}
	}

	private static class ReadPictureRecord extends HyperlinkTextObject {

		private Errors errors;

		private int index;

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			errors = page.getCoreStrings2();
			try {
				// index selects the link at position index + 1, whose visibility decides whether
				// the linked section is drawn.
				index = reader.readCompactShort();
				try {
					nameOverride = reader.readString();
					textOverride = reader.readString();
					fieldName = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

		public void draw(Graphics gc, int x, int y, Rectangle clip) {
			int x1 = ScaleCalculator.toDeviceUnits(gc, x + getBoundsX());
			int y1 = ScaleCalculator.toDeviceUnits(gc, y + getBoundsY());
			int width = ScaleCalculator.toDeviceUnits(gc, x + getBoundsX()
					+ getBoundsWidth())
					- x1;
			int height = ScaleCalculator
					.toDeviceUnits(gc, y + getBoundsY() + getBoundsHeight()) - y1;
			// The clip is narrowed to this object's logical box before it reaches the linked
			// section.
			clip = clip.intersection(new Rectangle(x + getBoundsX(), y
					+ getBoundsY(), getBoundsWidth(), getBoundsHeight()));
			PositionRecord field = null;
			// A link position beyond the list leaves field null, which draws the loading
			// placeholder instead.
			if (index + 1 < owner.getLinkCount()) {
				field = (PositionRecord) owner.getLink(index + 1);
			}
			if (field != null && field.isVisible()) {
				super.draw(gc, x, y, clip);
				// Non-Graphics2D printer graphics draw through a copy whose clip is set and which
				// is then disposed, so the clip never stays on gc. The zoom read from gc is
				// set on the copy and written back to gc afterwards. Other graphics save the old
				// clip and restore it after drawing.
				if (Environment.isPrinterGraphics(gc)
						&& !Environment.isGraphics2D(gc)) {
					int zoomPercent = ScaleCalculator.getZoomPercent(gc);
					Graphics g1 = gc.create();
					ScaleCalculator.setScale(g1, zoomPercent);
					g1.clipRect(x1, y1, width, height);
					field.draw(g1, x + getBoundsX(), y + getBoundsY(), clip);
					g1.dispose();
					g1 = null;
					ScaleCalculator.setScale(gc, zoomPercent);
				} else {
					Shape oldClip = gc.getClip();
					gc.clipRect(x1, y1, width, height);
					field.draw(gc, x + getBoundsX(), y + getBoundsY(), clip);
					gc.setClip(oldClip);
				}
			} else {
				// Placeholder while the linked section is absent or not yet visible.
				gc.setColor(Color.lightGray);
				gc.drawRect(x1, y1, width, height);
				gc.setFont(new Font("Dialog", Font.ITALIC, 10));
				gc.drawString(errors.loadingText, x1 + 5, y1 + 15);
			}
		}

		/**
		 * Searches only inside the linked section, and only when it is visible.
		 */
		public Rectangle findText(String string, int[] index, int x, int y) {
			if (this.index + 1 < owner.getLinkCount()) {
				PositionRecord position = (PositionRecord) owner
						.getLink(this.index + 1);
				if (position != null && position.isVisible()) {
					return position.findText(string, index, x + getBoundsX(),
							y + getBoundsY());
				}
			}
			return null;
		}

		/**
		 * Answers KIND_LINE (5), one of the two codes findHyperlinkAt treats as a link.
		 */
		public int hitTestResult(int x, int y) {
			return containsPoint(x, y) ? KIND_LINE : 0;
		}
	}

	private static class HyperlinkTextObject extends ReportObject {
        private int level;
        CachedPage owner;
        TextRecord field;
        String fieldName;

        public TextRecord getGroup() {
            return field;
        }

		public boolean parse(ValueReader reader, CachedPage page) {
			// owner is stored before the base parse so ReadPictureRecord can look up links through
			// it later.
			owner = page;
			if (!super.parse(reader, page)) {
				return false;
			}
			// level is the page-local sequence number from nextId and is passed on as the
			// PageIdentifier level.
			level = page.nextId();
			try {
				// field is a TextRecord from the entries list, by index.
				this.field = page.getEntry(reader.readCompactShort());
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

        public int getLevel() {
            return level;
        }

        /**
         * Falls back to the parameter name of the section, which must then be a
         * ParameterFieldObject.
         */
        public String getText2() {
            if (fieldName != null && fieldName.length() > 0)
                return fieldName;
            else {
                return ((ParameterFieldObject) getSection()).getParameterName();
            }
        }


        /**
         * 5 is KIND_LINE, one of the two codes findHyperlinkAt accepts.
         */
        public int hitTestResult(int x, int y) {
            return containsPoint(x, y) ? 5 : 0;
        }
}

	private static class ReadEmptyObjectRecord extends ReadGraphicRecord {

        private ReadEmptyObjectRecord() {
            // empty
        }

        @Override
        void readExtra(ValueReader parser, CachedPage page) throws IOException {
            // Adds a state value update and then reads nothing more, since the base readExtra is
            // empty.
            page.setStateValue(ReportChannel.TICKET_2304);
            super.readExtra(parser, page);
        }
}

	private static class BoxObjectRecord extends ReadGraphicRecord {}

	private static class ReadLineRecord extends ReadGraphicRecord {

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			page.setStateValue(ReportChannel.TICKET_1792);
			return true;
		}

		/**
		 * Answers KIND_BOX (4) only when the section is a ReadFieldRecord whose summary kind is
		 * exactly 1; with kind 3 the result is 0 even inside the box.
		 */
		public int hitTestResult(int x, int y) {
			int sumType = ((ReadFieldRecord) getSection()).getSummaryKind();
			return containsPoint(x, y)
					&& (sumType == ReadFieldRecord.FLAG_FIRST) ? 4 : 0;
		}
	}

	private static class LayoutRecord extends ReadGraphicRecord {

		/**
		 * Answers MODE_TABLE (3) inside the box only when the section's special kind is 1.
		 */
		public int hitTestResult(int x, int y) {
			SpecialFieldObject specialField = (SpecialFieldObject) getSection();
			int type = specialField.getSpecialKind();
			return containsPoint(x, y)
					&& (type == 1) ? MODE_TABLE : 0;
		}


		private LayoutRecord() {
		}

		/**
		 * Same test as hitTestResult, returning 3 or 0.
		 */
		public int checkLayout(int x, int y) {
			int specialID = ((SpecialFieldObject) getSection())
					.getSpecialKind();
			if (!containsPoint(x, y)
					|| specialID != 1)
				return 0;
			else
				return 3;
		}
}

	private static class ReadGraphicRecord extends ReportObject {

		/**
		 * Holds the page's message strings for the placeholder text.
		 */
		private Errors format;

		private SectionContainer section;

		private ContainerBase sectionList;

		private int index;

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			format = page.getCoreStrings2();
			try {
				// Position in the last container's background layers; the image data arrives in
				// its own record, possibly later.
				index = reader.readCompactShort();
				try {
					nameOverride = reader.readString();
					textOverride = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					// Hook for subclasses that carry extra bytes between the strings and the
					// children.
					readExtra(reader, page);
					if (!readChildren(reader, page)) {
						return false;
					}
				} catch (IOException ex) {
				}
				// The section and container are captured at parse time, so drawing looks in the
				// container that was last when this record was read.
				section = page.getLastLink();
				sectionList = page.getLastContainer();
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

		void readExtra(ValueReader reader, CachedPage page)
				throws IOException {
		}

		public void draw(Graphics gc, int originX, int originY, Rectangle clip) {
			// An image at the stored index is drawn with the border; otherwise a grey box shows
			// the missing-image text once the section is selected, or the loading text before
			// that.
			if (!(index < sectionList.backgroundCount())) {
			} else {
				ImageRecord2 image = sectionList.getBackground(index);
				if (image != null) {
					super.draw(gc, originX, originY, clip);
					image.drawImage(gc, originX + getBoundsX(), originY
							+ getBoundsY(), getBoundsWidth(), getBoundsHeight());
					return;
				}
			}
			int x = ScaleCalculator.toDeviceUnits(gc, originX + getBoundsX());
			int y = ScaleCalculator.toDeviceUnits(gc, originY + getBoundsY());
			gc.setColor(Color.lightGray);
			gc.drawRect(x, y, ScaleCalculator.toDeviceUnits(gc, originX + getBoundsX()
					+ getBoundsWidth())
					- x, ScaleCalculator.toDeviceUnits(gc, originY + getBoundsY() + getBoundsHeight())
					- y);
			gc.setFont(new Font("Dialog", Font.ITALIC, 10));
			gc.drawString(section.isSelected() ? format.missingImageText
					: format.loadingText, x + 5, y + 15);
		}
	}

	private static class ReadBitmapRecord extends ReportObject {

		/**
		 * The strings and children are optional, but a failing child parse rejects the record.
		 */
		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				nameOverride = reader.readString();
				textOverride = reader.readString();
				page.setStateValue(ReportChannel.TICKET_1793);
				if (readChildren(reader, page)) {
					return true;
				}
				return false;
			} catch (IOException ex) {
			}
			return true;
		}
	}

	private static class ReadChartRecord extends FramedObject {

		private int left;
		private int top;

		/**
		 * After the FramedObject header two required shorts follow; the remaining fields are an
		 * optional tail.
		 */
		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left = reader.readCompactShort();
				top = reader.readCompactShort();
				try {
					nameOverride = reader.readString();
					textOverride = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					textFlags = reader.readCompactInt();
					hasSpecialData = (reader.readUnsignedByte() & 1) != 0;
					skipSpecialData(reader, page);
					page.setStateValue(ReportChannel.TICKET_2048);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}
	}

	private static class BlankObject extends EmptyBlockHandler {
        /**
         * Inherits EmptyBlockHandler.parse, so it clears the page style.
         */
        private BlankObject() {
            super();
        }
}

	private static class ReadGridRecord extends FieldObject {

		private int left;
		private int top;

		/**
		 * hasSpecialData comes from bit 3 of FieldObject's flag byte, which decides whether
		 * skipSpecialData consumes anything here.
		 */
		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left = reader.readCompactShort();
				top = reader.readCompactShort();
				try {
					nameOverride = reader.readString();
					textOverride = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					skipSpecialData(reader, page);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}
	}

	private static class ReadEmptyBaseRecord extends EPRecord {
	}

	private static class ReadRectangleRecord extends RectangleObject {

		private int left2;
		private int right;

		private int top2;
		private int bottom;

		private boolean drawLeft;
		private boolean drawRight;
		private boolean drawTop;

		public boolean parse(ValueReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left2 = reader.readCompactShort();
				right = reader.readCompactShort();
				top2 = reader.readCompactShort();
				bottom = reader.readCompactShort();
				try {
					// Bit 0 sets drawLeft, bit 1 drawRight, bit 2 drawTop; the byte is optional
					// and all three stay false without it.
					int flags = reader.readUnsignedByte();
					drawLeft = (flags & 0x1) != 0;
					drawRight = (flags & 0x2) != 0;
					drawTop = (flags & 0x4) != 0;
					page.setStateValue(ReportChannel.TICKET_1792);
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}

		/**
		 * With neither flag set, the full four-sided border from RectangleObject is drawn.
		 */
		public void drawBorder(Graphics gc, int x, int y) {
			if (!drawLeft && !drawRight) {
				super.drawBorder(gc, x, y);
				return;
			}
			x += getBoundsX();
			int x1 = ScaleCalculator.toDeviceUnits(gc, x);
			int x2 = ScaleCalculator.toDeviceUnits(gc, x + getBoundsWidth());
			y += getBoundsY();
			int y1 = ScaleCalculator.toDeviceUnits(gc, y);
			int y2 = ScaleCalculator.toDeviceUnits(gc, y + getBoundsHeight());
			gc.setColor(Color.black);
			// drawLeft draws the top and bottom edges plus the left edge unless drawTop is set;
			// otherwise the two vertical edges are drawn plus the top edge unless drawTop is set.
			if (drawLeft) {
				gc.drawLine(x1, y1, x2, y1);
				gc.drawLine(x1, y2, x2, y2);
				if (!drawTop) {
					gc.drawLine(x1, y1, x1, y2);
				}
			} else {
				gc.drawLine(x1, y1, x1, y2);
				gc.drawLine(x2, y1, x2, y2);
				if (!drawTop) {
					gc.drawLine(x1, y1, x2, y1);
				}
			}
		}
	}

	private static class FlaggedLineReader extends RectangleObject {
        private int lineStyle;

        @Override
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                // The style value is required, the visibility byte after it optional.
                lineStyle = reader.readCompactShort();
                try {
                    // Bit 0 of the optional byte sets visible; without the byte it stays false
                    // from the constructor.
                    visible = (reader.readUnsignedByte() & 1) != 0;
                    wrapper.setStateValue(ReportChannel.TICKET_1793);
                } catch (IOException e) {
                }
                return true;
            } catch (IOException e2) {
                return false;
            }
        }

        private FlaggedLineReader() {
            super();
        }
}

    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    private static class MarkerVisitor extends EPRecord
    {
        private MarkerVisitor() {
            super();
        }

        /**
         * Marker with no payload that fills the print slot of the latest HandlerTable.
         */
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            wrapper.getLastPageItem().setPrintHandler(this);
            return true;
        }


}

    private static class FlaggedBorderReader extends RectangleObject
    {

        private int borderWidth;

        private FlaggedBorderReader() {
            super();
        }

        @Override
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                borderWidth = reader.readCompactShort();
                try {
                    // Bit 0 of the optional byte sets visible; without the byte it stays false.
                    visible = (reader.readUnsignedByte() & 1) != 0;
                    wrapper.setStateValue(ReportChannel.TICKET_1793);
                } catch (IOException e) {
                }
                return true;
            } catch (IOException e2) {
                return false;
            }
        }

}

    /**
     * Filled rectangle collected by the current NavigationHandler; only the flagged subclasses
     * change visible.
     */
    private static class RectangleObject extends EPRecord
    {
        private int left;
        private int top;
        private int width;
        private int height;
        private Color fillColor;
        boolean visible;

        private RectangleObject() {
            super();
            this.visible = false;
        }

        public int getBoundsX() {
            return left;
        }

        public int getBoundsY() {
            return top;
        }

        public int getBoundsWidth() {
            return width;
        }

        public int getBoundsHeight() {
            return height;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean parse(ValueReader reader, CachedPage wrapper) {
            try {
                left = reader.readCompactInt();
                top = reader.readCompactInt();
                width = reader.readCompactInt();
                height = reader.readCompactInt();
                fillColor = reader.readColor();
            } catch (IOException e) {
                return false;
            }
            // A NavigationHandler must be set on the page; the rectangle joins its list of
            // rectangles.
            wrapper.getGraphicsRecord().addTextObject(this);
            return true;
        }

        /**
         * A null fill colour draws nothing.
         */
        public void fillBackground(Graphics g, int x, int y) {
            if (fillColor != null) {
                int devLeft = ScaleCalculator.toDeviceUnits(g, x + left);
                int devTop = ScaleCalculator.toDeviceUnits(g, y + top);
                g.setColor(fillColor);
                g.fillRect(devLeft, devTop, ScaleCalculator.toDeviceUnits(g, x + left + width) - devLeft, ScaleCalculator.toDeviceUnits(g, y + top + height) - devTop);
            }
        }

        /**
         * Draws all four edges in black, one pixel wide, from edges converted separately.
         */
        public void drawBorder(Graphics g, int x, int y) {
            int dx = x + left;
            int sx = ScaleCalculator.toDeviceUnits(g, dx);
            int ex = ScaleCalculator.toDeviceUnits(g, dx + width);
            int dy = y + top;
            int sy = ScaleCalculator.toDeviceUnits(g, dy);
            int ey = ScaleCalculator.toDeviceUnits(g, dy + height);
            g.setColor(Color.black);
            g.drawLine(sx, sy, sx, ey);
            g.drawLine(ex, sy, ex, ey);
            g.drawLine(sx, sy, ex, sy);
            g.drawLine(sx, ey, ex, ey);
        }
    }

    private static class NavigationHandler extends ReportObject
    {
        private Vector textObjects;
        private Vector lineObjects;

        private NavigationHandler() {
            super();
            this.textObjects = new Vector();
            this.lineObjects = new Vector();
        }

        public void addTextObject(RectangleObject obj) {
            this.textObjects.addElement(obj);
        }

        public void addLineObject(EPRecord objToAdd) {
            this.lineObjects.addElement(objToAdd);
        }

        /**
         * After the ReportObject header, two strings and four discarded numbers form an optional
         * tail; a cut-short tail is accepted.
         */
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameOverride = reader.readString();
                textOverride = reader.readString();
                wrapper.setStateValue(ReportChannel.TICKET_1793);
                // Four values that are read and not kept.
                reader.readCompactInt();
                reader.readCompactInt();
                reader.readCompactInt();
                reader.readCompactInt();
                wrapper.setStateValue(ReportChannel.TICKET_2048);
                if (!readChildren(reader, wrapper)) {
                    return false;
                }
            } catch (IOException e) {
            }
            // Becomes the page's graphics record even when the tail was cut short, so following
            // rectangles and lines attach to it.
            wrapper.setGraphicsRecord(this);
            return true;
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            // The first loop fills every rectangle that overlaps the clip.
            super.draw(g, x, y, clip);
            for (Enumeration e = this.textObjects.elements(); e.hasMoreElements(); ) {
                RectangleObject rect = (RectangleObject) e.nextElement();
                if (rect.isVisibleIn(g, x, y, clip)) {
                    rect.fillBackground(g, x, y);
                }
            }
            for (Enumeration e = this.textObjects.elements(); e.hasMoreElements(); ) {
                RectangleObject rect = (RectangleObject) e.nextElement();
                if (rect.isVisibleIn(g, x, y, clip) && ((rect instanceof FlaggedBorderReader) || (rect instanceof FlaggedLineReader))) {
                    boolean visible = rect.isVisible();
                    if (visible) {
                        rect.fillBackground(g, x, y);
                    }
                }
            }
        }

        /**
         * The section must be a LineObject. Its underline bit selects the line list alone;
         * otherwise plain rectangles draw their border when the bold bit is set and flagged ones
         * when the italic bit is set.
         */
        public void drawPrimitives(Graphics g, int x, int y, Rectangle clip) {
            LineObject lineObject = (LineObject) getSection();
            if (lineObject.isUnderline()) {
                for (Enumeration e = this.lineObjects.elements(); e.hasMoreElements(); ) {
                    EPRecord record = (EPRecord) e.nextElement();
                    if (record.isVisibleIn(g, x, y, clip)) {
                        record.draw(g, x, y, clip);
                    }
                }
                return;
            }
            for (Enumeration e = this.textObjects.elements(); e.hasMoreElements(); ) {
                RectangleObject rect = (RectangleObject) e.nextElement();
                if (rect.isVisibleIn(g, x, y, clip)) {
                    boolean doDraw = false;
                    if ((!(rect instanceof FlaggedBorderReader) && !(rect instanceof FlaggedLineReader)) ? lineObject.isBold() : lineObject.isItalic()) {
                        doDraw = true;
                    }
                    if (doDraw) {
                        rect.drawBorder(g, x, y);
                    }
                }
            }
        }
    }

    private static class FramedObject extends ReportObject
    {

        /**
         * textX and textY are passed to drawTextObject as the first and last line numbers, and
         * textFlags as the vertical origin.
         */
        private int       textX;

        private int       textY;

        int               textFlags;

        private FramedObject() {
            super();
        }

        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                textX = reader.readCompactShort();
                textY = reader.readCompactShort();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            // The section must be a FieldRecord; its LineLayout, filled by records after it, is
            // the text drawn here.
            super.draw(g, x, y, clip);
            ((FieldRecord) getSection()).getSubTable().drawTextObject(g, textX, textY, textFlags, x + getBoundsX(), y + getBoundsY(), getBoundsWidth(), getBoundsHeight(), getFormat().getRotation());
        }
        

        @Override
        public Rectangle findText(String text, int[] countRef, int relX, int relY) {
            // Searches the section's text within this object's box.
            return ((FieldRecord) getSection()).getSubTable().findText(text, countRef, relX + getBoundsX(), relY + getBoundsY(), getBoundsWidth(), getBoundsHeight());
        }

}

    private static class PlaceholderHandler extends EmptyBlockHandler
    {
        private PlaceholderHandler() {
            super();
        }
    }

    private static class EmptyBlockHandler extends EPRecord
    {
        private EmptyBlockHandler() {
            super();
        }

        /**
         * Clears the page style, ending the text block that line records were filling.
         */
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            wrapper.setPageStyle(null);
            return true;
        }
    }

    private static class ExtendedFieldReader extends TextBlockObject
    {
        private ExtendedFieldReader() {
            super();
        }

        @Override
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            // The tail after the TextBlockObject fields is optional; a read failure there still
            // accepts the record.
            try {
                nameOverride = reader.readString();
                textOverride = reader.readString();
                wrapper.setStateValue(ReportChannel.TICKET_1793);
                lineIndex = reader.readCompactInt();
                hasSpecialData = (reader.readUnsignedByte() & 1) != 0;
                skipSpecialData(reader, wrapper);
                wrapper.setStateValue(ReportChannel.TICKET_2048);
                return readChildren(reader, wrapper);
            } catch (IOException e) {
                return true;
            }
        }
    }

    private static class TextBlockObject extends ReportObject
    {
        /**
         * Own LineLayout, filled by the line records that follow because parse makes it the page
         * style.
         */
        private LineLayout textLayout;
        private int startOffset;
        private int endOffset;
        int lineIndex;

        private TextBlockObject() {
            super();
            this.textLayout = new LineLayout();
        }

        public LineLayout getTextLayout() {
            return textLayout;
        }

        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                startOffset = reader.readCompactShort();
                endOffset = reader.readCompactShort();
                // Setting the page style here routes following LineRecord and element records into
                // this object's text.
                wrapper.setPageStyle(textLayout);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            super.draw(g, x, y, clip);
            // Draws all lines; lineIndex, read by ExtendedFieldReader, serves as the vertical
            // origin.
            textLayout.drawTextObject(g, 1, Integer.MAX_VALUE, lineIndex, x + getBoundsX(), y + getBoundsY(), getBoundsWidth(), getBoundsHeight(), getFormat().getRotation());
        }

        public Rectangle findText(String text, int[] matchCounter, int x, int y) {
            return textLayout.findText(text, matchCounter, x + getBoundsX(), y + getBoundsY(), getBoundsWidth(), getBoundsHeight());
        }

        /**
         * Returns the section's category only when the point is inside and the section is a
         * FormulaRecord.
         */
        public int getBreakValue(int x, int y) {
            if (containsPoint(x, y) && (getSection() instanceof FormulaRecord)) {
                return ((FormulaRecord) getSection()).getCategory();
            }
            return 0;
        }
    }

    private static class ChildFieldReader extends FieldObject
    {
        private ChildFieldReader() {
            super();
        }

        /**
         * The strings, special value and children are optional; a read failure after the
         * FieldObject part is accepted.
         */
        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameOverride = reader.readString();
                textOverride = reader.readString();
                wrapper.setStateValue(ReportChannel.TICKET_1793);
                skipSpecialData(reader, wrapper);
                return readChildren(reader, wrapper);
            } catch (IOException e) {
                return true;
            }
        }
    }

    /**
     * Field value drawn from lines split in the stream, with optional decoration strings around
     * the first line; the style reference supplies indents and the font reference supplies font,
     * colour and metrics.
     */
    private static class FieldObject extends ReportObject
    {
        private HandlerTable styleRef;
        private TextRecord fontRef;
        private boolean trimLeading;
        private boolean trimTrailing;
        private boolean multiLine;
        private String prefixText;
        private String labelText;
        private String suffixText;
        private String labelSuffix;
        private String leadingBorderText;
        private String trailingBorderText;
        private String trailingTextPart;
        private String leadingTextPart;
        private String trailingLabel;
        private String shadowText;
        private String[] lines;

        private FieldObject() {
            super();
        }

        public TextRecord getFontRef() {
            return fontRef;
        }

        public boolean isMultiLine() {
            return multiLine;
        }

        public boolean parse(ValueReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                // styleRef is a HandlerTable from the page items and fontRef a TextRecord from the
                // entries, both by index.
                styleRef = wrapper.getPageItem(reader.readCompactShort());
                fontRef = wrapper.getEntry(reader.readCompactShort());
                int lineCount = reader.readUnsignedShort();
                // Bit 0 trims leading, bit 1 trims trailing, bit 2 marks the multi-line form and
                // bit 3 a special value for skipSpecialData.
                int flags = reader.readUnsignedByte();
                trimLeading = (flags & 1) != 0;
                trimTrailing = (flags & 2) != 0;
                multiLine = (flags & 4) != 0;
                hasSpecialData = (flags & 8) != 0;
                // The ten decoration strings exist only in the multi-line form and are read in a
                // fixed order; draw and findText use them.
                if (multiLine) {
                    prefixText = reader.readString();
                    labelText = reader.readString();
                    suffixText = reader.readString();
                    labelSuffix = reader.readString();
                    leadingBorderText = reader.readString();
                    trailingBorderText = reader.readString();
                    trailingTextPart = reader.readString();
                    leadingTextPart = reader.readString();
                    trailingLabel = reader.readString();
                    shadowText = reader.readString();
                }
                // lineCount is unsigned, from 0 to 65535, and each line is one string.
                lines = new String[lineCount];
                for (int i = 0; i < lineCount; i++) {
                    lines[i] = reader.readString();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * The rotated case has two paths. With Graphics2D the text is laid out unrotated (rotation
         * becomes 0) in device space and the GraphicsRotation turns it at the end. Otherwise x and
         * y are swapped and the drawing direction reversed. In both cases width and height are
         * swapped afterwards.
         */
        public void draw(Graphics g, int x, int y, Rectangle clip) {
            super.draw(g, x, y, clip);
            int textLeft = x + getBoundsX();
            int textTop = y + getBoundsY();
            int rotation = format.getRotation();
            int displacementX = 1;
            int displacementY = 1;
            GraphicsRotation rotated = null;
            int textWidth = getBoundsWidth();
            int textHeight = getBoundsHeight();
            // For rotated text the box is prepared either as a Graphics2D rotation or by swapping
            // axes by hand.
            if (rotation != 0) {
                if (Environment.isGraphics2D(g)) {
                    int devX = ScaleCalculator.toDeviceUnits(g, textLeft);
                    int devY = ScaleCalculator.toDeviceUnits(g, textTop);
                    int devW = ScaleCalculator.toDeviceUnits(g, textLeft + textWidth) - devX;
                    int devH = ScaleCalculator.toDeviceUnits(g, textTop + textHeight) - devY;
                    rotated = new GraphicsRotation((Graphics2D) g, rotation, devX, devY, devW, devH);
                    rotation = 0;
                } else {
                    int t = textLeft;
                    textLeft = textTop;
                    textTop = t;
                    // Without Graphics2D, 90 degrees reverses x and starts from the far edge, 270
                    // reverses y; a box at (100, 200), 50 wide and 30 high, rotated 90 starts at
                    // textLeft 200 + 30 = 230 and steps backwards.
                    if (rotation == 90) {
                        displacementX = -1;
                        textLeft += textHeight;
                    } else if (rotation == 270) {
                        displacementY = -1;
                        textTop += textWidth;
                    }
                }
                int w = textWidth;
                textWidth = textHeight;
                textHeight = w;
            }
            // Alignment 0 becomes right (3) for the multi-line form and left (1) otherwise; 4 is
            // drawn as left.
            int align = format.getAlignment();
            if (align == 0) {
                align = multiLine ? 3 : 1;
            } else if (align == 4) {
                align = 1;
            }
            int spaceLeft = 0;
            int spaceBottom = 0;
            int spaceRight = 0;
            // The spacing comes from the ClipRecord attached to the style's HandlerTable; without
            // one all three values are 0.
            ClipRecord clipRecord = styleRef.getReadInfoHandler();
            if (clipRecord != null) {
                spaceLeft = clipRecord.getLeft();
                spaceBottom = clipRecord.getBottom();
                spaceRight = clipRecord.getDepth();
            }
            // The first line is indented by both values, later lines only by the second.
            int offset = spaceLeft + spaceBottom;
            // Without a font colour no text is drawn at all, but a GraphicsRotation that was set up
            // is still rendered below.
            if (fontRef.getColor() != null) {
                // Font and colour are set before measuring so the ascent matches the font in use.
                g.setFont(fontRef.getFont(g));
                g.setColor(fontRef.getColor());
                int fontAscent = g.getFontMetrics().getAscent();
                int totalAscent = ScaleCalculator.toLogicalUnits(g, fontAscent);
                // leading is the per-character advance from getAscentOffset, non-zero only for
                // rotated text on a plain Graphics, since rotation was set to 0 in the Graphics2D
                // case.
                int leading = fontRef.getAscentOffset(g, lines.length > 0 ? lines[0] : "", 0, rotation);
                // Lines are spaced by the font's stored size in logical units.
                int lineHeight = fontRef.getBoundsHeight();
                int prefixWidth = 0;
                int suffixWidth = 0;
                int separatorWidth = 0;
                int innerPrefixWidth = 0;
                if (multiLine) {
                    prefixWidth = fontRef.measureText(g, labelText, leading);
                    suffixWidth = fontRef.measureText(g, labelSuffix, leading);
                    separatorWidth = fontRef.measureText(g, trailingBorderText, leading);
                    innerPrefixWidth = fontRef.measureText(g, leadingTextPart, leading);
                }
                // The first baseline sits one ascent below the top, in the drawing direction.
                int baseY = textTop + (totalAscent * displacementY);
                for (int i = 0; i < lines.length; i++) {
                    // Each line starts after the current indent, and the width available shrinks
                    // by the indent and the right spacing.
                    int baseX = textLeft + (offset * displacementX);
                    int availableWidth = (textWidth - offset) - spaceRight;
                    int lineWidth = fontRef.measureText(g, lines[i], leading);
                    if (i == 0) {
                        lineWidth += prefixWidth + suffixWidth;
                        // On the first line, leadingBorderText is drawn in a slot as wide as
                        // trailingBorderText, pushed to the slot's right end unless trimLeading is
                        // set, and the slot width is taken off the available width.
                        if (separatorWidth > 0) {
                            int sepOffset = 0;
                            if (!trimLeading) {
                                sepOffset = separatorWidth - fontRef.measureText(g, leadingBorderText, leading);
                            }
                            fontRef.drawText(g, leadingBorderText, null, 0, rotation, fontAscent, baseX + (sepOffset * displacementX), baseY);
                            baseX += separatorWidth * displacementX;
                            availableWidth -= separatorWidth;
                        }
                        if (innerPrefixWidth > 0) {
                            // trailingTextPart goes in a slot as wide as leadingTextPart at the
                            // right end of the available width.
                            int innerOffset = (availableWidth - innerPrefixWidth) + (trimTrailing ? innerPrefixWidth - fontRef.measureText(g, trailingTextPart, leading) : 0);
                            fontRef.drawText(g, trailingTextPart, null, 0, rotation, fontAscent, baseX + (innerOffset * displacementX), baseY);
                            availableWidth -= innerPrefixWidth;
                        }
                    }
                    int contentX = baseX;
                    switch (align) {
                        case 2:
                            contentX += ((availableWidth - lineWidth) / 2) * displacementX;
                            break;
                        case 3:
                            contentX += (availableWidth - lineWidth) * displacementX;
                            break;
                    }
                    int effectiveWidth = lineWidth;
                    // The prefix occupies the start of the first line, pushed to the right end of
                    // its slot for right-aligned text.
                    if (i == 0 && prefixWidth > 0) {
                        int prefixOffset = 0;
                        if (align == 3) {
                            prefixOffset = prefixWidth - fontRef.measureText(g, prefixText, leading);
                        }
                        fontRef.drawText(g, prefixText, null, 0, rotation, fontAscent, contentX + (prefixOffset * displacementX), baseY);
                        contentX += prefixWidth * displacementX;
                        effectiveWidth -= prefixWidth;
                    }
                    fontRef.drawText(g, lines[i], null, 0, rotation, fontAscent, contentX, baseY);
                    // The suffix goes at the end of the first line's measured width, excluding the
                    // prefix already placed.
                    if (i == 0 && suffixWidth > 0) {
                        int suffixX = contentX + ((effectiveWidth - suffixWidth) * displacementX);
                        int suffixOffset = 0;
                        if (align == 3) {
                            suffixOffset = suffixWidth - fontRef.measureText(g, suffixText, leading);
                        }
                        fontRef.drawText(g, suffixText, null, 0, rotation, fontAscent, suffixX + (suffixOffset * displacementX), baseY);
                    }
                    // Later lines use only the second spacing value, and the baseline steps one
                    // line height in the drawing direction.
                    offset = spaceBottom;
                    baseY += lineHeight * displacementY;
                }
            }
            // A rotation set up above is undone even when no text was drawn.
            if (rotated != null) {
                rotated.restore(g);
            }
        }

        /**
         * Matches only a field with exactly one line equal to the node's path.
         */
        public Rectangle hitTestText(ReportNode node, int x, int y) {
            int textX = x + getBoundsX();
            int textY = y + getBoundsY();
            if (lines.length == 1 && lines[0].equals(node.getPath())) {
                return new Rectangle(textX, textY, getBoundsWidth(), getBoundsHeight());
            }
            return null;
        }

        /**
         * Searches the text draw shows: the first line wrapped in leadingBorderText and prefixText
         * before and suffixText and trailingTextPart after in the multi-line form, later lines
         * joined by spaces, compared case-insensitively with non-breaking spaces replaced.
         */
        public Rectangle findText(String text, int[] matchCounter, int x, int y) {
            int textX = x + getBoundsX();
            int textY = y + getBoundsY();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    if (multiLine) {
                        buffer.append(leadingBorderText).append(prefixText);
                    }
                } else {
                    buffer.append(" ");
                }
                buffer.append(lines[i]);
                if (i == 0 && multiLine) {
                    buffer.append(suffixText).append(trailingTextPart);
                }
            }
            if (StringUtil.indexOfIgnoreCase(StringUtil.replaceNonBreakingSpaces(buffer.toString()), text) >= 0) {
                // Skip matches until the requested occurrence is reached.
                if (matchCounter[0] == 0) {
                    return new Rectangle(textX, textY, getBoundsWidth(), getBoundsHeight());
                }
                matchCounter[0] = matchCounter[0] - 1;
            }
            return null;
        }

        /**
         * The section must be a FormulaRecord; its category is returned for points inside the box.
         */
        public int getBreakValue(int x, int y) {
            if (containsPoint(x, y)) {
                return ((FormulaRecord) getSection()).getCategory();
            }
            return 0;
        }
    }







    /**
     * One text run inside a paragraph, measured and drawn with the TextRecord font it references.
     */
    private static class TextObject extends ObjectRecord {

        private String text;
        private int    length;
        private boolean leftToRight = true;

        public String getText() {
            return text;
        }

        /**
         * length is passed as the per-character advance; when positive, the width is characters
         * times length, so 4 characters with length 90 measure 360.
         */
        public int getWidth(Graphics graphics, int limit) {
            return object.measureTextWithHeight(graphics, text, length, limit);
        }

        /**
         * Measures only the first charCount characters with the same advance rule.
         */
        public int getWidth(Graphics graphics, int charCount, int limit) {
            return object.measureTextWithHeight(graphics, text.substring(0, charCount), length, limit);
        }

        public int getLength() {
            return length;
        }

        public int getOffset(Graphics graphics, int width) {
            return object.getAscentOffset(graphics, text, length, width);
        }

        public boolean isLeftToRight() {
            return leftToRight;
        }

        /**
         * Maps the stored direction bit to the TextAttribute run direction used by
         * TextRecord.drawText.
         */
        public Boolean getRunDirection() {
            return leftToRight ? TextAttribute.RUN_DIRECTION_LTR : TextAttribute.RUN_DIRECTION_RTL;
        }

        /**
         * Draws the run and returns its width, which LineLayout adds to the running position.
         */
        public int draw(Graphics graphics, int x, int y, int position, int limit) {
            object.drawText(graphics, text, getRunDirection(), getOffset(graphics, position), position, limit, x, y);
            return getWidth(graphics, position);
        }

        public TextObject() {
            // empty
        }

        /**
         * Used by TableRecord to insert an empty run styled like a tab or line end element.
         */
        public TextObject(String text, TextRecord currentTextStyle) {
            super(currentTextStyle);
            this.text = text;
        }

        boolean checkParsed(ValueReader parser, CachedPage page) {
            try {
                // The text is required; the length, direction and the two bit sets after it are
                // optional.
                text = parser.readString();
                try {
                    length = parser.readCompactInt();
                    page.setStateValue(ReportChannel.TICKET_2048);
                    // Bit 0 clear means left to right.
                    leftToRight = (parser.readUnsignedByte() & 1) == 0;
                    // Two bit sets follow, each (n + 7) / 8 bytes for n bits, so n = 10 skips two
                    // bytes twice.
                    int byteCount = (parser.readCompactShort() + 7) / 8;
                    parser.readFully(new byte[byteCount]);
                    parser.readFully(new byte[byteCount]);
                    page.setStateValue(ReportChannel.TICKET_2304);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
    }

    private static class SpecialStartOp extends TextObject {

        @Override
        boolean checkParsed(ValueReader parser, CachedPage page) {
            // Adds a state value update before the normal text element parse.
            page.setStateValue(ReportChannel.TICKET_2304);
            return super.checkParsed(parser, page);
        }
    }

    /**
     * Tab element; TableRecord.addEntry closes paragraphs when it meets one.
     */
    private static class BaseOp extends ObjectRecord {}

    /**
     * Line end element; TableRecord.addEntry closes the current paragraph when it meets one.
     */
    private static class EmptyLineRecord extends ObjectRecord {}

    private static class GraphObject extends NamedObjectRecord {

        private GraphObject() {
            // empty
        }


		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			// Both strings after the NamedObjectRecord part are optional.
			if (!super.parse(reader, cachedPage))
				return false;
			try {
				text = reader.readString();
				cachedPage.setStateValue(ReportChannel.TICKET_1793);
				secondaryText = reader.readString();
				cachedPage.setStateValue(ReportChannel.TICKET_2128);
			} catch (IOException ioexception) {
			}
			return true;
		}
}

    private static class SpecialFieldObject extends NamedObjectRecord {

        public static final int KIND_1     = 0x01;

        public static final int KIND_2     = 0x02;

        public static final int KIND_4     = 0x04;

        public static final int KIND_MASK  = 0x04;

        private int             specialKind;

        private SpecialFieldObject() {
            super();
        }

        public int getSpecialKind() {
            return specialKind;
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            if (!super.parse(parser, page)) {
                return false;
            }
            try {
                // Only the low four bits are kept; LayoutRecord tests the result against 1.
                specialKind = parser.readUnsignedByte() & 0xf;
                try {
                    text = parser.readString();
                    page.setStateValue(ReportChannel.TICKET_1793);
                    secondaryText = parser.readString();
                    page.setStateValue(ReportChannel.TICKET_2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        @Override
        public String getText() {
            // An empty display name is replaced by the generic text and stored in the field.
            // Later calls then return the text without checking again.
            if ((text == null) || (text.length() == 0)) {
                text = coreStrings.toolTipChart;
            }
            return super.getText();
        }
    }

    private static class ByteStringRecord extends NamedObjectRecord {

        private ByteStringRecord() {
            super();
        }


        public boolean parse(ValueReader reader, CachedPage page)
        {
            if (!super.parse(reader, page))
                return false;
            try
            {
                // A leading byte is consumed and dropped before the required text.
                reader.readUnsignedByte();
                text = reader.readString();
                page.setStateValue(ReportChannel.TICKET_2128);
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
}

    private static class NamedStringRecord extends NamedObjectRecord {

        private NamedStringRecord() {
            super();
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            if (!super.parse(parser, page)) {
                return false;
            }
            try {
                // A leading byte is consumed and dropped before the required secondary text.
                parser.readUnsignedByte();
                secondaryText = parser.readString();
                page.setStateValue(ReportChannel.TICKET_2128);
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
    }

    private static class FormulaFieldObject extends NamedObjectRecord {

        private FormulaFieldObject() {
            super();
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            if (!super.parse(parser, page)) {
                return false;
            }
            try {
                text = parser.readString();
                page.setStateValue(ReportChannel.TICKET_1793);
                secondaryText = parser.readString();
                page.setStateValue(ReportChannel.TICKET_2128);
            } catch (IOException e) {
                // ignore
            }
            return true;
        }

        @Override
        public String getText() {
            if ((text == null) || (text.length() == 0)) {
                // An empty text is replaced by the OLE object tool tip string and stored.
                text = coreStrings.toolTipOleObject;
            }
            return super.getText();
        }
    }

    private static class LineObject extends NamedObjectRecord {

        private boolean bold;

        private boolean italic;

        private boolean underline;

        private boolean alternateTitle;

        private Color   colour;

        private int     lineWidth;

        private int     lineStyle;

        private LineObject() {
            super();
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isItalic() {
            return italic;
        }

        public boolean isUnderline() {
            return underline;
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            if (!super.parse(parser, page)) {
                return false;
            }
            try {
                // Bit 0 bold, bit 1 italic, bit 2 underline and bit 3 alternate title;
                // NavigationHandler.drawPrimitives uses the first three to pick what it draws.
                int flags = parser.readUnsignedByte();
                bold = (flags & 1) != 0;
                italic = (flags & 2) != 0;
                underline = (flags & 4) != 0;
                alternateTitle = ((flags & 8) != 0);
                colour = parser.readColor();

                // The width and style are required; the two strings after them are optional.
                lineWidth = parser.readCompactShort();

                lineStyle = parser.readCompactShort();

                try {
                    text = parser.readString();
                    page.setStateValue(ReportChannel.TICKET_1793);
                    secondaryText = parser.readString();
                    page.setStateValue(ReportChannel.TICKET_2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        @Override
        public String getText() {
            if ((text == null) || (text.length() == 0)) {
                // The alternate title bit picks which default text replaces an empty display
                // name.
                if (alternateTitle) {
                    text = coreStrings.toolTipOlapGrid;
                } else {
                    text = coreStrings.toolTipCrossTab;
                }
            }
            return super.getText();
        }
    }

    private static class ParameterFieldObject extends NamedObjectRecord {

        private String parameterName;

        private ParameterFieldObject() {
            super();
        }


        public String getParameterName() {
            return parameterName;
        }

        @Override
        public String getText() {
            if ((text == null) || (text.length() == 0)) {
                // A subreport named Orders with an empty text shows the subreport tool tip, a
                // colon and Orders.
                text = coreStrings.toolTipSubreport + ": " + parameterName;
            }
            return super.getText();
        }

		public boolean parse(ValueReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				// The parameter name is required; the display strings after it are optional.
				parameterName = reader.readString();
				try
					{
					text = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					secondaryText = reader.readString();
					page.setStateValue(ReportChannel.TICKET_2128);
					}
				catch (IOException e)
					{
					}
				return(true);
				}
			catch (IOException e)
				{
				return(false);
				}
			}
}

    /**
     * Rectangular area of a section that owns the ReportObjects parsed after it; SectionContainer
     * draws, searches and hit-tests through these handlers.
     */
    private static class ActionHandler extends EPRecord {

        private int                x;

        private int                y;

        private int                width;

        private int                height;

        private Color              backColor;

        private int                layoutFlags;

        private boolean            transparent;

        /**
         * Group from the last container, chosen by index, whose values identify the node this area
         * stands for.
         */
        private ValueListRecord       linkedFormat;

        public static final int    FLAG_NONE = 0x00;

        public static final int    FLAG_BIT0 = 0x01;

        public static final int    FLAG_BIT1 = 0x02;

        public static final int    FLAG_BIT2 = 0x04;

        public static final int    FLAG_BIT3 = 0x08;

        public static final int    FLAG_BIT4 = 0x10;

        public static final int    FLAG_BIT5 = 0x20;

        public static final int    FLAG_BIT6 = 0x40;

        public static final int    FLAG_BIT7 = 0x80;

        /**
         * Objects are kept in parse order; hit tests walk them backwards so the latest added wins.
         */
        private Vector             objects   = new Vector<>();

        public int getBoundsX() {
            return x;
        }

        public int getBoundsY() {
            return y;
        }

        public int getBoundsWidth() {
            return width;
        }

        public int getBoundsHeight() {
            return height;
        }

        public Color getBackColor() {
            return backColor;
        }

        public ValueListRecord getLinkedFormat() {
            return linkedFormat;
        }

        /**
         * Half-open test: with x 100 and width 50, points 100 through 149 are inside and 150 is
         * not.
         */
        public boolean containsLocalPoint(int x, int y) {
            x -= this.x;
            y -= this.y;
            return (0 <= x) && (x < width) && (0 <= y) && (y < height);
        }

        public int getLayoutFlags() {
            return layoutFlags;
        }
        
        /**
         * True for layout flags 1 and 2, the same values that make parse read a linked group; the
         * high bit stored in transparent plays no part.
         */
        public boolean isTransparent() {
            return ((layoutFlags & 1) != 0) || ((layoutFlags & 2) != 0);
        }

        public void addObject(ReportObject objOffset) {
            objects.addElement(objOffset);
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            try {
                x = parser.readCompactInt();
                y = parser.readCompactInt();
                width = parser.readCompactInt();
                height = parser.readCompactInt();
                backColor = parser.readColor();
                layoutFlags = parser.readUnsignedByte();
                // The high bit is split off first: a byte of 0x81 sets transparent and leaves
                // layout flags 1, which then reads a group index.
                transparent = (layoutFlags & 0x80) != 0;
                layoutFlags &= ~0x80;
                if ((layoutFlags == 1) || (layoutFlags == 2)) {
                    linkedFormat = page.getLastContainer().getGroup(parser.readCompactShort());
                }
                // Three shorts are skipped; then a flag byte whose bit 0 supplies another group
                // index, replacing the one read above.
                try {
                    parser.readCompactShort();
                    parser.readCompactShort();
                    page.setStateValue(ReportChannel.TICKET_2128);
                    parser.readCompactShort();
                    page.setStateValue(ReportChannel.TICKET_2336);
                    int flags = parser.readUnsignedByte();
                    if ((flags & 1) != 0) {
                        linkedFormat = page.getLastContainer().getGroup(parser.readCompactShort());
                    }
                    page.setStateValue(ReportChannel.TICKET_2816);
                } catch (IOException e) {
                    // ignore
                }
            } catch (IOException e) {
                return false;
            }

            // Registered with the last section and made the current drawer, so following
            // ReportObjects attach here until another ActionHandler or a clear record.
            page.getLastLink().addObject(this);
            page.setDrawer(this);
            return true;
        }

        public void draw(Graphics graphics, int relX, int y, Rectangle clipRect) {
            // Children are positioned relative to the handler, so its origin is added to the
            // section origin.
            int absX = relX + this.x;
            int absY = y + this.y;
            Enumeration e = objects.elements();
            while (e.hasMoreElements()) {
                ReportObject label = (ReportObject) e.nextElement();
                if (label.isVisibleIn(graphics, absX, absY, clipRect) && label.isSuppressed()
                        && ((label.getFormat() == null) || label.getFormat().isClipped())) {
                    label.draw(graphics, absX, absY, clipRect);
                }
            }
        }

        public void paintBackground(Graphics graphics, int relX, int relY) {
            if (backColor != null) {
                // relX and relY are shifted by the handler origin inside these calls, so the end
                // edges below use the shifted values.
                int startX = ScaleCalculator.toDeviceUnits(graphics, relX += this.x);
                int startY = ScaleCalculator.toDeviceUnits(graphics, relY += this.y);
                graphics.setColor(backColor);
                int endX = ScaleCalculator.toDeviceUnits(graphics, relX + width);
                int endY = ScaleCalculator.toDeviceUnits(graphics, relY + height);
                graphics.fillRect(startX, startY, endX - startX, endY - startY);
            }
        }

        /**
         * Matches only when the node's indices compare equal to the linked group's values; the
         * last object reporting bounds wins, and the whole handler rectangle is the fallback.
         */
        public Rectangle getNodeBounds(ReportNode summaryNode, int absX, int absY, boolean actionOnly) {
            if (linkedFormat == null) {
                return null;
            }
            if ((actionOnly) && (layoutFlags != 1)) {
                return null;
            }
            if (summaryNode.compareIndices(linkedFormat.getValues()) != 0) {
                return null;
            }
            absX += this.x;
            absY += this.y;
            for (int i = objects.size() - 1; i >= 0; i--) {
                Rectangle r = ((ReportObject) objects.elementAt(i)).getNodeBounds(summaryNode, absX, absY);
                if (r != null) {
                    return r;
                }
            }
            return new Rectangle(absX, absY, width, height);
        }

        /**
         * Each object match counts countRef down; the first match found when it is 0 is returned.
         */
        public Rectangle findText(String text, int[] countRef, int relX, int relY) {
            int absX = relX + this.x;
            int absY = relY + this.y;
            Enumeration e = objects.elements();
            while (e.hasMoreElements()) {
                ReportObject label = (ReportObject) e.nextElement();
                Rectangle r = label.findText(text, countRef, absX, absY);
                if (r != null) {
                    if (countRef[0] == 0) {
                        return r;
                    }
                    countRef[0]--;
                }
            }
            return null;
        }

        /**
         * Coordinates are made handler-relative, then objects are tried from last to first so the
         * one added latest wins.
         */
        public ReportObject hitTestObject(int relX, int relY) {
            if (!containsLocalPoint(relX, relY)) {
                return null;
            }
            relX -= this.x;
            relY -= this.y;
            for (int i = objects.size() - 1; i >= 0; i--) {
                ReportObject obj = (ReportObject) objects.elementAt(i);
                if (obj.containsPoint(relX, relY)) {
                    return obj;
                }
            }
            return null;
        }

        private ActionHandler() {
            // empty
        }
    }

    private static class ClearActionRecord extends EPRecord {

        private ClearActionRecord() {
            // empty
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            // Ends the current drawer; ReportObjects need another ActionHandler before they can be
            // added.
            page.setDrawer((ActionHandler) null);
            return true;
        }
    }

    /**
     * Base for drawable items placed in the current ActionHandler: a flag byte, cell and border
     * formats and a section child by index, then either explicit bounds or the section's bounds.
     */
    private static class ReportObject extends EPRecord {

        boolean       hasLeftFlag;
        boolean       hasRightFlag;
        boolean       suppressed;
        boolean       hasSpecialData;
        private boolean hasChildren;
        CellFormat    format;
        BorderFormat  body;
        NamedObjectRecord        section;
        int           x;
        int           y;
        private int width;
        private int   height;
        String        nameOverride;
        String        textOverride;
        private ClosePageRecord child;

        public boolean isSuppressed() {
            return suppressed;
        }

        public CellFormat getFormat() {
            return format;
        }

        public BorderFormat getBody() {
            return body;
        }

        public NamedObjectRecord getSection() {
            return section;
        }

        public int getBoundsX() {
            return x;
        }

        public int getBoundsY() {
            return y;
        }

        public int getBoundsWidth() {
            return width;
        }

        public void setWidth(int wdh) {
            this.width = wdh;
        }

        public int getBoundsHeight() {
            return height;
        }

        public void setHeight(int hgt) {
            this.height = hgt;
        }

        public boolean containsPoint(int relX, int relY) {
            relX -= x;
            relY -= y;
            return (0 <= relX) && (relX < width) && (0 <= relY) && (relY < height);
        }

        @Override
        public boolean parse(ValueReader parser, CachedPage page) {
            try {
                // Bit 0 and bit 1 control the top and bottom edges, bit 2 explicit coordinates,
                // bit 3 suppressed and bit 4 one embedded child record.
                int flags = parser.readUnsignedByte();
                hasLeftFlag = (flags & 0x01) != 0;
                hasRightFlag = (flags & 0x02) != 0;
                boolean explicitCoords = (flags & 0x04) != 0;
                suppressed = (flags & 0x08) != 0;
                hasChildren = (flags & 0x10) != 0;
                format = page.getCellFormat(parser.readCompactShort());
                body = page.getBorderFormat(parser.readCompactShort());
                section = page.getLastContainer().getChild(parser.readCompactShort());
                // With bit 2 clear the bounds are copied from the section child; a section at
                // (720, 1440), 2880 wide and 288 high gives the object those same values.
                if (explicitCoords) {
                    x = parser.readCompactInt();
                    y = parser.readCompactInt();
                    width = parser.readCompactInt();
                    height = parser.readCompactInt();
                } else {
                    x = section.getBoundsX();
                    y = section.getBoundsY();
                    width = section.getBoundsWidth();
                    height = section.getBoundsHeight();
                }
            } catch (IOException e) {
                return false;
            }
            // A drawer must be current, since every ReportObject adds itself to it.
            page.getDrawer().addObject(this);
            return true;
        }

        // skips the stored value, whose size depends on the section's value kind
        void skipSpecialData(ValueReader parser, CachedPage page) throws IOException {
            if (hasSpecialData) {
                int kind = ((FormulaRecord) getSection()).getKind();
                // Kinds 6 and 7 take eight bytes, 15 two ints and 11 to 13 a string; kind 14 and
                // unlisted kinds read nothing.
                switch (kind) {
                    case 0:
                        parser.readByte();
                        break;
                    case 1:
                        parser.readUnsignedByte();
                        break;
                    case 2:
                        parser.readShort();
                        break;
                    case 3:
                        parser.readUnsignedShort();
                        break;
                    case 4:
                        parser.readInt();
                        break;
                    case 5:
                        parser.readInt();
                        break;
                    case 6:
                    case 7:
                        parser.readDouble();
                        break;
                    case 8:
                        parser.readShort();
                        break;
                    case 9:
                    case 10:
                        parser.readInt();
                        break;
                    case 11:
                    case 12:
                    case 13:
                        parser.readString();
                        break;
                    case 15:
                        parser.readInt();
                        parser.readInt();
                        break;
                    default:
                        break;
                }
                // The state value is updated only when a special value was present.
                page.setStateValue(ReportChannel.TICKET_2048);
            }
        }
        
        boolean readChildren(ValueReader parser, CachedPage page) throws IOException {
            // Exactly one embedded record is parsed from the same stream and must be a
            // ClosePageRecord; a null result fails the parent.
            if (hasChildren) {
                child = (ClosePageRecord) page.parseEmbedded(parser);
                if (child == null) {
                    return false;
                }
                page.setStateValue(ReportChannel.TICKET_2336);
            }
            return true;
        }
        
        /**
         * A non-empty name override wins over the section's text.
         */
        public String getName() {
            if ((nameOverride != null) && (nameOverride.length() > 0)) {
                return nameOverride;
            }
            return section.getText();
        }

        /**
         * True only for a non-empty text override.
         */
        public boolean hasText() {
            return (textOverride != null) && (textOverride.length() != 0);
        }

        public String getText() {
            return textOverride;
        }

        public void draw(Graphics graphics, int relX, int relY, Rectangle clipRect) {
            // The top and bottom edges are drawn unless the matching flag is set and the cell
            // format is not visible.
            if (body != null) {
                relX += this.x;
                relY += this.y;
                body.drawBorders(graphics, relX, relY, width, height, (!hasLeftFlag) || format.visible, (!hasRightFlag)
                        || format.visible);
            }
        }

        @Override
        public boolean isVisibleIn(Graphics graphics, int relX, int relY, Rectangle clipRect) {
            // Without a border the plain bounds test from EPRecord applies; with one the border
            // format widens the box by its lines and shadow before testing.
            if (body == null) {
                return super.isVisibleIn(graphics, relX, relY, clipRect);
            }
            relX += this.x;
            relY += this.y;
            return body.intersectsClip(graphics, relX, relY, width, height, clipRect);
        }

        public Rectangle getNodeBounds(ReportNode summaryNode, int absX, int absY) {
            return null;
        }

        public Rectangle findText(String text, int[] countRef, int relX, int relY) {
            return null;
        }

        public int hitTestResult(int relX, int relY) {
            return 0;
        }

        private ReportObject() {
            // empty
        }
    }

    private static class BoxRecord extends EPRecord {

        private BoxRecord() {
            // empty
        }


		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Marker with no payload that fills the open slot of the latest HandlerTable.
			page.getLastPageItem().setOpenHandler(this);
			return(true);
			}


}

    private static class ColumnRecord2 extends TableRecord {

        private ColumnRecord2() {
            // empty
        }


		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Adds a state value update before the normal TableRecord parse.
			page.setStateValue(ReportChannel.TICKET_2304);
			return(super.parse(reader, page));
			}
}

    private static class FieldRecord extends NamedObjectRecord {

        private FieldRecord() {
            // empty
        }

		/**
		 * LineLayout filled by the following line records because parse makes it the page style;
		 * FramedObject draws it through getSubTable.
		 */
		private LineLayout lineLayout = new LineLayout();

		public LineLayout getSubTable()
			{
			return(lineLayout);
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			// The page style is switched before the strings are read, so it is set even when they
			// are missing.
			page.setPageStyle(lineLayout);
			try
				{
				text = reader.readString();
				page.setStateValue(ReportChannel.TICKET_1793);
				secondaryText = reader.readString();
				page.setStateValue(ReportChannel.TICKET_2128);
				}
			catch (IOException e)
				{
				}
			return(true);
			}

		public String getText()
			{
			// An empty text is replaced by the text object tool tip string and stored.
			if (text == null || text.length() == 0)
				text = coreStrings.toolTipTextObject;
			return(super.getText());
			}
}


	private static class ClearFontRecord extends EPRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Same effect as ClearActionRecord: the current drawer becomes null.
			page.setDrawer(null);
			return(true);
			}
		}

	private static class ObjectRecord extends EPRecord
		{
		TextRecord object;

		public ObjectRecord()
			{
			}

		public ObjectRecord(TextRecord object)
			{
			this.object = object;
			}

		public TextRecord getObject()
			{
			return(object);
			}

		/**
		 * Reads the TextRecord index, lets the subclass read its body through checkParsed, then
		 * files the element in the last section of the page style's last line.
		 */
		public boolean parse(ValueReader reader, CachedPage page)
			{
			try
				{
				object = page.getEntry(reader.readCompactShort());
				}
			catch (IOException e)
				{
				return(false);
				}
			if (!checkParsed(reader, page))
				return(false);
			// The page style must have a line with at least one section, or the lookups throw.
			LineRecord lineRec = page.getPageStyle().lastLine();
			lineRec.lastSection().addEntry(lineRec, this);
			return(true);
			}

		boolean checkParsed(ValueReader reader, CachedPage page)
			{
			return(true);
			}

		}

	private static class StyledRecord extends TabStopRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Adds a state value update before the normal tab stop parse.
			page.setStateValue(ReportChannel.TICKET_2304);
			return(super.parse(reader, page));
			}

		}

	/**
	 * One run of text elements within a line section, with its alignment kind, position and an
	 * optional index map for reordered access.
	 */
	private static class ParagraphRecord extends EPRecord
		{
		public static final int ALIGN_LEFT = 0;
		public static final int ALIGN_CENTER = 1;
		public static final int ALIGN_RIGHT = 2;
		public static final int ALIGN_JUSTIFY = 3;
		public static final int ALIGN_DECIMAL = 5;
		private int direction;
		private int left;
		private int top;
		private int alignment;
		private int lineIndexMap[];
		private Vector lines = new Vector();
		private boolean closed;

		public ParagraphRecord()
			{
			}

		public ParagraphRecord(int direction)
			{
			this.direction = direction;
			}

		public int getDirection(boolean ltr)
			{
			if (!ltr)
				{
				if (direction == 1)
					return(3);
				if (direction == 3)
					return(1);
				}
			return(direction);
			}

		public int getLeft()
			{
			return(left);
			}

		public int getTop()
			{
			return(top);
			}

		public int getLineIndex()
			{
			if (lineIndexMap != null)
				{
				for (int i = 0; i < lineIndexMap.length; i++)
					if (i == lineIndexMap[top])
						return(i);
				}
			return(top);
			}

		public int getAlignment()
			{
			return(alignment);
			}

		public int getLineCount()
			{
			return(lines.size());
			}

		public TextObject getLine(int index)
			{
			return(((TextObject) lines.elementAt(index)));
			}

		/**
		 * With an index map the requested position is translated through it first: the map {2, 0,
		 * 1} turns index 0 into element 2.
		 */
		public TextObject getLineByIndex(int index)
			{
			if (lineIndexMap != null)
				index = lineIndexMap[index];
			return(((TextObject) lines.elementAt(index)));
			}

		public void addLine(TextObject line)
			{
			lines.addElement(line);
			}

		public boolean isClosed()
			{
			return(closed);
			}

		public void close()
			{
			closed = true;
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			page.setStateValue(ReportChannel.TICKET_2304);
			// The target line is looked up before reading, so a page style with a line must
			// already exist.
			LineRecord lineRec = page.getPageStyle().lastLine();
			try
				{
				direction = reader.readCompactShort();
				left = reader.readCompactInt();
				top = reader.readCompactShort();
				alignment = reader.readCompactInt();
				int count = reader.readCompactShort();
				// A negative map size rejects the record; zero gives an empty map.
				if (count < 0)
					return(false);
				lineIndexMap = readIndexMap(reader, count);
				// Two optional values follow the map and are read only to advance the reader.
				try
					{
					reader.readCompactShort();
					reader.readCompactInt();
					page.setStateValue(ReportChannel.TICKET_2816);
					}
				catch (IOException e)
					{
					}
				}
			catch (IOException e)
				{
				return(false);
				}
			// The paragraph becomes the current row of the last section, so later text elements
			// are added to it.
			lineRec.lastSection().setCurrentRow(this);
			return(true);
			}

		// Reads count numbers, growing the array only as entries actually arrive from the stream.
		private static int[] readIndexMap(ValueReader reader, int count) throws IOException
			{
			int[] values = new int[Math.min(count, 64)];
			for (int i = 0; i < count; i++)
				{
				if (i == values.length)
					{
					// Doubling is capped at count: with count 100 the array starts at 64 and grows
					// once to 100.
					int[] grown = new int[(int) Math.min((long) count, (long) values.length * 2)];
					System.arraycopy(values, 0, grown, 0, i);
					values = grown;
					}
				values[i] = reader.readCompactShort();
				}
			return(values);
			}

		}

	private static class BorderRecord extends EPRecord
		{
		}

	/**
	 * A line section holding its paragraphs and four measurements; drawTextObject uses countA as
	 * the ascent, countA + countB as the line height, countC as the baseline position and
	 * getBoundsWidth as extra text width.
	 */
	private static class TableRecord extends EPRecord
		{
		private Vector rows = new Vector();
		private ParagraphRecord currentRow;
		private int countA;
		private int countB;
		private int countC;
		private int startIndex;

		public int getCountA()
			{
			return(countA);
			}

		public int getCountB()
			{
			return(countB);
			}

		public int getCountC()
			{
			return(countC);
			}

		public int getBoundsWidth()
			{
			return(startIndex);
			}

		public void setCurrentRow(ParagraphRecord row)
			{
			currentRow = row;
			rows.addElement(currentRow);
			}

		/**
		 * Text elements join the current row, creating one when needed. In a direction-0 row a tab
		 * adds an empty run, closes the row and clears it; in other rows it closes the row before
		 * the current one, inserting a direction-1 row when none exists or the previous one is
		 * closed.
		 */
		public void addEntry(LineRecord lineRec, ObjectRecord entry)
			{
			if (currentRow == null)
				{
				currentRow = new ParagraphRecord();
				rows.addElement(currentRow);
				}
			if (entry instanceof TextObject)
				currentRow.addLine((TextObject) entry);
			else
			if (entry instanceof BaseOp)
				{
				if (currentRow.getDirection(lineRec.isLeftToRight()) == 0)
					{
					currentRow.addLine(new TextObject("", entry.getObject()));
					currentRow.close();
					currentRow = null;
					}
				else
					{
					int index = rows.size() - 1;
					if (index == 0)
						{
						rows.insertElementAt(new ParagraphRecord(1), 0);
						index++;
						}
					ParagraphRecord previous = (ParagraphRecord) rows.elementAt(index - 1);
					if (previous.isClosed())
						{
						previous = new ParagraphRecord(1);
						rows.insertElementAt(previous, index);
						index++;
						}
					previous.close();
					}
				}
			else
			if (entry instanceof EmptyLineRecord)
				{
				// A line end adds an empty run only to a direction-0 row, then closes the current
				// row while keeping it current.
				if (currentRow.getDirection(lineRec.isLeftToRight()) == 0)
					currentRow.addLine(new TextObject("", entry.getObject()));
				currentRow.close();
				}
			}

		public int size()
			{
			return(rows.size());
			}

		public ParagraphRecord getTable(int index)
			{
			return(((ParagraphRecord) rows.elementAt(index)));
			}

		public Enumeration elements()
			{
			return(rows.elements());
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			// All four values are optional; missing ones stay 0 and the section is added to the
			// last line in every case.
			try
				{
				countA = reader.readCompactInt();
				page.setStateValue(ReportChannel.TICKET_2048);
				countB = reader.readCompactInt();
				countC = reader.readCompactInt();
				startIndex = reader.readCompactInt();
				page.setStateValue(ReportChannel.TICKET_2304);
				}
			catch (IOException e)
				{
				}
			page.getPageStyle().lastLine().addTable(this);
			return(true);
			}

		}

	private static class PrefixRecord extends EmptyOp
		{
		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			// Adds a state value update before EmptyOp's parse, which reads nothing.
			cachedPage.setStateValue(ReportChannel.TICKET_2304);
			return super.parse(reader, cachedPage);
		}

		private PrefixRecord() {
		}
}

	private static class HeaderRecord extends LineRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Adds a state value update before the normal LineRecord parse.
			page.setStateValue(ReportChannel.TICKET_2304);
			return(super.parse(reader, page));
			}

		}

	/**
	 * One line of a text layout: alignment, indents, spacing mode, direction, its sections and its
	 * tab stops.
	 */
	private static class LineRecord extends EPRecord
		{
		private Vector sections = new Vector();
		private Vector tabStops = new Vector();
		private int direction;
		private int startX;
		private int startY;
		private int endX;
		private int style = 0;
		private double scale = 1.0D;
		private int kind;
		private boolean leftToRight = true;
		private static final int KIND_NONE = 0;
		public static final int KIND_1 = 1;
		public static final int KIND_2 = 2;
		public static final int KIND_3 = 3;
		private static final int KIND_4 = 4;
		public static final int FLAG_NONE = 0;
		public static final int FLAG_1 = 1;

		public int getDirection()
			{
			if (!leftToRight)
				{
				if (direction == 1)
					return(3);
				if (direction == 3)
					return(1);
				}
			return(direction);
			}

		public int getStartX()
			{
			return(startX);
			}

		public int getStartY()
			{
			return(startY);
			}

		public int getEndX()
			{
			return(endX);
			}

		/**
		 * Style 1 means a fixed advance: drawTextObject then moves down by the stored kind value
		 * instead of the measured height times scale.
		 */
		public boolean isVisible()
			{
			return(style != 1);
			}

		public boolean isHidden()
			{
			return(style == 1);
			}

		public double getScale()
			{
			return(scale);
			}

		/**
		 * Returns the stored kind, the fixed advance for style 1 lines.
		 */
		public int getStyle()
			{
			return(kind);
			}

		public void addTable(TableRecord table)
			{
			sections.addElement(table);
			}

		public TableRecord lastSection()
			{
			return(((TableRecord) sections.lastElement()));
			}

		public Enumeration sections()
			{
			return(sections.elements());
			}

		public void addTabStop(TabStopRecord tabStop)
			{
			tabStops.addElement(tabStop);
			}

		public Enumeration tabStops()
			{
			return(tabStops.elements());
			}

		public boolean isLeftToRight()
			{
			return(leftToRight);
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			try
				{
				// 0 and 4 are both stored as 1.
				direction = reader.readCompactShort();
				if (direction == 0 || direction == 4)
					direction = 1;
				startX = reader.readCompactInt();
				startY = reader.readCompactInt();
				endX = reader.readCompactInt();
				try
					{
					style = reader.readCompactShort();
					// The style decides what follows: a fixed-point scale for 0, a fixed advance
					// for 1, and an int that is skipped otherwise.
					switch (style)
						{
						default:
							reader.readInt();
							break;

						case 0: // '\0'
							// Scale is 16.16 fixed point: integer part 1 and fraction 32768 give
							// 1.5.
							scale = (double) reader.readShort() + ((double) (reader.readShort() & 0xffff) / 65536D);
							break;

						// A fixed advance of 0 turns the style back to 0, so the measured height
						// is used with the default scale 1.0.
						case 1: // '\001'
							kind = reader.readInt();
							if (kind == 0)
								style = 0;
							break;
						}
					page.setStateValue(ReportChannel.TICKET_2048);
					// An optional int replaces startX read above.
					startX = reader.readInt();
					page.setStateValue(ReportChannel.TICKET_2128);
					// Bit 0 clear means left to right.
					leftToRight = ((reader.readUnsignedByte() & 1) == 0);
					page.setStateValue(ReportChannel.TICKET_2304);
					}
				catch (IOException e)
					{
					}
				}
			catch (IOException e)
				{
				return(false);
				}
			// The line is added even when the optional tail was missing.
			page.getPageStyle().addLine(this);
			return(true);
			}

		// Distance to the next tab stop after the given position, reduced according to the stop's alignment; never negative.
		public int computeOffset(Graphics graphics, int width, ParagraphRecord paragraph, int lineWidth, int spacing)
			{
			int result = 0;
			int tabKind = leftToRight ? 1 : 3;
			Enumeration enumeration = tabStops();
			while (enumeration.hasMoreElements())
				{
				TabStopRecord tabStop = (TabStopRecord) enumeration.nextElement();
				int tabPos = tabStop.getBoundsX();
				// The nearest stop to the right of width wins, with its alignment read for the
				// line's direction.
				if (tabPos > width)
					if (result == 0 || result > tabPos)
						{
						result = tabPos;
						tabKind = tabStop.getAlignment(leftToRight);
						}
				}
			if (result == 0)
				{
				// Without a stop, the next multiple of 360 above width is used: width 500 gives
				// 720 and offset 220; width 720 gives 1080.
				int unit = 360;
				result = ((width + unit) / unit) * unit;
				}
			int offset = result - width;
			switch (tabKind)
				{
				// Centre stops subtract half the element width and right stops all of it; offset
				// 220 with width 100 at a centre stop leaves 170.
				case 2:
					offset -= lineWidth / 2;
					break;

				case 3:
					offset -= lineWidth;
					break;

				// Decimal stops subtract the width of the text before the first dot; runs without
				// a dot before it are subtracted whole.
				case 5:
					{
					int lineCount = paragraph.getLineCount();
					for (int index = 0; index < lineCount; index++)
						{
						TextObject textObj = paragraph.getLineByIndex(index);
						int dot = textObj.getText().indexOf('.');
						if (dot >= 0)
							{
							graphics.setFont(textObj.getObject().getFont(graphics));
							String text = textObj.getText();
							int ascent = textObj.getOffset(graphics, spacing);
							String beforeDot = text.substring(0, dot);
							offset -= textObj.getObject().measureText(graphics, beforeDot, ascent);
							break;
							}
						offset -= textObj.getWidth(graphics, spacing);
						}
					break;
					}
				}
			// The result is clamped at 0, so an element wider than the gap is never pulled left.
			if (offset < 0)
				offset = 0;
			return(offset);
			}

		}

	private static class SpacerRecord2 extends EPRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Clears the page style, ending the current text block.
			page.setPageStyle((LineLayout) null);
			return(true);
			}

		}

	private static class NameRecord extends NamedObjectRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				text = reader.readString();
				page.setStateValue(ReportChannel.TICKET_1793);
				secondaryText = reader.readString();
				page.setStateValue(ReportChannel.TICKET_2128);
				}
			catch (IOException e)
				{
				}
			return(true);
			}

		public String getText()
			{
			// An empty text is replaced by the text object tool tip string and stored.
			if (text == null || text.length() == 0)
				text = coreStrings.toolTipTextObject;
			return(super.getText());
			}

		}

	/**
	 * Named field with a type code and flags; it supplies the special value size, the category,
	 * bookmark definitions and its own tool tip text.
	 */
	private static class FormulaRecord extends NamedObjectRecord
		{
		private String name;
		private int typeCode;
		private int flags;
		private String prefix;
		private String shortName;
		private boolean hasFlagA;
		private boolean hasFlagB;
		public static final int TYPE_0 = 0;
		public static final int TYPE_1 = 1;
		public static final int TYPE_2 = 2;
		public static final int TYPE_3 = 3;
		public static final int TYPE_4 = 4;
		public static final int TYPE_5 = 5;
		public static final int TYPE_6 = 6;
		public static final int TYPE_7 = 7;
		public static final int TYPE_8 = 8;
		public static final int TYPE_9 = 9;
		public static final int TYPE_10 = 10;
		public static final int TYPE_11 = 11;
		public static final int TYPE_12 = 12;
		public static final int TYPE_13 = 13;
		public static final int TYPE_14 = 14;
		public static final int TYPE_15 = 15;
		public static final int TYPE_20 = 20;
		public static final int TYPE_21 = 21;
		public static final int TYPE_22 = 22;
		public static final int TYPE_23 = 23;
		public static final int TYPE_24 = 24;
		public static final int TYPE_255 = 255;
		public static final int SUBTYPE_0 = 0;
		public static final int SUBTYPE_1 = 1;
		public static final int SUBTYPE_2 = 2;
		public static final int SUBTYPE_3 = 3;
		public static final int SUBTYPE_4 = 4;
		public static final int SUBTYPE_5 = 5;
		public static final int SUBTYPE_6 = 6;
		public static final int SUBTYPE_7 = 7;
		public static final int SUBTYPE_8 = 8;
		public static final int SUBTYPE_9 = 9;

		public String getName()
			{
			return(name);
			}

		public int getKind()
			{
			return(typeCode);
			}

		public int getFlags()
			{
			return(flags);
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				name = reader.readString();
				typeCode = reader.readCompactShort();
				int readUnsignedByte = reader.readUnsignedByte();
				// The low four bits are the flags, bits 4 and 5 set hasFlagA and hasFlagB.
				flags = readUnsignedByte & 0xf;
				hasFlagA = (readUnsignedByte & 0x10) != 0;
				hasFlagB = (readUnsignedByte & 0x20) != 0;
				try
					{
					text = reader.readString();
					page.setStateValue(ReportChannel.TICKET_1793);
					secondaryText = reader.readString();
					page.setStateValue(ReportChannel.TICKET_2128);
					}
				catch (IOException e)
					{
					}
				// For subtype 1 the prefix is the part before the first dot: Orders.Amount gives
				// prefix Orders and short name Amount; without a dot the database fields text is
				// used.
				shortName = name;
				if (getSubtypeCode() == 1)
					{
					prefix = coreStrings.databaseFieldsText;
					int dot = shortName.indexOf('.');
					if (dot >= 0)
						{
						prefix = shortName.substring(0, dot);
						shortName = shortName.substring(dot + 1);
						}
					}
				else
				if (getSubtypeCode() == 2)
					prefix = coreStrings.formulaFieldsText;
				else
					prefix = coreStrings.otherFieldsText;
				return(true);
				}
			catch (IOException e)
				{
				return(false);
				}
			}

		public int getCategory()
			{
			// 1 for flag values 1 to 6 and 8, and 0 for 0, 7 and 9 to 15.
			return(flags != 1 && flags != 2 && flags != 3 && flags != 4 && flags != 5 && flags != 6 && flags != 8 ? 0 : 1);
			}

		public boolean isSimple()
			{
			// True only when neither extra flag is set and both the type and subtype codes are
			// non-zero.
			return(hasFlagA || hasFlagB || getTypeCode() == 0 || getSubtypeCode() == 0 ? false : true);
			}

		public boolean hasType()
			{
			return(getTypeCode() != 0 && getSubtypeCode() != 0 ? true : false);
			}

		public QualifiedName toFieldDefinition()
			{
			return(new QualifiedName(prefix, shortName, getTypeCode(), getSubtypeCode(), hasFlagA, hasFlagB));
			}

		public int getTypeCode()
			{
			// Folds the stored type into groups: 0 to 5 give 1, 6 and 7 give 2, 8 gives 3, 9 gives
			// 4, 10 gives 5, 11 gives 7, 15 gives 6, and 12 to 14 or any other value give 0.
			switch (typeCode)
				{
				case 0: // '\0'
				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 5: // '\005'
					return(1);

				case 6: // '\006'
				case 7: // '\007'
					return(2);

				case 8: // '\b'
					return(3);

				case 9: // '\t'
					return(4);

				case 10: // '\n'
					return(5);

				case 11: // '\013'
					return(7);

				case 12: // '\f'
				case 13: // '\r'
					break;

				case 14: // '\016'
					break;

				case 15: // '\017'
					return(6);
				}
			return(0);
			}

		public int getSubtypeCode()
			{
			// Flags 1 give 1, flags 5 give 2, and every other value gives 0.
			switch (flags)
				{
				case 1:
					return(1);

				case 5:
					return(2);

				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 6: // '\006'
					break;
				}
			return(0);
			}

		public String getText()
			{
			// An empty text becomes the name plus the type label in parentheses: Amount with type
			// 7 shows Amount followed by the currency label.
			if (text == null || text.length() == 0)
				text = new StringBuffer().append(name).append(" (").append(typeLabel(typeCode)).append(")").toString();
			return(super.getText());
			}

		private String typeLabel(int code)
			{
			// Type codes 0 to 6 share the number label; 14 and unknown codes give an empty label.
			switch (code)
				{
				case 0: // '\0'
				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 5: // '\005'
				case 6: // '\006'
					return(coreStrings.toolTipNumber);

				case 7: // '\007'
					return(coreStrings.toolTipCurrency);

				case 8: // '\b'
					return(coreStrings.toolTipBoolean);

				case 9: // '\t'
					return(coreStrings.toolTipDate);

				case 10: // '\n'
					return(coreStrings.toolTipTime);

				case 11: // '\013'
					return(coreStrings.toolTipString);

				case 12: // '\f'
				case 13: // '\r'
					return(coreStrings.toolTipMemo);

				case 15: // '\017'
					return(coreStrings.toolTipDateTime);

				case 14:
				default:
					return("");
				}
			}

		}

	/**
	 * Child of a container: eight compact ints, the first four used as bounds, plus display and
	 * secondary text that subclasses read.
	 */
	private static class NamedObjectRecord extends EPRecord
		{
		Errors coreStrings;
		private int levelCount;
		private int parentId;
		private int startIndexValue;
		private int node;
		private int fieldA;
		private int fieldB;
		private int fieldC;
		private int fieldD;
		String text;
		String secondaryText;

		public int getBoundsX()
			{
			return(levelCount);
			}

		public int getBoundsY()
			{
			return(parentId);
			}

		public int getBoundsWidth()
			{
			return(startIndexValue);
			}

		public int getBoundsHeight()
			{
			return(node);
			}

		public boolean parse(ValueReader reader, CachedPage page)
			{
			// The message strings are kept so subclasses can supply default tool tip texts.
			coreStrings = page.getCoreStrings2();
			try
				{
				levelCount = reader.readCompactInt();
				parentId = reader.readCompactInt();
				startIndexValue = reader.readCompactInt();
				node = reader.readCompactInt();
				fieldA = reader.readCompactInt();
				fieldB = reader.readCompactInt();
				fieldC = reader.readCompactInt();
				fieldD = reader.readCompactInt();
				}
			catch (IOException e)
				{
				return(false);
				}
			// Added to the last container's children, where ReportObject and PageRegionRecord find
			// it by index.
			page.getLastContainer().addChild(this);
			return(true);
			}

		public String getText()
			{
			// Null text is returned as an empty string.
			return(text != null ? text : "");
			}

		}

	private static class CircleRecord extends EPRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Marker that fills the close slot of the latest HandlerTable.
			page.getLastPageItem().setCloseHandler(this);
			return(true);
			}



        private CircleRecord()
        {
        }
}

	private static class PolygonRecord extends EPRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Marker that fills the zoom slot of the latest HandlerTable.
			page.getLastPageItem().setZoomHandler(this);
			return(true);
			}


        private PolygonRecord()
        {
        }
}

	private static class ArcRecord extends EPRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Marker that fills the scroll slot of the latest HandlerTable.
			page.getLastPageItem().setScrollHandler(this);
			return(true);
			}


        private ArcRecord()
        {
        }
}

	private static class GroupRecord extends EPRecord
		{
		public boolean parse(ValueReader reader, CachedPage page)
			{
			// Marker that fills the select slot of the latest HandlerTable.
			page.getLastPageItem().setSelectHandler(this);
			return(true);
			}



        private GroupRecord()
        {
        }
}

	private static class ViewRecord extends EPRecord
		{
		}

    /**
     * Per-item table of marker records; each later marker stores itself in one slot of the most
     * recent table, and FieldObject reads the ClipRecord slot.
     */
    private static class HandlerTable extends EPRecord
    {

        public CommitRecord getRefreshHandler()
        {
            return refreshHandler;
        }

        public void setRefreshHandler(CommitRecord handler)
        {
            refreshHandler = handler;
        }

        public MarkerVisitor getPrintHandler()
        {
            return printHandler;
        }

        public void setPrintHandler(MarkerVisitor handler)
        {
            printHandler = handler;
        }

        public GroupRecord getSelectHandler()
        {
            return selectHandler;
        }

        public void setSelectHandler(GroupRecord handler)
        {
            selectHandler = handler;
        }

        public ClipRecord getReadInfoHandler()
        {
            return readInfoHandler;
        }

        public void setReadInfoHandler(ClipRecord handler)
        {
            readInfoHandler = handler;
        }

        public ArcRecord getScrollHandler()
        {
            return scrollHandler;
        }

        public void setScrollHandler(ArcRecord handler)
        {
            scrollHandler = handler;
        }

        public PolygonRecord getZoomHandler()
        {
            return zoomHandler;
        }

        public void setZoomHandler(PolygonRecord handler)
        {
            zoomHandler = handler;
        }

        public CircleRecord getCloseHandler()
        {
            return closeHandler;
        }

        public void setCloseHandler(CircleRecord handler)
        {
            closeHandler = handler;
        }

        public BoxRecord getOpenHandler()
        {
            return openHandler;
        }

        public void setOpenHandler(BoxRecord handler)
        {
            openHandler = handler;
        }

        public boolean parse(ValueReader reader, CachedPage page)
        {
            // Added to the page items, where FieldObject looks tables up by index and marker
            // records reach the last one.
            page.addPageItem(this);
            return true;
        }

        private CommitRecord refreshHandler;
        private MarkerVisitor printHandler;
        private GroupRecord selectHandler;
        private ClipRecord readInfoHandler;
        private ArcRecord scrollHandler;
        private PolygonRecord zoomHandler;
        private CircleRecord closeHandler;
        private BoxRecord openHandler;

        private HandlerTable()
        {
        }
    }
    
    private Vector handlers = new Vector();

    private Vector formats = new Vector<>();
    private Vector children = new Vector<>();
    
    private static class TextFieldObject extends ReportObject
    {
        private int textIndex;

        public boolean parse(ValueReader reader, CachedPage page)
        {
            // The strings, index, special value and children are optional; a read failure after
            // the header is accepted.
            if (!super.parse(reader, page))
                return false;
            try
            {
                nameOverride = reader.readString();
                textOverride = reader.readString();
                page.setStateValue(ReportChannel.TICKET_1793);
                textIndex = reader.readCompactInt();
                hasSpecialData = (reader.readUnsignedByte() & 1) != 0;
                skipSpecialData(reader, page);
                page.setStateValue(ReportChannel.TICKET_2048);
                if (!readChildren(reader, page))
                    return false;
            }
            catch (IOException exception) { }
            return true;
        }
        
        private TextFieldObject()
        {
        }
    }
    
    /**
     * Border, fill and shadow style shared by objects through an index; drawBorders picks a shape,
     * converts between logical and device units and draws lines in one of four styles.
     */
    private static class BorderFormat extends EPRecord
    {
        public int getLeftLine()
        {
            return leftLine;
        }
        
        public int getRightLine()
        {
            return rightLine;
        }
        
        public int getTopLine()
        {
            return topLine;
        }
        
        public int getBottomLine()
        {
            return bottomLine;
        }
        
        public boolean isTransparent()
        {
            return isTransparent;
        }
        
        public boolean isSolid()
        {
            return isSolid;
        }
        
        public boolean hasShadow()
        {
            return hasShadow;
        }
        
        public Color getForeground()
        {
            return foreground;
        }
        
        public Color getBackground()
        {
            return background;
        }
        
        public int getLineWidth(Graphics graphics)
        {
            // A width of 0 means one device pixel, expressed in logical units for the current
            // Graphics.
            if (lineWidth == 0)
                return ScaleCalculator.toLogicalUnits(graphics, 1);
            else
                return lineWidth;
        }
        
        public boolean parse(ValueReader reader, CachedPage page)
        {
            try
            {
                leftLine = reader.readCompactShort();
                rightLine = reader.readCompactShort();
                topLine = reader.readCompactShort();
                bottomLine = reader.readCompactShort();
                // Bit 0 transparent, bit 1 solid, bit 2 shadow and bit 3 relative, which moves the
                // edges outward by the shadow size.
                int flags = reader.readUnsignedByte();
                isTransparent = (flags & 1) != 0;
                isSolid = (flags & 2) != 0;
                hasShadow = (flags & 4) != 0;
                isRelative = (flags & 8) != 0;
                foreground = reader.readColor();
                background = reader.readColor();
                lineWidth = reader.readCompactInt();
                fillStyle = reader.readCompactShort();
                shapeType = reader.readCompactShort();
                shadowSize = reader.readCompactInt();
                // Four values are read only to advance the reader.
                reader.readCompactInt();
                reader.readCompactInt();
                reader.readCompactInt();
                reader.readCompactInt();
                // Corner sizes are optional and stay 0 without them, which turns off rounding.
                try
                {
                    cornerWidth = reader.readCompactInt();
                    cornerHeight = reader.readCompactInt();
                    page.setStateValue(ReportChannel.TICKET_2048);
                    reader.readInt();
                    page.setStateValue(ReportChannel.TICKET_2128);
                }
                catch (IOException exception) { }
            }
            catch (IOException exception)
            {
                return false;
            }
            // Added to the border formats list, where objects find it by index.
            page.addBorderFormat(this);
            return true;
        }
        
        public void drawBorders(Graphics graphics, int x, int y, int width, int height, boolean top, boolean bottom)
        {
            // Shape 1 draws a rounded border, 2 a single rule, and every other value four separate
            // sides.
            switch (shapeType)
            {
                case 1:
                    drawRoundedBorder(graphics, x, y, width, height, top, bottom);
                    break;

                case 2:
                    drawSimpleBorder(graphics, x, y, width, height);
                    break;

                default:
                    drawBorderSides(graphics, x, y, width, height, top, bottom);
                    break;
            }
        }
        
        private void drawBorderSides(Graphics graphics, int x, int y, int width, int height, boolean hasTop, boolean hasBottom)
        {
            // Top and bottom are dropped when the caller disables them, while left and right
            // always follow the format.
            int drawnTop = hasTop ? topLine : 0;
            int drawnBottom = hasBottom ? bottomLine : 0;
            int rawX = ScaleCalculator.toDeviceUnits(graphics, x);
            int rawY = ScaleCalculator.toDeviceUnits(graphics, y);
            int rawWidth = ScaleCalculator.toDeviceUnits(graphics, x + width) - rawX;
            int rawHeight = ScaleCalculator.toDeviceUnits(graphics, y + height) - rawY;
            // Snap position and size to whole device pixels, back in logical units
            int posX = ScaleCalculator.toLogicalUnits(graphics, rawX);
            int posY = ScaleCalculator.toLogicalUnits(graphics, rawY);
            int posWidth = ScaleCalculator.toLogicalUnits(graphics, rawWidth);
            int posHeight = ScaleCalculator.toLogicalUnits(graphics, rawHeight);
            // The fill is drawn only with a background and a non-zero fill style, widened by the
            // shadow size on sides with a line when the border is relative.
            if (background != null && fillStyle != 0)
            {
                int fillX = offsetForSide(posX, leftLine, -shadowSize);
                int fillY = offsetForSide(posY, drawnTop, -shadowSize);
                int fillRight = offsetForSide(posX + posWidth, rightLine, shadowSize);
                int fillBottom = offsetForSide(posY + posHeight, drawnBottom, shadowSize);
                int rawFillX = ScaleCalculator.toDeviceUnits(graphics, fillX);
                int rawFillY = ScaleCalculator.toDeviceUnits(graphics, fillY);
                int rawFillW = ScaleCalculator.toDeviceUnits(graphics, fillRight) - rawFillX;
                int rawFillH = ScaleCalculator.toDeviceUnits(graphics, fillBottom) - rawFillY;
                graphics.setColor(background);
                graphics.fillRect(rawFillX, rawFillY, rawFillW, rawFillH);
            }
            int borderThickness = getLineWidth(graphics);
            int outerLeft = offsetForEdge(posX, leftLine, -shadowSize, -borderThickness);
            int extraLeft = offsetForShadow(outerLeft, leftLine, -shadowSize, -borderThickness);
            int outerTop = offsetForEdge(posY, topLine, -shadowSize, -borderThickness);
            int extraTop = offsetForShadow(outerTop, topLine, -shadowSize, -borderThickness);
            int outerRight = offsetForEdge(posX + posWidth, rightLine, shadowSize, borderThickness);
            int extraRight = offsetForShadow(outerRight, rightLine, shadowSize, borderThickness);
            int outerBottom = offsetForEdge(posY + posHeight, bottomLine, shadowSize, borderThickness);
            int extraBottom = offsetForShadow(outerBottom, bottomLine, shadowSize, borderThickness);
            if (foreground != null)
            {
                graphics.setColor(foreground);
                // Style 2 draws a second line outside the first on that side.
                if (leftLine != 0)
                {
                    drawVerticalLine(graphics, outerLeft, outerTop, outerBottom, leftLine, borderThickness, false);
                    if (leftLine == 2)
                        drawVerticalLine(graphics, extraLeft, extraTop, extraBottom, 2, borderThickness, false);
                }
                if (drawnTop != 0)
                {
                    drawHorizontalLine(graphics, outerLeft, outerRight, outerTop, drawnTop, borderThickness, false);
                    if (drawnTop == 2)
                        drawHorizontalLine(graphics, extraLeft, extraRight, extraTop, 2, borderThickness, false);
                }
                if (rightLine != 0)
                {
                    drawVerticalLine(graphics, outerRight, outerTop, outerBottom, rightLine, borderThickness, true);
                    if (rightLine == 2)
                        drawVerticalLine(graphics, extraRight, extraTop, extraBottom, 2, borderThickness, true);
                }
                if (drawnBottom != 0)
                {
                    drawHorizontalLine(graphics, outerLeft, outerRight, outerBottom, drawnBottom, borderThickness, true);
                    if (drawnBottom == 2)
                        drawHorizontalLine(graphics, extraLeft, extraRight, extraBottom, 2, borderThickness, true);
                }
            }
            // The shadow follows the outermost edges computed above.
            if (hasShadow)
                drawShadow(graphics, extraLeft, extraTop, extraRight - extraLeft, extraBottom - extraTop);
        }
        
        /**
         * A zero width means a vertical rule styled by leftLine, otherwise a horizontal rule
         * styled by topLine.
         */
        private void drawSimpleBorder(Graphics graphics, int x, int y, int width, int height)
        {
            if (foreground != null)
            {
                int lineWidth = getLineWidth(graphics);
                graphics.setColor(foreground);
                if (width == 0)
                    drawVerticalLine(graphics, x, y, y + height, leftLine, lineWidth, false);
                else
                    drawHorizontalLine(graphics, x, x + width, y, topLine, lineWidth, false);
            }
        }
        
        private void drawRoundedBorder(Graphics graphics, int x, int y, int width, int height, boolean hasTop, boolean hasBottom)
        {
            int logicWidth = getLineWidth(graphics);
            // The device thickness is at least one pixel.
            int borderThickness = Math.max(ScaleCalculator.toDeviceUnits(graphics, logicWidth), 1);
            int rawX = ScaleCalculator.toDeviceUnits(graphics, x);
            int rawY = ScaleCalculator.toDeviceUnits(graphics, y);
            int rawWidth = ScaleCalculator.toDeviceUnits(graphics, x + width) - rawX;
            int rawHeight = ScaleCalculator.toDeviceUnits(graphics, y + height) - rawY;
            int posX = ScaleCalculator.toLogicalUnits(graphics, rawX);
            int posY = ScaleCalculator.toLogicalUnits(graphics, rawY);
            int posWidth = ScaleCalculator.toLogicalUnits(graphics, rawWidth);
            int posHeight = ScaleCalculator.toLogicalUnits(graphics, rawHeight);
            int arcWidth = 0;
            int arcHeight = 0;
            int logicArcWidth = 0;
            int logicArcHeight = 0;
            if (cornerWidth != 0 && cornerHeight != 0)
            {
                // Corner sizes are capped by the box size before conversion.
                int cappedWidth = Math.min(cornerWidth, posWidth);
                int cappedHeight = Math.min(cornerHeight, posHeight);
                arcWidth = ScaleCalculator.toDeviceUnits(graphics, cappedWidth);
                arcHeight = ScaleCalculator.toDeviceUnits(graphics, cappedHeight);
                // The logical radii are half the device arc sizes, used to shorten the straight
                // sides.
                logicArcWidth = ScaleCalculator.toLogicalUnits(graphics, arcWidth / 2);
                logicArcHeight = ScaleCalculator.toLogicalUnits(graphics, arcHeight / 2);
            }
            if (background != null && fillStyle != 0)
            {
                graphics.setColor(background);
                if (arcWidth != 0 && arcHeight != 0)
                    graphics.fillRoundRect(rawX, rawY, rawWidth, rawHeight, arcWidth, arcHeight);
                else
                    graphics.fillRect(rawX, rawY, rawWidth, rawHeight);
            }
            // The left line style is used for every side of a rounded border.
            int lineStyle = leftLine;
            if (foreground != null && lineStyle != 0)
            {
                graphics.setColor(foreground);
                // Solid styles draw nested round rectangles, one per pixel of thickness, each
                // inset by one pixel, with four shifted copies after the first.
                if (arcWidth != 0 && arcHeight != 0 && lineStyle != 3 && lineStyle != 4)
                {
                    for (int i = 0; i < borderThickness; i++)
                    {
                        graphics.drawRoundRect(rawX, rawY, rawWidth - 1, rawHeight - 1, arcWidth, arcHeight);
                        if (i > 0)
                        {
                            graphics.drawRoundRect(rawX - 1, rawY, rawWidth, rawHeight - 1, arcWidth, arcHeight);
                            graphics.drawRoundRect(rawX, rawY - 1, rawWidth - 1, rawHeight, arcWidth, arcHeight);
                            graphics.drawRoundRect(rawX, rawY, rawWidth, rawHeight - 1, arcWidth, arcHeight);
                            graphics.drawRoundRect(rawX, rawY, rawWidth - 1, rawHeight, arcWidth, arcHeight);
                        }
                        rawX++;
                        rawY++;
                        rawWidth -= 2;
                        rawHeight -= 2;
                    }
                }
                else
                {
                    // Dashed and dotted styles, or a box without arcs, draw straight sides
                    // shortened by the radius and then the corners with drawCorner.
                    int straightTop = hasTop ? logicArcHeight : 0;
                    int straightBottom = hasBottom ? logicArcHeight : 0;
                    drawVerticalLine(graphics, posX, posY + straightTop, posY + posHeight - straightBottom, lineStyle, logicWidth, false);
                    if (hasTop)
                        drawHorizontalLine(graphics, posX + logicArcWidth, posX + posWidth - logicArcWidth, posY, lineStyle, logicWidth, false);
                    drawVerticalLine(graphics, posX + posWidth, posY + straightTop, posY + posHeight - straightBottom, lineStyle, logicWidth, true);
                    if (hasBottom)
                        drawHorizontalLine(graphics, posX + logicArcWidth, posX + posWidth - logicArcWidth, posY + posHeight, lineStyle, logicWidth, true);
                    if (arcWidth > 0 && arcHeight > 0)
                    {
                        if (hasTop)
                        {
                            drawCorner(graphics, posX, posY, lineStyle, logicArcWidth, logicArcHeight, false, false);
                            drawCorner(graphics, posX + posWidth, posY, lineStyle, logicArcWidth, logicArcHeight, true, false);
                        }
                        if (hasBottom)
                        {
                            drawCorner(graphics, posX, posY + posHeight, lineStyle, logicArcWidth, logicArcHeight, false, true);
                            drawCorner(graphics, posX + posWidth, posY + posHeight, lineStyle, logicArcWidth, logicArcHeight, true, true);
                        }
                    }
                }
            }
            if (hasShadow)
                drawShadow(graphics, posX, posY, posWidth, posHeight);
        }
        
        static void drawHorizontalLine(Graphics graphics, int x1, int x2, int y, int lineStyle, int lineWidth, boolean up)
        {
            int rawX1 = ScaleCalculator.toDeviceUnits(graphics, x1);
            int rawX2 = ScaleCalculator.toDeviceUnits(graphics, x2);
            int rawY = ScaleCalculator.toDeviceUnits(graphics, y);
            int logicX1 = ScaleCalculator.toLogicalUnits(graphics, rawX1);
            int logicX2 = ScaleCalculator.toLogicalUnits(graphics, rawX2);
            // Styles 1 and 2 draw a filled bar, 3 long dashes and 4 short dashes; other values
            // draw nothing.
            switch (lineStyle)
            {
                case 1:
                case 2:
                    // The bar is at least one pixel thick; with up set it is drawn above y instead
                    // of below.
                    int thickness = Math.max(ScaleCalculator.toDeviceUnits(graphics, lineWidth), 1);
                    if (up)
                        rawY -= thickness;
                    graphics.fillRect(rawX1, rawY, rawX2 - rawX1, thickness);
                    break;

                // Short dashes: 30 logical units drawn every 60, each at least one pixel.
                case 4:
                    if (up)
                        rawY--;
                    while (logicX1 < logicX2)
                    {
                        int dashWidth = Math.min(logicX1 + 30, logicX2) - logicX1;
                        graphics.fillRect(rawX1, rawY, Math.max(ScaleCalculator.toDeviceUnits(graphics, dashWidth), 1), 1);
                        logicX1 += 60;
                        rawX1 = ScaleCalculator.toDeviceUnits(graphics, logicX1);
                    }

                    break;

                // Long dashes: 180 drawn every 240, so 0 to 500 gives 0 to 180, 240 to 420 and 480
                // to 500.
                case 3:
                    if (up)
                        rawY--;
                    while (logicX1 < logicX2)
                    {
                        int dashWidth = Math.min(logicX1 + 180, logicX2) - logicX1;
                        graphics.fillRect(rawX1, rawY, Math.max(ScaleCalculator.toDeviceUnits(graphics, dashWidth), 1), 1);
                        logicX1 += 240;
                        rawX1 = ScaleCalculator.toDeviceUnits(graphics, logicX1);
                    }

                    break;
            }
        }
        
        static void drawVerticalLine(Graphics graphics, int x, int y1, int y2, int lineStyle, int lineWidth, boolean left)
        {
            int rawX = ScaleCalculator.toDeviceUnits(graphics, x);
            int rawY1 = ScaleCalculator.toDeviceUnits(graphics, y1);
            int rawY2 = ScaleCalculator.toDeviceUnits(graphics, y2);
            int logicY1 = ScaleCalculator.toLogicalUnits(graphics, rawY1);
            int logicY2 = ScaleCalculator.toLogicalUnits(graphics, rawY2);
            // Same styles as drawHorizontalLine on the vertical axis; left set moves the bar to
            // the left of x.
            switch (lineStyle)
            {
                case 1:
                case 2:
                    int thickness = Math.max(ScaleCalculator.toDeviceUnits(graphics, lineWidth), 1);
                    if (left)
                        rawX -= thickness;
                    graphics.fillRect(rawX, rawY1, thickness, rawY2 - rawY1);
                    break;

                case 4:
                    if (left)
                        rawX--;
                    while (logicY1 < logicY2)
                    {
                        int dashHeight = Math.min(logicY1 + 30, logicY2) - logicY1;
                        graphics.fillRect(rawX, rawY1, 1, Math.max(ScaleCalculator.toDeviceUnits(graphics, dashHeight), 1));
                        logicY1 += 60;
                        rawY1 = ScaleCalculator.toDeviceUnits(graphics, logicY1);
                    }

                    break;

                case 3:
                    if (left)
                        rawX--;
                    while (logicY1 < logicY2)
                    {
                        int dashHeight = Math.min(logicY1 + 180, logicY2) - logicY1;
                        graphics.fillRect(rawX, rawY1, 1, Math.max(ScaleCalculator.toDeviceUnits(graphics, dashHeight), 1));
                        logicY1 += 240;
                        rawY1 = ScaleCalculator.toDeviceUnits(graphics, logicY1);
                    }

                    break;
            }
        }
        
        static void drawCorner(Graphics graphics, int x, int y, int cornerStyle, int cornerW, int cornerH, boolean right, boolean bottom)
        {
            // cornerW and cornerH are radii, so the arc's box is twice their size and shifts left
            // or up for right or bottom corners.
            int rawLeft = ScaleCalculator.toDeviceUnits(graphics, cornerW * 2);
            int rawTop = ScaleCalculator.toDeviceUnits(graphics, cornerH * 2);
            int rawX = ScaleCalculator.toDeviceUnits(graphics, x);
            if (right)
                rawX -= rawLeft;
            int rawY = ScaleCalculator.toDeviceUnits(graphics, y);
            if (bottom)
                rawY -= rawTop;
            // Start angle of the quarter arc for this corner
            int quadrant = right ? bottom ? 270 : 0 : bottom ? 180 : 90;
            switch (cornerStyle)
            {
                case 1:
                case 2:
                    graphics.drawArc(rawX, rawY, rawLeft - 1, rawTop - 1, quadrant, 90);
                    break;

                // Style 3 draws one 38-degree arc starting 26 degrees into the quadrant.
                case 3:
                    graphics.drawArc(rawX, rawY, rawLeft - 1, rawTop - 1, quadrant + 26, 38);
                    break;

                // Style 4 draws four 8-degree arcs starting at 11, 31, 51 and 71 degrees into the
                // quadrant.
                case 4:
                    for (int index = 0; index < 4; index++)
                        graphics.drawArc(rawX, rawY, rawLeft - 1, rawTop - 1, quadrant + 11 + index * 20, 8);

                    break;
            }
        }
        
        private int offsetForSide(int position, int side, int delta)
        {
            // Moves the position only for a present side of a relative border.
            if (side != 0 && isRelative)
                position += delta;
            return position;
        }
        
        private int offsetForEdge(int position, int side, int deltaA, int deltaB)
        {
            // A present side always moves by deltaB and, when relative, also by deltaA.
            if (side != 0)
            {
                if (isRelative)
                    position += deltaA;
                position += deltaB;
            }
            return position;
        }
        
        private int offsetForShadow(int position, int side, int deltaA, int deltaB)
        {
            // Only double lines (style 2) move further, by both deltas, to place the second line.
            if (side == 2)
                position += deltaA + deltaB;
            return position;
        }
        
        private void drawShadow(Graphics graphics, int x, int y, int width, int height)
        {
            // Two strips 40 logical units thick, below and to the right of the box, both shifted
            // 40 along the edge.
            if (foreground != null)
            {
                graphics.setColor(foreground);
                graphics.fillRect(ScaleCalculator.toDeviceUnits(graphics, x + 40), ScaleCalculator.toDeviceUnits(graphics, y + height), ScaleCalculator.toDeviceUnits(graphics, width), ScaleCalculator.toDeviceUnits(graphics, 40));
                graphics.fillRect(ScaleCalculator.toDeviceUnits(graphics, x + width), ScaleCalculator.toDeviceUnits(graphics, y + 40), ScaleCalculator.toDeviceUnits(graphics, 40), ScaleCalculator.toDeviceUnits(graphics, height));
            }
        }
        
        public boolean intersectsClip(Graphics graphics, int x, int y, int width, int height, Rectangle clip)
        {
            int logicWidth = getLineWidth(graphics);
            // Without a foreground the plain box is tested; otherwise the same edge offsets as
            // drawing are applied, plus 40 for a shadow, before a half-open overlap test against
            // the clip.
            if (foreground != null)
            {
                int lx = offsetForEdge(x, leftLine, -shadowSize, -logicWidth);
                lx = offsetForShadow(lx, leftLine, -shadowSize, -logicWidth);
                int ly = offsetForEdge(y, topLine, -shadowSize, -logicWidth);
                ly = offsetForShadow(ly, topLine, -shadowSize, -logicWidth);
                int rx = offsetForEdge(x + width, rightLine, shadowSize, logicWidth);
                rx = offsetForShadow(rx, rightLine, shadowSize, logicWidth);
                int ry = offsetForEdge(y + height, bottomLine, shadowSize, logicWidth);
                ry = offsetForShadow(ry, bottomLine, shadowSize, logicWidth);
                x = lx;
                y = ly;
                width = rx - lx;
                height = ry - ly;
                if (hasShadow)
                {
                    width += 40;
                    height += 40;
                }
            }
            return y < clip.y + clip.height && y + height > clip.y && x < clip.x + clip.width && x + width > clip.x;
        }
        
        private int leftLine;
        private int rightLine;
        private int topLine;
        private int bottomLine;
        private boolean isTransparent;
        private boolean isSolid;
        private boolean hasShadow;
        private boolean isRelative;
        private Color foreground;
        private Color background;
        private int lineWidth;
        private int fillStyle;
        private int shapeType;
        private int shadowSize;
        private int cornerWidth;
        private int cornerHeight;
        public static final int STYLE_NONE = 0;
        public static final int STYLE_SINGLE = 1;
        public static final int STYLE_DOUBLE = 2;
        public static final int STYLE_DASHED = 3;
        public static final int STYLE_DOTTED = 4;
        public static final int SHAPE_NONE = 0;
        public static final int SHAPE_SQUARE = 1;
        public static final int SHAPE_ROUNDED = 2;
        public static final int SHAPE_BEVELED = 3;
        public static final int SHAPE_INSET = 4;
        public static final int SHAPE_RAISED = 5;
        public static final int SHAPE_ENGRAVED = 6;
        public static final int SHAPE_EMBOSSED = 7;
        public static final int POSITION_INSIDE = 0;
        public static final int POSITION_CENTER = 1;
        public static final int POSITION_OUTSIDE = 2;
        /**
         * These constants hold the same numbers the drawing code uses directly: shadow offset 40
         * and dash patterns 180 of 240 and 30 of 60.
         */
        private static final int SHADOW_OFFSET = 40;
        private static final int DASH_PERIOD_LONG = 240;
        private static final int DASH_LENGTH_LONG = 180;
        private static final int DASH_PERIOD_SHORT = 60;
        private static final int DASH_LENGTH_SHORT = 30;
        
        private BorderFormat()
        {
            super();
        }
    }

	/**
	 * Font and colour style referenced by index from text runs and fields; it builds fonts through
	 * FontFactory at the device size of the Graphics in use.
	 */
	private static class TextRecord extends EPRecord {

		private FontFactory fontFactory;
		private String faceName;
		private int weight;
		private int size;
		private int style;
		private boolean bold;
		private boolean underline;
		private boolean strikeThrough;
		private Color color;
		private boolean italic;
		private Font font;
		private WeakReference cachedGraphics;

		private TextRecord() {
		}

		public synchronized Font getFont(Graphics g) {
			// One font is cached per Graphics: a call with a different Graphics, or after the held
			// one was collected, builds a new font at that device's size; synchronized because the
			// cache is two fields.
			if (font == null || (Graphics) cachedGraphics.get() != g) {
				font = fontFactory.createFont(ScaleCalculator.toDeviceUnits(g, size),
						style, bold);
				cachedGraphics = new WeakReference(g);
			}
			return font;
		}

		public String getFaceName() {
			return faceName;
		}

		public int getBoundsHeight() {
			// Returns the font size in logical units, which FieldObject uses as the line height.
			return size;
		}

		public int getWeight() {
			return weight;
		}

		public Color getColor() {
			return color;
		}

		public boolean isUnderline() {
			return underline;
		}

		public boolean isStrikeThrough() {
			return strikeThrough;
		}

		public boolean isItalic() {
			return italic;
		}

		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			try {
				reader.readInt();
				faceName = reader.readString();
				reader.readString();
				weight = reader.readUnsignedByte();
				// The low and high nibbles of fontType go to FontFactory separately: 0x23 gives 3
				// and 2.
				int fontType = reader.readUnsignedByte();
				reader.readInt();
				size = reader.readCompactInt();
				reader.readCompactInt();
				int fontStyle = reader.readInt();
				style = reader.readInt();
				color = reader.readColor();
				// Bit 1 bold, bit 2 underline and bit 3 strike-through; other style bits are
				// ignored.
				bold = (fontStyle & 2) != 0;
				underline = (fontStyle & 4) != 0;
				strikeThrough = (fontStyle & 8) != 0;
				fontFactory = new FontFactory(faceName, fontType & 15,
						(fontType & 240) >> 4, weight);
				// The italic byte and the int after it are optional.
				try {
					italic = (reader.readUnsignedByte() & 1) != 0;
					cachedPage.setStateValue(ReportChannel.TICKET_2048);
					reader.readInt();
					cachedPage.setStateValue(ReportChannel.TICKET_2128);
				} catch (IOException ioexception1) {
				}
			} catch (IOException ioexception) {
				return false;
			}
			// Added to the entries list, where text runs and fields find it by index.
			cachedPage.addEntry(this);
			return true;
		}

		public void drawText(Graphics g, String text, Boolean direction,
				int padding, int angle, int height, int x, int y) {
			int loop = text.length();
			// Empty text or a missing colour draws nothing.
			if (loop == 0 || color == null)
				return;
			g.setFont(getFont(g));
			g.setColor(color);
			if (angle != 0) {
				// Rotated text is drawn one character at a time along the vertical axis.
				int baseLine = y;
				int pos = x;
				FontMetrics fm = g.getFontMetrics();
				// fontOffset is the per-character step along the axis: the padding when given,
				// else the advance from getAscentOffset.
				int fontOffset = padding != 0 ? padding : getAscentOffset(g,
						text, padding, angle);
				float heightFp = height;
				int heightInt = ScaleCalculator.toScaledInt(g, heightFp);
				int bottom = ScaleCalculator.toLogicalUnits(g, fm.getDescent());
				int step = 1;
				// At 90 degrees characters step backwards and the baseline and start move by the
				// height and descent; at 270 they step forwards, with italic text moved back by
				// the descent.
				if (angle == 90) {
					step = -1;
					baseLine -= heightInt - bottom;
					pos -= bottom;
				} else if (angle == 270) {
					if (italic)
						baseLine -= bottom;
					pos += fontOffset;
					if (italic)
						pos -= bottom;
				}
				float baseY = ScaleCalculator.toDeviceUnits(g, baseLine);
				char str[] = new char[loop];
				text.getChars(0, loop, str, 0);
				for (int a = 0; a < loop; a++) {
					int offset = a;
					// Right-to-left runs draw the characters in reverse order.
					if (direction == TextAttribute.RUN_DIRECTION_RTL)
						offset = (loop - a) - 1;
					// Each character is centred across the line height and placed at its position
					// along the axis.
					g.drawChars(str, offset, 1,
							(int) (baseY + (heightFp - fm.charsWidth(str,
									offset, 1)) / 2.0F),
							ScaleCalculator.toDeviceUnits(g, pos));
					pos += fontOffset * step;
				}

				// Rotated decoration is drawn by hand as a vertical line as long as the measured
				// text.
				if (underline || strikeThrough) {
					int top = y;
					int loc = x;
					float top2 = ScaleCalculator.toDeviceUnits(g, top);
					float loc2 = ScaleCalculator.toDeviceUnits(g, loc);
					float len2 = ScaleCalculator.toDeviceUnits(g, measureText(g, text,
							fontOffset));
					if (underline)
						if (angle == 90) {
							int currentPos = (int) Math.ceil(top2) + 1;
							g.drawLine(currentPos, (int) loc2, currentPos,
									(int) Math.ceil(loc2 - len2) + 1);
						} else if (angle == 270) {
							int pos2 = (int) top2 - 2;
							g.drawLine(pos2, (int) loc2, pos2,
									(int) Math.ceil(loc2 + len2) - 1);
						}
					if (strikeThrough)
						if (angle == 90) {
							int pos2 = (int) ((double) top2 - (double) height / 2D);
							g.drawLine(pos2, (int) loc2, pos2,
									(int) Math.ceil(loc2 - len2) + 1);
						} else if (angle == 270) {
							int pos2 = (int) Math.ceil((double) top2
									+ (double) height / 2D);
							g.drawLine(pos2, (int) loc2, pos2,
									(int) Math.ceil(loc2 + len2) - 1);
						}
				}
			} else {
				// Unrotated text uses DrawString on Graphics2D and plain drawString otherwise.
				DrawString engine = null;
				if (Environment.isGraphics2D(g))
					engine = new DrawString((Graphics2D) g);
				float currentX = ScaleCalculator.toDeviceUnits(g, x);
				float currentY = ScaleCalculator.toDeviceUnits(g, y);
				// A positive padding draws each character centred in its own fixed cell: a
				// 12-pixel character in a 20-pixel cell starts 4 pixels in.
				if (padding != 0) {
					char str[] = new char[loop];
					text.getChars(0, loop, str, 0);
					FontMetrics fm = g.getFontMetrics();
					float paddingFp = ScaleCalculator.toDeviceUnits(g, padding);
					if (Environment.isGraphics2D(g))
						engine.beginDrawing();
					for (int a = 0; a < loop; a++) {
						int offset = a;
						if (direction == TextAttribute.RUN_DIRECTION_RTL)
							offset = (loop - a) - 1;
						float width = paddingFp
								- (float) fm.charsWidth(str, offset, 1);
						float currentPos = ScaleCalculator.toDeviceUnits(g, x + a
								* padding)
								+ width / 2.0F;
						if (Environment.isGraphics2D(g))
							engine.draw(str, offset, 1, currentPos,
									currentY, false, false, direction,
									italic);
						else
							g.drawChars(str, offset, 1, (int) currentPos,
									(int) currentY);
					}

					if (Environment.isGraphics2D(g))
						engine.endDrawing();
				} else if (Environment.isGraphics2D(g))
					engine.draw(text, currentX, currentY, underline,
							strikeThrough, direction, italic);
				else
					g.drawString(text, (int) currentX, (int) currentY);
				// DrawString draws decoration itself in the unpadded Graphics2D case; in every
				// other case the lines are added here.
				if ((underline || strikeThrough)
						&& (padding > 0 || !Environment.isGraphics2D(g))) {
					float loc2 = ScaleCalculator.toDeviceUnits(g, measureText(g, text,
							padding));
					if (underline) {
						// The underline sits one pixel below the baseline and the strike-through a
						// third of the ascent above it.
						int pos2 = (int) Math.ceil(currentY) + 1;
						g.drawLine((int) currentX, pos2,
								(int) Math.ceil(currentX + loc2) - 1, pos2);
					}
					if (strikeThrough) {
						int pos2 = (int) ((double) currentY - (double) g
								.getFontMetrics().getAscent() / 3D);
						g.drawLine((int) currentX, pos2,
								(int) Math.ceil(currentX + loc2) - 1, pos2);
					}
				}
			}
		}

		public int getAscentOffset(Graphics g, String text, int padding,
				int angle) {
			// Non-zero padding is returned as is. With padding 0 and rotated text on a plain
			// Graphics the font ascent, or height minus leading for text with CJK characters,
			// becomes the step; Graphics2D and unrotated text get 0.
			if (padding == 0 && angle != 0) {
				if (Environment.isGraphics2D(g))
					return 0;
				FontMetrics fm = g.getFontMetrics(getFont(g));
				if (StringUtil.containsCJK(text))
					return ScaleCalculator.toLogicalUnits(g, fm.getHeight()
							- fm.getLeading());
				else
					return ScaleCalculator.toLogicalUnits(g, fm.getAscent());
			} else {
				return padding;
			}
		}

		public int measureTextWithHeight(Graphics g, String text, int padding,
				int angle) {
			return measureText(g, text, getAscentOffset(g, text, padding,
					angle));
		}

		public int measureText(Graphics g, String text, int padding) {
			// Positive padding means fixed cells: 5 characters with padding 100 measure 500;
			// otherwise the text is measured in this device's font and converted to logical units.
			if (padding > 0)
				return text.length() * padding;
			if (Environment.isGraphics2D(g)) {
				g.setFont(getFont(g));
				return ScaleCalculator.toScaledInt(
						g,
						(new DrawString((Graphics2D) g)).getWidth(text,
								italic));
			} else {
				return ScaleCalculator.toLogicalUnits(g, g.getFontMetrics(getFont(g))
						.stringWidth(text));
			}
		}

	}

	private static class CellFormat extends EPRecord {

		boolean clipped;
		boolean visible;
		boolean bordered;
		boolean wrapped;
		private int alignment;
		private int rotation;
		public static final int ALIGN_DEFAULT = 0;
		public static final int ALIGN_LEFT = 1;
		public static final int ALIGN_CENTER = 2;
		public static final int ALIGN_RIGHT = 3;
		public static final int ALIGN_JUSTIFIED = 4;

		private CellFormat() {
		}

		public boolean isClipped() {
			return clipped;
		}

		public boolean isBordered() {
			return bordered;
		}

		public boolean isWrapped() {
			return wrapped;
		}

		public int getAlignment() {
			return alignment;
		}

		public int getRotation() {
			return rotation;
		}

		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			try {
				// Bit 0 sets clipped and bit 2 bordered; bits 1 and 3 are inverted, so a byte of 0
				// gives visible and wrapped with nothing else.
				int i = reader.readUnsignedByte();
				clipped = (i & 1) != 0;
				visible = (i & 2) == 0;
				bordered = (i & 4) != 0;
				wrapped = (i & 8) == 0;
				alignment = reader.readCompactShort();
				// Rotation and the values after it are optional; rotation stays 0 without them.
				try {
					rotation = reader.readCompactShort();
					cachedPage.setStateValue(ReportChannel.TICKET_2048);
					reader.readShort();
					reader.readInt();
					cachedPage.setStateValue(ReportChannel.TICKET_2128);
				} catch (IOException ioexception1) {
				}
			} catch (IOException ioexception) {
				return false;
			}
			// Added to the cell formats list, where objects find it by index.
			cachedPage.addCellFormat(this);
			return true;
		}

	}

	private static class PositionRecord extends SectionContainer {

		private int index;

		private PositionRecord() {
		}

		public boolean parse(ValueReader reader,
				CachedPage cachedPage) {
			// The SectionContainer part registers the link first; the index after it is required.
			if (!super.parse(reader, cachedPage))
				return false;
			try {
				index = reader.readCompactShort();
				return true;
			} catch (IOException ioexception) {
				return false;
			}
		}

	}

	private static class SimpleRecordVariant extends EPRecord {

		private SimpleRecordVariant() {
		}

	}

	private static class AlternateSimpleRecord extends EPRecord {

		private AlternateSimpleRecord() {
		}

	}
    private Vector sectionList = new Vector();
    private ContainerBase container;

    private static class CrossTabContainer extends ContainerBase {

    }

    private static class TopLevelContainer extends ContainerBase {

    }

    /**
     * Holds one container's children, groups and background layers; records refer to children and
     * groups by position.
     */
    private static class ContainerBase extends EPRecord {
        private int startPage;
        private int pageCount;
        private Vector children = new Vector();
        private Vector groups = new Vector();
        private LayerList backgrounds = new LayerList();

        public void addChild(NamedObjectRecord child) {
            children.addElement(child);
        }

        public int childCount() {
            return children.size();
        }

        public NamedObjectRecord getChild(int index) {
            return (NamedObjectRecord) children.elementAt(index);
        }

        public void addGroup(ValueListRecord group) {
            groups.addElement(group);
        }

        public int groupCount() {
            return groups.size();
        }

        public ValueListRecord getGroup(int index) {
            return (ValueListRecord) groups.elementAt(index);
        }

        public int backgroundCount() {
            return backgrounds.size();
        }

        public void addBackground(ImageRecord2 background) {
            backgrounds.add(background);
        }

        public ImageRecord2 getBackground(int index) {
            return backgrounds.getLayerAt(index);
        }

        /**
         * Both values are required; the container is added to the page only after they are read.
         */
        public boolean parse(ValueReader reader, CachedPage page) {
            try {
                startPage = reader.readCompactShort();
                pageCount = reader.readCompactShort();
            } catch (IOException ioexception) {
                return false;
            }
            page.addContainer(this);
            return true;
        }

        public void collectBookmarks(Hashtable bookmarks) {
            // Only FormulaRecord children that are simple or typed are added, keyed by full name;
            // the first one with a given name is kept.
            Enumeration enumeration = children.elements();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                NamedObjectRecord child = (NamedObjectRecord) enumeration.nextElement();
                if (child instanceof FormulaRecord) {
                    FormulaRecord formula = (FormulaRecord) child;
                    if ((formula.isSimple() || formula.hasType())
                            && !bookmarks.containsKey(formula.getName()))
                        bookmarks.put(formula.getName(), formula.toFieldDefinition());
                }
            } while (true);
        }
    }

    private static class CrossTabExitRecord extends EPRecord {

    }

    /**
     * Page body and margins plus status bits; it draws the page frame, splits it into columns and
     * answers the page-level hit tests.
     */
    private static class SectionObject extends SectionContainer {
        private static final int WIDTH_HEIGHT_MARGIN = 4;
        private Errors format;
        private Owner context;
        private int width;
        private int height;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int style;
        private int borderWidth;
        private boolean hasLeftBorder;
        private boolean hasTopBorder;
        private boolean hasRightBorder;
        private boolean hasBottomBorder;
        private int flags;
        private int columnWidth;
        private int columnHeight;

        public int getBoundsWidth() {
            return width;
        }

        public int getBoundsHeight() {
            return height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getStyle() {
            return style;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public boolean hasLeftBorder() {
            return hasLeftBorder;
        }

        public boolean hasTopBorder() {
            return hasTopBorder;
        }

        public boolean hasRightBorder() {
            return hasRightBorder;
        }

        public boolean hasBottomBorder() {
            return hasBottomBorder;
        }

        public int getColumnWidth() {
            return columnWidth;
        }

        public int getColumnHeight() {
            return columnHeight;
        }

        public boolean parse(ValueReader reader, CachedPage page) {
            if (!super.parse(reader, page))
                return false;
            format = page.getCoreStrings2();
            context = page.getContext();
            try {
                width = reader.readCompactInt();
                height = reader.readCompactInt();
                left = reader.readCompactInt();
                top = reader.readCompactInt();
                right = reader.readCompactInt();
                bottom = reader.readCompactInt();
                style = reader.readCompactInt();
                borderWidth = reader.readCompactInt();
                // The four bits are exposed through CachedPage as incomplete layout, incomplete
                // content, first page and last page.
                int borders = reader.readUnsignedByte();
                hasLeftBorder = (borders & 0x01) != 0;
                hasTopBorder = (borders & 0x02) != 0;
                hasRightBorder = (borders & 0x04) != 0;
                hasBottomBorder = (borders & 0x08) != 0;
                flags = reader.readCompactShort();
                try {
                    columnWidth = reader.readCompactInt();
                    columnHeight = reader.readCompactInt();
                    page.setStateValue(ReportChannel.TICKET_1793);
                } catch (IOException e) {
                    // older records carry no column size
                    columnWidth = width;
                    columnHeight = height;
                }
            } catch (IOException e) {
                return false;
            }
            // The page content is set and observers notified only after every required field was
            // read.
            page.setContent(this);
            page.notifyObservers();
            return true;
        }

        public void draw(Graphics g, int tx, int ty, Rectangle bounds) {
            final int l = ScaleCalculator.toDeviceUnits(g, tx);
            final int t = ScaleCalculator.toDeviceUnits(g, ty);
            final int rw = ScaleCalculator.toDeviceUnits(g, width + left + right);
            final int rh = ScaleCalculator.toDeviceUnits(g, top + height + bottom);

            // A grey shadow of four nested rectangles is drawn first, offset 4 pixels right and
            // down, then the white page and a black outline over it.
            g.setColor(ColorUtil.slightlyDarker(Color.gray));
            for (int i = 0; i < WIDTH_HEIGHT_MARGIN; ++i) {
                g.drawRect(l + WIDTH_HEIGHT_MARGIN, t + WIDTH_HEIGHT_MARGIN, rw
                        - WIDTH_HEIGHT_MARGIN + i, rh - WIDTH_HEIGHT_MARGIN + i);
            }
            g.setColor(Color.white);
            g.fillRect(l, t, rw, rh);
            g.setColor(Color.black);
            g.drawRect(l, t, rw - 1, rh - 1);

            // Children are drawn inside the margins; an invisible section shows the loading text
            // instead.
            tx += left;
            ty += top;
            if (isVisible())
                super.draw(g, tx, ty, bounds);
            else {
                g.setColor(Color.lightGray);
                g.setFont(new Font("Dialog", Font.ITALIC, 10));
                g.drawString(format.loadingText, ScaleCalculator.toDeviceUnits(g, tx) + 5,
                        ScaleCalculator.toDeviceUnits(g, ty) + 15);
            }
        }

        public int getColumnCount() {
            // Width divided by column width: 12000 and 4000 give 3; records without column sizes
            // use the full width and give 1.
            return width / columnWidth;
        }

        public void drawColumn(Graphics g, int tx, int ty, int col) {
            if (!isVisible())
                return;
            // The clip is first bounded to a fixed large area before the column clip is applied.
            g.clipRect(0, 0, 0x7FFF, 0x7FFF);
            tx += left;
            ty += top;

            // For column 2 of width 4000 the graphics shifts left by 8000 logical units and is
            // clipped to 8000 to 12000, so that column appears at tx.
            int x_loc = columnWidth * col;
            int rwidth = columnWidth;

            g.translate(ScaleCalculator.toDeviceUnits(g, tx - x_loc), ScaleCalculator.toDeviceUnits(g, ty));
            int l = ScaleCalculator.toDeviceUnits(g, x_loc);
            g.clipRect(l, 0, ScaleCalculator.toDeviceUnits(g, x_loc + rwidth) - l, 0x7FFF);

            Rectangle rect = new Rectangle(x_loc, 0, rwidth, 100000);
            super.draw(g, 0, 0, rect);
        }

        /**
         * Returns the first handler that reports bounds for the node, searching in parse order.
         */
        public Rectangle findNode(ReportNode node, boolean actionOnly) {
            Enumeration enumeration = objectElements();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                Rectangle rectangle = ((ActionHandler) enumeration
                        .nextElement()).getNodeBounds(node, left, top, actionOnly);
                if (rectangle != null)
                    return rectangle;
            } while (true);
            return null;
        }

        public Rectangle findText(String text, int skip[]) {
            return super.findText(text, skip, left, top);
        }

        public Rectangle getBounds(int index) {
            return super.getObjectBounds(index, left, top);
        }

        /**
         * Hit codes are computed against the current root indices.
         */
        public int getCharOffset(int x, int y) {
            int offset[] = null;
            if (context.getRoot() != null)
                offset = context.getRoot().getIndices();

            int i;
            x -= left;
            y -= top;
            // Handlers are tried from the last one added, so the topmost area answers.
            for (i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)) {
                    ReportObject hitObject = handler.hitTestObject(x, y);
                    if (hitObject != null) {
                        int hitResult = hitObject.hitTestResult(x
                                - handler.getBoundsX(), y
                                - handler.getBoundsY());
                        // A code of 1 survives only for a transparent handler whose group values
                        // differ from the current root; other codes pass through unchanged.
                        return hitResult == 1
                                && (!handler.isTransparent()
                                || IntArrayUtil.equalArrays(handler
                                        .getLinkedFormat().getValues(),
                                        offset)) ? 0 : hitResult;
                    }
                }
            }
            // With no object hit, a transparent handler whose group differs from the root gives
            // MODE_TEXT (2).
            for (i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)
                        && handler.isTransparent()
                        && !IntArrayUtil.equalArrays(handler
                                .getLinkedFormat().getValues(), offset))
                    return 2;
            }

            return 0;
        }

        public ReportNode findObjectAt(int x, int y) {

            int offset[] = null;
            if (context.getRoot() != null)
                offset = context.getRoot().getIndices();

            int i;
            x -= left;
            y -= top;
            for (i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)
                        && handler.isTransparent()) {
                    ReportObject hitObject = handler.hitTestObject(x, y);
                    if (hitObject != null) {
                        int hitResult = hitObject.hitTestResult(x
                                - handler.getBoundsX(), y
                                - handler.getBoundsY());
                        // An object answering 1 in a transparent handler whose group differs from
                        // the root gives a node built from that group's text and values; any other
                        // answer gives null.
                        return hitResult != 1
                                || !handler.isTransparent()
                                || IntArrayUtil.equalArrays(handler
                                        .getLinkedFormat().getValues(),
                                        offset) ? null
                                : new ReportNode(handler.getLinkedFormat()
                                        .getText(), handler
                                        .getLinkedFormat().getValues(),
                                        context);
                    }
                }
            }

            // With no object hit, the first transparent handler whose group differs from the root
            // gives its node.
            for (i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)
                        && handler.isTransparent()
                        && !IntArrayUtil.equalArrays(handler.getLinkedFormat()
                                .getValues(), offset))
                    return new ReportNode(handler.getLinkedFormat()
                            .getText(), handler.getLinkedFormat()
                            .getValues(), context);
            }

            return null;
        }

        public PageIdentifier findHyperlinkAt(int x, int y) {
            x -= left;
            y -= top;
            // Stops at the first object hit from the top; any code other than 5 or 6 ends the
            // search with null rather than trying handlers below.
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)) {
                    ReportObject hitObject = handler.hitTestObject(x, y);
                    if (hitObject != null) {
                        int hitResult = hitObject.hitTestResult(x
                                - handler.getBoundsX(), y
                                - handler.getBoundsY());
                        if (hitResult != 5 && hitResult != 6)
                            break;
                        // The section must be a ParameterFieldObject and the hit object a
                        // HyperlinkTextObject.
                        return new PageIdentifier(
                                ((ParameterFieldObject) hitObject.getSection())
                                        .getParameterName(),
                                ((HyperlinkTextObject) hitObject).getText2(),
                                style, IntArrayUtil.toIntArray(context.getRoot()),
                                new Point(x, y),
                                ((HyperlinkTextObject) hitObject).getLevel(),
                                context);
                    }
                }
            }

            return null;
        }

        /**
         * Returns the topmost object's name, or null when no object is hit.
         */
        public String getTextAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)) {
                    ReportObject hitObject = handler.hitTestObject(x, y);
                    if (hitObject != null)
                        return hitObject.getName();
                }
            }

            return null;
        }

        /**
         * False when no object is hit.
         */
        public boolean hasTooltipAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)) {
                    ReportObject hitObject = handler.hitTestObject(x, y);
                    if (hitObject != null)
                        return hitObject.hasText();
                }
            }

            return false;
        }

        /**
         * Returns the topmost object's text override, or null when no object is hit.
         */
        public String getNameAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler handler = getObject(i);
                if (handler.containsLocalPoint(x, y)) {
                    ReportObject hitObject = handler.hitTestObject(x, y);
                    if (hitObject != null)
                        return hitObject.getText();
                }
            }

            return null;
        }
    }

    /**
     * Shared base for sections: ActionHandlers and overlay regions, plus visible and selected
     * flags that processRecord sets at the end of input.
     */
    private static class SectionContainer extends EPRecord {
        private boolean visible;
        private boolean selected;
        private Vector objects = new Vector();
        private Vector overlays = new Vector();

        public Enumeration overlayElements() {
            return overlays.elements();
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean newVisible) {
            visible = newVisible;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean newSelected) {
            selected = newSelected;
        }

        public void addObject(ActionHandler handler) {
            objects.addElement(handler);
        }

        public int objectCount() {
            return objects.size();
        }

        public ActionHandler getObject(int index) {
            return (ActionHandler) objects.elementAt(index);
        }

        public Enumeration objectElements() {
            return objects.elements();
        }

        public void addOverlay(PageRegionRecord overlay) {
            overlays.addElement(overlay);
        }

        public boolean parse(ValueReader reader, CachedPage page) {
            // Registered as the last link, so later records attach handlers and overlays to it.
            page.addLink(this);
            return true;
        }

        public void draw(Graphics g, int tx, int ty, Rectangle bounds) {
            // backgrounds first, then borders, fills and finally the objects themselves
            final Enumeration backgroundPass = objects.elements();
            while (backgroundPass.hasMoreElements()) {
                final ActionHandler handler = (ActionHandler) backgroundPass
                        .nextElement();
                if (handler.isVisibleIn(g, tx, ty, bounds)) {
                    handler.paintBackground(g, tx, ty);
                }
            }

            final Enumeration borderPass = overlays.elements();
            while (borderPass.hasMoreElements()) {
                final PageRegionRecord overlay = (PageRegionRecord) borderPass
                        .nextElement();
                if (overlay instanceof ReadBorderRecord
                        && overlay.isVisibleIn(g, tx, ty, bounds)) {
                    overlay.draw(g, tx, ty, bounds);
                }
            }

            final Enumeration fillPass = overlays.elements();
            while (fillPass.hasMoreElements()) {
                PageRegionRecord overlay = (PageRegionRecord) fillPass
                        .nextElement();
                if (overlay instanceof ReadFillRecord
                        && overlay.isVisibleIn(g, tx, ty, bounds)) {
                    overlay.draw(g, tx, ty, bounds);
                }
            }

            final Enumeration objectPass = objects.elements();
            while (objectPass.hasMoreElements()) {
                final ActionHandler handler = (ActionHandler) objectPass
                        .nextElement();
                if (handler.isVisibleIn(g, tx, ty, bounds)) {
                    handler.draw(g, tx, ty, bounds);
                }
            }
        }

        /**
         * skip[0] is decremented in place, so the remaining skip count carries over to the
         * caller's next section. With skip[0] = 2, the third match is returned. Each object
         * contributes at most one rectangle per call.
         */
        public Rectangle findText(String text, int skip[], int x, int y) {
            Enumeration enumeration = objectElements();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                ActionHandler handler = (ActionHandler) enumeration
                        .nextElement();
                Rectangle rectangle = handler.findText(text, skip, x, y);
                if (rectangle != null) {
                    // skip[0] counts the matches still to skip
                    if (skip[0] == 0)
                        return rectangle;
                    skip[0]--;
                }
            } while (true);
            return null;
        }

        /**
         * This uses the same object origin, getBoundsX and getBoundsY, that the hit tests
         * subtract, offset by the section margins j and k.
         */
        public Rectangle getObjectBounds(int index, int x, int y) {
            ActionHandler handler = getObject(index);
            return new Rectangle(x + handler.getBoundsX(), y
                    + handler.getBoundsY(), handler.getBoundsWidth(),
                    handler.getBoundsHeight());
        }
    }

    private static class MapRecord extends EPRecord {

    }

    private static class SectionEndHandler extends EPRecord {
        /**
         * Marks the last section visible and notifies observers so views can show it.
         */
        public boolean parse(ValueReader reader, CachedPage page) {
            page.getLastLink().setVisible(true);
            page.notifyObservers();
            return true;
        }
    }

    private static class GroupFooterRecord extends EPRecord {
    }

    /**
     * Base of all record types: maps a tag to a name and a new instance, and supplies default
     * parse, draw, visibility and bounds for subclasses to override.
     */
    private static class EPRecord extends E_Object {
        private static final int ID_BASE = 0;
        private static final int ID_MAX = 399;
        /**
         * Names indexed by tag, used only in log messages; index 0 has no name, so tag 0 is always
         * reported as unknown.
         */
        private static final String s_ccClassNames[] = {
                null,
                "EPGlobalInformationStart",
                "EPGlobalInformationEnd",
                "EPMainReportStart",
                "EPMainReportEnd",
                "EPSubreportStart",
                "EPSubreportEnd",
                "EPReportObjectsStart",
                "EPReportObjectsEnd",
                "EPPageStart",
                "EPPageEnd",
                "EPSubreportPageStart",
                "EPSubreportPageEnd",
                "EPFontColour",
                "EPObjectFormat",
                "EPAdornment",
                "EPFieldFormatStart",
                "EPFieldFormatEnd",
                "EPCommonFieldFormat",
                "EPNumericFormat",
                "EPCurrencyFormat",
                "EPStringFormat",
                "EPDateFormat",
                "EPTimeFormat",
                "EPDateTimeFormat",
                "EPBooleanFormat",
                "EPField",
                "EPText",
                "EPStaticTextStart",
                "EPStaticTextEnd",
                "EPParagraphStart",
                "EPParagraphEnd",
                "EPLineStart",
                "EPLineEnd",
                "EPTabStop",
                "EPTextElement",
                "EPTabElement",
                "EPLineEndElement",
                "EPCrossTab",
                "EPGraphic",
                "EPChart",
                "EPBlobField",
                "EPSubreport",
                "EPLine",
                "EPBox",
                "EPOLE",
                "EPSectionStart",
                "EPSectionEnd",
                "EPFieldInstance",
                "EPFormattedTextInstanceStart",
                "EPFormattedTextInstanceEnd",
                "EPStaticTextInstance",
                "EPCrossTabInstanceStart",
                "EPCrossTabInstanceEnd",
                "EPCrossTabRow",
                "EPCrossTabColumn",
                "EPCrossTabRCLabelStart",
                "EPCrossTabRCLabelEnd",
                "EPFieldInCTInstance",
                "EPFormattedTextInCTInstanceStart",
                "EPFormattedTextInCTInstanceEnd",
                "EPStaticTextInCTInstance",
                "EPGraphicInstance",
                "EPChartInstance",
                "EPBlobFieldBitmapInstance",
                "EPBlobFieldOLEInstance",
                "EPSubreportInstance",
                "EPLineInstance",
                "EPBoxInstance",
                "EPOLEInstance",
                "EPImageBlockStart",
                "EPImageBlockEnd",
                "EPDIB",
                "EPJPEG",
                "EPTotallerNodeIDsStart",
                "EPTotallerNodeIDsEnd",
                "EPTotallerNodeID",
                "EPPNG",
                "EPMap",
                "EPMapInstance",
                "EPOnDemandSubreportInstanceEnd",
                "EPPrinterInformation",
                "EPReportOptions",
                "EPPlaceholder",
                "EPOLAPSectHead",
                "EPOLAPSectHeadInstanceStart",
                "EPOLAPSectHeadInstanceEnd",
                "EPGridLine",
                "EPGridLineInstance",
                "EPSectionObjectsStart",
                "EPSectionObjectsEnd",
                "EPSectionObject",
                "EPSectionOptionsInstance",
                "EPStyleSheetName",
                "EPViewContext",
                "EPTabUnit",
                "EPOnDemandSubreportInstanceStart",
                "EPODParagraphStart",
                "EPODParagraphEnd",
                "EPODLineStart",
                "EPODLineEnd",
                "EPODTabUnit",
                "EPODTabStop",
                "EPODTextElement",
                "EPODTabElement",
                "EPDebugInformation",
                "EPEnhancedMetafile",
                "EPReportPartBookmark",
                "EPODLineEndElement"
        };

        public static String getClassName(int id) {
            // Tags outside the table give null.
            return (0 <= id && id - 0 < s_ccClassNames.length) ? s_ccClassNames[id - 0] : null;
        }

        /** Creates an empty record for the given record type id, or null for an unknown id. */
        public static EPRecord createInstance(int id) {
            // Each call returns a new, unloaded instance. Both id 0 and any id without a case give
            // null, so callers must handle null before calling parse.
            switch (id) {
            case 0:
                return null;

            case 1:
                return new NullRecord();

            case 2:
                return new MarkerRecord();

            case 3:
                return new CrossTabContainer();

            case 4:
                return new CrossTabExitRecord();

            case 5:
                return new TopLevelContainer();

            case 6:
                return new MapRecord();

            case 7:
                return new GroupFooterRecord();

            case 8:
                return new GroupHeaderRecord();

            case 9:
                return new SectionObject();

            case 10:
                return new SpacerRecord();

            case 11:
                return new PositionRecord();

            case 12:
                return new ModeRecord();

            case 13:
                return new TextRecord();

            case 14:
                return new CellFormat();

            case 15:
                return new BorderFormat();

            case 16:
                return new HandlerTable();

            case 17:
                return new ViewRecord();

            case 18:
                return new CommitRecord();

            case 19:
                return new MarkerVisitor();

            case 20:
                return new GroupRecord();

            case 21:
                return new ClipRecord();

            case 22:
                return new ArcRecord();

            case 23:
                return new PolygonRecord();

            case 24:
                return new CircleRecord();

            case 25:
                return new BoxRecord();

            case 26:
                return new FormulaRecord();

            case 27:
                return new NameRecord();

            case 28:
                return new FieldRecord();

            case 29:
                return new SpacerRecord2();

            case 30:
                return new LineRecord();

            case 31:
                return new EmptyOp();

            case 32:
                return new TableRecord();

            case 33:
                return new BorderRecord();

            case 34:
                return new TabStopRecord();

            case 35:
                return new TextObject();

            case 36:
                return new BaseOp();

            case 37:
                return new EmptyLineRecord();

            case 38:
                return new LineObject();

            case 39:
                return new GraphObject();

            case 40:
                return new SpecialFieldObject();

            case 41:
                return new DatabaseFieldObject();

            case 42:
                return new ParameterFieldObject();

            case 43:
                return new NamedStringRecord();

            case 44:
                return new ByteStringRecord();

            case 45:
                return new FormulaFieldObject();

            case 46:
                return new ActionHandler();

            case 47:
                return new ClearFontRecord();

            case 48:
                return new ChildFieldReader();

            case 49:
                return new ExtendedFieldReader();

            case 50:
                return new PlaceholderHandler();

            case 51:
                return new BlockRecord();

            case 52:
                return new NavigationHandler();

            case 53:
                return new DelegatingRenderer();

            case 54:
                return new FlaggedBorderReader();

            case 55:
                return new FlaggedLineReader();

            case 56:
                return new ReadRectangleRecord();

            case 57:
                return new ReadEmptyBaseRecord();

            case 58:
                return new ReadGridRecord();

            case 59:
                return new ExtendedBlockRecord();

            case 60:
                return new BlankObject();

            case 61:
                return new ReadChartRecord();

            case 62:
                return new ReadBitmapRecord();

            case 63:
                return new LayoutRecord();

            case 64:
                return new BoxObjectRecord();

            case 65:
                return new ReadEmptyObjectRecord();

            case 66:
                return new ReadPictureRecord();

            case 67:
                return new ReadFillRecord();

            case 68:
                return new ReadBorderRecord();

            case 69:
                return new PaddingRecord();

            case 70:
                return new PageNumberReader();

            case 71:
                return new ClosePageHandler();

            case 72:
                return new BitmapImageObject();

            case 73:
                return new PictureRecord();

            case 74:
                return new ChartRecord();

            case 75:
                return new EmptyRecord();

            case 76:
                return new ValueListRecord();

            case 77:
                return new BitmapRecord();

            case 78:
                return new ReadFieldRecord();

            case 79:
                return new ReadLineRecord();

            case 80:
                return new ReadTextBoxRecord();

            case 81:
                return new PageSetupRecord();

            case 82:
                return new DrawingStyleOp();

            case 83:
                return new FieldLabelRecord();

            case 84:
                return new DualStringRecord();

            case 85:
                return new ObjectHeaderReader();

            case 86:
                return new FlagMarker();

            case 87:
                return new FontColourRecord();

            case 88:
                return new RectRecord();

            case 89:
                return new BreakMarker();

            case 90:
                return new EndMarker();

            case 91:
                return new PageStartRecord();

            case 92:
                return new SectionEndRecord();

            case 93:
                return new BeginBlockOp();

            case 94:
                return new ReadSkipRecord();

            case 95:
                return new ParagraphRecord();

            case 96:
                return new PageHeaderRecord();

            case 97:
                return new HeaderRecord();

            case 98:
                return new PrefixRecord();

            case 99:
                return new ColumnRecord2();

            case 100:
                return new FrameRecord();

            case 101:
                return new ObjectRecord2();

            case 102:
                return new StyledRecord();

            case 103:
                return new SpecialStartOp();

            case 104:
                return new FrameEndRecord();

            case 105:
                return new DebugInfoRecord();

            case 106:
                return new MetafileRecord();

            case 107:
                return new ClosePageRecord();

            case 108:
                return new ExtendedEndOp();
            }
            return null;
        }

        /**
         * The default parse consumes nothing and succeeds, so marker record types need no
         * override.
         */
        public boolean parse(ValueReader reader, CachedPage page) {
            return true;
        }

        public void draw(Graphics graphics, int x, int y, Rectangle rectRecord) {
        }

        /**
         * Half-open overlap test of the record's bounds, offset by (x, y), against the clip
         * rectangle.
         */
        public boolean isVisibleIn(Graphics graphics, int x, int y, Rectangle rect) {
            return (y + getBoundsY()) < rect.y + rect.height
                    && y + getBoundsY() + getBoundsHeight() > rect.y
                    && x + getBoundsX() < rect.x + rect.width
                    && x + getBoundsX() + getBoundsWidth() > rect.x;
        }

        /**
         * Bounds default to 0 for records without geometry.
         */
        public int getBoundsX() {
            return 0;
        }

        public int getBoundsY() {
            return 0;
        }

        public int getBoundsWidth() {
            return 0;
        }

        public int getBoundsHeight() {
            return 0;
        }
    }

    /**
     * Ordered LineRecords of one text block, drawn, searched and flattened to plain text.
     */
    private static class LineLayout {
        private Vector lines = new Vector();

        public void addLine(LineRecord line) {
            lines.addElement(line);
        }

        /**
         * lastElement throws on an empty layout, so a LineRecord must come before tab, table and
         * element records.
         */
        public LineRecord lastLine() {
            return (LineRecord) lines.lastElement();
        }

        public Enumeration elements() {
            return lines.elements();
        }

        /**
         * Draws the lines from firstLine to lastLine at (x, y) within the given box, rotated by rotation degrees.
         */
        public void drawTextObject(Graphics graphics, int firstLine, int lastLine, int originY, int x, int y, int width,
                int height, int rotation) {
            GraphicsRotation systemrotation = null;
            int xSign = 1;
            int ySign = 1;
            if (rotation != 0) {
                // With Graphics2D a rotation transform is set up around the box and the rest lays
                // out unrotated.
                if (Environment.isGraphics2D(graphics)) {
                    int deviceX = ScaleCalculator.toDeviceUnits(graphics, x);
                    int deviceY = ScaleCalculator.toDeviceUnits(graphics, y);
                    int deviceWidth = ScaleCalculator.toDeviceUnits(graphics, x + width) - deviceX;
                    int deviceHeight = ScaleCalculator.toDeviceUnits(graphics, y + height) - deviceY;
                    systemrotation = new GraphicsRotation(
                            (Graphics2D) graphics, rotation, deviceX, deviceY, deviceWidth, deviceHeight);
                    rotation = 0;
                }
                else {
                    // Without Graphics2D the axes are swapped and mirrored by hand
                    int swap = x;
                    x = y;
                    y = swap;
                    if (rotation == 90) {
                        xSign = -1;
                        x += height;
                    }
                    else if (rotation == 270) {
                        ySign = -1;
                        y += width;
                    }
                }
                // Width and height swap for any rotation, since text runs along the other axis.
                int swap = width;
                width = height;
                height = swap;
            }
            int lineY = y;
            // Line numbers count sections, starting at 1, and firstLine and lastLine refer to this
            // count.
            int lineNumber = 1;
            int lineCount = 0;

            Enumeration lineEnum = elements();
            while (lineEnum.hasMoreElements()) {
                lineCount++;
                LineRecord line = (LineRecord) lineEnum.nextElement();
                int alignment = line.getDirection();
                int startX = line.getStartX();
                int startY = line.getStartY();
                int endX = line.getEndX();
                // The first section of a line is indented by startY plus startX; later sections
                // only by startY.
                int indent = startY + startX;
                int sectionCount = 0;
                Enumeration sectionEnum = line.sections();
                while (sectionEnum.hasMoreElements()) {
                    sectionCount++;
                    TableRecord tableRecord = (TableRecord) sectionEnum.nextElement();
                    // Sections before firstLine are skipped but still counted.
                    if (lineNumber >= firstLine) {
                        int paragraphCount = tableRecord.size();
                        // A positive stored height means the metrics came with the record;
                        // otherwise they are measured from the fonts below.
                        int lineHeight = tableRecord.getCountA() + tableRecord.getCountB();
                        if (lineHeight > 0) {
                            // With y 1000, originY 200 and countC 500 the baseline is 1300 in the
                            // normal direction.
                            int baseline = y - (originY - tableRecord.getCountC()) * ySign;
                            int ascent = ScaleCalculator.toDeviceUnits(graphics, tableRecord.getCountA());
                            int left = x;
                            int textWidth = indent + tableRecord.getBoundsWidth() + endX;
                            int direction = 1;
                            if (!line.isLeftToRight())
                                direction = -1;
                            // Alignment 2 centres and 3 right-aligns the whole section in the box,
                            // mirrored for right-to-left lines.
                            switch (alignment) {
                            case 2:
                                left += ((width - textWidth) / 2) * xSign * direction;
                                break;

                            case 3:
                                left += (width - textWidth) * xSign * direction;
                                break;
                            }
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getTable(p);
                                int elementCount = paragraph.getLineCount();
                                int position = paragraph.getLeft();
                                // Right-to-left paragraphs measure their position from the right
                                // edge.
                                if (!line.isLeftToRight())
                                    position = width - position;
                                // Paragraphs not aligned left shift back by their width: centre by
                                // half, right and decimal by all of it, with decimal stopping at
                                // the element at its line index.
                                if (paragraph.getDirection(line.isLeftToRight()) != 1) {
                                    int tabIndex = paragraph.getLineIndex();
                                    int textSize = 0;
                                    for (int index = 0; index < elementCount; index++) {
                                        TextObject charObj = paragraph.getLine(index);
                                        if (paragraph.getDirection(line.isLeftToRight()) != 5 || index != tabIndex) {
                                            textSize += ScaleCalculator.toDeviceUnits(graphics, charObj.getWidth(graphics, rotation));
                                            continue;
                                        }

                                        int partWidth = charObj.getWidth(graphics, paragraph.getAlignment(), rotation);
                                        if (!charObj.isLeftToRight())
                                            partWidth = charObj.getWidth(graphics, rotation) - partWidth;
                                        textSize += ScaleCalculator.toDeviceUnits(graphics, partWidth);
                                        break;
                                    }

                                    int shift = ScaleCalculator.toLogicalUnits(graphics, textSize);
                                    switch (paragraph.getDirection(line.isLeftToRight())) {
                                    case 2:
                                        position -= shift / 2;
                                        break;

                                    case 3:
                                        position -= shift;
                                        break;

                                    case 5:
                                        position -= shift;
                                        break;
                                    }
                                }
                                // Each element advances the position by the width its draw
                                // returns.
                                for (int index = 0; index < elementCount; index++)
                                    position += drawLine(graphics, paragraph.getLine(index), left + position * xSign,
                                            baseline, lineCount == 1 && !lineEnum.hasMoreElements() && sectionCount == 1
                                            && !sectionEnum.hasMoreElements() && paragraphCount == 1
                                            && elementCount == 1, x, width, rotation, ascent);

                            }

                        }
                        else {
                            // Without stored metrics, the largest ascent and descent plus leading
                            // among the fonts decide the line, and widths are measured per
                            // paragraph.
                            int widths[] = new int[paragraphCount];
                            int ascent = 0;
                            int descent = 0;
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getTable(p);
                                int paragraphWidth = 0;
                                int elementCount = paragraph.getLineCount();
                                for (int index = 0; index < elementCount; index++) {
                                    TextObject charObj = paragraph.getLine(index);
                                    graphics.setFont(charObj.getObject().getFont(graphics));
                                    FontMetrics fontmetrics = graphics.getFontMetrics();
                                    if (ascent < fontmetrics.getAscent())
                                        ascent = fontmetrics.getAscent();
                                    if (descent < fontmetrics.getDescent() + fontmetrics.getLeading())
                                        descent = fontmetrics.getDescent() + fontmetrics.getLeading();
                                    paragraphWidth += ScaleCalculator.toDeviceUnits(graphics, charObj.getWidth(graphics, rotation));
                                }

                                widths[p] = ScaleCalculator.toLogicalUnits(graphics, paragraphWidth);
                            }
                            int lineTop = tableRecord.getCountC();
                            int baseline;
                            // A baseline position of 0 places the baseline one ascent below the
                            // running line top; otherwise the stored position is used.
                            if (lineTop == 0)
                                baseline = lineY + ScaleCalculator.toLogicalUnits(graphics, ascent) * ySign;
                            else
                                baseline = y - (originY - lineTop) * ySign;
                            lineHeight = ScaleCalculator.toLogicalUnits(graphics, ascent + descent);
                            int gaps[] = new int[paragraphCount];
                            int left = x;
                            int textWidth = indent;
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getTable(p);
                                if (p > 0) {
                                    // Gaps between paragraphs come from the line's tab stops
                                    // through computeOffset.
                                    int gap = line.computeOffset(graphics, textWidth, paragraph, widths[p], rotation);
                                    gaps[p - 1] = gap;
                                    textWidth += gap;
                                }
                                textWidth += widths[p];
                            }
                            // Alignment uses the full width including the gaps and the right
                            // indent endX.
                            switch (alignment) {
                            case 2:
                                left += ((width - (textWidth + endX)) / 2) * xSign;
                                break;

                            case 3:
                                left += (width - (textWidth + endX)) * xSign;
                                break;
                            }
                            int position = indent;
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getTable(p);
                                int elementCount = paragraph.getLineCount();
                                for (int index = 0; index < elementCount; index++)
                                    position += drawLine(graphics, paragraph.getLine(index), left + position * xSign,
                                            baseline, lineCount == 1 && !lineEnum.hasMoreElements() && sectionCount == 1
                                            && !sectionEnum.hasMoreElements() && paragraphCount == 1
                                            && elementCount == 1, x, width, rotation, ascent);
                                position += gaps[p];
                            }

                        }
                        // Visible lines advance by height times scale, fixed-advance lines by
                        // their stored value.
                        if (line.isVisible())
                            lineY += (int) (lineHeight * line.getScale()) * ySign;
                        else
                            lineY += line.getStyle() * ySign;
                    }
                    indent = startY;
                    // Drawing stops once the count passes lastLine.
                    if (++lineNumber > lastLine)
                        break;
                }

                if (lineNumber > lastLine)
                    break;
            }

            // A Graphics2D rotation set up above is undone at the end.
            if (systemrotation != null)
                systemrotation.restore(graphics);
        }

        public int drawLine(Graphics graphics, TextObject charObject, int x, int y, boolean single, int left, int width,
                int rotation, int ascent) {
            // Returns the element's width so the caller can advance its position.
            return charObject.draw(graphics, x, y, rotation, ascent);
        }

        public Rectangle findText(String s, int[] skip, int x, int y, int width, int height) {
            // Matches the flattened text case-insensitively with non-breaking spaces replaced; the
            // whole box is the match rectangle.
            if (StringUtil.indexOfIgnoreCase(StringUtil.replaceNonBreakingSpaces(getText()), s) >= 0) {
                if (skip[0] == 0)
                    return new Rectangle(x, y, width, height);
                skip[0]--;
            }
            return null;
        }

        /**
         * Returns the font of the first element of the first paragraph, or null when the layout
         * has none.
         */
        public TextRecord getFirstFont() {
            Enumeration lineEnum = elements();
            if (lineEnum.hasMoreElements()) {
                Enumeration sectionEnum = ((LineRecord) lineEnum.nextElement()).sections();
                if (sectionEnum.hasMoreElements()) {
                    Enumeration paragraphEnum = ((TableRecord) sectionEnum.nextElement()).elements();
                    if (paragraphEnum.hasMoreElements()) {
                        ParagraphRecord textElement = (ParagraphRecord) paragraphEnum.nextElement();
                        if (textElement.getLineCount() > 0)
                            return textElement.getLine(0).getObject();
                    }
                }
            }

            return null;
        }

        /**
         * Sections and paragraphs are joined by single spaces and elements concatenated: sections
         * holding "A", "B" and "C" give "A B C".
         */
        public String getText() {
            StringBuffer text = new StringBuffer();
            String sectionSeparator = "";
            for (Enumeration lineEnum = elements(); lineEnum.hasMoreElements();) {
                LineRecord line = (LineRecord) lineEnum.nextElement();
                for (Enumeration sectionEnum = line.sections(); sectionEnum.hasMoreElements();) {
                    text.append(sectionSeparator);
                    sectionSeparator = " ";
                    TableRecord section = (TableRecord) sectionEnum.nextElement();
                    String paragraphSeparator = "";
                    for (Enumeration paragraphEnum = section.elements(); paragraphEnum.hasMoreElements();) {
                        text.append(paragraphSeparator);
                        paragraphSeparator = " ";
                        ParagraphRecord paragraph = (ParagraphRecord) paragraphEnum.nextElement();
                        int lineCount = paragraph.getLineCount();
                        for (int i = 0; i < lineCount; i++) {
                            TextObject textObject = paragraph.getLine(i);
                            text.append(textObject.getText());
                        }

                    }
                }
            }

            return text.toString();
        }
    }
}
