/*
 * Lets the user edit a paragraph's tab stops in a modal, resizable dialog, and return the result
 * as a TabSet through getTabSet. The constructor copies the given stops into tabStopArray, and
 * createDialogArea builds a display list of formatted positions that is kept index-for-index
 * parallel with that array. The Set, Delete and Delete All buttons change the list and the array
 * together, and the alignment radio buttons are synced to the selected stop. Positions are shown
 * and typed in the unit stored under the "measurement unit" preference, and they are converted to
 * points only when a new stop is created.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextElementHelper;
import com.torvevia.crystalreports.designer.core.util.StringConverter;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * SetTabDialog
 *
 * Designer Interface For Set Tab Dialog
 */
class SetTabDialog extends Dialog
{

    /**
     * Upper bound the validator accepts, compared with the typed number in the current display
     * unit without conversion, so 500 means 500 cm, 500 inches or 500 points depending on the
     * preference.
     */
    private static float MAX_TABSTOP_VALUE = 500.0f;
    /**
     * Character limit of the position text field; the validator never sees longer input.
     */
    private static int MAX_TABSTOP_STRING_LENGTH = 6;
    /**
     * Exactly this many fraction digits are shown for each position, so 1.5 displays as "1.50".
     */
    private static int NUM_OF_DECIMAL_POINT = 2;
    private static final int MIN_HEIGHT = 300;
    private static final int MIN_WIDTH = 250;

    /**
     * Label text chosen in the constructor from the unit preference; it stays empty for an
     * unrecognised preference value.
     */
    private String measureUnitString;

    private Text tabStopText;
    private List tabStopList;

    private Button leftAlignment;
    private Button rightAlignment;
    private Button centerAlignment;
    private Button decimalAlignment;

    private Button setTabStop;
    private Button deleteTabStop;
    private Button deleteAllTabStop;
    private IInputValidator validator;
    private CLabel errorMessageText;

    /**
     * Working copy of the tab stops. Entry i always describes the same stop as item i of
     * tabStopList, because every add and remove is applied to both at the same index.
     */
    private ArrayList<TabStop> tabStopArray;

    /**
     * Copies a key event into an untyped SWT Event marked as KeyDown, so Display.post can replay
     * the keystroke after focus has moved to a sibling control.
     */
    private static Event createtKeyDownEvent(KeyEvent e)
    {
        Event event = new Event();
        event.keyCode = e.keyCode;
        event.character = e.character;
        event.display = e.display;
        event.stateMask = e.stateMask;
        event.widget = e.widget;
        event.time = e.time;
        event.data = e.data;
        event.doit = e.doit;
        event.type = SWT.KeyDown;
        return event;
    }

    /**
     * Accepts a position strictly greater than 0 and at most MAX_TABSTOP_VALUE. For example "0"
     * and "500.01" are rejected and "500" is accepted.
     */
    class TabStopValueValidator implements IInputValidator
    {
        public String isValid(String input)
        {
            if (input == null || input.length() == 0)
            {
                // A blank but non-null message means "nothing to report": validateTabStop treats
                // it as valid and setErrorMessage hides the label, while the modify listener still
                // keeps Set disabled for empty text.
                return " ";
            }
            try
            {
                float number = StringConverter.parseDouble(input, null).floatValue();
                if (number <= 0.0 || number > MAX_TABSTOP_VALUE)
                {
                    return MessageFormat.format(UIBaseResources.editor_error_invalid_tabstop, new Object[] { input });
                }
                return null;
            }
            catch (IllegalArgumentException x)
            {
                // NumberFormatException is a subclass of IllegalArgumentException, so unparsable
                // text lands here and produces the same message as an out-of-range value.
                return MessageFormat.format(UIBaseResources.editor_error_invalid_tabstop, new Object[] { input });
            }
        }
    }

