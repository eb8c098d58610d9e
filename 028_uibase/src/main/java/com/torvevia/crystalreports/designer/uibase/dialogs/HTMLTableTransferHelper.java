package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Converts rows of strings to and from a plain HTML table, one td per array element.
 */
class HTMLTableTransferHelper implements ITransferHelper<String[]>
{
    /* HTML tags */
    private static String TABLE_START;
    private static String TABLE_END;

    private static String ROW_START;
    private static String ROW_END;

    private static String DATA_START;
    private static String DATA_END;

    /* initialize the tags */
    static
    {
        TABLE_START = "<table>";
        TABLE_END = "</table>";

        ROW_START = "<tr>";
        ROW_END = "</tr>";

        DATA_START = "<td>";
        DATA_END = "</td>";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.transfer.ITransferHelper#canTransfer(java.lang.Object)
     */
    public boolean canTransfer(String[] element)
    {
        return element != null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.transfer.ITransferHelper#getTransferData(java.util.List)
     */
    public Object getTransferData(List<String[]> elements)
    {
        StringBuilder html = new StringBuilder();
        html.append(TABLE_START);
        for (String[] row : elements)
        {
            html.append(ROW_START);
            for (int i = 0; i < row.length; i++)
            {
                html.append(DATA_START);
                // Cell text is escaped, so markup characters in a value stay plain text.
                html.append(escape(row[i]));
                html.append(DATA_END);
            }
            html.append(ROW_END);
        }
        html.append(TABLE_END);
        return html.toString();
    }

    private static String escape(String s)
    {
        if (s == null)
            return s;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torvevia.crystalreports.designer.core.transfer.ITransferHelper#getAddFieldsCommand(java.lang.Object,
     *      com.torvevia.crystalreports.designer.core.ReportDocument, java.util.List)
     */
    public ReportCommand getAddFieldsCommand(Object transferData, ReportDocument doc, List<IReportObjectElement> newElements)
    {
        // Always returns null; this helper only transfers data and builds no report command.
        return null;
    }

    /**
     * Creates a table from HTML string in <code>transferData</code>.
     *
     * @param transferData
     * @param doc is not used
     * @return <code>List</code> of <code>String[]</code>
     *
     * @see com.torvevia.crystalreports.designer.core.transfer.ITransferHelper#getElements(java.lang.Object,
     *      com.torvevia.crystalreports.designer.core.ReportDocument)
     */
    public List<String[]> getElements(Object transferData, ReportDocument doc)
    {
        if (!(transferData instanceof String))
        {
            return null;
        }
        StringReader reader = new StringReader((String) transferData);
        TableReader parser = new TableReader();
        try
        {
            ParserDelegator html = new ParserDelegator();
            // Passing true ignores any charset declared in the HTML, since the input is already a
            // String.
            html.parse(reader, parser, true);
            // Text outside any td is still collected and becomes a cell when the next tag or the
            // end of input flushes it.
            return parser.getTable();
        }
        catch (IOException ex)
        {
            // just will return null if an error occurs
        }
        return null;
    }

    /**
     * A parser that reads an HTML table
     *
     */
    private static class TableReader extends HTMLEditorKit.ParserCallback
    {

        private List<String[]> table;
        private List<String> currentRow;
        private StringBuilder currentString;

        private TableReader()
        {
            super();
            table = new ArrayList<String[]>();
            currentRow = null;
            currentString = null;
        }

        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
        {
            if (HTML.Tag.TABLE.equals(t))
            {
                // A table start flushes any pending row, so rows from separate tables follow each
                // other in one list.
                pushRowToTable();
            }
            else if (HTML.Tag.TR.equals(t))
            {
                pushRowToTable();
            }
            else if (HTML.Tag.TD.equals(t))
            {
                // The td start tag flushes the text read before it and starts an empty cell; the
                // cell text itself is flushed by the next td, tr or the end.
                pushStringToRow();
                currentString = new StringBuilder();
            }
        }

        public void handleText(char[] data, int pos)
        {
            String s = new String(data);
            if (currentString == null)
            {
                currentString = new StringBuilder(s);
            }
            else
            {
                currentString.append(s);
            }
        }

        private void pushStringToRow()
        {
            // Nothing is pushed when no cell has been started and no text is pending.
            if (currentString == null)
                return;
            if (currentRow == null)
            {
                currentRow = new ArrayList<String>();
            }
            currentRow.add(currentString.toString());
            currentString = null;
        }

        private void pushRowToTable()
        {
            pushStringToRow();
            // A row with no cells is not added, so empty rows never show up in the
            // result.
            if (currentRow == null)
                return;
            table.add(currentRow.toArray(new String[currentRow.size()]));
            currentRow = null;
        }

        public List<String[]> getTable()
        {
            // Flushes the last cell and row, since no tag follows them.
            pushRowToTable();
            return table;
        }

    }

}
