/*
 * Edits a twips length as text in the display unit. Incoming Integer twips are converted and
 * formatted into the text field, and typed text is parsed with the default locale's number format
 * and converted back to twips. Text that cannot be parsed, or that does not convert to an Integer,
 * yields a null value.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.uibase.UnitConverter;

import java.text.NumberFormat;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

public class UnitTextCellEditor extends TextCellEditor
{
    public UnitTextCellEditor(Composite composite)
    {
        super(composite);
    }

    protected void doSetValue(Object value)
    {
        if (value == null)
        {
            // A null value leaves the text as it is and only clears any error message.
            setErrorMessage(null);
        }
        else
        {
            // Non-null values must be Integer twips.
            double db = UnitConverter.convertFromTwips(((Integer) value).intValue());
            super.doSetValue(UnitLabelProvider.convertNumber(db));
            // Passing a null event re-runs validation on the text just set, so the editor's
            // validity state matches it.
            super.editOccured(null);
        }
    }

    protected Object doGetValue()
    {
        Object value = super.doGetValue();

        if (value == null)
        {
            return null;
        }

        // Only an Integer result counts; unparsable text comes back as the original string and is
        // turned into null here.
        Object twips = convertToTwips(value);
        if (twips instanceof Integer)
        {
            return twips;
        }
        else
        {
            return null;
        }
    }

    protected boolean isCorrect(Object value)
    {
        if (value == null)
            return true;

        // The validator sees the twips value when parsing succeeds, otherwise the raw text.
        value = convertToTwips(value);
        return super.isCorrect(value);
    }

    private Object convertToTwips(Object value)
    {
        try
        {
            // Any failure, including a parse error, returns the input unchanged, e.g. "1.5" in an
            // English locale parses to 1.5 before conversion.
            double db = NumberFormat.getNumberInstance().parse(value.toString()).doubleValue();
            return UnitConverter.convertToTwips(db);
        }
        catch (Exception e)
        {
            return value;
        }
    }
}
