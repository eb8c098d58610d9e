package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.ParameterDefinition;

import java.awt.BorderLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class TextFieldPanel extends FieldPanel implements ParameterField {
    TextField textField;
    boolean hasLimits;
    private int minLength;
    private int maxLength;
    private static final int FLAG_LITERAL = 1;
    private static final int FLAG_OPTIONAL = 2;
    private static final int FLAG_LOWER = 4;
    private static final int FLAG_UPPER = 8;
    private static final int FLAG_DIGIT = 16;
    private static final int FLAG_SIGN = 32;
    private static final int FLAG_SPACE = 64;
    private static final int FLAG_OTHER = 128;
    private String mask;

    public TextFieldPanel(boolean password, ParameterDefinition definition, String maskText) {
        super();
        hasLimits = definition != null;
        if (hasLimits) {
            try {
                minLength = Integer.parseInt(definition.getMinValue());
                maxLength = Integer.parseInt(definition.getMaxValue());
            } catch (NumberFormatException e) {
                hasLimits = false;
            }
        }
        if (maskText != null) {
            mask = compileMask(maskText);
        }
        setLayout(new BorderLayout());
        textField = new TextField();
        add("Center", textField);
        if (password) {
            textField.setEchoChar('*');
        }
        addListeners();
    }

    private void addListeners() {
        textField.addTextListener(new TextListener() {
            public void textValueChanged(TextEvent event) {
                if (event.getID() == 900) {
                    TextFieldPanel.this.valueChanged();
                }
            }
        });
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                TextFieldPanel.this.valueCommitted();
            }
        });
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            super.setEnabled(true);
            textField.setEnabled(true);
        } else {
            textField.setEnabled(false);
            super.setEnabled(false);
        }
    }

    // Turns each mask character into a set of allowed-character flags; literal
    // characters are stored behind a marker char with value 1.
    private String compileMask(String maskSpec) {
        StringBuffer buffer = new StringBuffer();
        boolean literal = false;
        int caseFlags = 12;
        int length = maskSpec.length();
        char ch;
        for (int index = 0; index < length; index++) {
            ch = maskSpec.charAt(index);
            if (literal) {
                literal = false;
                buffer.append('\u0001');
            } else {
                switch (ch) {
                case 'L':
                    ch = (char) caseFlags;
                    break;
                case '9':
                    ch = 2 | FLAG_DIGIT;
                    break;
                case '0':
                    ch = FLAG_DIGIT;
                    break;
                case 'A':
                    ch = (char) (caseFlags | FLAG_DIGIT);
                    break;
                case 'a':
                    ch = (char) (caseFlags | FLAG_DIGIT | FLAG_OPTIONAL);
                    break;
                case '#':
                    ch = FLAG_OPTIONAL | FLAG_DIGIT | FLAG_SIGN | FLAG_SPACE;
                    break;
                case '?':
                    ch = (char) (caseFlags | FLAG_OPTIONAL);
                    break;
                case '&':
                    ch = (char) (128 | caseFlags | FLAG_SIGN | FLAG_DIGIT | FLAG_SPACE);
                    break;
                case 'C':
                    ch = (char) (128 | caseFlags | FLAG_SIGN | FLAG_DIGIT | FLAG_SPACE | FLAG_OPTIONAL);
                    break;
                case '<':
                    caseFlags = FLAG_LOWER;
                    continue;
                case '>':
                    caseFlags = FLAG_UPPER;
                    continue;
                case '\\':
                    literal = true;
                    continue;
                default:
                    buffer.append('\u0001');
                    break;
                }
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }

    // Checks the input against the compiled mask; returns null when it does not fit.
    private String applyMask(String input) {
        StringBuffer buffer = new StringBuffer();
        int pos = 0;
        int inputLength = input.length();
        int maskLength = mask.length();
        for (int m = 0; m < maskLength; m++) {
            char maskChar = mask.charAt(m);
            char inputChar = '\u0000';
            if (pos < inputLength) {
                inputChar = input.charAt(pos++);
            }
            if (maskChar == '\u0001') {
                if (inputChar != mask.charAt(++m)) {
                    return null;
                }
            } else if (inputChar == '\u0000') {
                if ((maskChar & FLAG_OPTIONAL) == 0) {
                    return null;
                }
                continue;
            } else if (Character.isLowerCase(inputChar)) {
                if ((maskChar & FLAG_LOWER) == 0) {
                    if ((maskChar & FLAG_UPPER) == 0) {
                        return null;
                    }
                    inputChar = Character.toUpperCase(inputChar);
                }
            } else if (Character.isUpperCase(inputChar)) {
                if ((maskChar & FLAG_UPPER) == 0) {
                    if ((maskChar & FLAG_LOWER) == 0) {
                        return null;
                    }
                    inputChar = Character.toLowerCase(inputChar);
                }
            } else if (Character.isLetter(inputChar)) {
                if ((maskChar & (FLAG_LOWER | FLAG_UPPER)) == 0) {
                    return null;
                }
            } else if (Character.isDigit(inputChar)) {
                if ((maskChar & FLAG_DIGIT) == 0) {
                    return null;
                }
            } else if (inputChar == '+' || inputChar == '-') {
                if ((maskChar & FLAG_SIGN) == 0) {
                    return null;
                }
            } else if (inputChar == ' ') {
                if ((maskChar & FLAG_SPACE) == 0) {
                    return null;
                }
            } else if ((maskChar & FLAG_OTHER) == 0) {
                return null;
            }
            buffer.append(inputChar);
        }
        if (pos < inputLength) {
            return null;
        }
        return buffer.toString();
    }

    public String getValue() {
        String text = textField.getText();
        if (hasLimits) {
            int length = text.length();
            if (length < minLength || length > maxLength) {
                return null;
            }
        }
        if (mask == null) {
            return text;
        }
        return applyMask(text);
    }

    public void setValue(String value) {
        textField.setText(value);
    }

    public void focusField() {
        textField.selectAll();
        textField.requestFocus();
    }
}
