package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ReportElement;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMDrawingObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;
import com.dranetor.reports.formattedcontentmodel.IFCMPageAttributes;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps one formatted page, or the root page of an in-place subreport, and groups its sections
 * into areas by design area, group path and print record.
 */
public class FormattedReportElement extends FormattedElement<IFCMPage, ReportElement> implements IReportElement
{
	/**
	 * Built lazily on first use by getSectionToDrawingMap and kept for the life of this element.
	 */
	private Map<IFCMSection, List<IFCMDrawingObject>> sectionToDrawingMap = null;

	private final int height;
	private final int width;
	private final boolean isPartial;
	private final int[] horizontalPageBreaks;
	/**
	 * Null for a top-level page, so absolute offsets fall back to zero.
	 */
	private final FormattedInPlaceSubreportElement inPlaceSubreportParent; // if we're the root page of a subreport, this is the in place subreport element that we represent
	/**
	 * Null only for a dummy page, which has no owning pages to resolve group paths against.
	 */
	private final FormattedPages formattedPages;

	/**
	 * Creates the wrapper for a top-level formatted object.
	 * @param contents the FCM object
	 * @param pageElement the formatted pages that own this page; its document is used
	 */
	static FormattedReportElement create(IFCMPage contents, FormattedPages pageElement)
	{
		ReportDocument doc = pageElement.getDocument();
		assert doc != null;
		return new FormattedReportElement(contents, pageElement, doc, null);
	}

	/**
	 * Creates the wrapper root for a nested formatted object.
	 * @param contents the FCM object
	 * @param pageElement the formatted pages that own this page
	 * @param document the document that the page is in.
	 * @param subreportRoot the subreport that this page is within
	 */
	static FormattedReportElement create(IFCMPage contents, FormattedPages pageElement, SubreportDocument document, FormattedInPlaceSubreportElement subreportRoot)
	{
		return new FormattedReportElement(contents, pageElement, document, subreportRoot);
	}

	/**
	 * Wraps a DummyFCMPage sized to a letter page, with no page attributes and no owning pages.
	 */
	static FormattedReportElement createDummy(ReportDocument doc)
	{
		IFCMPage contents = new DummyFCMPage();
		return new FormattedReportElement(contents, null, doc, null);
	}

	private FormattedReportElement(final IFCMPage contents, final FormattedPages pageElement, final ReportDocument document, final FormattedInPlaceSubreportElement subreportRoot) {
		super(contents, document);
		formattedPages = pageElement;
		inPlaceSubreportParent = subreportRoot;

		height = contents.getFullSize().getHeight();
		width = contents.getFullSize().getWidth();
		isPartial = contents.isPartial();
		// Without page attributes there are no page line positions, so an empty array stands in.
		if( null != contents.getPageAttributes() ) {
	            horizontalPageBreaks = contents.getPageAttributes().getPageLinePositions();
        }
		else {
	            horizontalPageBreaks = new int[0];
        }
	}

	@Override
    public FormattedReportElement getRootElement() {
		return this;
	}

	/**
	 * Must run on the engine thread, and fails on a dummy page because it has no owning pages.
	 */
	FullXGroupPath createFullGroupPath(GroupPath g)
	{
		//Delegates to the owning FormattedPages, which resolves the subreport nesting.
		assert getDocument().getEngineExecutor().dumpThreadCheck();
		assert formattedPages != null;
		return formattedPages.convertToFullGroupPath(inPlaceSubreportParent, g);
	}

	@Override
	protected ReportElement findDesignElement() {
		return getDocument().getReportElement();
	}

	/**
	 * Returns the absolute top position in the overall report of this formatted object. 
	 */
	int getAbsoluteTop() {
		if (inPlaceSubreportParent != null)
			return inPlaceSubreportParent.getAbsoluteTop();
		return 0;
	}

	/**
	 * Returns the absolute left position in the overall report of this formatted object.  
	 */
	int getAbsoluteLeft() {
		if (inPlaceSubreportParent != null)
			return inPlaceSubreportParent.getAbsoluteLeft();
		return 0;
	}

	/**
	 * Get the unmodifiable list of drawings in the specified section
	 */
	final List<IFCMDrawingObject> getDrawingsForSection(IFCMSection section)
	{
		//This method must be called from the engine thread.
		assert getDocument().getEngineExecutor().dumpThreadCheck();

		List<IFCMDrawingObject> ret = getSectionToDrawingMap().get(section);
		if (ret == null)
			return null;
		return Collections.unmodifiableList(ret);
	}

