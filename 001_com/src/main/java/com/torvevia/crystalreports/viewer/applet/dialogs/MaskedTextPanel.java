package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Lets the user enter a masked text value.
 */
class MaskedTextPanel
extends AbstractParameterPanel
implements ParameterField2
{
    /** The input field */
    JTextField inputField;

    /** Whether there are range constraints */
    boolean constrained;

    /** Minimum length */
    private int minLength;

    /** Maximum length */
    private int maxLength;

    /** Mask entry types */
    private static final int LITERAL = 0x01;
    /**
     * The entry types are single bits, so one mask position can allow several kinds of character
     * by adding them.
     */
    private static final int OPTIONAL = 0x02;
    private static final int LOWERCASE = 0x04;
    private static final int UPPERCASE = 0x08;
    private static final int DIGIT = 0x10;
    private static final int SIGN = 0x20;
    private static final int SPACE = 0x40;
    private static final int SYMBOL = 0x80;

    /** The compiled mask, if any */
    private String mask;

    /**
     * Creates a panel for text.
     * @param password whether this is a password field
     */
    public MaskedTextPanel(boolean password, ParameterValue range, String mask)
    {
        // A range here holds minimum and maximum lengths, not values.
        constrained = (range != null);
        if (constrained)
        {
            try
            {
                minLength = Integer.parseInt(range.getStartFormatted());
                maxLength = Integer.parseInt(range.getEndFormatted());
            }
            catch (NumberFormatException e)
            {
                // If either bound is not an integer, no length check is applied at all.
                constrained = false;
            }
        }

        if (mask != null)
            this.mask = compileMask(mask);

        setLayout(new BorderLayout());
        // Only the field class differs for passwords; masking and length checks work the same way.
        inputField = password ? new JPasswordField() : new JTextField();
        add(inputField, BorderLayout.CENTER);

        addListeners();
    }

    /**
     * Adds listeners to the fields.
     */
    private void addListeners()
    {
        inputField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                notifyChanged();
            }
        });

        inputField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                notifyValid();
            }
        });
    }

    /**
     * Enables or disables the field in this panel.
     * @param enable true to enable the fields, false to disable them.
     */
    public void setEnabled(boolean enable)
    {
        if (enable)
        {
            // The panel is enabled before the field and disabled after it.
            super.setEnabled(true);
            inputField.setEnabled(true);
        }
        else
        {
            inputField.setEnabled(false);
            super.setEnabled(false);
        }
    }

    /**
     * Compiles a mask string.
     */
    private String compileMask(String originalMask)
    {
        // The compiled mask is a sequence of type characters; a LITERAL type is always followed by
        // the literal character itself, so literals take two positions.
        StringBuffer mask = new StringBuffer();
        boolean escapeNext = false;
        // Letters accept both cases until a '<' or '>' switches the case for the rest of the mask.
        int maxCase = LOWERCASE + UPPERCASE;
        int len = originalMask.length();
        for (int i = 0; i < len; i++)
        {
            char loose = originalMask.charAt(i);
            if (escapeNext)
            {
                // An escaped character is kept as a literal even if it would otherwise be a mask
                // code.
                escapeNext = false;
                mask.append((char) LITERAL);
            }
            else
            {
                switch (loose)
                {
                    case '\\': // escape
                        escapeNext = true;
                        // Escape and case markers add nothing to the compiled mask.
                        continue;

                    case '<': // lowercase
                        maxCase = LOWERCASE;
                        continue;

                    case '>': // uppercase
                        maxCase = UPPERCASE;
                        continue;

                    case 'L': // letter
                        // A mask 'L' after '>' compiles to UPPERCASE only, so a lower-case letter
                        // typed there is converted rather than rejected.
                        loose = (char) (maxCase);
                        break;

                    case '?': // optional letter
                        loose = (char) (maxCase + OPTIONAL);
                        break;

                    case '0': // digit
                        loose = (char) (DIGIT);
                        break;

                    case '9': // optional digit
                        loose = (char) (DIGIT + OPTIONAL);
                        break;

                    case '#': // optional digit, sign or space
                        loose = (char) (DIGIT + SIGN + SPACE + OPTIONAL);
                        break;

                    case 'A': // letter or digit
                        loose = (char) (maxCase + DIGIT);
                        break;

                    case 'a': // optional letter or digit
                        loose = (char) (maxCase + DIGIT + OPTIONAL);
                        break;

                    case '&': // any char or space
                        loose = (char) (maxCase + DIGIT + SIGN + SPACE + SYMBOL);
                        break;

                    case 'C': // optional char or space
                        loose = (char) (maxCase + DIGIT + SIGN + SPACE + SYMBOL + OPTIONAL);
                        break;

                    default: // literal
                        // The LITERAL type goes in here and the character itself is appended after
                        // the switch.
                        mask.append((char) LITERAL);
                        break;
                }
            }
            mask.append(loose);

        }

        return mask.toString();
    }

    /**
     * Validates user's input against the mask and converts to mask's case, if
     * necessary.
     */
    private String applyMask(String value)
    {
        StringBuffer out = new StringBuffer();
        int vIndex = 0;
        int vLen = value.length();
        int mIndex = 0;
        int mLen = mask.length();

        while (mIndex < mLen)
        {
            // Each compiled mask position takes one input character, except optional positions at
            // the end of the input.
            int type = mask.charAt(mIndex++);
            char c = 0;
            if (vIndex < vLen)
                c = value.charAt(vIndex++);

            if (type == LITERAL)
            {
                // A literal consumes one more mask character, which must match the input exactly;
                // a missing input character fails here too.
                if (c != mask.charAt(mIndex++))
                    return null;
            }
            else if (c == 0) // end of string
            {
                // Once the input is used up, only optional positions may remain.
                if ((type & OPTIONAL) == 0)
                    return null; // not optional
                continue;
            }
            else // not end of string
            {
                // Check case
                if (Character.isLowerCase(c))
                {
                    // A letter of the wrong case is converted when the other case is allowed, so
                    // 'L' under '>' turns "a" into "A".
                    if ((type & LOWERCASE) == 0)
                    {
                        if ((type & UPPERCASE) == 0)
                            return null;
                        else // convert to upper case
                            c = Character.toUpperCase(c);
                    }
                }
                else if (Character.isUpperCase(c))
                {
                    if ((type & UPPERCASE) == 0)
                    {
                        if ((type & LOWERCASE) == 0)
                            return null;
                        else // convert to lower case
                            c = Character.toLowerCase(c);
                    }
                }
                // Check digits, signs and symbols
                else if (Character.isLetter(c)) // letter but not lower/upper case?
                {
                    // Letters without case need some letter type at this position.
                    if ((type & (LOWERCASE + UPPERCASE)) == 0)
                        return null;
                }
                else if (Character.isDigit(c))
                {
                    if ((type & DIGIT) == 0)
                        return null;
                }
                else if (c == '+' || c == '-')
                {
                    if ((type & SIGN) == 0)
                        return null;
                }
                else if (c == ' ')
                {
                    if ((type & SPACE) == 0)
                        return null;
                }
                else if ((type & SYMBOL) == 0)
                    return null;
            }
            out.append(c);
        }
        // Input longer than the mask is rejected.
        if (vIndex < vLen)
            return null; // more chars than mask positions

        return out.toString();
    }

    /**
     * Returns the value entered by the user.
     */
    public String getValue()
    {
        String value = inputField.getText();
        if (constrained)
        {
            // The length check uses the raw text, before masking changes case.
            int len = value.length();
            if (len < minLength || len > maxLength)
                return null;
        }

        // With no mask the text is returned unchanged; with one, null means it did not fit.
        if (mask == null)
            return value;
        else
            return applyMask(value);
    }

    /**
     * Sets the text value.
     */
    public void setValue(String value)
    {
        inputField.setText(value);
    }

    /**
     * Gives the keyboard focus to the panel.
     */
    public void focus()
    {
        inputField.selectAll();
        inputField.requestFocus();
    }

}
