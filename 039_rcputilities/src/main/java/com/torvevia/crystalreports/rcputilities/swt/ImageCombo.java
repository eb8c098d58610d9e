/*
 * Builds a combo from a label for the chosen item's image, a text field and an arrow button, and
 * opens a separate borderless shell with a table viewer as its drop-down list. Providers, input,
 * comparator and filters are only stored here; each dropDown(true) hands them to a new viewer, so
 * changes show at the next opening. The chosen item lives in its own field, is shown by
 * showSelection, and changes through setSelection or a pick in the list, not by typing. Popup and
 * viewer are null while the list is closed.
 */
package com.torvevia.crystalreports.rcputilities.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * A combo box whose items are objects shown with a label provider's image and text. The items
 * come from a content provider and input (an array or collection by default), pass the filters
 * and are sorted by the comparator. Choosing an item sends SWT.Selection; Enter in the text sends
 * SWT.DefaultSelection; key and focus-out events of the text are passed on as the combo's own.
 */
public class ImageCombo extends Composite {

    /** Items shown in the drop down when no minimum is given. */
    private static final int DEFAULT_VISIBLE_ITEMS = 10;

    private final Label imageLabel;
    private final Text text;
    private final Button arrow;
    /**
     * The popup is sized to at most this many rows; fewer items give fewer rows.
     */
    private final int visibleItems;

    private ILabelProvider labelProvider = new LabelProvider();
    private IContentProvider contentProvider = ArrayContentProvider.getInstance();
    private Object input;
    private ViewerComparator comparator;
    private final List<ViewerFilter> filters = new ArrayList<ViewerFilter>();

    /**
     * Independent of the text: typing does not change it, while showSelection overwrites the text
     * with its label.
     */
    private Object selection;

    /**
     * A new shell per opening; disposed and nulled again by closePopup.
     */
    private Shell popup;
    private TableViewer popupViewer;

