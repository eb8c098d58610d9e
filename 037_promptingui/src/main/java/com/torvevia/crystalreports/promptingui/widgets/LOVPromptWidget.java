/*
 * Builds a list-of-values picker: a toolbar of icon buttons on top, a single-column table of
 * prompt values in the middle, and a status row with a selection count and an optional set-to-null
 * checkbox at the bottom. Each row's selected state lives in a TableData flag, not in the table's
 * native selection, and custom EraseItem/PaintItem drawing paints rows from that flag combined
 * with the mouse hover row. Optional placeholder rows at the top and bottom act as paging links,
 * and the public index-based methods skip them, so callers see only value rows. Every selection,
 * paging, null and button action is reported to the IMultipleStringWidgetListener, which also
 * supplies the counts shown in the status row. The toolbar and status row are rebuilt whenever one
 * of their visibility flags changes.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.PromptingUILayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Colors;
import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Contains the list control and list control buttons for the 
 * LOV Prompt Widget.
 */
public class LOVPromptWidget extends AbstractComposite
{          
    /**
     * Bold copy of the parent font used for the paging placeholder rows. This widget allocates it
     * in the constructor, so dispose must release it.
     */
    private Font pagingHyperlinkFont;
    
    /**
     * The container lasts for the widget's whole life, while buttonBar inside it is thrown away
     * and rebuilt by populateButtons.
     */
    private Composite buttonBarContainer;
    private Composite buttonBar;
    /**
     * The button fields keep their old reference when a rebuild omits that button, so they may be
     * null or point to a disposed widget; every use checks for both.
     */
    private Button selectAll;
    private Button deselectAll;
    private Button findButton;
    private Button addCustomValueButton;
    private Table itemsTable;
    private TableColumn itemsTableColumn;
    /**
     * Sentinels stored as item data to mark the placeholder rows. They are compared by identity
     * and are never TableData, so selection code passes over them.
     */
    private static final Object PREVIOUS_BATCH = new Object();
    private static final Object NEXT_BATCH = new Object();
    /**
     * These flags must match the placeholder rows actually in the table, because getItemCount and
     * every index translation rely on them.
     */
    private boolean previousBatchVisible = false;
    private boolean nextBatchVisible = false;
    /**
     * When false, only the hovered row is painted as selected, and setAllowMultiSelect also hides
     * the select-all button.
     */
    private boolean allowMultiSelect = true;
    private Composite statusBarContainer;
    private Composite statusBar;
    private Label selectionLabel;
    private Button setToNull;
    
    // the default width and height of the table.
    protected static final int TABLE_WIDTH = 197;
    /**
     * Used with TABLE_WIDTH as the table's initial GridData size hints, which configureSizeHints
     * can later overwrite.
     */
    protected static final int TABLE_HEIGHT = 182;
    
    private final Listener buttonListener;
    /**
     * Anchor for shift-range selection. It is reset to null whenever rows or selection are
     * cleared, so the next shift action ranges from row 0.
     */
    private TableItem oldClickedTableItem = null;
  
    /**
     * Receives every selection, paging, null and button notification, and supplies the selected
     * and total counts for the status label.
     */
    private final IMultipleStringWidgetListener parentListener;
    /**
     * When false, the stored TableData flags are ignored while painting and only the hover state
     * decides the highlight.
     */
    private boolean drawSelection = true; 
    /**
     * In single-select mode, allows clicking an already selected row to fire singleSelectItem
     * again instead of being ignored.
     */
    private boolean allowReselection = false;
    private boolean showSelectAll = true;
    private boolean showDeSelectAll = true;
    private boolean showFind = true;
    private boolean showAddCustom = true;
    private boolean showSelectedItemCount = true;
    /**
     * Set from the constructor's isNullable argument and decides whether populateStatus adds the
     * set-to-null checkbox.
     */
    private boolean showSetToNull = false;
      
    /** 
     * A simple utility class to contain both the item prompt
     * and the selected state for a table item
     */
    private class TableData 
    {
        /**
         * The prompt value this row stands for. It is returned by getItemValue and is what gets
         * reported to the listener.
         */
        private final IPromptValue itemPrompt;
        /**
         * The widget's own record of whether this row is selected. Painting, shift ranges and
         * toggling all read and write it.
         */
        private boolean isSelected;
        
        TableData(IPromptValue inItemPrompt, boolean inIsSelected) 
        {            
            itemPrompt = inItemPrompt;
            isSelected = inIsSelected;            
        }
    }

  /**
   * Passes focus on to the next tab item, so this composite does not keep keyboard focus itself.
   */
  protected void onFocusIn(Event event)
  {
    this.traverse(SWT.TRAVERSE_TAB_NEXT);
  }
  
