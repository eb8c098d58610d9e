/*
 * Wraps a cross tab report object as a designer element and exposes its style settings as editable
 * properties. The constructor builds fixed row, column and summary containers, which
 * getModelChildren returns in that order and getAllChildren walks breadth first. Style properties
 * are read and written through static PropertyBridge instances: each one looks up the current
 * ICrossTabStyle of its element on every call and then reads or writes one style attribute. Style
 * changes, pivoting and edits to embedded cells are passed to the SDK's CrossTabObjectController.
 * Resizing is blocked in two ways: the size setters do nothing, and the width and height
 * properties are read-only.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabStyle;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.SummarizedFieldDirection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ReportElement of a cross tab.
 */
public class CrossTabElement extends ReportObjectElement implements CrossTabMember {
	/**
	 * Fixed margin that getCellMarginWidth returns when the style shows cell margins; when margins
	 * are off it returns 0 instead.
	 */
	static private final int cellMarginWidth = 100;

	/**
	 * The three containers are created once, in the constructor, and never replaced, so getRows,
	 * getColumns and getSummaries always return the same instances.
	 */
	private final CrossTabRowContainerElement rows;
	private final CrossTabColumnContainerElement columns;
	private final CrossTabSummaryContainerElement summaries;

	/**
	 * Creates a new instance of the CrossTabElement class
	 * 
	 * @param crossTab
	 */
	public CrossTabElement(ICrossTabObject crossTab, IElement parent) {
		// The superclass must be set up first; each container then gets this element as its parent
		// before this constructor finishes.
		super(crossTab, parent);

		rows = new CrossTabRowContainerElement(this);
		columns = new CrossTabColumnContainerElement(this);
		summaries = new CrossTabSummaryContainerElement(this);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	@Override
	protected void modify(IElement element) throws ReportSDKException {
		// The cast requires the modified copy to be a CrossTabElement; any other element type
		// throws ClassCastException.
		CrossTabElement modifiedTab = (CrossTabElement)element;

		// The controller is looked up from the document on every call rather than cached.
		CrossTabObjectController ctr = getDocument().getReportDefController().getReportObjectController()
			.getCrossTabObjectController();

		// Both styles are read fresh from their report objects, so the comparison uses the current
		// state of each.
		ICrossTabStyle oldStyle = getCrossTab().getCrossTabFormat().getCrossTabStyle();
		ICrossTabStyle newStyle = modifiedTab.getCrossTab().getCrossTabFormat().getCrossTabStyle();

		// When the styles differ, only changeCrossTabStyle runs and super.modify is skipped, so in
		// that case no other changes in the same modified copy are passed on by this call.
		if (!newStyle.hasContent(oldStyle)) {
			//The style has been changed
			ctr.changeCrossTabStyle(getCrossTab(), newStyle);
		}
		else {
			// The styles match, so the ordinary report-object modification handles whatever else
			// changed.
			super.modify(element);
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#setWidthNoBorder(int)
	 */
	@Override
	protected void setWidthNoBorder(int newWidth) {
		// Resizing a cross tab is disabled.
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#setHeightNoBorder(int)
	 */
	@Override
	protected void setHeightNoBorder(int newHeight) {
		// Resizing a cross tab is disabled.
	}

	/**
	 * Creates a report command to pivot the CrossTab row, columns, and summary members.
	 * 
	 * @return the ReportCommand responsible for pivoting the ReportElement.
	 */
	public ReportCommand createPivotCommand() {
		// The anonymous command holds this element, and the label comes from CoreResources; the
		// pivot runs only when the command executes, not when it is created.
		return new ReportCommand<CrossTabElement>(this, CoreResources.core_pivot_crosstab) {
			@Override
			protected void doCommand() throws Throwable {
				// getElement() gives back the element passed to the command, so this calls the
				// private pivot of this cross tab.
				getElement().pivot();
			}
		};
	}

	/**
	 * @param oldObject the embedded cross tab element to be modified.
	 * @param newObject cross tab element upon which modifications should occur
	 * @throws ReportSDKException
	 */
	protected void modifyEmbeddedObject(EmbeddedCrossTabElement oldObject, EmbeddedCrossTabElement newObject)
		throws ReportSDKException {
		// Called through getRootMember() by embedded cells such as CrossTabFieldObjectElement, so
		// every embedded edit ends up at the owning cross tab.
		IReportObject oldObj = oldObject.getReportObject();
		IReportObject newObj = newObject.getReportObject();

		// When the old object already has the same content as the new one, the method returns
		// early and makes no controller call.
		if (oldObj.hasContent(newObj)) {
			return;
		}

		CrossTabObjectController ctr = getDocument().getReportDefController().getReportObjectController()
			.getCrossTabObjectController();

		// The controller replaces oldObj with newObj inside this cross tab, using the current
		// ICrossTabObject as the owner.
		ctr.modifyEmbeddedObject(getCrossTab(), oldObj, newObj);
	}

	/**
	 * @return the ICrossTabObject model associated with the element.
	 */
	public ICrossTabObject getCrossTab() {
		// The cast holds because the constructor accepts only an ICrossTabObject and passes it to
		// the superclass.
		return (ICrossTabObject)getReportObject();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getBaseNameResource()
	 */
	@Override
	protected String getBaseNameResource() {
		return CoreResources.core_unique_name_base_crosstab;
	}

	/**
	 * Gets the row, column, and summary containers as the child elements of the cross tab. The embedded crosstab
	 * fields are owned by their associated containers.
	 * 
	 * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#getModelChildren()
	 */
	@Override
	protected List<CrossTabMember> getModelChildren() {

		// A new list is built on each call, so callers may change it freely; the order is rows,
		// columns, summaries.
		List<CrossTabMember> kids = new ArrayList<CrossTabMember>();
		kids.add(getRows());
		kids.add(getColumns());
		kids.add(getSummaries());

		return kids;
	}

	/**
	 * @see CrossTabMember#getAllChildren()
	 */
	public List<IElement> getAllChildren() {
		// getChildren() gives the top-level elements that seed a breadth-first walk.
		List<IElement> allElements = new ArrayList<IElement>();

		for (IElement root : getChildren()) {
			allElements.add(root);
		}

		// The loop reads size() again on each pass, so children appended during the walk are
		// visited too. Example: with roots A and B, where A has child C, the list goes [A,B], then
		// [A,B,C], and the walk stops at index 3. Each element must appear only once in the tree,
		// or the list would keep growing.
		for (int i = 0; i < allElements.size(); i++) {
			allElements.addAll(allElements.get(i).getChildren());
		}

		return allElements;
	}

	/**
	 * @return the container holding all cross tab row members.
	 */
	public CrossTabRowContainerElement getRows() {
		// Fixed container for row members, created in the constructor.
		return rows;
	}

	/**
	 * @return the container holding all cross tab column members.
	 */
	public CrossTabColumnContainerElement getColumns() {
		return columns;
	}

	/**
	 * @return the container holding all cross tab summmary elements.
	 */
	public CrossTabSummaryContainerElement getSummaries() {
		return summaries;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		// The display name is a fixed resource string and is the same for every cross tab.
		return CoreResources.core_element_name_crosstab_element;
	}

	/**
	 * Creates the appropriate crosstab element based upon the type of the report object.
	 * 
	 * @param object
	 * @param parent
	 * @param type
	 * @return the embedded cross tab element created from the supplied report object.
	 */
	static EmbeddedCrossTabElement createReportObject(IReportObject object, IElement parent,
		EmbeddedCrossTabElement.EmbeddedType type) {
		// Stays null for any object that is neither an IFieldObject nor an ITextObject, so callers
		// must handle a null result.
		EmbeddedCrossTabElement element = null;

		// Field objects are checked first, so an object that implemented both interfaces would
		// become a CrossTabFieldObjectElement.
		if (object instanceof IFieldObject) {
			element = new CrossTabFieldObjectElement((IFieldObject)object, parent, type);
		}
		else if (object instanceof ITextObject) {
			element = new CrossTabTextElement((ITextObject)object, parent, type);
		}

		return element;
	}

	/**
	 * Pivots the CrossTab axis using the CrossTabObjectController
	 */
	private void pivot() throws ReportSDKException {
		// Reached only through the command from createPivotCommand; the controller swaps the cross
		// tab's axes on the SDK model.
		CrossTabObjectController crossTabObjectController = getDocument().getReportDefController()
			.getReportObjectController().getCrossTabObjectController();
		crossTabObjectController.pivot(getCrossTab());
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#getRootMember()
	 */
	public CrossTabElement getRootMember() {
		// This is the root of the member hierarchy: embedded elements ask their parents for
		// getRootMember until the call reaches this element.
		return this;
	}

	/**
	 * @return true if summaries should be displayed at the top of the column area. False otherwise.
	 */
	public boolean isColumnTotalsOnTop() {
		// The bridge reads the style's current value; the cast to Boolean matches the value
		// returned by that bridge's getPropHelper.
		return (Boolean)PropertyBridge.columnTotalsOnTopBridge.get(this);
	}

	/**
	 * @return true if summaries should be displayed on the left of the row area. False otherwise.
	 */
	public boolean isRowTotalsOnLeft() {
		return (Boolean)PropertyBridge.rowTotalsOnLeftBridge.get(this);
	}

	/**
	 * @return <code>true</code> if the row labels are indented. <code>false</code> otherwise.
	 */
	public boolean isIndentRowLabels() {
		return (Boolean)PropertyBridge.indentRowLabelsBridge.get(this);
	}

	/**
	 * @return <code>true</code> if the column labels are indented. <code>false</code> otherwise.
	 */
	public boolean isIndentColumnLabels() {
		return (Boolean)PropertyBridge.indentColumnLabelsBridge.get(this);
	}

	/**
	 * @return <code>true</code> if row grand totals are suppressed.
	 */
	public boolean isSuppressRowGrandTotal() {
		// Reads the style's grand-total suppression flag for rows through the same bridge used by
		// the property bag.
		return (Boolean)PropertyBridge.suppressRowGrandTotalsBridge.get(this);
	}

	/**
	 * @return <code>true</code> if column grand totals are suppressed.
	 */
	public boolean isSuppressColumnGrandTotal() {
		return (Boolean)PropertyBridge.suppressColumnGrandTotalsBridge.get(this);
	}

	/**
	 * @return the width of the margin around a cross tab cell, or 0 if cell margins are not shown.
	 */
	public int getCellMarginWidth() {
		// Reads the flag from the live style on every call. Example: with margins enabled the
		// result is 100; after the property is turned off, the next call returns 0.
		if (getCrossTab().getCrossTabFormat().getCrossTabStyle().isShowCellMarginsEnabled()) {
			return cellMarginWidth;
		}
		else {
			return 0;
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#createProperties()
	 */
	@Override
	protected CorePropertyBag createProperties() {
		// The superclass bag comes first, then each cross tab property is added with its shared
		// static bridge, bound to this element.
		CorePropertyBag bag = super.createProperties();

		bag.put(new BridgedPropertyValue(PropertyIdentifier.summarizedFieldDirection,
			PropertyBridge.summarizedFieldDirectionBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.indentRowLabels, PropertyBridge.indentRowLabelsBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.rowLabelIndentWidth, PropertyBridge.rowLabelIndentWidthBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.indentColumnLabels, PropertyBridge.indentColumnLabelsBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.columnLabelIndentHeight,
			PropertyBridge.columnLabelIndentHeightBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.showCellMargins, PropertyBridge.showCellMarginsBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.showGridlines, PropertyBridge.showGridlinesBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.keepColumnsTogether, PropertyBridge.keepColumnsTogetherBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.columnTotalsOnTop, PropertyBridge.columnTotalsOnTopBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.rowTotalsOnLeft, PropertyBridge.rowTotalsOnLeftBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressEmptyRows, PropertyBridge.suppressEmptyRowsBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressEmptyColumns, PropertyBridge.suppressEmptyColumnsBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressRowGrandTotals, PropertyBridge.suppressRowGrandTotalsBridge,
			this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressColumnGrandTotals,
			PropertyBridge.suppressColumnGrandTotalsBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.showSummaryLabels, PropertyBridge.showSummaryLabelsBridge, this));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.repeatRowLabels, PropertyBridge.repeatRowLabelsBridge, this));

		// we don't allow the user to resize a crosstab
		((BridgedPropertyValue)bag.get(PropertyIdentifier.posHeight)).setReadOnly(true);
		((BridgedPropertyValue)bag.get(PropertyIdentifier.posWidth)).setReadOnly(true);

		// These keys are removed from the bag; getFormulaBridges removes the same two keys, so
		// neither the plain property nor its formula is offered. Height and width were made
		// read-only just above, which matches the no-op size setters.
		bag.remove(PropertyIdentifier.canGrow);
		bag.remove(PropertyIdentifier.repeatOnHorizontalPages);

		return bag;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getFormulaBridges()
	 */
	@Override
	protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges() {
		// The map from the superclass is edited in place before it is returned.
		Map<PropertyIdentifier, IPropertyBridge> formulaBridges = super.getFormulaBridges();

		formulaBridges.remove(PropertyIdentifier.canGrow);
		formulaBridges.remove(PropertyIdentifier.repeatOnHorizontalPages);

		return formulaBridges;
	}

	/**
	 * @return <code>true</code> if the summarized field definition is laid out horizontally.
	 */
	public boolean isHorizontalSummarizedFieldDefinition() {
		// The bridge encodes horizontal as 0 and vertical as 1, so only the horizontal direction
		// gives true.
		return (Integer)PropertyBridge.summarizedFieldDirectionBridge.get(this) == 0;
	}

	/**
	 * Template base class: get and set find the current ICrossTabStyle of the element, and each
	 * subclass reads or writes one attribute of it. The subclasses are static singletons that get
	 * their target from getElement(), so they hold no per-cross-tab state of their own.
	 */
	private static abstract class PropertyBridge extends TransactionalPropertyBridge {
		/**
		 * Maps the SDK direction to an integer property value: horizontal is 0 and vertical is 1.
		 */
		private static final IPropertyBridge summarizedFieldDirectionBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				Integer ret = null;

				// Any direction other than horizontal or vertical leaves ret as null.
				if (crossTabStyle.getSummarizedFieldDirection().equals(SummarizedFieldDirection.horizontal)) {
					ret = Integer.valueOf(0);
				}
				else if (crossTabStyle.getSummarizedFieldDirection().equals(SummarizedFieldDirection.vertical)) {
					ret = Integer.valueOf(1);
				}

				return ret;
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Integer;
				// Unboxing needs a non-null Integer; a null value throws NullPointerException
				// before the switch runs.
				switch ((Integer)value) {
					case 0:
						crossTabStyle.setSummarizedFieldDirection(SummarizedFieldDirection.horizontal);
						break;
					case 1:
						crossTabStyle.setSummarizedFieldDirection(SummarizedFieldDirection.vertical);
						break;
					// Values other than 0 and 1 leave the style unchanged; the assert reports them
					// only when assertions are enabled.
					default:
						assert false;
						break;
				}
			}
		};

		private static final IPropertyBridge indentRowLabelsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isIndentRowLabelsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.enableIndentRowLabels((Boolean)value);
			}
		};

		/**
		 * The integer width goes straight to the style with no range check here.
		 */
		private static final IPropertyBridge rowLabelIndentWidthBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.getRowLabelIndentWidth();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Integer;
				crossTabStyle.setRowLabelIndentWidth((Integer)value);
			}
		};

		private static final IPropertyBridge indentColumnLabelsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isIndentColumnLabelsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.enableIndentColumnLabels((Boolean)value);
			}
		};

