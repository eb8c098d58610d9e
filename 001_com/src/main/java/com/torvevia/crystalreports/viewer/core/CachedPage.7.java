package com.torvevia.crystalreports.viewer.core;
import java.io.IOException;
import java.util.Vector;

/**
 * Every nested record type except HandlerTable follows one pattern: process() stores the record
 * itself in one slot of getLastPageItem() and returns true. ClipRecord is the only one that reads
 * from the stream and can return false.
 */
public class CachedPage extends TotallerBase
{

    private static class PageStartRecord extends TotallerTree
    {

        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            // Ignores the reader. It sets the same state value that ClipRecord sets when its
            // optional trailing int is present.
            cachedpage.setStateValue(2128);
            return true;
        }

        private PageStartRecord()
        {
        }
    }

    private static class BoxRecord extends TotallerTree
    {

        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.getLastPageItem().setOpenHandler(this);
            return true;
        }

        private BoxRecord()
        {
        }
    }

    private static class CircleRecord extends TotallerTree
    {

        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.getLastPageItem().setCloseHandler(this);
            return true;
        }

        private CircleRecord()
        {
        }
    }

    private static class PolygonRecord extends TotallerTree
    {
        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.getLastPageItem().setZoomHandler(this);
            return true;
        }

        private PolygonRecord()
        {
        }
    }

    private static class ArcRecord extends TotallerTree
    {
        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.getLastPageItem().setScrollHandler(this);
            return true;
        }

        private ArcRecord()
        {
        }
    }

    private static class ClipRecord extends TotallerTree
    {
        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            // The three leading ints are required. An IOException on any of them makes process
            // return false before the record is attached.
            try {
                width = recordreader.nextInt();
                height = recordreader.nextInt();
                depth = recordreader.nextInt();
                // A fourth int is optional. When present, it overwrites the first value and sets
                // the state. For example, values 5, 6, 7, 9 make getLeft return 9. When absent,
                // the state is left unchanged.
                try
                {
					width = recordreader.readInt();
	                cachedpage.setStateValue(2128);
				} catch (IOException e)
				{
					// the trailing value is optional
				}
			} catch (IOException e)
			{
				return false;
			}
            // Attaching only after the required reads succeed means the item is never given a
            // ClipRecord whose reads failed.
            cachedpage.getLastPageItem().setReadInfoHandler(this);
            return true;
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

        private int width;
        private int height;
        private int depth;

        private ClipRecord() {
        }
    }

    private static class GroupRecord extends TotallerTree
    {

        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            
            cachedpage.getLastPageItem().setSelectHandler(this);
            return true;
        }

        private GroupRecord()
        {
        }
    }

    private static class MarkerVisitor extends TotallerTree
    {

        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.getLastPageItem().setPrintHandler(this);
            return true;
        }

        private MarkerVisitor()
        {
        }
    }

    private static class CommitRecord extends TotallerTree
    {

        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.getLastPageItem().setRefreshHandler(this);
            return true;
        }

        private CommitRecord()
        {
        }
    }

    /**
     * One slot per record type, each null until set. Each setter replaces the previous record, so
     * the last record of a type wins.
     */
    private static class HandlerTable extends TotallerTree
    {

        public CommitRecord getRefreshHandler()
        {
            return refreshHandler;
        }

        public void setRefreshHandler(CommitRecord commitrecord)
        {
            refreshHandler = commitrecord;
        }

        public MarkerVisitor getPrintHandler()
        {
            return printHandler;
        }

        public void setPrintHandler(MarkerVisitor markervisitor)
        {
            printHandler = markervisitor;
        }

        public GroupRecord getSelectHandler()
        {
            return selectHandler;
        }

        public void setSelectHandler(GroupRecord grouprecord)
        {
            selectHandler = grouprecord;
        }

        public ClipRecord getReadInfoHandler()
        {
            return readInfoHandler;
        }

        public void setReadInfoHandler(ClipRecord cliprecord)
        {
            readInfoHandler = cliprecord;
        }

        public ArcRecord getScrollHandler()
        {
            return scrollHandler;
        }

        public void setScrollHandler(ArcRecord arcrecord)
        {
            scrollHandler = arcrecord;
        }

        public PolygonRecord getZoomHandler()
        {
            return zoomHandler;
        }

        public void setZoomHandler(PolygonRecord polygonrecord)
        {
            zoomHandler = polygonrecord;
        }

        public CircleRecord getCloseHandler()
        {
            return closeHandler;
        }

        public void setCloseHandler(CircleRecord circlerecord)
        {
            closeHandler = circlerecord;
        }

        public BoxRecord getOpenHandler()
        {
            return openHandler;
        }

        public void setOpenHandler(BoxRecord boxrecord)
        {
            openHandler = boxrecord;
        }

        /**
         * Unlike the other records, this one registers itself with the page instead of storing
         * into getLastPageItem().
         */
        public boolean process(RecordReader recordreader, CachedPage cachedpage)
        {
            cachedpage.registerHandlers(this);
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
    private ActionHandler navigationHandler;
    private NavigationHandler currentGroup;
    private ContainerBase current;
}