  /**
   * Children are created in the order button bar, table, status bar, because the single-column
   * GridLayout stacks them top to bottom in creation order.
   */
  public LOVPromptWidget(Composite parent, int style, IMultipleStringWidgetListener listener, boolean isNullable)
  {
      
    super(parent, style);
    parentListener = listener;
    showSetToNull = isNullable;
	
	// Each FontData entry is made bold before the new Font is built, so the placeholder font keeps
	// the parent's face and size.
	FontData[] fontData = parent.getFont().getFontData();
	for (int i = 0; i < fontData.length; i++)
	{
	    fontData[i].setStyle(SWT.BOLD);
	}
	pagingHyperlinkFont = new Font(parent.getDisplay(),fontData);
    
    GridLayout layout = GridLayoutHelper.noMargins().create();
    setLayout(layout);        
   
    // One listener serves all toolbar buttons and tells them apart by comparing event.widget with
    // the current button fields.
    buttonListener = new Listener() 
    {
        @Override
        public void handleEvent(Event event) 
        {
            if (event.widget == selectAll) 
            {
                // The parent is told first. selectAllItems then sets the local flags and calls
                // redrawTable, which reads the parent's counts for the label.
                parentListener.onSelectAll();
                selectAllItems();
                
            } 
            else if (event.widget == deselectAll) 
            {
                parentListener.onDeselectAll();
                clearSelection();
            } 
            else if (event.widget == addCustomValueButton) 
            {               
                // The listener gets a rectangle with the button's width and height, whose origin
                // is the button's x and y mapped through this composite's toDisplay.
                Rectangle buttonRect = addCustomValueButton.getBounds();
                Point topLeft = toDisplay(buttonRect.x, buttonRect.y);
                parentListener.addCustomValueButtonClicked(new Rectangle(topLeft.x, topLeft.y,buttonRect.width, buttonRect.height));
            } 
            else if (event.widget == findButton) 
            {
            	Rectangle buttonRect = findButton.getBounds();
            	Point topLeft = toDisplay(buttonRect.x,buttonRect.y);
            	parentListener.findButtonClicked(new Rectangle(topLeft.x,topLeft.y,buttonRect.width,buttonRect.height));
            }
        }
        
    };
    
    buttonBarContainer = new Composite(this, SWT.NONE);
    buttonBarContainer.setLayout(GridLayoutHelper.noMargins().create());
    buttonBarContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
    
    // Must run after buttonListener and buttonBarContainer exist, because the new buttons attach
    // to both.
    populateButtons();
    
    // SWT.MULTI and FULL_SELECTION only affect the native selection; which rows are highlighted
    // comes from TableData and hover through the paint listener.
    itemsTable = new Table(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
    itemsTable.setBackground(Colors.ListBackground);
    GridData gridData = new GridData(TABLE_WIDTH, TABLE_HEIGHT);
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;    
    gridData.widthHint = TABLE_WIDTH;
    itemsTable.setLayoutData(gridData);
    itemsTable.setHeaderVisible(false);
    itemsTable.setLinesVisible(false);
    // Shared with the paint code below, which asks it for the hover row, and registered further
    // down for click, move and track events.
    final LOVPromptWidgetMouseListener mouseListener = new LOVPromptWidgetMouseListener(this);
    
    // Owner-draw handler: EraseItem paints the row background and PaintItem paints text and
    // background, both from the same selected-or-not decision.
    Listener paintListener = new Listener() 
    {
    	public void handleEvent(Event event)
    	{
    	    if (event.type == SWT.EraseItem)
    	    {
    	        eraseItem(event);
    	    }
    	    else if (event.type == SWT.PaintItem)
    	    {
    	        paintItem(event);
    	    }
    	}
    	
    	// Combines the stored flag with hover. In multi-select, hover flips the flag: a selected
    	// row under the mouse looks unselected and an unselected one looks selected. In
    	// single-select, whenever some row is hovered only that row looks selected; otherwise the
    	// stored flag is used.
    	private boolean shouldDrawSelected(Event event)
    	{
    	    TableItem tableItem = (TableItem) event.item;
            Object data = event.item.getData();
            boolean drawSelected = false;
    	    if ((drawSelection) && (data instanceof TableData))
            {
                TableData tableData = (TableData) data;
                drawSelected = tableData.isSelected;
            }          
            
            if (!allowMultiSelect)
            {      
                if (mouseListener.getHoverItem() != null)             
                    drawSelected = (tableItem.equals(mouseListener.getHoverItem()));
            } 
            else 
            {
                // For example, a placeholder row has no TableData, so drawSelected starts false
                // and becomes true only while that row is hovered.
                drawSelected ^=  (tableItem.equals(mouseListener.getHoverItem()));
            }
            
    	    return drawSelected;
    	}
    	
    	// Fills from x 0 across the whole client width rather than just the cell, so the highlight
    	// spans the full row even where the column is narrower.
    	private void eraseItem(Event event)
    	{	    
    	    boolean drawSelected = shouldDrawSelected(event);
    	    GC gc = event.gc;
            Color oldBackground = gc.getBackground();               
            int clientWidth = itemsTable.getClientArea().width;            
            if (drawSelected)
            {
                gc.setBackground(Colors.ListSelection);
            }
            else
            {
                gc.setBackground(Colors.ListBackground);
            }
            gc.fillRectangle(0, event.y, clientWidth, event.height);
            gc.setBackground(oldBackground);
            // tell the system not to draw its own selection highlight.
            // this should prevent double highlights on Windows.
            event.detail &= ~SWT.SELECTED;
    	}
    	
    	private void paintItem(Event event)
    	{
    	    TableItem tableItem = (TableItem)event.item;
    	    Object data = event.item.getData();
	    
    	    boolean drawSelected = shouldDrawSelected(event);
    	    
    		boolean drawHyperlink = false;
    		// Placeholders are identified by identity with the sentinel data objects.
    		if(data == PREVIOUS_BATCH || data == NEXT_BATCH)
    		{
    			drawHyperlink = true;
    		}
				    
    	    GC gc = event.gc;  
    	    Color oldForeground = gc.getForeground();
            Color oldBackground = gc.getBackground();      
			
            // The selection colours take priority over the link colour, so a hovered placeholder
            // is painted like a selected row.
            if (drawSelected)
    	    {
                gc.setForeground(Colors.ListSelectionText);
							    
                gc.setBackground(Colors.ListSelection);
            }
    		else if(drawHyperlink)
    		{
    			gc.setForeground(PromptingUILayoutHelper.LINK_COLOUR);
							    
				gc.setBackground(Colors.ListBackground);
    		}
				    
            else
            {
				gc.setForeground(Colors.ListForeground);
							    
				gc.setBackground(Colors.ListBackground);
            }                     
    	   
            final int xpos = event.x;
            final int ypos = event.y;
            
            final int PADDING_X = 1;
            
            int clientWidth = itemsTable.getClientArea().width;                
					    
            // The background is filled again here because this handler draws the whole row itself.
            gc.fillRectangle(0, event.y, clientWidth, event.height);
							
            // The text is drawn 1 pixel right of the cell origin; the underline below starts at
            // the same offset.
            gc.drawText(tableItem.getText(), xpos + PADDING_X, ypos);
			
            if( drawHyperlink )
            {
                // The underline sits on the text's last pixel row. For example, ypos 40 with a
                // text height of 15 gives bottomY 54, drawn from xpos+1 to xpos+width.
                Point size = event.gc.stringExtent(tableItem.getText());
                int bottomY = ypos + size.y - 1;
						    
                gc.drawLine(xpos + PADDING_X, bottomY, xpos + size.x, bottomY);
            }
			
            // The GC's original colours are restored so later drawing on the same GC is not
            // affected.
            gc.setForeground(oldForeground);
            gc.setBackground(oldBackground);        
            // tell the system not to draw its own selection highlight.
            // this should prevent double highlights on Windows.
            event.detail &= ~SWT.SELECTED;
    	}
    };
    
    itemsTable.addListener(SWT.EraseItem, paintListener);
    itemsTable.addListener(SWT.PaintItem, paintListener);
        
    itemsTable.addKeyListener(
			new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					// Space acts like a click on the natively selected row, or on row 0 if there
					// is none; holding shift extends the range from the anchor.
					if(e.character==' ')
					{
					  boolean shiftMask = ((e.stateMask & SWT.SHIFT) == SWT.SHIFT);
						handleTableItemClicked(getSelectedTableItem(), shiftMask);
					}
				}
			}
		);
    itemsTable.addMouseListener(mouseListener);   
    
