/*
 * Edits one value that is a point, a range or null, using two ValueListPanel children for the
 * lower and upper bound, each with an include-value box and a no-limit box. Each child reports its
 * readiness to a ParameterListener registered through its setValues method. The handler stores the
 * readiness in lowerSelected or upperSelected and, on an optional panel, whether the chosen value
 * is null. It then calls refreshState to adjust the inclusive boxes, and notifyChanged to pass
 * this panel's own readiness on. The no-limit handlers do not leave both sides unbounded, and
 * getFieldValue builds the result from the two sides.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

//--------------------------------------------------------------------------
//  Module:
//    SingleValuePanel.java
//
//  Description:
//    An object that allows editing of a "single" value parameter. The
//    value can be a single value in the list of values, a range
//    (between two points in the list or between a single value and
//    no limit at either a lower or upper bound) or it can be "no
//    value".
//--------------------------------------------------------------------------
class SingleValuePanel
    extends AbstractValuePanel
    implements PromptPanel
{

    //----------------------------------------------------------------------
    // Instance variables
    //----------------------------------------------------------------------
    private ValueListPanel lowerSelector;
    private ValueListPanel upperSelector;

    /**
     * The inclusive box of a side with no limit is unticked and disabled by applyLowerState or
     * applyUpperState, so it cannot add an inclusive flag to a missing bound.
     */
    private JCheckBox lowerInclusive;
    private JCheckBox upperInclusive;
    private JCheckBox lowerNoLimit;
    private JCheckBox upperNoLimit;

    /**
     * Readiness of each side as last reported by its selector, forced to false when the chosen
     * value is null; the IsNull flags only change when a side reports ready on an optional panel,
     * so they keep their old value after a not-ready report.
     */
    private boolean lowerSelected;
    private boolean upperSelected;
    private boolean lowerIsNull;
    private boolean upperIsNull;

    //----------------------------------------------------------------------
    // Class variables
    //----------------------------------------------------------------------
    private static final int ENTER_KEY = 10;

    //----------------------------------------------------------------------
    // SingleValuePanel()
    //----------------------------------------------------------------------
    public SingleValuePanel (ViewerStrings viewer,
                             int               kind,
                             boolean           nullable,
                             boolean           allowMemoOrDateTime,
                             boolean           allowBlank,
                             FieldFormatter   value,
                             String            pattern,
                             boolean           isOptional)
    {
        // The base class stores viewer, kind and optional; both selectors below are built from the
        // stored optional flag.
        super(viewer, kind, isOptional);

        // Layout controls
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Left column, top to bottom: the From label, the lower selector, its include-value box
        // and its no-lower-bound box, with an ENTER_KEY-sized vertical strut after the label.
        Box lowerVBox = Box.createVerticalBox();
        add(lowerVBox);

        Box lowerHBox = Box.createHorizontalBox();
        lowerVBox.add(lowerHBox);
        JLabel fromPrompt = new JLabel(viewer.from);
        lowerHBox.add(fromPrompt);
        lowerHBox.add(Box.createHorizontalGlue());

        lowerVBox.add(Box.createVerticalStrut(ENTER_KEY));
        // Both selectors use single selection and no blank entry, and get the same initial value
        // and pattern; with single selection, getFieldValue(0) on a side is its one chosen value
        // or its parsed editor text.
        lowerSelector = new ValueListPanel(viewer,
                                           kind,
                                           nullable,
                                           false,
                                           allowMemoOrDateTime,
                                           false,
                                           value,
                                           pattern,
                                           optional);
        lowerVBox.add(lowerSelector);
        Box lowerHBox1 = Box.createHorizontalBox();
        lowerVBox.add(lowerHBox1);
        lowerInclusive = new JCheckBox(viewer.includeValue);
        lowerHBox1.add(lowerInclusive);
        lowerHBox1.add(Box.createHorizontalGlue());

        Box lowerHBox2 = Box.createHorizontalBox();
        lowerVBox.add(lowerHBox2);
        lowerNoLimit = new JCheckBox(viewer.noLowerBound);
        lowerHBox2.add(lowerNoLimit);
        lowerHBox2.add(Box.createHorizontalGlue());

        // Horizontal gap of ENTER_KEY between the two columns.
        add(Box.createHorizontalStrut(ENTER_KEY));

        // The right column mirrors the left one for the upper bound.
        Box upperVBox = Box.createVerticalBox();
        add(upperVBox);

        Box upperHBox = Box.createHorizontalBox();
        upperVBox.add(upperHBox);
        JLabel toPrompt = new JLabel(viewer.to);
        upperHBox.add(toPrompt);
        upperHBox.add(Box.createHorizontalGlue());

        upperVBox.add(Box.createVerticalStrut(ENTER_KEY));
        upperSelector = new ValueListPanel(viewer,
                                           kind,
                                           nullable,
                                           false,
                                           allowMemoOrDateTime,
                                           false,
                                           value,
                                           pattern,
                                           optional);
        upperVBox.add(upperSelector);

        Box upperHBox1 = Box.createHorizontalBox();
        upperVBox.add(upperHBox1);
        upperInclusive = new JCheckBox(viewer.includeValue);
        upperHBox1.add(upperInclusive);
        upperHBox1.add(Box.createHorizontalGlue());

        Box upperHBox2 = Box.createHorizontalBox();
        upperVBox.add(upperHBox2);
        upperNoLimit = new JCheckBox(viewer.noUpperBound);
        upperHBox2.add(upperNoLimit);
        upperHBox2.add(Box.createHorizontalGlue());

        // getInputComponent gives the editor's component, or the list when there is no editor; it
        // returns null for a radio-button selector.
        fromPrompt.setLabelFor(lowerSelector.getInputComponent());
        toPrompt.setLabelFor(upperSelector.getInputComponent());

        // Both bounds start inclusive; refreshState later forces both ticks on when the two bounds
        // are locked together.
        lowerInclusive.setSelected(true);
        upperInclusive.setSelected(true);

        // Listeners are attached once every selector and checkbox exists, because the handlers
        // read all of them.
        addListeners();
    }


    //----------------------------------------------------------------------
    // addListeners()
    //----------------------------------------------------------------------
    private void addListeners() {
        // Registers the lower-side listener. Example on an optional panel: the user picks the null
        // entry in both lists, so both Selected flags end false and both IsNull flags end true;
        // isReady is then true and getFieldValue returns a null value of this kind.
        lowerSelector.setValues(new ParameterListener() {
            public void readinessChanged(PromptPanel source, boolean ready) {
                lowerSelected = ready;

                // Handle ready for null
                if (lowerSelected && optional) {
                    // A ready single-select child's getFieldValue(0) is its selected value, or the
                    // value parsed from its editor text.
                    lowerIsNull = lowerSelector.getFieldValue(0).isNull();
                    if (lowerIsNull) {
                        lowerSelected = false;
                    }
                }

                // refreshState runs before notifyChanged so the inclusive boxes already match the
                // new state when listeners query this panel.
                refreshState();
                notifyChanged();
            }

            // Activation from a child is passed on, but notifyActivated does nothing unless this
            // whole panel is ready.
            public void activationRequested(PromptPanel source) {
                notifyActivated();
            }
        });

        // Same handling as the lower side, for the upper selector and its flags.
        upperSelector.setValues(new ParameterListener() {
            public void readinessChanged(PromptPanel source, boolean ready) {
                upperSelected = ready;

                // Handle null
                if (upperSelected && optional) {
                    upperIsNull = upperSelector.getFieldValue(0).isNull();
                    if (upperIsNull) {
                        upperSelected = false;
                    }
                }

                refreshState();
                notifyChanged();
            }

            public void activationRequested(PromptPanel source) {
                notifyActivated();
            }
        });

        // The item listeners fire on user clicks and also when applyLowerState or applyUpperState
        // changes a no-limit box through setSelected.
        lowerNoLimit.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                lowerNoLimitToggled();
            }
        });


        upperNoLimit.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                upperNoLimitToggled();
            }
        });
    }


    //----------------------------------------------------------------------
    // refreshState()
    //----------------------------------------------------------------------
    private void refreshState() {
        // Locks both inclusive boxes ticked when the two sides are both null, or when both sides
        // are bounded and selected with equal value text. Example: lower "5" and upper "5" give
        // lockInc true, so both boxes are ticked and disabled; lower "5" with upper "7" leaves
        // them editable.
        boolean lockInc = false;
        boolean lowerLimit = !lowerNoLimit.isSelected();
        boolean upperLimit = !upperNoLimit.isSelected();

        //
        // Are values the same
        //
        lockInc = lowerIsNull && upperIsNull;                // Null right now
        // The value texts are compared with equals, so the match is case-sensitive.
        lockInc |=                                           // Single, identical value
            (lowerSelected && upperSelected
             && lowerLimit && upperLimit
             && lowerSelector.getFieldValue(0).getValueText()
             .equals(upperSelector.getFieldValue(0).getValueText()));

        // Ticks are set before enablement is changed; an inclusive box also stays disabled while
        // its side has no limit.
        if (lockInc) {
            lowerInclusive.setSelected(true);
            upperInclusive.setSelected(true);
        }

        //
        // Adjust enablement
        //
        lowerInclusive.setEnabled(!lockInc && lowerLimit);
        upperInclusive.setEnabled(!lockInc && upperLimit);
    }


    //----------------------------------------------------------------------
    // lowerNoLimitToggled()
    //----------------------------------------------------------------------
    private void lowerNoLimitToggled() {
        // Both boxes are read after the click has already changed the lower one.
        boolean lowerLimit = !lowerNoLimit.isSelected();
        boolean upperLimit = !upperNoLimit.isSelected();

        //
        // Set the state
        //
        applyLowerState(lowerLimit);

        //
        // Is the opposite also None
        //
        if (!lowerLimit && !upperLimit) {
            // Example: upper already has no limit and the user ticks no lower bound; the upper
            // side is then re-enabled and its no-limit box unticked, so the panel keeps at least
            // one bound.
            applyUpperState(true);
        }

        refreshState();
        notifyChanged();
    }


    //----------------------------------------------------------------------
    // upperNoLimitToggled()
    //----------------------------------------------------------------------
    private void upperNoLimitToggled() {
        boolean upperLimit = !upperNoLimit.isSelected();
        boolean lowerLimit = !lowerNoLimit.isSelected();

        //
        // Set the state
        //
        applyUpperState(upperLimit);

        //
        // Is the opposite also None
        //
        if (!upperLimit && !lowerLimit) {
            applyLowerState(true);
        }

        refreshState();
        notifyChanged();
    }


    //----------------------------------------------------------------------
    // applyLowerState()
    //----------------------------------------------------------------------
    private void applyLowerState(boolean enabled) {
        //
        // Set the state
        //
        lowerSelector.setEnabled(enabled);
        // Restoring a bound re-ticks an inclusive box that was disabled, so the bound comes back
        // inclusive; removing a bound unticks it.
        if (enabled) {
            if (!lowerInclusive.isEnabled()) {
                lowerInclusive.setSelected(true);
            }
        } else {
            lowerInclusive.setSelected(false);
        }

        lowerInclusive.setEnabled(enabled);
        // When this changes the no-limit box, its item listener runs lowerNoLimitToggled, which
        // calls this method again with the same value and changes nothing more.
        lowerNoLimit.setSelected(!enabled);
    }


    //----------------------------------------------------------------------
    // applyUpperState()
    //----------------------------------------------------------------------
    private void applyUpperState(boolean enabled) {
        //
        // Set the state
        //
        upperSelector.setEnabled(enabled);
        if (enabled) {
            if (!upperInclusive.isEnabled()) {
                upperInclusive.setSelected(true);
            }
        } else {
            upperInclusive.setSelected(false);
        }

        upperInclusive.setEnabled(enabled);
        upperNoLimit.setSelected(!enabled);
    }


    //----------------------------------------------------------------------
    // Mutators
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // setEnabled()
    //----------------------------------------------------------------------
    public void setEnabled(boolean enable) {
        // Enabling turns this panel on before its children and then restores each side's own
        // state; disabling turns the children off before this panel.
        if (enable) {
            super.setEnabled(true);
            enableControls();
        } else {
            disableControls();
            super.setEnabled(false);
        }
    }


    //----------------------------------------------------------------------
    // disableControls()
    //----------------------------------------------------------------------
    public void disableControls() {
        // Disables every child control, whatever the no-limit boxes say.
        lowerSelector.setEnabled(false);
        upperSelector.setEnabled(false);
        lowerInclusive.setEnabled(false);
        upperInclusive.setEnabled(false);
        lowerNoLimit.setEnabled(false);
        upperNoLimit.setEnabled(false);
    }


    //----------------------------------------------------------------------
    // enableControls()
    //----------------------------------------------------------------------
    private void enableControls() {
        // Each side's selector and inclusive box are enabled only while that side has a limit; the
        // no-limit boxes are enabled first because they decide this.
        boolean lowerLimit, upperLimit;

        // Enable things specific to this page
        lowerNoLimit.setEnabled(true);
        upperNoLimit.setEnabled(true);

        lowerLimit = !lowerNoLimit.isSelected();
        lowerSelector.setEnabled(lowerLimit);
        lowerInclusive.setEnabled(lowerLimit);

        upperLimit = !upperNoLimit.isSelected();
        upperSelector.setEnabled(upperLimit);
        upperInclusive.setEnabled(upperLimit);
    }


    //----------------------------------------------------------------------
    // hasLowerValue()
    //----------------------------------------------------------------------
    public boolean hasLowerValue() {
        // A lower value needs both a lower limit and a ready, non-null lower selection.
        boolean lowerLimit = !lowerNoLimit.isSelected();

        //
        // There is a lower value only if there is a lower limit and
        // that lower limit has a value
        //
        return lowerLimit && lowerSelected;
    }


    //----------------------------------------------------------------------
    // getLowerValue()
    //----------------------------------------------------------------------
    public FieldFormatter getLowerValue() {
        //
        // If there is currently a lower limit and there was one set earlier
        //
        if (hasLowerValue()) {
            // Returns the lower selector's single value, or null when hasLowerValue is false.
            return lowerSelector.getFieldValue(0);
        } else {
            return null;
        }
    }


    //----------------------------------------------------------------------
    // hasUpperValue()
    //----------------------------------------------------------------------
    public boolean hasUpperValue() {
        boolean upperLimit = !upperNoLimit.isSelected();

        //
        // There is an upper value only if there is an upper limit and
        // that upper limit has a value
        //
        return upperLimit && upperSelected;
    }


    //----------------------------------------------------------------------
    // getUpperValue()
    //----------------------------------------------------------------------
    public FieldFormatter getUpperValue() {
        // Returns the upper selector's single value, or null when hasUpperValue is false.
        if (hasUpperValue()) {
            return upperSelector.getFieldValue(0);
        } else {
            return null;
        }
    }


    //----------------------------------------------------------------------
    // getCount()
    //----------------------------------------------------------------------
    public int getCount()
    {
        // The panel holds exactly one range or point value.
        return 1;
    }


    //----------------------------------------------------------------------
    // getFieldValue()
    //----------------------------------------------------------------------
    public FieldFormatter getFieldValue(int index) {
        // The index is ignored. When both sides chose null the result is a null value; otherwise
        // each bounded side gives its selector value and inclusive tick, and an unbounded side
        // gives null and false.
        FieldFormatter lowerValue = null;
        boolean inclusiveLower = false;
        boolean lowerLimit = true;

        //
        // Handle null
        //
        if (lowerIsNull && upperIsNull) {
            // Both sides chose the null entry, which only an optional panel records.
            return FieldFormatter.createNull(viewer.coreStrings, kind);
        }

        lowerLimit = !lowerNoLimit.isSelected();
        if (lowerLimit) {
            lowerValue = lowerSelector.getFieldValue(0);
            inclusiveLower = lowerInclusive.isSelected();
        }

        FieldFormatter upperValue = null;
        boolean inclusiveUpper = false;
        boolean upperLimit = true;
        upperLimit = !upperNoLimit.isSelected();
        if (upperLimit) {
            upperValue = upperSelector.getFieldValue(0);
            inclusiveUpper = upperInclusive.isSelected();
        }

        // Example: lower "1" ticked inclusive and upper with no limit give a range from 1,
        // inclusive, with no end; equal bounds locked by refreshState give a single inclusive
        // point.
        return new FieldFormatter(
                                lowerValue, inclusiveLower, upperValue, inclusiveUpper);
    }


    //----------------------------------------------------------------------
    // setFieldValue()
    //----------------------------------------------------------------------
    public void setFieldValue(FieldFormatter value) {
        // Values are set before applyLowerState and applyUpperState, and a bounded side's
        // inclusive flag after them, because those calls may re-tick or untick the inclusive box.
        // Those calls also set the no-limit boxes, which fire the toggle handlers when their
        // state changes.
        lowerSelector.setFieldValue(value.getRangeStart());
        // hasRangeStart false disables the lower side and ticks its no-limit box. The child's
        // setFieldValue only replaces its selection and sends no readiness report, so
        // lowerSelected is left as it was.
        applyLowerState(value.hasRangeStart());
        if (value.hasRangeStart()) {
            lowerInclusive.setSelected(value.isStartInclusive());
        }

        upperSelector.setFieldValue(value.getRangeEnd());
        applyUpperState(value.hasRangeEnd());
        if (value.hasRangeEnd()) {
            upperInclusive.setSelected(value.isEndInclusive());
        }
    }


    //----------------------------------------------------------------------
    // isReady()
    //----------------------------------------------------------------------
    public boolean isReady()
    {
        boolean lowerLimit = !lowerNoLimit.isSelected();
        boolean upperLimit = !upperNoLimit.isSelected();

        return (lowerIsNull && upperIsNull)
        || ((!lowerLimit || lowerSelected)
            && (!upperLimit || upperSelected));
    }


    //----------------------------------------------------------------------
    // setFormatted()
    //----------------------------------------------------------------------
    public void setFormatted(FieldFormatter value) {
        // The range start is offered as a choice in the lower list and the range end in the upper
        // list.
        lowerSelector.setFormatted(value.getRangeStart());
        upperSelector.setFormatted(value.getRangeEnd());
    }


    //----------------------------------------------------------------------
    // apply()
    //----------------------------------------------------------------------
    public void apply() {
        // Moves focus to the lower selector's editor, list or first radio button.
        lowerSelector.apply();
    }
}
