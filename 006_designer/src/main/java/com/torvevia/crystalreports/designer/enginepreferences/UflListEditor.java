package com.torvevia.crystalreports.designer.enginepreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits the list of Java user function library class names, kept in the preference as one
 * string with the names separated by ';' (as EngineConfiguration reads it).
 */
public class UflListEditor extends ListEditor
{
    private static final String SEPARATOR = ";"; //$NON-NLS-1$

    public UflListEditor(String name, String labelText, Composite parent)
    {
        super(name, labelText, parent);
    }

    /**
     * Every name gets a trailing ';'; for example {A, B} gives "A;B;". An empty list gives "".
     * parseString drops the final empty token, so reading the string back gives {A, B}.
     */
    protected String createList(String[] items)
    {
        StringBuilder list = new StringBuilder();
        for (String item : items)
        {
            list.append(item).append(SEPARATOR);
        }
        return list.toString();
    }

    /** Asks for a class name; null when the user cancels or enters nothing. */
    protected String getNewInputObject()
    {
        InputDialog dialog = new InputDialog(getShell(), Messages.engine_java_ufls, Messages.engine_java_ufls, "", null); //$NON-NLS-1$
        if (dialog.open() != Window.OK)
        {
            return null;
        }
        String name = dialog.getValue().trim();
        return name.length() == 0 ? null : name;
    }

    protected String[] parseString(String stringList)
    {
        // StringTokenizer skips empty tokens, so doubled or trailing ';' add no entries. A name of
        // only spaces still becomes an empty entry after the trim.
        StringTokenizer st = new StringTokenizer(stringList, SEPARATOR);
        ArrayList<String> list = new ArrayList<String>();
        while (st.hasMoreElements())
        {
            list.add(st.nextElement().toString().trim());
        }
        return list.toArray(new String[list.size()]);
    }
}
