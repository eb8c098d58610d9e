/*
 * Drop-down find window for a paged list-of-values picker. When the whole list fits in one batch,
 * typing filters the items already loaded in the picker's widget. Otherwise typing schedules a
 * delayed search as an engine idle task, whose results arrive through findComplete and are posted
 * to the UI thread. initializeContents picks the mode each time the window opens, so it must run
 * before text changes are handled. Choosing a row passes its prompt value to the picker and hides
 * the window, and postHide then restores the animation, cursor and picker focus.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.designer.core.util.thread.Priority;
import com.torvevia.crystalreports.designer.uibase.BusyAnimation;
import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.rcputilities.swt.DropDownWindowManager;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ImageButtonTextOverlayMessage;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.ui.controls.basic.buttons.ButtonListener;
import com.torvevia.ui.controls.basic.buttons.ImageButton;
import com.torvevia.ui.controls.basic.texts.ImageButtonText;
import com.torvevia.ui.controls.common.Colors;

import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class LOVPromptFindControl extends DropDownWindowManager implements ILovFindListener
{
    /**
     * The picker whose widget, prompt and prompt group supply the values searched, and which
     * receives the chosen value.
     */
    private final AbstractPagingPromptPicker mainPicker;

    private Composite findComposite;

    private ImageButtonText findText;

    private Table findTable;

    private BusyAnimation busyAnimation;

    /**
     * Pixel size hint for the results table; the width is also its minimum width.
     */
    private final static int FIND_WIDTH = 205;

    private final static int FIND_HEIGHT = 175;

    /**
     * Applied to the resizable shell in initializeContents so the user cannot shrink it below this
     * size.
     */
    private final static int MIN_SHELL_WIDTH = 220;

    private final static int MIN_SHELL_HEIGHT = 110;

    private ButtonListener buttonListener;

    //This is a sentinel object placed into the TableItem's data in the case of a 'No results found' message.
    private static Object NO_RESULT = new Object();

    /**
     * IN_MEMORY filters rows already loaded in the picker widget; LARGE_LIST searches the full
     * list with a background task.
     */
    private static enum FindMode
    {
        IN_MEMORY, LARGE_LIST
    };

    /**
     * Chosen again in initializeContents each time the window's contents are initialized.
     */
    private FindMode findMode;

    /**
     * Key for the find task in the idle task: startSearchRequest uses it with replaceTask, so each
     * keystroke replaces the previously scheduled search instead of queuing another, and
     * cancelCurrentSearchRequest removes the task by the same key.
     */
    private final static Object LOV_FIND_TASK_ID = "LOV_FIND_TASK";//$NON-NLS-1$

    //Search after 1 second without any changes to the search string.
    private final static int SEARCH_DELAY = 1000;

    public LOVPromptFindControl(Shell parent, AbstractPagingPromptPicker picker)
    {
        this.mainPicker = picker;
        setParentShell(parent);
        setShellFlags(SWT.RESIZE);
    }

    @Override
    protected Control createContents(Composite parent)
    {
        // Only a left click on the clear button inside the text box does anything: it empties the
        // text and the results.
        buttonListener = new ButtonListener()
            {

                public void buttonDoubleClicked(Object source, int x, int y)
                {
                }

                public void buttonLeftClicked(Object source, int x, int y)
                {
                    if (source == findText.getImageButtonControl())
                    {
                        clearFindResults();
                    }
                }

                public void buttonRightClicked(Object source, int x, int y)
                {
                }

            };
        findComposite = new Composite(parent, SWT.NONE);

        GridLayout layout = GridLayoutHelper.standardMargins().create();
        layout.numColumns = 2;
        findComposite.setLayout(layout);

        findText = new ImageButtonText(findComposite, SWT.BORDER | SWT.RIGHT | SWT.SINGLE);
        findText.setBordersVisible(false, false, false, false);
        GridData layoutData = new GridData();
        layoutData.horizontalSpan = 1;
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        findText.setLayoutData(layoutData);
        findText.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    // The clear button is shown only while there is search text.
                    setClearButtonVisible(findText.getText().length() != 0);
                    if (findText.getText().length() == 0)
                    {
                        // Clearing the text does not always repaint the background.
                        // Force the text widget to be redrawn, so that the text and overlay text
                        // are properly drawn.
                        findText.getTextControl().redraw();
                    }
                    // Every keystroke reruns the search, directly in memory or as a new delayed
                    // background request.
                    if (findMode == FindMode.IN_MEMORY)
                    {
                        filterItemsInFindWindow();
                    }
                    else
                    {
                        startSearchRequest();
                    }
                }
            });
        findText.getTextControl().addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    //Move to the results list upon down arrow.
                    if (e.keyCode == SWT.ARROW_DOWN)
                    {
                        findTable.setSelection(0);
                        findTable.setFocus();
                    }
                }

            });
        // Shows the find prompt inside the box while it is empty.
        new ImageButtonTextOverlayMessage(findText, Messages.find_prompt);
        ImageButton clearFindButton = findText.getImageButtonControl();

        findText.setImage(Icons.getClose(true));
        clearFindButton.setFlatButton(true);
        clearFindButton.addButtonListener(buttonListener);
        clearFindButton.setAcessibleString(Messages.clear_find_results);

        //Hide the clear button until we actually want to display it.
        setClearButtonVisible(false);

        // Occupies the second column beside the text box and is made visible only while a
        // background search is pending.
        busyAnimation = new BusyAnimation(findComposite, SWT.NONE);
        GridData gridData = new GridData();
        busyAnimation.setLayoutData(gridData);

        findTable = new Table(findComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);

        findTable.setBackground(Colors.ListBackground);
        // The table spans both columns and takes all remaining space, starting at FIND_WIDTH by
        // FIND_HEIGHT.
        layoutData = new GridData(FIND_WIDTH, FIND_HEIGHT);
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.verticalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        layoutData.minimumWidth = FIND_WIDTH;
        layoutData.widthHint = FIND_WIDTH;
        layoutData.horizontalSpan = 2;
        findTable.setLayoutData(layoutData);

        findTable.setHeaderVisible(false);
        findTable.setLinesVisible(false);
        findTable.addSelectionListener(new SelectionAdapter()
            {
                // Default selection comes from a double-click or Enter, so keyboard users can pick
                // a row after pressing the down arrow.
                public void widgetDefaultSelected(SelectionEvent e)
                {
                    if (e.item instanceof TableItem)
                    {
                        selectFoundItem((TableItem) e.item);
                    }
                }
            });
        findTable.addMouseListener(new MouseAdapter()
            {
                public void mouseUp(MouseEvent e)
                {
                    // A single click also selects; getItem returns null over the empty area below
                    // the last row, so such clicks are ignored.
                    TableItem item = findTable.getItem(new Point(e.x, e.y));
                    if (item != null)
                    {
                        selectFoundItem(item);
                    }
                }
            });
        return parent;
    }

    private void setAnimationVisible(boolean visible)
    {
        busyAnimation.setVisible(visible);
    }

    /**
     * setText fires the modify listener, which sees empty text; both filterItemsInFindWindow and
     * startSearchRequest then only clear the table and return, so no search is scheduled.
     */
    protected void clearFindResults()
    {
        findTable.removeAll();
        findText.setText(""); //$NON-NLS-1$
        setClearButtonVisible(false);
        findText.getTextControl().setFocus();
    }

    protected void setClearButtonVisible(boolean visible)
    {
        ImageButton button = findText.getImageButtonControl();
        // The modify listener calls this on every keystroke, so it re-lays out the text box only
        // when the visibility actually changes.
        if (button.getVisible() != visible)
        {
            button.setVisible(visible);
            findText.layout();
        }

    }

    private void selectFoundItem(TableItem item)
    {
        Object itemData = item.getData();
        // The "no results" row carries NO_RESULT and is ignored, which leaves the window open. Any
        // other row holds an IPromptValue.
        if (itemData != NO_RESULT)
        {
            setBusyCursor();
            // In large-list mode the value may lie outside the page the picker has loaded, so the
            // picker is asked to search the entire list.
            boolean searchEntireLov = findMode == FindMode.LARGE_LIST;
            if (mainPicker instanceof ILovSupportsSelection)
            {
                ((ILovSupportsSelection) mainPicker).selectItemByPromptValue((IPromptValue) itemData, searchEntireLov);
            }
            // Hides the window even when the picker cannot select values; the wait cursor set
            // above is reset in postHide.
            hide();
        }
    }

    /**
     * Empty text clears the results without scheduling anything. Otherwise the task is built with
     * the picker's custom values when there are any, is delayed by SEARCH_DELAY, and shows the
     * busy animation until FindResultRunnable stops it.
     */
    private void startSearchRequest()
    {
        assert findMode == FindMode.LARGE_LIST;

        String searchString = findText.getText();
        if (searchString.length() == 0)
        {
            findTable.removeAll();
            return;
        }

        MainReportDocument mainDocument = mainPicker.getPromptGroup().getMainReportDocument();
        EngineExecutor executor = mainDocument.getEngineExecutor();

        IPromptValue.IPromptValueList customValues = null;
        if (mainPicker instanceof ILovSupportsCustomValues)
        {
            customValues = ((ILovSupportsCustomValues) mainPicker).getCustomValues();
        }

        LovFindRunnable findTask;
        if (customValues != null && !customValues.isEmpty())
        {
            findTask = new LovFindRunnable(this, mainPicker.getPrompt(), mainPicker.getPromptGroup(), searchString, customValues);
        }
        else
        {
            findTask = new LovFindRunnable(this, mainPicker.getPrompt(), mainPicker.getPromptGroup(), searchString);
        }

        findTask.setDelay(SEARCH_DELAY);
        setAnimationVisible(true);
        busyAnimation.startAnimation();

        executor.getIdleTask().replaceTask(findTask, Priority.NOW, LOV_FIND_TASK_ID);
        executor.startIdleTask();
    }

    protected void cancelCurrentSearchRequest()
    {
        // Only large-list mode schedules tasks, so in-memory mode has nothing to cancel.
        if (findMode == FindMode.LARGE_LIST)
        {
            MainReportDocument mainDocument = mainPicker.getPromptGroup().getMainReportDocument();
            EngineExecutor executor = mainDocument.getEngineExecutor();

            //Drop any pending find task.
            executor.getIdleTask().removeTask(LOV_FIND_TASK_ID);
        }
    }

    @Override
    protected void initializeContents()
    {
        super.initializeContents();
        getShell().setMinimumSize(MIN_SHELL_WIDTH, MIN_SHELL_HEIGHT);

        // For example, with a batch size of 100, a list of 80 values is fully loaded and is
        // filtered in memory, while a list of 250 needs LARGE_LIST.
        if (mainPicker.getLOVTotalCount() <= PromptControl.getLOVBatchSize())
        {
            findMode = FindMode.IN_MEMORY;
        }
        else
        {
            findMode = FindMode.LARGE_LIST;
        }

        // Clears any animation left over from a previous showing of the window.
        setAnimationVisible(false);
        busyAnimation.stopAnimation();
        findText.getTextControl().setFocus();
        // Selects any earlier search text so that typing replaces it.
        findText.getTextControl().setSelection(0, findText.getTextControl().getCharCount());
    }

    /**
     * Case-insensitive. Prefix matches are inserted at the top in list order, and substring
     * matches are appended after them. For "an" with items Banana, Andes, Anchor: Banana is
     * appended as row 0, Andes is inserted at index 0, and Anchor at index 1, giving Andes,
     * Anchor, Banana.
     */
    private void filterItemsInFindWindow()
    {
        assert findMode == FindMode.IN_MEMORY;
        String findString = findText.getText().toLowerCase();
        findTable.removeAll();
        if (findString.length() == 0)
        {
            return;
        }

        LOVPromptWidget widget = mainPicker.getWidget();
        int itemCount = widget.getItemCount();
        //The index to use to determine the position within the menu to start a match
        //starting with the search string.
        int indexToInsertStartsWithMatch = 0;
        for (int i = 0; i < itemCount; i++)
        {
            String currText = widget.getItemText(i);
            IPromptValue promptValue = widget.getItemValue(i);

            if (currText.toLowerCase().startsWith(findString))
            {
                TableItem newItem = new TableItem(findTable, SWT.NONE, indexToInsertStartsWithMatch);
                newItem.setText(currText);
                newItem.setData(promptValue);
                indexToInsertStartsWithMatch++;
            }
            //If we don't start with the string, do your best to contain the string.
            else if (currText.toLowerCase().contains(findString))
            {
                TableItem newItem = new TableItem(findTable, SWT.NONE);
                newItem.setText(currText);
                newItem.setData(promptValue);
            }
        }

        addNoResultPlaceholderIfNecessary();
    }

    /**
     * The placeholder row carries the NO_RESULT sentinel so that selectFoundItem can tell it apart
     * from a real value.
     */
    private void addNoResultPlaceholderIfNecessary()
    {
        if (findTable.getItemCount() == 0)
        {
            TableItem newItem = new TableItem(findTable, SWT.NONE);
            newItem.setText(Messages.no_results_found);
            newItem.setData(NO_RESULT);
        }
    }

    @Override
    protected void postHide()
    {
        super.postHide();
        // Resets the busy state even if a search was still pending when the window closed.
        setAnimationVisible(false);
        busyAnimation.stopAnimation();
        setNormalCursor();
        mainPicker.activate();
    }

    /**
     * Fills the table with background search results on the UI thread.
     */
    private class FindResultRunnable implements Runnable
    {
        private List<LOVItem> resultList;

        FindResultRunnable(List<LOVItem> resultList)
        {
            this.resultList = resultList;
        }

        public void run()
        {
            // The window may have been disposed before this queued runnable runs.
            if (!findComposite.isDisposed())
            {
                setAnimationVisible(false);
                busyAnimation.stopAnimation();
                String searchString = findText.getText();
                // If the text was cleared while the search ran, the results are discarded.
                if (searchString.length() == 0)
                {
                    findTable.removeAll();
                    return;
                }
                findTable.removeAll();
                int size = resultList.size();
                // Rows with the same display string are dropped and the first is kept. Two items
                // that both display "Paris" give one row that carries the first item's value.
                HashSet<String> hashSet = new HashSet<String>(PromptControl.getLOVBatchSize());
                for (int i = 0; i < size; i++)
                {
                    LOVItem currItem = resultList.get(i);

                    String displayString = PromptingFacade.getDisplayStringFromLOVItem(currItem, PromptingUtils
                        .isHideLOVValue(mainPicker.getPrompt()));
                    if (hashSet.add(displayString))
                    {
                        TableItem newItem = new TableItem(findTable, SWT.NONE);
                        newItem.setText(displayString);
                        newItem.setData(currItem.getValue());
                    }
                }
                addNoResultPlaceholderIfNecessary();
            }
        }
    }

    /**
     * Called by the find task; asyncExec queues the table update on the UI thread instead of
     * touching widgets from the caller's thread.
     */
    public void findComplete(List<LOVItem> resultList)
    {
        Display.getDefault().asyncExec(new FindResultRunnable(resultList));
    }

    /**
     * Both cursor helpers skip a shell that is null or already disposed.
     */
    void setBusyCursor()
    {
        Shell shell = getShell();
        if (null != shell && !shell.isDisposed())
        {
            shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        }
    }

    void setNormalCursor()
    {
        Shell shell = getShell();
        if (null != shell && !shell.isDisposed())
        {
            shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        }
    }
}