    public SetTabDialog(Shell parentShell, TabSet tabSet)
    {
        super(parentShell);
        // measureUnitString to hold the string to be displayed at the top of
        // the Dialog
        initiaizelMeasuringUnitString();
        // Adds resizing and application modality to the default shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
        // The validator must exist before the text field's modify listener first fires.
        validator = new TabStopValueValidator();

        // Temporary TabStop Array List
        initializeTabStopArray(tabSet);
    }

    /**
     * Must run before createDialogArea, because initializeTabStopList reads this array to fill the
     * list. A null TabSet gives an empty dialog.
     */
    private void initializeTabStopArray(TabSet tabSet)
    {
        if (tabSet != null)
        {
            int count = tabSet.getTabCount();
            tabStopArray = new ArrayList<>(count);
            for (int i = 0; i < count; i++)
            {
                tabStopArray.add(i, tabSet.getTab(i));
            }
        }
        else
        {
            tabStopArray = new ArrayList<>();
        }
    }

    /**
     * The minimum size keeps the list and buttons usable when the resizable shell is shrunk.
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(getTitle());

        newShell.setMinimumSize(MIN_WIDTH, MIN_HEIGHT);
    }

    protected String getTitle()
    {
        return UIBaseResources.editor_text_dialog_settabs;
    }

    /**
     * GridLayout places cells in creation order, so the create calls must stay in this sequence.
     * The alignment group fills the third column beside the unit label, the text field and the
     * list, and the three buttons and the error label follow below.
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        composite.setLayout(gridLayout);

        createUnitLabel(composite);
        createAlignmentControls(composite);
        createTabStopText(composite);
        createTabStopList(composite);

        GridData buttonGridData = createButtonGridData();
        createSetTabStopButton(composite, buttonGridData);
        createDeleteTabStopButton(composite, buttonGridData);
        createDeleteAllTabStopButton(composite, buttonGridData);
        createErrorTextControl(composite);

        initializeControls();

        return composite;
    }

    /**
     * Selecting the first stop loads its position into the text field and its alignment into the
     * radio buttons before the button states are computed.
     */
    private void initializeControls()
    {
        if (tabStopList.getItemCount() > 0)
        {
            tabStopList.setSelection(0);
            tabStopListSelectionChanged();
        }

        updateControls();
    }

    private void createUnitLabel(Composite parent)
    {
        Label unitLabel = new Label(parent, SWT.NONE);
        unitLabel.setText(measureUnitString);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 2;
        unitLabel.setLayoutData(gridData);
    }