	/**
	 * Retrieve the map of sections to drawings within that section.
	 * Drawings are assigned to sections by their top position, and the drawings
	 * of each section are sorted in ascending z-order.
	 */
	private final Map<IFCMSection, List<IFCMDrawingObject>> getSectionToDrawingMap()
	{
		// Walks the drawings top to bottom alongside the sections, so both must be in increasing y
		// order for each drawing to land in the right section.
		if (sectionToDrawingMap == null)
		{
			sectionToDrawingMap = new HashMap<IFCMSection, List<IFCMDrawingObject>>();
			// Calls the base container directly, because the override groups sections into areas
			// and returns no drawings.
			List<IFCMDrawingObject> fcmDrawings = super.getFCMChildContainer().getDrawingObjects();
			if (fcmDrawings.isEmpty())
				return sectionToDrawingMap;

			Iterator<IFCMSection> sectionsIterator = getFCMSectionList().iterator();
			if (!sectionsIterator.hasNext())
				return sectionToDrawingMap;

			// A drawing's index in the engine's list is its z-order, and each section's list is
			// sorted by that index later.
			Map<IFCMDrawingObject, Integer> drawingsInZOrder = new HashMap<IFCMDrawingObject, Integer>();
			for (int i = 0; i < fcmDrawings.size(); i++) {
				drawingsInZOrder.put(fcmDrawings.get(i), i);
            }
			Comparator<IFCMDrawingObject> zOrderDrawingComparator = getZOrderDrawingComparator(drawingsInZOrder);

			List<IFCMDrawingObject> drawingsInYOrder = new ArrayList<IFCMDrawingObject>(fcmDrawings);
			Collections.sort(drawingsInYOrder, yOrderDrawingComparator);

			IFCMSection section = sectionsIterator.next();
			List<IFCMDrawingObject> currentList = null;
			for (IFCMDrawingObject drawing : drawingsInYOrder)
			{
				int top = drawing.getLocation().y;
				// A drawing whose top equals a section's bottom edge still belongs to that
				// section; only a top strictly below it moves on to the next section.
				while (top > section.getLocation().y + section.getSize().getHeight())
				{
					// A drawing below the last section would run the iterator past its end.
					assert sectionsIterator.hasNext();
					section = sectionsIterator.next();
					// A section that gets no drawings is skipped and has no entry in the map.
					currentList = null;
				}
				if (currentList == null)
				{
					currentList = new ArrayList<IFCMDrawingObject>();
					sectionToDrawingMap.put(section, currentList);
				}
				
				currentList.add(drawing);
			}

			// Now, sort each list by Z-order.  The lists are made unmodifiable when handed out.
			for (List<IFCMDrawingObject> list : sectionToDrawingMap.values())
			{
				if (list.size() > 1)
					Collections.sort(list, zOrderDrawingComparator);
			}
		}
		return sectionToDrawingMap;
	}

	/**
	 * Groups consecutive sections of the same area, group path and record into areas.
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement#getFCMChildContainer()
	 */
	@Override
	protected IFCMObjectContents getFCMChildContainer()
	{
		assert getDocument().getEngineExecutor().dumpThreadCheck();
		
		// Builds a new container on every call, so each caller gets its own area grouping.
		CoreFCMModifiableContainer areas = new CoreFCMModifiableContainer();

		Map<String, String> sectionNameToAreaName = new HashMap<String, String>();
		IFCMSection previousSection = null;
		CoreFCMArea areaBuilding = null;
		for (IFCMSection section : getFCMSectionList())
		{
			String areaName = getAreaName(section.getObjectName(), sectionNameToAreaName, getDocument());

			// The first section always starts a new area, because there is no area in progress
			// yet.
			boolean sameArea = areaBuilding != null && areaName.compareTo(areaBuilding.getObjectName()) == 0;

			// Sections with the same area name stay apart when their group path or print record
			// differs, so repeated group or detail instances become separate areas.
			if (sameArea)
				sameArea &= sameGroupPathAndRecord(section, previousSection);
			previousSection = section;

			if (!sameArea)
			{
				areaBuilding = new CoreFCMArea(areaName);
				areas.addChild(areaBuilding);
			}

			assert areaBuilding != null;
			areaBuilding.addChild(section);
		}
		return areas;
	}

	private boolean sameGroupPathAndRecord(IFCMSection section1, IFCMSection section2) {
		IFCMGroupInfo groupInfo1 = section1.getGroupInfo();
		IFCMGroupInfo groupInfo2 = section2.getGroupInfo();
		// Sections with no group info match only when they print the same record.
		if (groupInfo1 == null && groupInfo2 == null)
		{
			return section1.getPrintRecordNumber() == section2.getPrintRecordNumber();
		}
		if (groupInfo1 == null || groupInfo2 == null)
        {
			return false;
        }

		GroupPath groupPath1 = groupInfo1.getGroupPath();
		GroupPath groupPath2 = groupInfo2.getGroupPath();
		// A shared reference short-circuits the equals call.
		if (groupPath1 == groupPath2)
        {
			return true;
        }

		return groupPath1.equals(groupPath2);
	}

