/*
 * Builds a range editor from two SingleValuePanel selectors, one per bound, and turns their state
 * into one range ParameterValue. Each bound also has an include check box and a no-bound toggle.
 * Each selector reports its validity to this panel, which stores it per bound and passes the
 * combined validity on to its own MultiValuePanelBase observers; a selector's value event becomes
 * a notifyReady here. The toggles drive applyFirstState and applySecondState. Because setSelected
 * on a toggle fires its item listener, those calls can re-enter onFirstToggled and
 * onSecondToggled, which keep at least one bound active. setValue and setDefault give each bound
 * its own copy of one value.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class ListValuePanel extends MultiValuePanelBase
implements ParameterField3
{
	private ViewerApplet viewerContext;
	private SingleValuePanel firstSelector;
        private SingleValuePanel secondSelector;
        /**
         * Include check boxes for each bound; they carry the range's inclusive flags and have no
         * listeners, so changing them sends no validity update.
         */
        private JCheckBox firstEnabledBox;
        private JCheckBox secondEnabledBox;
        /**
         * A selected toggle means its bound is absent; the item listeners run onFirstToggled and
         * onSecondToggled.
         */
        private JCheckBox firstToggleBox;
        private JCheckBox secondToggleBox;
        /**
         * The last validity each selector reported through onStateChanged, false until a selector
         * reports true; hasValidValue reads these for active bounds, not the include boxes.
         */
        boolean firstInclusive;
        boolean secondInclusive;

        private static final int SPACING = 5;


        public ListValuePanel( ViewerApplet vc, int contentType, boolean allowEmpty, boolean hasControl, boolean useList, ParameterValue defCurrent, String mask )
        {
                viewerContext = vc;

                GridBagLayout layout = new GridBagLayout();
                this.setLayout( layout );

                // GridBagLayout.setConstraints stores a copy, so one constraints object is reused
                // and edited between components; myInsets keeps the default insets to restore
                // after each padded component.
                GridBagConstraints constraints = new GridBagConstraints();
                Insets myInsets = constraints.insets;
                constraints.fill = GridBagConstraints.BOTH;

                // Row 0 holds the start label across all three columns.
                constraints.gridwidth = 3;
                constraints.gridheight = 1;
                constraints.weightx = 0;
                constraints.weighty = 0;
                JLabel stateLabel = new JLabel( viewerContext.rangeStart );
                this.add( stateLabel );
                constraints.gridx = 0;
                constraints.gridy = 0;
                layout.setConstraints( stateLabel, constraints );

                // The end label sits in column 1 of row 1, between the two selectors, with SPACING
                // on its left and right.
                constraints.gridwidth = 1;
                constraints.gridheight = 1;
                constraints.weightx = 0;
                constraints.weighty = 0;
                JLabel stateEndLabel = new JLabel( viewerContext.rangeEnd );
                this.add( stateEndLabel );
                constraints.gridx = 1;
                constraints.gridy = 1;
                constraints.insets = new Insets( 0, SPACING, 0, SPACING );
                layout.setConstraints( stateEndLabel, constraints );

                // Both selectors span rows 1 and 2 and take all spare width; column 0 holds the
                // start bound and column 2 the end bound.
                constraints.insets = myInsets;
                constraints.gridwidth = 1;
                constraints.gridheight = 2;
                constraints.weightx = 1.0;
                constraints.weighty = 0;
                // Each selector is built with threeDCombos and maskInput false and shares the
                // type, empty rule, control and list choices and the same starting value.
                this.firstSelector = new SingleValuePanel( viewerContext, false, contentType, allowEmpty, hasControl, useList,
                                                           false, defCurrent, mask );
                this.add( firstSelector );
                constraints.gridx = 0;
                constraints.gridy = 1;
                layout.setConstraints( firstSelector, constraints );
                this.secondSelector = new SingleValuePanel( viewerContext, false, contentType, allowEmpty, hasControl, useList,
                                                            false, defCurrent, mask );
                this.add( secondSelector );
                constraints.gridx = 2;
                constraints.gridy = 1;
                layout.setConstraints( secondSelector, constraints );

                constraints.gridwidth = 1;
                constraints.gridheight = 1;
                constraints.weightx = 0;
                constraints.weighty = 0;
                // Row 3 holds the include boxes under each selector with SPACING above; row 4
                // holds the no-bound toggles.
                firstEnabledBox = new JCheckBox( viewerContext.includeValue );
                this.add( firstEnabledBox );
                constraints.gridx = 0;
                constraints.gridy = 3;
                constraints.insets = new Insets( SPACING, 0, 0, 0 );
                layout.setConstraints( firstEnabledBox, constraints );

                constraints.insets = myInsets;
                secondEnabledBox = new JCheckBox( viewerContext.includeValue );
                this.add( secondEnabledBox );
                constraints.gridx = 2;
                constraints.gridy = 3;
                constraints.insets = new Insets( SPACING, 0, 0, 0 );
                layout.setConstraints( secondEnabledBox, constraints );

                constraints.insets = myInsets;
                firstToggleBox = new JCheckBox( viewerContext.noLowerBound );
                this.add( firstToggleBox );
                constraints.gridx = 0;
                constraints.gridy = 4;
                layout.setConstraints( firstToggleBox, constraints );
                secondToggleBox = new JCheckBox( viewerContext.noUpperBound );
                this.add( secondToggleBox );
                constraints.gridx = 2;
                constraints.gridy = 4;
                layout.setConstraints( secondToggleBox, constraints );

                // A selector's value event becomes this panel's notifyReady, which fires only if
                // the whole range is valid; its validity event is stored for that bound and the
                // whole range is then rechecked.
                firstSelector.init( new ParameterChangeListener()
                                    {
                                        public void onValueChanged( ParameterField3 field )
                                        {
                                                notifyReady();
                                        }
                                        public void onStateChanged( ParameterField3 field, boolean isValid )
                                        {
                                                firstInclusive = isValid;
                                                fireValidityChanged();
                                        }
                                    } );
                secondSelector.init( new ParameterChangeListener()
                                    {
                                        public void onValueChanged( ParameterField3 field )
                                        {
                                                notifyReady();
                                        }
                                        public void onStateChanged( ParameterField3 field, boolean isValid )
                                        {
                                                secondInclusive = isValid;
                                                fireValidityChanged();
                                        }
                                    } );

                // Checkbox starting settings
                firstEnabledBox.setSelected( true );
                secondEnabledBox.setSelected( true );

                // Both bounds start active with their include boxes checked and their toggles
                // clear.
                addToggleListeners();
        }

        /**
         * Each toggle event, whether from a click or from a setSelected call that changes the
         * state, runs the matching handler.
         */
        private void addToggleListeners()
        {
                firstToggleBox.addItemListener( new ItemListener()
                                                {
                                                        public void itemStateChanged( ItemEvent e )
                                                        {
                                                                onFirstToggled();
                                                        }
                                                } );

                secondToggleBox.addItemListener( new ItemListener()
                                                 {
                                                         public void itemStateChanged( ItemEvent e )
                                                         {
                                                                 onSecondToggled();
                                                         }
                                                 } );
        }

        /**
         * Reads both toggles after the change and applies the start bound's new state; if both
         * bounds are now off, applySecondState(true) clears the end toggle, whose listener runs
         * onSecondToggled once more with the end active. Example: with the end toggle already
         * checked, checking the start toggle leaves the start off and turns the end bound back on.
         */
        void onFirstToggled()
        {
                boolean firstEnabled = !firstToggleBox.isSelected();
                boolean secondEnabled = !secondToggleBox.isSelected();

                applyFirstState( firstEnabled );

                // At least one bound stays active
                if ( !firstEnabled && !secondEnabled )
                        applySecondState( true );

                fireValidityChanged();
        }

        /**
         * Mirror of onFirstToggled: applies the end bound's state and turns the start bound back
         * on if both would be off.
         */
        void onSecondToggled()
        {
                boolean secondEnabled = !secondToggleBox.isSelected();
                boolean firstEnabled = !firstToggleBox.isSelected();

                applySecondState( secondEnabled );

                // At least one bound stays active
                if ( !secondEnabled && !firstEnabled )
                        applyFirstState( true );

                fireValidityChanged();
        }

        /**
         * Turning the bound off unchecks its include box. Turning it on checks the box only when
         * the box was disabled, so an enabled box keeps the user's choice. The selection must be
         * set before setEnabled(enable) below, because the check reads the old enabled state.
         */
        private void applyFirstState( boolean enable )
        {
                firstSelector.setEnabled( enable );
                if ( enable )
                {
                        if ( !firstEnabledBox.isEnabled() )
                                firstEnabledBox.setSelected( true );
                }
                else
                        firstEnabledBox.setSelected( false );

                firstEnabledBox.setEnabled( enable );
                // When the toggle's state changes, its listener fires, so this line can re-enter
                // onFirstToggled.
                firstToggleBox.setSelected( !enable );
        }

        /**
         * Same steps as applyFirstState, for the end bound.
         */
        private void applySecondState( boolean enable )
        {
                secondSelector.setEnabled( enable );
                if ( enable )
                {
                        if ( !secondEnabledBox.isEnabled() )
                                secondEnabledBox.setSelected( true );
                }
                else
                        secondEnabledBox.setSelected( false );

                secondEnabledBox.setEnabled( enable );
                secondToggleBox.setSelected( !enable );
        }

        /**
         * Enabling turns the panel on first and then restores the children from the toggle states;
         * disabling turns every child off before the panel.
         */
        public void setEnabled( boolean value )
        {
                if ( value )
                {
                        super.setEnabled( true );
                        enableControls();
                }
                else
                {
                        disableAll();
                        super.setEnabled( false );
                }
        }

        /**
         * Turns every child off without changing any selection, so enableControls can later
         * rebuild the enabled states from the toggles.
         */
        public void disableAll()
        {
                firstSelector.setEnabled( false );
                secondSelector.setEnabled( false );
                firstEnabledBox.setEnabled( false );
                secondEnabledBox.setEnabled( false );
                firstToggleBox.setEnabled( false );
                secondToggleBox.setEnabled( false );
        }

        /**
         * Unlike applyFirstState, this changes no check box selection and does not apply the
         * at-least-one-bound rule.
         */
        private void enableControls()
        {
                firstToggleBox.setEnabled( true );
                secondToggleBox.setEnabled( true );

                boolean firstActive = !firstToggleBox.isSelected();
                // enable firstSelector & firstEnableBox if the first toggle isn't selected
                firstSelector.setEnabled( firstActive );
                firstEnabledBox.setEnabled( firstActive );

                boolean secondActive = !secondToggleBox.isSelected();
                // enable secondSelector & secondEnableBox if the second toggle isn't selected
                secondSelector.setEnabled( secondActive );
                secondEnabledBox.setEnabled( secondActive );
        }

	public int getMode()
	{
		return 1;
	}

	/**
	 * mode is not read. The locals named like the fields shadow them, so the inclusive flags come
	 * from the include boxes, not from selector validity. A bound whose toggle is checked yields a
	 * null value and false; an active one asks its selector for getValue(0). Example: start 5
	 * included and end toggle checked give the range (5, true, null, false).
	 */
	public ParameterValue getValue( int mode )
	{
                ParameterValue firstValue = null;
                boolean firstInclusive = false;
                boolean firstEnabled = !firstToggleBox.isSelected();
                if ( firstEnabled )
                {
                        firstValue = firstSelector.getValue( 0 );
                        firstInclusive = firstEnabledBox.isSelected();
                }

                ParameterValue secondValue = null;
                boolean secondInclusive = false;
                boolean secondEnabled = !secondToggleBox.isSelected();
                if ( secondEnabled )
                {
                        secondValue = secondSelector.getValue( 0 );
                        secondInclusive = secondEnabledBox.isSelected();
                }

                ParameterValue range = new ParameterValue( firstValue, firstInclusive,
                                                           secondValue, secondInclusive );

                return( range );
	}

	/**
	 * The start selector gets value.copy() and the end selector value.toDisplayCopy(). Each
	 * include box is set after its apply call, so it follows the value's inclusive flag. A bound
	 * whose hasStartValue or hasValue is false is dropped. A disabled panel keeps its children
	 * disabled.
	 */
	public void setValue( ParameterValue value )
	{
                firstSelector.setValue( value.copy() );
                applyFirstState( value.hasStartValue() );
                firstEnabledBox.setSelected( value.hasStartValue() && value.isStartInclusive() );

                secondSelector.setValue( value.toDisplayCopy() );
                // When both hasStartValue and hasValue are false, the end toggle's listener here
                // calls applyFirstState(true), so the start bound ends up active with its include
                // box checked.
                applySecondState( value.hasValue() );
                secondEnabledBox.setSelected( value.hasValue() && value.isEndInclusive() );

                // The apply calls above can call setEnabled(true) on children, so disableAll has
                // to run after them.
                if ( !isEnabled() )
                        disableAll();
	}

	/**
	 * A bound whose toggle is checked counts as valid; an active bound needs its selector's last
	 * reported validity to be true. Example: start toggle checked and end selector valid give
	 * true; both bounds active with only the start valid give false.
	 */
	public boolean hasValidValue()
	{
                boolean firstEnabled = !firstToggleBox.isSelected();
                boolean secondEnabled = !secondToggleBox.isSelected();
                return( ( !firstEnabled || firstInclusive ) &&
                        ( !secondEnabled || secondInclusive ) );
        }

        /**
         * Unlike setValue, this adds the default to each selector's option list rather than
         * setting its current value; the end selector gets the display copy.
         */
        public void setDefault( ParameterValue defData )
        {
                firstSelector.setDefault( defData.copy() );
                secondSelector.setDefault( defData.toDisplayCopy() );
	}

        /**
         * Focus goes to the start selector even when its bound is switched off.
         */
        public void focus()
        {
                firstSelector.focus();
        }
}
