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

public class CachedPage extends TotallerBase {

  private static class DrawingStyleOp extends EPRecord {
    private DrawingStyleOp() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(1793);
      int flag;
      short zoomPercent;
      try {
        // Only the low bit of the flag byte is used.
        flag = reader.readUnsignedByte();
        zoomPercent = reader.readShort();
      } catch (IOException e) {
        return false;
      }
      page.getContext().setFlag((flag & 1) == 1);
      page.getContext().setZoomPercent(zoomPercent);
      return true;
    }
  }

  private static class BitmapRecord extends EmbeddedImageRecord {
    private BitmapRecord() {
    }
  }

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

    public boolean parse(RecordReader reader, CachedPage page) {
      try {
        this.left = reader.readInteger();
        this.top = reader.readInteger();
        // The stream holds right and bottom edges, converted here to sizes. For example, left 100
        // and right 350 give width 250.
        this.width = reader.readInteger() - this.left;
        this.height = reader.readInteger() - this.top;
        // The indices must refer to children and formats already added. An out-of-range index
        // throws from elementAt, and that exception is not caught here.
        this.child = page.getLastContainer().getChild(reader.readIndex());
        this.format = page.getCellFormat(reader.readIndex());
        this.border = page.getBorderFormat(reader.readIndex());
      } catch (IOException e) {
        return false;
      }

      // Requires at least one link. lastElement throws on an empty Vector.
      page.getLastLink().addOverlay(this);
      return true;
    }
  }

  private static class PageHeaderRecord extends EPRecord {
    private NamedObjectRecord child;
    private LineLayout box = new LineLayout();
    private int index;

    private PageHeaderRecord() {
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

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2304);

      try {
        // Only a missing child index fails the record. A missing trailing index leaves index at
        // its default of 0.
        this.child = page.getLastContainer().getChild(reader.readIndex());

        // The index is optional in the record.
        try {
          this.index = reader.readInteger();
        } catch (IOException e) {
        }
      } catch (IOException e) {
        return false;
      }

      page.setHeaderRecord(this);
      // Installs this header's own fresh LineLayout as the page style. Tab stops parsed afterwards
      // therefore attach to lines of this header.
      page.setPageStyle(this.box);
      return true;
    }
  }

  private static class PaddingRecord extends ReadGraphicRecord {
    private PaddingRecord() {
    }

    /**
     * Skips a two-byte payload.
     */
    void skipPayload(RecordReader reader, CachedPage page) throws IOException {
      reader.readShort();
    }
  }

  private static class DelegatingRenderer extends ReportObject {
    private NavigationHandler delegate;

    private DelegatingRenderer() {
    }

    /**
     * Takes over the page's pending graphics record and clears it, so the next record cannot pick
     * it up again. Drawing, suppression and visibility all go to that record, so one must be
     * pending when this record is parsed.
     */
    public boolean parse(RecordReader rr, CachedPage cp) {
      cp.getDrawer().addObject(this);
      this.delegate = cp.getGraphicsRecord();
      cp.setGraphicsRecord((NavigationHandler) null);
      return true;
    }

    public void draw(Graphics g, int x, int y, Rectangle rect) {
      this.delegate.drawPrimitives(g, x, y, rect);
    }

    public boolean isSuppressed() {
      return this.delegate.isSuppressed();
    }

    public boolean isVisibleIn(Graphics g, int x, int y, Rectangle pageRect) {
      return this.delegate.isVisibleIn(g, x, y, pageRect);
    }
  }

  private static class SimpleGroupRecord extends GroupRecord {
  }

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
     * When the flag is off, left (1) and right (3) swap. Center (2) and decimal (5) are returned
     * unchanged either way.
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

      return this.alignment;
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      // A page style must already be set, normally by a preceding header record.
      LineRecord line = page.getPageStyle().lastLine();

      try {
        this.position = reader.readInteger();
        this.alignment = reader.readIndex();
      } catch (IOException e) {
        return false;
      }

      line.addTabStop(this);
      return true;
    }
  }

  private static class ClipRecord extends EPRecord {
    private int left;
    private int bottom;
    private int depth;

    private ClipRecord() {
    }

    public int getLeft() {
      return this.left;
    }

    public int getBottom() {
      return this.bottom;
    }

    public int getDepth() {
      return this.depth;
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      try {
        this.left = reader.readInteger();
        this.bottom = reader.readInteger();
        this.depth = reader.readInteger();

        // Newer records carry an extra value.
        try {
          this.left = reader.readInt();
          page.setStateValue(2128);
        } catch (IOException e) {
        }
      } catch (IOException e) {
        return false;
      }

      // Requires at least one page item already added.
      page.getLastPageItem().setReadInfoHandler(this);
      return true;
    }
  }

  private static class CommitRecord extends EPRecord {
    private CommitRecord() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      // Requires at least one page item already added.
      page.getLastPageItem().setRefreshHandler(this);
      return true;
    }
  }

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

  public static final int MODE_NONE = 0;
  public static final int MODE_FULL = 1;
  public static final int MODE_TEXT = 2;
  public static final int MODE_TABLE = 3;
  public static final int KIND_BOX = 4;
  public static final int KIND_LINE = 5;
  public static final int FLAG_B = 6;
  private PageContext context;
  private int pageBase;
  private boolean pageNumbersKnown;
  private PageContentRecord content;
  private PaperSizeRecord paperSize;
  private Vector containers = new Vector();
  private Vector links = new Vector();
  private Vector cellFormats = new Vector();
  private Vector pageItems = new Vector();
  private Vector entries = new Vector();
  private Vector borderFormats = new Vector();
  private Vector attachments = new Vector();
  private DrawingRecord drawer;
  private PageHeaderRecord headerRecord;
  private LineLayout pageStyle;
  private NavigationHandler graphicsRecord;
  private ContainerRecord selectedContainer;
  private boolean pendingImages;
  private Vector disposables = new Vector();
  static final boolean DEBUG = false;
  private int idCounter = 0;

  public CachedPage(ReportSource source, PageRequestor requestor, PageContext context, PageCache cache,
      int pageBase, boolean pageNumbersKnown) {
    super("ReportPage", source, requestor, cache);
    this.context = context;
    this.pageBase = pageBase;
    this.pageNumbersKnown = pageNumbersKnown;
  }

  /**
   * Shows "<?>" until content arrives. The three flags read i for incomplete, c for complete, or ?
   * otherwise.
   */
  public String toString() {
    return this.content == null ? "<?>"
        : new StringBuffer().append("<").append(getFirstPageNumber()).append(", ")
            .append(hasIncompleteContent() ? "i" : isComplete() ? "c" : "?")
            .append(", ").append(hasIncompleteLayout() ? "i" : isComplete() ? "c" : "?")
            .append(", ").append(hasPendingImages() ? "i" : areImagesComplete() ? "c" : "?")
            .append(">").toString();
  }

  /**
   * The page is never complete before its content record has arrived, whatever the base class
   * reports.
   */
  public boolean isComplete() {
    return super.isComplete() && this.content != null;
  }

  /**
   * Coordinates and clip arrive in device units and are converted to model units before drawing.
   * drawScaled passes its arguments unchanged.
   */
  public void paint(Graphics graphics, int x, int y, Rectangle clip) {
    if (this.content == null) {
      return;
    }
    this.content.draw(graphics, UnitConverter.toModelUnits(graphics, x),
        UnitConverter.toModelUnits(graphics, y),
        UnitConverter.toModelRect(graphics, clip));
  }

  public int getPageAttribute() {
    if (this.content == null) {
      return 0;
    }
    return this.content.getAttribute();
  }

  public void drawScaled(Graphics graphics, int x, int y, int scale) {
    if (this.content == null) {
      return;
    }
    this.content.drawScaled(graphics, x, y, scale);
  }

  public Dimension getDeviceSize() {
    Dimension dimension = getSize();
    if (dimension == null) {
      return null;
    }
    return UnitConverter.toDeviceDimension(null, dimension);
  }

  public Dimension getSize() {
    if (this.content == null) {
      return null;
    }
    // Full size is content plus all margins. For example, margins 360 and 360 with width 8000 give
    // 8720.
    return new Dimension(this.content.getLeftMargin() + this.content.getWidth() + this.content.getRightMargin(),
        this.content.getTopMargin() + this.content.getHeight() + this.content.getBottomMargin());
  }

  public Insets getDeviceMargins() {
    Insets insets = getMargins();
    if (insets == null) {
      return null;
    }
    return UnitConverter.toDeviceInsets(null, insets);
  }

  public Insets getMargins() {
    if (this.content == null) {
      return null;
    }
    return new Insets(this.content.getTopMargin(), this.content.getLeftMargin(), this.content.getBottomMargin(),
        this.content.getRightMargin());
  }

  public boolean isPortrait() {
    // Without a paper size record the page counts as portrait.
    if (this.paperSize == null) {
      return true;
    }
    return this.paperSize.isPortrait();
  }

  public int getDevicePageWidth() {
    return UnitConverter.toDeviceUnits(null, getPageWidth());
  }

  /**
   * A paper width of 0 counts as unset and falls back to content width plus margins. Without
   * content the width is 0.
   */
  public int getPageWidth() {
    if (this.paperSize != null && this.paperSize.getPaperWidth() != 0) {
      return this.paperSize.getPaperWidth();
    }
    if (this.content == null) {
      return 0;
    }
    return this.content.getLeftMargin() + this.content.getContentWidth() + this.content.getRightMargin();
  }

  public int getDevicePageHeight() {
    return UnitConverter.toDeviceUnits(null, getPageHeight());
  }

  /**
   * Same fallback as the width: paper height if nonzero, else content height plus margins, else 0.
   */
  public int getPageHeight() {
    if (this.paperSize != null && this.paperSize.getPaperHeight() != 0) {
      return this.paperSize.getPaperHeight();
    }
    if (this.content == null) {
      return 0;
    }
    return this.content.getTopMargin() + this.content.getContentHeight() + this.content.getBottomMargin();
  }

  public PageContext getContext() {
    return this.context;
  }

  public int getPageBase() {
    return this.pageBase;
  }

  public void setPageBase(int pageBase) {
    this.pageBase = pageBase;
  }

  /**
   * Page numbers are offsets from pageBase. With base 10 and start 1 this gives 11. Before content
   * arrives, start and end both count as 1.
   */
  public int getFirstPageNumber() {
    return this.pageBase + getStartPageNumber();
  }

  public int getLastPageNumber() {
    return this.pageBase + getEndPageNumber();
  }

  /**
   * Stays false unless the constructor was told page numbers are known, whatever the content says.
   */
  public boolean isKnownFirstPage() {
    return this.pageNumbersKnown && isFirstPage();
  }

  public boolean isKnownLastPage() {
    return this.pageNumbersKnown && isLastPage();
  }

  public boolean hasIncompleteLayout() {
    return this.content != null && this.content.hasIncompleteLayout();
  }

  public boolean hasIncompleteContent() {
    return this.content != null && this.content.hasIncompleteContent();
  }

  public int getStartPageNumber() {
    if (this.content == null) {
      return 1;
    }
    return this.content.getStartPageNumber();
  }

  public int getEndPageNumber() {
    if (this.content == null) {
      return 1;
    }
    return this.content.getEndPageNumber();
  }

  public boolean isFirstPage() {
    return this.content != null && this.content.isFirstPage();
  }

  public boolean isLastPage() {
    return this.content != null && this.content.isLastPage();
  }

  /**
   * Bounds come back in device units. Null means no content or no match.
   */
  public Rectangle getElementBounds(PageElement element, boolean flag) {
    if (this.content == null) {
      return null;
    }
    Rectangle rectangle = this.content.getElementBounds(element, flag);
    if (rectangle == null) {
      return null;
    }
    return UnitConverter.toDeviceRect(null, rectangle);
  }

  /**
   * The one-element array carries the start position in. Any position the content writes back is
   * not returned to the caller.
   */
  public Rectangle findString(String text, int start) {
    if (this.content == null) {
      return null;
    }
    int[] position = new int[1];
    position[0] = start;
    Rectangle rectangle = this.content.findString(text, position);
    if (rectangle == null) {
      return null;
    }
    return UnitConverter.toDeviceRect(null, rectangle);
  }

  public Rectangle getItemBounds(int id) {
    if (this.content == null) {
      return null;
    }
    Rectangle rectangle = this.content.getItemBounds(id);
    if (rectangle == null) {
      return null;
    }
    return UnitConverter.toDeviceRect(null, rectangle);
  }

  /**
   * 0 is returned when there is no content.
   */
  public int getItemIdAt(int x, int y) {
    if (this.content == null) {
      return 0;
    }
    return this.content.getItemIdAt(UnitConverter.toModelUnits(null, x),
        UnitConverter.toModelUnits(null, y));
  }

  public PageElement getElementAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.getElementAt(UnitConverter.toModelUnits(null, x),
        UnitConverter.toModelUnits(null, y));
  }

  public PageHotspot getHotspotAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.getHotspotAt(UnitConverter.toModelUnits(null, x),
        UnitConverter.toModelUnits(null, y));
  }

  /**
   * Post-increment, so the first id handed out is 0.
   */
  int nextId() {
    return this.idCounter++;
  }

  /**
   * Only the first container is collected. With no containers the table is left untouched.
   */
  public void collect(Hashtable hashtable) {
    if (getContainerCount() > 0) {
      getContainer(0).collect(hashtable);
    }
  }

  public String getTextAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.getTextAt(UnitConverter.toModelUnits(null, x),
        UnitConverter.toModelUnits(null, y));
  }

  public boolean containsItemAt(int x, int y) {
    if (this.content == null) {
      return false;
    }
    return this.content.containsItemAt(UnitConverter.toModelUnits(null, x),
        UnitConverter.toModelUnits(null, y));
  }

  public String getInfoAt(int x, int y) {
    if (this.content == null) {
      return null;
    }
    return this.content.getInfoAt(UnitConverter.toModelUnits(null, x),
        UnitConverter.toModelUnits(null, y));
  }

  public void setContent(PageContentRecord content) {
    this.content = content;
  }

  public void setPaperSize(PaperSizeRecord paperSize) {
    this.paperSize = paperSize;
  }

  public void addContainer(ContainerRecord container) {
    this.containers.addElement(container);
  }

  /**
   * Throws on an empty list, so a container must be added before any record that needs one.
   */
  public ContainerRecord getLastContainer() {
    return (ContainerRecord) this.containers.lastElement();
  }

  public int getContainerCount() {
    return this.containers.size();
  }

  public ContainerRecord getContainer(int index) {
    return (ContainerRecord) this.containers.elementAt(index);
  }

  public void addLink(LinkRecord link) {
    this.links.addElement(link);
  }

  public LinkRecord getLastLink() {
    return (LinkRecord) this.links.lastElement();
  }

  public int getLinkCount() {
    return this.links.size();
  }

  public LinkRecord getLink(int index) {
    return (LinkRecord) this.links.elementAt(index);
  }

  public void addCellFormat(CellFormat format) {
    this.cellFormats.addElement(format);
  }

  public int getCellFormatCount() {
    return this.cellFormats.size();
  }

  public CellFormat getCellFormat(int index) {
    return (CellFormat) this.cellFormats.elementAt(index);
  }

  public void addPageItem(PageItemRecord item) {
    this.pageItems.addElement(item);
  }

  public int getPageItemCount() {
    return this.pageItems.size();
  }

  public PageItemRecord getPageItem(int index) {
    return (PageItemRecord) this.pageItems.elementAt(index);
  }

  public PageItemRecord getLastPageItem() {
    return (PageItemRecord) this.pageItems.lastElement();
  }

  public void addEntry(EntryRecord entry) {
    this.entries.addElement(entry);
  }

  public int getEntryCount() {
    return this.entries.size();
  }

  public EntryRecord getEntry(int index) {
    return (EntryRecord) this.entries.elementAt(index);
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

  public void addAttachment(AttachmentRecord attachment) {
    this.attachments.addElement(attachment);
  }

  public int getAttachmentCount() {
    return this.attachments.size();
  }

  public AttachmentRecord getAttachment(int index) {
    return (AttachmentRecord) this.attachments.elementAt(index);
  }

  public DrawingRecord getDrawer() {
    return this.drawer;
  }

  public void setDrawer(DrawingRecord drawer) {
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
   * A negative index clears the selection. An index past the end throws.
   */
  public void selectContainer(int index) {
    if (index >= 0) {
      this.selectedContainer = (ContainerRecord) this.containers.elementAt(index);
    } else {
      this.selectedContainer = null;
    }
  }

  public ContainerRecord getSelectedContainer() {
    return this.selectedContainer;
  }

  /**
   * The flag is sticky: once set, later containers are not scanned, and nothing here clears it.
   * Only the first renderable that cannot render yet matters.
   */
  public void scanForPendingImages(ContainerRecord container) {
    if (this.pendingImages) {
      return;
    }
    int count = container.getGraphicCount();
    for (int i = 0; i < count; i++) {
      GraphicRecord graphic = container.getGraphic(i);
      if (graphic instanceof RenderableRecord && !((RenderableRecord) graphic).isRenderable()) {
        this.pendingImages = true;
        break;
      }
    }
  }

  public boolean hasPendingImages() {
    return this.pendingImages;
  }

  /**
   * A null source marks the end of the record stream. Records that fail to parse are logged and
   * skipped, so handle still returns true and reading continues.
   */
  boolean handle(RecordSource source) {
    if (super.handle(source)) {
      return true;
    }
    // A null source means no further records follow.
    if (source == null) {
      // Ending while neither complete nor loading deactivates the page and reports the end as
      // unhandled. Otherwise every link is marked complete and final.
      if (!isComplete() && !isLoading()) {
        this.active = false;
        return false;
      }
      Enumeration enumeration = this.links.elements();
      while (enumeration.hasMoreElements()) {
        LinkRecord link = (LinkRecord) enumeration.nextElement();
        link.setComplete(true);
        link.setFinal(true);
      }
      return true;
    }
    if (source instanceof RecordReader) {
      parseRecord((RecordReader) source);
      return true;
    }
    return false;
  }

  /**
   * Each of the three failures is logged with the tag or class name and yields null. Nothing is
   * thrown, so one bad record never stops the page.
   */
  private EPRecord parseRecord(RecordReader reader) {
    String className = EPRecord.getClassName(reader.typeCode);
    if (className == null) {
      System.err.println(new StringBuffer().append("Ignoring unknown EP record with tag = 0x")
          .append(HexString.to4HexDigits(reader.tag)).append(".").toString());
      return null;
    }
    EPRecord record = EPRecord.createInstance(reader.typeCode);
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

  /**
   * Only the first record of the embedded block is parsed. An empty block throws EOFException,
   * which the caller's IOException handling treats as a parse failure.
   */
  EPRecord parseEmbedded(RecordReader reader) throws IOException {
    RecordStream stream = new RecordStream(reader.readEmbedded());
    RecordReader embedded = new RecordReader();
    if (!stream.next(embedded)) {
      throw new EOFException();
    }
    return parseRecord(embedded);
  }

  public void addDisposable(E_Object object) {
    this.disposables.addElement(object);
  }

  /**
   * The list is not cleared, so a second call disposes the same objects again.
   */
  public void disposeAll() {
    Enumeration enumeration = this.disposables.elements();
    while (enumeration.hasMoreElements()) {
      ((E_Object) enumeration.nextElement()).dispose();
    }
  }

  String getDescription() {
    return new StringBuffer().append("ReportPage #").append(this.number).toString();
  }

  /**
   * Both vectors always have the same length, because only ensureCapacity grows them and it grows
   * them together. size() therefore counts slots in either.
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
    public GraphicRecord getLayerAt(int index) {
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
     * A null appends an empty slot at the end. Records that are neither images nor renderables are
     * ignored.
     */
    public void add(GraphicRecord rec) {
      if (rec == null) {
        this.putImage((ImageRecord)null, this.size());
      } else if (rec instanceof ImageRecord) {
        this.addImage((ImageRecord)rec);
      } else if (rec instanceof RenderableRecord) {
        this.addRenderable((RenderableRecord)rec);
      }

    }

    /**
     * Out-of-range or negative indices give null instead of throwing.
     */
    public ImageRecord getLayerItem(int index) {
      return index >= 0 && index < this.size() ? (ImageRecord)this.images.elementAt(index) : null;
    }

    public RenderableRecord getBlockItem(int index) {
      return index >= 0 && index < this.size() ? (RenderableRecord)this.renderables.elementAt(index) : null;
    }

    private void addImage(ImageRecord newRec) {
      int index = newRec.getLayerIndex();
      this.putImage(newRec, index);
    }

    // A record replaces the one at its index only if it ranks at least as high.
    private void putImage(ImageRecord newRec, int index) {
      // A negative layer index adds no slots, and setElementAt then throws.
      this.ensureCapacity(index);
      int newRank = this.rankImage(newRec);
      ImageRecord curRec = this.getLayerItem(index);
      int curRank = this.rankImage(curRec);
      if (newRank >= curRank) {
        this.images.setElementAt(newRec, index);
      }

    }

    private void addRenderable(RenderableRecord newRec) {
      int index = newRec.getLayerIndex();
      this.putRenderable(newRec, index);
    }

    /**
     * rankRenderable is always 0, so a later renderable always replaces an earlier one at the same
     * index.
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
     * Pads both vectors with nulls until index is valid. For example, index 4 with size 2 adds
     * three slots.
     */
    private void ensureCapacity(int index) {
      for(int needed = index + 1 - this.size(); needed > 0; --needed) {
        this.images.addElement((Object)null);
        this.renderables.addElement((Object)null);
      }

    }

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

  private static class ModeRecord extends EPRecord {
    private ModeRecord() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2336);
      return true;
    }
  }

  private static class DebugInfoRecord extends EPRecord {
    private DebugInfoRecord() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2144);

      try {
        // All four fields must read before anything is printed. A short record prints nothing and
        // fails.
        int printJobID = reader.readIndex();
        int processID = reader.readInteger();
        String dataDateTimeStamp = reader.readString();
        int debugRecordID = reader.readInt();
        System.out.println("EPDebugInformation:");
        System.out.println("    printJobID = " + printJobID);
        System.out.println("    processID = " + processID);
        System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
        System.out.println("    debugRecordID = " + debugRecordID);
        return true;
      } catch (IOException e) {
        return false;
      }
    }
  }

  private static class ReadSkipRecord extends EPRecord {
    private ReadSkipRecord() {
    }

    /**
     * The fields are read only to advance past them, and their values are discarded. A short
     * record fails.
     */
    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2304);

      try {
        reader.readString();
        reader.readString();
        reader.readIndex();
        reader.readString();
        reader.readInteger();
        reader.readString();
        reader.readString();
        reader.readInteger();
        reader.readInteger();
        return true;
      } catch (IOException e) {
        return false;
      }
    }
  }

  private static class SectionEndRecord extends EPRecord {
    private SectionEndRecord() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2304);
      return true;
    }
  }

  private static class BeginBlockOp extends EPRecord {
    private BeginBlockOp() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2304);
      return true;
    }
  }

  private static class BreakMarker extends EPRecord {
    private BreakMarker() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2128);
      return true;
    }
  }

  private static class EndMarker extends EPRecord {
    private EndMarker() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2128);
      return true;
    }
  }

  private static class PageStartRecord extends EPRecord {
    private PageStartRecord() {
    }

    public boolean parse(RecordReader reader, CachedPage page) {
      page.setStateValue(2128);
      return true;
    }
  }
}
