package com.torvevia.crystalreports.designer.core.elements.util;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.FormulaHelperTextResources;

import java.lang.reflect.Field;

/**
 * Texts that help writing a condition formula: the comment a new formula starts with and the tip
 * shown for it, looked up in {@link FormulaHelperTextResources} by the kind of element and the
 * property (for example section_suppress_comment).
 */
public final class HelperTextFactory
{
    private static final String COMMENT_PREFIX = "// "; //$NON-NLS-1$

    private HelperTextFactory()
    {
    }

    /**
     * @return the text of a new condition formula of the element's property: its help as formula
     *         comments, or an empty text when there is no help for it
     */
    public static String getFormulaCommentText(IElement element, PropertyIdentifier property)
    {
        String comment = lookup(element, property, "_comment"); //$NON-NLS-1$
        if (comment == null || comment.length() == 0)
        {
            return ""; //$NON-NLS-1$
        }
        StringBuilder text = new StringBuilder();
        // Splitting on \r?\n accepts both Windows and Unix line ends, and each line gets its own
        // prefix so that all of the help stays commented out in the new formula.
        for (String line : comment.split("\r?\n")) //$NON-NLS-1$
        {
            text.append(COMMENT_PREFIX).append(line).append('\n');
        }
        // The return-values note is added after the help only when that resource has text, and it
        // is commented out in the same way.
        if (FormulaHelperTextResources.return_values != null && FormulaHelperTextResources.return_values.length() > 0)
        {
            text.append(COMMENT_PREFIX).append(FormulaHelperTextResources.return_values).append('\n');
        }
        return text.toString();
    }

    /**
     * @return the tip of the element's property, or null when there is none
     */
    public static String getFormulaTipText(IElement element, PropertyIdentifier property)
    {
        return lookup(element, property, "_tip"); //$NON-NLS-1$
    }

    private static String lookup(IElement element, PropertyIdentifier property, String suffix)
    {
        if (property == null)
        {
            return null;
        }
        // The key is prefix, underscore, internal name and suffix; for example, a SectionElement
        // and a property named suppress with the suffix _comment give section_suppress_comment.
        String key = getPrefix(element) + "_" + property.getInternalName() + suffix; //$NON-NLS-1$
        try
        {
            // getField finds only public fields, so a key with no public resource field gives
            // null, the same as a missing help text.
            Field field = FormulaHelperTextResources.class.getField(key);
            return (String) field.get(null);
        }
        catch (NoSuchFieldException e)
        {
            return null;
        }
        catch (IllegalAccessException e)
        {
            return null;
        }
    }

    private static String getPrefix(IElement element)
    {
        // The checks run in this order and the first matching type wins; any other element,
        // including null, uses the field prefix.
        if (element instanceof SectionElement)
        {
            return "section"; //$NON-NLS-1$
        }
        if (element instanceof AreaElement)
        {
            return "area"; //$NON-NLS-1$
        }
        if (element instanceof GroupElement)
        {
            return "group"; //$NON-NLS-1$
        }
        if (element instanceof RunningTotalElement)
        {
            return "running_total"; //$NON-NLS-1$
        }
        return "field"; //$NON-NLS-1$
    }
}
