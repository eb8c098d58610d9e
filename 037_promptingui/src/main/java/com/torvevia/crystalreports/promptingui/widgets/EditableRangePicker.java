/*
 * Extends a range picker so the start and end sub-pickers each get a context menu to include,
 * exclude or clear their bound, and folds every edit into one range value sent to registered
 * listeners. Sub-picker updates reach FieldValueUpdateListener, which calls setStartValue or
 * setEndValue; these and the include setters end in commitValue. commitValue builds the range,
 * runs the problem manager, and sends null instead of the range when a problem is found. The
 * suppressEvents flag silences commitValue while the superclass initializes from the initial
 * value.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Range picker whose start / end fields offer include / exclude and clearing of the value via a context menu.
 */
public class EditableRangePicker extends RangePicker implements IProblemAwarePicker<RangeValue>
{

    /**
     * Listens for range value change events.
     */
    public interface RangeValueListener
    {
        void valueChanged(RangePicker picker, IPromptValue currentValue);
    }

    /**
     * Created during field initialization, which runs before the constructor body assigns
     * problemManager.
     */
    private final RangeValueChecker valueChecker = new RangeValueChecker(this);

    /**
     * 
     * @see com.torvevia.crystalreports.promptingui.widgets.IProblemAwarePicker#getValueChecker()
     */
    public RangeValueChecker getValueChecker()
    {
        return valueChecker;
    }

    /**
     * Assigned in the constructor as a subclass that falls back to the start and end pickers'
     * problems; commitValue consults it after each change.
     */
    private final PromptProblemManager problemManager;

    /**
     * Field to which the most recently modified picker value belongs.
     */
    private RangeField lastEditedField;

    enum RangeField
    {
        start,
        end
    }

    /**
     * Set only for the duration of initialize(IRange); while true, commitValue returns without
     * checking problems or notifying listeners.
     */
    private boolean suppressEvents = false;

    /**
     * A copy-on-write list lets a listener be added while firePromptValueUpdate is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<RangeValueListener> valueListeners = new CopyOnWriteArrayList<RangeValueListener>();

    /**
     * Include / Exclude action for the start or end value.
     * 
     * @see #startInclude
     * @see #startExclude
     * @see #endInclude
     * @see #endExclude
     */
    private class IncludeExcludeAction extends Action
    {
        private final RangeField field;

        private boolean isInclude;

        private IncludeExcludeAction(RangeField field, boolean isInclude)
        {
            this.field = field;
            this.isInclude = isInclude;
        }

        @Override
        public ImageDescriptor getImageDescriptor()
        {
            return isInclude ? Icons.RANGE_INCLUDE : Icons.RANGE_EXCLUDE;
        }

        @Override
        public String getText()
        {
            return isInclude ? Messages.range_picker_include_value : Messages.range_picker_exclude_value;
        }

        @Override
        public void run()
        {
            // Goes through this class's overridden setters, so toggling include or exclude also
            // commits the range.
            if (field == RangeField.start)
            {
                setIncludeStart(isInclude);
            }
            else
            {
                setIncludeEnd(isInclude);
            }
        }
    }

    /**
     * "No value" action (clears out the specified field) for the start or end value.
     * 
     * @see #noEnd
     * @see #noStart
     */
    private class NoValueAction extends Action
    {
        private final RangeField field;

        private NoValueAction(RangeField field)
        {
            // The label depends only on the field: Messages.no_start for start, Messages.no_end
            // otherwise.
            super(RangeField.start == field ? Messages.no_start : Messages.no_end);
            this.field = field;
        }

        @Override
        public void run()
        {
            if (field == RangeField.start)
            {
                getStartPicker().clearValue();
            }
            else
            {
                getEndPicker().clearValue();
            }
        }
    }

    /**
     * Update listener for the start or end value.
     * 
     * @see #startListener
     * @see #endListener
     */
    private class FieldValueUpdateListener implements IPromptValueUpdateListener
    {
        private final RangeField field;

        private FieldValueUpdateListener(RangeField field)
        {
            this.field = field;
        }