    // mouse move listener is used to update hover highlighting
    itemsTable.addMouseMoveListener(mouseListener);
    
    // mouse track listener is used to determine if the mouse has left
    // the control boundaries.
    itemsTable.addMouseTrackListener(mouseListener);    
    
    // single header-less column holding the items; sized by packTable()
    itemsTableColumn = new TableColumn(itemsTable, SWT.NONE);
    
    // Created last so it sits below the table; populateStatus then fills it.
    statusBarContainer = new Composite(this, SWT.NONE);
    statusBarContainer.setLayout(GridLayoutHelper.noMargins().create());
    statusBarContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));    
    
    populateStatus();
  }
  
  /**
   * Hit-tests a point in table coordinates. SWT returns null when no row lies under the point.
   */
  TableItem getItemInTable(Point p) 
  {  
      return itemsTable.getItem(p);
  }
  
  /**
   * Disposes the current bar and builds a new one holding only the buttons whose show flag is
   * true. Buttons left out keep their fields pointing at disposed widgets, which is why the rest
   * of the code also checks isDisposed.
   */
  private void populateButtons()
  {
      // dispose any previously created button bar
      if (null != buttonBar && !buttonBar.isDisposed())
      {
          buttonBar.dispose();
      }
      buttonBar = new Composite(buttonBarContainer, SWT.NONE);
      // A RowLayout places the buttons side by side with 3 pixels of margin left and right and
      // none above or below.
      RowLayout l = new RowLayout();
      l.marginRight = 3;
      l.marginLeft = 3;
      l.marginBottom = 0;
      l.marginTop = 0;
      buttonBar.setLayout(l);
      buttonBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
      
      if (showSelectAll)
      {
          // Each button gets its icon, the shared listener, a tooltip, and an accessible name with
          // the same text, because the button shows only an image.
          selectAll = new Button(buttonBar, SWT.NONE);
          selectAll.setImage(Icons.getSelectAll(true));
          selectAll.addListener(SWT.Selection, buttonListener);
          selectAll.setToolTipText(Messages.select_all);
          selectAll.getAccessible().addAccessibleListener(
                  new AccessibleAdapter() 
                  {
                      public void getName(AccessibleEvent e) 
                      {
                          e.result = Messages.select_all;
                      }
                  }
          );          
      }
      
      if (showDeSelectAll)
      {
          deselectAll = new Button(buttonBar, SWT.NONE);
          deselectAll.setImage(Icons.getDeselectAll(true));
          deselectAll.addListener(SWT.Selection, buttonListener);
          deselectAll.setToolTipText(Messages.deselect_all);
          deselectAll.getAccessible().addAccessibleListener(
                  new AccessibleAdapter() 
                  {
                      public void getName(AccessibleEvent e) 
                      {
                          e.result = Messages.deselect_all;
                      }
                  }
          );
      }
      
      if (showAddCustom)
      {
          addCustomValueButton = new Button(buttonBar, SWT.NONE);
          addCustomValueButton.setImage(Icons.getAdd(true));
          addCustomValueButton.addListener(SWT.Selection, buttonListener);
          addCustomValueButton.setToolTipText(Messages.add_custom_value);
          addCustomValueButton.getAccessible().addAccessibleListener(
                  new AccessibleAdapter() 
                  {
                      public void getName(AccessibleEvent e) 
                      {
                          e.result = Messages.add_custom_value;
                      }
                  }
          );
      }
      
      if (showFind)
      {
    	  findButton = new Button(buttonBar, SWT.NONE);
    	  findButton.setImage(Icons.getFind(true));
    	  findButton.addListener(SWT.Selection, buttonListener);
    	  findButton.setToolTipText(Messages.find);
    	  findButton.getAccessible().addAccessibleListener(
                  new AccessibleAdapter() 
                  {
                      public void getName(AccessibleEvent e) 
                      {
                          e.result = Messages.find;
                      }
                  }
          );
      }
      
      // Relayout so the container resizes to the rebuilt bar.
      buttonBarContainer.layout();
  }
  
  /**
   * Returns early once suppressStatus has disposed the container, so later visibility changes
   * never touch a disposed widget. Otherwise it rebuilds the status row from the current flags.
   */
  private void populateStatus()
  {
      if (null == statusBarContainer || statusBarContainer.isDisposed())
      {
          return;
      }
      if (null != statusBar && !statusBar.isDisposed())
      {
          statusBar.dispose();
      }
      statusBar = new Composite(statusBarContainer, SWT.NONE);
            
      GridLayout layout = GridLayoutHelper.noMargins().create();
      // Two columns put the count label, which fills the spare width, and the right-aligned
      // checkbox on one row.
      layout.numColumns = 2;
      statusBar.setLayout(layout);
      statusBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
      
      if (showSelectedItemCount)
      {
          selectionLabel = new Label(statusBar, SWT.NONE);
          selectionLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
      }
      
      if (showSetToNull)
      {
          setToNull = new Button(statusBar, SWT.CHECK);
          setToNull.setText(Messages.set_to_null);
          setToNull.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
          setToNull.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e)
              {
                  // The listener is told first, then updateWidgetForNull clears the local
                  // selection and enables or disables the controls to match.
                  boolean isNull = setToNull.getSelection();
                  parentListener.onSetToNull(isNull);                   
                  updateWidgetForNull(isNull);
              }
          });
      }
      
      statusBarContainer.layout();
  }
  
  /**
   * Returns the natively selected row, or row 0 when there is none, or null for an empty table.
   * Row 0 may be the previous-batch placeholder, so space with no native selection can trigger
   * paging.
   */
  private TableItem getSelectedTableItem()
  {
	int sel = itemsTable.getSelectionIndex();
	if(sel!=-1)
	{
		return itemsTable.getItem(sel);
	}
	// perhaps don't have a selection explicitly, but might want to select first item
	else if(itemsTable.getItemCount()>0)
	{
		return itemsTable.getItem(0);
	}
	else
	{
		return null;
	}
  }
  
  /**
   * The checkbox is synced before clearSelection runs, so the redrawTable call inside it sees the
   * box checked and writes a blank label instead of a count.
   */
  public void updateWidgetForNull(boolean isNull)
  {
      // This may be called without the setToNull button being pressed,
      // so keep the button's state in sync.
      if (null != setToNull && !setToNull.isDisposed())
      {
          setToNull.setSelection(isNull);
      }
      
      // A null value means no selection. Flags are cleared and every control is disabled; the
      // false branch refreshes the label and re-enables the controls.
      if (isNull)
      {
          clearSelection();
          if (null != selectAll && !selectAll.isDisposed())
              selectAll.setEnabled(false);
          if (null != deselectAll && !deselectAll.isDisposed())
              deselectAll.setEnabled(false);
          if (null != addCustomValueButton && !addCustomValueButton.isDisposed())
              addCustomValueButton.setEnabled(false);
          if (null != findButton && !findButton.isDisposed())
        	  findButton.setEnabled(false);
          if (null != itemsTable && !itemsTable.isDisposed())
              itemsTable.setEnabled(false);
      } else {
          redrawTable();
          if (null != selectAll && !selectAll.isDisposed())
              selectAll.setEnabled(true);
          if (null != deselectAll && !deselectAll.isDisposed())
              deselectAll.setEnabled(true);
          if (null != addCustomValueButton && !addCustomValueButton.isDisposed())
              addCustomValueButton.setEnabled(true);
          if (null != findButton && !findButton.isDisposed())
            findButton.setEnabled(true);
          if (null != itemsTable && !itemsTable.isDisposed())
              itemsTable.setEnabled(true);
      }
  }
  
  /**
   * Shows or hides the deselect-all button by rebuilding the bar, and does nothing when the state
   * is unchanged.
   */
  public void setDeselectAllEnabled(boolean enabled)
  {
     if (showDeSelectAll != enabled) 
     {
	showDeSelectAll = enabled;
	populateButtons();
     }
  }
  
  /**
   * The select-all button is shown only in multi-select mode. Switching modes does not clear flags
   * that are already set.
   */
  public void setAllowMultiSelect(boolean enabled)
  {
      allowMultiSelect = enabled;
      if (showSelectAll != enabled)
      {
          showSelectAll = enabled;
          populateButtons();
      }
  }
  
  public void setSelectionLabelVisible(boolean enabled)
  {
      if (showSelectedItemCount != enabled)
      {
          showSelectedItemCount = enabled;
          populateStatus();
      }
  }
  
  /**
   * Permanently removes the status row. After this, populateStatus returns early, and redrawTable
   * skips the label because it is disposed.
   */
  public void suppressStatus()
  {
      if (null != statusBarContainer && !statusBarContainer.isDisposed())
      {
          statusBarContainer.dispose();
      }
      this.layout();
  }
  
  /**
   * Assumes the table's layout data is the GridData set in the constructor and overwrites both
   * hints before relayout.
   */
  public void configureSizeHints(int widthHint, int heightHint)
  {
      if (null != itemsTable && !itemsTable.isDisposed())
      {
          GridData layoutData = (GridData)itemsTable.getLayoutData();
          layoutData.widthHint = widthHint;
          layoutData.heightHint = heightHint;
          
          this.layout();
      }
  }
  
  /**
   * Repaints the table and refreshes the label. For example, 3 selected of 10 formats
   * selected_count_label with {3, 10}, leaves select-all enabled because 3 != 10, and enables
   * deselect-all. A count of 0 shows selected_no_value and disables deselect-all. Button
   * enablement is updated only while the label exists.
   */
  public void redrawTable()
  {
      itemsTable.redraw();
           
      if (null != selectionLabel && !selectionLabel.isDisposed())
      {
          int selectionCount = parentListener.getSelectedCount();
          int totalCount = parentListener.getTotalCount();
          String text;
          // what do we show in the status label
          if (setToNull != null && !setToNull.isDisposed() && setToNull.getSelection())
          {
              text = " ";
          }
          else if (selectionCount == 0)
          {
              text = Messages.selected_no_value;
          }
          else 
          {                
              Object[] arguments = {selectionCount, totalCount};
              text = MessageFormat.format(Messages.selected_count_label, arguments);
              
          }  
          selectionLabel.setText(text);          
          selectionLabel.pack();
          
          // What do we do with enabled status
          if (null != selectAll && !selectAll.isDisposed())
              selectAll.setEnabled(selectionCount != totalCount);
          if (null != deselectAll && !deselectAll.isDisposed())
              deselectAll.setEnabled(selectionCount != 0);
      }
  }
  
  /**
   * Sizes the single column to fit its widest row text.
   */
  public void packTable()
  {
      if (itemsTableColumn != null)
      {
          itemsTableColumn.pack();
      }
  }
  
  /**
   * Counts value rows only. For example, 12 table rows with both placeholders visible gives 10.
   */
  public int getItemCount()
  {
      int size = itemsTable.getItemCount();
      
      if (nextBatchVisible)
    	 size--;
      if (previousBatchVisible)
    	 size--;
      
      return size;
  }
  
  /**
   * Appends the next placeholder as the last row, or removes the last row when disabling; this
   * relies on that row being the placeholder.
   */
  public void enableNextBatchLink(boolean enabled) 
  {
	 // don't bother doing anything if state not changed.
	 if (enabled) 
	 {
	    if (!nextBatchVisible) 
	    {
	       nextBatchVisible = true;
	       addNextBatchPlaceholder();
	    }
	 } 
	 else 
	 {
	    if (nextBatchVisible)
	    {
	       nextBatchVisible = false;
	       itemsTable.remove(itemsTable.getItemCount() - 1);
	    }
	 }
  }
  
  /**
   * Inserts the previous placeholder at row 0, or removes row 0 when disabling.
   */
  public void enablePreviousBatchLink(boolean enabled) 
  {
	// don't bother doing anything if state not changed.
     if (enabled) 
     {
	    if (!previousBatchVisible) 
	    {
	       previousBatchVisible = true;
	       addPreviousBatchPlaceholder();
	    }
     } 
     else 
     {
	    if (previousBatchVisible) 
	    {
	       previousBatchVisible = false;
	       itemsTable.remove(0);
	    }
     }
  }
  
  /**
   * Clearing the table also removes the placeholders, so they are added back according to the
   * flags to keep table and flags consistent.
   */
  public void removeAll()
  {
      itemsTable.removeAll();
      oldClickedTableItem = null;

      if (previousBatchVisible)
      {
    	  addPreviousBatchPlaceholder();
      }
      if (nextBatchVisible)
      {
    	  addNextBatchPlaceholder();
      }
  }
  
  /**
   * Inserted at index 0 so it always stays above the value rows.
   */
  private void addPreviousBatchPlaceholder() 
  {
	TableItem firstItem = new TableItem(itemsTable, SWT.NONE, 0);
	firstItem.setText(Messages.click_for_previous_values);
	firstItem.setData(PREVIOUS_BATCH);
	firstItem.setFont(pagingHyperlinkFont);
  }
  
  private void addNextBatchPlaceholder() 
  {
	TableItem lastItem = new TableItem(itemsTable, SWT.NONE);
	lastItem.setText(Messages.click_for_next_values);
	lastItem.setData(NEXT_BATCH);
	lastItem.setFont(pagingHyperlinkFont);
  }
  
  
  /**
   * Inserts after the last value row and before any next placeholder. For example, with both
   * placeholders and 3 values (5 rows), myIndex is 3 + 1 = 4, so the new row goes in before the
   * placeholder, which moves to 5.
   */
  public void addItem(String displayString, IPromptValue value, boolean selected)
  {
      int myIndex = getItemCount();
    	  
      if (previousBatchVisible)
    	 myIndex++;
      
      TableItem item = new TableItem(itemsTable, SWT.NONE, myIndex);
      item.setText(displayString);
      // The row stores its value and initial flag. No listener is notified, so the caller keeps
      // the parent's list consistent.
      item.setData(new TableData(value, selected));                                            
  }
  
  /**
   * Scrolls to and natively selects the last row, which may be the next placeholder. That native
   * selection is what the space key acts on.
   */
  public void scrollToEndOfList()
  {
      if (itemsTable.getItemCount() == 0)
          return;
      
      TableItem item = itemsTable.getItem(itemsTable.getItemCount()-1);
      itemsTable.showItem(item);
      itemsTable.setSelection(item);      
  }
  
  
  /**
   * index counts value rows only. It is shifted past the previous placeholder, and SWT throws
   * IllegalArgumentException when it is out of range.
   */
  public String getItemText(int index)
  {
      int myIndex = index;
      
      if (previousBatchVisible)
    	 myIndex++;
      
      TableItem item = itemsTable.getItem(myIndex);
      return item.getText();
  }
  
  /**
   * Same index translation as getItemText. The cast assumes the translated row is a value row and
   * not a placeholder.
   */
  public IPromptValue getItemValue(int index)
  {
      int myIndex = index;
      
      if (previousBatchVisible)
    	 myIndex++;
      
      TableItem item = itemsTable.getItem(myIndex);
      TableData tableData = (TableData)item.getData();
      return tableData.itemPrompt;
  }
  
  public void activate()
  {
      itemsTable.setFocus();
      itemsTable.redraw();
  }
 
  /**
   * The Font was allocated by this widget with the Display, so it must be disposed here alongside
   * the widget tree.
   */
  @Override
  public void dispose()
  {
      super.dispose();
      pagingHyperlinkFont.dispose();
  }
  
  /**
   * Finds the indexes of both rows in one pass, stopping early once both are known. It then marks
   * every value row from the lower index to the higher as selected and returns only the values
   * that were not already selected. For example, anchor at 2 and click at 5 marks rows 2 to 5. A
   * null anchor ranges from row 0, and rows outside the range are left unchanged.
   */
  private Collection<IPromptValue> doShiftSelection(TableItem newItem, TableItem oldItem)
  {
     ArrayList<IPromptValue> retValue = new ArrayList<IPromptValue>();
     int newIndex = -1;
     int oldIndex = -1;
     
     for(int i=0;i<itemsTable.getItemCount();i++)
     {
         TableItem tempItem = itemsTable.getItem(i);
         
         if (tempItem == newItem)
         {
             newIndex = i;
            
             if (oldIndex != -1) break;
         }
         
         if (tempItem == oldItem)
         {
             oldIndex = i;
             
             if (newIndex != -1) break;
         }
     }
     
     // Checked only when assertions are enabled; newItem is expected to be a row of this table.
     assert newIndex != -1;
     
     if (oldIndex == -1)
     {
         // i.e. it's the first time I've clicked
         oldIndex = 0;
     }
     
     int startIndex = Math.min(oldIndex, newIndex);
     int endIndex = Math.max(oldIndex, newIndex);
             
     
     for(int i=startIndex;i<=endIndex;i++)
     {
         TableItem tempItem = itemsTable.getItem(i);
         
         if (tempItem.getData() instanceof TableData)
         {
             TableData tableData = (TableData)tempItem.getData();
             
             if (!tableData.isSelected)
             {
                 tableData.isSelected = true;
                 retValue.add(tableData.itemPrompt);
             }
             
         }
     }        
     
     return retValue;
  }
    
  /**
   * Null is ignored. Placeholder rows ask the parent for another page and leave the anchor
   * untouched; any other row is selected and becomes the shift anchor.
   */
  void handleTableItemClicked(TableItem item, boolean shiftMask) 
  {
	if( item == null )
	{
		return;
	}
	else if (item.getData() == PREVIOUS_BATCH) 
	{
		parentListener.showPreviousResultPage();
		return;
	} 
	else if (item.getData() == NEXT_BATCH) 
	{
		parentListener.showNextResultPage();
		return;
	} 	

	internalSelectItem(item,shiftMask);
    
	// save item so can select a sequence
	oldClickedTableItem = item;    	    
  }

  /**
   * In multi-select, shift sets a range and a plain click toggles one row. In single-select, a row
   * is selected only if it is not already selected, unless reselection is allowed.
   */
  private void internalSelectItem(TableItem item,boolean shiftMask)
  {
	if (allowMultiSelect) 
	{
	    if (shiftMask)
		{
	        Collection<IPromptValue> values = doShiftSelection(item, oldClickedTableItem);
			// The range is reported only to a listener that implements
			// ILovSupportsMultipleSelection; otherwise only the local flags change.
			if (values.size() > 0 && parentListener instanceof ILovSupportsMultipleSelection)
			{
			       ILovSupportsMultipleSelection multipleListener = (ILovSupportsMultipleSelection)parentListener; 
			       multipleListener.addItemsToSelectedList(values, true);
			}
		} 
	    else 
	    {
			toggleItemSelection(item);
		}
	    // Refreshes the highlight and status counts after either multi-select path.
	    redrawTable();
	} 
    else 
    {					        
        Object data = item.getData();
        
        if (data instanceof TableData)
        {
        	TableData tableData = (TableData) data;
			// single select so toggle selected state only if item not already selected
        	if (!tableData.isSelected || allowReselection)
        	{
        	    singleSelectItem(item);
        	    redrawTable();
        	}
        }
    }
  }
  
  /**
   * Flips the row's flag and reports the new state to the listener. Placeholder rows are ignored.
   */
  private void toggleItemSelection(TableItem item)
  {      
      Object data = item.getData();
      
      if (data instanceof TableData)
      {
          TableData tableData = (TableData) data;
          
          tableData.isSelected = !tableData.isSelected;
          
          // what to do with listener
          if (tableData.isSelected)
          {
              parentListener.addItemToSelectedList(tableData.itemPrompt, false);
          } else {
              parentListener.removeItemFromSelectedList(tableData.itemPrompt);
          }
      }
  }
  
  /**
   * clearSelection also resets the shift anchor and redraws, and then only the clicked row's flag
   * is set and reported.
   */
  private void singleSelectItem(TableItem item)
  {
      clearSelection();
      
      Object data = item.getData();
      
      if (data instanceof TableData)
      {
          TableData tableData = (TableData) data;
          
          tableData.isSelected = true;
          
          parentListener.singleSelectItem(tableData.itemPrompt);
      }          
  }
  
  /**
   * Rebuilds the button bar only when the visibility actually changes.
   */
  public void setCustomValueButtonVisible(boolean visible)
  {
      if (showAddCustom != visible)
      {
          showAddCustom = visible;
          populateButtons();
      }
  }
  
    /**
     * Same rebuild-on-change rule for the find button.
     */
    public void setFindButtonVisible(boolean visible)
    {
      if (showFind != visible)
      {
          showFind = visible;
          populateButtons();
      }
    }
  
  /**
   * Sets only the stored flag: there is no listener call and no redraw, so callers must redraw.
   * The index is shifted past the previous placeholder and must refer to a value row.
   */
  public void setItemSelected(int index, boolean selected)
  {
      int myIndex = index;
      
      if (previousBatchVisible)
    	 myIndex++;
      
      TableItem item = itemsTable.getItem(myIndex);
      TableData data = (TableData)item.getData();
      data.isSelected = selected;      
  }
  
  /**
   * Marks every value row and refreshes. The parent gets no per-item calls; the toolbar handler
   * calls onSelectAll beforehand.
   */
  public void selectAllItems()
  {
      int count = getItemCount();
      for(int i=0;i<count;i++)
      {
          setItemSelected(i, true);                            
      }
      
      redrawTable();      
  }
    
  /**
   * Unmarks every value row without notifying the listener, then redraws.
   */
  public void clearSelection() 
  {
      int count = getItemCount();
      for(int i=0;i<count;i++)
      {
          setItemSelected(i, false);                            
      }   
      
      // make sure to clear the old clicked table item otherwise
      // shift select goes wonky.
      oldClickedTableItem = null;
      
      redrawTable();
  }
  
  /**
   * In single-select, the selection is cleared first; in multi-select, existing flags are kept.
   * Only the first row whose value equals data is marked, scrolled to and natively selected. There
   * is no redraw or listener call here, and the result tells whether a match was found.
   */
  public boolean selectMatchingVisibleItem(IPromptValue data)
  {
      boolean valueWasSelected = false;
      
      if(allowMultiSelect == false)
      {
          //clear any existing selection
          clearSelection();
      }
      
      int itemsCount = itemsTable.getItemCount();
      for (int i = 0; i < itemsCount; i++) {
          TableItem currItem = itemsTable.getItem(i);
          Object currItemData = currItem.getData();
          if (currItemData instanceof TableData)
          {
              TableData tableData = (TableData) currItemData;
              
              if (tableData.itemPrompt.equals(data))
              {
                  tableData.isSelected = true;
                  itemsTable.showItem(currItem);
                  itemsTable.setSelection(currItem);
                  valueWasSelected = true;
                  break;
              }
          }
      }
      
      return valueWasSelected;
  }
  
  /**
   * Turns off the stored-flag part of highlighting, leaving only the hover effect.
   */
  public void enableDrawSelection(boolean enabled)
  {
      drawSelection = enabled;
  }
  
  public void setAllowReselection(boolean allowReselection)
  {
      this.allowReselection = allowReselection;
  }
  
  /**
   * Focus goes to the table while it exists, so keyboard input such as space reaches the key
   * listener.
   */
  @Override
  public boolean setFocus()
  {
	if (itemsTable != null && !itemsTable.isDisposed())
		return itemsTable.setFocus();
	else
		return super.setFocus();
  }
  
}
