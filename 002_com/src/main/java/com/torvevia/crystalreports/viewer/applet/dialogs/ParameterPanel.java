/*
 * Provides a dialog page for entering the value or values of one report parameter, built from an
 * ExportOptionKeys model. In init it shows a heading, the name, source and prompt labels, and
 * either the current value or a sample matching the edit mask. It then picks an input control from
 * the model and fills that control with defaults and entered values. Changes in the control's
 * state and the optional no-value checkbox feed checkReady. In commit the stored values are
 * replaced with what the control holds, or left empty when the checkbox is ticked.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.core.ExportOptionKeys;
import com.torvevia.crystalreports.viewer.core.MessageFormatter;
import com.torvevia.crystalreports.viewer.core.ParameterDefinition;
import com.dranetor.Utilities.HelpLauncher;
import com.dranetor.Utilities.ReportContext;
import com.dranetor.Utilities.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ParameterPanel extends InfoPanel {

    /**
     * Read throughout init to build the page and written only by commit.
     */
    private ExportOptionKeys model;

    // The value input control.
    private InputPanel control;
    
    /**
     * Created only when the model allows no value; it stays null otherwise, which is why every use
     * checks it first.
     */
    private Checkbox suppressCheckbox;
    
    private static final int VGAP2 = 5;
    
    public ParameterPanel(LocaleSource viewer, ExportOptionKeys model, InfoPanelDialog host) {
        super(viewer, host);
        this.model = model;
    }

    // Push updates back to the data model.
    public void commit() {
        // Clear existing values...
        model.clearValues();
        if (suppressCheckbox == null || !suppressCheckbox.getState()) {
            // getKind gives the number of values the control holds.
            int cnt = control.getKind();
            for (int i = 0; i < cnt; i++) {
                model.addValue(control.getField(i));
                
            }
        }
        // Marks the model as matching the panel after the write-back.
        model.setChanged(false);
    }
    
    public void init() {
        setLayout(new BorderLayout(0, VGAP2));
        
        Font smallFont = new Font("Dialog", Font.PLAIN, 10);
        
        Panel north = new Panel();
        north.setLayout(new BorderLayout(0, 5));
        add("North", north);
        
        Panel upper = createHeader();
        upper.setFont(smallFont);
        north.add("North", upper);

        Panel lower = new Panel();
        lower.setLayout(new GridLayout(0, 1, 0, 0));
        north.add("South", lower);
        
        lower.add(new Label(model.getParameterName() + ": "));
        if (model.getSourceName() != null) {
            lower.add(new Label("("+viewer.sourceLabel+": "+model.getSourceName()+")"));
        }
        lower.add(new Label(model.getPromptText()));
        
        // A current value takes precedence over the edit mask; with neither, no extra label is
        // added.
        Label currentValue = null;
        if (model.getCurrentValue() != null) {
            currentValue = new Label(buildValueLabel());
        } else if (model.getEditMask() != null) {
            currentValue = new Label(buildMaskedValue());
        }
        if (currentValue != null) {
            currentValue.setFont(smallFont);
            lower.add(currentValue);
        }
        
        // Empty input is allowed when there are no default values or when the parameter is
        // editable. For example, 3 defaults on a non-editable parameter give false.
        boolean allowEmpty = ((model.getDefaultValueCount() == 0) || model.isEditable());
        
        // A pick list always wins. Otherwise value types 0 and 2 get a RangeParameterPanel and
        // every other type gets a ParameterValuePanel. In all three cases the multiple-values flag
        // is true for more than one default.
        if (model.hasPickList()) {
            // A pick list control.
            control = new ListControl(viewer, model.getValueKind(), model.getOptions(), model.getValueType(), allowEmpty, 
                    model.getDefaultValueCount() > 1, model.getCurrentValue(), model.getEditMask());
        } else {
            switch(model.getValueType()) {
                case 0:
                case 2:
                    control = new RangeParameterPanel(viewer, model.getValueKind(), model.getOptions(), allowEmpty, 
                            model.getDefaultValueCount() > 1, model.getCurrentValue(), model.getEditMask()); 
                    break;
                default:
                    control = new ParameterValuePanel(viewer, true, model.getValueKind(), model.getOptions(), allowEmpty, 
                            model.getDefaultValueCount() > 1, model.getLimits(), model.getCurrentValue(), model.getEditMask());  
                    break;
            }
        }
        
        // State changes recompute readiness. A value change asks the host to navigate only once
        // the panel is ready.
        control.bindStrings(new ValueListener() {
            public void onStateChanged(InputPanel reader, boolean complete) {
                checkReady();
            }

            public void onValueChanged(InputPanel reader) {
                // Let the host react to a value change once the panel is ready.
                if (isInfoPanelReady()) {
                    host.navigate(true);
                }
            }
        });
        
        // The control is cast because InputPanel is used here as a Component too.
        add("Center", (Component)control);
        
        if (model.allowsNoValue()) {
            suppressCheckbox = new Checkbox(viewer.noValueLabel);
            add("South", suppressCheckbox);
        }
        
        // Apply the default values.
        for (int i = 0; i < model.getDefaultValueCount(); i++) {
            ParameterDefinition parameter = model.getDefaultValue(i);    
            if (!parameter.isExcluded()) {
                control.applyField(parameter);
            }
        }
        
        // Initialise the controls with the current parameter values, if any.
        for (int i = 0; i < model.getEnteredValueCount(); i++) {
            // Entered values are applied after the defaults, so they take effect last.
            control.setFields(model.getEnteredValue(i));
        }
        // Without entered values, a non-pick-list control is filled with the first default, if
        // there is one.
        if ((model.getEnteredValueCount() == 0) && (model.getDefaultValueCount() > 0) && !model.hasPickList()) {
            control.setFields(model.getDefaultValue(0));
        }
        
        // allow controls to be modified after value & status is set.
        addCheckboxListener();
    }
    
    private void addCheckboxListener() {
        if (suppressCheckbox != null) {
            suppressCheckbox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    onCheckboxChanged();
                }
            });            
        }
    }
    
    /**
     * Picks the heading with the same value-type split that init uses to choose the control. The
     * result is used as a Panel in init.
     */
    private ReportContext createHeader() {
        if (model.hasPickList()) {
            switch(model.getValueType()) {
                case 0:
                    return new ReportContext(viewer.pickListHeading);
                case 2:
                    return new ReportContext(viewer.pickListAltHeading);
                default:
                    return new ReportContext(viewer.pickListDefaultHeading);
            }
        } else {
            switch(model.getValueType()) {
                case 0:
                case 2:
                    return new ReportContext(viewer.rangeEntryHeading);
                default:
                    return new ReportContext(viewer.valueEntryHeading);
            }
        }        
    }
    
    void onCheckboxChanged() {
        ((Component)control).setEnabled(!suppressCheckbox.getState());
        setDefaultFocus();
        checkReady();
    }
    
    // Set the default (initial) focus.
    public void setDefaultFocus() {
        control.focusField();
    }
    
    // Enable the Help button, if there's an associated topic.
    public boolean showHelpButton() {
        // The Help button appears only when the settings name a help topic.
        return (viewer.getSettings().getHelpTopic() != null);
    }
    
    public void showHelp() {
        final HelpLauncher openHelp = new HelpLauncher(WindowUtils.getFrame(this),
                viewer.helpTitle, viewer.getSettings().getHelpTopic(),
                viewer.helpText);
        openHelp.open();
    }
    
    // Enable the OK button.
    public boolean isInfoPanelReady() {
        // The panel is ready if the no-value box is ticked or the control reports complete input.
        return ((suppressCheckbox != null && suppressCheckbox.getState()) || control.isComplete());
    }

    // Compose a message with the current parameter value.
    private String buildValueLabel() {
        ParameterDefinition param = model.getCurrentValue();
        
        String name = param.getLabel();
        String value = param.getValueText();
        
        // Value kind 4 uses the alternate format; both formats receive the label and the value
        // text as their two arguments.
        if (model.getValueKind() == 4) {
            return MessageFormatter.format(viewer.alternateValueFormat, new String[] { name, value });    
        } else {
            return MessageFormatter.format(viewer.valueFormat, new String[] { name, value });
        }
    }
    
    // Compose a sample value matching the edit mask, for display.
    private String buildMaskedValue() {
        // The method walks the mask one character at a time. A backslash makes the next character
        // a literal, and letter placeholders become random letters. 0 and 9 become random digits,
        // and # becomes a digit or a sign. < and > switch later letters to lower or upper case and
        // append nothing. Any other character is copied. For example, ">LL-0" yields something
        // like "QW-7". A trailing backslash adds nothing.
        StringBuffer sb = new StringBuffer();
        sb.append(viewer.maskLabel + ": ");   
            
        String digits;
        String letters = "qwertyupadfghjkzxcvbnm" + "QWERTYUPADFGHJKZXCVBNM";
        
        boolean literal = false;
        String pattern = model.getEditMask();
        int n = pattern.length();
        
        for (int i = 0; i < n; i++) {
            char mask = pattern.charAt(i);
            if (literal) {
                literal = false;
                sb.append(mask);
            } else {
                switch (mask) {
                    case '\\':
                        literal = true;
                        break;
                    case '?':
                    case 'L':
                    case 'C':
                    case 'A':
                    case '&':
                    case 'a':
                        sb.append(randomChar(letters));
                        break;
                    case '0':
                    case '9':
                        digits = "2346789";
                        sb.append(randomChar(digits));
                        break;
                    case '#':
                        digits = "-+2346789";
                        sb.append(randomChar(digits));
                        break;
                    case '<':
                        letters = "qwertyupadfghjkzxcvbnm";
                        break;
                    case '>':
                        letters = "QWERTYUPADFGHJKZXCVBNM";
                        break;
                    default:
                        sb.append(mask);
                        break;
                }
            }
        }
        
        return sb.toString();
    }
    
    private char randomChar(String s) {
        int len = s.length();
        // Math.random() is always below 1, so the index runs from 0 to len-1; for len 7 it is 0 to
        // 6.
        int at = (int)Math.floor(Math.random() * len);
        return s.charAt(at);
    }
}