        public void valueModified(IPrompt prompt, List<IPromptValue> value)
        {
            // Recorded before the value is stored, so getLastEditedField already names this field
            // during the commit that follows.
            setLastEditedField(field);

            // Only the first entry is used and it is cast to CRPromptValue; a null or empty list
            // clears this bound by passing null.
            if (null != value && value.size() > 0)
            {
                FormulaValue formulaValue = ((CRPromptValue) value.get(0)).getFormulaValue();

                if (field == RangeField.start)
                {
                    setStartValue(formulaValue);
                }
                else
                {
                    setEndValue(formulaValue);
                }
            }
            else
            {
                if (field == RangeField.start)
                {
                    setStartValue(null);
                }
                else
                {
                    setEndValue(null);
                }
            }
        }

        public void valueCommitted(IPrompt prompt, List<IPromptValue> value, boolean enterPressed)
        {
            // A commit is handled exactly like a modification; enterPressed is ignored.
            valueModified(prompt, value);
        }

    }

    /**
     * Each bound has its own include, exclude and clear actions plus an update listener;
     * initialize() wires the start set to the start picker and the end set to the end picker.
     */
    IAction startInclude = new IncludeExcludeAction(RangeField.start, true);

    IAction startExclude = new IncludeExcludeAction(RangeField.start, false);

    IAction noStart = new NoValueAction(RangeField.start);

    IPromptValueUpdateListener startListener = new FieldValueUpdateListener(RangeField.start);

    IAction endInclude = new IncludeExcludeAction(RangeField.end, true);

    IAction endExclude = new IncludeExcludeAction(RangeField.end, false);

    IAction noEnd = new NoValueAction(RangeField.end);

    IPromptValueUpdateListener endListener = new FieldValueUpdateListener(RangeField.end);

    /**
     * Whether a range value is required.
     */
    private final boolean rangeRequired;

    public EditableRangePicker(IPromptValue.IRange initialValue, SingleDiscretePromptControlFactory icf, boolean rangeRequired)
    {
        super(initialValue, icf);
        // The anonymous subclass adds a fallback to the base check: if the base check finds no
        // problem, the first problem found on a sub-picker becomes this picker's problem.
        problemManager = new PromptProblemManager(this, new RangePickerProblemDecorator())
        {

            @Override
            public void checkForErrors()
            {
                super.checkForErrors();

                // if our own problem manager doesn't detect anything, then try the start/end pickers.
                if (!problemManager.hasProblem())
                {
                    if (getStartPicker().hasProblem())
                    {
                        setProblem(getStartPicker().getProblem());
                    }
                    else if (getEndPicker().hasProblem())
                    {
                        setProblem(getEndPicker().getProblem());
                    }
                }
            }

        };
        this.rangeRequired = rangeRequired;
        // The no-argument overload, which attaches listeners and menus; distinct from
        // initialize(IRange), which loads the initial value.
        initialize();
    }

    private void initialize()
    {
        getStartPicker().addPromptValueUpdateListener(startListener);
        MenuManager mm = new MenuManager();
        mm.add(startInclude);
        mm.add(startExclude);
        mm.add(noStart);
        getStartPicker().setMenuManager(mm);
        // While empty, each sub-picker shows the matching "no start" or "no end" text, the same
        // text as its clear action.
        getStartPicker().setEmptyTextMessage(Messages.no_start);
        // if possible set the start to not allow empty string
        if (getStartPicker() instanceof StringPicker)
        {
            ((StringPicker) getStartPicker()).setEmptyStringAllowed(false);
        }
        getEndPicker().addPromptValueUpdateListener(endListener);
        mm = new MenuManager();
        mm.add(endInclude);
        mm.add(endExclude);
        mm.add(noEnd);
        getEndPicker().setMenuManager(mm);
        getEndPicker().setEmptyTextMessage(Messages.no_end);
        // if possible set the end to not allow empty string
        if (getEndPicker() instanceof StringPicker)
        {
            ((StringPicker) getEndPicker()).setEmptyStringAllowed(false);
        }
    }

    final boolean isRangeRequired()
    {
        return rangeRequired;
    }

    private void setLastEditedField(RangeField field)
    {
        lastEditedField = field;
    }

    RangeField getLastEditedField()
    {
        return lastEditedField;
    }