    private static String getAreaName(String sectionName, Map<String, String> sectionNameToAreaName, ReportDocument doc)
	{
		// The cache also holds null results, but get cannot tell those apart from missing keys, so
		// unknown names are looked up again each time.
		String areaName = sectionNameToAreaName.get(sectionName);
		if (areaName == null)
		{	
			SectionElement sectionElement = doc.lookup(sectionName, ElementLookups.sectionByName);
			if (sectionElement != null)
			{
				// Names the design section's parent as the area.
				areaName = sectionElement.getParent().getName();
			}
			// A null area name is cached when the design has no section of that name; compareTo on
			// it would then fail in getFCMChildContainer.
			sectionNameToAreaName.put(sectionName, areaName);
		}
		return areaName;
	}

	public boolean hasInPlaceSubreportParent() {
		return inPlaceSubreportParent != null;
	}

	public FormattedInPlaceSubreportElement getInPlaceSubreportParent() {
		return inPlaceSubreportParent;
	}

	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Flattens the area children into sections, relying on every grandchild being a
	 * FormattedSectionElement.
	 */
	public final List<FormattedSectionElement> getFormattedSectionList()
	{
		ArrayList<FormattedSectionElement> array = new ArrayList<FormattedSectionElement>();
		for (IElement area : getChildren())
		{
			for (IElement section : area.getChildren())
			{
				array.add((FormattedSectionElement)section);
			}
		}
		return array;
	}

	private List<IFCMSection> getFCMSectionList()
	{
		IFCMObjectContents container = super.getFCMChildContainer();
		List<IFCMSection> list = new ArrayList<IFCMSection>();
		for (IFCMObjectInfo object : container.getChildObjects())
		{
			if (object instanceof IFCMSection)
            {
				list.add((IFCMSection)object);
            }
		}
		return list;
	}

	/**
	 * Comparator to sort drawings primarily in y order.  From top to bottom.
	 */
	private static final Comparator<IFCMDrawingObject> yOrderDrawingComparator = new Comparator<IFCMDrawingObject>()
	{
		public int compare(IFCMDrawingObject o1, IFCMDrawingObject o2)
		{
			// Subtraction is used as the comparison, so it assumes the y values are far enough
			// from the integer limits not to overflow.
			return o1.getLocation().y - o2.getLocation().y;
		}
	};

	/**
	 * Create a comparator for drawings which uses their z-order, based on parameter abstract z-order map
	 */
	private static final Comparator<IFCMDrawingObject> getZOrderDrawingComparator(final Map<IFCMDrawingObject, Integer> zOrderMap)
	{
		return new Comparator<IFCMDrawingObject>()
		{
			public int compare(IFCMDrawingObject o1, IFCMDrawingObject o2)
			{
				// Every compared drawing must be in the map, or the unboxed lookup throws
				// NullPointerException.
				return zOrderMap.get(o1).compareTo(zOrderMap.get(o2));
			}
		};
	}

	public boolean isPartiallyFormatted() {
		return isPartial;
	}


	/**
	 * Returns the array itself, so callers share it with this element.
	 */
	public int[] getHorizontalPageBreaks() {
		return horizontalPageBreaks;
	}

	/**
	 * When we don't have a valid FCM page, this class is used to give us something to put into place.
	 */
	private static class DummyFCMPage extends CoreFCMObjectInfoContentsAdapter implements IFCMPage
	{
	        public IFCMPageAttributes getPageAttributes() {
	            return null;
	        }

		public Color getBackgroundColour() {
			return Color.WHITE;
		}

		public TwipPoint getFullRectLocation() {
			return new TwipPoint(0, 0);
		}

		public TwipSize getFullSize() {
			return new TwipSize(LETTER_WIDTH, LETTER_HEIGHT);
		}

		public TwipPoint getLocation() {
			return new TwipPoint(0, 0);
		}

		public String getObjectName() {
			return StringUtil.EMPTY_STRING;
		}

		public TwipSize getSize() {
			return new TwipSize(LETTER_WIDTH, LETTER_HEIGHT);
		}
	}

	/**
	 * Creates a placeholder page for the document.  We don't guarantee that it is a valid page.
	 * @return the placeholder page, or null if there is no document
	 */
	public static FormattedReportElement createDummyPage(final ReportDocument parent)
	{
		if (parent == null)
			return null;
		
		EngineExecutor executor = parent.getEngineExecutor();
		return executor.syncExecute(new IThreadProtector.ECallable<FormattedReportElement, RuntimeException>()
		{
			public FormattedReportElement call()
			{
				return createDummy(parent);
			}
		});
	}

	/**
	 * Letter page width: 8.5 inches, in twips
	 */
	private static final int LETTER_WIDTH = 12240;

	/**
	 * Letter page height: 11 inches, in twips
	 */
	private static final int LETTER_HEIGHT = 15840;

	@Override
	protected SearchStrategy createSearchStrategy() {
	    return new SearchReportRootStrategy(this);
	}

    FormattedPages getFormattedPages() {
    	return formattedPages;
    }
}
