package com.torvevia.crystalreports.designer.search;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.torvevia.crystalreports.designer.core.elements.SearchOptions;
import com.torvevia.crystalreports.designer.core.elements.SearchPath;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.ISearchEventListener;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchPathNotFoundException;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchResultProvider;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchRunnable;
import com.torvevia.crystalreports.designer.core.util.thread.Priority;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.search.resources.Icons;
import com.torvevia.crystalreports.designer.search.resources.SearchPanelResources;
import com.torvevia.crystalreports.designer.uibase.ArrowButtonControlContainer;
import com.torvevia.crystalreports.designer.uibase.BusyAnimation;
import com.torvevia.crystalreports.designer.uibase.DropDownArrowButton;
import com.torvevia.crystalreports.designer.uibase.ElementViewer;
import com.torvevia.crystalreports.rcputilities.FocusTrackerHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.AbstractAction;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.crystalreports.rcputilities.swt.SidePanelComposite;
import com.torvevia.ui.controls.basic.lists.ListItem;
import com.torvevia.ui.controls.basic.lists.ListListener;
import com.torvevia.ui.controls.basic.texts.ImageButtonText;
import com.torvevia.ui.controls.common.ColorScheme;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.part.Page;

/**
 * Search Page Main Class that creates the UI & perform search
 */
public class SearchPage extends Page
{

    /** the delay between search start and engine execution */
    private static final int SEARCH_DELAY = 200;

    /** A composite surrounding the whole page */
    private DynamicBackgroundComposite composite = null; // Master Composite

    /** the Arrow button container */
    private ArrowButtonControlContainer inputComposite = null; // Sub Composite

    /** the animation to display once search is started */
    private BusyAnimation progressAnimation = null;

    /** A Composite for the Search results list */
    private Composite resultsPanelComposite = null;

    private Composite statusArea = null; // Area for Status & New Search Button

    private StyledText status; // Status Area

    /** the input text */
    private ImageButtonText inputText; // Search Input Area

    /** the "new search" button */
    private Button newSearch; // Button that takes back to search state

    /**
     * the list that holds the results of the search
     */
    private SearchResultListBox results;

    /** the modeller for the search */
    private FormattedDocumentModeller modeller = null; // Model of the document

    /**
     * the search result provider associated to the modeller
     */
    private SearchResultProvider searchResultProvider = null;

    /** the editor that owns this page */
    private ICrystalReportsEditor editor = null;

    /** Interface for Page Changed on Active Content of the editor */
    private IPageChangeProvider pageChangeProvider;

    /** enumeration of the possible panel states */
    private static enum PanelState
    {
        DISABLED, SEARCHSTART, SEARCHING, SEARCHEND
    }

    /** current panel state */
    private PanelState state;

    /** the options menu */
    private MenuManager menu;

    /** the search options */
    private final SearchOptions searchOptions = new SearchOptions();

    /** the image to display in the input text area when in search start mode */
    private Image startImage;

    /** the image to display in the input text area when in searching mode */
    private Image cancelImage;

    /** the color to use for the borders */
    private Color borderColor = new Color(null, 38, 132, 170);

    /**
     * the result to select once results are shown, or -1 for none.
     */
    private int selectedSearchResult = -1;

    /**
     * the scroll position to restore once results are shown, or -1 for none.
     */
    private int scrollPosition = -1;

    /** the number of result, ie the number of item in the result list */
    private int nResults = 0;

    /** The provider of search results */
    private SearchResultProvider.SearchState searchResultState;

    /**
     * This variable is true if the focus shifts from the new search button to
     * the Search List Box
     */
    private boolean isSearchResultTabFocusIn = false;

    /**
     * Factory method to create a Search Page
     * 
     * @param editor
     *            the editor that owns this page, may be <code>null</code>.
     * @return an un-initialized SearchPage
     */
    public static SearchPage createPage(final ICrystalReportsEditor editor)
    {
        return new SearchPage(editor);
    }