    /**
     * @param style SWT.READ_ONLY for a combo whose text cannot be typed in
     * @param minimumHeightInItems items the drop down shows at least; 0 or less for the default
     */
    public ImageCombo(Composite parent, int style, int minimumHeightInItems) {
        super(parent, SWT.NONE);
        // E.g. 0 or -3 becomes 10, while 5 stays 5.
        visibleItems = minimumHeightInItems > 0 ? minimumHeightInItems : DEFAULT_VISIBLE_ITEMS;
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = layout.marginHeight = 0;
        layout.horizontalSpacing = 2;
        setLayout(layout);
        imageLabel = new Label(this, SWT.NONE);
        imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        // Only the READ_ONLY bit of the style reaches the text; the composite itself is always
        // SWT.NONE.
        text = new Text(this, SWT.SINGLE | (style & SWT.READ_ONLY));
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        arrow = new Button(this, SWT.ARROW | SWT.DOWN);
        arrow.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
        arrow.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                dropDown(!isDropped());
            }
        });
        text.addListener(SWT.KeyDown, new Listener() {
            public void handleEvent(Event event) {
                // Alt+Down opens the list and is not forwarded to the combo's listeners.
                if (event.keyCode == SWT.ARROW_DOWN && (event.stateMask & SWT.ALT) != 0) {
                    dropDown(true);
                    return;
                }
                // Enter sends DefaultSelection first, then the key event is still forwarded as the
                // combo's own KeyDown.
                if (event.character == SWT.CR) {
                    notifyListeners(SWT.DefaultSelection, new Event());
                }
                forward(event);
            }
        });
        text.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                forward(event);
            }
        });
        text.addListener(SWT.FocusOut, new Listener() {
            public void handleEvent(Event event) {
                // told once the focus has settled, and only if it left the combo and its list
                getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        if (!isDisposed() && !isDropped() && !isFocusInside()) {
                            notifyListeners(SWT.FocusOut, new Event());
                        }
                    }
                });
            }
        });
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                // The popup's parent is the top shell, not this composite, so it is not disposed
                // with the combo.
                closePopup();
            }
        });
    }

    /**
     * Re-sends the event as the combo's own type and copies doit back, so a combo listener can
     * veto e.g. a traversal of the text.
     */
    private void forward(Event event) {
        Event copy = new Event();
        copy.character = event.character;
        copy.keyCode = event.keyCode;
        copy.stateMask = event.stateMask;
        copy.detail = event.detail;
        copy.doit = event.doit;
        notifyListeners(event.type, copy);
        event.doit = copy.doit;
    }

    private boolean isFocusInside() {
        // Walks up from the focus control; the table's parent chain ends at the popup shell, so
        // focus in the list counts as inside.
        for (Control c = getDisplay().getFocusControl(); c != null; c = c.getParent()) {
            if (c == this || c == popup) {
                return true;
            }
        }
        return false;
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        this.labelProvider = labelProvider;
        showSelection();
    }

    public void setContentProvider(IContentProvider contentProvider) {
        // Used only when the list is next opened; an open list keeps its old provider.
        this.contentProvider = contentProvider;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public Object getInput() {
        return input;
    }

    public void setComparator(ViewerComparator comparator) {
        this.comparator = comparator;
    }

    public void addFilter(ViewerFilter filter) {
        filters.add(filter);
    }

    public Text getTextControl() {
        return text;
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value);
    }

    /** @return the chosen item, or <code>null</code>. */
    public Object getSelection() {
        return selection;
    }

    /** Shows the item (or none, for <code>null</code>) as chosen. */
    public void setSelection(Object element) {
        selection = element;
        showSelection();
    }

    /** @return the label of an item. */
    public String getLabel(Object element) {
        // A null label is shown as an empty string.
        String label = labelProvider.getText(element);
        return label == null ? "" : label; //$NON-NLS-1$
    }

    private void showSelection() {
        if (isDisposed()) {
            return;
        }
        // Replaces whatever was typed; no selection clears both text and image.
        text.setText(selection == null ? "" : getLabel(selection)); //$NON-NLS-1$
        imageLabel.setImage(selection == null ? null : labelProvider.getImage(selection));
        // The image label's size may change with the image, so the row is laid out again.
        layout();
    }

    public boolean isDropped() {
        return popup != null && !popup.isDisposed() && popup.isVisible();
    }

    @Override
    public boolean setFocus() {
        return text.setFocus();
    }

    /** Opens or closes the list of items below the combo. */
    public void dropDown(boolean drop) {
        if (!drop) {
            closePopup();
            return;
        }
        // Prevents a second popup when already open.
        if (isDropped() || isDisposed()) {
            return;
        }
        popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
        popup.setLayout(new FillLayout());
        popupViewer = new TableViewer(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
        popupViewer.setContentProvider(contentProvider);
        popupViewer.setLabelProvider(labelProvider);
        popupViewer.setComparator(comparator);
        popupViewer.setFilters(filters.toArray(new ViewerFilter[0]));
        popupViewer.setInput(input);
        if (selection != null) {
            // Selects and reveals the current item; if the filters hide it, nothing is selected.
            popupViewer.setSelection(new StructuredSelection(selection), true);
        }
        final Table table = popupViewer.getTable();
        // Mouse up picks the row the preceding mouse down selected; an empty selection is ignored
        // by choose.
        table.addListener(SWT.MouseUp, new Listener() {
            public void handleEvent(Event event) {
                choose();
            }
        });
        table.addListener(SWT.DefaultSelection, new Listener() {
            public void handleEvent(Event event) {
                choose();
            }
        });
        table.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                // Escape is kept from traversing further, closes the list and returns focus to the
                // text without changing the selection.
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                    closePopup();
                    text.setFocus();
                }
            }
        });
        popup.addListener(SWT.Deactivate, new Listener() {
            public void handleEvent(Event event) {
                // Deferred so the new focus is known; the list closes on every deactivation, and
                // FocusOut goes out only if the focus left the combo.
                getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        closePopup();
                        if (!isDisposed() && !isFocusInside()) {
                            notifyListeners(SWT.FocusOut, new Event());
                        }
                    }
                });
            }
        });
        Rectangle bounds = getBounds();
        // Bounds are in the parent's coordinates, so the parent maps the combo's bottom-left
        // corner to the display.
        Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
        // With 10 visible items: 3 items give 3 rows, 25 give 10, and 0 still give 1 row.
        int rows = Math.max(1, Math.min(visibleItems, Math.max(table.getItemCount(), 1)));
        int height = table.getItemHeight() * rows + table.getBorderWidth() * 2;
        // At least as wide as the combo, wider when the table's preferred width needs it.
        popup.setBounds(location.x, location.y, Math.max(bounds.width,
                table.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), height);
        popup.open();
        table.setFocus();
    }

    private void choose() {
        // A table event can arrive after closePopup has nulled the viewer.
        if (popupViewer == null) {
            return;
        }
        IStructuredSelection chosen = popupViewer.getStructuredSelection();
        if (chosen.isEmpty()) {
            return;
        }
        // Selection is stored and shown before listeners are told, so SWT.Selection handlers read
        // the new item from getSelection.
        setSelection(chosen.getFirstElement());
        closePopup();
        text.setFocus();
        notifyListeners(SWT.Selection, new Event());
    }

    private void closePopup() {
        if (popup != null && !popup.isDisposed()) {
            popup.dispose();
        }
        // Nulled even when already disposed, so isDropped and choose see a closed list.
        popup = null;
        popupViewer = null;
    }
}