    public void addValueListener(RangeValueListener l)
    {
        this.valueListeners.add(l);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.promptingui.widgets.IProblemAwarePicker#getPickerValue()
     */
    public RangeValue getPickerValue()
    {
        // Null only when both bounds are empty. A single bound gives an open range; for example,
        // start 5 with no end and include start true yields a range from 5 inclusive with no upper
        // bound.
        if (null == getStartValue() && null == getEndValue())
        {
            return null;
        }
        return RangeValue.fromStartAndEndValues(getStartValue(), getEndValue(), isIncludeStart(), isIncludeEnd());
    }

    IPromptValue getCurrentValue()
    {
        RangeValue range = getPickerValue();
        if (range == null)
        {
            return null;
        }
        // Wraps the range in a CRPromptValue, the form sent to RangeValueListener.
        return CRPromptValue.fromFormulaValue(range);
    }

    private void commitValue()
    {
        if (isSuppressEvents())
        {
            return;
        }
        // The value is captured before the check, but it is replaced by null when the check
        // reports a problem, so listeners never receive a range with a known problem.
        IPromptValue currentValue = getCurrentValue();
        problemManager.checkForErrors();
        if (problemManager.hasProblem())
        {
            currentValue = null;
        }
        // The range image is refreshed before listeners are told, even when null is sent.
        updateRangeImage();
        firePromptValueUpdate(currentValue);
    }

    private void firePromptValueUpdate(IPromptValue value)
    {
        for (RangeValueListener l : valueListeners)
        {
            l.valueChanged(this, value);
        }
    }

    /**
     * @return Returns the startPicker.
     */
    @Override
    PromptPicker getStartPicker()
    {
        // Narrows the superclass result to PromptPicker; the cast fails if the superclass returns
        // another kind of picker.
        return (PromptPicker) super.getStartPicker();
    }

    /**
     * @return Returns the endPicker.
     */
    @Override
    PromptPicker getEndPicker()
    {
        return (PromptPicker) super.getEndPicker();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.promptingui.widgets.IProblemAwarePicker#shouldShowProblemBalloon()
     */
    public boolean shouldShowProblemBalloon()
    {
        // The problem balloon is shown only after both sub-pickers are laid out.
        return getStartPicker().isLaidOut() && getEndPicker().isLaidOut();
    }

    @Override
    protected void clearValues()
    {
        // Both bounds are cleared before a single explicit commit.
        getStartPicker().clearValue();
        getEndPicker().clearValue();
        commitValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.promptingui.widgets.RangePicker#dispose()
     */
    @Override
    public void dispose()
    {
        // The problem manager is disposed before the superclass.
        problemManager.dispose();
        super.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.promptingui.widgets.RangePicker#setIncludeEnd(boolean)
     */
    @Override
    final protected void setIncludeEnd(boolean includeEnd)
    {
        super.setIncludeEnd(includeEnd);
        commitValue();
    }

    @Override
    protected void setStartValue(FormulaValue sv)
    {
        // When the start goes from empty to a value, include is reset to true through the
        // superclass setter, which does not commit. For example, a user excludes the start, clears
        // it, then types a new value: the new start is included again. The single commit comes
        // after the value is stored.
        if (this.getStartValue() == null && sv != null)
        {
            super.setIncludeStart(true);
        }

        super.setStartValue(sv);
        commitValue();
    }

    @Override
    final protected void setEndValue(FormulaValue ev)
    {
        // Same rule as for the start: a newly entered end is included, and only one commit runs.
        if (this.getEndValue() == null && ev != null)
        {
            super.setIncludeEnd(true);
        }

        super.setEndValue(ev);
        commitValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.promptingui.widgets.RangePicker#setIncludeStart(boolean)
     */
    @Override
    final protected void setIncludeStart(boolean b)
    {
        // The superclass stores the flag first, so commitValue builds the range with the new
        // setting.
        super.setIncludeStart(b);
        commitValue();
    }

    /**
     * @param suppressEvents The suppressEvents to set.
     */
    protected void setSuppressEvents(boolean suppressEvents)
    {
        this.suppressEvents = suppressEvents;
    }

    /**
     * @return Returns the suppressEvents.
     */
    protected boolean isSuppressEvents()
    {
        return suppressEvents;
    }

    @Override
    protected void initialize(IPromptValue.IRange initialValue)
    {
        // The flag is cleared in finally, so a failure in super.initialize does not leave commits
        // switched off; values loaded from the initial range do not notify listeners.
        try
        {
            setSuppressEvents(true);
            super.initialize(initialValue);
        }
        finally
        {
            setSuppressEvents(false);
        }
    }

}
