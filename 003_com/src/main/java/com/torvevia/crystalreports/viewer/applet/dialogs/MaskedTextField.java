/*
 * Edits a single text or password parameter and checks it against an optional length range and an
 * optional edit mask. The constructor reads the formatter's minimum and maximum as length bounds
 * and compiles the mask into a compact string of per-position flags. getValue applies the length
 * test to the raw text first, then matchPattern walks the compiled mask, taking one input
 * character per position. matchPattern returns the accepted text, with case changed where the mask
 * demands it, or null on any mismatch. Key releases and Enter presses go to the inherited change
 * and commit notifications.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.FieldFormatter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class MaskedTextField extends AbstractParameterPanel implements ParameterEditor {
    JTextField textField;
    /**
     * Stays true only while at least one length bound parsed; the constructor clears it otherwise,
     * so getValue then skips the length test entirely.
     */
    boolean constrained;
    private boolean hasMinimum;
    private boolean hasMaximum;
    private int minLength;
    private int maxLength;
    /**
     * Bit flags ORed together per mask position: LITERAL_MARKER introduces a literal, OPTIONAL
     * lets the position be skipped once the input has run out, and the rest name the character
     * classes accepted there.
     */
    private static final int LITERAL_MARKER = 1;
    private static final int OPTIONAL = 2;
    private static final int LOWER_CASE = 4;
    private static final int UPPER_CASE = 8;
    private static final int DIGIT = 16;
    private static final int SIGN = 32;
    private static final int SPACE = 64;
    private static final int OTHER_CHAR = 128;
    /**
     * Compiled mask, or null when no mask was given, in which case getValue returns the text
     * without a mask check.
     */
    private String pattern;

    public MaskedTextField(boolean isPassword, FieldFormatter format, String mask, boolean allowEmpty) {
        super(allowEmpty);
        this.constrained = format != null;
        if (this.constrained) {
            String minText = format.getMinimum();
            // A blank or non-numeric bound is ignored rather than rejected: its flag stays false
            // and that side is unbounded.
            if (minText.length() > 0) {
                try {
                    this.minLength = Integer.parseInt(minText);
                    this.hasMinimum = true;
                } catch (NumberFormatException e) {
                }
            }
            String maxText = format.getMaximum();
            if (maxText.length() > 0) {
                try {
                    this.maxLength = Integer.parseInt(maxText);
                    this.hasMaximum = true;
                } catch (NumberFormatException e2) {
                }
            }
            if (!this.hasMinimum && !this.hasMaximum) {
                this.constrained = false;
            }
        }
        if (mask != null) {
            this.pattern = encodePattern(mask);
        }
        setLayout(new BoxLayout(this, 0));
        // JPasswordField is a JTextField subclass, so the rest of the class handles both kinds
        // through the same field.
        this.textField = isPassword ? new JPasswordField() : new JTextField();
        add(this.textField);
        addListeners();
    }

    private void addListeners() {
        this.textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                MaskedTextField.this.notifyChanged();
            }
        });
        this.textField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MaskedTextField.this.notifyCommitted();
            }
        });
    }

    @Override
    public void setEnabled(boolean enable) {
        if (enable) {
            super.setEnabled(true);
            this.textField.setEnabled(true);
            return;
        }
        this.textField.setEnabled(false);
        super.setEnabled(false);
    }

    // Turns an edit mask into a string of per-position flag sets; literals are stored as a 1 followed by the character.
    private String encodePattern(String s) {
        StringBuffer pattern = new StringBuffer();
        boolean escape = false;
        // set holds the case flags given to letter codes: 12 (either case kept) until '<' switches
        // it to 4 (lower case) or '>' to 8 (upper case) for the rest of the mask.
        int set = 12;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // An escaped character becomes a literal: the marker is appended here, then the
            // character itself by the shared append below.
            if (escape) {
                escape = false;
                pattern.append((char) 1);
            } else {
                switch (c) {
                    // Each code becomes the OR of its flags. Mask '>L0' gives 8 (upper-case
                    // letter) then 16 (required digit), and 'a' under the default set gives
                    // 12+16+2 = 30, an optional letter or digit; '#' ignores set and never takes
                    // letters.
                    case '0':
                        c = 16;
                        break;
                    case '9':
                        c = 18;
                        break;
                    case '<':
                        set = 4;
                        continue;
                    case '>':
                        set = 8;
                        continue;
                    case '?':
                        c = (char) (set + 2);
                        break;
                    case 'A':
                        c = (char) (set + 16);
                        break;
                    case 'C':
                        c = (char) (set + 16 + 32 + 64 + 128 + 2);
                        break;
                    case 'L':
                        c = (char) set;
                        break;
                    case '\\':
                        escape = true;
                        continue;
                    case '&':
                        c = (char) (set + 16 + 32 + 64 + 128);
                        break;
                    case 'a':
                        c = (char) (set + 16 + 2);
                        break;
                    case '#':
                        c = (char) (16 + 32 + 64 + 2);
                        break;
                    // Any other character is a literal that the input must match exactly.
                    default:
                        pattern.append((char) 1);
                        break;
                }
            }
            pattern.append(c);
        }
        return pattern.toString();
    }

    /**
     * One input character is taken per position, even an optional one, so an optional slot in the
     * middle still consumes a character; only after the input runs out are the remaining optional
     * slots skipped.
     */
    private String matchPattern(String s) {
        StringBuffer r = new StringBuffer();
        int pos = 0;
        int len = s.length();
        int patternLen = this.pattern.length();
        for (int i = 0; i < patternLen; i++) {
            char p = this.pattern.charAt(i);
            // c stays 0 once the input is used up, and the checks below treat 0 as no character.
            char c = 0;
            if (pos < len) {
                int i2 = pos;
                pos++;
                c = s.charAt(i2);
            }
            // A literal spans two pattern characters, so i moves past the stored character; a
            // literal reached after the input runs out fails this comparison.
            if (p == 1) {
                i++;
                if (c != this.pattern.charAt(i)) {
                    return null;
                }
            } else if (c == 0) {
                if ((p & 2) == 0) {
                    return null;
                }
                continue;
            } else if (Character.isLowerCase(c)) {
                if ((p & 4) == 0) {
                    if ((p & 8) == 0) {
                        return null;
                    }
                    c = Character.toUpperCase(c);
                }
            } else if (Character.isUpperCase(c)) {
                if ((p & 8) == 0) {
                    if ((p & 4) == 0) {
                        return null;
                    }
                    c = Character.toLowerCase(c);
                }
            } else if (Character.isLetter(c)) {
                if ((p & 12) == 0) {
                    return null;
                }
            } else if (Character.isDigit(c)) {
                if ((p & 16) == 0) {
                    return null;
                }
            } else if (c == '+' || c == '-') {
                if ((p & 32) == 0) {
                    return null;
                }
            } else if (c == ' ') {
                if ((p & 64) == 0) {
                    return null;
                }
            } else if ((p & 128) == 0) {
                return null;
            }
            r.append(c);
        }
        // Input longer than the mask is rejected; with mask '>L0', 'a5x' returns null, as does
        // 'a', because the required digit slot gets no character.
        if (pos < len) {
            return null;
        }
        return r.toString();
    }

    public String getValue() {
        String s = this.textField.getText();
        int len = s.length();
        if (this.allowEmpty && len == 0) {
            return "";
        }
        // Length is measured on the typed text, including any literal characters the mask
        // requires.
        if (this.constrained && ((this.hasMinimum && len < this.minLength) || (this.hasMaximum && len > this.maxLength))) {
            return null;
        }
        if (this.pattern == null) {
            return s;
        }
        return matchPattern(s);
    }

    public void setValue(String value) {
        // Text goes in unchecked; the mask and length rules apply only when getValue is called.
        this.textField.setText(value);
    }

    public void requestFocus() {
        this.textField.selectAll();
        this.textField.requestFocus();
    }

    @Override
    public Component getComponent() {
        // Hands out the inner text field rather than this panel.
        return this.textField;
    }
}