		/**
		 * Like the row indent width, the column indent height is passed through unchanged as an
		 * Integer.
		 */
		private static final IPropertyBridge columnLabelIndentHeightBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.getColumnLabelIndentHeight();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Integer;
				crossTabStyle.setColumnLabelIndentHeight((Integer)value);
			}
		};

		/**
		 * Switching this property changes what getCellMarginWidth returns, because that method
		 * reads the same style flag.
		 */
		private static final IPropertyBridge showCellMarginsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isShowCellMarginsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.enableShowCellMargins((Boolean)value);
			}
		};

		private static final IPropertyBridge showGridlinesBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isShowGridlines();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setShowGridlines((Boolean)value);
			}
		};

		private static final IPropertyBridge keepColumnsTogetherBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isKeepColumnsTogetherEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setKeepColumnsTogether((Boolean)value);
			}
		};

		/**
		 * Shared with isColumnTotalsOnTop, so the getter and the property sheet always report the
		 * same value.
		 */
		private static final IPropertyBridge columnTotalsOnTopBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isColumnTotalsOnTopEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setColumnTotalsOnTop((Boolean)value);
			}
		};

		/**
		 * Shared with isRowTotalsOnLeft, which casts this bridge's result to Boolean.
		 */
		private static final IPropertyBridge rowTotalsOnLeftBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isRowTotalsOnLeftEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setRowTotalsOnLeft((Boolean)value);
			}
		};

		private static final IPropertyBridge suppressEmptyRowsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isSuppressEmptyRowsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setSuppressEmptyRows((Boolean)value);
			}
		};

		private static final IPropertyBridge suppressEmptyColumnsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isSuppressEmptyColumnsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setSuppressEmptyColumns((Boolean)value);
			}
		};

		/**
		 * Also used by isSuppressRowGrandTotal.
		 */
		private static final IPropertyBridge suppressRowGrandTotalsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isSuppressRowGrandTotalsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setSuppressRowGrandTotals((Boolean)value);
			}
		};

		/**
		 * Also used by isSuppressColumnGrandTotal.
		 */
		private static final IPropertyBridge suppressColumnGrandTotalsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isSuppressColumnGrandTotalsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setSuppressColumnGrandTotals((Boolean)value);
			}
		};

		private static final IPropertyBridge showSummaryLabelsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isShowSummaryLabels();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setShowSummaryLabels((Boolean)value);
			}
		};

		/**
		 * Boolean bridge for the style's repeat-row-labels setting; the assert checks the value
		 * type only when assertions are enabled.
		 */
		private static final IPropertyBridge repeatRowLabelsBridge = new PropertyBridge() {
			@Override
			protected Object getPropHelper(ICrossTabStyle crossTabStyle) {
				return crossTabStyle.isRepeatRowLabelsEnabled();
			}

			@Override
			protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value) {
				assert value instanceof Boolean;
				crossTabStyle.setRepeatRowLabels((Boolean)value);
			}
		};

		/**
		 * Internal helper that reads a single property from the cross tab style for the get() implementation below.
		 * 
		 * @param crossTabStyle
		 * @return the style property.
		 */
		abstract protected Object getPropHelper(ICrossTabStyle crossTabStyle);

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.ITransactionalPropertyBridge#get()
		 */
		@Override
		protected Object get() {
			// The assert is checked only with assertions enabled; without them, a wrong element
			// type fails at the cast below instead.
			assert getElement() instanceof CrossTabElement;

			// The style is looked up on every read rather than kept, so a style replaced by
			// changeCrossTabStyle is picked up on the next read.
			return getPropHelper(((CrossTabElement)getElement()).getCrossTab().getCrossTabFormat().getCrossTabStyle());
		}

		/**
		 * Internal helper that writes a single property to the cross tab style for the set() implementation below.
		 * 
		 * @param crossTabStyle
		 * @param value the new property value.
		 */
		abstract protected void setPropHelper(ICrossTabStyle crossTabStyle, Object value);

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.ITransactionalPropertyBridge#set(java.lang.Object)
		 */
		@Override
		protected void set(Object value) {
			assert getElement() instanceof CrossTabElement;

			// The style is looked up again on every write, so the value goes to the style the
			// cross tab holds at that moment.
			ICrossTabStyle style = ((CrossTabElement)getElement()).getCrossTab().getCrossTabFormat().getCrossTabStyle();

			setPropHelper(style, value);
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.IHasImage#getImageID()
	 */
	@Override
	public ElementImageID getImageID() {
		// The image ID is fixed for every cross tab element.
		return ElementImageID.crosstab;
	}
}