    /**
     * constructor.
     * 
     * @param editor
     *            the editor that owns this page, may be <code>null</code>.
     */
    private SearchPage(final ICrystalReportsEditor editor)
    {
        // The property listener is registered in the constructor, before any controls exist. It
        // calls updatePanelState, which needs the controls created in createControl.
        this.editor = editor;
        if (editor != null)
        {
            editor.addPropertyListener(propertyListener);
        }

        startImage = Icons.SEARCH_SMALL.createImage();
        cancelImage = Icons.CANCEL_SEARCH.createImage();
        initPageChangeProvider();
    }

    /**
     * Create the SearchPage Controls
     */
    public void createControl(final Composite parent)
    {
        composite = new DynamicBackgroundComposite(parent, SWT.NONE)
        {
            @Override
            protected Color getSchemeColor()
            {
                return getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
            }
        };
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 3;
        layout.marginHeight = 3;
        layout.verticalSpacing = 10;
        composite.setLayout(layout);

        createSearchInputArea();
        createStatusArea();
        createResultsPanelArea();

        // A page with no editor has nothing to search, so it starts disabled.
        updatePanelState(editor == null ? PanelState.DISABLED : PanelState.SEARCHSTART);

        composite.pack();
    }

    /**
     * Create the panel input
     */
    private void createSearchInputArea()
    {
        final Composite inputArea = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 6;
        inputArea.setLayout(layout);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        inputArea.setLayoutData(gridData);

        // create the container for the text input area. reserve space on the
        // right side for the drop down button.
        inputComposite = new ArrowButtonControlContainer(inputArea, SWT.NONE, null, createOptionsMenu(), false,
                SearchPanelResources.editor_action_search_options);

        createInputTextWidget();

        inputComposite.setControl(inputText);

        gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;

        inputComposite.setLayoutData(gridData);

        inputComposite.pack();

        inputComposite.setBackground(inputText.getBackground());

        final DropDownArrowButton arrow = inputComposite.getButtonArrow();
        arrow.setBackground(inputText.getBackground());
        arrow.setBordersVisible(false, true, true, true);
        arrow.setBorderColor(borderColor.getRGB());

        inputComposite.addPaintListener(new PaintListener()
        {
            public void paintControl(final PaintEvent e)
            {
                final GC gc = e.gc;
                gc.setForeground(borderColor);
                // A one-pixel border is drawn around the client area in borderColor. This matches
                // the borders set on the text and the arrow button, each of which hides the edges
                // the frame already draws.
                final Rectangle r = inputComposite.getClientArea();
                gc.drawLine(r.x, r.y, r.x + r.width, r.y);
                gc.drawLine(r.x, r.y + r.height - 1, r.x + r.width, r.y + r.height - 1);
                // The left and right edges end at r.height - 1 instead of r.y + r.height - 1, so
                // they line up with the top and bottom edges only while r.y is 0.
                gc.drawLine(r.x, r.y, r.x, r.height - 1);
                gc.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.height - 1);

            }
        });

