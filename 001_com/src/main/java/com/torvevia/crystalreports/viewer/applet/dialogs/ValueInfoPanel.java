/*
 * Wizard page that asks for the value or values of one report parameter. init picks an input view
 * by whether the parameter takes several values and by its multiplicity. It fills the view from
 * the parameter's presets and current values, and adds a null-value checkbox when empty values are
 * allowed. Changes in the view or the checkbox update the page's ready state, and a completed
 * value moves the wizard on when the page is ready. commit replaces the parameter's current values
 * with the view's values, or with one null value when the checkbox is ticked.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ParameterSpec;
import com.torvevia.crystalreports.viewer.core.ParameterValue;
import com.torvevia.crystalreports.viewer.core.ViewerLocaleTable;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.HelpDialog;
import com.dranetor.Utilities.HelpPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ValueInfoPanel extends InfoPanel
{
    private ParameterSpec item;
    private ParameterField3 valueView;
    /**
     * Exists only when the parameter allows empty values and is null otherwise, which each use
     * checks.
     */
    private JCheckBox defaultBox;
    private static final int padding = 5;

    public ValueInfoPanel(ViewerApplet viewerStrings, ParameterSpec parameter, WizardDialog wizard)
    {
        super(viewerStrings, wizard);
        item = parameter;
    }

    public void commit()
    {
        item.clearCurrentValues();
        // When the checkbox is absent or clear, the view's values are copied, with getMode taken
        // as the number of values the view holds.
        if(defaultBox == null || !defaultBox.isSelected())
        {
            int valueCount = valueView.getMode();
            for(int i = 0; i < valueCount; i++)
            {
                item.addCurrentValue(valueView.getValue(i));
            }

        } else
        {
            // A value built from a null string, in the parameter's own type, records the empty
            // choice.
            ParameterValue nullValue = ParameterValue.ofString(context.errors, (String) null, item.getValueType(), item.isAllowEmpty());
            item.addCurrentValue(nullValue);
        }
        item.setOwned(false);
    }

    public void init()
    {
        setLayout(new BorderLayout(0, 5));
        Font font = new Font("Dialog", 0, 10);
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout(0, 5));
        add(northPanel, "North");
        JComponent helpPanel = createHelpPanel();
        helpPanel.setFont(font);
        northPanel.add(helpPanel, "North");
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayout(0, 1, 0, 0));
        northPanel.add(labelPanel, "South");
        labelPanel.add(new JLabel(item.getPromptText() + ": "));
        if(item.getDescription() != null)
        {
            labelPanel.add(new JLabel("(" + context.subreportLabel + ": " + item.getDescription() + ")"));
        }
        labelPanel.add(new JLabel(item.getLabel()));
        JLabel hintLabel = null;
        // A default value's limits take priority over the input mask as the hint; with neither, no
        // hint row is added.
        if(item.getDefaultValue() != null)
        {
            hintLabel = new JLabel(getRecordText());
        } else
        if(item.getInputType() != null)
        {
            hintLabel = new JLabel(buildMaskText());
        }
        if(hintLabel != null)
        {
            hintLabel.setFont(font);
            labelPanel.add(hintLabel);
        }
        // Free entry is allowed when there are no presets or the parameter is optional.
        boolean freeEntry = item.getPresetCount() == 0 || item.isOptional();
        if(item.isMultipleValues())
        {
            valueView = new MultiValuePanel(context, item.getValueType(), item.isAllowEmpty(), item.getMultiplicity(), freeEntry, item.getPresetCount() > 1, item.getDefaultValue(), item.getInputType());
        } else
        {
            // Single-valued parameters with multiplicity 0 or 2 get a ListValuePanel; any other
            // multiplicity gets a SingleValuePanel.
            switch(item.getMultiplicity())
            {
            default:
                valueView = new SingleValuePanel(context, true, item.getValueType(), item.isAllowEmpty(), freeEntry, item.getPresetCount() > 1, item.isPassword(), item.getDefaultValue(), item.getInputType());
                break;

            case 0: // '\0'
            case 2: // '\002'
                valueView = new ListValuePanel(context, item.getValueType(), item.isAllowEmpty(), freeEntry, item.getPresetCount() > 1, item.getDefaultValue(), item.getInputType());
                break;
            }
        }
        valueView.init(new ParameterChangeListener() {

            public void onStateChanged(ParameterField3 field, boolean valid)
            {
                // Every validity change of the view recomputes readiness, which tells the
                // observers only if it flipped.
                updateReadyState();
            }

            public void onValueChanged(ParameterField3 field)
            {
                // A completed value advances the wizard only if the page is ready, so invalid
                // input keeps the user on this page.
                if(isInfoPanelReady())
                {
                    controller.finishOrNext(true);
                }
            }
        });
        add((Component)valueView, "Center");
        if(item.isAllowEmpty())
        {
            defaultBox = new JCheckBox(context.nullValue);
            add(defaultBox, "South");
        }
        for(int i = 0; i < item.getPresetCount(); i++)
        {
            ParameterValue preset = item.getPresetValue(i);
            // Empty presets are skipped.
            if(!preset.isEmpty())
            {
                valueView.setDefault(preset);
            }
        }

        // A single empty current value is what commit stores when the checkbox is ticked, so the
        // checkbox is ticked again instead of filling the view; without a checkbox nothing is
        // shown.
        if(item.getCurrentCount() == 1 && item.getCurrentValue(0).isEmpty())
        {
            if(defaultBox != null)
            {
                defaultBox.setSelected(true);
            }
        } else
        {
            for(int i = 0; i < item.getCurrentCount(); i++)
            {
                valueView.setValue(item.getCurrentValue(i));
            }

        }
        // A single-valued parameter with no current value starts with its first preset; for
        // presets A and B, A is shown.
        if(item.getCurrentCount() == 0 && item.getPresetCount() > 0 && !item.isMultipleValues())
        {
            valueView.setValue(item.getPresetValue(0));
        }
        // The checkbox listener is added only now, so ticking it above does not run
        // onDefaultToggled during init.
        attachListeners();
    }

    private void attachListeners()
    {
        if(defaultBox != null)
        {
            defaultBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent event)
                {
                    onDefaultToggled();
                }
            });
        }
    }

    private HelpPanel createHelpPanel()
    {
        // Several values: multiplicity 0 gives the range-array prompt, 2 the discrete-range-array
        // prompt, and anything else the discrete-array prompt.
        if(item.isMultipleValues())
        {
            switch(item.getMultiplicity())
            {
            case 0: // '\0'
                return new HelpPanel(context.rangeArrayPrompt);

            case 2: // '\002'
                return new HelpPanel(context.discreteRangeArrayPrompt);
            }
            return new HelpPanel(context.discreteArrayPrompt);
        }
        // One value: multiplicity 0 or 2 gives the range prompt, and anything else the discrete
        // prompt.
        switch(item.getMultiplicity())
        {
        case 0: // '\0'
        case 2: // '\002'
            return new HelpPanel(context.rangePrompt);
        }
        return new HelpPanel(context.discretePrompt);
    }

    void onDefaultToggled()
    {
        ((Component)valueView).setEnabled(!defaultBox.isSelected());
        setDefaultFocus();
        updateReadyState();
    }

    public void setDefaultFocus()
    {
        if(defaultBox != null && defaultBox.isSelected())
        {
            defaultBox.requestFocus();
        } else
        {
            valueView.focus();
        }
    }

    public boolean showHelpButton()
    {
        return context.parameterHelp.length > 0;
    }

    public void showHelp()
    {
        (new HelpDialog(FrameUtil.getFrame(this), context.help, context.parameterHelp, context.ok)).setVisible(true);
    }

    public boolean isInfoPanelReady()
    {
        // Ready when the null choice is ticked or the view holds a valid value.
        return defaultBox != null && defaultBox.isSelected() || valueView.hasValidValue();
    }

    private String getRecordText()
    {
        ParameterValue defaultValue = item.getDefaultValue();
        String start = defaultValue.getStartFormatted();
        String end = defaultValue.getEndFormatted();
        // Value type 4 uses the string-length wording and all other types the value-range wording;
        // both are filled with the formatted start and end of the default value.
        if(item.getValueType() == 4)
        {
            return ViewerLocaleTable.format(context.stringLengthLimit, new String[] {
                start, end
            });
        } else
        {
            return ViewerLocaleTable.format(context.valueRangeLimit, new String[] {
                start, end
            });
        }
    }

    // Builds a sample value matching the edit mask
    private String buildMaskText()
    {
        StringBuffer text = new StringBuffer();
        text.append(context.example).append(": ");
        String mask = item.getInputType();
        String letters = "qwertyupadfghjkzxcvbnmQWERTYUPADFGHJKZXCVBNM";
        boolean escaped = false;
        // The mask must be non-null, which init ensures by calling this only when getInputType()
        // is non-null; for example, mask "(000) 00" gives text such as "(472) 83" after the
        // example label.
        int length = mask.length();
        for(int i = 0; i < length; i++)
        {
            char c = mask.charAt(i);
            // After a backslash the next mask character is copied literally, so "\0" yields "0"
            // rather than a random digit.
            if(escaped)
            {
                escaped = false;
                text.append(c);
                continue;
            }
            switch(c)
            {
            default:
                text.append(c);
                continue;

            case '0':
            case '9':
                text.append(randomChar("2346789"));
                continue;

            case '#':
                text.append(randomChar("-+2346789"));
                continue;

            case '&':
            case '?':
            case 'A':
            case 'C':
            case 'L':
            case 'a':
                text.append(randomChar(letters));
                continue;

            case '\\':
                escaped = true;
                continue;

            // '<' and '>' add nothing to the text; they switch later letter placeholders to the
            // lower-case or upper-case set.
            case '<':
                letters = "qwertyupadfghjkzxcvbnm";
                continue;

            case '>':
                letters = "QWERTYUPADFGHJKZXCVBNM";
                break;
            }
        }

        return text.toString();
    }

    private char randomChar(String chars)
    {
        // Math.random is below 1.0, so the index runs from 0 to length - 1; chars must not be
        // empty.
        return chars.charAt((int)Math.floor(Math.random() * chars.length()));
    }

}