    /**
     * Left is preselected so getAlignment has a value when the dialog opens with no stops.
     */
    private void createAlignmentControls(Composite parent)
    {
        Group alignmentGroup = new Group(parent, SWT.SHADOW_IN);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        alignmentGroup.setLayout(gridLayout);
        alignmentGroup.setText(UIBaseResources.editor_text_dialog_alignment);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalSpan = 5;
        alignmentGroup.setLayoutData(gridData);

        leftAlignment = new Button(alignmentGroup, SWT.RADIO);
        leftAlignment.setText(UIBaseResources.editor_text_dialog_alignment_left);
        leftAlignment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        leftAlignment.setSelection(true);
        rightAlignment = new Button(alignmentGroup, SWT.RADIO);
        rightAlignment.setText(UIBaseResources.editor_text_dialog_alignment_right);
        rightAlignment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        centerAlignment = new Button(alignmentGroup, SWT.RADIO);
        centerAlignment.setText(UIBaseResources.editor_text_dialog_alignment_center);
        centerAlignment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        decimalAlignment = new Button(alignmentGroup, SWT.RADIO);
        decimalAlignment.setText(UIBaseResources.editor_text_dialog_alignment_decimal);
        decimalAlignment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    private void createTabStopText(Composite parent)
    {
        tabStopText = new Text(parent, SWT.SINGLE | SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        tabStopText.setLayoutData(gridData);
        tabStopText.setTextLimit(MAX_TABSTOP_STRING_LENGTH);
        // Revalidates on every edit. validateTabStop also shows or hides the error label as a side
        // effect, and Set is enabled only for non-blank text that passes validation.
        tabStopText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if (validateTabStop() && tabStopText.getText().trim().length() > 0)
                {
                    setTabStop.setEnabled(true);
                }
                else
                {
                    setTabStop.setEnabled(false);
                }
            }
        });
        tabStopText.addKeyListener(new KeyListener()
        {
            public void keyReleased(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
                // post up and down arrow to tabStopList
                int index = tabStopList.getSelectionIndex();
                int count = tabStopList.getItemCount();
                // Forwards Down only when a later item exists and Up only when an earlier item
                // exists. With no selection (index -1), Down is still forwarded as long as the
                // list is non-empty.
                if (e.keyCode == SWT.ARROW_DOWN && index < (count - 1) || e.keyCode == SWT.ARROW_UP
                        && index > 0)
                {
                    // The replayed event is posted and focus moves to the list, so the list
                    // receives the arrow key and moves its own selection.
                    Event event = createtKeyDownEvent(e);
                    tabStopList.getDisplay().post(event);
                    tabStopList.setFocus();
                    e.doit = event.doit;
                }
            }
        });

    }

    private void createTabStopList(Composite parent)
    {
        tabStopList = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalSpan = 3;
        gridData.horizontalSpan = 2;
        tabStopList.setLayoutData(gridData);
        tabStopList.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                tabStopListSelectionChanged();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                tabStopListSelectionChanged();
            }
        });
        // The reverse path: Left and Right arrows in the list are replayed into the text field,
        // which also takes focus.
        tabStopList.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT)
                {
                    Event event = createtKeyDownEvent(e);
                    tabStopText.getDisplay().post(event);
                    tabStopText.setFocus();
                    e.doit = event.doit;
                }
            }

            public void keyReleased(KeyEvent e)
            {
            }
        });

        // Filled here, while tabStopArray is already populated, so list indices match array
        // indices from the start.
        initializeTabStopList();
    }

    private GridData createButtonGridData()
    {
        GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_CENTER);
        buttonGridData.verticalAlignment = GridData.FILL;
        buttonGridData.horizontalAlignment = GridData.FILL;
        return buttonGridData;
    }

    private void createSetTabStopButton(Composite parent, GridData gridData)
    {
        setTabStop = new Button(parent, SWT.PUSH);
        setTabStop.setText(UIBaseResources.editor_text_dialog_set);
        setTabStop.setLayoutData(gridData);
        // Starts disabled; only the text field's modify listener enables it.
        setTabStop.setEnabled(false);
        setTabStop.addSelectionListener(new SelectionListener()
        {

            public void widgetSelected(SelectionEvent e)
            {
                setTabStop();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                setTabStop();
            }

            // Adds a stop, or updates the alignment of an existing one. Both the typed and the
            // listed positions go through formatTabStopString, so "1.5" and "1.50" both match an
            // existing "1.50" entry.
            private void setTabStop()
            {
                String tabStopString = tabStopText.getText();
                if (tabStopString == null || tabStopString.trim().length() == 0)
                {
                    // empty string, do nothing
                    return;
                }
                try
                {
                    // parseDouble will throw number format exception when
                    // conversion fails.
                    float newTabStopValue = StringConverter.parseDouble(tabStopString, null).floatValue();
                    tabStopString = formatTabStopString(newTabStopValue);

                    // Matching by formatted string means two positions that round to the same two
                    // decimals are treated as one stop.
                    int index = tabStopList.indexOf(tabStopString);
                    if (index == -1)
                    {
                        // find out the location the new tabstop should be
                        // added into the list based on the tabstop value
                        int i = 0;
                        TabStop tabStop = null;
                        double tabStopValue = -1;
                        for (i = 0; i < tabStopArray.size(); i++)
                        {
                            tabStop = tabStopArray.get(i);
                            tabStopValue = getTabStopPositionInMeasuringUnit(tabStop);
                            if (newTabStopValue < tabStopValue)
                            {
                                break;
                            }
                        }

                        // update the String to be displayed in the tab list
                        tabStopString = formatTabStopString(newTabStopValue);
                        // add the string at the index location in the list
                        tabStopList.add(tabStopString, i);
                        // make the new tabstop selected
                        tabStopList.select(i);

                        // update tabstoparray list
                        double tabStopPositionInPoints = convertTabStopPositionToPoints(newTabStopValue);

                        TabStop newTabStop = TextElementHelper.createTabStop(tabStopPositionInPoints, getAlignment());
                        // Inserted at the same index as the list item, which keeps the list and
                        // the array parallel.
                        tabStopArray.add(i, newTabStop);
                    }
                    else
                    {
                        assert(index < tabStopArray.size());
                        TabStop tabStop = tabStopArray.get(index);
                        // TabStop is rebuilt rather than changed: the position and leader are kept
                        // and only the alignment is taken from the radio buttons.
                        TabStop newTabStop = new TabStop(tabStop.getPosition(), getAlignment(), tabStop.getLeader());

                        tabStopArray.remove(index);
                        tabStopArray.add(index, newTabStop);
                        tabStopList.select(index);
                    }

                    // update the selection of the alignment controls
                    tabStopListSelectionChanged();
                    // update tabstop button enabled settings
                    updateControls();
                }
                catch (NumberFormatException x)
                {
                    Object[] args = { tabStopString };
                    setErrorMessage(MessageFormat.format(UIBaseResources.editor_error_invalid_tabstop, args));
                }
            }
        });
    }

    private void createDeleteTabStopButton(Composite parent, GridData gridData)
    {
        deleteTabStop = new Button(parent, SWT.PUSH);
        deleteTabStop.setText(UIBaseResources.editor_text_dialog_delete);
        deleteTabStop.setLayoutData(gridData);
        deleteTabStop.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                deleteTabStop();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                deleteTabStop();
            }

            // After removal, the next item moves into the same index. For example, deleting index
            // 2 of 3 leaves 2 items, so index equals count and the new last item (1) is selected.
            // Deleting the only item gives -1, so nothing is selected and the text field is
            // cleared.
            private void deleteTabStop()
            {
                int index = tabStopList.getSelectionIndex();
                if (index > -1)
                {
                    tabStopList.remove(index);
                    // The same index is removed from the array to keep it parallel with the list.
                    tabStopArray.remove(index);

                    // Calculate the new index:
                    // if the last item was removed, select the new last item,
                    // otherwise the same index points to the next item
                    int count = tabStopList.getItemCount();
                    if (index == count)
                    {
                        index = count - 1;
                    }
                    if (index >= 0)
                    {
                        tabStopList.select(index);
                    }
                    tabStopListSelectionChanged();
                    updateControls();
                }
            }
        });

    }

    private void createDeleteAllTabStopButton(Composite parent, GridData gridData)
    {
        deleteAllTabStop = new Button(parent, SWT.PUSH);
        deleteAllTabStop.setText(UIBaseResources.editor_text_dialog_deleteall);
        deleteAllTabStop.setLayoutData(gridData);
        // Starts disabled; initializeControls enables it through updateControls when stops exist.
        deleteAllTabStop.setEnabled(false);
        deleteAllTabStop.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                deleteAllTabStop();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                deleteAllTabStop();
            }

            private void deleteAllTabStop()
            {
                tabStopList.removeAll();
                tabStopArray.clear();
                tabStopListSelectionChanged();
                updateControls();
            }
        });
    }

    /**
     * Hidden until setErrorMessage receives a non-blank message. It spans all three columns below
     * the buttons.
     */
    private void createErrorTextControl(Composite parent)
    {
        errorMessageText = new CLabel(parent, SWT.NONE);
        errorMessageText.setImage(Images.EditorImageID.warning.getImage());
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gridData.horizontalSpan = 3;
        gridData.verticalSpan = 3;
        errorMessageText.setLayoutData(gridData);
        errorMessageText.setVisible(false);
    }

    /**
     * Each item is the stop's position converted to the display unit and formatted with two
     * decimals.
     */
    private void initializeTabStopList()
    {
        // fill the list from the tab stop array
        for (int i = 0; i < tabStopArray.size(); i++)
        {
            TabStop tabStop = tabStopArray.get(i);
            double tabStopPos = getTabStopPositionInMeasuringUnit(tabStop);

            String tabStopString = formatTabStopString(tabStopPos);
            tabStopList.add(tabStopString, i);
        }
    }

    /**
     * Preference value 0 selects the centimetre label, 1 the inch label and 2 the point label; any
     * other value trips the assertion, or leaves the label empty when assertions are off.
     */
    private void initiaizelMeasuringUnitString()
    {
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int measurementUnit = prefStore.getInt("measurement unit"); //$NON-NLS-1$

        switch (measurementUnit)
        {
        case 0:
        {
            measureUnitString = UIBaseResources.editor_text_dialog_settab_cm;
            break;
        }

        case 1:
        {
            measureUnitString = UIBaseResources.editor_text_dialog_settab_inch;
            break;
        }

        case 2:
        {
            measureUnitString = UIBaseResources.editor_text_dialog_settab_point;
            break;
        }
        default:
        {
            assert (false);
            measureUnitString = StringUtil.EMPTY_STRING;
            break;
        }
        }
    }

    /**
     * Converts a stored position to the display unit. Centimetres and inches go through twips,
     * points are returned unchanged, and an unknown preference value is also returned unchanged.
     * The preference is read on each call.
     */
    private double getTabStopPositionInMeasuringUnit(TabStop tabStop)
    {
        double tabStopPosInPoint = TextElementHelper.getRealValue(tabStop.getPosition());
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int measurementUnit = prefStore.getInt("measurement unit"); //$NON-NLS-1$
        switch (measurementUnit)
        {
        case 0:
            return Unit.toCm(Unit.pointsToTwips(tabStopPosInPoint));
        case 1:
            return Unit.toInches(Unit.pointsToTwips(tabStopPosInPoint));
        case 2:
            return tabStopPosInPoint;
        default:
            assert (false);
            return tabStopPosInPoint;
        }
    }

    /**
     * Inverse of getTabStopPositionInMeasuringUnit, using the same preference codes: centimetres
     * and inches go through twips to points, and points pass through unchanged.
     */
    private double convertTabStopPositionToPoints(double measuringUnit)
    {
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int measurementUnit = prefStore.getInt("measurement unit"); //$NON-NLS-1$
        switch (measurementUnit)
        {
        case 0:
            return Unit.toPoints(Unit.cmToTwips(measuringUnit));
        case 1:
            return Unit.toPoints(Unit.inchesToTwips(measuringUnit));
        case 2:
            return measuringUnit;
        default:
            assert (false);
            return measuringUnit;
        }
    }

    /**
     * The whole text is selected so that typing replaces the shown position. An empty selection
     * clears the field, which also disables Set through the modify listener.
     */
    protected void tabStopListSelectionChanged()
    {
        int index = tabStopList.getSelectionIndex();
        if (index >= 0)
        {
            String text = tabStopList.getItem(index);
            tabStopText.setText(text);
            tabStopText.setSelection(0, text.length());

            // The list index is used directly on tabStopArray, which is valid only because the two
            // stay parallel.
            setAlignment(index);
        }
        else
        {
            tabStopText.setText(StringUtil.EMPTY_STRING);
        }
        tabStopText.setFocus();
    }

    /**
     * Radio buttons set from code do not clear their siblings in SWT, so each case sets all four
     * explicitly. Left, and any unrecognised alignment, fall to the default case.
     */
    private void setAlignment(int index)
    {
        TabStop tabStop = tabStopArray.get(index);
        switch (tabStop.getAlignment())
        {
        case TabStop.ALIGN_RIGHT:
        {
            rightAlignment.setSelection(true);
            centerAlignment.setSelection(false);
            decimalAlignment.setSelection(false);
            leftAlignment.setSelection(false);
            break;
        }
        case TabStop.ALIGN_CENTER:
        {
            rightAlignment.setSelection(false);
            centerAlignment.setSelection(true);
            decimalAlignment.setSelection(false);
            leftAlignment.setSelection(false);
            break;
        }
        case TabStop.ALIGN_DECIMAL:
        {
            rightAlignment.setSelection(false);
            centerAlignment.setSelection(false);
            decimalAlignment.setSelection(true);
            leftAlignment.setSelection(false);
            break;
        }
        default:
        {
            rightAlignment.setSelection(false);
            centerAlignment.setSelection(false);
            decimalAlignment.setSelection(false);
            leftAlignment.setSelection(true);
            break;
        }
        }
    }

    /**
     * Reads the radio group in a fixed order and falls back to left alignment if none is selected.
     */
    protected int getAlignment()
    {
        if (leftAlignment.getSelection())
        {
            return TabStop.ALIGN_LEFT;
        }
        else if (rightAlignment.getSelection())
        {
            return TabStop.ALIGN_RIGHT;
        }
        else if (centerAlignment.getSelection())
        {
            return TabStop.ALIGN_CENTER;
        }
        else if (decimalAlignment.getSelection())
        {
            return TabStop.ALIGN_DECIMAL;
        }

        assert(false);
        return TabStop.ALIGN_LEFT;
    }

    /**
     * Delete needs both a non-empty list and a selection, while Delete All needs only a non-empty
     * list. The Set button is left to the text field's modify listener.
     */
    protected void updateControls()
    {
        int tabStopCount = tabStopList.getItemCount();
        int selectedTopStopIndex = tabStopList.getSelectionIndex();

        boolean nonEmptyTabStopList = tabStopCount > 0;
        deleteTabStop.setEnabled(nonEmptyTabStopList && selectedTopStopIndex != -1);
        deleteAllTabStop.setEnabled(nonEmptyTabStopList);
    }

    /**
     * A null validator counts as valid. The result matches what setErrorMessage displays: a null
     * or blank message means valid and a hidden label.
     */
    protected boolean validateTabStop()
    {
        String errorMessage = null;
        if (validator != null)
        {
            errorMessage = validator.isValid(tabStopText.getText());
        }

        setErrorMessage(errorMessage);
        // Return true if the error message is null or empty
        return errorMessage == null || errorMessage.trim().length() == 0;
    }

    public void setErrorMessage(String errorMessage)
    {
        String msg = errorMessage == null ? StringUtil.EMPTY_STRING : errorMessage;
        if (msg.trim().length() > 0)
        {
            errorMessageText.setText(msg);
            errorMessageText.setVisible(true);
        }
        else
        {
            errorMessageText.setVisible(false);
        }
        // Forces the parent to repaint now, so the label change appears while the user is still
        // typing.
        errorMessageText.getParent().update();
    }

    protected String formatTabStopString(double tapStopValue)
    {
        // Uses the default-locale NumberFormat, so the decimal and grouping separators follow the
        // locale, for example 1234.5 becomes "1,234.50" in an English locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(NUM_OF_DECIMAL_POINT);
        numberFormat.setMaximumFractionDigits(NUM_OF_DECIMAL_POINT);
        return numberFormat.format(tapStopValue);
    }

    /**
     * The returned stops are in the array's current order; Set keeps newly added stops in
     * ascending order of display value.
     */
    public TabSet getTabSet()
    {
        TabStop[] tabs = new TabStop[tabStopArray.size()];
        tabStopArray.toArray(tabs);
        return new TabSet(tabs);
    }

}