        progressAnimation = new BusyAnimation(inputArea, SWT.NONE);
        progressAnimation.setVisible(false);
    }

    /**
     * Create the text input widget
     */
    private void createInputTextWidget()
    {
        inputText = new ImageButtonText(inputComposite, SWT.RIGHT);
        inputText.setEnabled(true);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        inputText.setLayoutData(gridData);

        inputText.getTextControl().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(final KeyEvent e)
            {
                // Enter runs a search only when there is text. The key is handled on release, not
                // on press.
                if (e.character == SWT.CR && inputText.getText().length() > 0)
                {
                    doSearch();
                }
            }
        });
        inputText.getTextControl().addModifyListener(new ModifyListener()
        {

            public void modifyText(final ModifyEvent e)
            {
                // The search or cancel button is enabled only while the input has text.
                inputText.getImageButtonControl().setEnabled(inputText.getText().length() > 0);
            }
        });

        inputText.setBorderColor(borderColor.getRGB());
        inputText.setBordersVisible(true, false, false, false);

        inputText.getImageButtonControl().setImage(startImage);
        inputText.getImageButtonControl().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // The same button starts a search in SEARCHSTART and cancels it in SEARCHING. In
                // any other state a click does nothing.
                switch (state)
                {
                case SEARCHSTART:
                    doSearch();
                    break;
                case SEARCHING:
                    cancelSearch();
                    break;
                default:
                    break;
                }

            }
        });

        new SearchTextOverlayMessage(inputText, SearchPanelResources.editor_action_search_button_overlay);
        inputText.getTextControl().getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            @Override
            public void getName(final AccessibleEvent e)
            {
                e.result = SearchPanelResources.editor_action_search_button_overlay;
            }  
        });

        FocusTrackerHelper.addFocusTracking(inputText.getTextControl());
    }

    /**
     * Create the Status Area
     */
    private void createStatusArea()
    {
        statusArea = new Composite(composite, SWT.NONE);

        final GridLayout layout = new GridLayout(2, true);
        layout.marginWidth = 6;
        statusArea.setLayout(layout);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        statusArea.setLayoutData(gridData);

        status = new StyledText(statusArea, SWT.WRAP);
        status.setEnabled(false);
        gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        status.setLayoutData(gridData);

        newSearch = new Button(statusArea, SWT.PUSH);
        newSearch.setText(SearchPanelResources.editor_action_search_button_new);
        newSearch.setAlignment(SWT.CENTER);
        newSearch.setEnabled(true);
        gridData = new GridData();
        gridData.grabExcessHorizontalSpace = false;
        gridData.horizontalAlignment = SWT.RIGHT;
        newSearch.setLayoutData(gridData);

        newSearch.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                updatePanelState(PanelState.SEARCHSTART);
                inputText.setFocus();
            }
        });

        newSearch.addTraverseListener(new TraverseListener()
        {
            public void keyTraversed(final TraverseEvent e)
            {
                // When the focus shifts from the newSearch Button to the
                // results list by tabbing, the Focus should be on the 1st
                // result item.
                if (e.detail == SWT.TRAVERSE_TAB_NEXT)
                {
                    // This flag is read by the results list's focusGained handler, which then
                    // selects the first result.
                    isSearchResultTabFocusIn = true;
                }
            }
        });
    }

    /**
     * Show/hide the status line and new search button
     * 
     * @param show
     *            true to show the status area, false to hide it.
     */
    private void showStatusArea(final boolean show)
    {
        status.setVisible(show);
        newSearch.setVisible(show);
    }

    /**
     * Report the search results based on the number of results.
     */
    private void reportResults()
    {
        String resultMessage;
        StyleRange style = null;
        if (nResults > 0)
        {
            if (nResults == 1)
            {
                resultMessage = SearchPanelResources.editor_action_search_status_foundOne;
            }
            else
            {
                // When there are several results, only the leading count is shown in bold. The
                // style range covers the digits from offset 0, so this assumes the format string
                // puts the number first. For example, 12 results give a bold range of length 2.
                final String nResultsStr = String.valueOf(nResults);
                style = new StyleRange();
                style.length = nResultsStr.length();
                style.start = 0;
                style.font = SWTFontRegistry.getFont(status.getFont(), SWT.DEFAULT, SWT.BOLD);

                resultMessage = MessageFormat.format(SearchPanelResources.editor_action_search_status_found, nResultsStr);
            }

        }
        else
        {
            resultMessage = SearchPanelResources.editor_action_search_status_none;
        }
        status.setVisible(true);
        status.setText(resultMessage);
        // A null style range clears the bold count left from an earlier report when zero results
        // or one result is shown.
        status.setStyleRange(style);
        status.pack();
        newSearch.setVisible(true);
        statusArea.layout();
    }

    /**
     * Create the options menu and its menu items.
     * 
     * @return the created menu
     */
    private Menu createOptionsMenu()
    {
        menu = new MenuManager();
        menu.add(new AbstractAction(SearchPanelResources.editor_action_search_options_case, IAction.AS_CHECK_BOX)
        {
            @Override
            public void run()
            {
                searchOptions.setMatchCase(!searchOptions.isMatchCase());
            }
        });
        menu.add(new AbstractAction(SearchPanelResources.editor_action_search_options_wholeword, IAction.AS_CHECK_BOX)
        {
            @Override
            public void run()
            {
                searchOptions.setMatchWholeWord(!searchOptions.isMatchWholeWord());
            }
        });

        return menu.createContextMenu(composite);
    }

    /**
     * Update the panel state to match the state passed as parameter. No check
     * is done on the state transition.
     * 
     * @param state_
     *            the new panel state
     */
    private void updatePanelState(final PanelState state_)
    {
        // State changes can arrive from posted UI tasks after the page is gone, so a disposed
        // composite ends the call before any widget is touched.
        if (composite.isDisposed())
        {
            return;
        }
        state = state_;
        switch (state)
        {
        case DISABLED:
            enablePanel(false);
            break;
        case SEARCHSTART:
            enablePanel(true);
            showStatusArea(false);
            inputText.getImageButtonControl().setVisible(true);
            inputComposite.getButtonArrow().setVisible(true);
            // In the start state, tabbing cycles through the text, then the options arrow, then
            // back to the text.
            inputComposite.setTabList(new Control[] { inputText, inputComposite.getButtonArrow(), inputText });
            break;
        case SEARCHING:
            inputText.getImageButtonControl().setImage(cancelImage);
            progressAnimation.setVisible(true);
            progressAnimation.startAnimation();
            inputText.getTextControl().setEnabled(false);
            inputText.getImageButtonControl().setFocus();
            inputComposite.getButtonArrow().setVisible(false);
            // While a search runs, the input area takes no tab focus. Only the cancel button,
            // which gets focus directly, stays reachable.
            inputComposite.setTabList(new Control[] {});
            break;
        case SEARCHEND:
            progressAnimation.setVisible(false);
            progressAnimation.stopAnimation();
            // When the search ends, the image button is hidden, so the only way back to a new
            // search is the "new search" button.
            inputText.getImageButtonControl().setVisible(false);
            reportResults();
            newSearch.setFocus();
            break;
        default:
            break;
        }
    }

    /**
     * Enable or disable the panel based on the parameter enable
     * 
     * @param enable
     *            true to enable the panel, false to disable it.
     */
    private void enablePanel(final boolean enable)
    {
        inputComposite.setEnabled(enable);
        inputText.getTextControl().setEnabled(enable);
        // The image is set back to the start icon because SEARCHING swapped it for the cancel
        // icon.
        inputText.getImageButtonControl().setImage(startImage);

        resultsPanelComposite.setEnabled(enable);
        results.setEnabled(enable);
        // Enabling or disabling always clears the list and the count. Returning to SEARCHSTART
        // therefore throws away the previous results.
        results.clear();
        nResults = 0;
        if (!enable)
        {
            showStatusArea(false);
        }

        // reset the state of the current search, if any
        if (searchResultState != null)
        {
            searchResultState.reset();
        }
    }

    /**
     * Create the results panel
     */
    private void createResultsPanel()
    {
        results = new SearchResultListBox(resultsPanelComposite, SWT.NONE)
        {
            @Override
            protected void onColorSchemeChanged(final ColorScheme s)
            {
                setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            }
        };

        results.setBackground(results.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        results.setFont(SWTFontRegistry.getFont(results.getFont(), SWT.DEFAULT, SWT.DEFAULT));
        results.setHightlightFont(SWTFontRegistry.getFont(results.getFont(), SWT.DEFAULT, SWT.BOLD));

        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.horizontalSpan = 1;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = SWT.FILL;
        gridData.grabExcessVerticalSpace = true;
        results.setLayoutData(gridData);
        final SearchPageListListener resultsListener = new SearchPageListListener();
        results.addListListener(resultsListener);

        results.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(final KeyEvent e)
            {
                // Tab from the list goes to the "new search" button and so skips past other
                // controls.
                if (e.keyCode == SWT.TAB)
                {
                    newSearch.setFocus();
                }
                if (e.keyCode == SWT.ARROW_UP)
                {
                    int sel = results.getSelectedItemIndex();
                    final int oldSel = sel;
                    final int size = results.getItems().size();

                    // Up at the first item, or with nothing selected (-1), does nothing. For
                    // example, with the selection at 3 the listener reveals item 2 and the
                    // highlight moves from 3 to 2.
                    if (sel <= 0)
                    {
                        return;
                    }
                    if (sel < size)
                    {
                        sel--;
                    }
                    resultsListener.itemSelected(results, results.getItems().get(sel), sel);
                    results.setSelectedItem(oldSel, false);
                    results.setSelectedItem(sel, true);
                }
                if (e.keyCode == SWT.ARROW_DOWN)
                {
                    int sel = results.getSelectedItemIndex();
                    final int oldSel = sel;
                    final int size = results.getItems().size();

                    // With nothing selected, Down first selects item 0 and then moves on to item 1
                    // if it exists. With an empty list, get(0) would fail, but focusGained sends
                    // focus away from an empty list.
                    if (sel < 0)
                    {
                        sel = 0;
                        resultsListener.itemSelected(results, results.getItems().get(sel), sel);
                        results.setSelectedItem(sel, true);
                    }
                    if (sel < size)
                    {
                        sel++;
                    }
                    // Down on the last item stops here without changing the selection.
                    if (sel >= size)
                    {
                        return;
                    }
                    resultsListener.itemSelected(results, results.getItems().get(sel), sel);
                    results.setSelectedItem(oldSel, false);
                    results.setSelectedItem(sel, true);
                }

            }
        });

        results.addFocusListener(new FocusListener()
        {
            public void focusGained(final FocusEvent e)
            {
                // An empty list gives focus straight to the "new search" button, so the user never
                // lands on a list with nothing to select.
                if (results.getItems().size() <= 0)
                {
                    newSearch.setFocus();
                    return;
                }

                // Tabbing in from the "new search" button always selects and reveals the first
                // result, whatever was selected before. The flag is cleared so that a focus change
                // made with the mouse keeps the current selection.
                if (isSearchResultTabFocusIn)
                {
                    isSearchResultTabFocusIn = false;
                    if (results.getSelectedItemIndex() >= 0)
                    {
                        // Focus should be on 1st Item.
                        results.getSelectedItem().setSelected(false);
                    }
                    results.setFocus();
                    resultsListener.itemSelected(results, results.getItems().get(0), 0);
                    results.setSelectedItem(0, true);
                }
            }

            // @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
            public void focusLost(final FocusEvent e)
            {

            }
        });
    }

    /**
     * Internal listener for the results panel
     */
    private class SearchPageListListener implements ListListener
    {
        public void itemSelected(final Object source, final ListItem item, final int index)
        {
            // Every item in this list is added as a SearchResultListItem, so the cast holds. A hit
            // whose path no longer exists is passed to the error service and is not thrown.
            final SearchResultListItem result = (SearchResultListItem) item;
            try
            {
                selectAndReveal(result.getHit());
            }
            catch (SearchPathNotFoundException e)
            {
                ErrorService.handleError(e);
            }
        }
    }

    /**
     * Create the resultsPanel Area (contains the results panel)
     */
    private void createResultsPanelArea()
    {
        resultsPanelComposite = new SidePanelComposite(composite, SWT.NONE);

        resultsPanelComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayoutHelper.noMargins().applyTo(resultsPanelComposite);

        createResultsPanel();
    }

    @Override
    public void dispose()
    {
        // Each resource is released and its field set to null, so a second call does nothing.
        // setModeller(null) removes the search listener from the current state.
        if (menu != null)
        {
            menu.dispose();
        }
        menu = null;
        if (startImage != null)
        {
            startImage.dispose();
        }
        startImage = null;
        if (cancelImage != null)
        {
            cancelImage.dispose();
        }
        cancelImage = null;
        if (borderColor != null)
        {
            borderColor.dispose();
        }
        borderColor = null;
        if (pageChangeProvider != null)
        {
            pageChangeProvider.removePageChangedListener(pageChangedListener);
        }
        pageChangeProvider = null;
        setModeller(null); // remove the listeners on change in the Modeller.
        if (editor != null)
        {
            editor.removePropertyListener(propertyListener);
        }
        editor = null;
        // setModeller(null) has already removed this listener when a modeller was set. Removing it
        // a second time covers a state that is left with no modeller.
        if (searchResultState != null)
        {
            searchResultState.removeSearchEventListener(searchEventListener);
        }
        super.dispose();
    }

    public Control getControl()
    {
        return composite;
    }

    @Override
    public void setFocus()
    {
        // This may be called before createControl or after disposal, so a missing or disposed text
        // field is ignored.
        if (inputText != null && !inputText.isDisposed())
        {
            inputText.setFocus();
        }
    }

    /**
     * Trigger the search when user press return or click on the search button.
     * 
     * This method simply starts an asynchronous engine task that runs the
     * search after a short delay.
     */
    private void doSearch()
    {
        assert modeller != null;
        final String query = inputText.getText();
        if (query == null || query.length() == 0)
        {
            return;
        }

        // The result index is reset before the state changes, because the SEARCHING transition and
        // the new search both lead to updateResultsPanel. An old index would skip the first
        // results of the new search.
        lastResultIndex.set(0);

        // Without a provider, meaning no formatted page is active, pressing Enter or the button
        // does nothing. The panel stays in its current state.
        if (searchResultProvider != null)
        {
            updatePanelState(PanelState.SEARCHING);

            // The provider is reset before the task is queued, so results from an earlier run are
            // not read as part of this one.
            searchResultProvider.resetSearch();

            final MainReportDocument mainDocument = modeller.getMainDocument();
            final SearchRunnable searchTaskWithDelay = new SearchRunnable( //
                    searchResultProvider, mainDocument, query, searchOptions //
                    );
            // The engine task waits SEARCH_DELAY milliseconds (200) before it runs, and it is
            // queued at SEARCHING priority on the document's engine executor.
            searchTaskWithDelay.setDelay(SEARCH_DELAY);
            final EngineExecutor executor = mainDocument.getEngineExecutor();
            executor.asyncEngineTask(searchTaskWithDelay, Priority.SEARCHING);
        }
    }

    /**
     * Cancels the current search.
     */
    private void cancelSearch()
    {
        if (searchResultProvider != null)
        {
            searchResultProvider.cancelSearch();
        }
        else
        {
            updatePanelState(PanelState.SEARCHSTART);
        }
    }

    /**
     * Initializes {@link #pageChangeProvider} from the
     * {@link ICrystalReportsEditor} that opened this search page. This also
     * adds a {@link IPageChangedListener} that will listen for changes of
     * active page inside the {@link ICrystalReportsEditor}
     */
    private void initPageChangeProvider()
    {
        if (editor == null)
        {
            return;
        }
        // The adapter is assumed to exist for any non-null editor. Its listener is removed again
        // in dispose.
        pageChangeProvider = editor.getAdapter(IPageChangeProvider.class);
        assert pageChangeProvider != null;
        pageChangeProvider.addPageChangedListener(pageChangedListener);

        // if the Crystal Reports editor is active, then this page may already
        // have been opened, so trigger the page changed listener to
        // synchronize to that one.
        final IEditorPart activeEditor = Utilities.getActiveEditor();

        // If the editor already has an active page, the listener is run by hand once so the
        // modeller matches that page, because no change event will arrive for a page that is
        // already shown.
        if (activeEditor instanceof ICrystalReportsEditor)
        {
            final IEditorPart page = ((ICrystalReportsEditor) activeEditor).getActiveEditorPage();
            if (page != null)
            {
                final PageChangedEvent event = new PageChangedEvent(pageChangeProvider, page);
                pageChangedListener.pageChanged(event);
            }
        }
    }

    /**
     * Set the new modeller for the search.
     * 
     * @param newModeller
     *            the new modeller
     */
    private void setModeller(final FormattedDocumentModeller newModeller)
    {
        // Setting the same modeller again is a no-op, so repeated page-change events do not
        // re-register the listener or refill the panel.
        if (modeller == newModeller)
        {
            return;
        }
        // The provider is cleared first, so if newModeller is null, doSearch finds no provider and
        // does nothing.
        searchResultProvider = null;
        modeller = newModeller;
        // The listener comes off the old state before the new state is taken. Otherwise events
        // from the previous document would keep updating this panel.
        if (searchResultState != null)
        {
            searchResultState.removeSearchEventListener(searchEventListener);
        }
        if (modeller != null)
        {
            searchResultProvider = modeller.getSearchResultProvider();

            final MainReportDocument mainDocument = modeller.getMainDocument();
            searchResultState = SearchResultProvider.getState(mainDocument);
            searchResultState.addSearchEventListener(searchEventListener);
            // Filling the panel right away shows any results the new document's search state
            // already holds.
            updateResultsPanel();
        }
    }

    /** Listener for change in the editor. */
    private final IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyChanged(final Object source, final int propId)
        {
            // Only an input change resets the panel. The modeller is read again from the active
            // page and the search starts over from an empty state.
            if (propId == IEditorPart.PROP_INPUT)
            {
                final IEditorPart activeEditorPage = editor.getActiveEditorPage();
                setModeller(activeEditorPage == null ? null
                        : activeEditorPage.getAdapter(FormattedDocumentModeller.class));
                updatePanelState(PanelState.SEARCHSTART);
            }
        }
    };

    /** Listener for change in the active page of the editor. */
    private final IPageChangedListener pageChangedListener = new IPageChangedListener()
    {
        public void pageChanged(final PageChangedEvent event)
        {
            // This assumes every selected page is an IEditorPart. A page with no
            // FormattedDocumentModeller adapter gives a null modeller, which turns search off
            // until another page is chosen.
            final IEditorPart activeEditor = (IEditorPart) event.getSelectedPage();
            setModeller(activeEditor.getAdapter(FormattedDocumentModeller.class));
        }
    };

    /**
     * Select and reveal the searchHit given on the active editor page.
     * 
     * @param searchHit
     *            the search hit to reveal
     * @throws SearchPathNotFoundException
     *             if the search hit path does not point to an existing element
     *             of the report
     */
    private void selectAndReveal(final SearchPath searchHit) throws SearchPathNotFoundException
    {
        if (modeller == null)
        {
            return;
        }
        // The hit is looked up through the modeller's current provider and then revealed only when
        // the selected editor page is an ElementViewer.
        final ISearchableElement found = modeller.getSearchResultProvider().gotoSearchHit(searchHit);

        assert (found != null);

        final Object page = pageChangeProvider.getSelectedPage();
        if (page instanceof ElementViewer)
        {
            ((ElementViewer) page).selectAndReveal(found);
        }
    }

    /**
     * Index of the next result to add to the list. Used to request the next
     * result.
     */
    private final AtomicInteger lastResultIndex = new AtomicInteger(0);

    private final ISearchEventListener searchEventListener = new ISearchEventListener()
    {
        public void searchResultAvailable()
        {
            updateResultsPanel();
        }

        public void searchDone()
        {
            updateResultsPanel();
        }
    };

    /**
     * Update the results panel by getting the new results from the search
     * result.
     */
    private void updateResultsPanel()
    {

        // Search events can arrive on the engine thread, so the list update is posted to the UI
        // thread. Because it runs later, the page may already be disposed by then, and the check
        // below covers that.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                if (composite.isDisposed())
                {
                    return; // the dispose was raced.
                }
                // update Result List with new search results
                for (int i = lastResultIndex.get(); i < searchResultState.getAvailableResults(); i = lastResultIndex
                        .addAndGet(1))
                {
                    SearchResultListItem item = new SearchResultListItem(searchResultState.getResult(i));
                    results.addItem(item);
                    // Only the first items trigger an immediate redraw, so a large result set does
                    // not repaint the list once per added item. For example, with 500 results only
                    // the first 19 additions redraw right away.
                    if (results.getItems().size() < 20)
                    {
                        results.redraw();
                    }
                }

                // The item count is taken from the list itself once the search is done. This makes
                // the status text match exactly what the user can see.
                if (searchResultState.isDone())
                {
                    nResults = results.getItems().size();
                    updatePanelState(PanelState.SEARCHEND);
                }

                // A pending selection and scroll position are applied once and then reset to -1.
                // This way a later batch of results does not force them again.
                if (selectedSearchResult != -1)
                {
                    results.setSelectedItem(selectedSearchResult, true);
                    selectedSearchResult = -1;
                }
                if (scrollPosition != -1)
                {
                    results.setScrollPosition(scrollPosition);
                    scrollPosition = -1;
                }

            }
        });
    }

}
